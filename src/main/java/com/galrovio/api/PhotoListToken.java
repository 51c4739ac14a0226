/*
 * Gson type token for parsing a page of a member's works into PhotoList.
 */
package com.galrovio.api;

import com.galrovio.base.PhotoList;
import com.google.gson.reflect.TypeToken;

class PhotoListToken extends TypeToken<PhotoList> {
}
