package net.pridavo.portal.util.server;

import java.awt.Color;
import java.lang.reflect.Array;

/**
 * Methods for converting String to a target type
 */
public class StringConversion {

    private interface Converter<R>
    {
        R convert(String input);
    }

    /**
     * Color.decode accepts forms such as "#FF0000", "0xFF0000" or a decimal integer. Anything else
     * throws NumberFormatException.
     */
    private static Converter<Color> stringToColourConversion = new Converter<Color>() {
        @Override
        public Color convert(String input) {
            return Color.decode(input);
        }
    };

    private static Converter<Float> stringToFloatConversion = new Converter<Float>() {
        @Override
        public Float convert(String input) {
            return Float.parseFloat(input);
        }
    };

    /**
     *
     * @param input - the input string that will be split using space as the delimiter
     * @return - the Color array result from the parsing using the string delimiter
     */
    public static Color[] parseColours(String input)
    {
        // Example: "#FF0000 #00FF00" gives two colours. One bad token fails the whole call.
        return parse(input, stringToColourConversion, Color[].class);
    }
    
    /**
     *
     * @param input - a single colour string as accepted by Color.decode
     * @return - the Color decoded from the input
     */
    public static Color parseColour(String input)
    {
        return stringToColourConversion.convert(input);
    }

    /**
     *
     * @param input - the input string/csv that will be split using the space character as the delimiter
     * @return - an array of float values parsed from the above string with a space as the delimiter
     */
    public static float[] parseFloats(String input)
    {
        Float[] floatObjects = parse(input, stringToFloatConversion, Float[].class);
        float[] floatPrimitives = new float[floatObjects.length];

        for (int i = 0; i < floatObjects.length; i++) {
            // Unboxing is safe from nulls here because parse sets every element.
            floatPrimitives[i] = floatObjects[i];
        }

        return floatPrimitives;
    }
    
    /**
     *
     * @param input - a single float value as a string
     * @return - the float value parsed from the input
     */
    public static float parseFloat(String input)
    {
        return stringToFloatConversion.convert(input);
    }

    /**
     * Splits the input string on spaces and converts each element with the given converter.
     *
     * @param <R> - the type of what we want the string to be parsed in to
     * @param input - the input string without quotes
     * @param converter - converter that receives a string and returns the target type
     * @param clazz - the array class of the result, e.g. Color[].class
     * @return - an R[] array of the results
     */
    private static <R> R[] parse(String input, Converter<R> converter, Class<R[]> clazz)
    {
        // Splits on single spaces, so two spaces in a row produce an empty token, which the
        // converters reject. Null input throws NullPointerException.
        String[] inputs = input.split(" ");
        R[] result = newArray(clazz, inputs.length);

        for(int i = 0; i < inputs.length; i++)
            result[i] = converter.convert(inputs[i]);

        return result;
    }

    /**
     * Creates an array of the given array type and size.
     */
    private static <T> T[] newArray(Class<T[]> type, int size) {
        // Builds an array of the real component type, so a Color[] result is a true Color[] and
        // not an Object[] that would fail the cast on return.
        return type.cast(Array.newInstance(type.getComponentType(), size));
    }
}
