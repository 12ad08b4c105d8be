/*
 * Describes the T1 fingerprint terminal with one database, firmware "2000", no face or card
 * storage, and a 1-to-N template limit picked between two fixed capacities.
 */
package net.pridavo.portal.util.server.protocol.bio.nitgen.devices;

public class T1 extends AbstractNitgenDeviceType {

  /**
   * Two candidate limits, between which getMaxTemplatesPerDB1toN chooses.
   */
  private final int MAX_USERS_1_FP = 9999;
  private final int MAX_USERS_2_FP = 4999;


  @Override
  public int getMaxTemplatesPerDB1toN() {
    // fingerPrintPerUser is fixed at 10, so the comparison with 1 fails and the method returns
    // MAX_USERS_2_FP, which is 4999.
    final int fingerPrintPerUser = 10;
    if (fingerPrintPerUser == 1) {
      return MAX_USERS_1_FP;
    }
    return MAX_USERS_2_FP;
  }


  @Override
  public int getMaxDatabases() {
    return 1;
  }

  @Override
  public String getName() {
    return "T1";
  }

  @Override
  public String getRecommendedFirmware() {
    return "2000";
  }


  @Override
  public int getMaxFaceTemplatesPerDB() {
    return 0;
  }

  @Override
  public int getMaxCardsPerDB() {
    return 0;
  }

  @Override
  public boolean supportsGetUserIDS() {
    return false;
  }

  @Override
  public int getMaxTemplatesPerDB1to1() {
    return 0;
  }

  @Override
  public int getUsersPerDB1toN() {
    return 0;
  }

  @Override
  public int getUsersPerDB1to1() {
    return 0;
  }

  @Override
  public String getBiometricType() {
    return "FINGER";
  }

}
