package net.pridavo.devicecontrol.listener;

/**
 * Told by AppLauncher.setBusy whenever the application starts or ends a blocking task, so the
 * panels can disable their controls meanwhile.
 */
public interface BusyListener {

	/**
	 * @param running true while a blocking task runs, false once it has ended
	 */
	void onBusyChanged(boolean running);
}
