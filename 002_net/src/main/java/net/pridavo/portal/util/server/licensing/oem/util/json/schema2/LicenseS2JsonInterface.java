package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

/**
 * Represents interface to allow for polymorphic methods.
 */
public interface LicenseS2JsonInterface {
}
