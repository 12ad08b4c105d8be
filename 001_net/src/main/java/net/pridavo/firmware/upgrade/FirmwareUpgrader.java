package net.pridavo.firmware.upgrade;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * The firmware upgrader forms the main entry point for operations to upgrade
 * the units detected on a channel.
 */
public class FirmwareUpgrader {

  /** Define step retry limit. */
  private static final int RETRY_LIMIT = 2;

  /** Info. */
  public static final int LEVEL_INFO = 1;

  /** Warning. */
  public static final int LEVEL_WARNING = 2;

  /** Error. */
  public static final int LEVEL_ERROR = 3;

  /** Fatal Error. */
  public static final int LEVEL_FATAL = 4;

  /** This holds the master controller and the list of detected child slaves. */
  private TerminalScanner channelUnits;

  /** Create logging. */
  private static final Logger logger = LoggerFactory.getLogger(FirmwareUpgrader.class);

  /** Defines a custom bundle. */
  private static ResourceBundle customBundle;

  /** Defines the default bundle, shared by all instances. */
  private static ResourceBundle defaultBundle;

  /** This is the default locale for use with localisation of upgrader io. */
  private static Locale defaultLocale;

  /**
   * Creates an upgrader for the units detected on a channel.
   * 
   * @param detectedUnits
   *          holds the detected controller and terminals of the channel.
   * @throws Exception
   *           Thrown if no controller was detected.
   */
  public FirmwareUpgrader(TerminalScanner detectedUnits) throws Exception {
    // Only the first initLocale call in the JVM loads a bundle, so this has no effect once any
    // earlier call has succeeded.
    initLocale(Locale.getDefault());
    // quickly check that the detected block is OK
    if (detectedUnits.getController() == null) {
      // The controller check runs before any instance field is set, so a scanner without a
      // controller never yields an instance.
      throw new Exception(localize("No units detected on this channel"));
    }
    channelUnits = detectedUnits;
  }

  /**
   * This initialises the locale and the default bundle. Once the bundle is
   * loaded, further calls have no effect.
   * 
   * @param locale
   *          This is the locale.
   */
  public static void initLocale(Locale locale) {
    // Later calls with a different locale are ignored, including the JComponent default. If
    // getBundle throws, defaultBundle stays null and the next call tries again.
    if (defaultBundle == null) {
      JComponent.setDefaultLocale(locale);
      defaultLocale = locale;
      defaultBundle = ResourceBundle.getBundle("resources.i18n.firmware", locale);
    }
  }

  /**
   * This upgrades the listed devices, routing each device into the correct
   * upgrader module.
   *
   * @param devices
   *          is a list of TerminalDetail Objects.
   * @param force
   *          tells the upgrade engine to upgrade regardless of version number.
   * @throws Exception
   *           If upgrade fails due to communication error.
   */
  public void upgradeDevices(List<TerminalDetail> devices, boolean force) throws Exception {
    // First Upgrade Any Flagged Devices
    upgradeFlagged(devices, force);
    // Then upgrade anything that is not Onboard i-TR-T2
    upgradeUnique(devices, force);
    // Then upgrade Onboard i-TR-T2 CPU
    upgradeMatching(devices, force);
    // Finally Upgrade the Main Controller
    if (devices.contains(channelUnits.getController())) {
      // The controller is upgraded last, and only when the caller's list contains the scanner's
      // controller as judged by equals.
      upgradeMain(force);
    }
  }

  /**
   * This upgrades an individual Device.
   * 
   * @param device
   *          is the Detail to be upgraded
   * @param force
   *          Force the Upgrade.
   * @throws Exception
   *           Communication Errors.
   */
  private void upgradeDevice(TerminalDetail device, boolean force) throws Exception {
    int subID = 0;
    device.getProductId();
    subID = device.getBootVersion();
    // The finished notification is sent before the checks below, so listeners get it even for
    // units that are then skipped.
    UpgradeNotifier.getInstance().notifyDeviceFinished(device);

    // Check if Address is Unassigned
    if (device.getAddress().getPart3().equals("FF")) {
      // Unassigned and undetected units are reported and skipped without throwing, so the rest of
      // the batch carries on.
      UpgradeNotifier.getInstance().notifyUpgradeStatus(LEVEL_ERROR, localize("Cannot upgrade unassigned units"));
      return;
    }

    // Check for invalid version
    if (device.getBootVersion() == -1) {
      UpgradeNotifier.getInstance().notifyUpgradeStatus(LEVEL_ERROR, "Unit not detected " + device.getFixedAddress());
      return;
    }

    // Configure the Upgrader.
    UpgradeSpec cfg = new UpgradeSpec(device);
    // The writer comes from the spec built for this device, so each product is routed to its own
    // upgrader.
    Upgrader writer = cfg.createWriter();

    // Get SLA of the controller card
    SlaAddress cAddress = new SlaAddress("0101" + channelUnits.getController().getAddress().getPart2() + "00");
    // The flag bit is cleared before the upgrade and set again afterwards. The notify is sent and
    // the bit set again even if performUpgrade throws.
    UpgradeComms.getInstance().setFlagBit(3000, 3, cAddress, false);

    // Run the Upgrade
    try {
      writer.performUpgrade(device, force);
    } finally {
      UpgradeComms.getInstance().sendNotify(3000, 3, cAddress);
      UpgradeComms.getInstance().setFlagBit(3000, 3, cAddress, true);
    }
  }

