/*
 * Collects database connection settings in a modal dialog and decides whether the tool may
 * proceed. Confirm stores the entered details in the shared PreUpgradeDataModule, then a task
 * queued on the event thread tests the connection and either hides the dialog or shows the form
 * again with an error. Connection state, the brand-new-install choice and the attempt count are
 * static, so every instance shares them, and the caller reads them back through getConnected and
 * isBrandNewInstall after the modal setVisible(true) returns. Ticking the brand-new-install box
 * disables the fields and makes Confirm succeed without any database access.
 */
package net.raldeto.tools.preupgradecheck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pridavo.portal.util.server.GUITools;
import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.shared.base.constants.ProductConstants;

public class DlgLogin extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private final PreUpgradeDataModule datamodule;
	private JPanel pnlContent;
	private JPanel pnlForm;
	private final JCheckBox cbBrandNewInstall = new JCheckBox("Database does not exist yet");
	private final JButton btnConfirm = new JButton("Confirm");
	private final JButton btnExit = new JButton("Exit");
	private final FldWithLbl fldDbIp = new FldWithLbl("DB IP Address");
	private final FldWithLbl fldDbName = new FldWithLbl("DB Name");
	private final FldWithLbl fldDbUsername = new FldWithLbl("DB Username");
	private final FldWithLbl fldDbPassword = new FldWithLbl("DB Password", true);
	private final JLabel lblProgress = new JLabel("Select Confirm to connect");

	/**
	 * Static, so a value set by one dialog is seen by every caller; isConfirmed turns true on
	 * Confirm and back to false after a failed attempt.
	 */
	private static boolean isConfirmed = false;
	private static boolean isBrandNewInstall = false;
	private static boolean isConnected = false;
	/**
	 * Counts finished connection attempts; once it reaches maxRetries the dialog closes whatever
	 * the result, e.g. the third failure hides it with isConnected still false.
	 */
	private static int count = 0;
	private static final int maxRetries = 3;

	public DlgLogin(PreUpgradeDataModule datamodule) {
		this.datamodule = datamodule;
		initLayout();
		pack();
	}

	private void initLayout() {
		setTitle("Licensing Tool");
		setModal(true);
		setResizable(false);
		// Closing the window does nothing, so the modal dialog only ends through Confirm, which
		// hides it, or Exit, which ends the process.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLayout(new BorderLayout(0, 0));
		add(getContent(getFormContent()), BorderLayout.CENTER);
		add(getControls(), BorderLayout.SOUTH);
		setBackground(Color.decode("#EFEFEF"));
		setMinimumSize(new Dimension(320, 300));
		setSize(new Dimension(320, 300));
		getRootPane().setOpaque(false);

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Picks the default database name from the current system product, falling back to PORTAL; it
	 * is read while the dialog is built, so the product must already be set by then.
	 */
	private String getDefaultDbName() {
		String databaseName = "PORTAL";

		if (UtilsServerSession.getSystemProduct() == ProductConstants.OMNIA) {
			databaseName = "OMNIA";
		} else if (UtilsServerSession.getSystemProduct() == ProductConstants.INCEDO) {
			databaseName = "INCEDO";
		} else if (UtilsServerSession.getSystemProduct() == ProductConstants.PRIMO) {
			databaseName = "PRIMO";
		}

		return databaseName;
	}

	/**
	 * Wraps the given form only on the first call; later calls return the cached panel and ignore
	 * the argument.
	 */
	private JPanel getContent(JPanel pnl) {
		if (pnlContent == null) {
			pnlContent = new JPanel();
			pnlContent.setLayout(new BorderLayout());
			pnlContent.add(pnl, BorderLayout.CENTER);
		}
		return pnlContent;
	}

	private JPanel getFormContent() {
		if (pnlForm == null) {
			fldDbIp.setText("localhost");
			fldDbName.setText(getDefaultDbName());
			fldDbUsername.setText("sysdba");
			fldDbPassword.setText("<DB_PASSWORD>");
			cbBrandNewInstall.addActionListener(DlgLogin.this);

			JLabel lblNewInstallHeading = new JLabel("Brand new installation:");
			lblNewInstallHeading.setFont(GUITools.getFontHeadings());

			JLabel lblExistingSystemHeading = new JLabel("Existing system:");
			lblExistingSystemHeading.setFont(GUITools.getFontHeadings());

			// Uses the dialog's background colour at this point, before initLayout sets its own,
			// so the status line stays unseen until showProgress or showForm recolours it.
			lblProgress.setForeground(getBackground());

			pnlForm = new JPanel();
			pnlForm.setOpaque(false);
			pnlForm.setLayout(new GridBagLayout());
			pnlForm.add(lblNewInstallHeading, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
			pnlForm.add(cbBrandNewInstall, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 25, 10, 0), 0, 0));
			pnlForm.add(lblExistingSystemHeading, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
			pnlForm.add(new JLabel("Specify how to connect to the database"), new GridBagConstraints(0, 3, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 5, 0), 0, 0));
			pnlForm.add(fldDbIp, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
			pnlForm.add(fldDbName, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			pnlForm.add(fldDbUsername, new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			pnlForm.add(fldDbPassword, new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(5, 5, 10, 0), 0, 0));
			pnlForm.add(lblProgress, new GridBagConstraints(0, 8, 2, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 27, 10, 0), 0, 0));
		}
		return pnlForm;
	}

	private JPanel getControls() {
		btnConfirm.addActionListener(DlgLogin.this);
		btnExit.addActionListener(DlgLogin.this);
		GUITools.themedAsButton(btnConfirm, Color.decode("#A9B951"), Color.WHITE);
		GUITools.themedAsButton(btnExit, Color.decode("#B42324"), Color.WHITE);

		JPanel pnlButtons = new JPanel();
		pnlButtons.setOpaque(false);
		pnlButtons.setLayout(new GridBagLayout());
		pnlButtons.add(btnConfirm, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
		pnlButtons.add(btnExit, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
		return pnlButtons;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Confirm marks the dialog confirmed before trying to connect; a failed attempt resets
		// that flag.
		if (event.getSource().equals(btnConfirm)) {
			setConfirmed(true);
			attemptConnect();
		} else if (event.getSource().equals(btnExit)) {
			System.exit(0);
		} else if (event.getSource().equals(cbBrandNewInstall)) {
			// Keeps the static flag in step with the box and disables all four fields while it is
			// ticked, since a brand new install needs no connection.
			isBrandNewInstall = cbBrandNewInstall.isSelected();
			fldDbIp.setFldEnabled(!isBrandNewInstall);
			fldDbName.setFldEnabled(!isBrandNewInstall);
			fldDbUsername.setFldEnabled(!isBrandNewInstall);
			fldDbPassword.setFldEnabled(!isBrandNewInstall);
		}
	}

	private void showProgress() {
		btnConfirm.setEnabled(false);
		lblProgress.setText(cbBrandNewInstall.isSelected() ? "Loading.." : "Connecting..");
		lblProgress.setForeground(Color.BLUE);
	}

	private void showForm() {
		btnConfirm.setEnabled(true);
		lblProgress.setText("Connection to database failed.");
		lblProgress.setForeground(Color.RED);
	}

	/**
	 * Hides the dialog at once if a connection already succeeded or the retries are used up.
	 * Otherwise, for an existing system, it disables Confirm, shows the progress text and hands
	 * the current field values to the data module before the test runs.
	 */
	public void attemptConnect() {
		if (isConnected || count >= maxRetries) {
			setVisible(false);
		} else {
			if (!isBrandNewInstall()) {
				showProgress();
				datamodule.initializeConnSettings(getLoginDetails());
			}

			// The test runs in a later event-thread task, so the progress text set above can be
			// painted before testConnection blocks the thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					count++;

					// A brand new install counts as connected without touching the database.
					isConnected = (!isBrandNewInstall() ? datamodule.testConnection() : true);

					// With maxRetries 3, failures on attempts 1 and 2 re-enable the form with a
					// red message; the third attempt, or any success, hides the dialog so the
					// caller can read getConnected.
					if (!isConnected && count < maxRetries) {
						setConfirmed(false);
						showForm();
					} else {
						setVisible(false);
					}
				}
			});
		}
	}

	/**
	 * Builds a new LoginDetails from the four current field values on every call.
	 */
	public LoginDetails getLoginDetails() {
		LoginDetails details = new LoginDetails(getDbIp(), getDbName(), getDbUsername(), getDbPassword());
		return details;
	}

	private String getDbIp() {
		return fldDbIp.getText();
	}

	private String getDbName() {
		return fldDbName.getText();
	}

	private String getDbUsername() {
		return fldDbUsername.getText();
	}

	private String getDbPassword() {
		return fldDbPassword.getText();
	}

	public static boolean isConfirmed() {
		return isConfirmed;
	}

	private static void setConfirmed(boolean isConfirmed) {
		DlgLogin.isConfirmed = isConfirmed;
	}

	public boolean isBrandNewInstall() {
		return isBrandNewInstall;
	}

	public boolean getConnected() {
		return isConnected;
	}
}
