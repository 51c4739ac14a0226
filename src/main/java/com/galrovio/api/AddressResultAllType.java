/*
 * Gson type token giving modifyAddress the ResultAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

class AddressResultAllType extends TypeToken<ResultAll>{}
