package com.galrovio.api;

import com.galrovio.base.Result;
import com.google.gson.reflect.TypeToken;

/**
 * Result类型Token
 */
class ResultTypeToken extends TypeToken<Result> {
}
