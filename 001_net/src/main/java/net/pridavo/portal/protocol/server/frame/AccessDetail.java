/*
 * Decodes the access variant of a transaction detail from the front of a character buffer. It
 * reads a two-character reason code, a one-character tag type and a fourteen-character tag code,
 * 17 characters in all, and returns the rest.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexCodec;

/**
 *
 * Details of access data.
 *
 */
public class AccessDetail implements TransactionDetail {
    public static final int LENGTH = 17;
    private byte reasonCode;
    private byte tagType;
    private String tagCode;

    @Override
    public StringBuffer parse(StringBuffer inString) {
        String value = inString.substring(0, 2);
        reasonCode = (byte) HexCodec.parseInt(value);

        value = inString.substring(2, 3);
        tagType = (byte) HexCodec.parseInt(value);

        value = inString.substring(3, 17);
        long decTagCode = HexCodec.parseLong(value);

        // The tag code is not kept for tag type 11
        if (tagType != 11) {

            // For tag type 11 the field is not assigned, so it stays null on a fresh instance and
            // toString prints "Tag Code:null".
            tagCode = "" + decTagCode;
        }

        // Returns what follows the 17 consumed characters; input shorter than that makes substring
        // throw StringIndexOutOfBoundsException.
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
        return new String("Reason Code:" + reasonCode + " " + "Tag Type:"
                + tagType + " " + "Tag Code:" + tagCode);
    }

    public byte getReasonCode() {
        return reasonCode;
    }

    public byte getTagType() {
        return tagType;
    }

    public String getTagCode() {
        return tagCode;
    }

    @Override
    public String getTypeName() {
        return "Access";
    }

    @Override
    public int getTypeCode() {
        return TYPE_ACCESS;
    }
}
