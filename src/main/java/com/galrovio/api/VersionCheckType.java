/*
 * Gson type token giving checkVersion the ResultAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

class VersionCheckType extends TypeToken<ResultAll>{}
