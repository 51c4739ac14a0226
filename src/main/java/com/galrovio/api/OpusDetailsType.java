/*
 * Gson type token giving getOpusDetails the PhotoDetails wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoDetails;
import com.google.gson.reflect.TypeToken;

class OpusDetailsType extends TypeToken<PhotoDetails>{}
