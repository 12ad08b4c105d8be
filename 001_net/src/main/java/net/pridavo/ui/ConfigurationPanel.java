/*
 * Stacks a row of four menu buttons above a card area that holds the network, backup, status and
 * firmware panels, each obtained from the injector. All four buttons report to this panel's
 * actionPerformed, which flips the card layout to the matching key and marks only the clicked
 * button active. The constructor selects the network card and button, so a new panel always opens
 * on network settings. setBackupVisible only shows or hides the backup button; the backup card
 * stays in the layout.
 */
package net.pridavo.ui;

import com.google.inject.Singleton;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.ui.backup.BackupPanel;
import net.pridavo.devicecontrol.ui.style.HighlightStyle;
import net.pridavo.firmware.ui.FirmwareUpgradePanel;
import net.pridavo.network.NetworkSettingsPanel;
import net.pridavo.a.c.config.DetectedUnitsPanel;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.ui.components.BannerPanel;

/**
 * The panel which holds all configuration tabs
 * 
 */
@Singleton
public class ConfigurationPanel extends BannerPanel implements ActionListener{

	/**
	 * Serialisable UID field for the panel
	 */
	private static final long serialVersionUID2 = 7220837440657850538L;
	/**
	 * Card names: each must match both the name used when the card is added to cardPanel and the
	 * key passed to showCard, or CardLayout.show finds no card and the current card stays on
	 * screen.
	 */
	private static final String NETWORK_KEY = "NETWORK";
	private static final String BACKUP_KEY = "BACKUP";
	private static final String STATUS_KEY = "STATUS";
	private static final String UPGRADE_KEY = "UPGRADE";
	private JPanel buttonPanel = new JPanel();
	/**
	 * Menu buttons; setActive marks the one whose card is showing.
	 */
	private HighlightStyle networkButton = new HighlightStyle(
			FontAwesome.glyph10(),	AppLauncher.getLocalised("Network"));
	private HighlightStyle backupButton = new HighlightStyle(
			FontAwesome.glyph12(),	AppLauncher.getLocalised("Backup"));
	private HighlightStyle statusButton = new HighlightStyle(
			FontAwesome.glyph13(), AppLauncher.getLocalised("System Status"));
	private HighlightStyle upgradeButton = new HighlightStyle(
			FontAwesome.glyph14(), AppLauncher.getLocalised("Firmware Upgrade"));
	private CardLayout cardLayout = new CardLayout();
	private JPanel cardPanel = new JPanel();
	/**
	 * The sub-panels come from the injector during field initialisation, which runs before the
	 * constructor body, so the injector must already exist when this panel is built.
	 */
	private NetworkSettingsPanel networkPanel =
			AppLauncher.getInjector().getInstance(
					NetworkSettingsPanel.class);
	private DetectedUnitsPanel statusPanel =
			AppLauncher.getInjector().getInstance(DetectedUnitsPanel.class);
	private FirmwareUpgradePanel upgradePanel =
			AppLauncher.getInjector().getInstance(FirmwareUpgradePanel.class);
	private BackupPanel backupPanel =
			AppLauncher.getInjector().getInstance(BackupPanel.class);
	
	/**
	 * Creates an instance of {@link ConfigurationPanel}
	 */
	public ConfigurationPanel(){
		super(Theme.getBannerColor(), Theme.getPrimaryColor(), 
				Theme.getBannerShadowColor(), 30);
		// Every button gets the same fixed 220 by 30 size, so the menu row has even widths.
		SwingStyles.setComponentSize(networkButton, new Dimension(220, 30));
		SwingStyles.setComponentSize(statusButton, new Dimension(220, 30));
		SwingStyles.setComponentSize(upgradeButton, new Dimension(220, 30));
		SwingStyles.setComponentSize(backupButton, new Dimension(220, 30));
		// Only the network button, which starts selected, gets a left border in this panel's
		// background colour.
		networkButton.setLeftBorder(true, this.getBackground());
		buttonPanel.setBackground(Theme.getMenuBarColor());
		buttonPanel.setLayout(new GridBagLayout());
		// Buttons fill columns 0 to 3 of one row with zero horizontal weight, so they keep their
		// fixed size.
		buttonPanel.add(networkButton, new GridBagConstraints(0, 0, 1, 1, 
				0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(backupButton, new GridBagConstraints(1, 0, 1, 1, 
				0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(statusButton, new GridBagConstraints(2, 0, 1, 1, 
				0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(upgradeButton, new GridBagConstraints(3, 0, 1, 1, 
				0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		// Empty label in column 4 with weight 1 takes all the spare width, which keeps the buttons
		// pushed to the left edge.
		buttonPanel.add(new JLabel(), new GridBagConstraints(4, 0, 1, 1, 
				1, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		// Cards are registered under the key constants; CardLayout shows the first card added
		// until show is called.
		cardPanel.setLayout(cardLayout);
		cardPanel.add(networkPanel, NETWORK_KEY);
		cardPanel.add(statusPanel, STATUS_KEY);
		cardPanel.add(upgradePanel, UPGRADE_KEY);
		cardPanel.add(backupPanel, BACKUP_KEY);
		this.setLayout(new GridBagLayout());
		// The menu row stretches across the width with no vertical weight, and the card area below
		// takes all remaining width and height.
		add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 
				1.0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, 
				new Insets(12, 12, 0, 12), 0, 0));
		add(cardPanel, new GridBagConstraints(0, 1, 1, 1, 
				1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0));
		// Listeners are attached only after the layout is built; network is then marked active and
		// shown so the highlight matches the visible card.
		registerListeners();
		networkButton.setActive(true);
		showCard(NETWORK_KEY);
	}
	
	/**
	 * Register listeners used by {@link ConfigurationPanel}
	 */
	private void registerListeners(){
		upgradeButton.addActionListener(this);
		backupButton.addActionListener(this);
		networkButton.addActionListener(this);
		statusButton.addActionListener(this);
	}
	
	/**
	 * Sets the controller's backup capabilities.
	 * @param visible True if backup is supported and can executed.
	 */
	public void setBackupVisible(boolean visible) {
		// The backup card stays in cardPanel; only the button that switches to it is hidden.
		backupButton.setVisible(visible);
	}
	
	
	/**
	 * Flips the card panel to the requested card
	 * @param cardKey String key identifying requested card
	 */
	private void showCard(String cardKey){
		cardLayout.show(cardPanel, cardKey);
	}
	/**
	 * Default listener for menu items
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Each branch shows one card and sets exactly one button active, so the highlight always
		// follows the visible card; events from any other source change nothing.
		if(source.equals(networkButton)){
			showCard(NETWORK_KEY);
			networkButton.setActive(true);
			statusButton.setActive(false);
			upgradeButton.setActive(false);
			backupButton.setActive(false);
		} else if(source.equals(statusButton)){
			showCard(STATUS_KEY);
			networkButton.setActive(false);
			statusButton.setActive(true);
			upgradeButton.setActive(false);
			backupButton.setActive(false);
		} else if(source.equals(upgradeButton)){
			showCard(UPGRADE_KEY);
			networkButton.setActive(false);
			statusButton.setActive(false);
			upgradeButton.setActive(true);
			backupButton.setActive(false);
		} else if (source.equals(backupButton)){
			showCard(BACKUP_KEY);
			networkButton.setActive(false);
			statusButton.setActive(false);
			upgradeButton.setActive(false);
			backupButton.setActive(true);
		}
	}
}
