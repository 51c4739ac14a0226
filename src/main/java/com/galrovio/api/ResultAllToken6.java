package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

/**
 * Fixes ResultAll as the type Gson reads through getType().
 */
class ResultAllToken6 extends TypeToken<ResultAll> {
}
