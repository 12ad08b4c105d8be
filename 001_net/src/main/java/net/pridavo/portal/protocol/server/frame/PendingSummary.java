package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexCodec;

/**
 *
 * Pending Summary details of number of pending transactions.
 *
 */
public class PendingSummary {
    private short pendingCount;
    private short returnedCount;

    StringBuffer parse(StringBuffer inBuffer) {
        // Both counts are two hex digits, so each is 0 to 255.
        String value = inBuffer.substring(0, 2);
        pendingCount = HexCodec.parseShort(value);

        value = inBuffer.substring(2, 4);
        returnedCount = HexCodec.parseShort(value);

        // A null return tells the caller there are no records to parse; otherwise the text after
        // the four count characters is returned.
        if (returnedCount == 0)
            return null; // If count is zero there are no more
        // details to parse
        else
            return new StringBuffer(inBuffer.substring(4));
    }

    int getReturnedCount() {
        return returnedCount;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new String("No Of Transactions Pending:" + pendingCount + "\n"
                + "No Of TransReturned:" + returnedCount + "\n");
    }
}
