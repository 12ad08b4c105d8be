/*
 * Contract that Control iD device classes meet on top of the generic device interface: identity,
 * session, network and firmware setters, plus optional extras such as language, Wiegand value and
 * user images.
 */
package net.pridavo.portal.util.server.protocol.bio.controlid;

import java.util.List;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;
import net.pridavo.portal.util.server.protocol.generic.GenericDeviceInterface;

public interface IControlIdDevice extends GenericDeviceInterface {

    String getLanguage();

    String getWiegandValue();

    List<String> getImagesOfUsers();

    String getDeviceID();

    /**
     * The shown implementations answer with the device object itself.
     */
    AbstractBaseBioDeviceType getBaseDeviceType();

    String getSessionID();

    void setSessionID(String sessionID);

    void setIpAddress(String ipAddress);

    void setMacAddress(String macAddress);

    void setFirmwareVersion(String firmwareVersion);

}
