package net.pridavo.devicecontrol;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import net.pridavo.a.c.discovery.DeviceSearchPanel;
import net.pridavo.devicecontrol.ui.banner.BannerPanel;
import net.pridavo.help.HelpDialog;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.ui.ConfigurationPanel;

import org.apache.log4j.Logger;

/**
 * The main window: the banner over the device search panel and the configuration tabs. There is
 * one for the application. It is built when the session is (ConnectionController takes it as its
 * view), but its panels are only assembled by open(), because they take the session from the
 * injector.
 */
@Singleton
public class ServiceDirectory extends JFrame implements Credentials {

	private static final long serialVersionUID = -3202611586155125315L;

	private static final Logger LOG = LoggerFactory.getLogger(ServiceDirectory.class);

	/** Height of the banner across the top of the window. */
	private static final int BANNER_HEIGHT = 110;

	private ConfigurationPanel configurationPanel = null;

	/** The controller password the user gave last. */
	private String password = null;

	@Inject
	public ServiceDirectory() {
		super(AppLauncher.getApplicationName());

		// Closing asks the session, which checks for unsaved changes first.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				getSession().exitApplication();
			}
		});
	}

	private Credentials.ControllerSession getSession() {
		return AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class);
	}

	/**
	 * Assembles the window from the injector's panels, sets the window and tray icons and shows
	 * the window. Runs on the Swing thread.
	 */
	public void open() {
		BannerPanel banner = AppLauncher.getInjector().getInstance(BannerPanel.class);
		DeviceSearchPanel searchPanel = AppLauncher.getInjector().getInstance(DeviceSearchPanel.class);
		configurationPanel = AppLauncher.getInjector().getInstance(ConfigurationPanel.class);

		banner.setPreferredSize(new java.awt.Dimension(SwingStyles.defaultWindowSize.width, BANNER_HEIGHT));

		// The banner keeps its height; the search panel and the tabs share the rest equally.
		JPanel panels = new JPanel(new GridLayout(2, 1, 0, 12));
		panels.setOpaque(false);
		panels.add(searchPanel);
		panels.add(configurationPanel);

		JPanel content = new JPanel(new BorderLayout(0, 12));
		content.setBackground(Theme.getBackgroundColour());
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(banner, BorderLayout.NORTH);
		content.add(panels, BorderLayout.CENTER);
		setContentPane(content);

		setJMenuBar(buildMenuBar());

		List<Image> icons = new ArrayList<Image>();
		if (Theme.getTaskbarIcon() != null) {
			icons.add(AppLauncher.toImage(Theme.getTaskbarIcon()));
		}
		if (Theme.getSmallTaskbarIcon() != null) {
			icons.add(AppLauncher.toImage(Theme.getSmallTaskbarIcon()));
		}
		setIconImages(icons);

		AppLauncher.setTrayIcon(createTrayIcon());

		setSize(SwingStyles.defaultWindowSize);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * The window's own controls: settings and exit, help and about, each handed to the session.
	 */
	private JMenuBar buildMenuBar() {
		JMenuItem settingsItem = new JMenuItem(AppLauncher.getLocalised("Settings"));
		settingsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getSession().openSettings();
			}
		});
		JMenuItem exitItem = new JMenuItem(AppLauncher.getLocalised("Exit"));
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getSession().exitApplication();
			}
		});
		JMenuItem helpItem = new JMenuItem(AppLauncher.getLocalised("Help"));
		helpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getSession().openHelp();
			}
		});
		JMenuItem aboutItem = new JMenuItem(AppLauncher.getLocalised("About"));
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getSession().showAboutDialog();
			}
		});

		JMenu fileMenu = new JMenu(AppLauncher.getLocalised("File"));
		fileMenu.add(settingsItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		JMenu helpMenu = new JMenu(AppLauncher.getLocalised("Help"));
		helpMenu.add(helpItem);
		helpMenu.add(aboutItem);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
		return menuBar;
	}

	/**
	 * The tray icon the application's notices are shown on, or null where the desktop has no
	 * system tray or the branding no small taskbar icon: the notices are then not shown.
	 */
	private TrayIcon createTrayIcon() {
		if (!SystemTray.isSupported() || Theme.getSmallTaskbarIcon() == null) {
			LOG.warn("No tray icon: the desktop has no system tray or the branding no small taskbar icon");
			return null;
		}
		TrayIcon trayIcon = new TrayIcon(AppLauncher.toImage(Theme.getSmallTaskbarIcon()), AppLauncher.getApplicationName());
		trayIcon.setImageAutoSize(true);
		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			LOG.warn("The tray icon could not be added: " + e.getMessage());
		}
		return trayIcon;
	}

	/**
	 * Asks the user for the controller's password.
	 * @return the password, or null if the user cancels
	 */
	public String promptForPassword() {
		if (!SwingUtilities.isEventDispatchThread()) {
			final String[] answer = new String[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						answer[0] = promptForPassword();
					}
				});
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				return null;
			}
			return answer[0];
		}

		JPasswordField passwordField = new JPasswordField(20);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(AppLauncher.getLocalised("Password")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		panel.add(passwordField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		int result = JOptionPane.showConfirmDialog(this, panel, AppLauncher.getApplicationName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result != JOptionPane.OK_OPTION) {
			return null;
		}
		password = new String(passwordField.getPassword());
		return password;
	}

	@Override
	public String getPassword() {
		if (password == null) {
			return promptForPassword();
		}
		return password;
	}

	@Override
	public JFrame getMainFrame() {
		return this;
	}

	@Override
	public JFrame getMainWindow() {
		return this;
	}

	@Override
	public JFrame getParentFrame() {
		return this;
	}

	@Override
	public Component getParentComponent() {
		return this;
	}

	@Override
	public void showSettings() {
		if ((getExtendedState() & JFrame.ICONIFIED) != 0) {
			setExtendedState(getExtendedState() & ~JFrame.ICONIFIED);
		}
		toFront();
		if (configurationPanel != null) {
			configurationPanel.requestFocusInWindow();
		}
	}

	@Override
	public void showHelp() {
		// The dialog is modal and shows itself from its constructor.
		new HelpDialog();
	}
}
