/*
 * Describes the NAC-2500 minor 2 fingerprint terminal: 1000 templates in one database, the same
 * firmware string as the other NAC-2500 models, and no face or card storage.
 */
package net.pridavo.portal.util.server.protocol.bio.nitgen.devices;

public class NAC2500Minor2 extends AbstractNitgenDeviceType {

  /**
   * Construction always throws UnsupportedOperationException, and so does any subclass constructor
   * calling it, so no instance of this profile can exist.
   */
  public NAC2500Minor2() {
    throw new UnsupportedOperationException("NAC2500 Minor 2 is not supported.");
  }

 @Override
  public int getMaxTemplatesPerDB1toN() {
    return 1000;
  }

  @Override
  public int getMaxDatabases() {
    return 1;
  }

  @Override
  public String getName() {
    return "NAC-2500 minor 2";
  }

  @Override
  public String getRecommendedFirmware() {
    return "3840-0074";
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
