/*
 * Retries ExpBackoffTask on the calling thread, sleeping between attempts for a delay of
 * multiplier × (failures × increment)^exp, optionally capped by maxDelay. run() sleeps the current
 * delay and runs the task. On failure it raises the counter, computes the next delay and calls
 * TaskProgress. It stops on success or when shouldContinue reports the step or time limit, then
 * calls TaskCompleted or TaskFailed. A listener must be set before run(), since run() calls it
 * without a null check.
 */
package com.lorretor.android.expbackoff;

import com.lorretor.android.util.FZLog;

public class ExpBackoff implements Runnable {

    protected ExpBackoffListener listener;
    /**
     * For maxSteps, maxTime (milliseconds since run() began) and maxDelay, zero means no limit.
     */
    protected int maxSteps = 0;
    protected long maxTime = 0;
    protected long maxDelay = 0;
    protected int counter = 0;
    protected long delay = 0;
    protected long startTime;
    /**
     * With the defaults, the delays after the first, second and third failures are 2500, 10000 and
     * 22500 ms.
     */
    protected int multiplier = 2500;
    protected long increment = 1;
    protected int exp = 2;
    protected long startDelay = 0;

    public ExpBackoff() {
    }

    public ExpBackoff(ExpBackoffListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean completed;
        boolean keepGoing = true;
        startTime = System.currentTimeMillis();
        // counter is 0 here, so the first delay is startDelay.
        delay = calculateTime();

        do {
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    listener.TaskFailed(this);
                    return;
                }
            }

            if (completed = ExpBackoffTask()) {
                keepGoing = false;
            } else {
                counter++;
                delay = calculateTime();
                listener.TaskProgress(this);
            }
        } while (keepGoing && shouldContinue());

        if (completed) {
            listener.TaskCompleted(this);
        } else {
            listener.TaskFailed(this);
        }
    }

    /**
     * The task that should be run within an exponential backoff. This method
     * should be overridden and written to return true if all went well (i.e.
     * exp backoff is complete.)
     *
     * @return True if the ExpBackoff is done, false otherwise.
     */
    public boolean ExpBackoffTask() {
        // Returning false means run() keeps retrying until shouldContinue says stop.
        return false;
    }

    private long calculateTime() {
        // At counter 0 the base is 0, so tmpTime is 0 for any positive exp and startDelay is
        // returned. Example with maxDelay 5000 at counter 2: 2500×4 is 10000, which is capped to
        // 5000.
        double tmpTime = (multiplier * Math.pow((counter * increment), exp));

        long calTime = (maxDelay == 0 || tmpTime < maxDelay) ? (long) tmpTime : maxDelay;

        /** Use starting delay unless capped by the max delay */
        if(counter == 0 && (maxDelay == 0 || tmpTime < maxDelay)){
            return startDelay;
        }

        FZLog.v("Fuzz", "Delay is: " + calTime);

        return calTime;
    }

    protected boolean shouldContinue() {
        // Checked after each failed attempt, so maxSteps 3 allows at most three attempts. Elapsed
        // time includes the sleeps, and once this check passes the next delay is still slept in
        // full.
        return (maxSteps == 0 || counter < maxSteps) && (maxTime == 0 || maxTime > (System.currentTimeMillis() - startTime));
    }

    public void setExpBackoffListener(ExpBackoffListener listener) {
        this.listener = listener;
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setIncrement(long increment) {
        this.increment = increment;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public int getCounter() {
        return counter;
    }

    public long getDelay() {
        return delay;
    }

    public interface ExpBackoffListener {
        void TaskCompleted(ExpBackoff expBackoff);

        void TaskProgress(ExpBackoff expBackoff);

        void TaskFailed(ExpBackoff expBackoff);
    }
}
