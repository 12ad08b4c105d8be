/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package net.pridavo.portal.util.server.input.verifier;

public class SVGRasterizer
	{
	}
