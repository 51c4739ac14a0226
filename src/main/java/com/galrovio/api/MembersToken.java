/*
 * Gson type token for parsing a reply directly into a Members object.
 */
package com.galrovio.api;

import com.galrovio.base.Members;
import com.google.gson.reflect.TypeToken;

class MembersToken extends TypeToken<Members> {
}