  /**
   * This upgrades the devices on the channel.
   *
   * @param force
   *          tells the upgrade engine to upgrade regardless of version number.
   * @throws Exception
   *           If upgrade fails due to communication error.
   */
  public void upgradeChannel(boolean force) throws Exception {
    // First Upgrade Any Flagged Devices
    upgradeFlaggedDevices(force);
    // Then upgrade anything that is not Onboard i-TR-T2
    upgradeUniqueDevices(force);
    // Then upgrade Onboard i-TR-T2 CPU
    upgradeMatchingDevices(force);
    // Finally Upgrade the Main Controller
    upgradeMain(force);
  }

  /**
   * This upgrades the flagged devices of the given list.
   * 
   * @param devices
   *          is the list of terminal details to check.
   * @param force
   *          forces an upgrade regardless of the current version.
   * @throws Exception
   *           Communication Errors.
   */
  public void upgradeFlagged(List<TerminalDetail> devices, boolean force) throws Exception {
    // A terminal counts as flagged here when isSupported is true. Each pass closes the
    // UpgradeComms session when it ends.
    for (TerminalDetail terminal : devices) {
      if (terminal.isSupported()) {
        upgradeDevice(terminal, force);
      }
    }
    // Close session
    UpgradeComms.close();
  }

  /**
   * This upgrades the flagged devices on the channel.
   * 
   * @throws Exception
   *           Communication Errors.
   */
  public void upgradeFlaggedDevices(boolean force) throws Exception {
    // Same as upgradeFlagged, but over every terminal the scanner detected.
    upgradeFlagged(channelUnits.getTerminalList(), force);
  }

  /**
   * This upgrades the non-cluster devices on the channel other than the
   * controller, once per serial number.
   * 
   * @throws Exception
   *           Communication Errors.
   */
  public void upgradeUniqueDevices(boolean force) throws Exception {
    upgradeUnique(channelUnits.getTerminalList(), force);
  }

  /**
   * This iterates through the list of devices and upgrades the non-cluster,
   * unflagged devices other than the controller, once per serial number.
   * 
   * @param devices
   *          is the list of terminal details to check.
   * @param force
   *          forces an upgrade regardless of the current version.
   * @throws Exception
   *           this can be thrown if an error occurs during the upgrade process
   */
  private void upgradeUnique(List<TerminalDetail> devices, boolean force) throws Exception {
    // Holds the serials upgraded in this pass, so a second terminal with the same serial is
    // reported as not required.
    List<String> serialNumbers = new ArrayList<String>();
    for (TerminalDetail terminal : devices) {
      // The controller is left to upgradeMain, which always runs after this pass.
      if (terminal.getFixedAddress().equalsHex(channelUnits.getController().getFixedAddress())) {
        continue;
      }

      boolean ignoreonboardiTRT2 = false;

      // The onboard case needs all of these: controller product 0xA4 with boot version 4, and a
      // terminal with the controller's serial and product 0x28 or 0xDA. Such terminals are left
      // for upgradeMatching.
      if (((channelUnits.getController().getProductId() == 0xA4) && (channelUnits.getController().getBootVersion() == 4) && (channelUnits.getController()
          .getSerialNumber().equals(terminal.getSerialNumber())) && ((terminal.getProductId() == 0x28) || (terminal.getProductId() == 0xDA)))) {
        ignoreonboardiTRT2 = true;
      }

      // if there is no device serial number for this card, or we have ignored
      // onboard i-TR-T2's, then assume different device and upgrade
      if (!serialNumbers.contains(terminal.getSerialNumber()) && !ignoreonboardiTRT2) {
        // Cluster and flagged terminals are handled by their own passes. When one has a new serial
        // it gets no notification here, and its serial is not recorded.
        if (!terminal.isCluster() && !terminal.isSupported()) {
          serialNumbers.add(terminal.getSerialNumber());
          upgradeDevice(terminal, force);
        }
      } else {
        // Reached for repeated serials and for skipped onboard units.
        UpgradeNotifier.getInstance().notifyDeviceFinished(terminal);
        UpgradeNotifier.getInstance().notifyUpgradeStatus(LEVEL_WARNING, localize("Upgrade Not required"));
      }
    }
    // Close session
    UpgradeComms.close();
  }

