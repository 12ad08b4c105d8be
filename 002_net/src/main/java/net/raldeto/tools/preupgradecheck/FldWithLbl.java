/*
 * Provides a small labelled input: a grey caption above either a plain text field or a password
 * field, chosen once at construction. Both fields are created, but only the chosen one is added,
 * and the isPasswordFld flag routes every read, write and enable call to that one.
 */
package net.raldeto.tools.preupgradecheck;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class FldWithLbl extends JPanel {
	private static final long serialVersionUID = -392059545553373321L;
	/**
	 * Fixed 250 by 26 size, applied to both fields as size and preferred size so each form row
	 * lines up.
	 */
	private final Dimension dimensionField = new Dimension(250, 26);
	private final JTextField fld = new JTextField("");
	private final JPasswordField fldPwd = new JPasswordField("");
	private boolean isPasswordFld = false;
	
	public FldWithLbl(String label) {
		initialize(label, false);
		
	}
	
	public FldWithLbl(String label, boolean isPwdFld) {
		initialize(label, isPwdFld);
	}
	
	private void initialize(String label, boolean isPwdFld) {
		setOpaque(false);
		isPasswordFld = isPwdFld;
		
		fld.setSize(dimensionField);
		fld.setPreferredSize(dimensionField);
		fldPwd.setSize(dimensionField);
		fldPwd.setPreferredSize(dimensionField);
		
		JLabel lbl = new JLabel(label);
		lbl.setForeground(Color.GRAY);
		lbl.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		
		setLayout(new GridBagLayout());
		add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add((isPwdFld ? fldPwd : fld), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
		
	}
	
	public String getText() {
		// The password field's char array is turned into a String so callers get the same type
		// either way.
		return (isPasswordFld? new String(fldPwd.getPassword()) : fld.getText());
	}
	
	public void setText(String text) {
		if (isPasswordFld) {
			fldPwd.setText(text);
		} else {
			fld.setText(text);
		}
	}
	
	public void setFldEnabled(boolean enabled) {
		if (isPasswordFld) {
			fldPwd.setEnabled(enabled);
		} else {
			fld.setEnabled(enabled);
		}
	}
	
}
