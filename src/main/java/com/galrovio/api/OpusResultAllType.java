/*
 * Gson type token giving releaseOpus the ResultAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

class OpusResultAllType extends TypeToken<ResultAll>{}
