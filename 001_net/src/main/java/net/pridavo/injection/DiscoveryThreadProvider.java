package net.pridavo.injection;

import com.google.inject.Provider;

import net.pridavo.portal.protocol.server.discovery.search.DiscoveryListener;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryThread;

/**
 * Hands out a new DiscoveryThread on every call: a thread runs once, and discovery asks for one
 * per request.
 */
public class DiscoveryThreadProvider implements Provider<DiscoveryListener> {

	@Override
	public DiscoveryListener get() {
		return new DiscoveryThread();
	}
}
