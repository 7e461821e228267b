/*
 * Runs Runnables on a fixed set of worker threads that share one FIFO LinkedList, and that list's
 * monitor guards every access to it. execute and executeOnce append a task and wake one waiting
 * worker. Each worker takes from the front and runs the task outside the lock. getInstance lazily
 * builds one shared queue with two threads.
 */
package com.lorretor.android.concurrent;

import java.util.LinkedList;

public class WorkQueue {

	private final int nThreads;
    private final PoolWorker[] threads;
    private final LinkedList<Runnable> queue;
    private static WorkQueue wq = null;
    boolean canAdd=true;
    public static synchronized WorkQueue getInstance() {
        if (wq == null) {
        	wq = new WorkQueue(2);
        }
        return wq;
    }    
    
    public WorkQueue(int nThreads)
    {
        this.nThreads = nThreads;
        queue = new LinkedList<Runnable>();
        threads = new PoolWorker[nThreads];

        for (int i=0; i<nThreads; i++) {
            threads[i] = new PoolWorker();
            threads[i].start();
        }
    }

    public void execute(Runnable r) {
      synchronized(queue) {
        queue.addLast(r);
        queue.notify();
      }
    }
    
    /**
     * Drops a task that equals one already queued, which for IdentifiableRunnable means an equal
     * id, and also drops one whose enqueued flag is already set.
     */
    public void executeOnce(Runnable r) {
        synchronized(queue) {
        	if (queue.contains(r))
        		return;
        	if (r instanceof IdentifiableRunnable) {
        		if (((IdentifiableRunnable)r).enqueued)
        			return;
        	}
        	queue.addLast(r);
        	if (r instanceof IdentifiableRunnable)
        		((IdentifiableRunnable)r).enqueued=true;
        	queue.notify();
        }
      }

    
    public void remove(Runnable r){
    	synchronized(queue){
    		queue.remove(r);
    	}	
    }
    private class PoolWorker extends Thread {
        @Override
        public void run() {
            Runnable r;

            while (true) {
              synchronized(queue) {
                // Waiting in a loop rechecks emptiness after each wakeup, since another worker may
                // have taken the task first; interrupts are ignored.
                while (queue.isEmpty()) {
                  try
                  {
                    queue.wait();
                  }
                  catch (InterruptedException ignored)
                  {
                  }
                }
                
                r = queue.removeFirst();
              }

              // A RuntimeException from a task is printed, and the worker moves on to the next
              // task.
              try {
                r.run();
              }
              catch (RuntimeException e) {
                e.printStackTrace();
              } 
            }
        }
    }

	public void destroy() {
		canAdd = false;		
	}
	public void allow() {
		canAdd = true;		
	}
	/**
	 * Drops queued tasks only; tasks that workers have already taken keep running.
	 */
	public void empty()
	{
		synchronized(queue){
			queue.clear();
    	}
	}
}
