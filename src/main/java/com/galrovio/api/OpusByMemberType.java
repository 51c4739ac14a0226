/*
 * Gson type token giving listOpusForMember the PhotoList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoList;
import com.google.gson.reflect.TypeToken;

class OpusByMemberType extends TypeToken<PhotoList>{}
