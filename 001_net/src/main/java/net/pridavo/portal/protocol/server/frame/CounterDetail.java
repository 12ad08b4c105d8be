/*
 * Decodes a counter transaction detail from consecutive slices of 2, 4, 2, 1 and 14 characters:
 * counter number, increment/decrement, old value, tag type and tag code. These add up to LENGTH
 * 23, and the rest of the buffer is returned for any following data.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexCodec;

/**
 *
 * Counter details of access data.
 *
 */
public class CounterDetail implements TransactionDetail {
    public static final int LENGTH = 23;
    private int counterNo;
    private int incDec;
    private int oldValue;
    private int tagType;
    private long tagCode;

    @Override
    public StringBuffer parse(StringBuffer inString) {
        String value = inString.substring(0, 2);
        counterNo = HexCodec.parseInt(value);

        value = inString.substring(2, 6);
        incDec = HexCodec.parseInt(value);

        value = inString.substring(6, 8);
        oldValue = HexCodec.parseInt(value);

        value = inString.substring(8, 9);
        tagType = HexCodec.parseInt(value);

        value = inString.substring(9, 23);
        // The 14-character tag code is kept as a long, not as the decimal string the access detail
        // builds.
        tagCode = HexCodec.parseLong(value);

        return new StringBuffer(inString.substring(LENGTH));
    }

    @Override
    public int getLength() {
        return LENGTH;
    }

    @Override
    public String toString() {
        return new String("Counter No:" + counterNo + " " + "Inc/Dec:"
                + incDec + " " + "Old Counter Value:" + oldValue + " "
                + "Tag Type:" + tagType + " " + "Tag Code:" + tagCode);
    }

    @Override
    public String getTypeName() {
        return "Counter";
    }

    @Override
    public int getTypeCode() {
        return TYPE_COUNTER;
    }

}
