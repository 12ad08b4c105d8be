package net.pridavo.portal.util.server.gui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;

import net.pridavo.portal.util.server.format.IpAddressFormatter;

/**
 * Text field that formats input through IpAddressFormatter and draws its own outline over the
 * default painting.
 */
public class FieldIPSearch extends JFormattedTextField{
    
    private static final long serialVersionUID = 6253466559174623534L;

    public FieldIPSearch(){
        super(new IpAddressFormatter());
        setForeground(Color.decode("#6E93BC")); 

        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D)g;

        //Set Anti-alias!
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        super.paintComponent(g);

        int width = getWidth();
        int height = getHeight();

        //Draw control = header line
        graphics.setColor(Color.decode("#C9C9C9"));
        graphics.setStroke(new BasicStroke(1));
        // The rounded rect starts at y=-20 and ends 1 px above the bottom. Its top arcs fall
        // outside the component, so only the bottom corners show, and the line at y=2 closes the
        // top.
        graphics.drawLine(5, 2, width - 5, 2);
        
        //Draw the main region
        graphics.drawRoundRect(5, -20, width - 10, height + 19, 12, 12);
        
    }

}
