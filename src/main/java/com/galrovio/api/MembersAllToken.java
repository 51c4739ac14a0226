/*
 * Gson type token for parsing replies into the MembersAll wrapper.
 */
package com.galrovio.api;

import com.galrovio.base.MembersAll;
import com.google.gson.reflect.TypeToken;

class MembersAllToken extends TypeToken<MembersAll> {
}
