package com.galrovio.api;

import com.galrovio.base.BaskList;
import com.google.gson.reflect.TypeToken;

/**
 * 所有晒中奖心情列表 类型Token
 */
class BaskListTypeToken extends TypeToken<BaskList> {
}
