/*
 * Abstract base for Sagem biometric device types. It fixes the brand name as "Sagem", reports no
 * Thrift support and asks for characters to be removed before serial-number checks. Each concrete
 * model must itself answer the questions about upload, configuration, names and template padding.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;
import net.pridavo.portal.util.server.protocol.bio.morpho.MorphoPropertiesFileImpl;

/**
 * Defines the different properties of the available Sagem devices.
 */
public abstract class SagemDeviceType extends AbstractBaseBioDeviceType {

  /**
   * Both upload flags are copied from MorphoPropertiesFileImpl once, when this class is
   * initialized, so later changes to those source fields are not seen here.
   */
  protected static boolean JSERIES_FAST_UPLOAD = MorphoPropertiesFileImpl.JSERIES_FAST_UPLOAD;
  protected static boolean MA100_FAST_UPLOAD = MorphoPropertiesFileImpl.MA100_FAST_UPLOAD;


  public abstract boolean supportsUploadSeveralRecords();

  public abstract String getMysteryMaciLine();

  public abstract boolean supportsRegKeyConfiguration();

  public abstract boolean supportsBasicConfiguration();

  public abstract boolean supportsTimeStampConfiguration();

  public abstract boolean supportsWeigandConfigString();

  @Override
  public abstract boolean supportsNames();

  @Override
  public abstract boolean supportsCheckTemplateOnAdd();

  @Override
  public abstract boolean supportsTimeStampPerTemplate();

  @Override
  public boolean removeCharactersForSerialNumberCheck() {
    return true;
  }

  public abstract boolean templateRequiresPadding();

  @Override
  public boolean supportsThriftProtocol() {
    return false;
  }

  @Override
  public String getBrandName() {
    return "Sagem";
  }


}
