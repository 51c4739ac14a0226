/*
 * Loop that advances the ad pager while enabled: it posts the current index to loadHandler, moves
 * the index on with wraparound over the dots array, then sleeps. Interrupting the thread ends the
 * loop.
 */
package com.galrovio.main;

class HotTalkAutoScrollRunnable implements Runnable
{
    HotTalkAutoScrollRunnable(HotTalkActivity activity)
    {
        _activity = activity;
    }

    public void run()
    {
        while (!Thread.currentThread().isInterrupted())
        {
            if (_activity.adAutoScrollEnabled)
            {
                _activity.loadHandler.sendEmptyMessage(_activity.adIndex.get());
                _activity.adIndex.incrementAndGet();
                // With three dots the index goes 0, 1, 2, then 3 is past 2 and drops back to 0.
                if (_activity.adIndex.get() > _activity.dots.length - 1)
                {
                    _activity.adIndex.getAndAdd(-_activity.dots.length);
                }
                try
                {
                    Thread.sleep(AUTOSCROLL_INTERVAL);
                } catch (InterruptedException ex)
                {
                    // restore the interrupt flag so the loop ends
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    final HotTalkActivity _activity;
    /**
     * Milliseconds between page changes.
     */
    final static long AUTOSCROLL_INTERVAL = 5000;
}
