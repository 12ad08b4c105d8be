package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexString;

/**
 * Frame of a message on the terminal bus. A plain frame starts with '@' and
 * holds origin, destination, message id, command and data. A percent frame
 * starts with '%' and holds destination, origin, message id, a status field,
 * the data and a four character trailer.
 */
public class PortalFrame {

  /** Length of the frame prefix character. */
  public static final int FRAME_PREFIX_LEN = 1;

  public static final int ZERO_PAD_A = 0;

  public static final int ZERO_PAD_B = 0;

  /** Length of the first header field (4 characters). */
  public static final int HEAD_LEN_D = 4;

  /** Length of the second header field (6 characters). */
  public static final int HEAD_LEN_E = 6;

  public static final int ROUTE_LEN_F = 6;

  public static final int ROUTE_LEN_G = 4;

  /** Length of the message id field (4 characters). */
  public static final int ID_LEN_H = 4;

  public static final int ID_LEN_I = 4;

  /** Length of a short command field (2 characters). */
  public static final int CMD_LEN_J = 2;

  public static final int CMD_LEN_K = 2;

  /** Maximum data size of a frame. */
  public static final int MAX_FRAME_LEN = 8096;

  public static final int LEN_FIELD_M = 4;

  public static final int STATUS_LEN_N = 1;

  /** The maximum frame length. */
  public static final int FRAME_MAX_O = 8113;

  /** The current maximum frame length, updated with the command length. */
  public static int maxFrameLength = PortalFrame.FRAME_MAX_O;

  /**
   * The FLAG_ values are used elsewhere. Their meaning is not set out in this class.
   */
  public static final int FLAG_Q = 1;

  public static final int FLAG_R = 5;

  public static final int FLAG_S = 1;

  public static final int FLAG_T = 5;

  public static final int FLAG_U = 11;

  public static final int FLAG_V = 11;

  public static final int FLAG_W = 15;

  public static final int FLAG_X = 15;

  public static final int FLAG_Y = 17;

  public static final int FLAG_Z = 17;

  /** Minimum length of a received frame. */
  public static int headerOffset = 17;

  /** Start of the data in a received frame. */
  public static int dataOffset = 17;

  public static int frameOffset = 17;

  /** A standard frame starts with an at sign. */
  private static final char PLAIN_FRAME_CHAR = '@';

  /** A percent frame starts with a percent sign. */
  private static final char PERCENT_FRAME_CHAR = '%';

  public static final int FIELD_D = HEAD_LEN_D;

  /** Set once a received frame has been parsed. */
  private boolean complete = false;

  /** True for frames starting with a percent sign. */
  private boolean percentFrame = false;

  /** The destination of the frame. */
  private String destination = null;

  /** The origin of the frame. */
  private String origin = null;

  /** The message id of the frame. */
  private MessageId messageId = null;

  /** Length of the command field, 2 or 4 characters. */
  private int commandLength = 2;

  /** The status field of a percent frame. */
  private PortalStatus status = null;

  /** This is the actual frame command. */
  private HexString command = null;

  /** This holds the frame data contents. */
  private StringBuffer data = null;

  /** This holds the original frame that was used to create a transaction frame. */
  private StringBuffer rawFrame = null;

  /**
   * Create a new empty frame, to be built up using the setters.
   */
  public PortalFrame() {
    // A frame built this way is always plain. A percent frame can only come from parsing.
    complete = false;
    percentFrame = false;
  }

