/*
 * Gson type token giving getTopicDetails the TopicViewAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.TopicViewAll;
import com.google.gson.reflect.TypeToken;

class TopicViewAllType extends TypeToken<TopicViewAll>{}
