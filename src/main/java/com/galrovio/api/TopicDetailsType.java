/*
 * Gson type token giving getTopicDetailsForMember the TopicViewAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.TopicViewAll;
import com.google.gson.reflect.TypeToken;

class TopicDetailsType extends TypeToken<TopicViewAll>{}
