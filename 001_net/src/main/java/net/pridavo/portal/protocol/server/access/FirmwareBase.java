package net.pridavo.portal.protocol.server.access;

import java.util.Comparator;

/**
 * Orders tagholder records by their table index, lowest first.
 */
public class FirmwareBase implements Comparator<Tagholder> {

	@Override
	public int compare(Tagholder first, Tagholder second) {
		return Integer.compare(first.getIndex(), second.getIndex());
	}
}
