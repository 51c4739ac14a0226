/*
 * Gson type token giving modifyLocation the PositionView wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.PositionView;
import com.google.gson.reflect.TypeToken;

class PositionViewType extends TypeToken<PositionView>{}
