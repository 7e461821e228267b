/*
 * Runs Runnables on a fixed set of worker threads that share one first-in, first-out queue.
 * execute appends a task and wakes one waiting worker, and each worker takes tasks from the front.
 * getInstance lazily builds a shared pool of six workers. remove and empty drop only tasks that no
 * worker has taken yet. Workers loop forever.
 */
package com.evtetec.android.memories.queues;

import java.util.LinkedList;

/***********************************************************
 * Fixed-size pool of worker threads running queued tasks.
 ************************************************************/
public class AssetQueue {
    private static AssetQueue instance = null;

    public static AssetQueue getInstance() {
        if (instance == null) {
            instance = new AssetQueue(6);
        }
        return instance;
    }

    boolean canAdd = true;

    private final int nThreads;
    private final PoolWorker[] threads;
    private final LinkedList<Runnable> queue;

    public AssetQueue(int nThreads) {
        this.nThreads = nThreads;
        queue = new LinkedList<Runnable>();
        threads = new PoolWorker[nThreads];

        for (int i = 0; i < nThreads; i++) {
            threads[i] = new PoolWorker();
            threads[i].start();
        }
    }

    public void execute(Runnable r) {
        synchronized (queue) {
            queue.addLast(r);
            // notify wakes a single waiting worker, one for each task added.
            queue.notify();
        }
    }

    public void remove(Runnable r) {
        synchronized (queue) {
            queue.remove(r);
        }
    }

    public void destroy() {
        canAdd = false;
    }

    public void allow() {
        canAdd = true;
    }

    public void empty() {
        synchronized (queue) {
            queue.clear();
        }
    }

    private class PoolWorker extends Thread {


        public void run() {
            Runnable r;

            while (true) {
                synchronized (queue) {
                    // Rechecks after each wake-up because another worker may already have taken
                    // the task; an interrupt is ignored and the worker goes back to waiting.
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }

                    // The task runs outside the lock, so other workers can take tasks while it
                    // runs.
                    r = queue.removeFirst();
                }

                // If we don't catch RuntimeException,
                // the pool could leak threads
                try {
                    r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
