package net.pridavo.portal.util.server.dataformatting;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ANPRFormatting {

	//Remove spaces and capitalise reg/tag return string;
    public String formatANPRString(String tagDisplay) {
        // Removes only ASCII spaces. Locale.ROOT keeps uppercasing the same on every host, for
        // example "ab 12 cd" gives "AB12CD".
        tagDisplay = tagDisplay.replace(" ", "").toUpperCase(Locale.ROOT).trim();
        return tagDisplay;
    }

    //Create hash sha1 of anpr tag code display  ---> return tag code display --> tag code
    public String tagCodeConversion(String tagDisplay) {
        String tagCodeConverted;

        tagCodeConverted = formatANPRString(tagDisplay);

        tagCodeConverted = GetHashString(tagCodeConverted);
        tagCodeConverted = GetLast(tagCodeConverted, 6);
        tagCodeConverted = new BigInteger(tagCodeConverted.trim(), 16).toString();

        return tagCodeConverted;
    }

    //Get the last number of characters of a string.
    public String GetLast(String source, int tail_length) {
        // A source no longer than tail_length is returned whole.
        if (tail_length >= source.length()) {
            return source;
        }
        return source.substring(source.length() - tail_length);
    }

    //Get the sha1 hash of the input string.
    public byte[] GetHashSHA1(String tagDisplay) {

        byte[] sha1hash = new byte[40];

        try {

            MessageDigest algorithm = MessageDigest.getInstance("SHA-1");

            algorithm.update(tagDisplay.getBytes(StandardCharsets.UTF_8), 0, tagDisplay.length());
            sha1hash = algorithm.digest();

            return sha1hash;

        } catch (NoSuchAlgorithmException e) {
            return sha1hash;
        }
    }

    //Get the actual hexadecimal hash string of the input string using GetHash SHA1
    public String GetHashString(String tagDisplay) {
        StringBuilder sb = new StringBuilder();

        for (byte b : GetHashSHA1(tagDisplay)) {
            // %02X gives two uppercase hex digits per byte, so a 20 byte digest yields 40
            // characters.
            sb.append(String.format("%02X", b));
        }

        return sb.toString();
    }

}
