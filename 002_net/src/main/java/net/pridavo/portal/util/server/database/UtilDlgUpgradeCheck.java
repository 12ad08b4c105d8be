/*
 * Runs a modal, step-by-step pre-upgrade check. It confirms a license is present, compares
 * database counts with license limits and licensed features, checks biometric device licenses,
 * then shows a summary and can open a license request form. goToNextStep drives the wizard with a
 * step counter, shows one detail page at a time and runs that step's checks. Those checks set
 * status icons through updateStatus and write PDF report content and exceeded-limit records into
 * the shared static licenseInfo. Device checks are handed to a PreUpgradeDeviceThread, which
 * reports back through the PreUpgradeStepHandler callbacks. The outcome is left in the static
 * dialogState for callers to read once the modal dialog hides; in standalone mode, leaving calls
 * System.exit instead.
 */
package net.pridavo.portal.util.server.database;

import com.lowagie.text.pdf.PdfPTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBException;

import net.pridavo.portal.util.server.GUITools;
import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.SystemLimits;
import net.pridavo.portal.util.server.SystemTiers;
import net.pridavo.portal.util.server.UtilsRichGlobalResources;
import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.files.FileManager;
import net.pridavo.portal.util.server.files.PdfCreator;
import net.pridavo.portal.util.server.files.XmlLicenseLimit;
import net.pridavo.portal.util.server.licensing.oem.util.files.MultiDeviceFile;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;
import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * The dialog is its own listener for the wizard buttons, the check rows and window events, and its
 * own PreUpgradeStepHandler for the device thread, so all of these callbacks share the fields
 * below.
 */
public class UtilDlgUpgradeCheck extends JDialog implements ActionListener, PreUpgradeStepHandler, WindowListener {

	private static final long serialVersionUID = -4363935080645206667L;

	private static final Logger logger = ServerLogger.getLogger(UtilDlgUpgradeCheck.class);

	/**
	 * Status codes understood by updateStatus(JLabel, int); each picks an icon and a text colour,
	 * and any value not listed there, such as STATUS_UNKNOWN, falls back to the question icon in
	 * blue.
	 */
	private static final int STATUS_UNKNOWN = 0;
	private static final int STATUS_BUSY = 1;
	private static final int STATUS_OK = 2;
	private static final int STATUS_INFO = 3;
	private static final int STATUS_WARN = 4;
	private static final int STATUS_FAIL = 5;

	/**
	 * Step indices in wizard order. goToNextStep advances by incrementing step, so the values must
	 * stay consecutive and in this order; the Next button only advances while step is below
	 * STEP_LICENSE_FORM.
	 */
	private final int STEP_LICENSE = 0;
	private final int STEP_LIMITS = 1;
	private final int STEP_DEVICES = 2;
	private final int STEP_SUMMARY = 3;
	private final int STEP_LICENSE_FORM = 4;

	/**
	 * Current wizard step; it starts at the license step and only goToNextStep moves it, always
	 * forward.
	 */
	private int step = STEP_LICENSE;
	/**
	 * Public outcome codes kept in dialogState and read by callers through getDialogState after
	 * the modal dialog is hidden.
	 */
	public static final int BUSY = 0;
	public static final int CONFIRMED = 1;
	public static final int EXITED = 2;
	/**
	 * Static, so the outcome outlives the dialog instance; the constructor resets it to BUSY,
	 * Upgrade sets CONFIRMED and a confirmed exit sets EXITED.
	 */
	private static int dialogState = BUSY;
	
	/**
	 * Preferred and minimum dialog sizes applied in initLayout; because resizing is turned off,
	 * the window keeps the size chosen when the constructor calls pack.
	 */
	private final Dimension SIZE_FRAME = new Dimension(962, 660);
	private final Dimension SIZE_FRAME_MIN = new Dimension(650, 400);
	/**
	 * Minimum size of the HTML text panes on the license and summary pages; the confirm size is
	 * the preferred size of the summary's button panel.
	 */
	private final Dimension SIZE_EDITOR_LICENSE = new Dimension(300, 300);
	private final Dimension SIZE_EDITOR_CONFIRM = new Dimension(300, 300);

	/**
	 * Check rows keyed by category number, filled by addStatusCategory. updateStatus(int, ...)
	 * looks rows up here, so a category must be registered before its status changes, or the
	 * lookup yields null and the call throws.
	 */
	private final Map<Integer, CheckItem> mapCategories = new HashMap<>();
	/**
	 * Maps a site id to its lowest controller type, 150 or 164. initLowestControllerPerSite fills
	 * it, and checkLimitsPer and getControllerTypeForLimits read it.
	 */
	private final Map<Integer, Integer> mapSiteToLowestController = new HashMap<>();
	/**
	 * Maps a localized message suffix to the category numbers it covers, built in initCategories;
	 * it is static, so each new dialog puts the same keys again and replaces the lists.
	 */
	private static final Map<String, List<Integer>> mapCategoryMsg = new HashMap<>();

	private final PreUpgradeCheckHandler handler;
	/**
	 * Static mode flag set by the constructor. When true, leaving ends the JVM, and the summary
	 * hides Upgrade and the upgrade-specific wording.
	 */
	private static boolean isStandalone = false;
	
	/**
	 * Shared license state holding the license type, machine identity, report file manager,
	 * exceeded-limit records and device file; it is static, so values set by one dialog remain for
	 * the next.
	 */
	private static LicenseFormInfo licenseInfo = new LicenseFormInfo();

	/**
	 * Icons stored statically by the constructor and used by every status update, including the
	 * CheckItem rows and the page heading labels.
	 */
	private static ImageIcon imgBusy, imgError, imgTick, imgWarn, imgInfo, imgQuestion;

	/**
	 * Holds all five detail pages stacked together; resetDetailContentPages makes one visible and
	 * hides the rest.
	 */
	private final JPanel pnlDetailContent = new JPanel();

	private final JButton btnExit = new JButton("Exit");
	private final JButton btnNext = new JButton("Next");
	private final JButton btnUpgrade = new JButton("Upgrade");
	private final JButton btnRequestLicense = new JButton("Request License");

	private final JLabel lblLicenseStatus;
	private final JLabel lblStepLicense = new JLabel("1. Has a valid license");
	private final JLabel lblStepLicenseInfo = new JLabel("(...)");
	private final JPanel pnlLicense = new JPanel();
	private final JPanel pnlStatus = new JPanel();
	/**
	 * Set only when no license is found; it drives the summary text, the log wording and the
	 * summary heading icon.
	 */
	private boolean hasLicenseFailure = false;

	private final JLabel lblLimitsStatus;
	private final JLabel lblStepLimits = new JLabel("2. Within license limits");
	/**
	 * Set by any updateStatus(category, ...) call with STATUS_FAIL, so both limit and feature
	 * failures count. It hides Upgrade on the summary and raises the result log to error level.
	 */
	private boolean hasLimitFailure = false;
	/**
	 * Static guard so testLimits runs its queries and report output only once per JVM, even if a
	 * new dialog is built later.
	 */
	private static boolean hasRunTests = false;

	private final JLabel lblDevicesStatus;
	private final JLabel lblStepDevices = new JLabel("3. Devices licensed");
	private final JLabel lblDeviceHeadingStatus;
	private final JPanel pnlDevices = new JPanel();
	private final JTextPane editorDevices = new JTextPane();
	/**
	 * Incremented by addUnLicensedDevice as device results come in; any value above zero turns the
	 * devices step and the summary into warnings.
	 */
	private long countUnlicensedDevices = 0L;
	/**
	 * Total rows in BIO_ADDRESS, counted in checkDevicesLicensed without the disabled-device
	 * filter.
	 */
	private long countTotalDevices = 0L;
	/**
	 * Row count of AA_HUB taken in testDevicesLicensed; above zero, it adds a
	 * deprecated-integration section to the summary.
	 */
	private long countOldAperioIntegration = 0L;
	/**
	 * Static guard like hasRunTests, but for the device step.
	 */
	private static boolean hasRunDeviceTests = false;
	
	private final JLabel lblSummaryStatus;
	private final JLabel lblStepSummary = new JLabel("4. Summary");
	private final JPanel pnlSummary = new JPanel();
	
	private final JLabel lblStepLicenseForm = new JLabel("5. License Request Form");
	/**
	 * Request form page; it is only filled, through init, when the wizard reaches
	 * STEP_LICENSE_FORM.
	 */
	private final PageLicenseForm pageLicenseForm = new PageLicenseForm();
	
	/**
	 * Builds the dialog under a new LicensingToolFrame owner with a localized title. The icons are
	 * stored first because the status labels are created with the question icon, and
	 * initCategories and initLayout must run before the status resets. No check runs until
	 * startCheck.
	 */
	public UtilDlgUpgradeCheck(PreUpgradeCheckHandler handler, boolean isStandalone,
			ImageIcon imgBusy, ImageIcon imgError, ImageIcon imgTick, ImageIcon imgWarn, ImageIcon imgInfo, ImageIcon imgQuestion,
			List<Image> themeImage) {

		super(new LicensingToolFrame(handler.getLocalizedText("Licensing Tool"), themeImage));
		
		UtilDlgUpgradeCheck.imgBusy = imgBusy;
		UtilDlgUpgradeCheck.imgError = imgError;
		UtilDlgUpgradeCheck.imgTick = imgTick;
		UtilDlgUpgradeCheck.imgWarn = imgWarn;
		UtilDlgUpgradeCheck.imgInfo = imgInfo;
		UtilDlgUpgradeCheck.imgQuestion = imgQuestion;

		this.handler = handler;
		UtilDlgUpgradeCheck.isStandalone = isStandalone;
		lblDeviceHeadingStatus = new JLabel(imgQuestion);
		lblLicenseStatus = new JLabel(imgQuestion);
		lblLimitsStatus = new JLabel(imgQuestion);
		lblDevicesStatus = new JLabel(imgQuestion);
		lblSummaryStatus = new JLabel(imgQuestion);
		
		// Resets the static outcome so a result left by an earlier dialog is not read as this
		// one's.
		setDialogState(BUSY);

		initCategories();
		initLayout();
		updateStatus(lblLicenseStatus, STATUS_UNKNOWN);
		updateStatus(lblLimitsStatus, STATUS_UNKNOWN);
		updateStatus(lblDevicesStatus, STATUS_UNKNOWN);
		updateStatus(lblSummaryStatus, STATUS_UNKNOWN);
	
		// pack lays the window out at the preferred size set in initLayout.
		pack();
	}
	
	/**
	 * Marks a first install. goToNextStep then skips the limit and device steps, and the license
	 * type is set to 1, the same value setInitialLicense stores.
	 */
	public void setIsBrandNewInstall() {
		licenseInfo.setLicenseType(1);
		licenseInfo.setBrandNewInstall(true);
	}
	
	/**
	 * Each of these setters only stores a license type number in licenseInfo; the meaning of the
	 * number is left to LicenseFormInfo and the request form.
	 */
	public void setInitialLicense() {
		licenseInfo.setLicenseType(1);
	}

	public void setUpgradingFromV4() {
		licenseInfo.setLicenseType(2);
	}

	public void setUpgradingTier() {
		licenseInfo.setLicenseType(3);
	}
	
