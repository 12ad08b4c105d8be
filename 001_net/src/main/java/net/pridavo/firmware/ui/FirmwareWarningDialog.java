/*
 * Shows a modal, borderless notice over the main window saying that upgrading the firmware loses
 * the transaction and audit logs. Whether it appears depends on a flag held in AppLauncher rather
 * than in a preferences file. The constructor calls showFirmwareWarning, which returns at once
 * when the flag is false, and otherwise lays out the dialog and shows it. Because the dialog is
 * modal, setVisible(true) blocks whoever created it until OK is pressed.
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

/**
 * Pop-up dialog to warn the user that their transaction logs will be lost when upgrading
 *
 */
public class FirmwareWarningDialog extends JDialog
{
	private static final long serialVersionUID = 2429831939567828817L;

	private JLabel messageLabel = new JLabel("<html><body style='font-size:14;width:500;'>"+ AppLauncher.getLocalised("Transaction/Audit Logs will be lost when upgrading the firmware")+"</html>");
	private JCheckBox ignoreCheckBox = new JCheckBox(AppLauncher.getLocalised("Don't prompt again this session"));
	private JButton okButton = new JButton(AppLauncher.getLocalised("OK"));	

	public FirmwareWarningDialog()
	{
		super(AppLauncher.getInjector().getInstance(Credentials.class).getMainWindow(), AppLauncher.getApplicationName(), true);
		this.setUndecorated(true);
		showFirmwareWarning();
	}

	/**
	 * Pop up a dialog warning the user that transaction logs will be lost.
	 */
	private void showFirmwareWarning()
	{
		// When the flag is false, the dialog is never laid out or shown, and the constructor
		// returns without any user interaction.
		if(AppLauncher.shouldWarnTransactionLoss() == false)
			return;			
		
		this.okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent arg0) 
			{
				// The stored value is the inverse of the checkbox. Ticking the box and pressing OK
				// stores false, so a later FirmwareWarningDialog returns early. Leaving the box
				// clear stores true, and the warning keeps appearing.
				AppLauncher.setWarnTransactionLoss(!ignoreCheckBox.isSelected());
				// Hiding the modal dialog releases the caller that is blocked in setVisible(true).
				FirmwareWarningDialog.this.setVisible(false);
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
		
		// The transparent window colour depends on the earlier setUndecorated(true), and it leaves
		// only the bordered panel visible.
		this.setBackground(new Color(0,0,0,0));
		this.getContentPane().setBackground(new Color(0,0,0,0));
		
		this.getContentPane().setLayout(new GridBagLayout());
	    this.getContentPane().add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
				
		this.getContentPane().add(pnl, new GridBagConstraints(0, 1,  1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		// The size is fixed at 600 by 280, and setResizable(false) stops the user from changing
		// it.
		SwingStyles.setComponentSize(this, new Dimension(600,280));
		this.setResizable(false);
		this.setLocationRelativeTo(AppLauncher.getInjector().getInstance(Credentials.class).getMainWindow());
		this.setVisible(true);	
	}
}
