/*
 * Gson type token giving releaseTopic the ResultAll wrapper type to parse.
 */
package com.galrovio.api;

import com.galrovio.base.ResultAll;
import com.google.gson.reflect.TypeToken;

class TopicResultAllType extends TypeToken<ResultAll>{}//提交 话题内容
