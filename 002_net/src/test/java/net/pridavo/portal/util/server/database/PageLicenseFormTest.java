/*
 * Drives the licence request form end to end on the Swing event thread. It seeds a LicenseFormInfo
 * with the reports, exceeded limits and unlicensed device the checks would leave, opens
 * PageLicenseForm, imports two machine-id files, fills three text fields and one combo, and
 * presses Apply. A daemon thread polls the open windows every 100 ms and answers each newly shown
 * modal dialog: file choosers take the next queued file, and option panes have their message
 * recorded. After Apply the test takes the single request zip from the working directory and
 * checks the PDF text, the XML attributes, customer.txt and the HTML report.
 */
package net.pridavo.portal.util.server.database;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.pridavo.portal.util.server.files.FileManager;
import net.pridavo.portal.util.server.files.XmlLicenseLimit;
import net.pridavo.portal.util.server.licensing.oem.util.files.MultiDeviceFile;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;
import net.pridavo.portal.util.server.licensing.portal.limits.RecommendedTier;

/**
 * The licence request form as the wizard leaves it after the checks: the user imports another
 * machine's machine_id.txt (one without "uuid" first), fills the form and Applies. The dialogs are
 * answered as a user would: Yes, OK, and the chosen file.
 */
class PageLicenseFormTest {

	/**
	 * A fresh directory per test; it holds only the two machine-id files offered to the file
	 * chooser.
	 */
	@TempDir
	File dir;

