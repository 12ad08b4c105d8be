/*
 * Builds tab buttons whose look comes from class-wide static settings. The setters fill those
 * fields, and each constructor call reads them through the getters and hands them to the TabButton
 * superclass. Because the constructor reads the fields only while it runs, the setters must be
 * called before buttons are created, and a setter changes only buttons built after it. Fields that
 * are never set reach the superclass as null, or as 0 for the radius. These fields belong to this
 * class alone, so configuring another style class leaves highlighted buttons unchanged.
 */
package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

public class HighlightStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours;
	
	/**
	 * Passed to the superclass right after contentColours, in the same way that borderPoints
	 * follows borderColours.
	 */
	private static float[] contentPoints;
	
	private static Color[] borderColours;
	
	private static float[] borderPoints;
	
	private static Color textColour;
	
	private static Color containerColour;

	/**
	 * Passed as the ninth superclass argument. PlainStyle and SecondaryStyle pass their text
	 * colour in that position instead.
	 */
	private static Color parseColour;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius;
	
	/**
	 * faText and title go to the superclass unchanged. Every other argument is the current static
	 * configuration of this class.
	 */
	public HighlightStyle(final String faText, final String title)
	{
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
		return HighlightStyle.contentColours;
	}

	public static void setContentColours(Color[] contentColours) 
	{
		HighlightStyle.contentColours = contentColours;
	}

	public static float[] getContentPoints() {
		return HighlightStyle.contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		HighlightStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return HighlightStyle.borderColours;
	}

	public static void setBorderColours(Color[] borderColours) {
		HighlightStyle.borderColours = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		HighlightStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return HighlightStyle.textColour;
	}

	public static void setTextColour(Color textColour) {
		HighlightStyle.textColour = textColour;
	}

	public static Color getContainerColour() {
		return HighlightStyle.containerColour;
	}

	public static void setContainerColour(Color containerColour) {
		HighlightStyle.containerColour = containerColour;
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
		return HighlightStyle.radius;
	}

	public static void setRadius(int radius) {
		HighlightStyle.radius = radius;
	}

	public static void setParseColour(Color parseColour) {
		HighlightStyle.parseColour = parseColour;
	}

	public static Color getParseColour() {
		return HighlightStyle.parseColour;
	}
}
