/*
 * Turns space-separated text into Color or float values: each array parser hands a Converter to
 * parseArray, which splits the text, builds a typed array by reflection and converts it token by
 * token. The single-value methods call the same converters directly.
 */
package net.pridavo.portal.util.server;

import java.awt.Color;
import java.lang.reflect.Array;

public class ArrayParser {
	private static Converter<Color> colorConverter = new Converter<Color>() {
		@Override
		public Color convert(String from) {
			return toColor(from);
		}

		public Color toColor(String string) {
			return Color.decode(string);
		};
	};
	private static Converter<Float> floatConverter = new Converter<Float>() {
		@Override
		public Float convert(String from) {
			return toFloat(from);
		}

		public Float toFloat(String string) {
			return Float.parseFloat(string);
		}
	};

	public static Color[] parseColors(String spaceDelimitedString) {
		return parseArray(spaceDelimitedString, colorConverter, Color[].class);
	}

	public static Color parseColor(String singleColor) {
		return colorConverter.convert(singleColor);
	}

	/**
	 * Converts through Float objects, then unboxes each one into the primitive array.
	 */
	public static float[] parseFloats(String spaceDelimitedString) {
		Float[] floatObjects = parseArray(spaceDelimitedString, floatConverter, Float[].class);

		float[] floatPrimitives = new float[floatObjects.length];
		for (int i = 0; i < floatObjects.length; i++) {
			floatPrimitives[i] = floatObjects[i];
		}
		return floatPrimitives;
	}

	public static float parseFloat(String singleFloat) {
		return floatConverter.convert(singleFloat);
	}

	private static <R> R[] parseArray(String spaceDelimitedString, Converter<R> converter, Class<R[]> clazz) {
		// Splitting on a single space means a double space yields an empty token, which either
		// converter rejects with NumberFormatException; String.split drops trailing empty tokens.
		String[] inputs = spaceDelimitedString.split(" ");
		R[] result = newArray(clazz, inputs.length);
		for (int i = 0; i < inputs.length; i++) {
			result[i] = converter.convert(inputs[i]);
		}
		return result;
	}

	private static <T> T[] newArray(Class<T[]> type, int size) {
		return type
				.cast(Array.newInstance(type.getComponentType(), size));
	}

	private interface Converter<R> {
		R convert(String from);
	}
}
