/*
 * Shows a modal, borderless 800 by 600 window that renders an HTML guide read from disk, with a
 * title label and a close button above a scroll pane. The constructor builds the whole window and
 * then opens it. Because the dialog is modal, setVisible(true) blocks there until the close button
 * hides and disposes it, so the constructor returns only after the dialog is closed.
 */
package net.pridavo.help;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultCaret;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class HelpDialog extends JDialog {
	private Logger log = LoggerFactory.getLogger(HelpDialog.class);	
	private static final long serialVersionUID = 1515965775556503454L;

	private final JEditorPane editorPane = new JEditorPane();
	private final JScrollPane scrollPane = new JScrollPane(this.editorPane);
	private JButton closeButton = new JButton(FontAwesome.getCloseIcon());
	private static Font font = SwingStyles.getBaseFont().deriveFont(14f);
	
	public HelpDialog() {
		init();
	}

	private void init() {
		// Without a frame, the close button is the only on-screen way to dismiss the dialog; this
		// has to be set before the dialog is first displayed.
		this.setUndecorated(true);
        editorPane.setEditable(false);
        // The content type must be HTML before loadGuide reads into the document, so the file is
        // parsed as markup instead of shown as plain text.
        editorPane.setContentType("text/html");
        
        this.closeButton.setOpaque(true);
        this.closeButton.setBorder(BorderFactory.createEmptyBorder());
        this.closeButton.setContentAreaFilled(false);
        this.closeButton.setFocusPainted(false);
        FontAwesome.applyButtonStyle(this.closeButton, Theme.getIconColour(), FontAwesome.getCloseIcon(), 18f);
        SwingStyles.setComponentSize(closeButton, new Dimension(25, 25));
        this.closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				HelpDialog.this.setVisible(false);
				HelpDialog.this.dispose();
			}
		});

        // With NEVER_UPDATE the caret does not follow the inserted guide text, so the view is not
        // carried away from the top by loading.
        DefaultCaret caret = (DefaultCaret) editorPane.getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        
        // If reading fails, the pane stays empty and only the log records why.
        this.loadGuide();
        SwingStyles.setComponentSize(this, new Dimension(800, 600));
        
        JLabel lblHelp = new JLabel(AppLauncher.getLocalised("Help"));
        lblHelp.setFont(font);
        
        this.scrollPane.setBorder(null);
		this.editorPane.setBorder(null);
        this.scrollPane.getViewport().setBackground(new Color(244, 244, 244));
	               
        this.getContentPane().setBackground(new Color(244, 244, 244));
        this.editorPane.setBackground(new Color(244, 244, 244));
        
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        // The label's horizontal weight of 1 takes all spare width in row 0, pushing the close
        // button to the right edge; the scroll pane below spans both columns and fills the rest.
        main.add(lblHelp,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        main.add(this.closeButton,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        main.add(this.scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        main.setBorder(BorderFactory.createLineBorder(Theme.getBorderColour(), 1));
        main.setBackground(Theme.getBackgroundColour());
        this.setContentPane(main);
        
        // Centring on screen uses the size set above, so sizing has to come first.
        this.setModal(true);
        this.setLocationRelativeTo(null);
        this.setVisible(true);
	}
	
	private void loadGuide() {
		// The relative path resolves against the working directory, and try-with-resources closes
		// the stream whether or not the read succeeds.
		try (FileInputStream stream = new FileInputStream("misc/guide.html")) {
			this.editorPane.read(stream, this.editorPane.getDocument());
		} catch (IOException ioe) {
			log.error(ioe.getMessage(), ioe);
		}
	}
	
}
