/*
 * A Runnable that carries an id object and compares by it, so WorkQueue treats tasks with equal
 * ids as duplicates.
 */
package com.lorretor.android.concurrent;

public abstract class IdentifiableRunnable<T> implements Runnable{

	boolean enqueued = false;
	public IdentifiableRunnable(){
    }
	public boolean isEnqueued() {
		return enqueued;
	}
	public IdentifiableRunnable(T idObj){
		id = idObj;
    }
	public void setId(T idObj){
		id = idObj;
    }
	public T getId(){
		return id;
    }
	private T id;

	/**
	 * Any exception, such as from a null argument or a null id, yields false.
	 */
	@Override
	public boolean equals(Object o){
		boolean eq = false;

		try{
			eq = ((IdentifiableRunnable) o).getId().equals(id);
		}
		catch (Throwable t){

		}

		return eq;
	}
}
