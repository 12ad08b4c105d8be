/*
 * A reentrant lock built on this object's monitor: nb_aquire takes or re-enters it without
 * blocking, the two aquire methods loop over nb_aquire between waits, and release counts down
 * until the holder gives it up and wakes one waiter. The owner thread and lock_count are the
 * shared state, and each successful acquire needs a matching release from the same thread.
 */
package net.pridavo.portal.util.server.thread;

import java.io.Serializable;

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

public class Mutex implements Serializable{
	
	private static final Logger logger = ServerLogger.getLogger(Mutex.class);
	
	private static final long serialVersionUID = 1L;


	public synchronized boolean nb_aquire() {
		if (owner==null) {
			owner= Thread.currentThread();
			lock_count=1;
			return true;
		}
		if (owner==Thread.currentThread()) {
			lock_count++;
			return true;
		}
		return false;
	}
	public synchronized void aquire() {
		while(!nb_aquire()){
			try {
				// Each wait lasts at most 30 seconds, so the loop rechecks the lock even if no
				// notify arrives.
				wait(30000);
			} catch (InterruptedException ie) {
				logger.error(" Thread: "+Thread.currentThread().getName()+" Mutex aquire interrrupted ", ie);
			}
		}
	}
	public synchronized boolean aquire(long timeout) {
		long startTime = System.currentTimeMillis();
		long currentTime = startTime;
		boolean aquired = false;
		aquired = nb_aquire();
		while(!aquired&&(startTime+timeout>currentTime)){
			try {
				// Waits only for the time left, e.g. timeout 1000 with 400 ms gone waits 600.
				wait(timeout-(currentTime-startTime));
				aquired=nb_aquire();
			} catch (InterruptedException ie) {
				logger.error(" Thread: "+Thread.currentThread().getName()+" Mutex aquire-long interrrupted ", ie);
			}
			currentTime = System.currentTimeMillis();
		}
		return aquired;
	}
	
	public synchronized boolean release() {
		if (owner!=Thread.currentThread()) return false;
		if (--lock_count<=0){
			owner=null;
			notify();
		}
		return true;
	}
	private int lock_count=0;
	private Thread owner=null;
	
	}
