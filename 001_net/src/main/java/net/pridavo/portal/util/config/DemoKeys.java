/*
 * Names the Demo.properties file and the property keys read from it, each value prefixed with
 * demo. They cover device discovery limits, simulated transactions, memory usage notifications and
 * several on/off switches. DemoConfig implements this interface, so its code reads the keys by
 * their bare names, for example getProperty(demoEnabled) in its static block.
 */
package net.pridavo.portal.util.config;

/**
 * DemoKeys.java
 * 
 * Keys for retrieving properties from the Demo.properties file
 */
public interface DemoKeys
{
	public static final String propertiesPath = "/Demo.properties";
	
	/**
	 * DemoConfig reads this key once when the class loads and turns demo mode on only when the
	 * trimmed value is exactly the lowercase text true.
	 */
	public static final String demoEnabled = "demo.enabled";

	/**
	 * The .list keys are separate entries beside their base key, for example
	 * demo.discovery.limitdevices and demo.discovery.limitdevices.list, and each is looked up on
	 * its own, since a Properties object holds a flat set of keys with no nesting.
	 */
	public static final String discoveryLimitDevices = "demo.discovery.limitdevices";
	public static final String discoveryLimitDevicesList = "demo.discovery.limitdevices.list";

	public static final String simulationTransactionDevices = "demo.simulation.transaction.devices";
	public static final String simulationTransactionFrequency = "demo.simulation.transaction.frequency";
	public static final String simulationTransactionDevicesList = "demo.simulation.transaction.devices.list";
	public static final String simulationTransactionTagcodesList = "demo.simulation.transaction.tagcodes.list";
	public static final String simulationTransactionEventsList = "demo.simulation.transaction.events.list";
	public static final String simulationTransactionEnableGuardtour = "demo.simulation.transaction.enable.guardtour";

	public static final String simulationTransaction = "demo.simulation.transaction";

	public static final String logoImage = "demo.logo.image";
	
	public static final String memoryUsageNotificationEnabled = "demo.memory.usage.notification.enabled";
	public static final String memoryUsageMaxMemory = "demo.memory.usage.max.memory";
	public static final String memoryUsageNotificationAddresses = "demo.memory.usage.notification.addresses";
	
	public static final String apiPause = "demo.api.pause";

	public static final String betaFeaturesEnabled = "demo.beta.features.enabled";

	public static final String regressEnabled = "demo.regress.enabled";

	public static final String relaxSettingSiteRestrictions = "demo.relax.setting.site.restrictions";
	
	public static final String initializeHardwareCapabilities = "demo.initialize.hardware.capabilities";
	
	public static final String autoGenerateIdnumberReset = "demo.auto.generate.idnumber.reset";
	
	public static final String autoGenerateIdnumberEnabled = "demo.auto.generate.idnumber.enabled";
	
	public static final String autoTranslate = "demo.auto.translate";
	
	public static final String simulateHardwareEnabled = "demo.simulate.hardware.enabled";
}
