/*
 * Lets Gson read the TopicPraiseRecordsList type through getType() when parsing.
 */
package com.galrovio.main;

import com.galrovio.base.TopicPraiseRecordsList;
import com.google.gson.reflect.TypeToken;

class TopicPraiseRecordsListType extends TypeToken<TopicPraiseRecordsList>
{
}
