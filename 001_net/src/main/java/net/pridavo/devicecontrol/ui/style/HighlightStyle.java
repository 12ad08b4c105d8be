package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

/**
 * Same pattern as PrimaryStyle, including a parse colour, but with its own static fields. Setting
 * a value here does not affect the other style classes. Fields are null and the radius 0 until
 * set.
 */
public class HighlightStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours4;
	
	private static float[] contentPoints;
	
	private static Color[] borderColours4;
	
	private static float[] borderPoints;
	
	private static Color textColour4;
	
	private static Color containerColour4;

	private static Color parseColour;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius4;
	
	public HighlightStyle(final String faText, final String title)
	{
		// Reads the statics once, so configure them before constructing. Buttons already built
		// keep the values they got.
		super(faText, 
				title, 
				getContentColours(), getContentPoints(),	
				getBorderColours(), getBorderPoints(),
				getTextColour(), 
				getContainerColour(), 
				getParseColour(),
				getDisabledContent(),
				getDisabledText(),
				getRadius());
	}
	
	public static Color[] getContentColours() {
		return HighlightStyle.contentColours4;
	}

	/**
	 * The array is stored by reference, not copied. Editing it afterwards changes what later
	 * buttons receive.
	 */
	public static void setContentColours(Color[] contentColours) 
	{
		HighlightStyle.contentColours4 = contentColours;
	}

	public static float[] getContentPoints() {
		return HighlightStyle.contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		HighlightStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return HighlightStyle.borderColours4;
	}

	public static void setBorderColours(Color[] borderColours) {
		HighlightStyle.borderColours4 = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		HighlightStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return HighlightStyle.textColour4;
	}

	public static void setTextColour(Color textColour) {
		HighlightStyle.textColour4 = textColour;
	}

	public static Color getContainerColour() {
		return HighlightStyle.containerColour4;
	}

	public static void setContainerColour(Color containerColour) {
		HighlightStyle.containerColour4 = containerColour;
	}

	public static Color getDisabledContent() {
		return HighlightStyle.disabledContent;
	}

	public static void setDisabledContent(Color disabledContent) {
		HighlightStyle.disabledContent = disabledContent;
	}

	public static Color getDisabledText() {
		return HighlightStyle.disabledText;
	}

	public static void setDisabledText(Color disabledText) {
		HighlightStyle.disabledText = disabledText;
	}

	public static int getRadius() {
		return HighlightStyle.radius4;
	}

	public static void setRadius(int radius) {
		HighlightStyle.radius4 = radius;
	}

	public static void setParseColour(Color parseColour) {
		HighlightStyle.parseColour = parseColour;
	}

	public static Color getParseColour() {
		return HighlightStyle.parseColour;
	}
}
