/*
 * Defines named two-character hex command codes for the command field of a plain PortalFrame, each
 * constant holding the hex text its name ends with. Passed to PortalFrame.setCommand, a
 * two-character code gets the "C7" leader and the frame's command length becomes 4, so CMD_01 goes
 * out as "C701". Passed to setCommandRaw, the code is copied unchanged and padded to the frame's
 * current command length when buildOutgoing runs. On receipt, parseCommand reads a four-character
 * command only when the first two characters equal "C7", so a code sent through setCommand comes
 * back as its four-character form.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexString;

/**
 * Command codes as hex values.
 */
public interface CommandCode {
  /**
   * Fields of an interface are implicitly public, static and final, so each constant is one shared
   * HexString built when the interface is initialised. Every value here is exactly two characters,
   * which setCommandRaw asserts and which setCommand needs to add the "C7" leader.
   */
  public final HexString CMD_01 = new HexString("01");
  public final HexString CMD_02 = new HexString("02");
  public final HexString CMD_03 = new HexString("03");
  public final HexString CMD_04 = new HexString("04");
  public final HexString CMD_05 = new HexString("05");
  public final HexString CMD_06 = new HexString("06");
  public final HexString CMD_07 = new HexString("07");
  public final HexString CMD_08 = new HexString("08");
  public final HexString CMD_09 = new HexString("09");
  public final HexString CMD_0A = new HexString("0A");
  public final HexString CMD_0B = new HexString("0B");
  public final HexString CMD_0C = new HexString("0C");
  public final HexString CMD_0D = new HexString("0D");
  public final HexString CMD_0E = new HexString("0E");
  public final HexString CMD_0F = new HexString("0F");
  public final HexString CMD_10 = new HexString("10");
  public final HexString CMD_11 = new HexString("11");
  public final HexString CMD_12 = new HexString("12");
  public final HexString CMD_13 = new HexString("13");
  public final HexString CMD_14 = new HexString("14");
  public final HexString CMD_15 = new HexString("15");
  public final HexString CMD_16 = new HexString("16");
  public final HexString CMD_17 = new HexString("17");
  public final HexString CMD_18 = new HexString("18");
  public final HexString CMD_19 = new HexString("19");
  public final HexString CMD_1A = new HexString("1A");
  public final HexString CMD_1B = new HexString("1B");
  public final HexString CMD_1C = new HexString("1C");
  public final HexString CMD_1D = new HexString("1D");
  public final HexString CMD_1E = new HexString("1E");
  public final HexString CMD_1F = new HexString("1F");
  /**
   * The names follow the hex digits of their values, so CMD_20 holds "20", not decimal twenty.
   */
  public final HexString CMD_20 = new HexString("20");
  public final HexString CMD_21 = new HexString("21");
  public final HexString CMD_22 = new HexString("22");
  public final HexString CMD_23 = new HexString("23");
  public final HexString CMD_24 = new HexString("24");
  public final HexString CMD_25 = new HexString("25");
  public final HexString CMD_26 = new HexString("26");
  public final HexString CMD_27 = new HexString("27");
  public final HexString CMD_28 = new HexString("28");
  public final HexString CMD_29 = new HexString("29");
  public final HexString CMD_2A = new HexString("2A");
  public final HexString CMD_2B = new HexString("2B");
  public final HexString CMD_2C = new HexString("2C");
  public final HexString CMD_2D = new HexString("2D");
  public final HexString CMD_2E = new HexString("2E");
  public final HexString CMD_2F = new HexString("2F");
  public final HexString CMD_30 = new HexString("30");
  public final HexString CMD_31 = new HexString("31");
  public final HexString CMD_32 = new HexString("32");
  public final HexString CMD_33 = new HexString("33");
  public final HexString CMD_34 = new HexString("34");
  public final HexString CMD_35 = new HexString("35");
  public final HexString CMD_36 = new HexString("36");
  /**
   * The codes are not contiguous: the run from 01 to 36 stops here, and 44 and 47 follow directly.
   */
  public final HexString CMD_44 = new HexString("44");
  public final HexString CMD_47 = new HexString("47");
  /**
   * Codes from 80 to 99 run in an unbroken sequence, one constant per value.
   */
  public final HexString CMD_80 = new HexString("80");
  public final HexString CMD_81 = new HexString("81");
  public final HexString CMD_82 = new HexString("82");
  public final HexString CMD_83 = new HexString("83");
  public final HexString CMD_84 = new HexString("84");
  public final HexString CMD_85 = new HexString("85");
  public final HexString CMD_86 = new HexString("86");
  public final HexString CMD_87 = new HexString("87");
  public final HexString CMD_88 = new HexString("88");
  public final HexString CMD_89 = new HexString("89");
  public final HexString CMD_8A = new HexString("8A");
  public final HexString CMD_8B = new HexString("8B");
  public final HexString CMD_8C = new HexString("8C");
  public final HexString CMD_8D = new HexString("8D");
  public final HexString CMD_8E = new HexString("8E");
  public final HexString CMD_8F = new HexString("8F");
  public final HexString CMD_90 = new HexString("90");
  public final HexString CMD_91 = new HexString("91");
  public final HexString CMD_92 = new HexString("92");
  public final HexString CMD_93 = new HexString("93");
  public final HexString CMD_94 = new HexString("94");
  public final HexString CMD_95 = new HexString("95");
  public final HexString CMD_96 = new HexString("96");
  public final HexString CMD_97 = new HexString("97");
  public final HexString CMD_98 = new HexString("98");
  public final HexString CMD_99 = new HexString("99");
  /**
   * From here on the constants are not in numeric order: A8 and AB come before 9C, and 69 comes
   * after A0. Search the whole list before adding a code, so that the same value does not get a
   * second name.
   */
  public final HexString CMD_A8 = new HexString("A8");
  public final HexString CMD_AB = new HexString("AB");
  public final HexString CMD_9C = new HexString("9C");
  public final HexString CMD_9D = new HexString("9D");
  public final HexString CMD_9E = new HexString("9E");
  public final HexString CMD_9F = new HexString("9F");
  public final HexString CMD_A0 = new HexString("A0");
  public final HexString CMD_69 = new HexString("69");
  /**
   * E0, E2 and E3 are grouped here, but E1 is declared further down.
   */
  public final HexString CMD_E0 = new HexString("E0");
  public final HexString CMD_E2 = new HexString("E2");
  public final HexString CMD_E3 = new HexString("E3");
  /**
   * 9A and 9B complete the 9x range that was left open above.
   */
  public final HexString CMD_9A = new HexString("9A");
  public final HexString CMD_9B = new HexString("9B");
  public final HexString CMD_A4 = new HexString("A4");
  public final HexString CMD_E1 = new HexString("E1");
  /**
   * 3E and 43 fill gaps left in the lower range, between the 01 to 36 run and 44.
   */
  public final HexString CMD_3E = new HexString("3E");
  public final HexString CMD_43 = new HexString("43");
  public final HexString CMD_AC = new HexString("AC");
  public final HexString CMD_AD = new HexString("AD");
  public final HexString CMD_B0 = new HexString("B0");
  public final HexString CMD_4F = new HexString("4F");
  public final HexString CMD_B6 = new HexString("B6");
  public final HexString CMD_BD = new HexString("BD");
  public final HexString CMD_5A = new HexString("5A");
  public final HexString CMD_5C = new HexString("5C");
  /**
   * Another constant added to the end of the list needs a two-character value, or setCommandRaw's
   * assertion fails and setCommand sends it without the "C7" leader.
   */
  public final HexString CMD_5F = new HexString("5F");
}