  /**
   * Create a new frame from received string data.
   * 
   * @param data
   *          the incoming string contents.
   */
  public PortalFrame(StringBuffer data) {
    // We see a percentage frame when we have a % sign in front
    if (data.charAt(0) == PERCENT_FRAME_CHAR) {
      // Percent frames read a status field where plain frames read a command, and the trailer is
      // stripped from the data.
      percentFrame = true;

      // There must be enough length to contain header fields
      assert (data.length() >= headerOffset);

      // Store original message.
      rawFrame = data;
      // Parse order matters: parseData reads the static dataOffset set by the earlier steps.
      parseHeader();
      parseMessageId();
      parseStatus();
      parseData();

      // A transaction frame always passed complete after parse.
      complete = true;
      return;
    }

    // Any first character other than '@' or '%' is rejected.
    if (data.charAt(0) != PLAIN_FRAME_CHAR) {
      throw new RuntimeException("Illegal header char");
    }

    percentFrame = false;

    // There must be enough length to contain header fields
    assert (data.length() >= headerOffset);

    // Store original message.
    rawFrame = data;

    // parseCommand must run before parseData, because it moves dataOffset to 17 or 19.
    parseHeader();
    parseMessageId();
    parseCommand();
    parseData();

    // A transaction frame always passed complete after parse.
    complete = true;
  }

  /**
   * Returns the destination for the frame.
   * 
   * @return destination for this frame
   */
  public String getDestination() {
    return destination;
  }

  /**
   * Sets the destination for the frame.
   * 
   * @param destination
   *          for this frame
   */
  public void setDestination(String destination) {
    this.destination = destination;
  }

  /**
   * Returns the origin for the frame.
   * 
   * @return origin of frame
   */
  public String getOrigin() {
    return origin;
  }

  /**
   * Sets the origin for the frame.
   * 
   * @param origin
   *          for this frame
   */
  public void setOrigin(String origin) {
    this.origin = origin;
  }

  /**
   * Return the message identifier for the transaction.
   * 
   * @return message identifier for transaction
   */
  public MessageId getMessageId() {
    // Returns a copy, so incrementing the result leaves this frame's id unchanged.
    return new MessageId(messageId);
  }

  /**
   * Sets the message identifier for a frame.
   * 
   * @param messageId
   *          to set
   */
  public void setMessageId(MessageId messageId) {
    // Stores a copy, so later changes to the caller's id are not seen.
    this.messageId = new MessageId(messageId);
  }

  /**
   * Returns the command for the frame.
   * 
   * @return command to run
   */
  public HexString getCommand() {
    return command;
  }

  /**
   * Sets the command for a frame. If the command has a length of 2, then the
   * "C7" leader is prepended.
   * 
   * @param command
   *          to send (usually one byte)
   */
  public void setCommand(HexString command) {
    // A two-character command is sent as C7 followed by the code, so "0A" becomes "C70A".
    // Four-character commands are kept as they are.
    setCommandLength(4);
    String tempCmd = (command.length() == 2) ? "C7" + command.toString() : command.toString();
    assert (tempCmd.length() <= commandLength);
    this.command = new HexString(tempCmd);
  }

  /**
   * Sets the command for a frame. No modification of the command is done.
   * 
   * @param command
   *          to send (usually one byte)
   */
  public void setCommandRaw(HexString command) {
    // Unlike setCommand, this leaves commandLength alone, so buildOutgoing pads the command to the
    // current length.
    assert (command.length() <= 2);
    this.command = new HexString(command);
  }

  /**
   * Return the status field of the frame.
   * 
   * @return status field of the frame
   */
  public PortalStatus getDataLength() {
    // Returns a copy of the status.
    return new PortalStatus(status);
  }

  /**
   * Returns the data as a string.
   * 
   * @return the data
   */
  public StringBuffer getDataCopy() {
    // Returns a copy, so edits to the result do not change the frame.
    return new StringBuffer(data.toString());
  }

  /**
   * Clears any data associated with the frame.
   */
  public void clearData() {
    this.data = null;
  }

  /**
   * Sets the data of the frame.
   * 
   * @param data
   *          to set for message
   */
  public void setData(StringBuffer data) {
    // The size limit is checked only when assertions are enabled. The data is copied.
    assert (data.length() <= MAX_FRAME_LEN);
    this.data = new StringBuffer(data.toString());
  }

  /**
   * Returns if the frame is complete.
   * 
   * @return true if the frame is complete
   */
  public boolean isComplete() {
    // Percent frames are complete only once parsed. Plain frames need all four fields, while data
    // is optional.
    if (percentFrame) {
      return complete;
    }
    if ((destination == null) || (origin == null) || (messageId == null) || (command == null)) {
      return false;
    }
    return true;
  }

