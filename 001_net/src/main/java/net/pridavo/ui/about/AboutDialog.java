package net.pridavo.ui.about;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.fonts.FontAwesome;

/**
 * Dialog window that holds information about application 
 */
public class AboutDialog extends JDialog implements MouseListener{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 5456530210490022375L;

	/**
	 * Label texts are read from AppLauncher once, when the dialog is created.
	 */
	private JLabel titleLabel = new JLabel(
			AppLauncher.getLocalised("About"));
	private JLabel logoLabel = new JLabel(
			Theme.getLogo());
	private JLabel companyLabel = new JLabel(
			AppLauncher.getCompanyName());
	private JLabel websiteLabel = new JLabel(
			AppLauncher.getAboutUrl());
	private JLabel versionLabel = new JLabel(
			AppLauncher.getVersion());
	private JLabel copyrightLabel = new JLabel(
			AppLauncher.getCopyright());
	private JButton closeButton = new JButton(
			FontAwesome.glyph06());
	
	/**
	 * Creates an {@link AboutDialog}
	 */
	public AboutDialog(){
		// The main frame from the Credentials binding owns the dialog; true makes it modal, so it
		// blocks input to other windows of the application while shown.
		super(AppLauncher.getInjector().getInstance(Credentials.class).getMainFrame()
				, AppLauncher.getLocalised("About"), true);
		// Must come before buildLayout, because pack makes the dialog displayable and
		// setUndecorated then throws IllegalComponentStateException.
		setUndecorated(true);
		buildLayout();
		// Called after pack so the final size is known; a null reference centres the dialog on the
		// screen.
		setLocationRelativeTo(null);
	}
	
	/**
	 * Build the GUI layout
	 */
	private void buildLayout(){
		// Strips the button's border, fill and focus ring so only the glyph is drawn.
		closeButton.setOpaque(false);
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setContentAreaFilled(false);
		closeButton.setFocusPainted(false);
		FontAwesome.applyButtonStyle(closeButton, Theme.getIconColor(), 
				FontAwesome.glyph06(), 16);
		SwingStyles.setComponentSize(closeButton, new Dimension(25, 25));
		// Closing hides the dialog and disposes it, releasing its native window resources.
		closeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setVisible(false);
				dispose();
			}
		});
		titleLabel.setFont(SwingStyles.getBoldItalicFont());
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
		companyLabel.setFont(SwingStyles.getSubheadingFont());
		companyLabel.setHorizontalAlignment(SwingConstants.LEFT);
		copyrightLabel.setHorizontalAlignment(SwingConstants.LEFT);
		websiteLabel.setFont(SwingStyles.getUnderlinedFont());
		websiteLabel.setForeground(Color.BLUE);
		websiteLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		// Content rows 0 to 4 each use a weight of 1.0 horizontally and none vertically, so they
		// stay packed at the top left.
		pnl.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 5), 0, 0));
		// In application mode 4 the logo is shown on a coloured panel
		if(AppLauncher.getApplicationMode() == AppLauncher.CUSTOM_FONT_BRAND_MODE) {
			// The logo is wrapped in a panel filled with the primary colour.
			JPanel logoPnl = new JPanel();
			logoPnl.setBackground(Theme.getPrimaryColor());
			logoPnl.add(logoLabel);
			pnl.add(logoPnl, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					new Insets(5, 10, 0, 10), 0, 0));
		} else {
			pnl.add(logoLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					new Insets(5, 10, 0, 10), 0, 0));
		}
		pnl.add(companyLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 5), 0, 0));
		pnl.add(copyrightLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 5), 0, 0));
		pnl.add(versionLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 5), 0, 0));
		// Empty label in row 6 with vertical weight 1 takes any spare height below the text.
		pnl.add(new JLabel(), new GridBagConstraints(0, 6, 1, 1, 1.0, 1, 
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
				new Insets(3, 5, 20, 0), 0, 0));
		
		pnl.setBackground(Theme.getDialogBackground());
		pnl.setBorder(BorderFactory.createLineBorder(Theme.getBorderColor(), 1));
		
		// A fully transparent background is only accepted on an undecorated window; a decorated
		// one would throw here.
		this.setBackground(new Color(0, 0, 0, 0));
		this.getContentPane().setBackground(new Color(0, 0, 0, 0));
		this.getContentPane().setLayout(new GridBagLayout());
		this.getContentPane().add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 
				0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		// The close button spans two cells from cell 0,0 and is anchored north-east, so it sits
		// over the top-right corner of pnl; because it is added before pnl it is painted on top of
		// it.
		this.getContentPane().add(closeButton, new GridBagConstraints(0, 0, 2, 2, 
				0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(pnl, new GridBagConstraints(0, 0, 1, 1, 
				0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		websiteLabel.addMouseListener(this);
		// pack sizes the dialog to its preferred layout size, and that size is then fixed.
		this.pack();
		this.setResizable(false);
	}
	
	
	/**
	 * Open default system browser to the address shown in the website label
	 */
	private void openWebsite(){
		// Any exception from building the URI or launching the browser is caught and discarded, so
		// a click on an unusable address simply does nothing.
		if (Desktop.isDesktopSupported()) {
		    try {
		        Desktop.getDesktop().browse(
		        		new URI(websiteLabel.getText()));
		    } catch (Exception ex) {}
		}
	}
	
	
	/**
	 * An action listener that handles clicks to the website link
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// The source check keeps clicks on any other component from opening the browser.
		if(e.getSource().equals(websiteLabel)){
			openWebsite();
		}
	}

	/**
	 * Only clicks have an action; the remaining MouseListener callbacks are empty.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
	
}
