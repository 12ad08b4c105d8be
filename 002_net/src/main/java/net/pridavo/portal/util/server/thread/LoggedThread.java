/*
 * Runs either a given Runnable or its own runThis, writing STARTED, FAILED and FINISHED lines with
 * thread count, id, name and duration to the threadDump logger. The static OUT_OF_MEMORY flag is
 * shared by all instances: once start hits OutOfMemoryError it is set, later starts do nothing and
 * new constructions throw. The failing thread then interrupts other LoggedThreads, pauses, and
 * asks ApplicationUtils to restart the application, exiting the JVM if that throws.
 */
package net.pridavo.portal.util.server.thread;

import java.util.Set;

import net.pridavo.portal.util.server.application.ApplicationUtils;
import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LoggedThread extends Thread{
	/**
	 * The work to run; it equals this when no Runnable was given, which makes run call runThis
	 * instead.
	 */
	Runnable r ;
	private Exception err;
	
	/**
	 * Set only in start's OutOfMemoryError handler and never cleared in this class.
	 */
	public static boolean OUT_OF_MEMORY = false;

	public LoggedThread() {
		this(null,null);
	}
	
	public LoggedThread(String name){
		this(null,name);
	};

	/**
	 * Passes the Thread as the Runnable, so run calls its run method directly, and copies its
	 * name; a null t throws from t.getName().
	 */
	public LoggedThread(Thread t){
		this(t,t.getName());
	}
	
	public LoggedThread(Runnable t) {
		this(t,null);
	}
	
	@Override
	public void start() {
		if(OUT_OF_MEMORY)return;
		try{
			super.start();
		}catch (OutOfMemoryError e) {
			OUT_OF_MEMORY = true;
			Logger.getLogger(LoggedThread.class).fatal("**** System is out of memory ***** Access Portal will attempt to restart or shutdown", e);
			LogManager.shutdown();
			// activeCount is only an estimate, so enumerate may leave trailing null slots; those
			// fail the instanceof test and are skipped.
			Thread t[] = new Thread[Thread.activeCount()];
			Thread.enumerate(t);
			for (Thread thread : t) {
				if (thread !=  Thread.currentThread() && thread instanceof LoggedThread) {
					try{
						thread.interrupt();
						thread = null;
					}catch (Exception e2) {
					}
				}
			}
			try{
				Thread.sleep(5000);
			}catch (InterruptedException e1) {
			}
			Runtime.getRuntime().gc();
			
			// Repeats the interrupt sweep for LoggedThreads still listed after the pause and
			// collection.
			t = new Thread[Thread.activeCount()];
			Thread.enumerate(t);
			for (Thread thread : t) {
				if (thread !=  Thread.currentThread() && thread instanceof LoggedThread) {
					try {
						thread.interrupt();
						thread = null;
					} catch (Exception e2) {
					}
				}	
			}
			Runtime.getRuntime().gc();
			try{
				Thread.sleep(15000);
			}catch (InterruptedException e1) {
				
			}
			
			try {
				ApplicationUtils.restartApplication();
			} catch (Exception e1) {
				System.exit(-1);
			}
		}
	}
	
	/**
	 * Every other constructor delegates here; once OUT_OF_MEMORY is set it refuses with a bare
	 * RuntimeException.
	 */
	public LoggedThread(Runnable runner,String name) {
		super();
		if(OUT_OF_MEMORY)throw new RuntimeException();
		this.r=runner;		
		if(name!=null)setName(name);
		if (r == null) { // no runner given: this thread runs its own runThis()
			r = this;
		}
	}

	@Override
	public void  run() {
		long time = System.currentTimeMillis();
		// Default names such as Thread-5 and blank names become the runner's simple class name
		// with a star, e.g. a Worker runner gives *WorkerThread; with no runner the thread's own
		// runtime class is used.
		if (getName().startsWith("Thread-") || getName().trim().equals("")) {
			setName("*" + r.getClass().getSimpleName() + "Thread");			
		}
		dumpThreadLogger.info(Thread.getAllStackTraces().keySet().size() + "," + getId() + "," + getName()
				+ ",STARTED");

		try {
			if (r != this) {
				r.run();
			}else{
				runThis();
			}
		} catch (Exception e) {
			try {
				Logger.getLogger(getClass()).error(getName() + " Exception", e);
				dumpThreadLogger.info(Thread.getAllStackTraces().keySet().size() + "," + getId() + ","
						+ getName() + ",FAILED," + e.toString() + "," + (System.currentTimeMillis() - time));
			} catch (Error e1) {
			}
		}finally{
			try {
				dumpThreadLogger.info(Thread.getAllStackTraces().keySet().size() + "," + getId() + ","
						+ getName() + ",FINISHED," + (System.currentTimeMillis() - time));
			} catch (Error e) {
			}
		}
		
	}

	/**
	 * A subclass constructed without a Runnable must override this, or run logs the
	 * UnsupportedOperationException as FAILED.
	 */
	protected void runThis() throws InterruptedException {
		throw new UnsupportedOperationException("TODO.. Implement");
	}
	protected boolean runThisBoolean() throws InterruptedException {
		throw new UnsupportedOperationException("TODO.. Implement");
	}
	
	
	private static boolean loggedThread=false;
	private static final Logger dumpThreadLogger ;
	static{
		// Writes the CSV header once when the class loads, before any thread logs a row.
		dumpThreadLogger = ServerLogger.getLogger("threadDump");
		dumpThreadLogger.info("THREAD_COUNT, THREAD_ID, THEAD_NAME, THREADSTATUS, DURATION/ERROR");
	
	}
	/**
	 * Logs the state and name of every live thread at most once; later calls return at once
	 * because loggedThread is never reset.
	 */
	public static void dumpThreadInfo() {
		if(loggedThread)return;
		loggedThread=true;
		Set<Thread> set = Thread.getAllStackTraces().keySet();
		int nb = set.size();
		dumpThreadLogger.info("THREAD DUMP [" + nb + "]");
		for (Thread t : set) {
			dumpThreadLogger.info(t.getState().toString()+"," + t.getName());
		}
		
	}

}