  /**
   * Formats the whole Frame into a string for transmission.
   * 
   * @return this frame suitable to send over the terminal bus
   */
  @Override
  public String toString() {
    if (percentFrame) {
      // Percent layout is '%', destination, origin, id, a two-character status, data, then the
      // "0000" trailer and a carriage return.
      return PERCENT_FRAME_CHAR + destination + origin + messageId.toString() + status.getStatus().padLeft(2) + data.toString() + "0000\r";
    } else {
      return buildOutgoing();
    }
  }

  /**
   * Builds the outgoing plain frame.
   * 
   * @return the frame as string
   */
  public String buildOutgoing() {
    assert !percentFrame;

    // Plain layout puts the origin before the destination, the reverse of percent frames.
    String outgoingFrame = PLAIN_FRAME_CHAR + origin + destination + messageId.toString() + command.padLeft(commandLength);
    if (data != null) {
      return outgoingFrame + data.toString();
    }
    return outgoingFrame;
  }

  /**
   * Formats the whole Frame into a string ending with a carriage return.
   * 
   * @return this frame suitable to send over the terminal bus
   */
  public String toTerminatedString() {
    String ss = toString();
    // Percent frames already end with a carriage return, so it is added only when missing.
    if (!ss.endsWith("\r")) {
      ss += "\r";
    }
    return ss;
  }

  /**
   * Reads the two address fields. Plain frames carry the origin first, so the
   * fields are swapped for them.
   */
  private void parseHeader() {
    // The first address field is 4 characters (1-4) and the second is 6 (5-10). Plain frames carry
    // the origin first, hence the swap below.
    destination = rawFrame.substring(1, 5);
    origin = rawFrame.substring(5, 11);

    if (!percentFrame) {
      String temp = origin;
      origin = destination;
      destination = temp;
    }
  }

  /**
   * Reads the message id field.
   */
  private void parseMessageId() {
    // Characters 11-14 hold the message id in hex.
    messageId = new MessageId(rawFrame.substring(11, 15));
  }

  /**
   * Reads the status field of a percent frame.
   */
  private void parseStatus() {
    // Characters 15-16 hold the two-character status.
    this.status = new PortalStatus(new HexString(rawFrame.substring(15, 17)));
  }

  /**
   * Reads the command field of a plain frame.
   */
  private void parseCommand() {
    // A command starting with C7 is four characters long
    command = new HexString(rawFrame.substring(15, 17));

    HexString portalCmdStartChars = new HexString("C7");
    if (command.equalsHex(portalCmdStartChars)) {
      // A command starting with C7 takes characters 15-18, moving the data start to 19.
      command = new HexString(rawFrame.substring(15, 19));
      setCommandLength(4);
    } else {
      setCommandLength(2);
    }
  }

  /**
   * Parse the data contents from the string.
   */
  private void parseData() {
    if (percentFrame) {
      dataOffset = 17;

      // Strips the four-character trailer, plus the carriage return when present. For example, a
      // 30-character frame ending in a carriage return yields data from 17 to 24.
      if (rawFrame.charAt(rawFrame.length() - 1) == '\r') {
        data = new StringBuffer(rawFrame.substring(dataOffset, rawFrame.length() - 5));
      } else {
        data = new StringBuffer(rawFrame.substring(dataOffset, rawFrame.length() - 4));
      }
    } else {
      data = new StringBuffer(rawFrame.substring(dataOffset, rawFrame.length()));
    }
  }

  /**
   * These offsets are static, so every frame that sets a command length changes them for all
   * frames. 15 is the prefix plus the 4 + 6 + 4 header and id characters. With length 2,
   * maxFrameLength is 15 + 2 + 8096 = 8113, the same as FRAME_MAX_O.
   */
  private void setCommandLength(int length) {
    commandLength = length;
    // 15 characters precede the command field
    maxFrameLength = 15 + length + PortalFrame.MAX_FRAME_LEN;
    headerOffset = 15 + length;
    dataOffset = 15 + length;
  }

}
