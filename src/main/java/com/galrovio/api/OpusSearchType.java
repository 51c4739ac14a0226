/*
 * Gson type token giving searchOpus the PhotoList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoList;
import com.google.gson.reflect.TypeToken;

class OpusSearchType extends TypeToken<PhotoList>{}
