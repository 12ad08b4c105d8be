/*
 * Starts the application through AppLauncher and exits with status 1 if launching throws anything.
 */
package net;

import net.pridavo.devicecontrol.AppLauncher;

public class MainASSA 
{

	public static void main(String[] args) 
	{
		try 
		{
			AppLauncher.launch();
		} catch (Throwable t) 
		{
			t.printStackTrace();
			System.exit(1);
		}
	}

}
