/*
 * Paints a rounded panel in three stacked layers: a fill in the given colour over the whole
 * bounds, a vertical grey gradient inset by one pixel, and the given colour again inset by two
 * pixels. Only a one-pixel gradient rim stays visible between the outer and inner fills. The
 * colour and corner radius are fixed when the panel is constructed.
 */
package net.pridavo.portal.util.server.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class PanelRoundedContainer extends JPanel {

	private final Color containerColour;
	private final int cornerRadius;
	
	public PanelRoundedContainer(Color containerColour, int cornerRadius)
	{
		this.containerColour = containerColour;
		this.cornerRadius = cornerRadius;
	}
	

	private static final long serialVersionUID = -990803694345226579L;
	
	
	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D graphics = (Graphics2D) g;
        // The hint is set on the same Graphics object the fills below use, so their rounded edges
        // are antialiased.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
		
		// The corner radius is used as both the width and the height of each arc, so the corners
		// are symmetric.
		Dimension arcs = new Dimension(cornerRadius, cornerRadius); //Border corners arcs {width,height}
		int width = getWidth();
		int height = getHeight(); 
	
		Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(0, getHeight());
        
        int stepSize = 0;
        
        // With stepSize at zero, the first fill covers the full width and height and uses the
        // unreduced arc sizes.
        stepSize = 0;
        
        
        graphics.setColor(containerColour);
        
        graphics.fillRoundRect(stepSize, stepSize, width - (stepSize * 2), height - (stepSize * 2), arcs.width - stepSize, arcs.height -stepSize);
        
        
        // The gradient runs from top to bottom, and four of its five colour stops sit in the top
        // tenth. The lightest greys form a thin highlight, and the rest fades to the darkest grey
        // at the bottom.
        LinearGradientPaint bp1 = new LinearGradientPaint(start, end,
                new float[]{ 0.05f, 0.07f, 0.08f, 0.10f, 1.0f}, new Color[]{Color.decode("#f4f4f3"), Color.decode("#f0efef"), Color.decode("#dfdfde"), Color.decode("#c1c1c2"), Color.decode("#adadae")});

        graphics.setPaint(bp1);
        
        graphics.fillRoundRect(1, 1, width- 2, height - 2, arcs.width , arcs.height );
        
        
        graphics.setColor(containerColour);
        
        // This two-pixel inset covers the gradient except for a one-pixel ring.
        graphics.fillRoundRect(2, 2, width - (2 * 2), height - (2 * 2), arcs.width , arcs.height );
        
	}

}
