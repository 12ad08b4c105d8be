package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

/**
 * Same pattern as SecondaryStyle, with its own static fields that are null (radius 0) until set.
 * No parse colour is kept; the text colour is passed in that place.
 */
public class PlainStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours5;
	
	private static float[] contentPoints;
	
	private static Color[] borderColours5;
	
	private static float[] borderPoints;
	
	private static Color textColour5;
	
	private static Color containerColour5;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius5;
	
	public PlainStyle(final String faText, final String title)
	{
		// Values are read once at construction, so call the setters first.
		super(faText, 
				title, 
				getContentColours(), getContentPoints(),	
				getBorderColours(), getBorderPoints(),
				getTextColour(), 
				getContainerColour(), 
				getTextColour(),
				getDisabledContent(),
				getDisabledText(),
				getRadius());
	}
	
	public static Color[] getContentColours() {
		return contentColours5;
	}

	/**
	 * Stored by reference, not copied.
	 */
	public static void setContentColours(Color[] contentColours) 
	{
		contentColours5 = contentColours;
	}

	public static float[] getContentPoints() {
		return contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		PlainStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return borderColours5;
	}

	public static void setBorderColours(Color[] borderColours) {
		borderColours5 = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		PlainStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return textColour5;
	}

	public static void setTextColour(Color textColour) {
		textColour5 = textColour;
	}

	public static Color getContainerColour() {
		return containerColour5;
	}

	public static void setContainerColour(Color containerColour) {
		containerColour5 = containerColour;
	}

	public static Color getDisabledContent() {
		return disabledContent;
	}

	public static void setDisabledContent(Color disabledContent) {
		PlainStyle.disabledContent = disabledContent;
	}

	public static Color getDisabledText() {
		return disabledText;
	}

	public static void setDisabledText(Color disabledText) {
		PlainStyle.disabledText = disabledText;
	}

	public static int getRadius() {
		return radius5;
	}

	public static void setRadius(int radius) {
		PlainStyle.radius5 = radius;
	}
}
