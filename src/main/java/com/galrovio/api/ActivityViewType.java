/*
 * Gson type token; getType() supplies the ActivityView type to fromJson.
 */
package com.galrovio.api;

import com.galrovio.base.ActivityView;
import com.google.gson.reflect.TypeToken;

class ActivityViewType extends TypeToken<ActivityView>{}