  /**
   * This upgrades the controller.
   * 
   * @throws Exception
   *           Communication Error.
   */
  public void upgradeMain(boolean force) throws Exception {
    // Runs whether or not the earlier passes upgraded anything.
    upgradeDevice(channelUnits.getController(), force);
    // Close session
    UpgradeComms.close();
  }

  /**
   * This upgrades the cluster devices of the list other than the controller.
   * 
   * @param devices
   *          is the list of terminal details to check.
   * @param force
   *          forces an upgrade regardless of the current version.
   * @throws Exception
   *           this can be thrown if an error occurs during the upgrade process
   */
  private void upgradeMatching(List<TerminalDetail> devices, boolean force) throws Exception {
    for (TerminalDetail terminal : devices) {
      // Cluster terminals are not de-duplicated by serial, so each one is upgraded.
      if (terminal.isCluster() && !terminal.getFixedAddress().equalsHex(channelUnits.getController().getFixedAddress())) {
        upgradeDevice(terminal, force);
      }
    }
    // Close session
    UpgradeComms.close();
  }

  /**
   * This upgrades the cluster devices on the channel other than the
   * controller.
   * 
   * @throws Exception
   *           Upgrader Exception.
   */
  public void upgradeMatchingDevices(boolean force) throws Exception {
    upgradeMatching(channelUnits.getTerminalList(), force);
  }

  /**
   * This returns a localised string for the user interface.
   * 
   * @param key
   *          is the key for this text.
   * @return the correct string in the correct language.
   */
  public static String localize(String key) {
    // Lookup order is custom bundle, then default bundle, then the key itself. defaultBundle is
    // read without a null check, so initLocale must have loaded it first.
    if ((customBundle != null) && customBundle.keySet().contains(key)) {
      return customBundle.getString(key);
    }
    if (defaultBundle.keySet().contains(key)) {
      return defaultBundle.getString(key);
    }
    logger.debug("No localisation entry found for " + key);
    return key;
  }

  /**
   * This localises a string based on the defined locale and returns it with the
   * parameters inserted into the format identifiers.
   * 
   * @param key
   *          is the format string.
   * @param params
   *          are the parameters.
   * @return the localised formatting Object.
   */
  public static String localizeWith(String key, Object... params) {
    String locStr;
    if ((customBundle != null) && customBundle.keySet().contains(key)) {
      return customBundle.getString(key);
    }
    if (defaultBundle.keySet().contains(key)) {
      locStr = defaultBundle.getString(key);
      // The pattern follows MessageFormat rules: for example, "Unit {0}" with "05" gives "Unit
      // 05", and single quotes act as escapes.
      return MessageFormat.format(locStr, params);
    }

    logger.debug("No localisation entry found for " + key);
    // When no entry is found, the key itself is used as the pattern, so its placeholders are still
    // filled.
    return MessageFormat.format(key, params);
  }

  /**
   * This sends the fixed address of a terminal detail.
   * 
   * @param detail
   *          is the terminal detail to use.
   * @return always true.
   * @throws Exception
   *           An upgrade exception.
   */
  public boolean sendDetailAddress(TerminalDetail detail, String la2Digits) throws Exception {
    // The fixed address is padded to eight characters. The call either completes or throws, so the
    // result is always true.
    UpgradeComms.getInstance().assignFixedAddress(2200, 2, detail.getAddress(), detail.getFixedAddress().padLeft(8), la2Digits);
    return true;
  }

  /**
   * This resets the device.
   * 
   * @throws Exception
   */
  public void resetDevice() throws Exception {
    // The shutdown goes to the controller's address, not to any single terminal.
    UpgradeComms.getInstance().sendShutdown(channelUnits.getController().getAddress());
  }
}
