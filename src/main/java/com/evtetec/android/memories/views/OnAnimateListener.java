/*
 * Callback for the start and end of an animation, with counters: inc_reporter and dec_reporter
 * track how many sources report to it, and report counts the reports received.
 */
package com.evtetec.android.memories.views;

public abstract class OnAnimateListener {
    protected int reported, reporters;

    public OnAnimateListener() {
        reported = 0;
        reporters = 0;
    }

    public abstract void onStart();

    public abstract void onEnd();

    public void inc_reporter() {
        reporters++;
    }

    public void dec_reporter() {
        reporters--;
    }

    public void report() {
        reported++;
    }
}
