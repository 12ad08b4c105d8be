/*
 * Shows a scrolling HTML log beside buttons for browsing a firmware package, starting an upgrade
 * and saving the log, and records backup, restore, discovery and upgrade events in that log. Each
 * callback appends markup to htmlLog and then calls setLogText, which publishes the whole text to
 * the editor pane on the event dispatch thread. Discovered devices get a progress bar fenced by
 * comment markers keyed by the device's hashCode, and later progress and status callbacks splice a
 * rebuilt bar between those markers. An upgrade runs on a worker thread that clears the busy flag
 * and writes the log to a file when it ends.
 */
package net.pridavo.firmware.ui;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultCaret;

import net.pridavo.backup.BackupListener;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.devicecontrol.listener.BusyListener;
import net.pridavo.devicecontrol.ui.style.PlainStyle;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.util.server.ui.components.TabButton;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Contains the UI components for firmware upgrade, controller backup and
 * restore.
 */
@Singleton
public class FirmwareUpgradePanel extends JPanel
		implements ActionListener, MouseListener, BusyListener, BackupListener, UpgradeListener {
	private static final long serialVersionUID = -3367399149255098164L;
	/**
	 * File-name timestamp pattern; parentheses and no colons in the time part keep the result
	 * usable in file names, unlike the per-entry pattern in timestampSpan.
	 */
	private static String timestampPattern = "yyyy-MM-dd(HHmmss)";
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(timestampPattern);
	/**
	 * Filled once by the static initialiser and placed at the head of every log by resetLog, so
	 * theme colours are read only at class load.
	 */
	private static final StringBuilder cssStyles = new StringBuilder();
	private final Logger logger = LoggerFactory.getLogger(FirmwareUpgradePanel.class);
	/**
	 * Whole log document, rebuilt in place by the append and splice methods; it is written from
	 * the worker thread as well as from callbacks.
	 */
	private final StringBuilder htmlLog = new StringBuilder();
	/**
	 * Last text handed to setLogText or resetLog; the manual save reads this volatile copy rather
	 * than the builder that the worker thread may be changing.
	 */
	private volatile String logSnapshot = "";
	private JPanel logPanel = new JPanel();
	private TabButton browseButton = new PlainStyle(FontAwesome.browseIcon(),
			AppLauncher.getLocalised("Browse"));
	private TabButton startUpgradeButton = new PlainStyle(FontAwesome.upgradeIcon(),
			AppLauncher.getLocalised("Start Upgrade"));
	private TabButton saveLogButton = new PlainStyle(FontAwesome.saveIcon(), AppLauncher.getLocalised("Save Log"));
	private JLabel hintLabel = new JLabel(AppLauncher.getLocalised("Click \"Start Upgrade\" to upgrade selected device"));
	private JEditorPane editorPane = new JEditorPane();
	private JScrollPane scrollPane = new JScrollPane(editorPane);
	/**
	 * Maximum reported by onDeviceProgress for the current device; onProgress divides by it to get
	 * a percentage.
	 */
	private int progressMax;
	/**
	 * Last whole percentage drawn, used to skip redraws when a progress value maps to the same
	 * percentage.
	 */
	private int lastPercentage;
	/**
	 * Set by mouseEntered/mouseExited so the key dispatcher only relabels the start button while
	 * the pointer is over it.
	 */
	private boolean mouseOverUpgrade = false;
	/**
	 * String form of the current device's hashCode, matching the marker id written by
	 * buildProgressBar.
	 */
	private String currentDeviceId = null;
	/**
	 * Latest status text, repeated in every redraw of the current device's bar until
	 * onDeviceFinished clears it.
	 */
	private String statusMessage = "";
	/**
	 * Fixed address of the last controller listed by onControllersFound; onTerminalsFound skips a
	 * terminal with the same address.
	 */
	private String controllerId = null;
	private UpgradeListener upgradeListener = null;
	
	
	static {
		// Colour values come from toHexColor, so each rule gets a six-digit hex colour with the
		// alpha dropped.
		cssStyles.append("<style type=\"text/css\">\n");
		cssStyles.append("body{\n");
		cssStyles.append("\tcolor:" + toHexColor(Theme.getTextColor()) + ";\n");
		cssStyles.append("\tbackground-color:" + toHexColor(Theme.getBackgroundColor()) + ";\n");
		cssStyles.append("\tfont-family:sans-serif;\n");
		cssStyles.append("\tfont-size:12;\n");
		cssStyles.append("}\n");
		cssStyles.append("h1 {\n");
		cssStyles.append("display: block;\n");
		cssStyles.append("color: " + toHexColor(Theme.getAccentColor()) + ";\n");
		cssStyles.append("font-size: 1.2em;\n");
		cssStyles.append("margin-top: 0.67em;\n");
		cssStyles.append("margin-bottom: 0.67em;\n");
		cssStyles.append("margin-left: 0;\n");
		cssStyles.append("margin-right: 0;\n");
		cssStyles.append("font-weight: bold;\n");
		cssStyles.append("}\n");
		cssStyles.append("h2 {\n");
		cssStyles.append("display: block;\n");
		cssStyles.append("color: " + toHexColor(Theme.getAccentColor()) + ";\n");
		cssStyles.append("font-size: 1.0em;\n");
		cssStyles.append("margin-top: 0.67em;\n");
		cssStyles.append("margin-bottom: 0.67em;\n");
		cssStyles.append("margin-left: 0;\n");
		cssStyles.append("margin-right: 0;\n");
		cssStyles.append("font-weight: bold;\n");
		cssStyles.append("}\n");
		cssStyles.append("table {\n");	
		cssStyles.append("  border-spacing: 0;\n");
		cssStyles.append("  border-collapse: collapse;\n");
		cssStyles.append("\tfont-size:12;\n");
		cssStyles.append("}\n");
		cssStyles.append("th {\n");
		cssStyles.append("  padding:0px;\n");
		cssStyles.append("  border-bottom: 1px solid " + toHexColor(Theme.getAccentColor()) + ";\n");
		cssStyles.append("  color:" + toHexColor(Theme.getAccentColor()) + ";\n");
		cssStyles.append("\tfont-size:10;\n");
		cssStyles.append("}\n");
		cssStyles.append("td {\n");
		cssStyles.append("  padding:0px;\n");
		cssStyles.append("\tfont-size:10;\n");
		cssStyles.append("}\n");
		cssStyles.append("td img {\n");
		cssStyles.append("  display:block;\n");
		cssStyles.append("}\n");
		cssStyles.append("#progress {\n");
		cssStyles.append("\t width: 200px;\n");
		cssStyles.append("\t height: 5px;\n");
		cssStyles.append("\t border: 1px solid " + toHexColor(Theme.getAccentColor()) + ";\n");
		cssStyles.append("\t position: relative;\n");
		cssStyles.append("\t padding: 0px;\n");
		cssStyles.append("}\n");
		cssStyles.append("#percent {\n");
		cssStyles.append("\t height: 5px;\n");
		cssStyles.append("\t position: absolute;\n");
		cssStyles.append("\t left: 50%;\n");
		cssStyles.append("}\n");
		cssStyles.append("#bar {\n");
		cssStyles.append("\t height: 5px;\n");
		cssStyles.append("\t background-color: " + toHexColor(Theme.getProgressBarColor()) + ";\n");
		cssStyles.append("\t width: 0%;\n");
		cssStyles.append("}\n");
		cssStyles.append("</style>\n");
	}

	@Inject
	public FirmwareUpgradePanel() {
		
		// This panel is handed to upgradeFirmware as its listener, so every upgrade callback lands
		// in the methods below.
		upgradeListener = this;
		
		initLayout();

		// Global dispatcher that swaps the start button label between the two wordings as Ctrl
		// goes down over the button and comes back up; it only changes text, since the force flag
		// is read from the click's modifiers.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_CONTROL) {
					if(mouseOverUpgrade && KeyEvent.KEY_PRESSED == e.getID()) {
						startUpgradeButton.setText(AppLauncher.getLocalised("Force Upgrade"));
					} else if(KeyEvent.KEY_RELEASED == e.getID()) {
						startUpgradeButton.setText(AppLauncher.getLocalised("Start Upgrade"));
					}
				}
				// Returning false lets the key event continue to normal dispatch, so other
				// components still receive Ctrl.
				return false;
			}
		});
		
		browseButton.setActive(true);
		startUpgradeButton.setActive(true);
		saveLogButton.setActive(true);
	}

	/**
	 * Initialises the UI components and layout.
	 */
	private void initLayout() {
		AppLauncher.setComponentSize(browseButton);
		AppLauncher.setComponentSize(saveLogButton);
		AppLauncher.setComponentSize(startUpgradeButton);

		// Buttons panel
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new GridBagLayout());
		// Only the HID application gets the Browse button, which also moves the other buttons one
		// row up when it is absent.
		if(AppLauncher.isHidApplication()) {
			pnlButtons.add(browseButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			pnlButtons.add(startUpgradeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			pnlButtons.add(saveLogButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			// Empty label with vertical weight 1.0 soaks up the spare height, keeping the buttons
			// packed at the top.
			pnlButtons.add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		} else {
			pnlButtons.add(startUpgradeButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			pnlButtons.add(saveLogButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
			pnlButtons.add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			pnlButtons.add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}

		setLayout(new GridBagLayout());
		add(logPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		add(pnlButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		logPanel.setLayout(new GridBagLayout());
		logPanel.add(hintLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
		logPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 5, 0, 0), 0, 0));
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		scrollPane.getViewport().setBackground(Theme.getBackgroundColor());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		browseButton.addActionListener(this);
		saveLogButton.addActionListener(this);
		startUpgradeButton.addActionListener(this);
		startUpgradeButton.addMouseListener(this);

		// NEVER_UPDATE stops the caret from moving on each setText, so replacing the whole
		// document does not make the view jump.
		DefaultCaret caret = (DefaultCaret) editorPane.getCaret();
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

		// Seeds the log with the CSS block and heading before anything else is appended.
		resetLog();
		
		// Registers for busy changes so onBusyChanged can disable the buttons while a blocking
		// task runs.
		AppLauncher.addBusyListener(this);
	}

	/**
	 * Backup and restore callbacks each log to log4j and append a timestamped line, with a heading
	 * when a phase starts; the finished backup ends with an extra break to separate it from the
	 * next section.
	 */
	@Override
	public void backupStarted() {
		logger.info(AppLauncher.getLocalised("Controller backup started"));
		htmlLog.append("<h2>" + AppLauncher.getLocalised("Backup") + "</h2>\n");
		htmlLog.append(timestampSpan() + 
				"<span>" + AppLauncher.getLocalised("Controller backup started") + "</span><br>\n");		
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void backupFinished() {
		logger.info(AppLauncher.getLocalised("Controller backup done"));
		htmlLog.append(timestampSpan() + 
				"<span>" + AppLauncher.getLocalised("Controller backup done") + "</span><br><br>\n");
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void restoreStarted() {
		logger.info(AppLauncher.getLocalised("Controller restore started"));
		htmlLog.append("<br><h2>" + AppLauncher.getLocalised("Restore") + "</h2>\n");
		htmlLog.append(timestampSpan() + 
				"<span>" + AppLauncher.getLocalised("Controller restore started") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	 
	@Override
	public void restoreFinished() {
		logger.info(AppLauncher.getLocalised("Controller restore done"));
		htmlLog.append(timestampSpan() + 
				"<span>" + AppLauncher.getLocalised("Controller restore done") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	
	/**
	 * Plain progress line: the text is inserted into the markup unescaped, so any HTML in it is
	 * rendered.
	 */
	@Override
	public void reportProgress(String string) {
		logger.info(string);
		htmlLog.append(
				timestampSpan() + "<span>" + string + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	
	/**
	 * Errors are logged at error level and shown in the theme's error colour.
	 */
	@Override
	public void reportError(String string) {
		logger.error(string);
		htmlLog
				.append(timestampSpan() + "<span style='color:" + toHexColor(Theme.getErrorColor())
						+ ";'>" + string + "</span><br>\n");
		setLogText(htmlLog.toString());
	}

	/**
	 * Logged at fatal level and shown in the error colour like reportError, but also raises a
	 * modal error dialog with the same text.
	 */
	@Override
	public void reportWarning(String string) {
		logger.fatal(string);
		htmlLog
				.append(timestampSpan() + "<span style='color:" + toHexColor(Theme.getErrorColor())
						+ ";'>" + string + "</span><br>\n");
		// The dialog is shown on the event dispatch thread; the view shows the fatal entry without
		// waiting for it to be dismissed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(FirmwareUpgradePanel.this, string,
						AppLauncher.getLocalised("Fatal Error"), JOptionPane.ERROR_MESSAGE);
			}
		});
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void autoIdStarted() {
		logger.info(AppLauncher.getLocalised("Device discovery started"));
		htmlLog.append("<br><h2>" + AppLauncher.getLocalised("Device Discovery") + "</h2>\n");
		htmlLog.append(timestampSpan() +
				"<span>" + AppLauncher.getLocalised("Device discovery started") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void autoIdFailed() {
		logger.info(AppLauncher.getLocalised("Device discovery failed"));
		htmlLog.append(
						timestampSpan() + "<span style='color:" + toHexColor(Theme.getErrorColor())
								+ ";'>" + AppLauncher.getLocalised("Device discovery failed") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void autoIdCompleted() {
		logger.info(AppLauncher.getLocalised("Device discovery done"));
		htmlLog.append(timestampSpan() + 
				"<span>" + AppLauncher.getLocalised("Device discovery done") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	
	/**
	 * All discovery and upgrade callbacks from here on return at once unless the current firmware
	 * task matches the HID mode, leaving the log untouched.
	 */
	@Override
	public void onPortStatus(int portStatus, String host, int port) {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		// A portStatus matching none of the three constants adds nothing, though the log is still
		// republished below.
		if(PORT_OPEN == portStatus) {
			logger.info(AppLauncher.getLocalisedFormatted("Opened connection to {0}:{1}", host, port));
			htmlLog.append(timestampSpan() + 
					"<span>" + AppLauncher.getLocalisedFormatted("Opened connection to {0}:{1}", host, port) + "</span><br>\n");
		} else if(PORT_CLOSED == portStatus) {
			logger.info(AppLauncher.getLocalisedFormatted("Closed connection to {0}:{1}", host, port));
			htmlLog.append(timestampSpan() + 
					"<span>" + AppLauncher.getLocalisedFormatted("Closed connection to {0}:{1}", host, port) + "</span><br>\n");
		} else if(PORT_FAIL == portStatus) {
			logger.error(AppLauncher.getLocalisedFormatted("Failed to open connection to {0}:{1}", host, port));
			htmlLog
					.append(timestampSpan() + "<span style='color:" + toHexColor(Theme.getErrorColor())
							+ ";'>" + AppLauncher.getLocalisedFormatted("Failed to open connection to {0}:{1}", host, port) + "</span><br>\n");
		}
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void onControllerSearch() {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		logger.info("Searching for controllers");
		htmlLog.append(timestampSpan() + "<span>" + AppLauncher.getLocalised("Searching for controllers") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void onControllersFound(List<TerminalDetail> controller) {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		// An empty list only adds a line; otherwise a table with one row per controller is built
		// and appended under its own heading.
		if(controller.size() == 0) {
			logger.info("No controllers found");
			htmlLog.append(timestampSpan() + "<span>" + AppLauncher.getLocalised("No controllers found") + "</span><br>\n");
			setLogText(htmlLog.toString());
		} else {
			StringBuilder table = new StringBuilder();
			table.append("<table>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Product Description") + "</th>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Fixed Address") + "</th>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Firmware") + "</th>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Progress") + "</th>\n");
			for(TerminalDetail fv : controller) {
				// Overwritten on each row, so after the loop it holds the address of the last
				// controller in the list.
				controllerId = fv.getFixedAddress().toString();
				table.append("<tr>\n");
				table.append("<td width='180'>" + fv.getProductDescription() + "</td>\n");
				table.append("<td width='120'>" + fv.getFixedAddress() + "</td>\n");
				table.append("<td width='80'>" + fv.getVersionString() + "</td>\n");
				// Each row gets a 0% bar keyed by the device's hashCode; onDeviceProgress must
				// later receive an object with the same hashCode for updateProgressBar to find
				// these markers.
				table.append("<td width='230'>\n" + buildProgressBar(String.valueOf(fv.hashCode()), 0, 
						toHexColor(Theme.getAccentColor()), toHexColor(Theme.getProgressBarColor()), "")+"\n</td>\n");
				table.append("</tr>\n");
			}
			table.append("</table><br>\n");
			htmlLog.append("<br><h2>" + AppLauncher.getLocalised("Controllers Found") + "</h2>\n");
			htmlLog.append(table.toString());
			setLogText(htmlLog.toString());
		}
	}
	
	/**
	 * Replaces one device's bar inside htmlLog with a rebuilt one, locating it by the START and
	 * END comment markers that buildProgressBar writes.
	 */
	private void updateProgressBar(String fdHashCode, int percentage, String fgColour, String bgColour, String message) {
		String newProgressBar = buildProgressBar(fdHashCode, percentage, fgColour, bgColour, message);
		
		// Length of the whole END marker line: for id "42", "<!--[END]-->\n42" has 15 characters,
		// the same as "<!--42[END]-->\n", so endIndex lands just past the newline after the
		// marker.
		int offset = ("<!--[END]-->\n" + fdHashCode).length();
		int startIndex = htmlLog.indexOf("<!--" + fdHashCode + "[START]-->");
		int endIndex = htmlLog.indexOf("<!--" + fdHashCode + "[END]-->") + offset;
		
		// Replaces the first marker pair found, so only one bar per id is updated even if the same
		// id was listed twice.
		htmlLog.replace(startIndex, endIndex, newProgressBar);
	}
	
	/**
	 * Builds the label, message and bar markup between a START and an END comment for the given
	 * id; percentage sets both the label and the bar width, such as 40 giving width:40%.
	 */
	private String buildProgressBar(String deviceId, int percentage, String fgColour, String bgColour, String message) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!--" + deviceId + "[START]-->\n");
		sb.append("<span id='PROGRESS-" + deviceId + "' style='color:" + fgColour + ";font-size:80%;'>" + AppLauncher.getLocalised("Upgrade Progress") + " " + percentage + "%</span>\n");
		sb.append("<span id='MESSAGE-" + deviceId + "' style='color:" + fgColour + ";font-size:80%;'>&nbsp;" + message + "</span><br>\n");
		sb.append("<div id='progress'>\n");
		sb.append("<div id='bar' style='background-color:" + bgColour + ";width:" + percentage + "%;'></div>\n");
		sb.append("</div>\n");
		sb.append("<!--" + deviceId + "[END]-->\n");
		return sb.toString();
	}
	
	@Override
	public void onTerminalsFound(List<TerminalDetail> terminal) {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		if(terminal.size() == 0) {
			logger.info("No terminals found");
			htmlLog.append(timestampSpan() + "<span>" + AppLauncher.getLocalised("No terminals found") + "</span><br>\n");
			setLogText(htmlLog.toString());
		} else {
			StringBuilder table = new StringBuilder();
			table.append("<table>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Product Description") + "</th>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Fixed Address") + "</th>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Firmware") + "</th>\n");
			table.append("<th align='left'>" + AppLauncher.getLocalised("Progress") + "</th>\n");
			for(TerminalDetail fvd : terminal) {
				// skip the controller itself, which was already listed
				if(controllerId != null && fvd.getFixedAddress().toString().compareToIgnoreCase(controllerId) == 0) {
					continue;
				}
				table.append("<tr>\n");
				table.append("<td width='180'>" + fvd.getProductDescription() + "</td>\n");
				table.append("<td width='120'>" + fvd.getFixedAddress() + "</td>\n");
				table.append("<td width='80'>" + fvd.getVersionString() + "</td>\n");
				table.append("<td width='230'>\n" + buildProgressBar(String.valueOf(fvd.hashCode()), 0, 
						toHexColor(Theme.getAccentColor()), toHexColor(Theme.getProgressBarColor()), "")+"\n</td>\n");
				table.append("</tr>\n");
			}
			table.append("</table><br>\n");
			htmlLog.append("<br><h2>" + AppLauncher.getLocalised("Terminals Found") + "</h2>\n");
			htmlLog.append(table.toString());
			setLogText(htmlLog.toString());
		}
	}
	
	@Override
	public void onTerminalSearch() {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		logger.info(AppLauncher.getLocalised("Searching for terminals"));
		// The timestamp span sits inside the outer span here, unlike the other entries, but
		// renders the same way.
		htmlLog.append( "<span>" + 
				timestampSpan() + AppLauncher.getLocalised("Searching for terminals") + "</span><br>\n");
		setLogText(htmlLog.toString());
	}

	/**
	 * Stores the message for later redraws, then recolours the current bar by status at the last
	 * percentage: success colours for complete, progress colours for info, failure colours for
	 * failed; other status values only store the message.
	 */
	@Override
	public void onUpgradeStatus(int status, String message) {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		statusMessage = message;
		if(STATUS_COMPLETE == status) {
			logger.info(message);
			updateProgressBar(currentDeviceId, lastPercentage, toHexColor(Theme.getSuccessTextColor()),
					toHexColor(Theme.getSuccessBarColor()), statusMessage);
		} else if(STATUS_INFO == status) {
			logger.info(message);
			updateProgressBar(currentDeviceId, lastPercentage, toHexColor(Theme.getProgressTextColor()), 
					toHexColor(Theme.getProgressBarColor()), statusMessage);
		} else if(STATUS_FAILED == status) {
			logger.error(message);
			updateProgressBar(currentDeviceId, lastPercentage, toHexColor(Theme.getFailureTextColor()), 
					toHexColor(Theme.getFailureBarColor()), statusMessage);
		}
		setLogText(htmlLog.toString());
	}
	
	@Override
	public void onProgress(int val) {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		// Scales the raw value against progressMax: val 50 with max 200 gives 25.0, cast down to
		// 25; a value giving 99.9 is shown as 99.
		float perc =  (((float)val) / ((float)progressMax)) * 100.0f;
		int percentage = (int) perc;
		// Reaching 100% switches to the success colours, and the lastPercentage check keeps
		// repeated 100% reports from redrawing.
		if(percentage == 100) {
			if (percentage != lastPercentage) {
				updateProgressBar(currentDeviceId, percentage, toHexColor(Theme.getSuccessTextColor()),
					toHexColor(Theme.getSuccessBarColor()), statusMessage);
				setLogText(htmlLog.toString());
			}
		} else if(percentage != lastPercentage) {
			updateProgressBar(currentDeviceId, percentage, toHexColor(Theme.getProgressTextColor()), 
					toHexColor(Theme.getProgressBarColor()), statusMessage);
			setLogText(htmlLog.toString());
		}
		// Recorded even when nothing was redrawn, so the next call compares against the latest
		// value.
		lastPercentage = percentage;
	}

	/**
	 * Marks a device as current and resets its bar to 0% in progress colours before progressMax is
	 * stored, so the first onProgress for it measures against the new maximum.
	 */
	@Override
	public void onDeviceProgress(TerminalDetail fvd, int val, int max) {
		if(AppLauncher.getFirmwareTask() != AppLauncher.getHidMode()) {
			return;
		}
		currentDeviceId = String.valueOf(fvd.hashCode());
		lastPercentage = 0;
		updateProgressBar(currentDeviceId, lastPercentage, toHexColor(Theme.getProgressTextColor()), 
				toHexColor(Theme.getProgressBarColor()), statusMessage);
		progressMax = max;		
		setLogText(htmlLog.toString());
	}
	
	/**
	 * Handles UI component events.
	 */
	@Override
	public void actionPerformed(ActionEvent e1) {
		// Browse and start are refused with only a log line while the application is busy; saving
		// the log is always allowed.
		if (e1.getSource().equals(browseButton)) {
			if (AppLauncher.isBusy()) {
				logger.info("Cannot update firmware bundle.  Application is already busy with a blocking task.");
			} else {
				updateFirmwareBundle();
			}
		} else if (e1.getSource().equals(startUpgradeButton)) {
			if (AppLauncher.isBusy()) {
				logger.info("Cannot start firmware upgrade.  Application is already busy with a blocking task.");
			} else {
				// A browser warning is built only when the controller session has open browsers;
				// the firmware warning is built on every start, and each dialog is disposed before
				// the busy flag is set.
				if(AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).hasOpenBrowsers()) {
					BrowserWarningDialog warnCloseBrowser = new BrowserWarningDialog();
					warnCloseBrowser.dispose();
				}
				
				FirmwareWarningDialog warenTransactionLoss = new FirmwareWarningDialog();
				warenTransactionLoss.dispose();
								
				// Set before the worker starts so a second click is rejected by the isBusy check;
				// the worker's finally block clears it.
				AppLauncher.setBusy(true);
				// The force flag comes from the click's own modifiers: a click with Ctrl held
				// forces the upgrade, whatever the button label shows.
				boolean forceUpgrade = hasModifier(e1.getModifiers(), InputEvent.CTRL_MASK);
				startUpgrade(forceUpgrade);
			}
		} else if (e1.getSource().equals(saveLogButton)) {
			saveLog(false);
		}
	}
	
	/**
	 * True only when every bit of mask is set: CTRL|SHIFT modifiers with a CTRL mask give true,
	 * SHIFT alone gives false.
	 */
	private boolean hasModifier(int modifiers, int mask) {
		return (modifiers & mask) == mask;
	}
	
	/**
	 * Empties the builder and starts again with the CSS block and title, also refreshing the
	 * snapshot, but does not redraw the pane.
	 */
	private void resetLog() {
		htmlLog.setLength(0);
		htmlLog.append(cssStyles.toString());
		htmlLog.append("<h1>" + AppLauncher.getLocalised("Firmware Upgrade Log") + "</h1><br>\n");		
		logSnapshot = htmlLog.toString();
	}
	
	/**
	 * Masks off the alpha byte: a colour of 255,128,0 has getRGB 0xFFFF8000, masked to 0xFF8000
	 * and written as #ff8000.
	 */
	private static String toHexColor(Color color) {
		return String.format("#%06x", (0xFFFFFF & color.getRGB()));
	}

	/**
	 * A new formatter is made per call, so concurrent callbacks on different threads do not share
	 * one SimpleDateFormat.
	 */
	private static String timestampSpan() {
		return "<span style='color:" + toHexColor(Theme.getTimestampColor()) + ";font-size:80%;'>"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString()
				+ " - </span>\n";
	}
	
	/**
	 * Records the snapshot first so a save sees the newest text, then sets the pane text directly
	 * on the event dispatch thread or queues it from any other thread.
	 */
	private void setLogText(final String text) {
		logSnapshot = text;
		if (SwingUtilities.isEventDispatchThread()) {
			editorPane.setText(text);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					editorPane.setText(text);
				}
			});
		}
	}

	/**
	 * Automatic saves write htmlLog into the logs folder under the working directory; manual saves
	 * ask for a folder and write logSnapshot; both wrap the text in html tags and name the file
	 * with the UpgradeComms version and a timestamp.
	 */
	private void saveLog(boolean automaticProcess) {
		String fileName = "firmware_upgrade_" + UpgradeComms.version + "_" + timestampFormat.format(new Date()) + ".html";
		if(automaticProcess) {
			try {
				// The logs folder is not created here; if it is missing, createNewFile throws and
				// the IOException is printed.
				File test = new File(System.getProperty("user.dir") + File.separator + "logs" + File.separator + fileName);
				test.createNewFile();
				try (PrintWriter out = new PrintWriter(test.getAbsolutePath(), "UTF-8");) {
					out.println("<html>");
					out.println(htmlLog.toString());
					out.println("</html>");
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {			
			// Directory-only chooser starting in the current directory; the file name is fixed by
			// fileName, not chosen by the user.
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("."));
			chooser.setDialogTitle(AppLauncher.getLocalised("Select folder to save log in"));
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// Only proceeds after approval; the target folder used below is the selected
				// directory, not the chooser's current one.
				if (chooser.getCurrentDirectory() != null) {
					try {
						File test = new File(chooser.getSelectedFile().getAbsolutePath() + File.separator + fileName);
						test.createNewFile();
						try (PrintWriter out = new PrintWriter(test.getAbsolutePath(), "UTF-8");) {
							out.println("<html>");
							out.println(logSnapshot);
							out.println("</html>");
						} catch (FileNotFoundException e2) {
							e2.printStackTrace();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Lists directories so the user can navigate, plus files whose names contain ".jar" or ".JAR"
	 * anywhere, so a name such as fw.jar.old also shows.
	 */
	private class JarFileFilter extends FileFilter {
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			return f.getName().contains(".jar") || f.getName().contains(".JAR");
		}

		@Override
		public String getDescription() {
			return AppLauncher.getLocalised("Firmware Package");
		}
	}

	/**
	 * Copies the chosen file over libs/firmware.jar in the working directory; an IOException is
	 * logged and the copy stops where it failed.
	 */
	private void updateFirmwareBundle() {
		logger.info("User attempting to update firmware bundle.");
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir", "."));
		chooser.setDialogTitle(AppLauncher.getLocalised("Select firmware package"));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setFileFilter(new JarFileFilter());

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				File dest = new File(System.getProperty("user.dir") + File.separator + "libs", "firmware.jar");
				try (InputStream inStream = new FileInputStream(chooser.getSelectedFile());) {
					// The source stream is opened before the old file is deleted, so a chosen file
					// that cannot be opened leaves the existing package in place.
					if (dest.exists()) {
						dest.delete();
					}
					dest.createNewFile();
					try (OutputStream outStream = new FileOutputStream(dest);) {
						byte[] buffer = new byte[1024];
						int length;
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						while ((length = inStream.read(buffer)) > 0) {
							outStream.write(buffer, 0, length);
						}
					}
				}
			} catch (IOException e1) {
				logger.error(e1.getMessage(), e1);
			}
		}
	}

	/**
	 * Runs the upgrade on a named background thread so the event dispatch thread stays free for
	 * the log updates it triggers.
	 */
	private void startUpgrade(boolean forceUpgrade) {
		logger.info("User attempting to update firmware (forceUpgrade = "+forceUpgrade+")");
		
		// Captures the panel as a BackupListener so the session's backup and restore calls report
		// to backupStarted and the related callbacks.
		BackupListener _this = this;
		Thread firmwareUpgradeThread = new Thread(new Runnable() {
			/**
			 * Starts the firmware upgrade, wrapped in a controller backup and
			 * restore when that is enabled.
			 */
			@Override
			public void run() {
				try {
					resetLog();
					
					// With backup-restore enabled, a successful backup is followed by the upgrade
					// and then startOrResumeProcess; a failed backup logs an error and skips the
					// upgrade.
					if (AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).isBackupRestoreEnabled()) {
						if (AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).startProcess(_this, true)) {
							AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).upgradeFirmware(forceUpgrade, upgradeListener);
							AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).startOrResumeProcess(_this, true);
						} else {
							htmlLog
									.append("<span style='color:" + toHexColor(Theme.getErrorColor())
											+ ";font-size:80%;'>"
											+ AppLauncher.getLocalised("Backup of controller configuration failed.  Upgrade canceled")
											+ "</span><br>\n");
							setLogText(htmlLog.toString());
						}
					} else {
						AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).upgradeFirmware(forceUpgrade, upgradeListener);
					}
				} catch (Exception e1) {
					// Any exception from the session ends the run with its message in the error
					// colour; the message is inserted unescaped.
					htmlLog.append("<span style='color:" + toHexColor(Theme.getErrorColor())
							+ ";'>" + e1.getMessage() + "</span><br>\n");
					setLogText(htmlLog.toString());
					logger.error(e1.getMessage(), e1);
				} finally {
					// Runs on success and failure alike, so the buttons come back even after an
					// exception.
					AppLauncher.setBusy(false);
					// Each run ends with an automatic save of the log, whatever the outcome.
					saveLog(true);
				}
			}
		});

		firmwareUpgradeThread.setName("AccessManagerUtilityFWUpgrade");
		firmwareUpgradeThread.start();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Relabels at once if Ctrl is already held when the pointer enters, since the key
		// dispatcher only reacts to key changes.
		if (e.getSource().equals(startUpgradeButton)) {
			mouseOverUpgrade = true;
			if(hasModifier(e.getModifiers(), InputEvent.CTRL_MASK)) {
				startUpgradeButton.setText(AppLauncher.getLocalised("Force Upgrade"));
			} else {
				startUpgradeButton.setText(AppLauncher.getLocalised("Start Upgrade"));
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the button always restores the normal label, even with Ctrl still held.
		if (e.getSource().equals(startUpgradeButton)) {
			mouseOverUpgrade = false;
			startUpgradeButton.setText(AppLauncher.getLocalised("Start Upgrade"));
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Runs without the HID-mode check and without redrawing; clearing statusMessage keeps the
	 * finished device's text off the next device's bar.
	 */
	@Override
	public void onDeviceFinished(TerminalDetail fvd) {
		currentDeviceId = String.valueOf(fvd.hashCode());
		statusMessage = "";
	}

	/**
	 * Only the start and browse buttons follow the busy state; Save Log stays enabled during an
	 * upgrade.
	 */
	@Override
	public void onBusyChanged(boolean running) {
		startUpgradeButton.setEnabled(!running);
		browseButton.setEnabled(!running);		
	}
	
}
