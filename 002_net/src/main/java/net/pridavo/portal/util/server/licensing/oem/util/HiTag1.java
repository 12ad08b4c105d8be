/*
 * Holds a tag's configuration, serial and encrypted data as hex strings. The constructor checks
 * that they are 8, 128 and 256 hex characters long, which is 4, 64 and 128 bytes. Writability is
 * read from individual bits of the first two configuration bytes. The serial is decoded from hex
 * into characters, and the encrypted block is turned into raw bytes on each call.
 */
package net.pridavo.portal.util.server.licensing.oem.util;

import net.pridavo.portal.util.shared.dataformatting.BitMap;
import net.pridavo.portal.util.shared.dataformatting.Hex;
import net.pridavo.portal.util.shared.dataformatting.HexString;

public class HiTag1
{
    private final String tagCode;
    private final String configData;
    private final String serialNumberData;
    private final String encryptedData;

    public HiTag1(String tagCode, String config4ytes, String serial64Bytes, String encrypted128Bytes)
    {

        // Lengths count hex characters, two per byte. A null or wrongly sized argument fails here,
        // so the substring calls in the getters never run past the end.
        if (config4ytes == null || config4ytes.length() != 8)
            throw new IllegalArgumentException("Bad configuration data (" + config4ytes + ")");
        if (serial64Bytes == null || serial64Bytes.length() != 128)
            throw new IllegalArgumentException("Bad serial data (" + serial64Bytes + ")");

        if (encrypted128Bytes == null || encrypted128Bytes.length() != 256)
            throw new IllegalArgumentException("Bad encrypted data (" + encrypted128Bytes + ")");

        this.tagCode = tagCode;
        this.configData = config4ytes;
        this.encryptedData = encrypted128Bytes;
        this.serialNumberData = serial64Bytes;
    }

    public boolean isTagWritable() throws Exception
    {
        // Characters 2-3 are the second configuration byte. The tag counts as writable only when
        // bit 4 of it, as numbered by BitMap, is set.
        byte b = Hex.toDecimalByte(configData.substring(2, 4));
        BitMap map = new BitMap(b);
        return (map.getBit(4) == 1);
    }

    public boolean isSerialWritable() throws Exception
    {
        // A serial counts as writable only if the tag is writable and bits 0 through 3 of the
        // first configuration byte are all set.
        if (!isTagWritable())
            return false;
        byte b = Hex.toDecimalByte(configData.substring(0, 2));
        BitMap map = new BitMap(b);
        return map.getBit(0) != 0 && map.getBit(1) != 0 && map.getBit(2) != 0 &&
               map.getBit(3) != 0;
    }

    public String getSerialNumber()
    {
        byte b;
        StringBuffer buffer = new StringBuffer("");
        try
        {
            // Each step parses one two-character hex pair into one appended character. Any parse
            // failure ends the decoding, and because the exception is swallowed the method returns
            // the characters collected so far.
            for (int i = 0; i < serialNumberData.length() / 2; i += 2)
            {
                b = Byte.parseByte(serialNumberData.substring(i, i + 2), 16);
                if (b == 255)
                    break;
                buffer.append(new String(new byte[] { b }));
            }
        } catch (Exception e)
        {
        }
        return buffer.toString();
    }

    public String getEncryptedString()
    {
        return encryptedData;
    }

    public final byte[] getEncrypted() throws Exception
    {
        // Hex pair i, at characters 2i and 2i+1, becomes byte i. The constructor guarantees 256
        // characters, so all 128 bytes are filled.
        byte[] b = new byte[128];
        for (int i = 0; i < b.length; i++)
            b[i] = HexString.toDecimalByte(encryptedData.substring(2 * i, 2 * i + 2));

        return b;
    }

    public final String getTagCode()
    {
        return tagCode;
    }

}