	/**
	 * Groups category numbers under localized message suffixes for per-site, per credential holder
	 * and per lift limits. The numbers are the same keys used by getSystemCheckName, for example 7
	 * for credential holders per site and 33 for floors per lift.
	 */
	private void initCategories() {

		List<Integer> listSiteLimits = new ArrayList<Integer>();
		listSiteLimits.add(7);
		listSiteLimits.add(8);
		listSiteLimits.add(9);
		listSiteLimits.add(10);
		listSiteLimits.add(11);
		listSiteLimits.add(12);
		listSiteLimits.add(13);
		listSiteLimits.add(14);
		listSiteLimits.add(15);
		listSiteLimits.add(16);
		listSiteLimits.add(17);
		listSiteLimits.add(18);
		listSiteLimits.add(1000);
		listSiteLimits.add(31);
		mapCategoryMsg.put(handler.getLocalizedText("per site limit."), listSiteLimits);

		List<Integer> listPersonLimits = new ArrayList<Integer>();
		listPersonLimits.add(19);
		listPersonLimits.add(20);
		listPersonLimits.add(32);
		mapCategoryMsg.put(handler.getLocalizedText("per credential holder limit."), listPersonLimits);

		List<Integer> listLiftLimits = new ArrayList<Integer>();
		listLiftLimits.add(33);
		listLiftLimits.add(34);
		mapCategoryMsg.put(handler.getLocalizedText("per lift limit."), listLiftLimits);
	}
	
	/**
	 * Applies localized text to the buttons and step labels, configures the modal dialog, and
	 * places the steps column on the west and the detail pages in the center.
	 */
	private void initLayout() {
		btnExit.setText(handler.getLocalizedText("Exit")); 
		btnNext.setText(handler.getLocalizedText("Next")); 
		btnUpgrade.setText(handler.getLocalizedText("Upgrade")); 
		btnRequestLicense.setText(handler.getLocalizedText("Request License"));
		lblStepLicense.setText("1. " + handler.getLocalizedText("Has a valid license"));
		lblStepLimits.setText("2. " + handler.getLocalizedText("Within license limits"));
		lblStepDevices.setText("3. " + handler.getLocalizedText("Devices licensed"));
		lblStepSummary.setText("4. " + handler.getLocalizedText("Summary"));
		lblStepLicenseForm.setText("5. " + handler.getLocalizedText("License Request Form"));
		
		// The window close button does nothing by itself; windowClosing sends it through onExit,
		// so the user must confirm and the outcome is logged.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Modal, so the setVisible(true) in startCheck blocks its caller until the dialog is
		// hidden.
		setModal(true);
		setResizable(false);
		setMinimumSize(SIZE_FRAME_MIN);
		setPreferredSize(SIZE_FRAME);
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
		addWindowListener(this);

		JPanel pnlContent = new JPanel();
		pnlContent.setBackground(Color.RED);
		pnlContent.setLayout(new BorderLayout());
		pnlContent.add(getStepsPanel(), BorderLayout.WEST);
		pnlContent.add(getDetailPanel(), BorderLayout.CENTER);
		
		pnlContent.setBackground(Color.decode("#EFEFEF"));
		add(pnlContent);
	}
	
