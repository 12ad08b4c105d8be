/*
 * Edits the network settings of one discovered device and writes them back on a background thread.
 * showDevice loads a device into the fields with suppressEvents raised. After that, any key
 * release, or an armed click on the DHCP checkbox, marks the application as having unsaved changes
 * and enables Apply. Apply picks one of two save routes: a discovery update for devices
 * AppLauncher reports as modern, or a connected controller session that reports back through this
 * panel's SettingsListener methods. Results return to the event thread through invokeLater, and a
 * busy notification discards pending edits by reloading the selected device.
 */
package net.pridavo.network;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.listener.BusyListener;
import net.pridavo.devicecontrol.listener.SettingsListener;
import net.pridavo.devicecontrol.Credentials.ControllerSession;
import net.pridavo.devicecontrol.ui.style.PlainStyle;
import net.pridavo.portal.protocol.server.access.Controller;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryHandler;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.util.server.format.IpAddressFormatter;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.ui.components.TabButton;

/**
 * Class controlling the network settings panel
 * 
 */
@Singleton
public class NetworkSettingsPanel extends JPanel implements ActionListener, KeyListener, BusyListener, SettingsListener {
	private static final long serialVersionUID = -1761877578454870506L;
			
	/**
	 * Resolved from the injector when the panel is built, and used only by the discovery save
	 * route.
	 */
	private DiscoveryHandler discovery = AppLauncher.getInjector().getInstance(DiscoveryHandler.class);
	/**
	 * Null until showDevice receives a device; setFieldsEnabled applies its DHCP override only
	 * while this is set.
	 */
	private DiscoveredDevice selectedDevice = null;

	private JPanel buttonPanel = new JPanel();

	private JCheckBox dhcpCheckBox = new JCheckBox(AppLauncher.getLocalised("Enable DHCP"));
	private JLabel ipLabel = new JLabel(AppLauncher.getLocalised("IP Address"));
	private JFormattedTextField ipField = new JFormattedTextField(new IpAddressFormatter());
	private JLabel maskLabel = new JLabel(AppLauncher.getLocalised("Subnet Mask"));
	private JFormattedTextField maskField = new JFormattedTextField(new IpAddressFormatter());
	private JLabel gatewayLabel = new JLabel(AppLauncher.getLocalised("Gateway"));
	private JFormattedTextField gatewayField = new JFormattedTextField(new IpAddressFormatter());
	private JLabel portLabel = new JLabel(AppLauncher.getLocalised("HTTP Port"));
	/**
	 * Integer format for the port; the controller save route parses the field's text with the same
	 * kind of format.
	 */
	private JFormattedTextField portField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	
	private JLabel dnsLabel = new JLabel(AppLauncher.getLocalised("DNS Name"));
	private JTextField dnsField = new JTextField();

	private TabButton applyButton = new PlainStyle(FontAwesome.getApplyIcon(), AppLauncher.getLocalised("Apply"));
	
	/**
	 * Raised only while showDevice runs, so selection changes made while loading a device are not
	 * taken as user edits by the checkbox listener.
	 */
	private boolean suppressEvents = false;
	
