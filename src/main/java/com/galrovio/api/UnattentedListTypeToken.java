package com.galrovio.api;

import com.galrovio.base.MembersList;
import com.google.gson.reflect.TypeToken;

/**
 * UnattentedList类型Token
 */
class UnattentedListTypeToken extends TypeToken<MembersList> {
}
