/*
 * Holds a value behind a one-shot latch, so one thread can block in awaitValue until another
 * supplies the value through setValue or lets it go through release.
 */
package com.sec.android.diagmonagent.registration;

import java.util.concurrent.CountDownLatch;

public class BlockingResult {
    private CountDownLatch latch;
    public Object value;

    public BlockingResult(Object value) {
        // A count of one means the first release opens the latch for good, and any later
        // awaitValue call returns at once.
        this.latch = new CountDownLatch(1);
        this.value = value;
    }

    public void release() {
        latch.countDown();
    }

    public void setValue(Object value) {
        this.value = value;
        release();
    }

    public Object awaitValue() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return value;
    }
}
