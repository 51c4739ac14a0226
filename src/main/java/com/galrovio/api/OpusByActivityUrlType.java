/*
 * Gson type token giving listOpusByUrl the PhotoList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoList;
import com.google.gson.reflect.TypeToken;

class OpusByActivityUrlType extends TypeToken<PhotoList>{}
