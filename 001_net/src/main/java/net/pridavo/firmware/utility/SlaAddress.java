package net.pridavo.firmware.utility;

import net.pridavo.portal.util.hex.HexString;

/**
 * SLA address fields as four byte values.
 */
public class SlaAddress {

  /**
   * Define the SLA hex string as four parts.
   */
  private HexString part0, part1, part2, part3;

  /**
   * Create a Address from a SLA hex string as four parts, validating that it is
   * of the correct length and only contains hex characters.
   * 
   * @param val
   *          hex string for the SLA
   */
  public SlaAddress(String val) {

    // See, if the length of the string is correct
    if ((val == null) || (val.length() != 8)) {
      // Exactly eight characters are needed, two for each part. Null is rejected along with every
      // other length.
      throw new IllegalArgumentException("Invalid SLA " + val);
    }

    // See, if value if hex values
    boolean isHex = val.matches("^[0-9a-fA-F]+$");
    // Length is already fixed at eight, so this only rejects non-hex characters, in either case.
    if (!isHex) {
      throw new IllegalArgumentException("Invalid SLA " + val);
    }

    // construct
    part0 = new HexString(val.substring(0, 2));
    // Parts follow string order: "01010500" gives 01, 01, 05, 00.
    part1 = new HexString(val.substring(2, 4));
    part2 = new HexString(val.substring(4, 6));
    part3 = new HexString(val.substring(6, 8));
  }

  /**
   * Return value as hex string.
   * 
   * @return XXXXXXXX value as left padded hex string
   */
  public String hexValue() {
    // Each part is padded back to two characters, so the result is always eight characters.
    return part0.padLeft(2) + part1.padLeft(2) + part2.padLeft(2) + part3.padLeft(2);
  }

  /**
   * Sets the device number.
   * 
   * @param val
   *          hex device number
   */
  public void setPart3(HexString val) {
    // Only the length of the string form is checked here. The constructor's hex-only check is not
    // repeated.
    if (val.toString().length() != 2) {
      throw new IllegalArgumentException("Invalid SLA " + val.toString());
    }
    this.part3 = val;
  }

  /**
   * Gets the card number.
   * 
   * @return left padded hex value
   */
  public String getPart2() {
    return part2.padLeft(2);
  }

  /**
   * Gets the device number.
   * 
   * @return left padded hex value
   */
  public String getPart3() {
    return part3.padLeft(2);
  }

  /**
   * Return as hex string.
   * 
   * @return XXXXXXXX value as left padded hex string
   */
  @Override
  public String toString() {
    return hexValue();
  }
}
