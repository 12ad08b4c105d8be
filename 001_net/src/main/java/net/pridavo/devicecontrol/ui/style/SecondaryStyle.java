/*
 * Creates tab buttons from a style configuration held in static fields that only SecondaryStyle
 * uses. The static setters record colours, point arrays and a radius, and each constructor call
 * forwards the values current at that moment to TabButton. Setting values after a button exists
 * does not reassign the arguments that button was given. Fields that are never set are forwarded
 * as null, or as 0 for the radius.
 */
package net.pridavo.devicecontrol.ui.style;

import java.awt.Color;

import net.pridavo.portal.util.server.ui.components.TabButton;

public class SecondaryStyle extends TabButton
{
	private static final long serialVersionUID = 5822991848899858256L;

	private static Color[] contentColours;
	
	private static float[] contentPoints;
	
	private static Color[] borderColours;
	
	private static float[] borderPoints;
	
	private static Color textColour;
	
	private static Color containerColour;

	private static Color parseColour;
	
	private static Color disabledContent;
	
	private static Color disabledText;
	
	private static int radius;
	
	/**
	 * The text colour also fills the ninth argument, the position where HighlightStyle and
	 * PrimaryStyle pass a parse colour.
	 */
	public SecondaryStyle(final String faText, final String title)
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
		return SecondaryStyle.contentColours;
	}

	public static void setContentColours(Color[] contentColours) 
	{
		SecondaryStyle.contentColours = contentColours;
	}

	public static float[] getContentPoints() {
		return SecondaryStyle.contentPoints;
	}

	public static void setContentPoints(float[] contentPoints) {
		SecondaryStyle.contentPoints = contentPoints;
	}

	public static Color[] getBorderColours() {
		return SecondaryStyle.borderColours;
	}

	public static void setBorderColours(Color[] borderColours) {
		SecondaryStyle.borderColours = borderColours;
	}

	public static float[] getBorderPoints() {
		return borderPoints;
	}

	public static void setBorderPoints(float[] borderPoints) {
		SecondaryStyle.borderPoints = borderPoints;
	}

	public static Color getTextColour() {
		return SecondaryStyle.textColour;
	}

	/**
	 * Because the text colour fills two constructor arguments, setting it changes both for buttons
	 * created afterwards.
	 */
	public static void setTextColour(Color textColour) {
		SecondaryStyle.textColour = textColour;
	}

	public static Color getContainerColour() {
		return SecondaryStyle.containerColour;
	}

	public static void setContainerColour(Color containerColour) {
		SecondaryStyle.containerColour = containerColour;
	}

	public static Color getDisabledContent() {
		return SecondaryStyle.disabledContent;
	}

	public static void setDisabledContent(Color disabledContent) {
		SecondaryStyle.disabledContent = disabledContent;
	}

	public static Color getDisabledText() {
		return SecondaryStyle.disabledText;
	}

	public static void setDisabledText(Color disabledText) {
		SecondaryStyle.disabledText = disabledText;
	}

	public static int getRadius() {
		return SecondaryStyle.radius;
	}

	public static void setRadius(int radius) {
		SecondaryStyle.radius = radius;
	}
}
