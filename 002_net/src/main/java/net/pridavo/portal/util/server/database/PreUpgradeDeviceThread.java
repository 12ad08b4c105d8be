/*
 * Runs a licence check over a queue of device rows on a background thread before an upgrade. The
 * caller first hands over the rows, a handler and a multi-device file through the static
 * processDevices. The thread then takes rows one at a time, builds a DeviceNode for each and
 * reports progress and the licensed or unlicensed result to the handler. When the queue is empty
 * it passes every collected list to the handler once and stops. All of this state is static, so
 * every instance shares it.
 */
package net.pridavo.portal.util.server.database;

import java.util.ArrayList;
import java.util.List;

import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.licensing.oem.UtilOemLicensing;
import net.pridavo.portal.util.server.licensing.oem.util.files.MultiDeviceFile;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;
import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;
import net.pridavo.portal.util.server.protocol.bio.base.UtilBiometricAddress;
import net.pridavo.portal.util.server.thread.LoggedThread;

import org.apache.log4j.Logger;

public class PreUpgradeDeviceThread extends LoggedThread {

	private boolean stop = false;

	/**
	 * Set by processDevices so the worker knows the list has arrived; volatile so the waiting loop
	 * sees the change made from another thread.
	 */
	private static volatile boolean initialized = false;
	private static List<Object[]> listDevices;
	private static PreUpgradeStepHandler handler;
	private static long totalCount = 0;
	private static long index = 0;

	private static final Logger logger = ServerLogger.getLogger(UtilDlgUpgradeCheck.class);

	/**
	 * Results build up over the run and go to the handler when the queue empties; only unlicensed
	 * devices also get a report entry in pdfDevices.
	 */
	private static final List<DeviceNode> countFailures = new ArrayList<DeviceNode>();
	private static final List<DeviceNode> countLicensed = new ArrayList<DeviceNode>();
	private static final List<PreUpgradeDeviceInfo> pdfDevices = new ArrayList<PreUpgradeDeviceInfo>();

	private static MultiDeviceFile multiDeviceFile;

	/**
	 * Must run before the worker can make progress; the given list itself becomes the queue, so
	 * the caller's list is emptied as rows are taken.
	 */
	public static synchronized void processDevices(PreUpgradeStepHandler handler, final List<Object[]> list, MultiDeviceFile multiDeviceFile) {
		PreUpgradeDeviceThread.handler = handler;
		listDevices = list;
		PreUpgradeDeviceThread.multiDeviceFile = multiDeviceFile;
		initialized = true;
		totalCount = list.size();
	}

	/**
	 * Removes and returns the first queued row, or null when no list was given or it is empty;
	 * synchronized with processDevices so the list is never swapped mid-read.
	 */
	private static synchronized Object[] getNextDevice() {
		Object[] nextDevice = null;
		try {
			if (listDevices != null && !listDevices.isEmpty()) {
				nextDevice = listDevices.iterator().next();
				listDevices.remove(nextDevice);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nextDevice;
	}

	@Override
	public void runThis() {
		try {
			while(!stop) {
				Thread.sleep(10);
				Object[] nextDevice = getNextDevice();
				// nextDevice is not re-read here, so this only spins until processDevices sets
				// initialized.
				while (nextDevice == null && !initialized) {
					Thread.sleep(10);
				}
				// The device list may only have been supplied while waiting
				if(nextDevice == null) {
					nextDevice = getNextDevice();
				}
				// No rows left: hand all results to the handler once and end the loop.
				if(nextDevice == null) {
					handler.processDevices(countFailures, countLicensed, multiDeviceFile, pdfDevices);
					stop = true;
					continue;
				}
				// Row layout: 0 address id, 2 serial, 3 enabled flag, 4 IP, 5 type id, 6 make, 7
				// type name, 8 hash; slot 1 is not read.
				Integer bioAddressId = (Integer)nextDevice[0];
				String serialAddress = String.valueOf(nextDevice[2]);
				Integer enabled		 = (Integer) nextDevice[3];
				String ipAddress      = String.valueOf(nextDevice[4]);
				Integer typeId = (Integer)nextDevice[5];
				String make = String.valueOf(nextDevice[6]);
				String typeName = String.valueOf(nextDevice[7]);
				String hash = String.valueOf(nextDevice[8]);
				boolean isLicensed = UtilOemLicensing.isLicensed(bioAddressId, serialAddress, hash, make, typeId);
				// Counted before reporting, so with 3 rows the first shows as 1 of 3 and the last
				// as 3 of 3.
				index++;
				handler.showProcessingDeviceMsg(totalCount, index);
				DeviceNode device = buildDevice(multiDeviceFile, typeId, serialAddress, isLicensed);
				if(isLicensed) {
					handler.addLicensedDevice(device, bioAddressId);
					countLicensed.add(device);
				} else {
					handler.addUnLicensedDevice(device);
					countFailures.add(device);
					String reference = "ID=" + String.valueOf(bioAddressId);
					pdfDevices.add(new PreUpgradeDeviceInfo(reference, ipAddress, serialAddress, typeName, enabled.intValue()));
				}
			}
		} catch(InterruptedException e) {
			System.out.println("PreUpgradeDeviceThread interrupted");
		} catch(Exception err) {
			System.out.println("PreUpgradeDeviceThread exception: " + err.getMessage());
			err.printStackTrace();
		}
		System.out.println("PreUpgradeDeviceThread exited");
	}

	/**
	 * Fills the node from the device type looked up by id, plus this server's host, CPU key and
	 * workstation user id, storing the licence flag as "1" or "0"; a NullPointerException while
	 * filling is logged and the partly filled node is still returned.
	 */
	protected DeviceNode buildDevice(MultiDeviceFile multiDeviceFile, int bioTypeId, String serialAddress, boolean isLicensed) {

		AbstractBaseBioDeviceType tempBaseDeviceType = null;
		tempBaseDeviceType = UtilBiometricAddress.getUtilsDeviceTypeFromId(bioTypeId);

		DeviceNode deviceNode = new DeviceNode();

		String unlockType	= tempBaseDeviceType.getUnlockType();
		String biometricType = tempBaseDeviceType.getBiometricType();
		String brandName	 = tempBaseDeviceType.getBrandName();

		try {
			deviceNode.setDevice(multiDeviceFile.createNewDeviceElement());
			deviceNode.setId(serialAddress);
			deviceNode.setName(unlockType);
			deviceNode.setType(biometricType);
			deviceNode.setMachine(UtilsServerSession.getHostAddress());
			deviceNode.setKey(UtilsServerSession.getCpuKey());
			deviceNode.setProduct(brandName);
			deviceNode.setWsUk(SystemLicenses.getWsUserId());
			deviceNode.setIsLicensed(String.valueOf(isLicensed ? 1 : 0));
			deviceNode.setSoftwareProduct(String.valueOf(UtilsServerSession.getSystemProduct()));
		} catch (NullPointerException npe) {
			logger.error(npe.getMessage(), npe);
		}
		return deviceNode;
	}

}
