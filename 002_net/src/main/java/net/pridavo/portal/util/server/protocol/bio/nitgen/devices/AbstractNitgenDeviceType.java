/*
 * Common base for Nitgen device types. It answers the brand, unlock-type and feature questions the
 * same way for every model, so each subclass only has to supply its capacities, name, firmware and
 * biometric type.
 */
package net.pridavo.portal.util.server.protocol.bio.nitgen.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

/**
 * Defines the different properties of the available Nitgen devices.
 */
public abstract class AbstractNitgenDeviceType extends AbstractBaseBioDeviceType {

  @Override
  public String getBrandName() {
    return "Nitgen";
  }

  @Override
  public String getUnlockType() {
    return "NITGEN";
  }

  /**
   * Fixed numeric unlock code returned alongside the string form from getUnlockType, for every
   * Nitgen model that does not override it.
   */
  @Override
  public int getUnlockTypeAsInt() {
    return 4;
  }

  @Override
  public boolean supportsNames() {
    return false;
  }

  @Override
  public boolean supportsTimeStampPerTemplate() {
    return false;
  }

  @Override
  public boolean supportsCheckTemplateOnAdd() {
    return false;
  }

  @Override
  public int getBioTypeId() {
    return -1;
  }

  @Override
  public boolean removeCharactersForSerialNumberCheck() {
    return false;
  }

  @Override
  public boolean supportsThriftProtocol() {
    return false;
  }
}
