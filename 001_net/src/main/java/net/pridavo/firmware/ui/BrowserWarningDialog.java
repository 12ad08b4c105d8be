/*
 * Shows a modal, borderless warning over the main window that tells the user to close the browser
 * window before upgrading, unless a stored preference says to skip it. Constructing the dialog
 * does all the work. The constructor calls showBrowserWarning, which either returns at once when
 * the preference is true, or builds the layout and makes the dialog visible. Making the modal
 * dialog visible blocks the caller until OK hides it. The OK handler writes the checkbox state
 * back to the same preference, so that value decides whether later constructions show anything.
 */
package net.pridavo.firmware.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.properties.PropertiesFile;

/**
 * Pop-up dialog to warn the user to close the browser interface (if they have it)
 *
 */
public class BrowserWarningDialog extends JDialog
{
	private static final long serialVersionUID = 2429831939567828817L;

	/**
	 * The fixed 500 px body width makes the HTML text wrap inside the 600 px dialog.
	 */
	private JLabel messageLabel = new JLabel("<html><body style='font-size:14;width:500;'>"+ AppLauncher.getLocalisedFormatted("Please make sure the {0} browser window is closed before upgrading", AppLauncher.getBrandedName())+"</html>");
	private JCheckBox ignoreCheckBox = new JCheckBox(AppLauncher.getLocalised("Do not show me this again"));
	private JButton okButton = new JButton(AppLauncher.getLocalised("OK"));	
	
	private PropertiesFile preferences = PropertiesFile.getInstance("/misc/preferences.properties");	

	public BrowserWarningDialog()
	{
		super(AppLauncher.getInjector().getInstance(Credentials.class).getMainWindow(), AppLauncher.getApplicationName(), true);
		// This must come before the translucent background set in showBrowserWarning, because AWT
		// allows a non-opaque background only on an undecorated dialog.
		this.setUndecorated(true);
		showBrowserWarning();
	}

	/**
	 * Pop up a dialog warning the user to close the browser window.
	 */
	private void showBrowserWarning()
	{
		// A compareToIgnoreCase result of 0 means case-insensitive equality, so a stored "TRUE"
		// also suppresses the dialog. Any other stored value shows it.
		if(this.preferences.getOrDefault("warning.browser.open.ignore","false",true).compareToIgnoreCase("true") == 0)
			return;		
		
		this.okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent arg0) 
			{
				// An unchecked box stores "false", so the warning appears again the next time the
				// dialog is constructed.
				preferences.setProperty("warning.browser.open.ignore",ignoreCheckBox.isSelected() ? "true" : "false");
				BrowserWarningDialog.this.setVisible(false);
			}
		});
		
		this.ignoreCheckBox.setOpaque(false);
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		pnl.add(this.messageLabel, new GridBagConstraints(0, 0, 2, 1, 2.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,10,0,5), 0, 0));
		pnl.add(this.ignoreCheckBox, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,10,0,5), 0, 0));
		pnl.add(this.okButton, new GridBagConstraints(1, 2, 1, 1, 2, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
		pnl.setBackground(Theme.getDialogBackground());
		pnl.setBorder(BorderFactory.createLineBorder(Theme.getDialogBorderColour(), 1));
		
		// Fully transparent colours leave only the bordered panel visible as the body of the
		// dialog.
		this.setBackground(new Color(0,0,0,0));
		this.getContentPane().setBackground(new Color(0,0,0,0));
		
		this.getContentPane().setLayout(new GridBagLayout());
	    this.getContentPane().add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
				
		this.getContentPane().add(pnl, new GridBagConstraints(0, 1,  1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		SwingStyles.setComponentSize(this, new Dimension(600,280));
		this.setResizable(false);
		this.setLocationRelativeTo(AppLauncher.getInjector().getInstance(Credentials.class).getMainWindow());
		this.setVisible(true);	
	}
}
