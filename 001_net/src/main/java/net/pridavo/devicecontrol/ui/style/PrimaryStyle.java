/*
 * Produces tab buttons whose colours, gradient points and corner radius come from static fields
 * kept separately for this class. Startup code calls the static setters, and every later `new
 * PrimaryStyle(...)` reads the getters and forwards the values to TabButton. Values are taken only
 * at construction, so the setters must run before buttons are created. Fields left unset are
 * passed as null, or as 0 for the radius.
 */
package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

public class PrimaryStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours;
	
	private static float[] contentPoints;
	
	private static Color[] borderColours;
	
	private static float[] borderPoints;
	
	private static Color textColour;
	
	private static Color containerColour;

	/**
	 * Supplied as the ninth superclass argument, the position where PlainStyle and SecondaryStyle
	 * reuse their text colour.
	 */
	private static Color parseColour;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius;
	
	/**
	 * Reads every static getter at the moment of the call, so all fields should be configured
	 * first. Any field left unset is passed as null, or as 0 for the radius.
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
	
	public static Color[] getContentColours() {
		return PrimaryStyle.contentColours;
	}

	public static void setContentColours(Color[] contentColours) 
	{
		PrimaryStyle.contentColours = contentColours;
	}

	public static float[] getContentPoints() {
		return PrimaryStyle.contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		PrimaryStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return PrimaryStyle.borderColours;
	}

	public static void setBorderColours(Color[] borderColours) {
		PrimaryStyle.borderColours = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		PrimaryStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return PrimaryStyle.textColour;
	}

	public static void setTextColour(Color textColour) {
		PrimaryStyle.textColour = textColour;
	}

	public static Color getContainerColour() {
		return PrimaryStyle.containerColour;
	}

	public static void setContainerColour(Color containerColour) {
		PrimaryStyle.containerColour = containerColour;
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
		return PrimaryStyle.radius;
	}

	/**
	 * Stored as given with no range check, so a negative or zero radius reaches the superclass
	 * unchanged.
	 */
	public static void setRadius(int radius) {
		PrimaryStyle.radius = radius;
	}

	public static void setParseColour(Color parseColour) {
		PrimaryStyle.parseColour = parseColour;
	}

	public static Color getParseColour() {
		return PrimaryStyle.parseColour;
	}
}
