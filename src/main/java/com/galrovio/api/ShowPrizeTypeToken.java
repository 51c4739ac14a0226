package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

/**
 * 晒中奖心情 类型Token
 */
class ShowPrizeTypeToken extends TypeToken<ResultAll> {
}
