/*
 * Before running, takes the cache's own lock and does nothing once the cache's writer is null;
 * otherwise it trims the cache to its size limit. Only when the cache reports that a rebuild is
 * needed does it rebuild and reset the operation count to zero.
 */
package com.galrovio.cache.disk;

import java.util.concurrent.Callable;

class FlushTask implements Callable<Void> {

    final DiskCache cache;

    FlushTask(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public Void call() throws Exception {
        return flush();
    }

    public Void flush() throws Exception {
        synchronized (cache) {
            if (cache.writer == null) {
                return null;
            }
            cache.trimToSize();
            if (cache.rebuildRequired()) {
                cache.rebuild();
                cache.operationCount = 0;
            }
            return null;
        }
    }
}
