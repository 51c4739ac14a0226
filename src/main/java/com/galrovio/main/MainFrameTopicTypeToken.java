/*
 * Type token subclass that captures Topic as its type, for passing to Gson's fromJson through
 * getType().
 */
package com.galrovio.main;

import com.galrovio.base.Topic;
import com.google.gson.reflect.TypeToken;

class MainFrameTopicTypeToken extends TypeToken<Topic> {
    final MainFrame activity;

    MainFrameTopicTypeToken(MainFrame activity) {
        this.activity = activity;
    }
}
