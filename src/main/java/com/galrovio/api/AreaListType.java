/*
 * Gson type token giving listAreas the AreaList wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.AreaList;
import com.google.gson.reflect.TypeToken;

class AreaListType extends TypeToken<AreaList>{}
