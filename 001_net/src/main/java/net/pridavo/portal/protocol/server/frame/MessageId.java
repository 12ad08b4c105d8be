package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.thread.Mutex;

/**
 * An message identifier is a 16 bit value (0-FFFF) denoting transaction
 * identifiers to correlate requests and reponses.
 */
public class MessageId {

  /** Actual numeric value of the message id no. */
  private int value;

  /** Simple guard between threads, so that the value will be different. */
  private Mutex guard = new Mutex();

  /**
   * Create a new message identifier with the default value of one.
   */
  public MessageId() {
    // Starts at one. Zero is reached only by wrapping in increment or by an explicit value.
    this.value = 0x0001;
  }

  /**
   * Create a new message identifier with a preset value.
   * 
   * @param value
   *          the message id (0-FFFF).
   */
  public MessageId(int value) {
    // No range check is made, so values outside 0-FFFF are stored unchanged.
    this.value = value;
  }

  /**
   * Create a new message identifier with a preset value from Hex.
   * 
   * @param value
   *          the message id (0-FFFF).
   */
  public MessageId(HexString value) {
    this.value = value.toInt();
  }

  /**
   * Create a new message identifier with a preset value from String.
   * 
   * @param value
   *          the message id (0-FFFF).
   */
  public MessageId(String value) {
    // Parsed as hex, so "00FF" gives 255. Non-hex text throws NumberFormatException.
    this.value = Integer.parseInt(value, 16);
  }

  /**
   * Create a copy of another message identifier.
   */
  public MessageId(MessageId value) {
    // The copy gets its own guard, so later changes to either id do not affect the other.
    this.value = value.value;
  }

  /**
   * Returns the integer value of this message id.
   * 
   * @return integer 0-FFFF value
   */
  public int getValue() {
    return value;
  }

  /**
   * Return as hex 4 character string.
   * 
   * @return Hex string value of number
   */
  @Override
  public String toString() {
    // Padded to four characters, so 255 gives a string of the form 00FF.
    return new HexString(value).padLeft(4);
  }

  /**
   * Return as hex 4 character string.
   * 
   * @return Hex string value of number
   */
  public HexString toHex() {
    return new HexString(value).padLeftHex(4);
  }

  /**
   * Increment the number by one. If the value overflows, then reset to zero.
   */
  public void increment() {
    // The guard serialises increment and decrement on this instance only.
    guard.acquire();
    // FFFF wraps to 0, so the id stays within 16 bits.
    if (value == 0xFFFF) {
      value = 0;
    } else {
      value++;
    }
    guard.release();
  }

  /**
   * Decrement the number by one. If the value is zero, then set to 0xFFFF.
   */
  public void decrement() {
    guard.acquire();
    // 0 wraps to FFFF, mirroring increment.
    if (value == 0) {
      value = 0xFFFF;
    } else {
      value--;
    }
    guard.release();
  }

  /**
   * Checks whether the message id matches the requested value.
   * 
   * @param value
   *          to check
   * @return true if value matches
   */
  public boolean matches(short value) {
    return this.value == (value & 0xFFFF);
  }

  /**
   * Checks whether the message id matches the requested value.
   * 
   * @param value
   *          to check
   * @return true if value matches
   */
  public boolean matchesCode(HexString value) {
    return value.equalsHex(this.value);
  }

  /**
   * Checks whether the message id matches the requested value.
   * 
   * @param value
   *          to check
   * @return true if value matches
   */
  public boolean matchesId(MessageId value) {
    return (this.value == value.value);
  }

}
