/*
 * Repaint loop for the image splash: every 25 ms it repaints, resets the angle to zero once it has
 * reached 360 and adds one degree when spin is set. It stops when SplashScreen.running becomes
 * false.
 */
package net.pridavo.portal.util.server;

import net.pridavo.portal.util.server.thread.MonitoredThread;

class SpinTask extends MonitoredThread {
	final boolean spin;
	final SplashScreen splashScreen;

	SpinTask(SplashScreen splashScreen, boolean spin) {
		this.splashScreen = splashScreen;
		this.spin = spin;
	}

	@Override
	public void run() {
		while (SplashScreen.running) {
			try {
				Thread.sleep(25);
				this.splashScreen.repaint();
				if (this.splashScreen.angle == 360)
					this.splashScreen.angle = 0;
				if (this.spin)
					this.splashScreen.angle++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
