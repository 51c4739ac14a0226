/*
 * Gson type token giving searchTopics the TopicViewList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.TopicViewList;
import com.google.gson.reflect.TypeToken;

class TopicSearchListType extends TypeToken<TopicViewList>{}
