package com.galrovio.base;

/**
 * One view of a topic, listed in TopicView.topicBrowseList. No caller reads its fields.
 */
public class TopicBrowse {
}