	/**
	 * Filled by answer on the event thread and read by the test thread after Apply, so a
	 * concurrent list is used.
	 */
	private final List<String> messages = new CopyOnWriteArrayList<>();
	/**
	 * Each chooser that opens takes the head of the queue, so files must be added in the same
	 * order as the Import clicks.
	 */
	private final Queue<File> filesToChoose = new ConcurrentLinkedQueue<>();
	/**
	 * Dialogs already answered. add returns false for a dialog that is still showing on the next
	 * 100 ms pass, so it is not answered twice. The weak keys let disposed dialogs be collected.
	 */
	private final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<>());

	@Test
	@Timeout(120)
	void applyZipsTheRequestWithTheFormsValues() throws Exception {
		// The form writes its files and the zip into the working directory, so customer.txt and
		// the HTML report left by an earlier run are deleted first.
		File work = new File(System.getProperty("user.dir"));
		new File(work, LicenseFormInfo.TXT_CUSTOMER).delete();
		new File(work, LicenseFormInfo.HTML_DB_ISSUES).delete();

		// What the limit and device checks leave behind: both reports, two exceeded limits (the
		// expiry reasons above every tier) and one unlicensed IDEMIA finger device
		LicenseFormInfo info = new LicenseFormInfo();
		info.initCurrentTier(8, null);
		info.deleteExistingFiles();
		// The heading added after each export name is the text later searched for in
		// SystemLimitReport.pdf and DeviceLicenseReport.pdf.
		info.getFileManager().addExportFileName(FileManager.PDF, LicenseFormInfo.PDF_LIMITS);
		info.getFileManager().addMainHeading("Per System:", FileManager.APPLY_TO_ALL);
		info.getFileManager().addExportFileName(FileManager.PDF, LicenseFormInfo.PDF_DEVICES);
		info.getFileManager().addMainHeading("Unlicensed Devices", FileManager.APPLY_TO_ALL);
		info.getLimitsExceeded().getExceeded().addLimitExceeded(new XmlLicenseLimit(1, 2));
		// The found value 11 of this limit is what the HTML report check looks for as a ">11<"
		// table cell.
		info.getLimitsExceeded().getExceeded().addLimitExceeded(new XmlLicenseLimit(32, 11));
		info.initMultiDeviceFile();
		MultiDeviceFile devices = info.getMultiDeviceFile();
		DeviceNode device = new DeviceNode();
		// The device element comes from the multi-device file. The id 1234567 and the product,
		// type and count "Sagem;FINGER;1" reappear in the two XML requests.
		device.setDevice(devices.createNewDeviceElement());
		device.setId("1234567");
		device.setName("SAGEM_MA100");
		device.setType("FINGER");
		device.setProduct("Sagem");
		device.setIsLicensed("0");
		devices.setDevices(new Vector<>(List.of(device)));
		info.processUnlicensed(device);

		// The first file has a machine_id line but no uuid line, which is expected to raise the
		// "Missing UUID" message. The second file has both lines and supplies remoteMachine and
		// remoteKey.
		File noUuid = new File(dir, "machine_id.txt");
		Files.write(noUuid.toPath(), "machine_id=0A-1B-2C-3D-4E-99\n".getBytes(StandardCharsets.UTF_8));
		File remote = new File(dir, "remote_machine_id.txt");
		Files.write(remote.toPath(), "machine_id=0A-1B-2C-3D-4E-5F\nuuid=4C4C4544-0042-3510\n".getBytes(StandardCharsets.UTF_8));

		// ExitHandler adds each onExit flag here, and exactly one false is expected after Apply.
		List<Boolean> exits = new ArrayList<>();
		PageLicenseForm form = new PageLicenseForm();
		// The answerer is started before the form runs because each modal dialog blocks the code
		// below until it is answered. The answerer's invokeAndWait still runs while a modal dialog
		// pumps events.
		Thread answerer = startAnswering();
		try {
			SwingUtilities.invokeAndWait(() -> {
				form.init(new ExitHandler(exits), info, RecommendedTier.CHECK_AC);

				filesToChoose.add(noUuid);
				button(form, "Import").doClick();
				filesToChoose.add(remote);
				button(form, "Import").doClick();

				// Fields are picked by their position in depth-first component order, so indexes 2
				// to 4 depend on the form's layout. The accented letter, & and < must come back
				// unchanged from the parsed XML and from customer.txt.
				List<JTextField> fields = components(form, JTextField.class);
				fields.get(2).setText("Hôpital Nord & Co");
				fields.get(3).setText("Secure <Installs> Ltd");
				fields.get(4).setText("North Dist");
				// Only a combo whose third item reads "API Time & Attendance" is set to that item.
				// The request is then expected to carry apiLicense "35".
				for (JComboBox<?> combo : components(form, JComboBox.class)) {
					if (combo.getItemCount() > 2 && "API Time & Attendance".equals(combo.getItemAt(2).toString())) {
						combo.setSelectedIndex(2);
					}
				}
				button(form, "Apply").doClick();
			});
		} finally {
			// The interrupt ends the answerer's loop even when the form code throws.
			answerer.interrupt();
		}

		assertThat(messages).anyMatch(m -> m.contains("exceed those supported by the highest tier"));
		assertThat(messages).anyMatch(m -> m.contains("Missing UUID"));
		assertThat(exits).containsExactly(false);

		// Only zips named WsLicenseRequest_*.zip are counted, and exactly one must exist.
		File[] zips = work.listFiles((d, name) -> name.startsWith("WsLicenseRequest_") && name.endsWith(".zip"));
		assertThat(zips).hasSize(1);
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipFile zip = new ZipFile(zips[0])) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				// Each key keeps only the part of the name after the last '/', and a "_digits"
				// suffix before .pdf is dropped. For example, "x/SystemLimitReport_3.pdf" becomes
				// "SystemLimitReport.pdf".
				String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
				entries.put(name.replaceAll("_\\d+\\.pdf$", ".pdf"), zip.getInputStream(entry).readAllBytes());
			}
		}
		assertThat(entries).containsKeys("SystemLimitReport.pdf", "DeviceLicenseReport.pdf", "WsImportSwLicense.xml",
				"WsImportHwLicense.xml", "customer.txt", "DatabaseIssuesDetected.html");

		assertThat(new PdfTextExtractor(new PdfReader(entries.get("SystemLimitReport.pdf"))).getTextFromPage(1)).contains("Per System:");
		assertThat(new PdfTextExtractor(new PdfReader(entries.get("DeviceLicenseReport.pdf"))).getTextFromPage(1)).contains("Unlicensed Devices");

		Element request = (Element) xml(entries.get("WsImportSwLicense.xml")).getElementsByTagName("request").item(0);
		assertThat(request.getAttribute("orgName")).isEqualTo("Hôpital Nord & Co");
		assertThat(request.getAttribute("installerName")).isEqualTo("Secure <Installs> Ltd");
		assertThat(request.getAttribute("distributorName")).isEqualTo("North Dist");
		assertThat(request.getAttribute("license")).isEqualTo("IBP-50");
		assertThat(request.getAttribute("apiLicense")).isEqualTo("35");
		assertThat(request.getAttribute("remoteMachine")).isEqualTo("0A-1B-2C-3D-4E-5F");
		assertThat(request.getAttribute("remoteKey")).isEqualTo("4C4C4544-0042-3510");
		assertThat(request.getElementsByTagName("devices").item(0).getTextContent()).isEqualTo("Sagem;FINGER;1");

		Element hw = (Element) xml(entries.get("WsImportHwLicense.xml")).getElementsByTagName("device").item(0);
		assertThat(hw.getAttribute("value")).isEqualTo("1234567");
		assertThat(hw.getAttribute("wsl")).isEqualTo("0");

		// The text is decoded with the platform default charset. Each line, including the last,
		// ends with a comma before its newline.
		assertThat(new String(entries.get("customer.txt"), Charset.defaultCharset())).isEqualTo(
				"Machine=0A-1B-2C-3D-4E-5F,\nEndUserOrg=Hôpital Nord & Co,\nInstaller=Secure <Installs> Ltd,\nDistributor=North Dist,\n");
		assertThat(new String(entries.get("DatabaseIssuesDetected.html"), Charset.defaultCharset())).contains("<td", ">11<");
	}

	/**
	 * Parses an entry as XML; a malformed entry fails the test with the parser's exception.
	 */
	private static Document xml(byte[] bytes) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
	}

	/**
	 * Returns the first button in depth-first order whose text equals the given text. get throws
	 * NoSuchElementException when no button matches.
	 */
	private static AbstractButton button(Container form, String text) {
		return components(form, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/**
	 * Searches depth-first. A matching component is collected but not searched further, so matches
	 * nested inside a match are not returned.
	 */
	private static <T> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				found.addAll(components((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Answers each modal dialog once: a message or confirmation with OK/Yes (its text kept), a file
	 * chooser with the next file to choose.
	 */
	private Thread startAnswering() {
		// Each pass looks at all windows on the event thread, answers the new ones, then sleeps
		// 100 ms.
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing() && answered.add(window)) {
								answer((JDialog) window);
							}
						}
					});
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return; // the test is over
				} catch (InvocationTargetException e) {
					// A failure inside answer arrives here wrapped, is printed, and polling goes
					// on; that dialog is already in answered and is not tried again.
					e.printStackTrace();
				}
			}
		});
		// Daemon, so a loop that is never interrupted cannot keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void answer(JDialog dialog) {
		List<JFileChooser> choosers = components(dialog.getContentPane(), JFileChooser.class);
		if (!choosers.isEmpty()) {
			// poll gives null when no file is queued, so every chooser needs its own queued file.
			choosers.get(0).setSelectedFile(filesToChoose.poll());
			choosers.get(0).approveSelection();
			return;
		}
		// Any dialog that is not a chooser must hold a JOptionPane; otherwise get(0) throws, and
		// the exception reaches the loop's InvocationTargetException handler.
		JOptionPane pane = components(dialog.getContentPane(), JOptionPane.class).get(0);
		messages.add(String.valueOf(pane.getMessage()));
		// YES_OPTION has the same value as OK_OPTION, so this answers both Yes/No and OK dialogs.
		// Setting the value closes the dialogs that JOptionPane's show methods open.
		pane.setValue(JOptionPane.YES_OPTION);
	}

	/**
	 * Records only the forced flag of each onExit; the other step callbacks do nothing.
	 */
	private static class ExitHandler implements PreUpgradeStepHandler {
		private final List<Boolean> exits;

		ExitHandler(List<Boolean> exits) {
			this.exits = exits;
		}

		@Override
		public void showProcessingDeviceMsg(long totalCount, long index) {
		}

		@Override
		public void addLicensedDevice(DeviceNode node, Integer bioAddressId) {
		}

		@Override
		public void addUnLicensedDevice(DeviceNode node) {
		}

		@Override
		public void processDevices(List<DeviceNode> countFailures, List<DeviceNode> countLicensed,
				MultiDeviceFile multiDeviceFile, List<PreUpgradeDeviceInfo> pdfDevices) {
		}

		@Override
		public void onExit(boolean forced) {
			exits.add(forced);
		}
	}
}