	/**
	 * Builds the left column: a heading, one label per step with its status icon, the license name
	 * line, and the Next and Exit buttons, all wrapped in a scroll pane.
	 */
	private JScrollPane getStepsPanel() {

		JLabel lblHeading = getHeadingLabel(handler.getLocalizedText("License Checks:"));
		
		// A tier value of 1 shows Demo Mode, matching the test in initLicensePage; any other value
		// shows the bundle name of the license.
		lblStepLicenseInfo.setText(
				SystemLicenses.getSoftwareTierUnlocked() != 1
					? SystemLicenses.getBundleName()
					: "(Demo Mode)");

		GUITools.themeAsLabel(lblHeading, Color.WHITE, Color.DARK_GRAY);
		GUITools.themeAsLabel(lblStepLicense, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepLicenseInfo, Color.WHITE, Color.BLACK);
		GUITools.themeAsLabel(lblStepLimits, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepDevices, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepLicenseForm, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepSummary, Color.WHITE, Color.GRAY);

		// The dialog handles every button itself; actionPerformed tells them apart by event
		// source.
		btnExit.addActionListener(this);
		GUITools.themedAsButton(btnExit, Color.DARK_GRAY, Color.WHITE);

		btnNext.addActionListener(this);
		GUITools.themedAsButton(btnNext, UtilsRichGlobalResources.getPrimaryThemeColour(), Color.WHITE);
		
		btnUpgrade.addActionListener(this);
		GUITools.themedAsButton(btnUpgrade, UtilsRichGlobalResources.getPrimaryThemeColour(), Color.WHITE);

		btnRequestLicense.addActionListener(this);
		GUITools.themedAsButton(btnRequestLicense, UtilsRichGlobalResources.getPrimaryThemeColour(), Color.WHITE);
		
		// The upgrade and request buttons are only shown on the summary page
		btnUpgrade.setVisible(false);
		btnRequestLicense.setVisible(false);
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		pnlButtons.setLayout(new GridBagLayout());
		pnlButtons.add(btnNext, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(btnExit, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		final int LEFT_PADDING = 15;
		final int RIGHT_PADDING = 15;
		
		JPanel pnlSteps = new JPanel();
		pnlSteps.setOpaque(false);
		pnlSteps.setBackground(Color.decode("#EFEFEF"));
		pnlSteps.setLayout(new GridBagLayout());
		// The heading spans four columns; each step label sits in column 0 with its status icon in
		// column 1 of the same row.
		pnlSteps.add(lblHeading, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5, RIGHT_PADDING), 0, 0));

		pnlSteps.add(lblStepLicense, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5, 5), 0, 0));
		pnlSteps.add(lblLicenseStatus, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, RIGHT_PADDING), 0, 0));

		// The license name sits under step 1 with a deeper left inset, so it reads as a sub-line
		// of that step.
		pnlSteps.add(lblStepLicenseInfo, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 5, RIGHT_PADDING), 0, 0));

		pnlSteps.add(lblStepLimits, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5, 5), 0, 0));
		pnlSteps.add(lblLimitsStatus, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, RIGHT_PADDING), 0, 0));
		
		pnlSteps.add(lblStepDevices, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5, 5), 0, 0));
		pnlSteps.add(lblDevicesStatus, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, RIGHT_PADDING), 0, 0));
		
		pnlSteps.add(lblStepSummary, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5, 5), 0, 0));
		pnlSteps.add(lblSummaryStatus, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, RIGHT_PADDING), 0, 0));
		
		pnlSteps.add(lblStepLicenseForm, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, LEFT_PADDING, 5, 5), 0, 0));
		
		pnlSteps.add(pnlButtons, new GridBagConstraints(0, 7, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, LEFT_PADDING, 5, RIGHT_PADDING), 0, 0));
		pnlSteps.add(new JLabel(""), new GridBagConstraints(0, 7, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 15, 5), 0, 0));

		JScrollPane scroll = new JScrollPane();
		scroll.setOpaque(false);
		scroll.setViewportView(pnlSteps);
		scroll.getViewport().setOpaque(false);
		// Makes one scroll unit 16 pixels, so the mouse wheel moves the column at a usable speed.
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		return scroll;
	}

	/**
	 * Adds all five pages to one container and hides all but pnlLicense, so the license step is
	 * the first visible page; goToNextStep later switches pages through resetDetailContentPages.
	 */
	private JScrollPane getDetailPanel() {

		pnlDetailContent.setOpaque(true);
		pnlDetailContent.add(pnlLicense);
		// getStatusPanel also builds every limit-check row and registers it in mapCategories, so
		// the rows exist before testLimits updates them.
		pnlDetailContent.add(getStatusPanel());
		pnlDetailContent.add(getDevicePanel());
		pnlDetailContent.add(pageLicenseForm);
		pnlDetailContent.add(pnlSummary);
		
		pnlStatus.setVisible(false);
		pnlDevices.setVisible(false);
		pageLicenseForm.setVisible(false);
		pnlSummary.setVisible(false);

		JScrollPane scroll = new JScrollPane();
		scroll.setOpaque(false);
		scroll.setViewportView(pnlDetailContent);
		scroll.getViewport().setOpaque(false);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		return scroll;
	}
	
	/**
	 * Passes the system product and bundle name to licenseInfo. It runs on the license step and,
	 * for brand new installs, again before the limits step is skipped.
	 */
	private void initCurrentTier() {
		licenseInfo.initCurrentTier(
				UtilsServerSession.getSystemProduct(),
				SystemLicenses.getBundleName());
	}
	
	/**
	 * Records the machine's host address and CPU key in licenseInfo. It then either accepts the
	 * license and moves straight on, or builds the warning page and waits for the user.
	 */
	private void initLicensePage() {

		licenseInfo.setMachineId(UtilsServerSession.getHostAddress());
		licenseInfo.setMachineUuid(UtilsServerSession.getCpuKey());
		
		if(SystemLicenses.getSoftwareTierUnlocked() != 1) {
			updateStatus(lblLicenseStatus, STATUS_OK);
			// This recursion into goToNextStep means that, with a valid license, the limits step
			// starts before this call returns, and the license page is never shown.
			goToNextStep(true);	// Automatically proceed if a valid license was found
		} else {
			
			// Display option to continue with demo mode or exit
			updateStatus(lblLicenseStatus, STATUS_WARN);
			// The step icon is a warning rather than a failure, so the user can still continue in
			// demo mode.
			hasLicenseFailure = true;
			
			JTextPane editor = new JTextPane();
			editor.setEditable(false);
			editor.setFocusable(false);
			editor.setOpaque(false);
			editor.setContentType("text/html");
			editor.setAutoscrolls(true);
			editor.setMinimumSize(SIZE_EDITOR_LICENSE);

			// Build text for message box
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append(handler.getLocalizedTextParams(
					"This software version is looking for a {0}license.conf{1} file which was not found.{2}", "<b>", "</b>", "<br><br>"));
			sb.append(handler.getLocalizedTextParams(
					"Without a valid license, the system will run in {0}Demo Mode{1} with minimal system limits.{2}", "<b>", "</b>", "<br>"));
			// The downgrade notice and the Next/Exit guidance only apply to an upgrade run, so
			// standalone mode leaves them out.
			if (!isStandalone) {
				sb.append(handler.getLocalizedTextParams(
						"If you proceed with the upgrade, you cannot downgrade later.{0}", "<br><br>"));
				sb.append(handler.getLocalizedTextParams(
						"Click {0}Next{1} to continue or {0}Exit{1} to abort the upgrade.", "<b>", "</b>"));
			}
			sb.append("</html>");
			editor.setText(sb.toString());

			JLabel lblHeadingStatus = new JLabel(imgWarn);
			JLabel lblHeading = getHeadingLabel(handler.getLocalizedTextParams("{0}Warning!{1}", "<html><b>",  "</b></html>"));

			JPanel pnlHeading = new JPanel();
			pnlHeading.setLayout(new GridBagLayout());
			pnlHeading.add(lblHeadingStatus, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
			pnlHeading.add(lblHeading, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

			pnlLicense.setOpaque(false);
			pnlLicense.setLayout(new BorderLayout());
			pnlLicense.add(pnlHeading, BorderLayout.NORTH);
			pnlLicense.add(editor, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Builds the summary page from the failure flags and device counts set by the earlier steps,
	 * and decides which buttons the user may press.
	 */
	private void initSummaryPanel() {

		JLabel lblHeadingStatus = null;
		JLabel lblHeading = getHeadingLabel(handler.getLocalizedTextParams("{0}Summary{1}", "<html><b>", "</b></html>"));

		JTextPane editor = new JTextPane();
		editor.setEditable(false);
		editor.setFocusable(false);
		editor.setOpaque(false);
		editor.setContentType("text/html");
		editor.setAutoscrolls(true);
		editor.setMinimumSize(SIZE_EDITOR_LICENSE);

		// Next is hidden for good here; the only ways on are Upgrade, Request License or Exit.
		btnExit.setVisible(true);
		btnNext.setVisible(false);
		btnRequestLicense.setVisible(true);	
		btnUpgrade.setVisible(true);

		// Build text for message box
		String licenseState = hasLicenseFailure
				? "<b>" + handler.getLocalizedText("Not found!") + "</b>"
				: handler.getLocalizedText("Found");
		String limitsState = hasLimitFailure
				? "<b>" + handler.getLocalizedText("Limits exceeded!") + "</b>"
				: handler.getLocalizedText("Acceptable");
		String devicesState = countUnlicensedDevices > 0
				? "<b>" + handler.getLocalizedTextParams("{0} Unlicensed", countUnlicensedDevices) + "</b>"
				: handler.getLocalizedText("Licensed");

		// The result lines come from the flags and the counter; for example, with 3 unlicensed
		// devices the third check reads "3 Unlicensed" in bold, and with none it reads "Licensed".
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");

		sb.append("<br>");
		sb.append("<b>" + handler.getLocalizedText("Results of pre-upgrade checks:") + "</b>");
		sb.append("<br>");
		sb.append(handler.getLocalizedTextParams("1. Check for valid license - {0}", licenseState));
		sb.append("<br>");
		sb.append(handler.getLocalizedTextParams("2. Check system limits - {0}", limitsState));
		sb.append("<br>");
		sb.append(handler.getLocalizedTextParams("3. Check device licenses - {0}", devicesState));
		sb.append("<br><br>");

		// Detail sections follow in a fixed order, one for each kind of problem found.
		if (hasLicenseFailure) {
			lblHeadingStatus = new JLabel(imgWarn);
			sb.append("<b>" + handler.getLocalizedText("Software License") + ":</b>");
			sb.append("<br>");
			sb.append(handler.getLocalizedText("A valid software license was not found."));
			sb.append("<br>");
			sb.append(handler.getLocalizedTextParams("As a result, the system will run in {0}Demo Mode{1} with minimal system limits.", "<b>", "</b>"));
			sb.append("<br><br>");
		}

		if (hasLimitFailure) {
			sb.append("<b>" + handler.getLocalizedText("System Limits") + ":</b>");
			sb.append("<br>");
			// The trailing parameter is filled with an empty string, so the message ends with its
			// own text.
			sb.append(handler.getLocalizedTextParams(
					"The limits in the database exceed limits of the license being applied.{0}",
					""));
			sb.append("<br><br>");
		}

		if (countUnlicensedDevices > 0) {
			sb.append("<b>" + handler.getLocalizedText("Device Licenses") + ":</b>");	
			sb.append("<br>");
			sb.append(handler.getLocalizedText("Unlicensed devices detected."));
			sb.append("<br>");
			sb.append(handler.getLocalizedText("We recommend you request a license that includes these devices before you upgrade."));
			sb.append("<br><br>");
		}

		if (countOldAperioIntegration > 0) {
			sb.append("<b>" + handler.getLocalizedText("Deprecated Integrations") + ":</b>");
			sb.append("<br>");
			sb.append(handler.getLocalizedText("Aperio hubs & locks, software integration"));
			sb.append("<br><br>");
		}

		// Only one closing instruction is chosen, by priority: exceeded limits first (error icon,
		// Upgrade hidden), then unlicensed devices, then a missing license (warning icon),
		// otherwise a tick. A missing license plus exceeded limits still shows the error icon and
		// no Upgrade button. Every branch sets lblHeadingStatus, so it is never null when added
		// below.
		if(hasLimitFailure) {
			lblHeadingStatus = new JLabel(imgError);
			btnUpgrade.setVisible(false);
			btnExit.setVisible(true);
			
			sb.append(handler.getLocalizedTextParams(
					"Select {0}Request License{1} to fill in the license request form.",
					"<b>", "</b>"));
			sb.append("<br>");
			sb.append(handler.getLocalizedTextParams(
					"Select {0}Exit{1} to shut down the software.",
					"<b>", "</b>"));
			sb.append("<br><br>");
			
		} else if (countUnlicensedDevices > 0) {
			lblHeadingStatus = new JLabel(imgWarn);
			if (!isStandalone) {
				sb.append(handler.getLocalizedTextParams(
						"Select {0}Upgrade{1} to proceed with the upgrade or {0}Exit{1} to abort and shut down.",
						"<b>", "</b>"));
			}
		} else if (hasLicenseFailure) {
			lblHeadingStatus = new JLabel(imgWarn);
			if (!isStandalone) {
				sb.append(handler.getLocalizedTextParams(
						"Select {0}Upgrade{1} to proceed with the upgrade or {0}Exit{1} to abort and shut down.",
						"<b>", "</b>"));
			}
		} else {
			lblHeadingStatus = new JLabel(imgTick);
			if (!isStandalone) {
				sb.append(handler.getLocalizedTextParams(
						"No issues found. Select {0}Upgrade{1} to proceed with the upgrade.",
						"<b>", "</b>"));
			} else {
				sb.append(handler.getLocalizedTextParams("No issues found.", "<b>", "</b>"));
			}
		}
		
		// Standalone runs never offer Upgrade, whatever the results.
		if(isStandalone) {
			btnUpgrade.setVisible(false);
		}
		
		sb.append("</html>");
		editor.setText(sb.toString());

		JPanel pnlHeading = new JPanel();
		pnlHeading.setLayout(new GridBagLayout());
		pnlHeading.add(lblHeadingStatus, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
		pnlHeading.add(lblHeading, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		pnlButtons.setLayout(new GridBagLayout());
		pnlButtons.setPreferredSize(SIZE_EDITOR_CONFIRM);
		pnlButtons.add(btnRequestLicense, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(btnUpgrade, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		pnlSummary.setOpaque(false);
		pnlSummary.setLayout(new BorderLayout());
		pnlSummary.add(pnlHeading, BorderLayout.NORTH);
		pnlSummary.add(editor, BorderLayout.CENTER);
		pnlSummary.add(pnlButtons, BorderLayout.SOUTH);
	}
	
	/**
	 * Builds the devices page once, at layout time; updateDevicePanel later sets its heading icon
	 * and text.
	 */
	private JPanel getDevicePanel() {

		JLabel lblHeading = getHeadingLabel(handler.getLocalizedTextParams("{0}Unlicensed Devices{1}", "<html><b>", "</b></html>"));

		JPanel pnlHeading = new JPanel();
		pnlHeading.setLayout(new GridBagLayout());
		pnlHeading.add(lblDeviceHeadingStatus, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
		pnlHeading.add(lblHeading, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

		editorDevices.setEditable(false);
		editorDevices.setFocusable(false);
		editorDevices.setOpaque(false);
		editorDevices.setContentType("text/html");
		editorDevices.setAutoscrolls(true);
	
		pnlDevices.setOpaque(false);
		pnlDevices.setLayout(new BorderLayout());
		pnlDevices.add(pnlHeading, BorderLayout.NORTH);
		pnlDevices.add(editorDevices, BorderLayout.CENTER);

		return pnlDevices;
	}

	/**
	 * Runs after the device results have been reported, so the counts are final here. For example,
	 * 2 unlicensed out of 10 gives the warning icon and a notice that 2 out of 10 licenses are
	 * incompatible; 0 gives the tick and "No issues found."
	 */
	private void updateDevicePanel() {
		
		lblDeviceHeadingStatus.setIcon(countUnlicensedDevices > 0 ? imgWarn : imgTick);

		if (countUnlicensedDevices > 0) {
		
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append(handler.getLocalizedTextParams("Please note that {0} out of {1} device licenses are incompatible with this version of software.", countUnlicensedDevices, countTotalDevices));
			sb.append("<br>");
			sb.append(handler.getLocalizedText("We recommend you request a license that includes these devices before you upgrade."));
			sb.append("<br><br>");
			sb.append("</html>");

			editorDevices.setText(sb.toString());
		
		} else {
			
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append(handler.getLocalizedText("No issues found."));
			sb.append("</html>");

			editorDevices.setText(sb.toString());
		}
	}


	/**
	 * Builds one row per checked category under five headings and registers each in mapCategories.
	 * gridY starts at 1 and rises by one for each heading or row, so rows keep their order; a new
	 * check needs a row here before testLimits can report on it.
	 */
	private JPanel getStatusPanel() {
		
		// Busy running tests
		updateStatus(lblLimitsStatus, STATUS_BUSY);
		// removeAll clears any earlier rows, and mapCategories.put replaces earlier entries that
		// have the same category key.
		pnlStatus.removeAll();
		pnlStatus.setOpaque(false);
		pnlStatus.setLayout(new GridBagLayout());

		int gridY = 1;
		
		addStatusHeading(gridY, handler.getLocalizedText("Per System")); 
		gridY++;
		addStatusCategory(gridY, 1, handler.getLocalizedText("Sites")); 
		gridY++;
		addStatusCategory(gridY, 2, handler.getLocalizedText("Credential Holders")); 
		gridY++;
		addStatusCategory(gridY, 3, handler.getLocalizedText("Credentials")); 
		gridY++;
		addStatusCategory(gridY, 4, handler.getLocalizedText("Access Groups")); 
		gridY++;
		addStatusCategory(gridY, 5, handler.getLocalizedText("Controllers")); 
		gridY++;
		addStatusCategory(gridY, 6, handler.getLocalizedText("Doors")); 
		gridY++;
		addStatusCategory(gridY, 29, handler.getLocalizedText("Operators")); 
		gridY++;
		addStatusCategory(gridY, 30, handler.getLocalizedText("Expiry Reasons"));
		gridY++;
		addStatusHeading(gridY, handler.getLocalizedText("Per Site")); 
		gridY++;
		addStatusCategory(gridY, 7, handler.getLocalizedText("Credential Holders")); 
		gridY++;
		addStatusCategory(gridY, 8, handler.getLocalizedText("Credentials")); 
		gridY++;
		addStatusCategory(gridY, 9, handler.getLocalizedText("Access Groups")); 
		gridY++;
		addStatusCategory(gridY, 10, handler.getLocalizedText("Controllers")); 
		gridY++;
		addStatusCategory(gridY, 11, handler.getLocalizedText("Common Zones")); 
		gridY++;
		addStatusCategory(gridY, 12, handler.getLocalizedText("Zones"));
		gridY++;
		addStatusCategory(gridY, 13, handler.getLocalizedText("Doors")); 
		gridY++;
		addStatusCategory(gridY, 14, handler.getLocalizedText("Time Triggered Actions"));
		gridY++;
		addStatusCategory(gridY, 15, handler.getLocalizedText("Holidays")); 
		gridY++;
		addStatusCategory(gridY, 16, handler.getLocalizedText("Access Time Patterns")); 
		gridY++;
		addStatusCategory(gridY, 17, handler.getLocalizedText("Device Time Patterns"));
		gridY++;
		addStatusCategory(gridY, 18, handler.getLocalizedText("Lifts"));
		gridY++;
		addStatusCategory(gridY, 1000, handler.getLocalizedText("Long Messages"));
		gridY++;

		addStatusHeading(gridY, handler.getLocalizedText("Per Credential Holder"));
		gridY++;
		addStatusCategory(gridY, 19, handler.getLocalizedText("Credentials")); 
		gridY++;
		addStatusCategory(gridY, 20, handler.getLocalizedText("Access Groups"));
		gridY++;
		addStatusCategory(gridY, 32, handler.getLocalizedText("Expiry Reasons"));
		gridY++;

		addStatusHeading(gridY, handler.getLocalizedText("Per Lift"));
		gridY++;
		addStatusCategory(gridY, 33, handler.getLocalizedText("Floors"));
		gridY++;
		addStatusCategory(gridY, 34, handler.getLocalizedText("I/O Devices"));
		gridY++;

		// Categories 37 and 22 are feature checks, handled by checkCountInDbVsLicenseFeature
		// rather than by a numeric limit.
		addStatusHeading(gridY, handler.getLocalizedText("Features")); 
		gridY++;
		addStatusCategory(gridY, 37, handler.getLocalizedText("HID Mobile Access"));
		gridY++;
		addStatusCategory(gridY, 22, handler.getLocalizedText("Expiry Reasons"));
		gridY++;

		pnlStatus.revalidate();
		return pnlStatus;
	}

	/**
	 * The heading spans all three row columns and has a larger top inset to separate the groups.
	 */
	private void addStatusHeading(int gridY, String text) {
		pnlStatus.add(getHeadingLabel(text), new GridBagConstraints(0, gridY, 3, 1, 1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
		pnlStatus.revalidate();
	}

	/**
	 * Creates a row with a progress label, a button and a detail label in columns 0 to 2, and
	 * registers it by category. The row's button reports to actionPerformed, which acts only on
	 * the four wizard buttons.
	 */
	private void addStatusCategory(int gridY, int category, String text) {
		CheckItem item = new CheckItem(category, text, imgQuestion);
		item.addActionListener(this);
		mapCategories.put(category, item);
		pnlStatus.add(item.getLblProgress(), new GridBagConstraints(0, gridY, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));		
		pnlStatus.add(item.getBtn(), new GridBagConstraints(1, gridY, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 0), 0, 0));
		pnlStatus.add(item.getLblDetail(), new GridBagConstraints(2, gridY, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
		pnlStatus.revalidate();
	}

	/**
	 * Any failure recorded through a category row sets hasLimitFailure, which is how both limit
	 * and feature checks reach the summary and the log.
	 */
	public void updateStatus(int category, int status) {
		JLabel lblProgress = mapCategories.get(category).getLblProgress();
		if(status == STATUS_FAIL) {
			hasLimitFailure = true;
		}
		updateStatus(lblProgress, status);
	}

	public void updateStatus(int category, int status, String detail) {
		JLabel lblProgress = mapCategories.get(category).getLblProgress();
		JLabel lblDetail = mapCategories.get(category).getLblDetail();
		if(status == STATUS_FAIL) {
			hasLimitFailure = true;
		}
		// A null detail keeps the existing text; failing checks pass text such as " (Found=60;
		// Limit=50)".
		if(detail != null) {
			lblDetail.setText(detail);
		}
		updateStatus(lblProgress, status);
	}

	/**
	 * Maps a status code to an icon and a colour on any label, used for step labels and check rows
	 * alike.
	 */
	public void updateStatus(JLabel theLabel, int status) {
		if(status == STATUS_BUSY) {
			theLabel.setIcon(imgBusy);
			theLabel.setForeground(Color.BLUE);
		} else if(status == STATUS_FAIL) {
			theLabel.setIcon(imgError);
			theLabel.setForeground(Color.RED);
		} else if(status == STATUS_OK) {
			theLabel.setIcon(imgTick);
			theLabel.setForeground(Color.GREEN);
		} else if(status == STATUS_WARN) {
			theLabel.setIcon(imgWarn);
			theLabel.setForeground(Color.ORANGE);
		} else if(status == STATUS_INFO) {
			theLabel.setIcon(imgInfo);
			theLabel.setForeground(Color.BLUE);
		} else {
			theLabel.setIcon(imgQuestion);
			theLabel.setForeground(Color.BLUE);
		}
	}
	
	private JLabel getHeadingLabel(String text) {
		JLabel heading = new JLabel(text);
		heading.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 12));
		return heading;
	}
	
	/**
	 * Standalone runs end the JVM with status 0. Otherwise, hiding the modal dialog returns
	 * control to the caller of startCheck, which can then read getDialogState.
	 */
	private void exitPreUpgradeCheck() {
		if(isStandalone) {
			System.exit(0);
		} else {
			setVisible(false);
		}
	}
	
	/**
	 * Writes the check results to the server log in English, at error level when limits were
	 * exceeded. A second message then describes the chosen path: abort when isConfirmed is false,
	 * continue otherwise.
	 */
	private void logOptionChosen(boolean isConfirmed) {
		
		StringBuilder sbMsg = new StringBuilder();
		sbMsg.append("Software Upgrade Notice!");
		sbMsg.append("\n\t");
		sbMsg.append("Results of pre-upgrade checks:");
		sbMsg.append("\n\t");
		sbMsg.append("1. Check for valid license - ");
		sbMsg.append(hasLicenseFailure
				? "Not found!"
				: "Found");
		sbMsg.append("\n\t");
		sbMsg.append("2. Check system limits - ");
		sbMsg.append(hasLimitFailure
				? "Limits exceeded!"
				: "Acceptable");
		sbMsg.append("\n\t"); 
		sbMsg.append("3. Check device licenses - ");
		sbMsg.append(countUnlicensedDevices > 0
				? (countUnlicensedDevices + " Unlicensed")
				: "Licensed");
		
		if(hasLimitFailure) {
			logger.error(sbMsg.toString());
		} else {
			logger.info(sbMsg.toString());
		}
		
		// Abort path, reached from onExit before the dialog hides or the JVM ends.
		if(!isConfirmed) {
			StringBuilder sbWarnShutdown = new StringBuilder();
			sbWarnShutdown.append("Software Upgrade Notice!");
			if(hasLicenseFailure) {
				sbWarnShutdown.append("\n\n\tWarning! A valid license was not found.");
				sbWarnShutdown.append("\n\tAs such, the system will run in Demo Mode with minimal system limits supported.");
			}
			if(hasLimitFailure) {
				sbWarnShutdown.append("\n\n\tWarning! Limits used by your system exceed those allowed by your license.");
				if (!isStandalone) {
					sbWarnShutdown.append("\n\tNote, as you have chosen to cancel the upgrade, you can continue to use this database with ");
					sbWarnShutdown.append("your previous software version.");
				}
			}
			if (!isStandalone) {
				sbWarnShutdown.append("\n\n\tYou have chosen to abort the upgrade.");
			}
			sbWarnShutdown.append("\n\tThe software will now shutdown.");
			// The builder is passed as an object, so the logger renders it through its string
			// form.
			logger.info(sbWarnShutdown);
		} else {
			StringBuilder sbWarn = new StringBuilder();
			sbWarn.append("Software Upgrade Notice!");
			if(hasLicenseFailure) {
				sbWarn.append("\n\tWarning! A valid license was not found.");
				sbWarn.append("\n\tAs such, the system will run in Demo Mode with minimal system limits supported.");
				sbWarn.append("\n\tDowngrading the software to an earlier version is not possible.");
				if (!isStandalone) {
					sbWarn.append("\n\tAs you have chosen to continue with the upgrade anyway, it will begin shortly.");
				}
				logger.warn(sbWarn.toString());
			} else {
				sbWarn.append("\n\tNo license or limit issues were found during the pre-upgrade checks.");
				if (!isStandalone) {
					sbWarn.append("\n\tYour system upgrade will begin shortly.");
				}
				logger.info(sbWarn.toString());
			}
		}
	}
	
	/**
	 * Hides every detail page, shows the requested one and highlights its step label in the theme
	 * colour, leaving the other step labels grey.
	 */
	private void resetDetailContentPages(JPanel pnlToShow, JLabel lblStep) {
		// Set the correct panel to visible
		pnlStatus.setVisible(false);
		pnlDevices.setVisible(false);
		pageLicenseForm.setVisible(false);
		pnlLicense.setVisible(false);
		pnlSummary.setVisible(false);
		pnlToShow.setVisible(true);
		
		// Make all steps grey
		GUITools.themeAsLabel(lblStepLicense, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepLimits, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepDevices, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepLicenseForm, Color.WHITE, Color.GRAY);
		GUITools.themeAsLabel(lblStepSummary, Color.WHITE, Color.GRAY);
		
		// Highlight the current step label in the theme colour
		GUITools.themeAsLabel(lblStep, Color.WHITE, UtilsRichGlobalResources.getPrimaryThemeColour());
	}
	
	/**
	 * Repaints and revalidates so the visibility changes show up in the scroll pane.
	 */
	private void repaintDetailContent() {
		pnlDetailContent.repaint();
		pnlDetailContent.revalidate();
	}
	
	/**
	 * Advances step when moveToNext is true, then does the work for the step now current. For a
	 * brand new install with a license, start → license OK → step 1 skipped after clearing files
	 * and confirming the machine → step 2 skipped → summary. Otherwise, the limit and device steps
	 * stay on screen until Next is pressed.
	 */
	private void goToNextStep(boolean moveToNext) {
		if(moveToNext) {
			step++;
		}
		// On a brand new install no limit check runs, but the report files are still cleared, the
		// tier set and the machine confirmed before moving on.
		if(step == STEP_LIMITS
				&& licenseInfo.isBrandNewInstall()) {
			
			// Brand new installs skip the limits checks
			licenseInfo.deleteExistingFiles();
			
			initCurrentTier();
			checkMachineIsValid();
			goToNextStep(true);
			
			return;
		} else if(step == STEP_DEVICES
				&& licenseInfo.isBrandNewInstall()) {

			// Brand new installs skip the device checks
			goToNextStep(true);
			
			return;
		} else if(step == STEP_LICENSE) {
			// Check the license file
			initCurrentTier();
			resetDetailContentPages(pnlLicense, lblStepLicense);
			initLicensePage();
			repaintDetailContent();
		} else if(step == STEP_LIMITS) {
			// Run the tests
			checkMachineIsValid();
			resetDetailContentPages(pnlStatus, lblStepLimits);
			repaintDetailContent();
			// Report and XML errors from testLimits are printed, and the wizard stays on this
			// step.
			try {
				testLimits();
			} catch (JAXBException | IOException e) {
				e.printStackTrace();
			}
		} else if(step == STEP_DEVICES) {
			// Run tests on biometric devices
			checkDisabledDevices();
			resetDetailContentPages(pnlDevices, lblStepDevices);
			repaintDetailContent();
			try {
				testDevicesLicensed();
			} catch (JAXBException | IOException | SAXException e) {
				e.printStackTrace();
			}
		} else if(step == STEP_SUMMARY) {
			// Display option to upgrade or exit
			btnNext.setVisible(false);
			resetDetailContentPages(pnlSummary, lblStepSummary);
			initSummaryPanel();
			repaintDetailContent();
		} else if(step == STEP_LICENSE_FORM) {
			// Display form to request a new license
			btnUpgrade.setVisible(false);
			btnNext.setVisible(false);
			btnRequestLicense.setVisible(false);
			// The form gets the shared licenseInfo and the controller type, which is 1 when any
			// site's lowest controller is 150.
			pageLicenseForm.init(this, licenseInfo, getControllerTypeForLimits());
			resetDetailContentPages(pageLicenseForm, lblStepLicenseForm);
			repaintDetailContent();
		}
	}
	
	/**
	 * Assume the software is running in APC mode unless it can be explicitly proven
	 * otherwise - return 1 for AC mode (any site whose lowest controller is 150), otherwise 0
	 */
	private int getControllerTypeForLimits() {
		// Example: the sites {2→164, 3→150} return 1; an empty map, as on a brand new install
		// where testLimits never ran, returns 0.
		int controllerTypeToCheck = 0;
		if(mapSiteToLowestController != null
				&& !mapSiteToLowestController.isEmpty())
		{
			for (Map.Entry<Integer, Integer> entry : mapSiteToLowestController.entrySet()) {
				if(entry != null
						&& entry.getValue() == 150)
				{
					controllerTypeToCheck = 1;
					break;
				}
			}
		}
		return controllerTypeToCheck;
	}

	/**
	 * Asks only when there is no bundle name. OK continues; Cancel returns
	 * JOptionPane.CANCEL_OPTION (2) and ends the JVM; closing the prompt returns CLOSED_OPTION and
	 * also continues.
	 */
	private void checkMachineIsValid() {
		if(SystemLicenses.getBundleName() == null) {
			// Demo mode so machine identity is still TBC
			StringBuilder sb = new StringBuilder();
			sb.append("Warning!");
			sb.append("\n");
			sb.append("If you continue the software license request will be registered against this machine.");
			sb.append("\n");
			sb.append("Do you wish to continue?");

			int option = JOptionPane.showConfirmDialog(
					UtilDlgUpgradeCheck.this,
					sb.toString(),
					"Machine to license",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if(option == 2) {
				System.exit(0);
			}
		}
	}
	
	/**
	 * Asks only when BIO_ADDRESS has disabled rows. YES (0) sets the exclusion flag; NO or closing
	 * the prompt keeps all devices in the check.
	 */
	private void checkDisabledDevices() {
		final int countDisabledBio = handler.performCountQuery("SELECT COUNT(*) AS TOTAL_COUNT FROM BIO_ADDRESS WHERE BA_ENABLED = 0");
		if(countDisabledBio > 0) {
			final int countTotalBio = handler.performCountQuery("SELECT COUNT(*) AS TOTAL_COUNT FROM BIO_ADDRESS");
			
			StringBuilder sb = new StringBuilder();
			sb.append("Found " + countDisabledBio + " disabled 3rd party devices. (Total devices = " + countTotalBio + ")");
			sb.append("\n\n");
			sb.append("Do you wish to exclude disabled devices from the licensing checks?");
			
			int option = JOptionPane.showConfirmDialog(
					UtilDlgUpgradeCheck.this,
					sb.toString(),
					"Disabled Devices",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if(option == 0) {
				licenseInfo.setExcludeDisabledDevices();
			}
		}
	}
	
	/**
	 * Runs a single count query through the handler; it is used for the deprecated integration
	 * count.
	 */
	private int checkIntegrationsInUse(String query)
	{	
		int count = handler.performCountQuery(query);
		return count;
	}
	
	/**
	 * Checks the database usage against each license limit and licensed feature,
	 * and writes the results to the system limit report.
	 */
	public void testLimits() throws IOException, JAXBException {
		// Each call appends sections to the shared file manager, so this guard also keeps the
		// report from getting duplicate sections.
		if(hasRunTests) {
			return;
		}
		// The buttons stay disabled while the queries run and are re-enabled at the end of this
		// method.
		btnUpgrade.setEnabled(false);
		btnNext.setEnabled(false);
		btnRequestLicense.setEnabled(false);
		hasRunTests = true;

		updateStatus(lblLimitsStatus, STATUS_BUSY);
		// Clears earlier output before the system limit report starts.
		licenseInfo.deleteExistingFiles();
		licenseInfo.getFileManager().addExportFileName(FileManager.PDF, "SystemLimitReport");
		licenseInfo.getFileManager().setMainHeadingFontColor(UtilsRichGlobalResources.getPrimaryThemeColour(), FileManager.PDF);

		licenseInfo.getFileManager().addMainHeading("Licensed for:", FileManager.APPLY_TO_ALL);
		licenseInfo.getFileManager().addSubHeading1("Machine:", FileManager.APPLY_TO_ALL);
		licenseInfo.getFileManager().addParagraph(0F, UtilsServerSession.getHostAddress(), FileManager.APPLY_TO_ALL);
		
		// Identity fields of the exceeded-limits record, which also collects each limit and
		// feature failure below.
		licenseInfo.getLimitsExceeded().setMachine(licenseInfo.getMachineId());
		licenseInfo.getLimitsExceeded().setKey(licenseInfo.getMachineUuid());
		licenseInfo.getLimitsExceeded().setWsUk(SystemLicenses.getWsUserId());
		licenseInfo.getLimitsExceeded().setWssp(String.valueOf(UtilsServerSession.getSystemProduct()));
		
		licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		licenseInfo.getFileManager().addSubHeading1("License detected:", FileManager.APPLY_TO_ALL);
		licenseInfo.getFileManager().addParagraph(0F, SystemTiers.getTierName(), FileManager.APPLY_TO_ALL);
		
		licenseInfo.getLimitsExceeded().setLicense(SystemTiers.getTierName());

		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
		licenseInfo.getFileManager().addMainHeading("Lowest controller per site:", FileManager.APPLY_TO_ALL);
		// Must run before the per-site and per-person checks, which read mapSiteToLowestController
		// to choose between the 164 and 150 limits.
		initLowestControllerPerSite();
		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
		licenseInfo.getFileManager().addMainHeading("Per System:", FileManager.APPLY_TO_ALL);
		// Each per-system check compares one total with one limit; the queries leave SITE_ID 1 and
		// USER_LOGIN_ID values up to 5 out of their counts.
		checkCountInDbVsLicenseLimit(
				1,
				SystemLimits.getSitesPerSystem(),
				"SELECT COUNT(*) FROM SITE WHERE SITE_ID > 1");		
		checkCountInDbVsLicenseLimit(
				2,
				SystemLimits.getTagholdersPerSystemCurrent(),
				"SELECT COUNT(*) FROM MASTER WHERE MST_CURRENT = 1");
		checkCountInDbVsLicenseLimit(
				3,
				SystemLimits.getTagsPerSystem(),
				"SELECT COUNT(*) FROM TAG");
		checkCountInDbVsLicenseLimit(
				4,
				SystemLimits.getAccessGroupsPerSystem(),
				"SELECT COUNT(*) FROM ACCESS_GROUP");
		checkCountInDbVsLicenseLimit(
				5,
				SystemLimits.getControllersPerSystem(),
				"SELECT COUNT(*) FROM CONTROLLER");
		checkCountInDbVsLicenseLimit(
				6,
				SystemLimits.getDoorsPerSystem(),
				"SELECT COUNT(*) FROM LOCATION");
		checkCountInDbVsLicenseLimit(
				29,
				SystemLimits.getOperatorsPerSystem(),
				"SELECT COUNT(*) FROM USER_LOGIN WHERE USER_LOGIN_ID > 5");
		checkCountInDbVsLicenseLimit(
				30,
				SystemLimits.getExpiryReasonsPerSystem(),
				"SELECT COUNT(*) FROM EXPIRY_REASON");
		
		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
		licenseInfo.getFileManager().addMainHeading("Per Site:", FileManager.APPLY_TO_ALL);
		// Per-site, per-person and per-lift checks receive the limit for controller type 164 first
		// and for 150 second; checks with only one limit pass the same value twice.
		checkCredentialHoldersPerSite(
				7,
				SystemLimits.getTagholdersPerSiteCurrent(164),
				SystemLimits.getTagholdersPerSiteCurrent(150));
		checkCredentialsPerSite(
				8,
				SystemLimits.getTagsPerSite(164),
				SystemLimits.getTagsPerSite(150));
		checkAccessGroupsPerSite(
				9,
				SystemLimits.getAccessGroupsPerSite(164),
				SystemLimits.getAccessGroupsPerSite(150));
		checkControllersPerSite(
				10,
				SystemLimits.getControllersPerSite(),
				SystemLimits.getControllersPerSite());
		checkCommonZonesPerSite(
				11,
				SystemLimits.getCommonZonesPerSite(),
				SystemLimits.getCommonZonesPerSite());
		checkZonesPerSite(
				12,
				SystemLimits.getZonesPerSite(),
				SystemLimits.getZonesPerSite());
		checkDoorsPerSite(
				13,
				SystemLimits.getDoorsPerSite(),
				SystemLimits.getDoorsPerSite());
		checkTimeTriggeredActionsPerSite(
				14,
				SystemLimits.getTimeTriggeredActionsPerSite(),
				SystemLimits.getTimeTriggeredActionsPerSite());
		checkHolidaysSite(
				15,
				SystemLimits.getHolidaysPerSite(),
				SystemLimits.getHolidaysPerSite());
		checkAccessTimePatternsPerSite(
				16,
				SystemLimits.getAccessTimePatternsPerSite(),
				SystemLimits.getAccessTimePatternsPerSite());
		checkDeviceTimePatternsPerSite(
				17,
				SystemLimits.getDeviceTimePatternsPerSite(),
				SystemLimits.getDeviceTimePatternsPerSite());
		checkLiftsPerSite(
				18,
				SystemLimits.getLiftsPerSite(),
				SystemLimits.getLiftsPerSite());
		checkMessagesPerSite(
				1000,
				SystemLimits.getLongMessagesPerSite(),
				SystemLimits.getLongMessagesPerSite());
		
		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
		licenseInfo.getFileManager().addMainHeading("Per Credential Holder:", FileManager.APPLY_TO_ALL);
		checkCredentialsPerCredentialHolder(
				19,
				SystemLimits.getTagsPerTagholder(164),
				SystemLimits.getTagsPerTagholder(150));
		checkAccessGroupsPerCredentialHolder(
				20,
				SystemLimits.getAccessGroupsPerTagholder(164),
				SystemLimits.getAccessGroupsPerTagholder(150));
		checkExpiryReasonsPerCredentialHolder(
				32,
				SystemLimits.getExpiryReasonsPerPerson(),
				SystemLimits.getExpiryReasonsPerPerson());
		
		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
		licenseInfo.getFileManager().addMainHeading("Per Lift:", FileManager.APPLY_TO_ALL);
		checkFloorsPerLift(
				33,
				SystemLimits.getFloorsPerLift(),
				SystemLimits.getFloorsPerLift());
		checkIOPerLift(
				34,
				SystemLimits.getIoPerLift(),
				SystemLimits.getIoPerLift());		
		
		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
		licenseInfo.getFileManager().addMainHeading("Features:", FileManager.APPLY_TO_ALL);

		final String queryMaCredentials = "SELECT COUNT(*) FROM TAG WHERE TAG_MOBILE_ACCESS_IDENTIFIER IS NOT NULL AND TAG_MOBILE_ACCESS_IDENTIFIER != ''";
		// A feature check fails when its count is above zero and the license lacks the attribute
		// whose number equals the category.
		checkCountInDbVsLicenseFeature(
				37,
				"SELECT COUNT(*) FROM TAG WHERE TAG_MOBILE_ACCESS_IDENTIFIER IS NOT NULL AND TAG_MOBILE_ACCESS_IDENTIFIER != ''");
		
		checkCountInDbVsLicenseFeature(
				22,
				"SELECT COUNT(*) FROM EXPIRY_REASON");
		
		// The step icon follows hasLimitFailure, which any failed row above has already set.
		updateStatus(lblLimitsStatus, hasLimitFailure
				? STATUS_FAIL
				: STATUS_OK);
		
		System.out.println("");
		
		btnUpgrade.setEnabled(true);
		btnNext.setEnabled(true);
		btnRequestLicense.setEnabled(true);
	}
	
	/**
	 * Checks the biometric devices against their licenses and writes the results
	 * to the device license report.
	 */
	private void testDevicesLicensed() throws IOException, JAXBException, SAXException {
		// Returns at once after the first run, like testLimits.
		if(hasRunDeviceTests) {
			return;
		}
		
		// When AA_HUB has rows, the warning is logged and shown in a blocking message box before
		// the device checks start.
		countOldAperioIntegration = checkIntegrationsInUse("SELECT COUNT(*) AS TOTAL_COUNT FROM AA_HUB");
		if(countOldAperioIntegration > 0) {
			
			StringBuilder sb = new StringBuilder();
			sb.append("Detected the use of a deprecated integration between the software and Aperio hubs & locks.");
			sb.append("\n\n");
			sb.append("v5.X replaced the online integration with a fully redundant hardware level integration between Aperio hubs and Enterprise controllers.");
			sb.append("\n");
			sb.append("Please ensure you make allowance for switching over to the new integration before upgrading to v5.X.");
			logger.warn(sb.toString());
			
			JOptionPane.showMessageDialog(
					UtilDlgUpgradeCheck.this,
					sb.toString(),
					"Deprecated Integration",
					JOptionPane.WARNING_MESSAGE);
		}
		
		// The buttons stay disabled until processDevices re-enables them, after the device results
		// come back.
		btnUpgrade.setEnabled(false);
		btnNext.setEnabled(false);
		btnRequestLicense.setEnabled(false);
		hasRunDeviceTests = true;
		
		updateStatus(lblDevicesStatus, STATUS_BUSY);
		// Prepares the multi-device file that processDevices later fills with every licensed and
		// unlicensed device.
		licenseInfo.initMultiDeviceFile();
		
		licenseInfo.getFileManager().addExportFileName(FileManager.PDF, "DeviceLicenseReport");
		licenseInfo.getFileManager().setMainHeadingFontColor(UtilsRichGlobalResources.getPrimaryThemeColour(), FileManager.PDF);

		licenseInfo.getFileManager().addMainHeading("Licensed for:", FileManager.APPLY_TO_ALL);
		licenseInfo.getFileManager().addSubHeading1("Machine:", FileManager.APPLY_TO_ALL);
		licenseInfo.getFileManager().addParagraph(0F, UtilsServerSession.getHostAddress(), FileManager.APPLY_TO_ALL);
		
		licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		licenseInfo.getFileManager().addSubHeading1("License detected:", FileManager.APPLY_TO_ALL);
		licenseInfo.getFileManager().addParagraph(0F, SystemTiers.getTierName(), FileManager.APPLY_TO_ALL);

		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);
 		licenseInfo.getFileManager().addNewLineLargeGap(FileManager.PDF);

		// Lists every device with its make and name; when exclusion was chosen, only rows with
		// BA_ENABLED above 0 are read.
		StringBuffer query = new StringBuffer();
 		query.append("SELECT BA.BIO_ADDRESS_ID, BA.BA_ADDRESS, BA.BA_SERIAL, BA.BA_ENABLED, BA.BA_IP, ");
 		query.append("BA.BIO_TYPE_ID, BT.BIO_MAKE, BT.BIO_NAME, BA.BA_HASH ");
 		query.append("FROM BIO_ADDRESS BA ");
 		query.append("JOIN BIO_TYPE BT ON (BT.BIO_TYPE_ID = BA.BIO_TYPE_ID) ");
 		if(licenseInfo.getExcludeDisabledDevices()) {
 			query.append("WHERE BA.BA_ENABLED > 0 ");
 		}
  		
		String[] columnNames = new String[] { "Reference", "IP Address", "Serial", "Type", "Disabled" };
		float[] columnWidths = new float[] { 1, 1, 1, 1, 1 };
  		
		checkDevicesLicensed(query.toString(), "biometrics", columnNames, columnWidths);
	}
	
	/**
	 * Check standard system limits at database level.
	 * 
	 * @param category
	 * @param systemLimit
	 * @param countQuery			The query to obtain the true value in the database
	 * 
	 * @return	The true value obtained from the database
	 */
	private int checkCountInDbVsLicenseLimit(int category, int systemLimit, String countQuery) {
		updateStatus(category, STATUS_BUSY);
		licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		licenseInfo.getFileManager().addSubHeading1(getSystemCheckName(category), FileManager.APPLY_TO_ALL);

		// A limit of -999 means unlimited, so the database is not queried
		boolean isUnlimited = systemLimit == -999;
		// With the unlimited value -999, the count is not queried, 0 is returned, and the else
		// branch reports OK.
		int totalInDatabase = isUnlimited
				? 0
				: handler.performCountQuery(countQuery);
		
		// Example: a limit of 50 with 60 rows gives STATUS_FAIL with " (Found=60; Limit=50)", a
		// two-column table in the PDF and an XmlLicenseLimit(category, 60) record. Exactly 50 rows
		// passes, since only counts above the limit fail.
		if(!isUnlimited
				&& totalInDatabase > systemLimit)
		{
			// Error must be reported
			licenseInfo.getFileManager().setParagraphFontColor(Color.RED, FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(5F, "License limits exceeded:", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
			licenseInfo.getFileManager().addNewLine(FileManager.PDF);
			
			updateStatus(category,
					STATUS_FAIL,
					" (Found=" +
					totalInDatabase +
					"; Limit=" +
					systemLimit + ")");
			
			// Two-column table: each label is followed by its value, first the limit, then the
			// actual count in the error font.
			licenseInfo.getFileManager().addTableWithoutHeader("", new PdfCreator.PdfTableData() {
				@Override
				public void insertData(PdfCreator pdfCreator, PdfPTable table, com.lowagie.text.Font fontSubMainHeading1) {
					pdfCreator.insertCell(table, "System Limit", 0, 1, pdfCreator.fontTableHeaderSmallBlack);
					pdfCreator.insertCell(table, String.valueOf(systemLimit), 0, 1, pdfCreator.fontSubMainHeading2);
					pdfCreator.insertCell(table, "Actual Count (in database)", 0, 1, pdfCreator.fontTableHeaderSmallBlack);
					pdfCreator.insertCell(table, String.valueOf(totalInDatabase), 0, 1, pdfCreator.fontErrorBold);
				}
			}, 
			2);
			
			XmlLicenseLimit limit = new XmlLicenseLimit(category, totalInDatabase);
			licenseInfo.getLimitsExceeded().getExceeded().addLimitExceeded(limit);
		} else {
			updateStatus(category, STATUS_OK);
			// No error. Report status OK
			licenseInfo.getFileManager().setParagraphFontColor(Color.decode("#009900"), FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(3F, "OK", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
		}
		
		return totalInDatabase;
	}
	
	/**
	 * Check additional system features.
	 * 
	 * @param category
	 * @param countQuery			The query to obtain the true value in the database
	 * 
	 * @return	The true value obtained from the database
	 */
	private int checkCountInDbVsLicenseFeature(int category, String countQuery) {
		updateStatus(category, STATUS_BUSY);
		licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		licenseInfo.getFileManager().addSubHeading1(getSystemCheckName(category), FileManager.APPLY_TO_ALL);

		// Example: with the attribute missing and 3 credentials carrying a mobile identifier, the
		// check fails; with the attribute present, or a count of 0, it passes.
		boolean isFeatureLicensed = SystemLicenses.hasLicenseAttribute(category); 
		int totalInDatabase = handler.performCountQuery(countQuery);
		
		if (!isFeatureLicensed
				&& totalInDatabase > 0) {
			// Error must be reported
			licenseInfo.getFileManager().setParagraphFontColor(Color.RED, FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(5F, "This feature is in use but not licensed.", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
			licenseInfo.getFileManager().addNewLine(FileManager.PDF);
			
			updateStatus(category, STATUS_FAIL);

			// Only the category number is recorded for a feature, not the count.
			licenseInfo.getLimitsExceeded().getFeatures().addFeature(category);
			
		} else {
			updateStatus(category, STATUS_OK);
			// No error. Report status OK
			licenseInfo.getFileManager().setParagraphFontColor(Color.decode("#009900"), FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(3F, "OK", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
		}

		return totalInDatabase;
	}
	
	
	/**
	 * Names used as report subheadings. The map is rebuilt on every call, and an unknown category
	 * returns null.
	 */
	private String getSystemCheckName(int category) {
		Map<Integer, String> mapNames = new HashMap<>();
		mapNames.put(1, "Sites per system");
		mapNames.put(2, "Credential Holders per system");
		mapNames.put(3, "Credentials per system");
		mapNames.put(4, "Access Groups per system");
		mapNames.put(5, "Controllers per system");
		mapNames.put(6, "Doors per system");
		mapNames.put(29, "Operators per system");
		mapNames.put(30, "Expiry Reasons per system");
		
		mapNames.put(7, "Credential Holders per site");
		mapNames.put(8, "Credentials per site");
		mapNames.put(9, "Access Groups per site");
		mapNames.put(10, "Controllers per site");
		mapNames.put(11, "Common Zones per site");
		mapNames.put(12, "Zones per site");
		mapNames.put(13, "Doors per site");
		mapNames.put(14, "Time Triggered Actions per site");
		mapNames.put(15, "Holidays per site");
		mapNames.put(16, "Access Time Patterns per site");
		mapNames.put(17, "Device Time Patterns per site");
		mapNames.put(18, "Lifts per site");
		mapNames.put(1000, "Messages per site");
		mapNames.put(31, "Hosted per site");
		
		mapNames.put(19, "Credentials per credential holder");
		mapNames.put(20, "Access Groups per credential holder");
		mapNames.put(32, "Expiry Reasons per credential holder");
		
		mapNames.put(33, "Floors per lift");
		mapNames.put(34, "I/O devices per lift");

		mapNames.put(37, "HID Mobile Access");
		mapNames.put(22, "Expiry Reaons");
		
		return mapNames.get(category);
	}
	
	
	/**
	 * Determines the lowest controller type of each site: 150 (AC) when the site has
	 * controllers but at most one APC, otherwise 164 (APC).
	 */
	private void initLowestControllerPerSite() {

		// Returns one row per site above SITE_ID 1 with its total controllers and the number whose
		// UNIT_TYPE_ID is 164.
		StringBuffer query = new StringBuffer();
		query.append(" SELECT S.SITE_ID, S.SITE_NAME, ");
		query.append(" (SELECT COUNT(*) FROM CONTROLLER C JOIN DEVICE_IMPROX DI ON (DI.DEVICE_IMPROX_ID = C.CONTROLLER_ID) WHERE DI.SITE_ID = S.SITE_ID) AS COUNT_CONTROLLERS,");
		query.append(" (SELECT COUNT(*) FROM CONTROLLER C JOIN DEVICE_IMPROX DI ON (DI.DEVICE_IMPROX_ID = C.CONTROLLER_ID) WHERE DI.SITE_ID = S.SITE_ID AND DI.UNIT_TYPE_ID = 164) AS COUNT_APC");
		query.append(" FROM SITE S");
		query.append(" WHERE S.SITE_ID > 1");
		final List<Object[]> list = handler.performQuery(query.toString());
		
		// The map is filled inside this table callback, so it holds entries only once the file
		// manager has run the callback; sites never added fall back to 164 in checkLimitsPer.
		licenseInfo.getFileManager().addTable("", new PdfCreator.PdfTableData() {
			@Override
			public void insertData(PdfCreator pdfCreator, PdfPTable table, com.lowagie.text.Font fontSubMainHeading1) {
				for (Object[] data : list) {
					// Values are parsed through their string form, so any numeric type the query
					// layer returns is accepted.
					int siteId = Integer.parseInt(String.valueOf(data[0]));
					int totalControllers = Integer.parseInt(String.valueOf(data[2]));
					int totalApcControllers = Integer.parseInt(String.valueOf(data[3]));

					// A site with controllers and at most one of type 164 counts as 150, otherwise
					// 164. For example, 3 controllers with one of type 164 give 150, 4 with two
					// give 164, and no controllers give 164.
					int lowestController = totalControllers != 0
							&& totalApcControllers <= 1
						? 150
						: 164;
					String unitTypeName = lowestController == 164
							? "APC"
							: "AC";
							
					final com.lowagie.text.Font fontReference = pdfCreator.fontParagraphSmallBlack;
					final com.lowagie.text.Font fontCount = pdfCreator.fontParagraphSmallGrey;
					pdfCreator.insertCell(table, "SITE_ID=" + String.valueOf(siteId), 0, 1, fontReference);
					pdfCreator.insertCell(table, String.valueOf(lowestController), 0, 1, fontCount);
					pdfCreator.insertCell(table, unitTypeName, 0, 1, fontCount);
					
					mapSiteToLowestController.put(siteId, lowestController);
				}
			}
		}, 
		new String[] { "Reference", "UNIT_TYPE_ID", "Type Name" },
		new float[] { 1, 1, 1 });
		
	}


	/*
	 * ========================================================================
	 * Per Site Limits
	 * ========================================================================
	 */
	
	private void checkCredentialHoldersPerSite(int category, int apcLimit, int acLimit) {
		// Counts current credential holders per site. Every per-site query returns the same five
		// columns (TOTAL, SITE_ID, SITE_NAME, REF_ID, REF_NAME), which checkLimitsPer reads by
		// position. HAVING keeps only sites whose count is above apcLimit; with -999 it keeps
		// every site, and checkLimitsPer then skips the 164 comparison.
		updateStatus(category, STATUS_BUSY);
		
		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM MASTER M");
		query.append(" JOIN SITE S ON (S.SITE_ID = M.SITE_ID)");
		query.append(" WHERE M.MST_CURRENT = 1");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"credential holders");
	}

	/**
	 * Counts credentials of current holders, grouped by the holder's site.
	 */
	private void checkCredentialsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM TAG T");
		query.append(" JOIN MASTER M ON (M.MASTER_ID = T.MASTER_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = M.SITE_ID)");
		query.append(" WHERE M.MST_CURRENT = 1");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"credentials");
	}

	/**
	 * Counts access groups per site, grouped by the group's own site.
	 */
	private void checkAccessGroupsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM ACCESS_GROUP AG");
		query.append(" JOIN SITE S ON (S.SITE_ID = AG.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"access groups");
	}

	/**
	 * Controllers are tied to their site through their DEVICE_IMPROX row.
	 */
	private void checkControllersPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM CONTROLLER C");
		query.append(" JOIN DEVICE_IMPROX DI ON (DI.DEVICE_IMPROX_ID = C.CONTROLLER_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = DI.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"controllers");
	}
	
	/**
	 * Counts common zones per site, grouped by the zone's own site.
	 */
	private void checkCommonZonesPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM COMMON_ZONE CZ");
		query.append(" JOIN SITE S ON (S.SITE_ID = CZ.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"common zones");
	}

	/**
	 * Zones reach their site through their controller's DEVICE_IMPROX row.
	 */
	private void checkZonesPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM ZONE Z");
		query.append(" JOIN DEVICE_IMPROX DI ON (DI.DEVICE_IMPROX_ID = Z.CONTROLLER_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = DI.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"zones");
	}

	/**
	 * Doors are counted through their zone, then the zone's controller, then that controller's
	 * site.
	 */
	private void checkDoorsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM LOCATION L");
		query.append(" JOIN ZONE Z ON (Z.ZONE_ID = L.ZONE_ID)");
		query.append(" JOIN DEVICE_IMPROX DI ON (DI.DEVICE_IMPROX_ID = Z.CONTROLLER_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = DI.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"doors");
	}

	/**
	 * Time-triggered actions reach their site through their time pattern.
	 */
	private void checkTimeTriggeredActionsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM TIME_TRIGGERED_ACTION TTA");
		query.append(" JOIN TIME_PATTERN TP ON (TP.TIME_PATTERN_ID = TTA.TIME_PATTERN_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = TP.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"time triggered actions");
	}

	/**
	 * Counts holidays per site, grouped by the holiday's own site.
	 */
	private void checkHolidaysSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM HOLIDAY H");
		query.append(" JOIN SITE S ON (S.SITE_ID = H.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"holidays");
	}

	/**
	 * Counts access time patterns per site, grouped by the pattern's own site.
	 */
	private void checkAccessTimePatternsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM ACCESS_TIME_PATTERN ATP");
		query.append(" JOIN SITE S ON (S.SITE_ID = ATP.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"access time patterns");
	}

	/**
	 * Counts every TIME_PATTERN row per site for the device time pattern limit.
	 */
	private void checkDeviceTimePatternsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM TIME_PATTERN TP");
		query.append(" JOIN SITE S ON (S.SITE_ID = TP.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"time patterns");
	}

	/**
	 * Lifts reach their site through their building.
	 */
	private void checkLiftsPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM LIFT L");
		query.append(" JOIN BUILDING B ON (B.BUILDING_ID = L.BUILDING_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = B.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"lifts");
	}
	
	/**
	 * Counts long messages per site, grouped by the message's own site.
	 */
	private void checkMessagesPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, '' AS REF_ID, '' AS REF_NAME");
		query.append(" FROM LONG_MESSAGE L");
		query.append(" JOIN SITE S ON (S.SITE_ID = L.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerSite(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"messages");
	}
	
	@SuppressWarnings("unused")
	private void checkVFMPerSite(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);
	}

	
	/*
	 * ========================================================================
	 * Per Credential Holder Limits
	 * ========================================================================
	 */

	private void checkExpiryReasonsPerCredentialHolder(int category, int apcLimit, int acLimit) {
		// Per-person queries group by site and MASTER_ID, so one row comes back for each holder
		// above the limit, with the holder id in the fourth column.
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, M.MASTER_ID, '' AS REF_NAME");
		query.append(" FROM MASTER_EXPIRY ME");
		query.append(" JOIN MASTER M ON (M.MASTER_ID = ME.MASTER_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = M.SITE_ID)");
		query.append(" WHERE M.MST_CURRENT = 1");
		query.append(" GROUP BY S.SITE_ID, M.MASTER_ID ");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");

		checkLimitsPerPerson(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"expiry reasons");
	}
	
	/**
	 * The site comes from the access group, so a holder with groups on two sites can give one row
	 * per site.
	 */
	private void checkAccessGroupsPerCredentialHolder(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, M.MASTER_ID, '' AS REF_NAME");
		query.append(" FROM MASTER_GROUP MG");
		query.append(" JOIN MASTER M ON (M.MASTER_ID = MG.MASTER_ID)");
		query.append(" JOIN ACCESS_GROUP AG ON (AG.ACCESS_GROUP_ID = MG.ACCESS_GROUP_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = AG.SITE_ID)");
		query.append(" WHERE M.MST_CURRENT = 1");
		query.append(" GROUP BY S.SITE_ID, M.MASTER_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");

		checkLimitsPerPerson(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"access groups");
	}
	
	/**
	 * Counts credentials per current holder, grouped under the holder's own site.
	 */
	private void checkCredentialsPerCredentialHolder(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, M.MASTER_ID, '' AS REF_NAME");
		query.append(" FROM TAG T");
		query.append(" JOIN MASTER M ON (M.MASTER_ID = T.MASTER_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = M.SITE_ID)");
		query.append(" WHERE M.MST_CURRENT = 1");
		query.append(" GROUP BY S.SITE_ID, M.MASTER_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerPerson(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"credentials");
	}
	

	/*
	 * ========================================================================
	 * Per Lift Limits
	 * ========================================================================
	 */
	
	private void checkIOPerLift(int category, int apcLimit, int acLimit) {
		// Counts distinct I/O devices per lift; the lift id fills the fourth column, and the site
		// comes from the device.
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(DISTINCT LD.DEVICE_IMPROX_ID) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, LD.LIFT_ID, '' AS REF_NAME");
		query.append(" FROM LIFT_DETAIL LD");
		query.append(" JOIN LIFT L ON (L.LIFT_ID = LD.LIFT_ID)");
		query.append(" JOIN DEVICE_IMPROX DI ON (DI.DEVICE_IMPROX_ID = LD.DEVICE_IMPROX_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = DI.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID, LD.LIFT_ID, L.LIFT_NAME");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");

		checkLimitsPerLift(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"I/O");	
	}

	
	/**
	 * Counts floors per lift; the site comes from the floor's building.
	 */
	private void checkFloorsPerLift(int category, int apcLimit, int acLimit) {
		updateStatus(category, STATUS_BUSY);

		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) AS TOTAL, S.SITE_ID, '' AS SITE_NAME, LD.LIFT_ID, '' AS REF_NAME");
		query.append(" FROM LIFT_DETAIL LD");
		query.append(" JOIN LIFT L ON (L.LIFT_ID = LD.LIFT_ID)");
		query.append(" JOIN FLOOR F ON (F.FLOOR_ID = LD.FLOOR_ID)");
		query.append(" JOIN BUILDING B ON (B.BUILDING_ID = F.BUILDING_ID)");
		query.append(" JOIN SITE S ON (S.SITE_ID = B.SITE_ID)");
		query.append(" GROUP BY S.SITE_ID, LD.LIFT_ID");
		query.append(" HAVING ((COUNT(*)) > " + apcLimit + ")");
		
		checkLimitsPerLift(
				category,
				apcLimit,
				acLimit,
				query.toString(),
				"floors");
	}

	
	/*
	 * ========================================================================
	 * Per Limits											
	 * ========================================================================
	 */
	
	private void checkLimitsPerSite(int category, int apcLimit, int acLimit, 
			String queryString, final String name) {
		
		// Three columns for per-site results; the five-column variants below make checkLimitsPer
		// add the two reference cells.
		String[] columnNames = new String[] { "Reference", "System Limit (license)", "Actual Count (in database)" };
		float[] columnWidths = new float[] { 1, 1, 1 };
		
		checkLimitsPer(category, apcLimit, acLimit, queryString, name, columnNames, columnWidths);
	}

	private void checkLimitsPerPerson(int category, int apcLimit, int acLimit, 
			String queryString, final String name) {
		
		String[] columnNames = new String[] { "Reference", "System Limit (license)", "Actual Count (in database)", "Credential Holder Id", "RefN" };
		float[] columnWidths = new float[] { 1, 1, 1, 1, 1 };
		
		checkLimitsPer(category, apcLimit, acLimit, queryString, name, columnNames, columnWidths);
	}

	private void checkLimitsPerLift(int category, int apcLimit, int acLimit, 
			String queryString, final String name) {
		
		String[] columnNames = new String[] { "Reference", "System Limit (license)", "Actual Count (in database)", "Lift Id", "Lift Name" };
		float[] columnWidths = new float[] { 1, 1, 1, 1, 1 };

		checkLimitsPer(category, apcLimit, acLimit, queryString, name, columnNames, columnWidths);
	}

	/**
	 * Runs a grouped query, writes the exceeded rows to a PDF table, records the exceeded group
	 * and sets the row status. Each row uses its site's lowest controller, defaulting to 164, to
	 * choose which limit applies.
	 */
	private void checkLimitsPer(
			final int category,
			final int apcLimit,
			final int acLimit,
			String queryString,
			final String name,
			String[] columnNames,
			float[] columnWidths) 
	{
		final List<Integer> countFailures = new ArrayList<>();
		
		licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		licenseInfo.getFileManager().addSubHeading1(getSystemCheckName(category), FileManager.APPLY_TO_ALL);
		
		final List<Object[]> list = handler.performQuery(queryString);
		// The red heading appears whenever the query returned any row, before the per-row limit
		// choice, so the table below can still end up empty.
		if(list != null
				&& !list.isEmpty())
		{
			licenseInfo.getFileManager().setParagraphFontColor(Color.RED, FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(5F, "License limits exceeded:", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
			licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		}
		
		licenseInfo.getFileManager().addTable(
				"",
				new PdfCreator.PdfTableData() {
					@Override
					public void insertData(PdfCreator pdfCreator, PdfPTable table, com.lowagie.text.Font fontSubMainHeading1) {
						for (Object[] data : list) {
							// The casts need the query layer to return Integer objects for TOTAL
							// and SITE_ID; any other numeric type would raise a
							// ClassCastException.
							final Integer totalInDatabase = (Integer) data[0];
							final Integer siteId = (Integer) data[1];
							final String siteName = String.valueOf(data[2]);
							final String refId = String.valueOf(data[3]);
							final String refName = String.valueOf(data[4]);

							Integer lowestControllerOnSite = mapSiteToLowestController.get(siteId);
							if(lowestControllerOnSite == null) {
								lowestControllerOnSite = 164;
							}
							
							// Sites whose lowest controller is an APC (164) are checked against the
							// APC limit, all other sites against the AC limit
							if((lowestControllerOnSite == 164)
									&& apcLimit != -999 && totalInDatabase > apcLimit)
							{
								// Example: with an apcLimit of 500 and an acLimit of 100, a 150
								// site with 600 holders fails against 100. A 164 site with 450
								// never arrives, because HAVING keeps only counts above 500.
								countFailures.add(siteId);
								
								pdfCreator.insertCell(table, "SITE_ID=" + String.valueOf(siteId), 0, 1, pdfCreator.fontParagraphSmallBlack);
								pdfCreator.insertCell(table, String.valueOf(apcLimit), 0, 1, pdfCreator.fontSubMainHeading2);
								pdfCreator.insertCell(table, String.valueOf(totalInDatabase), 0, 1, pdfCreator.fontErrorBold);
								// Each failing row adds exactly as many cells as there are
								// columns, three or five, so the table rows stay aligned.
								if(columnNames.length > 3) {
									pdfCreator.insertCell(table, refId, 0, 1, pdfCreator.fontParagraphSmallGrey);
									pdfCreator.insertCell(table, refName, 0, 1, pdfCreator.fontParagraphSmallGrey);
								}
							} else if (lowestControllerOnSite != 164
									&& acLimit != -999 && totalInDatabase > acLimit)
							{
								countFailures.add(siteId);

								pdfCreator.insertCell(table, "SITE_ID=" + String.valueOf(siteId), 0, 1, pdfCreator.fontParagraphSmallBlack);
								pdfCreator.insertCell(table, String.valueOf(acLimit), 0, 1, pdfCreator.fontSubMainHeading2);
								pdfCreator.insertCell(table, String.valueOf(totalInDatabase), 0, 1, pdfCreator.fontErrorBold);
								if(columnNames.length > 3) {
									pdfCreator.insertCell(table, refId, 0, 1, pdfCreator.fontParagraphSmallGrey);
									pdfCreator.insertCell(table, refName, 0, 1, pdfCreator.fontParagraphSmallGrey);
								}
							}
						}
					}
		}, 
		columnNames,
		columnWidths);
		
		
		// countFailures is only filled by the table callback, so this branch depends on the file
		// manager having run it by now.
		if(!countFailures.isEmpty()) {
			
			List<XmlLicenseLimit> group = new ArrayList<>();
			// The recorded group takes every row the query returned, not only the rows that failed
			// above.
			for (Object[] data : list) {
				final Integer totalInDatabase = (Integer) data[0];
				final Integer siteId = (Integer) data[1];
				
				group.add(new XmlLicenseLimit(totalInDatabase, "SITE_ID=" + String.valueOf(siteId)));
			}
			
			XmlLicenseLimit limit = new XmlLicenseLimit(category, group);
			licenseInfo.getLimitsExceeded().getExceeded().addLimitExceeded(limit);

			// The limit shown on the row follows licenseInfo's controller type, with 0 selecting
			// the 164 limit, while the Found value is the group's getHighest result.
			int limitValidatedAgainst = licenseInfo.getControllerTypeToCheck() == 0
					? apcLimit
					: acLimit;
					
			updateStatus(category,
					STATUS_FAIL,
					" (Found=" +
					limit.getHighest() +
					"; Limit=" +
					limitValidatedAgainst + ")");
				
		} else {
			licenseInfo.getFileManager().setParagraphFontColor(Color.decode("#009900"), FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(0F, "OK", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
			licenseInfo.getFileManager().addNewLine(FileManager.PDF);

			updateStatus(category, STATUS_OK);
		}		
	}
	
	
	/**
	 * Writes the devices heading, reads the device rows and the total, then hands the rows to
	 * PreUpgradeDeviceThread. Results come back through addLicensedDevice, addUnLicensedDevice and
	 * processDevices.
	 */
	private void checkDevicesLicensed(String queryString, final String name, String[] columnNames, float[] columnWidths) throws SAXException, IOException {
		licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		licenseInfo.getFileManager().addSubHeading1("Unlicensed Devices", FileManager.APPLY_TO_ALL);
		
		List<Object[]> list = handler.performQuery(queryString);
		// The total always counts every BIO_ADDRESS row, so with exclusion the device notice
		// compares unlicensed enabled devices against all devices.
		countTotalDevices = handler.performCountQuery("SELECT COUNT(*) AS TOTAL_COUNT FROM BIO_ADDRESS");
		
		if(list != null
				&& !list.isEmpty())
		{
			licenseInfo.getFileManager().setParagraphFontColor(Color.ORANGE, FileManager.PDF);
			licenseInfo.getFileManager().addParagraphWithLineSpacing(5F, "The following devices do not have compatible licenses", FileManager.APPLY_TO_ALL);
			licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
			licenseInfo.getFileManager().addNewLine(FileManager.PDF);
		}
		
		// This local variable hides the handler field and passes this dialog as the step callback.
		PreUpgradeStepHandler handler = this;
		PreUpgradeDeviceThread thread = new PreUpgradeDeviceThread();
		thread.setName(PreUpgradeDeviceThread.class.getName());
		// The rows and the multi-device file are handed over before the thread is started.
		PreUpgradeDeviceThread.processDevices(handler, list, licenseInfo.getMultiDeviceFile());
		thread.start();
	}

	public static int getDialogState() {
		return dialogState;
	}

	private static void setDialogState(int dialogState) {
		UtilDlgUpgradeCheck.dialogState = dialogState;
	}
	
	/**
	 * Starts at the current step without advancing, so a new dialog begins at the license step;
	 * with a valid license, the limit checks run before the window appears. Because the dialog is
	 * modal, setVisible blocks here until it hides.
	 */
	public void startCheck() {

		goToNextStep(false);
		setVisible(true);
	}

	/**
	 * With confirmExit false, the prompt is skipped and option stays 0, equal to YES_OPTION, so
	 * the exit goes ahead. NO, or closing the prompt, keeps the wizard open.
	 */
	@Override
	public void onExit(boolean confirmExit) {
		
		int option = 0;
		if(confirmExit) {
			option = JOptionPane.showConfirmDialog(
					UtilDlgUpgradeCheck.this,
					"Are you sure you want to exit?",
					"Confirm exit",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
		}
		
		if(option == JOptionPane.YES_OPTION) {
			
			System.out.println("Width: " + this.getWidth());
			System.out.println("Height: " + this.getHeight());
			
			// Logging comes before the state change and the exit, because exitPreUpgradeCheck may
			// end the JVM.
			logOptionChosen(false);
			setDialogState(EXITED);
			exitPreUpgradeCheck();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Next is ignored once the form step is reached. Request License moves from the summary to
		// the form, because step is STEP_SUMMARY there.
		if(event.getSource().equals(btnExit)) {
			onExit(true);
		} else if (event.getSource().equals(btnNext)) {
			if(step < STEP_LICENSE_FORM) {
				goToNextStep(true);
			}
		} else if (event.getSource().equals(btnUpgrade)) {
			// Upgrade logs the results, stores CONFIRMED, then hides the dialog or, in standalone
			// mode, ends the JVM.
			logOptionChosen(true);
			setDialogState(CONFIRMED);
			exitPreUpgradeCheck();
		} else if (event.getSource().equals(btnRequestLicense)) {
			goToNextStep(true);
		}
	}

	/**
	 * Receives progress from device processing and queues the text update onto the Swing event
	 * thread. Index and total are joined into the text, for example "Processing 3 of 10...",
	 * before it reaches getLocalizedTextParams.
	 */
	@Override
	public void showProcessingDeviceMsg(final long totalCount, final long index) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				StringBuilder sb = new StringBuilder();
				sb.append("<html>");
				sb.append(handler.getLocalizedTextParams("Processing " + index + " of " + totalCount + "...", countUnlicensedDevices, countTotalDevices));
				sb.append("<br><br>");
				sb.append("</html>");
				
				editorDevices.setText(sb.toString());
			}	
		});
	}
	
	@Override
	public void addLicensedDevice(DeviceNode device, Integer bioAddressId) {
		// Hands a licensed device to licenseInfo for the request data.
		licenseInfo.processLicensed(device);
	}
	
	@Override
	public void addUnLicensedDevice(DeviceNode device) {
		// Counts and records one device lacking a compatible license; the device page and the
		// summary read this counter.
		++countUnlicensedDevices;
		licenseInfo.processUnlicensed(device);
	}
	
	/**
	 * Final callback from device processing. It sets the step icon, then on the event thread
	 * writes the device table to the PDF, stores all devices in the multi-device file, writes OK
	 * when none failed, re-enables the buttons and refreshes the device page.
	 */
	@Override
	public void processDevices(
			final List<DeviceNode> countFailures,
			final List<DeviceNode> countLicensed,
			final MultiDeviceFile multiDeviceFile,
			final List<PreUpgradeDeviceInfo> pdfDevices)
	{
		// This status call runs on the calling thread; everything after it is queued with
		// invokeLater.
		updateStatus(lblDevicesStatus, countUnlicensedDevices > 0
				? STATUS_WARN
				: STATUS_OK);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				
				String[] columnNames = new String[] { "Reference", "IP Address", "Serial", "Type", "Disabled" };
				float[] columnWidths = new float[] { 1, 1, 1, 1, 1 };
				
				licenseInfo.getFileManager().addTable(
						"",
						new PdfCreator.PdfTableData() {
							@Override
							public void insertData(PdfCreator pdfCreator, PdfPTable table, com.lowagie.text.Font fontSubMainHeading1) {
								for (PreUpgradeDeviceInfo info : pdfDevices) {

									pdfCreator.insertCell(table, info.getReference(), 0, 1, pdfCreator.fontParagraphSmallGrey);
									pdfCreator.insertCell(table, info.getIpAddress(), 0, 1, pdfCreator.fontParagraphSmallGrey);
									pdfCreator.insertCell(table, info.getSerialAddress(), 0, 1, pdfCreator.fontParagraphSmallGrey);
									pdfCreator.insertCell(table, info.getTypeName(), 0, 1, pdfCreator.fontParagraphSmallGrey);
									// Disabled devices, those whose enabled value is 0, get the
									// warning font in the last column.
									pdfCreator.insertCell(table, info.getDisabled(), 0, 1, info.getEnabled() == 0
											? pdfCreator.fontWarning
											: pdfCreator.fontParagraphSmallGrey);
								}
							}
						}, 
						columnNames,
						columnWidths);
				
				
				// The multi-device file receives the licensed devices first, then the failures.
				// Any error is printed, and the remaining steps still run.
				if(!countLicensed.isEmpty()
						|| !countFailures.isEmpty()) {
					try {
						Vector<DeviceNode> devices = new Vector<>();
						devices.addAll(countLicensed);
						devices.addAll(countFailures);
						
						multiDeviceFile.setDevices(devices);
				
					} catch(Exception err){
						err.printStackTrace();
					}
				}
				
				if(countFailures.isEmpty()) {
					licenseInfo.getFileManager().setParagraphFontColor(Color.decode("#009900"), FileManager.PDF);
					licenseInfo.getFileManager().addParagraphWithLineSpacing(0F, "OK", FileManager.APPLY_TO_ALL);
					licenseInfo.getFileManager().setParagraphFontColor(Color.GRAY, FileManager.PDF);
					licenseInfo.getFileManager().addNewLine(FileManager.PDF);
				}
				
				// Re-enabling here rather than in testDevicesLicensed keeps Next blocked until the
				// device results are in.
				btnUpgrade.setEnabled(true);
				btnNext.setEnabled(true);
				btnRequestLicense.setEnabled(true);
				
				updateDevicePanel();
			}
		});
	}


	/**
	 * No action is needed for these window events; only closing is handled.
	 */
	@Override
	public void windowActivated(WindowEvent event) {
	}
	
	@Override
	public void windowClosed(WindowEvent event) {
	}
	
	/**
	 * Invoked when the user attempts to close the window from the
	 * window's system menu.
	 * 
	 * @param event
	 */
	@Override
	public void windowClosing(WindowEvent event) {
		// The close button always asks for confirmation, since the default close operation does
		// nothing.
		onExit(true);
	}
	
	@Override
	public void windowDeactivated(WindowEvent event) {
	}
	
	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	@Override
	public void windowIconified(WindowEvent event) {
	}

	@Override
	public void windowOpened(WindowEvent event) {
	}
}
