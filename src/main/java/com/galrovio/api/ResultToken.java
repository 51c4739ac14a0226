package com.galrovio.api;

import com.galrovio.base.Result;
import com.google.gson.reflect.TypeToken;

/**
 * Fixes Result as the type Gson reads through getType().
 */
class ResultToken extends TypeToken<Result> {
}
