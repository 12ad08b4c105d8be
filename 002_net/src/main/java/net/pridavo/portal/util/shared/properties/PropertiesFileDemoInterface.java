package net.pridavo.portal.util.shared.properties;

/**
 * Demo version of the application.
 *
 */
public interface PropertiesFileDemoInterface {

    /**
     * Name of the properties file.
     */
    public static final String PROPERTIES_FILE_NAME = "/Demo.properties";

    /*
     * Keys of the demo settings read from file "Demo.properties".
     */

    /*
     * Should demo mode be enabled or not 
     */
    public static final String DEMO_MODE_ENABLED = "demo.enabled";

    /*
     * Should access at device level be limited for landingpage
     */
    public static final String DISCOVERY_LIMIT_DEVICES = "demo.discovery.limitdevices";

    /* Should simulation data (transactions only or regular comm. access too) be shown only for listed device names (ex: Hall 1, Car Park 1) 
     * Comma delimited list of server address names. Demo mode only
     */
    public static final String DISCOVERY_LIMIT_DEVICES_LIST = "demo.discovery.limitdevices.list";
    /**
     * These keys share the "demo.simulation.transaction" prefix with SIMULATE_TRANSACTIONS below.
     * Each is an exact, separate entry in Demo.properties, so renaming one changes only that
     * lookup.
     */
    public static final String DISCOVERY_SIMULATE_TRANSACK_DEVICES = "demo.simulation.transaction.devices";
    public static final String DISCOVERY_SIMULATE_TRANSACK_FREQUENCY = "demo.simulation.transaction.frequency";
    /**
     * The ".list" key is distinct from the ".devices" key above even though one string starts with
     * the other. Both can be set at once.
     */
    public static final String DISCOVERY_SIMULATE_TRANSACTIONS_LIMIT_DEVICES_LIST = "demo.simulation.transaction.devices.list";
    public static final String DISCOVERY_SIMULATE_TRANSACTIONS_LIMIT_TAGS_LIST = "demo.simulation.transaction.tagcodes.list";
    public static final String DISCOVERY_SIMULATE_TRANSACTIONS_LIMIT_EVENTS_LIST = "demo.simulation.transaction.events.list";    // must match event type short name as it should appear in a report filter
    public static final String DISCOVERY_SIMULATE_TRANSACTIONS_GUARD_TOUR = "demo.simulation.transaction.enable.guardtour";

    /**
     * This key is a prefix of several keys above, but it is looked up as a whole string, not as a
     * group. It needs its own line in the file.
     */
    public static final String SIMULATE_TRANSACTIONS = "demo.simulation.transaction";
    

    /*
     * Should an image to represent demo be displayed
     */
    public static final String DEMO_LOGO = "demo.logo.image";

    /* App memory consumption (MB) monitoring, send alert if exceeds amount specified. Memory is unit setting in MB.
     */
    public static final String MEMORY_USAGE_NOTIFICATION_ENABLED = "demo.memory.usage.notification.enabled";
    /**
     * The value is in megabytes, per the comment above. A value written in bytes would act as a
     * far larger limit.
     */
    public static final String MEMORY_USAGE_MAX_TO_NOTIFY = "demo.memory.usage.max.memory";
    public static final String MEMORY_USAGE_NOTIFICATION_ADDRESSES = "demo.memory.usage.notification.addresses";

    // Pause API, will stop simulation, simulators, receipt of data from server ...
    public static final String PAUSE_API = "demo.api.pause";
    
    // Flag switching beta features on/off in demo.
    // If the flag is set to true, beta features are displayed and can be used. If set to false, beta features are hidden.
    public static final String DEMO_BETA_FEATURES_ENABLED = "demo.beta.features.enabled";
    
    // REGRESS mode to test very first user config / setting up references, serial numbers, master records, devices, workstations, access levels, access templates, ... app validations. 
    public static final String DEMO_REGRESS_ENABLED = "demo.regress.enabled";
    public static final String DEMO_RELAX_SETTING_SITE_RESTRICTIONS = "demo.relax.setting.site.restrictions";
    public static final String DEMO_INITIALIZE_HW_CAPABILITIES = "demo.initialize.hardware.capabilities";

    // Automatically take lines of #ID fields values from slider grid and generate a range with mouse over, fill to save time
    public static final String DEMO_AUTO_GENERATE_IDNUMBERS_RESET = "demo.auto.generate.idnumber.reset";
    /**
     * Reset and enable are separate keys, so enabling generation does not imply a reset.
     */
    public static final String DEMO_AUTO_GENERATE_IDNUMBERS_ENABLE = "demo.auto.generate.idnumber.enabled";

    // To avoid translation on the fly (waiting for translation of new string), set as: key=key. Specific to FE Linked File
    public static final String DEMO_AUTO_TRANSLATE = "demo.auto.translate";
    
    /*
     * Simulate Hardware
     * Simulates the all data received from hardware and generates it at the time of processing response from UI. 
     * Simulates the update and remove data received from user.
     */
    public static final String SIMULATE_HARDWARE = "demo.simulate.hardware.enabled";
}
