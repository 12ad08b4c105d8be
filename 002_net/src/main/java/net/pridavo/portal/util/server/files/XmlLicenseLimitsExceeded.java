/*
 * Maps a JAXB limitsExceeded root element that holds repeated limit elements. addLimitExceeded
 * collapses each limit to its highest count and drops its children before storing it, creating the
 * list on first use.
 */
package net.pridavo.portal.util.server.files;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "limitsExceeded")
public class XmlLicenseLimitsExceeded {
    private List<XmlLicenseLimit> limitsExceeded;

    public List<XmlLicenseLimit> getLimitsExceeded() {
        return limitsExceeded;
    }

    @XmlElement(name = "limit")
    public void setLimitsExceeded(List<XmlLicenseLimit> limitsExceeded) {
        this.limitsExceeded = limitsExceeded;
    }

    /**
     * The limit must not be null. It is changed in place before being stored.
     */
    public void addLimitExceeded(XmlLicenseLimit limit){
        limit.initHighestCount();
        if (this.limitsExceeded == null){
            this.limitsExceeded = new ArrayList<XmlLicenseLimit>();
        }
        this.limitsExceeded.add(limit);
    }

}
