/*
 * Runs either a supplied Runnable or an overridden execute() on a thread, and writes STARTED,
 * FAILED and FINISHED lines to the "threadDump" logger with the live thread count and the elapsed
 * milliseconds. The static outOfMemory flag is shared by every instance. After start() catches an
 * OutOfMemoryError, later starts return silently and later constructions throw. On that error,
 * start() shuts logging down, interrupts the other MonitoredThreads twice with sleeps and
 * collections in between, then asks ApplicationUtils to restart.
 */
package net.pridavo.portal.util.server.thread;

import java.util.Set;

import net.pridavo.portal.util.server.application.ApplicationUtils;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MonitoredThread extends Thread {
	/**
	 * Set to this when no Runnable is given, which makes run() call execute() instead.
	 */
	Runnable target;
	private Exception lastError;
	public static boolean outOfMemory = false;

	public MonitoredThread() {
		this(null, null);
	}

	public MonitoredThread(String name) {
		this(null, name);
	}

	/**
	 * The given Thread is only run as a Runnable on this thread; its name is copied.
	 */
	public MonitoredThread(Thread t) {
		this(t, t.getName());
	}

	public MonitoredThread(Runnable t) {
		this(t, null);
	}

	@Override
	public void start() {
		// Once an earlier start hit OutOfMemoryError, no further thread is started and no error is
		// raised.
		if (outOfMemory) {
			return;
		}
		try {
			super.start();
		} catch (OutOfMemoryError e) {
			outOfMemory = true;
			Logger.getLogger(MonitoredThread.class).fatal(
					"**** System is out of memory ***** Access Portal will attempt to restart or shutdown",
					e);
			LogManager.shutdown();
			// enumerate may fill fewer slots than the array holds; null slots fail the instanceof
			// test and are skipped.
			Thread[] t = new Thread[Thread.activeCount()];
			Thread.enumerate(t);
			for (Thread thread : t) {
				if (thread != Thread.currentThread()
						&& thread instanceof MonitoredThread) {
					try {
						thread.interrupt();
						thread = null;
					} catch (Exception e1) {
					}
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
			}
			Runtime.getRuntime().gc();
			// A second pass, after the wait and collection, reaches MonitoredThreads still alive
			// after the first interrupts.
			t = new Thread[Thread.activeCount()];
			Thread.enumerate(t);
			for (Thread thread : t) {
				if (thread != Thread.currentThread()
						&& thread instanceof MonitoredThread) {
					try {
						thread.interrupt();
						thread = null;
					} catch (Exception e1) {
					}
				}
			}
			Runtime.getRuntime().gc();
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e1) {
			}

			// Reached after about 20 seconds of waiting; if the restart throws, the process exits
			// with status -1.
			try {
				ApplicationUtils.restartApplication();
			} catch (Exception e1) {
				System.exit(-1);
			}

		}
	}

	public MonitoredThread(Runnable runner, String name) {
		if (outOfMemory) {
			throw new RuntimeException();

		}
		target = runner;
		if (name != null) {
			setName(name);
		}
		if (target == null) {
			target = this;
		}
	}

	final static private Logger logger = LoggerFactory
			.getLogger("threadDump");
	static {
            // Column header for the comma-separated lines that run() writes.
            logger.info("THREAD_COUNT, THREAD_ID, THEAD_NAME, THREADSTATUS, DURATION/ERROR");
        }

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		// JVM default names such as "Thread-3", and blank names, become the target's class name,
		// so a Worker runnable gives "*WorkerThread".
		if (getName().startsWith("Thread-")
				|| getName().trim().equals("")) {
			setName("*" + target.getClass().getSimpleName() + "Thread");
		}
                // The count covers every live thread in the JVM, not only MonitoredThreads.
                logger.info(
                                Thread.getAllStackTraces().keySet().size()
                                 + "," + getId() + "," + getName() + ",STARTED");

		try {
			if (target != this) {
				target.run();
			} else {
				execute();
			}
		} catch (Exception e) {
			// Exceptions from the work are logged here and not rethrown, so a FINISHED line still
			// follows the FAILED line.
			try {
				Logger.getLogger(getClass()).error(
						getName() + " Exception", e);

                                logger.info(Thread.getAllStackTraces().keySet().size()
                                        + "," + getId() + "," + getName()
                                        + ",FAILED," +  e.toString() + "," + (System.currentTimeMillis() - time) );
			} catch (java.lang.Error er) {
			}
		} finally {
			try {
                                logger.info(Thread.getAllStackTraces().keySet().size()
                                        + "," + getId() + "," + getName()
                                        + ",FINISHED," +  (System.currentTimeMillis() - time));
			} catch (java.lang.Error er) {
			}
		}
	}

	/**
	 * should be overriden by extending classes gives default implementation to
	 * ensure that MonitoredThread does not break if someone uses instead of
	 * Runnable
	 * 
	 * @throws InterruptedException
	 */
	protected void execute() throws InterruptedException {
		// Without an override, a runner-less MonitoredThread ends with a FAILED line carrying this
		// exception.
		throw new java.lang.UnsupportedOperationException("TODO.. Implement");
	}

	/**
	 * should be overriden by extending classes gives default implementation to
	 * ensure that MonitoredThread does not break if someone uses guarded suspension instead of
	 * Runnable =>Determines if everything is ready to release the threads.
	 * 
	 * @throws InterruptedException
	 */
	protected boolean isReady() throws InterruptedException {
		throw new java.lang.UnsupportedOperationException("TODO.. Implement");
	}
        private static boolean threadDumped = false;

	public static void dumpThreads() {
		// Only the first call writes the dump; every later call does nothing.
		if (threadDumped == false) {
                    threadDumped = true;
                    Set<Thread> set = Thread.getAllStackTraces().keySet();
                    int nb = set.size();
                    logger.info("THREAD DUMP [" + nb + "]");
                    for (Thread t : set) {
                        logger.info(
                                        t.getState().toString()
                                        + "," + t.getName());
                    }
                }
	}
}
