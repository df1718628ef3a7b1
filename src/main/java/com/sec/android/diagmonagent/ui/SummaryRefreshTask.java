/*
 * Runnable that refreshes the fragment's summaries and re-posts itself on the fragment's Handler,
 * repeating every 10 seconds.
 */
package com.sec.android.diagmonagent.ui;

class SummaryRefreshTask implements Runnable {
    final DiagMonPreferenceFragment fragment;
    SummaryRefreshTask(DiagMonPreferenceFragment self) {
        this.fragment = self;
    }
    
    @Override
    public void run() {
        this.fragment.updateSummaries();
        this.fragment.handler.postDelayed(this, 10000);
    }
}
