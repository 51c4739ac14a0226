/*
 * Returns false for every long press on an item in MessageActivity's list, which tells the
 * AdapterView that the event was not consumed.
 */
package com.galrovio.member;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按列表项，目前没有功能
 */
class MessageActivityItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageActivity activity;
    MessageActivityItemLongClickListener(MessageActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
        return false;
    }
}
