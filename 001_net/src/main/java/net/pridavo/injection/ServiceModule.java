package net.pridavo.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import net.pridavo.devicecontrol.ConnectionController;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.ServiceDirectory;
import net.pridavo.portal.protocol.server.discovery.DiscoveryApi;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryHandler;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryListener;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryNotifier;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryNotifierImpl;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryRegistry;
import net.pridavo.portal.protocol.server.discovery.search.NetworkDeviceDiscovery;
import net.pridavo.portal.util.server.network.NetworkInfoSource;
import net.pridavo.portal.util.server.network.NicInfoReader;

/**
 * This class describes the dependency injection (DI) bindings of the
 * application to the Guice injector.
 * 
 */
public class ServiceModule extends AbstractModule {

	/**
	 * This method describes which implementation of the interface should
	 * be instantiated.
	 */
	@Override
	protected void configure() {
		/*
		 * Register the implementation of the interfaces
		 */
		bind(Credentials.ControllerSession.class).to(ConnectionController.class);
		// No scope is given for these two bindings, so whether instances are shared depends on the
		// implementing classes themselves.
		bind(Credentials.class).to(ServiceDirectory.class);
		// The provider has no scope, so Guice asks DiscoveryThreadProvider for a DiscoveryListener on
		// every injection.
		bind(new TypeLiteral<DiscoveryListener>() {}).toProvider(DiscoveryThreadProvider.class);
		// Singleton scope gives one shared instance per injector for each of these interfaces.
		bind(NetworkInfoSource.class).to(NicInfoReader.class).in(Singleton.class);
		bind(DiscoveryRegistry.class).to(NetworkDeviceDiscovery.class).in(Singleton.class);
		bind(DiscoveryNotifier.class).to(DiscoveryNotifierImpl.class).in(Singleton.class);
		bind(DiscoveryHandler.class).to(DiscoveryApi.class).in(Singleton.class);
	}
}
