/*
 * Gson type token giving listProvinces the ProvinceList wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.ProvinceList;
import com.google.gson.reflect.TypeToken;

class ProvinceListType extends TypeToken<ProvinceList>{}
