/*
 * Gson type token giving listRecommendedOpus the PhotoList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoList;
import com.google.gson.reflect.TypeToken;

class FriendOpusListType extends TypeToken<PhotoList>{}
