package com.galrovio.api;

import com.galrovio.base.Area;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 区县列表类型Token
 */
class AreaListTypeToken extends TypeToken<List<Area>> {
}