	/**
	 * Constructor
	 */
	@Inject
	public NetworkSettingsPanel() {
		super();
		
		// Components are styled and listeners bound before the initial disabled state is set;
		// every field and Apply stay off until showDevice is called with a device.
		this.configureComponents();
		this.bindListeners();
		
		this.setFieldsEnabled(false);
		this.applyButton.setEnabled(false);		
		
		//Base level layout
		this.setLayout(new GridBagLayout());
		this.add(this.buttonPanel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
        // Apply carries both weights of 1, so its cell absorbs the spare space and the button sits
        // in the top-right corner while the field grid keeps its preferred size.
        this.add(this.applyButton,  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
		
		//Button Panel Layout
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.add(this.ipLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.ipField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.dhcpCheckBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.maskLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.maskField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.gatewayLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.gatewayField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.portLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.portField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.dnsLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(this.dnsField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // This empty label takes all spare space inside the grid, keeping the label and field rows
        // packed together instead of spread across the panel.
        buttonPanel.add(new JLabel(), new GridBagConstraints(2, 7, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        AppLauncher.setComponentSize(applyButton);
        applyButton.setActive(true);
	}
		
	/**
	 * Bind all listeners to listen for events
	 */
	private void bindListeners() {
		// Registering here lets onBusyChanged roll back edits and lock the fields whenever the
		// application reports busy work.
		AppLauncher.addBusyListener(this);
		this.applyButton.addActionListener(this);
		// Changes are detected only from key releases, so the setValue and setText calls in
		// showDevice never mark a change.
		this.ipField.addKeyListener(this);
		this.maskField.addKeyListener(this);
		this.gatewayField.addKeyListener(this);
		this.portField.addKeyListener(this);
		this.dnsField.addKeyListener(this);
		
		this.dhcpCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// ChangeListener fires for rollover, press and selection changes alike; isArmed is
				// true only while the user is pressing the box, so setSelected from showDevice
				// does not pass the test below.
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				ButtonModel buttonModel = abstractButton.getModel();
				boolean armed = buttonModel.isArmed();

				if(!NetworkSettingsPanel.this.suppressEvents && armed) {
					AppLauncher.setUnsavedChanges(true);
					NetworkSettingsPanel.this.applyButton.setEnabled(true);
					// Re-running setFieldsEnabled re-checks the box's current selection, so the
					// address fields turn off when DHCP is checked and back on when it is
					// unchecked.
					NetworkSettingsPanel.this.setFieldsEnabled(true); 
				}
			}});		
	}
		
	/**
	 * Configure all components 
	 */
	private void configureComponents() {
		this.dhcpCheckBox.setOpaque(false);
		SwingStyles.setComponentSize(this.dhcpCheckBox, SwingStyles.smallFieldSize);
 
		SwingStyles.setComponentSize(this.ipField, SwingStyles.tinyFieldSize);
		SwingStyles.setComponentSize(this.maskField, SwingStyles.tinyFieldSize);
		SwingStyles.setComponentSize(this.gatewayField, SwingStyles.tinyFieldSize);
		SwingStyles.setComponentSize(this.portField, SwingStyles.tinyFieldSize);
		SwingStyles.setComponentSize(this.dnsField, SwingStyles.tinyFieldSize);
		SwingStyles.setComponentSize(this.applyButton, SwingStyles.tinyFieldSize);
		
		// Right alignment puts each label's text against the field beside it in the grid.
		this.ipLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.maskLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.gatewayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.dnsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/**
	 * Display the settings for a given device
	 * @param selectedEthernetDevice - the device to display
	 */	
	public void showDevice(DiscoveredDevice selectedEthernetDevice) {
		try {
			// Loading a device discards any pending edit, so Apply stays off until the user
			// changes something.
			this.applyButton.setEnabled(false);
	    	
			this.selectedDevice = selectedEthernetDevice;
			// Raised after selectedDevice is stored and lowered in finally, so an exception while
			// filling fields cannot leave listener events suppressed.
			this.suppressEvents = true;
	    	// A null device clears every field and unchecks DHCP. The address fields take the device's
	    	// values as their committed values, which an address the formatter refuses reverts to.
	    	this.ipField.setValue( 	selectedEthernetDevice != null?selectedEthernetDevice.getIpAddress():"");
 	    	this.maskField.setValue( selectedEthernetDevice != null?selectedEthernetDevice.getNetmask():"");
	    	this.gatewayField.setValue( 	selectedEthernetDevice != null?selectedEthernetDevice.getGateway():"");
	    	this.dnsField.setText( selectedEthernetDevice != null?selectedEthernetDevice.getAlias():"");
	    	
		    // An IP mode of "0" is shown as DHCP checked; a null device leaves the box unchecked.
		    this.dhcpCheckBox.setSelected( selectedEthernetDevice != null && selectedEthernetDevice.getIpMode().equalsIgnoreCase("0") );
	    	
			// The port row is shown when the device reports a web port, or always in
			// AppLauncher.APLITE_BRAND_MODE, where a missing port shows an empty field; otherwise
			// the row is cleared and hidden.
			if( ( selectedEthernetDevice != null && selectedEthernetDevice.getWebPort() != null ) || AppLauncher.getApplicationMode() == AppLauncher.APLITE_BRAND_MODE ) {
		    	this.portField.setText( selectedEthernetDevice != null && selectedEthernetDevice.getWebPort() != null?selectedEthernetDevice.getWebPort().toString():"");
		    	this.portLabel.setVisible(true);
		    	this.portField.setVisible(true);		    		
		    } else {
		    	this.portField.setText("");	
		    	this.portLabel.setVisible(false);		    		
		    	this.portField.setVisible(false);	
		    }

		    // Called after the DHCP box is set, so the address-field override sees the device's
		    // own mode; a null device disables every field.
		    this.setFieldsEnabled( selectedEthernetDevice != null );
		} finally {
			this.suppressEvents = false;
		}
	}
	

	/**
	 * Iterates through all fields and sets them as enabled or disabled
	 * @param enabled - true to enable, false to disable
	 */
	private void setFieldsEnabled(boolean enabled) {
		// Port, DNS and the DHCP box follow enabled alone.
		this.ipField.setEnabled(enabled);
		this.maskField.setEnabled(enabled);
		this.gatewayField.setEnabled(enabled);
		this.portField.setEnabled(enabled);
		this.dnsField.setEnabled(enabled);
		this.dhcpCheckBox.setEnabled(enabled);

		// If DHCP is checked, disable the address fields, overriding the above
		if( this.selectedDevice != null ) {
			this.ipField.setEnabled(!this.dhcpCheckBox.isSelected());
			this.maskField.setEnabled(!this.dhcpCheckBox.isSelected());
			this.gatewayField.setEnabled(!this.dhcpCheckBox.isSelected());
		} 
    }
	
	/**
	 * Handle a button click
	 */
	public void actionPerformed(ActionEvent e) {
		if( e.getSource().equals( this.applyButton ) ) {
            // Fields stay disabled during the save. saveCompleted and onFailure re-enable them,
            // while a reset leaves them off.
            this.setFieldsEnabled(false);

            // Captured so the anonymous Runnable can hand this panel to saveControllerData as the
            // callback for the outcome.
            final SettingsListener listener = this;

            Runnable runner = new Runnable() {
                public void run() {
                    try {
                        // The route is chosen on each click from the device stored by showDevice.
                        boolean saveUsingDiscovery = AppLauncher.isModernDevice(NetworkSettingsPanel.this.selectedDevice);

                        if( saveUsingDiscovery ) {
                            // Fetch the stored password
                            String password = AppLauncher.getInjector().getInstance(Credentials.class).getPassword();

                            // Update the underlying model
                            NetworkSettingsPanel.this.selectedDevice.setNewHostIp(NetworkSettingsPanel.this.ipField.getText());
                            NetworkSettingsPanel.this.selectedDevice.setAlias(NetworkSettingsPanel.this.dnsField.getText());
                            NetworkSettingsPanel.this.selectedDevice.setGateway(NetworkSettingsPanel.this.gatewayField.getText());
                            // Checked DHCP is stored as "0" and unchecked as "1", the same mapping
                            // showDevice reads.
                            NetworkSettingsPanel.this.selectedDevice.setIpMode( String.valueOf( !NetworkSettingsPanel.this.dhcpCheckBox.isSelected() ? 1 : 0 ) );

                            // Do the save
                            NetworkSettingsPanel.this.discovery.updateDeviceSettings(NetworkSettingsPanel.this.selectedDevice, 5000, password);
                        } else {
                            // This route works on the device's current controller data: connect,
                            // copy the form's values onto it, save, then disconnect in finally so
                            // the session is released even when parsing or saving throws.
                            ControllerSession session = AppLauncher.getInjector().getInstance(ControllerSession.class);

                            if( session.connect() ) {
                                try {

                                    Controller currentControllerData = session.getControllerData();

                                    if (null != currentControllerData) {
                                        currentControllerData.setIpAddress(NetworkSettingsPanel.this.ipField.getText());
                                        currentControllerData.setNetmask(NetworkSettingsPanel.this.maskField.getText());
                                        currentControllerData.setGateway(NetworkSettingsPanel.this.gatewayField.getText());
                                        // An empty or non-numeric port throws here, including when
                                        // the port row was hidden and cleared. The outer catch
                                        // reports it through onFailure.
                                        currentControllerData.setWebPort(NumberFormat.getIntegerInstance().parse(NetworkSettingsPanel.this.portField.getText()).intValue());
                                        currentControllerData.setDns(NetworkSettingsPanel.this.dnsField.getText());
                                        // 1 marks a static address, so an unchecked DHCP box saves
                                        // as static.
                                        currentControllerData.setStaticAddress( !NetworkSettingsPanel.this.dhcpCheckBox.isSelected() ? 1 : 0 );

                                        // Passing the panel as listener lets the session call back
                                        // into this panel's SettingsListener methods.
                                        session.saveControllerData(currentControllerData, listener);
                                    } else {
                                        throw new Exception(AppLauncher.getLocalised("Failed to save changes"));
                                    }
                                } finally {
                                    session.disconnect();
                                }
                            } else {
                                // A failed connect skips the session work entirely; the message
                                // reaches the user through the catch below.
                                throw new Exception(AppLauncher.getLocalised("Could not connect to device. Is someone else using it?"));
                            }
                        }

                        // Reset form to unchanged state
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                AppLauncher.setUnsavedChanges(false);
                                NetworkSettingsPanel.this.applyButton.setEnabled(false);
                            }
                        });
                    } catch (final Exception e1) {
                        // If something broke, then let the user know
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                NetworkSettingsPanel.this.onFailure( e1.getMessage() );
                            }
                        });
                    }
                }
            };

