/*
 * Gson type token; getType() supplies the ActivityList type to fromJson.
 */
package com.galrovio.api;

import com.galrovio.base.ActivityList;
import com.google.gson.reflect.TypeToken;

class ValidActivityListType extends TypeToken<ActivityList>{}
