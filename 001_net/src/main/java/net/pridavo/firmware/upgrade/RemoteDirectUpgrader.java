/*
 * Builds on RowUpgrader with its own copy of the catalog's firmware image, which getData returns.
 * It also adds sendCommand, which sends the raw command built from e0Param to the unit.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;

/**
 * Upgrader for the REMOTE_DIRECT writer type, built on {@link RowUpgrader}
 */
public class RemoteDirectUpgrader extends RowUpgrader {

	private FirmwareImage data;

	protected RemoteDirectUpgrader(FirmwareCatalog cfg, String e0Param, int resetIntervalSecs) throws Exception {
		super(cfg, e0Param, resetIntervalSecs);
		this.data = cfg.createReader();
		this.resetIntervalSecs = resetIntervalSecs;
	}

	@Override
	protected FirmwareImage getData() {
		return data;
	}

	protected void sendCommand(TerminalDetail unit) throws Exception {
		UpgradeComms.getInstance().sendRawCommand(1000, 10, e0Param, unit.getAddress());
	}
}