            // Each click starts a new named thread, so the network work never runs on the event
            // dispatch thread.
            Thread saveThread = new java.lang.Thread(runner);
            saveThread.setName("SaveNetworkSettings");
            saveThread.start();
		}
	}

	@Override
	public void onFailure(String message) {
		// A null parent centres the dialog on screen; the call blocks until it is dismissed, and
		// then the fields are re-enabled so the values can be corrected.
		JOptionPane.showMessageDialog(null, 
				message,
				AppLauncher.getLocalised("Save Failed"),
				JOptionPane.INFORMATION_MESSAGE);
		this.setFieldsEnabled(true);
	}

	@Override
	public void onFailure() {
		// Falls back to a generic localised message when the caller supplies none.
		this.onFailure(AppLauncher.getLocalised("Failed to save changes"));
	}

	public void saveCompleted() {
		JOptionPane.showMessageDialog(null, 
				AppLauncher.getLocalised("Save Completed"),
				AppLauncher.getLocalised("Save Successful"),
				JOptionPane.INFORMATION_MESSAGE);
		// Fields come back on only after the confirmation dialog is closed.
		this.setFieldsEnabled(true);
    }
	
	@Override
	public void onSuccess() {
		JOptionPane.showMessageDialog(null, 
 				AppLauncher.getLocalised("Save Completed. Unit is being reset"),
 				AppLauncher.getLocalised("Save Successful"),
 				JOptionPane.INFORMATION_MESSAGE);
        // The device is resetting, so the fields stay disabled until another device is shown or
        // the busy state changes.
        this.setFieldsEnabled(false);
	}
    
	/**
	 * Only informs the user; neither this nor showInvalidPassword changes field or Apply state.
	 */
	public void showConnectionError() {
		JOptionPane.showMessageDialog( null, 
	               AppLauncher.getLocalised("Could not connect to device. Is someone else using it?"),
	               AppLauncher.getLocalised("Connection Error"),
	               JOptionPane.ERROR_MESSAGE );
	}
    
	public void showInvalidPassword() {
		JOptionPane.showMessageDialog(null, 
   				AppLauncher.getLocalised("Invalid Password"), 
   				AppLauncher.getLocalised("Logon Error"), 
   				JOptionPane.INFORMATION_MESSAGE );        
	}    

	public void keyPressed(KeyEvent e) {
		//NOTE: This has no effect on the panel, capture all KeyEvents in single keyReleased
	}
	
	public void keyReleased(KeyEvent e) {
		// Every released key counts as a change, including keys such as Tab or the arrows that
		// alter no text.
		AppLauncher.setUnsavedChanges(true);
		this.applyButton.setEnabled(true);
	}

	public void keyTyped(KeyEvent e) {
		//NOTE: This has no effect on the panel, capture all KeyEvents in single keyReleased
	}

	@Override
	public void onBusyChanged(boolean running) {
		// If an action has been interrupted roll back changes
		if( running && this.applyButton.isEnabled() ) {
			// Refresh form to contain original data
			if( this.selectedDevice != null ) {
				this.showDevice(this.selectedDevice);
			}
			
			// No actions for the user to save, as rolled back changes
			this.applyButton.setEnabled(false);
		}

		// Runs on every notification, locking the fields for the busy period and unlocking them
		// when it ends.
		this.setFieldsEnabled(!running); // Disable fields while network busy
	}
}
