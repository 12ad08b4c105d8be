/*
 * Contract for the detail variants chosen by the type field in TransactionRecord.parse. Parse
 * consumes getLength() characters and returns the remainder, and getTypeCode reports the matching
 * constant.
 */
package net.pridavo.portal.protocol.server.frame;

/**
 * 
 * Details.
 *
 */
public interface TransactionDetail {
    public static final int TYPE_ACCESS = 0x01;
    public static final int TYPE_COUNTER = 0x02;
    public static final int TYPE_MODIFIED = 0x03;
    public static final int TYPE_STATUS = 0x04;

    StringBuffer parse(StringBuffer inString);

    int getLength();

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    String toString();

    String getTypeName();

    int getTypeCode();
}
