/*
 * Decodes a modified-field transaction detail from slices of 2, 8, 1 and 14 characters (field
 * number, new data, tag type, tag code), matching LENGTH 25, and returns a new buffer with what
 * follows.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexCodec;

/**
 *
 * Modified Access Details
 *
 */
public class ModifiedDetail implements TransactionDetail {
    public static final int LENGTH = 25;
    private int modifiedField;
    private long newData;
    private int tagType;
    private long tagCode;

    @Override
    public StringBuffer parse(StringBuffer inString) {
        String value = inString.substring(0, 2);
        modifiedField = HexCodec.parseInt(value);

        value = inString.substring(2, 10);
        newData = HexCodec.parseLong(value);

        value = inString.substring(10, 11);
        tagType = HexCodec.parseInt(value);

        value = inString.substring(11, 25);
        tagCode = HexCodec.parseLong(value);

        // Only the first LENGTH characters are consumed; a buffer shorter than 25 makes one of the
        // substring calls above throw StringIndexOutOfBoundsException.
        return new StringBuffer(inString.substring(LENGTH));
    }

    @Override
    public int getLength() {
        return LENGTH;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new String("Modified Field:" + modifiedField + " " + "New Data:"
                + newData + " " + "Tag Type:" + tagType + " " + "Tag Code:"
                + tagCode);
    }

    @Override
    public String getTypeName() {
        return "Modified";
    }

    @Override
    public int getTypeCode() {
        return TYPE_MODIFIED;
    }
}
