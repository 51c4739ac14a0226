/*
 * Gson type token giving listTopicsForFriends the TopicViewList type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.TopicViewList;
import com.google.gson.reflect.TypeToken;

class TopicViewListType extends TypeToken<TopicViewList>{}
