/*
 * Starts the validator for one product: it sets the system product code, loads the theme icons and
 * hands them to the validator.
 */
package net.raldeto.tools.preupgradecheck;

import java.awt.Image;
import java.util.List;

import net.pridavo.portal.util.server.UtilsServerSession;

/**
 * Entry point of the pre-upgrade validator for the Incedo product.
 */
public class MainIncedo {

	private static final String RESOURCE_PATH = "/resources/incedo/images/";
	
	public static void main(String[] args) {
		try {
			// Must run before getInstance, because loading PreUpgradeValidator builds the login
			// dialog, whose default database name depends on the product.
			UtilsServerSession.setSystemProduct(8);
			List<Image> favIcon = RichGlobalResources.getThemeIcon(RESOURCE_PATH);
			PreUpgradeValidator.getInstance().initialize(favIcon);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
