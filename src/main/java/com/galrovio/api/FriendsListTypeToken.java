package com.galrovio.api;

import com.galrovio.base.MembersList;
import com.google.gson.reflect.TypeToken;

/**
 * FriendsListType类型Token
 */
class FriendsListTypeToken extends TypeToken<MembersList> {
}
