/*
 * Drives the pre-upgrade check: it shows the login dialog, exits if no connection is made, then
 * opens the check dialog in the mode that matches the install and serves that dialog's database
 * queries. The data module and login dialog are static and are created when the class is first
 * used, and one lazily made instance is passed to the check dialog as its handler. In
 * brand-new-install mode the query methods return empty results without touching the database.
 */
package net.raldeto.tools.preupgradecheck;

import java.awt.Image;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.database.PreUpgradeCheckHandler;
import net.pridavo.portal.util.server.database.UtilDlgUpgradeCheck;
import net.pridavo.portal.util.server.licensing.portal.UtilLicensingManager;
import net.pridavo.portal.util.shared.Base64;

/**
 * Application dialog and background processing for the pre-upgrade validation.
 */
public class PreUpgradeValidator implements PreUpgradeCheckHandler {

	private static PreUpgradeValidator instance = null;
	private static PreUpgradeDataModule datamodule = new PreUpgradeDataModule();
	private static DlgLogin dlgLogin = new DlgLogin(datamodule);
	private static boolean connected = false;
	
	public void initialize(final List<Image> favIcon) {
		// Blocks here until the modal login dialog is hidden; a failed connection ends the
		// process.
		if(!canConnectToDb()) {
			JOptionPane.showMessageDialog(null, "Failed to connect to the database. The utility will now exit.", "Pre-Upgrade Validator", JOptionPane.ERROR_MESSAGE);
			System.err.println("Failed to connect to the database. Exiting Pre-Upgrade Validator.");
			System.exit(0);
		}
		
		UtilLicensingManager.getInstance();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					List<Image> themeIcon = (favIcon != null && !favIcon.isEmpty() ? favIcon : null);

					UtilDlgUpgradeCheck dlg = new UtilDlgUpgradeCheck(instance, true, RichGlobalResources.getIMAGE_SMALL_BUSY(), RichGlobalResources.getIMAGE_IMAGE_SMALL_ERROR_16(), RichGlobalResources.getIMAGE_SML_TICK_16(),
							RichGlobalResources.getIMAGE_SMALL_WARNING_16(), RichGlobalResources.getIMAGE_SMALL_INFO_16(), RichGlobalResources.getIMAGE_SMALL_QUESTION_16(), themeIcon);
					
					// Brand new install is checked first; otherwise tier 1 together with either
					// product 64 or a lock key that does not match selects the V4 upgrade path,
					// and anything else selects the tier upgrade.
					if (dlgLogin.isBrandNewInstall()) {
						dlg.setIsBrandNewInstall();
					} else if (SystemLicenses.getSoftwareTierUnlocked() == 1 &&
							(UtilsServerSession.getSystemProduct() == 64 ||
							!checkSystemLockKey(UtilsServerSession.getSystemLockKeyV5Value()))) {
						dlg.setUpgradingFromV4();
					} else {
						dlg.setUpgradingTier();
					}

					dlg.setLocationRelativeTo(null);
					dlg.startCheck();
					
					// Wait until the check dialog leaves its initial state
					while (UtilDlgUpgradeCheck.getDialogState() == UtilDlgUpgradeCheck.BUSY) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {}
					}
					
					// Only the EXITED state ends the process; any other state leaves the check
					// dialog in charge.
					if (UtilDlgUpgradeCheck.getDialogState() == UtilDlgUpgradeCheck.EXITED) {
						System.exit(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	/**
	 * Caches a success so the login dialog is not shown again; setVisible(true) returns only when
	 * the dialog hides itself.
	 */
	private boolean canConnectToDb() {
		if (connected) {
			return connected;
		}
		
		dlgLogin.setVisible(true);
		
		connected = dlgLogin.getConnected();
		
		return connected;
	}

	@Override
	public String getLocalizedText(String text) {
		return text;
	}
	
	@Override
	public String getLocalizedTextParams(String key, Object... params) {
    	// Fills numbered placeholders, e.g. key {0} sites with param 3 gives 3 sites.
    	return MessageFormat.format(key, params);
	}

	@Override
	public List<Object[]> performQuery(String queryString) {
		if (dlgLogin.isBrandNewInstall()) {
			return new ArrayList<Object[]>();
		}
		
		return datamodule.performQuery(queryString);
	}

	@Override
	public int performCountQuery(String countQuery) {
		if (dlgLogin.isBrandNewInstall()) {
			return 0;
		}
		
		return datamodule.performCountQuery(countQuery);
	}

	@Override
	public String performClobSelectStatement(String statement) {
		if (dlgLogin.isBrandNewInstall()) {
			return null;
		}
		
		return datamodule.performClobSelectStatement(statement);
	}
	
    /**
     * True only when the stored configuration value, Base64-decoded, equals the given value
     * ignoring case; a missing row, a decode error or any other exception gives false.
     */
    private boolean checkSystemLockKey(final String valToCompareTo) {
    	try {
    		String dbLockKey = performClobSelectStatement(String.format("SELECT CONFIG_VALUE FROM CONFIGURATION WHERE CONFIG_KEY = '%s'", UtilsServerSession.getSystemLockKey()));

    		if (dbLockKey == null) {
    			return false;
    		}
    		
    		String decodedLockKey = new String(Base64.decode(dbLockKey.toCharArray()));
    		
    		if (valToCompareTo.compareToIgnoreCase(decodedLockKey) != 0) {
    			return false;
    		}
    		
    		return true;
    	} catch (Exception ex) {
    		System.err.println("Failed to validate lock key. Err: " + ex.getMessage());
    		return false;
    	}
    }


    /**
     * Created on the first call; initialize relies on this instance already existing when its
     * queued task hands it to the check dialog.
     */
    public static PreUpgradeValidator getInstance() {
    	if (instance == null) {
    		instance = new PreUpgradeValidator();
    	}
		return instance;
	}
}
