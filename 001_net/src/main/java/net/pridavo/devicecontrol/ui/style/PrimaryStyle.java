package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

/**
 * A button whose look comes from static fields shared by every PrimaryStyle. Each style class
 * keeps its own separate set of fields. Until the setters run, the colours and arrays are null and
 * the radius is 0.
 */
public class PrimaryStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours2;
	
	private static float[] contentPoints;
	
	private static Color[] borderColours2;
	
	private static float[] borderPoints;
	
	private static Color textColour2;
	
	private static Color containerColour2;

	private static Color parseColour;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius2;
	
	/**
	 * The statics are read once here, so the setters must run before a button is built. A later
	 * setter call does not reach buttons already made.
	 */
	public PrimaryStyle(final String faText, final String title)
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
	
	/**
	 * Arrays are handed out and stored by reference, not copied. Changing an element therefore
	 * changes what later buttons receive.
	 */
	public static Color[] getContentColours() {
		return PrimaryStyle.contentColours2;
	}

	public static void setContentColours(Color[] contentColours) 
	{
		contentColours2 = contentColours;
	}

	public static float[] getContentPoints() {
		return PrimaryStyle.contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		PrimaryStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return PrimaryStyle.borderColours2;
	}

	public static void setBorderColours(Color[] borderColours) {
		PrimaryStyle.borderColours2 = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		PrimaryStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return PrimaryStyle.textColour2;
	}

	public static void setTextColour(Color textColour) {
		PrimaryStyle.textColour2 = textColour;
	}

	public static Color getContainerColour() {
		return PrimaryStyle.containerColour2;
	}

	public static void setContainerColour(Color containerColour) {
		PrimaryStyle.containerColour2 = containerColour;
	}

	public static Color getDisabledContent() {
		return PrimaryStyle.disabledContent;
	}

	public static void setDisabledContent(Color disabledContent) {
		PrimaryStyle.disabledContent = disabledContent;
	}

	public static Color getDisabledText() {
		return PrimaryStyle.disabledText;
	}

	public static void setDisabledText(Color disabledText) {
		PrimaryStyle.disabledText = disabledText;
	}

	public static int getRadius() {
		return PrimaryStyle.radius2;
	}

	public static void setRadius(int radius) {
		PrimaryStyle.radius2 = radius;
	}

	public static void setParseColour(Color parseColour) {
		PrimaryStyle.parseColour = parseColour;
	}

	public static Color getParseColour() {
		return PrimaryStyle.parseColour;
	}
}
