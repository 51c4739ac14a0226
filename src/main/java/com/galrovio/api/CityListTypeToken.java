package com.galrovio.api;

import com.galrovio.base.City;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 城市列表Token
 */
class CityListTypeToken extends TypeToken<List<City>> {
}
