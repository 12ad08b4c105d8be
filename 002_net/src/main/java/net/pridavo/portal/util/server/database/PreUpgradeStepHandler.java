/*
 * Callbacks the pre-upgrade device thread drives: a progress update and a licensed or unlicensed
 * result per row, then one final call with the collected failure, licensed and report lists.
 */
package net.pridavo.portal.util.server.database;

import java.util.List;

import net.pridavo.portal.util.server.licensing.oem.util.files.MultiDeviceFile;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;

public interface PreUpgradeStepHandler {

	void showProcessingDeviceMsg(long totalCount, long index);
	void addLicensedDevice(DeviceNode node, Integer bioAddressId);
	void addUnLicensedDevice(DeviceNode node);
	void processDevices(List<DeviceNode> countFailures, List<DeviceNode> countLicensed, MultiDeviceFile multiDeviceFile, List<PreUpgradeDeviceInfo> pdfDevices);
	void onExit(boolean forced);

}
