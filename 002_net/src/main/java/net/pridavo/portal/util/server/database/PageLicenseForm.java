/*
 * Builds a Swing form that gathers everything needed for a license request and packages it when
 * the user applies. init must be called once after construction: it stores the step handler and
 * the LicenseFormInfo, fills the combo boxes and grid from that info, and then refills the
 * customer text fields from customer.txt in the working directory. actionPerformed handles all
 * four buttons. Import overrides the shown machine id and key from a chosen text file, and Details
 * shows the limits of the selected tier. Apply rewrites customer.txt, copies every selection into
 * the license request held by licenseInfo, generates the zip, opens the working directory and
 * hands control back through the handler.
 */
package net.pridavo.portal.util.server.database;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.pridavo.portal.util.server.GUITools;
import net.pridavo.portal.util.server.UtilsRichGlobalResources;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2Constants;
import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;
import net.pridavo.portal.util.shared.base.constants.BioConstants;

/**
 * One actionPerformed serves every button, telling them apart by comparing the event source with
 * each button field.
 */
public class PageLicenseForm extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Key prefixes for the lines of customer.txt. The reader matches each line with startsWith,
	 * and none of the four keys is a prefix of another, so each line maps to at most one field.
	 * The Machine line is written but never read back, because the machine id always comes from
	 * licenseInfo.
	 */
	private static final String KEY_MACHINE = "Machine";
	private static final String KEY_END_USER_ORG = "EndUserOrg";
	private static final String KEY_INSTALLER = "Installer";
	private static final String KEY_DISTRIBUTOR = "Distributor";

	/**
	 * Both stay null until init runs, and nearly every method dereferences them. So the panel must
	 * not be shown or clicked before init.
	 */
	private PreUpgradeStepHandler handler = null;
	private LicenseFormInfo licenseInfo = null;

	private final JLabel lblMainHeading = new JLabel("License Request Form");
	private final JLabel lblSubHeading = new JLabel("");

	private final JLabel lblMachineId = new JLabel("Machine Id");
	private final JTextField fldMachineId = new JTextField();

	private final JLabel lblMachineKey = new JLabel("Machine UUID");
	private final JTextField fldMachineKey = new JTextField();

	private final JLabel lblEndUserOrg = new JLabel("End User Organization");
	private final JTextField fldEndUserOrg = new JTextField("");

	private final JLabel lblSIInstaller = new JLabel("System Integrator / Installer");
	private final JTextField fldSIInstaller = new JTextField("");

	private final JLabel lblDistributor = new JLabel("Distributor");
	private final JTextField fldDistributor = new JTextField("");

	private final JLabel lblSoftwareLicense = new JLabel("Software");
	/**
	 * Holds the tier objects themselves. The combo displays them through their own string form,
	 * and getSoftwareLicense and the Details button read the license code and limits from the
	 * selected object.
	 */
	private final JComboBox<BaseWsLimits> cmbSoftwareLicense = new JComboBox<BaseWsLimits>();

	private final JLabel lblAPILicense = new JLabel("API");
	/**
	 * Item keys run from 1 to 5. getApiLicense turns keys 2, 3 and 4 into license ids, and any
	 * other key, including the bundled entry 5, into "NONE".
	 */
	private final JComboBox<SelectionItem> cmbAPILicense = new JComboBox<SelectionItem>();

	private final JLabel lblHIDMobileAccessLicense = new JLabel("HID Mobile Access");
	/**
	 * Only key 2 produces a license id in getHidMobileAccessLicense; "None" (1) and the bundled
	 * entry (3) both give "NONE".
	 */
	private final JComboBox<SelectionItem> cmbHIDMobileAccessLicense = new JComboBox<SelectionItem>();

	/**
	 * Each device combo starts with just a "None" entry. addDeviceFields adds a second, selected
	 * entry only when that device format has unlicensed devices.
	 */
	private final JComboBox<SelectionItem> cmbIdemiaFinger = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbIdemiaHand = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbIdemiaFace = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbControliDFinger = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbControliDFace = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbHikVisionFace = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbSupremaFinger = new JComboBox<SelectionItem>();
	private final JComboBox<SelectionItem> cmbSupremaFace = new JComboBox<SelectionItem>();

	private final JButton btnHelp = new JButton("Help");
	private final JButton btnImport = new JButton("Import");
	private final JButton btnDetails = new JButton("Details");
	private final JButton btnApply = new JButton("Apply");

	private final int LEFT_PADDING	= 15;
	private final int RIGHT_PADDING	= 15;

	private final int BOTTOM_NONE	= 0;

	/**
	 * Preferred size of 250 by 26 pixels for the identity labels and the customer text fields.
	 */
	private final Dimension dimensionField = new Dimension(250, 26);

	/**
	 * Default constructor
	 */
	public PageLicenseForm() {		
	}

	/**
	 * Calling init again would add every combo item and grid component a second time, because
	 * nothing is cleared first.
	 */
	public void init(PreUpgradeStepHandler handler, LicenseFormInfo licenseInfo, int controllerTypeToCheck) {
		this.handler = handler;
		this.licenseInfo = licenseInfo;

		// Stored on licenseInfo before initLayout runs, because initLayout immediately queries
		// licenseInfo for tiers and device counts.
		this.licenseInfo.setControllerTypeToCheck(controllerTypeToCheck);

		//Standard initialisation
		initLayout();

		//Auto-populate customer details from customer.txt
		readCustomerDetailsFromFile();
	}

	/**
	 * Single point of access to the info object; every query and update below goes through it.
	 */
	private LicenseFormInfo getLicenseInfo() {
		return this.licenseInfo;
	}

	/**
	 * Builds layout on the page
	 */
	private void initLayout() {
		//Set up software license combo box
		List<BaseWsLimits> tiers = getLicenseInfo().getLimitsAbove();
		for (BaseWsLimits baseWsLimits : tiers) {
			cmbSoftwareLicense.addItem(baseWsLimits);
		}

		//Add all available API options
		cmbAPILicense.addItem(new SelectionItem(1, "None"));
		cmbAPILicense.addItem(new SelectionItem(2, "API Visitor Management"));
		cmbAPILicense.addItem(new SelectionItem(3, "API Time & Attendance"));
		cmbAPILicense.addItem(new SelectionItem(4, "API Full Comprehensive"));
		
		// When the API is already bundled, a fifth entry is appended at index 4, selected and
		// locked. Its key of 5 makes getApiLicense report "NONE", so no separate API license is
		// requested.
		if (getLicenseInfo().hasApiBundled()) {
			//Indicate that it is included in an existing license package
			cmbAPILicense.addItem(new SelectionItem(5, "API Full Comprehensive (Included)"));
			cmbAPILicense.setSelectedIndex(4);
			cmbAPILicense.setEnabled(false);
		}
		
		cmbHIDMobileAccessLicense.addItem(new SelectionItem(1, "None"));
		cmbHIDMobileAccessLicense.addItem(new SelectionItem(2, "Issue license"));
		
		// Same pattern for the HID mobile license: entry key 3 at index 2, selected and locked.
		// getHidMobileAccessLicense then returns "NONE", and the row is also left out of the grid
		// further down.
		if (getLicenseInfo().hasMobileAccessLicense()) {
			cmbHIDMobileAccessLicense.addItem(new SelectionItem(3, "License (Included)"));
			cmbHIDMobileAccessLicense.setSelectedIndex(2);
			cmbHIDMobileAccessLicense.setEnabled(false);
		}
		

		//Default "None" entry for each device type
		cmbIdemiaFinger.addItem(new SelectionItem(1, "None"));
		cmbIdemiaHand.addItem(new SelectionItem(1, "None"));
		cmbIdemiaFace.addItem(new SelectionItem(1, "None"));
		cmbControliDFinger.addItem(new SelectionItem(1, "None"));
		cmbControliDFace.addItem(new SelectionItem(1, "None"));
		cmbHikVisionFace.addItem(new SelectionItem(1, "None"));
		cmbSupremaFinger.addItem(new SelectionItem(1, "None"));
		cmbSupremaFace.addItem(new SelectionItem(1, "None"));

		GUITools.themeAsLabel(lblMainHeading, Color.WHITE, Color.DARK_GRAY);

		//Set preferred size of labels and text fields
		lblMachineId.setSize(dimensionField);
		lblMachineId.setPreferredSize(dimensionField);

		lblMachineKey.setSize(dimensionField);
		lblMachineKey.setPreferredSize(dimensionField);

		fldEndUserOrg.setSize(dimensionField);
		fldEndUserOrg.setPreferredSize(dimensionField);

		fldSIInstaller.setSize(dimensionField);
		fldSIInstaller.setPreferredSize(dimensionField);

		fldDistributor.setSize(dimensionField);
		fldDistributor.setPreferredSize(dimensionField);

		//Set defaults on automatically populated fields
		fldMachineId.setEditable(false);
		fldMachineId.setText(getLicenseInfo().getMachineIdToShow());

		fldMachineKey.setEditable(false);
		fldMachineKey.setText(getLicenseInfo().getMachineKeyToShow());

		JLabel lblHeadingSoftware = new JLabel("Software Licenses");
		JLabel lblHeadingDevice = new JLabel("Device Licenses");

		lblMainHeading.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblSubHeading.setFont(new Font("Tahoma", Font.PLAIN, 12));

		lblHeadingSoftware.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblHeadingDevice.setFont(new Font("Tahoma", Font.BOLD, 12));

		lblHeadingSoftware.setForeground(UtilsRichGlobalResources.getPrimaryThemeColour());
		lblHeadingDevice.setForeground(UtilsRichGlobalResources.getPrimaryThemeColour());

		//Buttons
		btnImport.addActionListener(this);
		GUITools.themedAsButton(btnImport, Color.DARK_GRAY, Color.WHITE);

		btnHelp.addActionListener(this);
		GUITools.themedAsButton(btnHelp, UtilsRichGlobalResources.getPrimaryThemeColour(), Color.WHITE);

		btnDetails.addActionListener(this);
		GUITools.themedAsButton(btnDetails, Color.DARK_GRAY, Color.WHITE);

		btnApply.addActionListener(this);
		GUITools.themedAsButton(btnApply, Color.decode("#A9B951"), Color.WHITE);

		//Build layout
		int yIndex = 0;
		// A non-opaque JPanel does not fill its background, so the colour set next has no visible
		// effect while opacity stays false.
		setOpaque(false);
		setBackground(Color.decode("#EFEFEF"));
		setLayout(new GridBagLayout());

		// The heading spans columns 0 and 1, and Help shares row 0 in column 2.
		add(lblMainHeading,
				new GridBagConstraints(0, yIndex, 2, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5,RIGHT_PADDING), 0, 0));
		add(btnHelp,
				new GridBagConstraints(2, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
		yIndex++;

		// Spans four columns, and its 20-pixel bottom inset separates the headings from the
		// machine fields.
		add(lblSubHeading,
				new GridBagConstraints(0, yIndex, 4, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 20, RIGHT_PADDING), 0, 0));
		yIndex += 2;

		add(lblMachineId,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(fldMachineId,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		// Import sits beside the machine id because it replaces both machine fields.
		add(btnImport, new GridBagConstraints(2, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0,5), 0, 0));
		yIndex++;

		add(lblMachineKey,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(fldMachineKey,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		yIndex += 2;

		add(lblEndUserOrg,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(fldEndUserOrg,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		yIndex ++;

		add(lblSIInstaller,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(fldSIInstaller,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		yIndex ++;

		add(lblDistributor,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(fldDistributor,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		yIndex ++;

		add(lblHeadingSoftware,
				new GridBagConstraints(0, yIndex, 4, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(15, LEFT_PADDING, 5, RIGHT_PADDING), 0, 0));
		yIndex++;

		add(lblSoftwareLicense,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(cmbSoftwareLicense,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		// Details sits beside the tier combo because it shows the limits of whatever tier that
		// combo currently holds.
		add(btnDetails, new GridBagConstraints(2, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0,5), 0, 0));
		yIndex++;

		add(lblAPILicense,
				new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		add(cmbAPILicense,
				new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		
		// The HID row is only added when no mobile license is bundled. In the other case the
		// locked combo still exists and is still read when applying.
		if (!getLicenseInfo().hasMobileAccessLicense()) {
			yIndex++;
			
			add(lblHIDMobileAccessLicense,
					new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
			add(cmbHIDMobileAccessLicense,
					new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		}

		// Without unlicensed devices the whole device section is skipped. Every device combo then
		// stays on "None", and getDevices returns an empty list.
		if (getLicenseInfo().hasUnlicensedDevices()) {
			yIndex++;
			add(lblHeadingDevice,
					new GridBagConstraints(0, yIndex, 4, 1, 0, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(15, LEFT_PADDING, 5, RIGHT_PADDING), 0, 0));

			// Each call returns the last row it used. A format with no unlicensed devices adds
			// nothing and leaves yIndex unchanged, so rows stay contiguous.
			yIndex = addDeviceFields(BioConstants.LicenseFormat.IDEMIA_FINGER, "IDEMIA finger", cmbIdemiaFinger, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.IDEMIA_HAND, "IDEMIA hand", cmbIdemiaHand, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.IDEMIA_FACE, "IDEMIA face", cmbIdemiaFace, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.CONTROLID_FINGER, "Control iD finger", cmbControliDFinger, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.CONTROLID_FACE, "Control iD face", cmbControliDFace, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.HIKVISION_FACE, "HIK Vision face", cmbHikVisionFace, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.SUPREMA_FINGER, "Suprema finger", cmbSupremaFinger, yIndex);
			yIndex = addDeviceFields(BioConstants.LicenseFormat.SUPREMA_FACE, "Suprema face", cmbSupremaFace, yIndex);
		}

		// Apply is wrapped in its own panel and placed one row below whatever section came last.
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(btnApply);

		yIndex ++;
		add(pnlButtons, new GridBagConstraints(0, yIndex, 2, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 15), 0, 0));
	}
	
	/**
	 * Returns the row index after the device row it may add. Example: 3 unlicensed and 5 licensed
	 * devices add an item "Issue licenses for 3 devices" with key 2 and count 3. That item is
	 * selected at index 1 and shown on row yIndex+1 with the note "(5 already licensed)", and
	 * yIndex+1 is returned. With 0 unlicensed devices the combo keeps only "None" and yIndex comes
	 * back unchanged.
	 */
	private int addDeviceFields(int licenseFormatId, String name, JComboBox<SelectionItem> combo, int yIndex) {
		int countUnlicensed = getLicenseInfo().getUnlicensedDeviceCount(licenseFormatId);
		int countLicensed = getLicenseInfo().getLicensedDeviceCount(licenseFormatId);
		
		JLabel lblCategoryName = new JLabel(name);
		JLabel lblCategoryLicensed = new JLabel("(" + countLicensed + " already licensed)");
		
		if (countUnlicensed > 0) {
			SelectionItem item = new SelectionItem(2, "Issue licenses for " + countUnlicensed + " devices");
			// The format id and count stored on the item are what addDeviceString later turns into
			// the device request string.
			item.setLicenseFormatId(licenseFormatId);
			item.setCount(countUnlicensed);
			
			combo.addItem(item);
			combo.setSelectedIndex(1);
			
			yIndex++;
			add(lblCategoryName,
					new GridBagConstraints(0, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
			add(combo,
					new GridBagConstraints(1, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));

			add(lblCategoryLicensed,
					new GridBagConstraints(2, yIndex, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, BOTTOM_NONE, 5), 0, 0));
		}
		
		return yIndex;
	}

	/**
	 * The text is wrapped in html tags so that the br tags become line breaks in the dialog.
	 */
	private void showHelp() {
		StringBuilder msg = new StringBuilder();
		msg.append("<html>");
		msg.append("The fields in this form are required to generate a valid V5 license.");
		msg.append("<br><br>");
		msg.append("The recommended values are based on your current database configuration.");
		msg.append("<br>");
		msg.append("You may choose a higher license if you are planning to expand your site.");
		msg.append("</html>");

		JOptionPane.showMessageDialog(this, msg, "Help", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Rewrites customer.txt in the working directory as four lines of key=value with a trailing
	 * comma, for example "Installer=Acme,". If createNewFile reports false, the method returns
	 * without writing. IO errors are only printed, so Apply still continues after a failed write.
	 */
	private void writeCustomerDetailsToFile() {
		try {
			//File path is working dir/customer.txt
			File customerFile = new File("customer.txt");

			//Delete if already exists
			if (customerFile.exists())
				customerFile.delete();

			//Create the file
			if (!customerFile.createNewFile())
				return;

			//Build file content
			StringBuilder sb = new StringBuilder();
			// The trailing comma on each line is stripped again by the reader. A value that itself
			// contains a comma or an equals sign does not come back unchanged.
			sb.append(KEY_MACHINE + "=" + fldMachineId.getText());
			sb.append(",");
			sb.append("\n");
			sb.append(KEY_END_USER_ORG + "=" + fldEndUserOrg.getText());
			sb.append(",");
			sb.append("\n");
			sb.append(KEY_INSTALLER + "=" + fldSIInstaller.getText());
			sb.append(",");
			sb.append("\n");
			sb.append(KEY_DISTRIBUTOR + "=" + fldDistributor.getText());
			sb.append(",");
			sb.append("\n");

			//Write to file
			FileWriter fileWriter = new FileWriter("customer.txt");
			fileWriter.write(sb.toString());
			fileWriter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refills the three customer fields from customer.txt if it exists. Each non-empty line is
	 * split on "=", and only the second piece, with commas removed, is used. For example,
	 * "Distributor=North=East," reads back as "North". A key with nothing after the equals sign
	 * sets the field to an empty string.
	 */
	private void readCustomerDetailsFromFile() {
		try {
			File myObj = new File("customer.txt");

			//Verify file exists
			if (!myObj.exists())
				return;

			//Get the data
			Scanner myReader = new Scanner(myObj);
			while (myReader.hasNextLine()) {
				String nextLine = myReader.nextLine();

				if (nextLine != null && !nextLine.isEmpty()) {
					//Get the key/value pair
					String[] vals = nextLine.split("=");
					// The length check covers a line with no "=", or one ending right after it,
					// where split yields only one element.
					String value = vals.length > 1 ? vals[1].replace(",", "") : "";

					if (nextLine.startsWith(KEY_END_USER_ORG)) {
						fldEndUserOrg.setText(value);
					}
					else if (nextLine.startsWith(KEY_INSTALLER)) {
						fldSIInstaller.setText(value);
					}
					else if (nextLine.startsWith(KEY_DISTRIBUTOR)) {
						fldDistributor.setText(value);
					}
				}
			}

			myReader.close();
		} catch (FileNotFoundException e) {
			System.out.println("An error occurred.");
			e.printStackTrace();
		}
	}

	/**
	 * Appends one table row for a limit category. The category id is both the key into the limits
	 * map and the argument for the display name, so the map must hold an entry for every id passed
	 * in. The first cell shows the APC limit and the second the AC limit.
	 */
	private void addTableRow(Map<Integer, WsLimit> limits, StringBuilder msg, int category) {
		String STYLE_SUB_HEADING = "style=\"border-bottom: 1px solid black; border-right: 1px solid black; color: #777777\"";
		String STYLE_BORDER_BTM = "style=\"border-bottom: 1px solid black\"";
		String STYLE_BORDER_BTM_R = "style=\"border-bottom: 1px solid black; border-right: 1px solid black\"";

		msg.append("<tr>");
		msg.append("<th " + STYLE_SUB_HEADING + ">" + LicenseS2Constants.getAttributeName(category) + "</th>");
		msg.append("<td " + STYLE_BORDER_BTM_R + ">" + limits.get(category).getApcLimit() + "</td>");
		msg.append("<td " + STYLE_BORDER_BTM + ">" + limits.get(category).getAcLimit() + "</td>");
		msg.append("</tr>");
	}

	/**
	 * Shows a modal HTML table of the given tier's applied limits, with the tier's license code as
	 * the dialog title.
	 */
	private void showTierDetails(BaseWsLimits tier) {
		String tierName = tier.getLicenseCode();
		Map<Integer, WsLimit> limits = tier.getLimitsApplied();

		//Some styles
		String STYLE_HEADING_L = "style=\"border-bottom: 1px solid black; border-right: 1px solid black; font-weight: bold\"";
		String STYLE_HEADING_R = "style=\"border-bottom: 1px solid black; font-weight: bold\"";

		//Build the HTML table
		StringBuilder msg = new StringBuilder();
		msg.append("<html>");
		msg.append("<table>");

		msg.append("<tr>");
		msg.append("<th " + STYLE_HEADING_L + ">Category</th>");
		msg.append("<th " + STYLE_HEADING_L + ">APC limits</th>");
		msg.append("<th " + STYLE_HEADING_R + ">AC limits</th>");
		msg.append("</tr>");

		//One row per limit category id
		addTableRow(limits, msg, 1);
		addTableRow(limits, msg, 2);
		addTableRow(limits, msg, 3);
		addTableRow(limits, msg, 4);
		addTableRow(limits, msg, 5);
		addTableRow(limits, msg, 6);
		addTableRow(limits, msg, 7);
		addTableRow(limits, msg, 8);
		addTableRow(limits, msg, 9);
		addTableRow(limits, msg, 10);
		addTableRow(limits, msg, 13);
		addTableRow(limits, msg, 19);
		addTableRow(limits, msg, 20);
		addTableRow(limits, msg, 32);

		msg.append("</table>");
		msg.append("</html>");

		JOptionPane.showMessageDialog(this, msg.toString(), tierName, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Imports UUID and machine ID from an existing remote machine
	 */
	private void readMachineFile() {
		try {
			//User selects the machine_id.txt from another v5
			File selectedFile = chooseXmlFile();
			if (selectedFile == null)
				return;

			//Read the file data
			String body = new String(Files.readAllBytes(selectedFile.toPath()), StandardCharsets.UTF_8);

			//Validation
			if (body == null || !body.contains("uuid")) {
				JOptionPane.showMessageDialog(this,
						"Invalid machine_id.txt file. Missing UUID.",
						"Import Remote Machine",
						JOptionPane.ERROR_MESSAGE);

				return;
			}

			String machineId = body.substring(0, body.indexOf("uuid")).split("=")[1].trim();
			String machineUuid = body.substring(body.indexOf("uuid")).split("=")[1].trim();

			// The imported pair is stored on licenseInfo. writeLicenseFormDetails later copies it
			// into the license request as the remote machine and key.
			getLicenseInfo().setRemoteMachineId(machineId);
			getLicenseInfo().setRemoteMachineUuid(machineUuid);

			// The fields are refreshed from licenseInfo's display getters, not set straight from
			// the parsed values, so they show whatever those getters now return.
			fldMachineId.setText(getLicenseInfo().getMachineIdToShow());
			fldMachineKey.setText(getLicenseInfo().getMachineKeyToShow());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Presents a file chooser dialog filtered to .txt files
	 */
	private File chooseXmlFile() throws Exception {
		//Show a file chooser
		JFileChooser chooser = new JFileChooser();
		String directory = System.getProperty("user.dir").replace('\\', '/');

		ExampleFileFilter filter = new ExampleFileFilter(new String[] {".txt"}, "txt");
		File dir = new File(directory);
		filter.addExtension("txt");

		chooser.addChoosableFileFilter(filter);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(dir);

		if (0 == chooser.showOpenDialog(this))
			return chooser.getSelectedFile();
		else
			return null;
	}

	/**
	 * Returns the selected tier's license code, or an empty string when nothing is selected or the
	 * code is null.
	 */
	private String getSoftwareLicense() {
		//License code of the selected tier
		BaseWsLimits selectedTier = (BaseWsLimits) cmbSoftwareLicense.getSelectedItem();
		String tierToUpgradeTo = (selectedTier != null && selectedTier.getLicenseCode() != null) ?
				selectedTier.getLicenseCode() : "";

		return tierToUpgradeTo;
	}

	/**
	 * The combo always holds at least "None" after initLayout, so the selected item is not checked
	 * for null here.
	 */
	private String getApiLicense() {
		//Map the selected API option to its license id
		SelectionItem item = (SelectionItem) cmbAPILicense.getSelectedItem();

		String apiLicense = "NONE";
		if (item.getKey() == 2)
			apiLicense = String.valueOf(36);
		else if (item.getKey() == 3)
			apiLicense = String.valueOf(35);
		else if (item.getKey() == 4)
			apiLicense = String.valueOf(21);

		return apiLicense;
	}

	private String getHidMobileAccessLicense() {
		//Map the selected HID Mobile Access option to its license id
		SelectionItem item = (SelectionItem) cmbHIDMobileAccessLicense.getSelectedItem();

		String apiLicense = "NONE";
		if (item.getKey() == 2)
			apiLicense = String.valueOf(37);

		return apiLicense;
	}

	/**
	 * Adds "brand;type;count" for an item that asks for licenses, with brand and type looked up
	 * from the item's license format id. It returns the same list it was given. Items that are
	 * null, are "None" (key 1), or have a missing or non-positive count add nothing.
	 */
	private List<String> addDeviceString(List<String> devices, SelectionItem item) {
		//Validation
		if (item == null || item.getKey() == 1 || item.getCount() == null || item.getCount() <= 0)
			return devices;

		//Build the string in the format brand;type;count
		String brand = BioConstants.getBrandForLicenseFormat(item.getLicenseFormatId());
		String type = BioConstants.getTypeForLicenseFormat(item.getLicenseFormatId());
		String value = brand + ";" + type + ";" + item.getCount();

		devices.add(value);
		return devices;
	}

	/**
	 * Collects one string per device combo whose selected item requests licenses, in the fixed
	 * order of the calls below. With the device section hidden, the result is empty.
	 */
	private List<String> getDevices() {
		List<String> devices = new ArrayList<String>();

		//Parse the devices
		addDeviceString(devices, (SelectionItem) cmbIdemiaFinger.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbIdemiaHand.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbIdemiaFace.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbControliDFinger.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbControliDFace.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbHikVisionFace.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbSupremaFinger.getSelectedItem());
		addDeviceString(devices, (SelectionItem) cmbSupremaFace.getSelectedItem());

		return devices;
	}

	/**
	 * Copies the form values onto the license request reached through licenseInfo's
	 * limits-exceeded object. actionPerformed calls it before generateZip, after customer.txt has
	 * been written.
	 */
	private void writeLicenseFormDetails() {
		//Track the new values
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setOrgName(fldEndUserOrg.getText());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setInstallerName(fldSIInstaller.getText());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setDistributorName(fldDistributor.getText());

		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setLicense(getSoftwareLicense());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setRemoteMachine(getLicenseInfo().getRemoteMachineId());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setRemoteKey(getLicenseInfo().getRemoteMachineUuid());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setApiLicense(getApiLicense());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setHidMobileAccessLicense(getHidMobileAccessLicense());
		getLicenseInfo().getLimitsExceeded().getLicenseRequest().setDevices(getDevices());
	}

	/**
	 * Opens the working directory, where customer.txt is written, in the platform file browser.
	 * Argument and IO errors are printed and ignored.
	 */
	private void openFolder() {
        Desktop desktop = Desktop.getDesktop();
        File dirToOpen = null;

        try {
            String currentDir = System.getProperty("user.dir");
            dirToOpen = new File(currentDir);
            desktop.open(dirToOpen);
        }
        catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles action for all buttons on the page
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(btnHelp))  {
			showHelp();
		}
		else if (event.getSource().equals(btnApply)) {
			//Confirm they want to save and exit
			int option = JOptionPane.showConfirmDialog(this,
					"Are you sure you want to save and exit?",
					"Save and exit?",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (option != JOptionPane.YES_OPTION)
				return;

			//Write form info to file
			writeCustomerDetailsToFile();

			//Write user inputs onto the object
			writeLicenseFormDetails();

			//Create the .zip file
			String fileName = getLicenseInfo().generateZip();

			//Show message with save location
			StringBuilder sb = new StringBuilder();
			sb.append("A .zip file containing your request for a license can be found here:");
			sb.append("\n");
			sb.append(fileName);
			sb.append("\n\n");
			sb.append("Please include the .zip file when requesting your license.");

			JOptionPane.showMessageDialog(this, sb.toString(), "License Tool", JOptionPane.INFORMATION_MESSAGE);

			//Open the working directory
			openFolder();

			//Exit
			handler.onExit(false);
		}
		else if (event.getSource().equals(btnDetails)) {
			//Determine which tier is displayed in the combo box
			BaseWsLimits tier = (BaseWsLimits) cmbSoftwareLicense.getSelectedItem();
			showTierDetails(tier);
		}
		else if (event.getSource().equals(btnImport)) {
			//Imports machineId and UUID from an existing remote machine
			readMachineFile();
		}
	}
}
