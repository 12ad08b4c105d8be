package net.pridavo.a.c.config;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.pridavo.devicecontrol.Theme;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.ui.PanelStyler;

/**
 * Draws a node of the System Status tree: the TerminalDetail it holds, with the icon of its kind
 * (the controller at the root, a module where units hang off it, else a reader) and, for a unit
 * picked for upgrade, its status text, progress and colours from the option provider.
 */
public class NodeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -4410258270934727166L;

	/**
	 * The tree measures a row when its unit is picked, and later status changes only repaint it,
	 * so the row of a picked unit is made this wide up front to leave room for its status text.
	 */
	private static final int STATUS_WIDTH = 500;

	private final FirmwareOptionProvider options;

	/**
	 * Whether the node last rendered shows a status line.
	 */
	private boolean statusShown;

	public NodeRenderer(FirmwareOptionProvider options) {
		this.options = options;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		TerminalDetail detail = (TerminalDetail) node.getUserObject();

		// The renderer paints its own background from the selection state, so the colours passed
		// on follow the tree's selection.
		PanelStyler.styleDetailLabel(this, detail,
				selected ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor(),
				selected ? getTextSelectionColor() : Theme.getTextColour(), options);
		statusShown = options.getColumnCount() > 0 && options.isSelectable(detail);

		if (node.isRoot()) {
			setIcon(Theme.getControllerIcon());
		}
		else if (detail.isCluster() || !node.isLeaf()) {
			setIcon(Theme.getModuleIcon());
		}
		else {
			setIcon(Theme.getReaderIcon());
		}
		return this;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (statusShown && size != null) {
			size.width = Math.max(size.width, STATUS_WIDTH);
		}
		return size;
	}
}
