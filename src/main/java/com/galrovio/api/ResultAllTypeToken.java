package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

/**
 * ResultAll类型Token
 */
class ResultAllTypeToken extends TypeToken<ResultAll> {
}
