package net.pridavo.portal.util.server.thread;

import java.io.Serializable;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Performs mutual exclusion locking. Only one thread can obtain the lock at
 * once.
 * <p/>
 * The same thread can, however obtain as many locks as it wants. Usage example:
 * <p/>
 * 
 * <PRE>
 * 
 * private Mutex lock = new Mutex();
 *  
 * 
 *  
 * void f() throws InterruptedException
 * {&nbsp;&nbsp;&nbsp;&nbsp;
 * lock.acquire()
 * &nbsp;;&nbsp;&nbsp;&nbsp;
 *  &nbsp;&nbsp;&nbsp;&nbsp;
 * try
 * { &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>critical code here</I>
 * &nbsp;&nbsp;&nbsp;&nbsp;
 * }
 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
 * finally
 * </PRE>
 * 
 * <P>
 * {
 * 
 * 
 * 
 * <BR>
 * </P>
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;lock.release();
 * <BR>
 * <P>
 * }
 * <P>
 * }
 *  
 * 
 * <BR>
 * </P>
 * </PRE>
 */
public class Mutex implements Serializable {

	private static final Logger logger = LoggerFactory
			.getLogger(Mutex.class);

	/**
	 * Tries to acquire lock. Returns true if successful. Returns immediately
	 * regardless of success.
	 * 
	 * @return true if successful, else false
	 */
	synchronized public boolean tryAcquire() {
		// Reentrant: holdCount counts nested acquisitions by the owning thread.
		if (owner == null) {
			owner = Thread.currentThread();
			holdCount = 1;
			return true;
		} else if (owner == Thread.currentThread()) {
			holdCount++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acquires the lock. Blocks if necessary until lock becomes available.
	 * Interrupts while waiting are logged and the wait continues.
	 */
	synchronized public void acquire() {
		while (!tryAcquire()) {
			try {
				// Each wait is capped at 30 s, so a waiter rechecks the lock even if it was not
				// notified. Interrupts are logged and the loop goes on, so acquire only returns
				// holding the lock.
				wait(30000);
			} catch (InterruptedException ie) {
				logger.error(" Thread: " + Thread.currentThread().getName()
						+ " Mutex aquire interrrupted ", ie);
			}
		}
	}

	/**
	 * Acquires the lock. Blocks if necessary until lock becomes available or
	 * times out. Times out after the given time of {@code timeout} milliseconds
	 * returns true if successful.
	 * 
	 * @param timeout
	 *            after that time returns false
	 * @return true if successful, else false
	 */
	synchronized public boolean tryAcquire(long timeout) {
		long startTime = System.currentTimeMillis();
		boolean aquired = false;

		aquired = tryAcquire();
		long currentTime = startTime;
		// The loop condition keeps the wait argument positive, since wait(0) would block without
		// limit. For example, with a timeout of 1000 and 400 ms elapsed, the wait is 600 ms. A
		// timeout of zero or less returns the result of the single tryAcquire.
		while (!aquired && (startTime + timeout) > currentTime) {
			try {
				wait(timeout - (currentTime - startTime));
				aquired = tryAcquire();
			} catch (InterruptedException ie) {

				logger.error(" Thread: " + Thread.currentThread().getName()
						+ " Mutex aquire-long interrrupted ", ie);
			}
			currentTime = System.currentTimeMillis();
			if (!aquired) {
				aquired = tryAcquire();
			}
		}
		return aquired;
	}

	/**
	 * Releases the lock. Returns true if successful, else false.
	 * 
	 * @return true if lock is release, else false
	 */
	synchronized public boolean release() {
		// A thread that does not own the lock changes nothing here.
		if (owner != Thread.currentThread())
			return false; // not owner
		// The lock is freed only when every nested acquire has been released. Three acquires need
		// three releases.
		if (--holdCount <= 0) {
			owner = null;
			// notify wakes one waiter, which retries through tryAcquire.
			notify();
		}
		return true;
	}

	private int holdCount = 0;
	private Thread owner = null;

    private static final long serialVersionUID = 1L;
}
