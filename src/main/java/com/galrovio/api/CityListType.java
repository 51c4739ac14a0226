/*
 * Gson type token giving listCities the CityList wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.CityList;
import com.google.gson.reflect.TypeToken;

class CityListType extends TypeToken<CityList>{}
