/*
 * A Handler subclass with no members; messages get Handler's default handling.
 */
package com.galrovio.main;

import android.os.Handler;

class TopicHandler extends Handler {
}
