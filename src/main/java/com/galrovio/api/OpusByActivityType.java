/*
 * Gson type token giving listOpusForActivity the PhotoList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoList;
import com.google.gson.reflect.TypeToken;

class OpusByActivityType extends TypeToken<PhotoList>{}
