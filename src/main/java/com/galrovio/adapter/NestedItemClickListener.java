/*
 * Click listener that HotTalkAdapter creates for each photo grid, holding a reference back to that
 * adapter.
 */
package com.galrovio.adapter;

import android.view.View;

class NestedItemClickListener implements android.view.View.OnClickListener {

    final HotTalkAdapter adapter;

    NestedItemClickListener(HotTalkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
