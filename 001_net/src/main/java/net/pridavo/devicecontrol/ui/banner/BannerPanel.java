package net.pridavo.devicecontrol.ui.banner;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Theme;

/**
 * A banner panel with a transparent west area and a transparent centre area.
 *
 */
public class BannerPanel extends net.pridavo.portal.util.server.ui.components.BannerPanel 
{
	/** Transparent panel on the west */
	private final JPanel westPanel = new JPanel();
	
	/** Panel to display the centre content */
	private final JPanel centerPanel = new JPanel();
		
	private static final long serialVersionUID = 6888610529437547463L;
	
	/**
	 * Constructor
	 */
	public BannerPanel()
	{
		super(AppLauncher.getApplicationName(),
				Theme.getBannerPrimaryColour(), Theme.getBannerBackground(), Theme.getBannerSecondaryColour(), 
				AppLauncher.toImage(Theme.getBannerLogo()), 
				AppLauncher.toImage(Theme.getBannerImage()), 
				38, AppLauncher.toImage(Theme.getBannerIcon()));
		// Both areas are left non-opaque so the colours and images painted by the superclass show
		// through them. An opaque child would cover them with its own background.
		this.westPanel.setOpaque(false);
		
		this.centerPanel.setOpaque(false);
				
		// Set after the super constructor, so any layout chosen there is replaced by BorderLayout.
		this.setLayout(new BorderLayout());
		this.add(this.westPanel, BorderLayout.WEST);
		this.add(this.centerPanel, BorderLayout.CENTER);
		
		this.setBackground(Theme.getBannerBackground());
		this.setBounds(10, 10, this.getWidth()-20, this.getHeight()-20);
	}
}
