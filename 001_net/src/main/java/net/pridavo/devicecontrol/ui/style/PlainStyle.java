/*
 * Creates tab buttons styled from static fields shared by every PlainStyle instance. Callers set
 * the fields through the static setters, and then each constructor passes the current values to
 * TabButton. The fields are read only during construction, so a setter affects only buttons made
 * after it runs. Fields left unset arrive as null, or as 0 for the radius.
 */
package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

public class PlainStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours;
	
	private static float[] contentPoints;
	
	private static Color[] borderColours;
	
	private static float[] borderPoints;
	
	private static Color textColour;
	
	private static Color containerColour;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius;
	
	/**
	 * Unlike HighlightStyle and PrimaryStyle, this class keeps no separate parse colour, so the
	 * text colour is passed a second time as the ninth argument.
	 */
	public PlainStyle(final String faText, final String title)
	{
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
		return contentColours;
	}

	public static void setContentColours(Color[] contentColours) 
	{
		PlainStyle.contentColours = contentColours;
	}

	public static float[] getContentPoints() {
		return contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		PlainStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return borderColours;
	}

	public static void setBorderColours(Color[] borderColours) {
		PlainStyle.borderColours = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		PlainStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return textColour;
	}

	/**
	 * This field feeds two constructor arguments, the text colour and the ninth argument, so
	 * setting it changes both for buttons created afterwards.
	 */
	public static void setTextColour(Color textColour) {
		PlainStyle.textColour = textColour;
	}

	public static Color getContainerColour() {
		return containerColour;
	}

	public static void setContainerColour(Color containerColour) {
		PlainStyle.containerColour = containerColour;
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
		return radius;
	}

	public static void setRadius(int radius) {
		PlainStyle.radius = radius;
	}
}
