/*
 * Maps a JAXB features root element in which each integer in the list is written as a repeated
 * feature element. addFeature creates the list on first use, so no setup is needed.
 */
package net.pridavo.portal.util.server.files;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "features")
public class XmlLicenseFeatures {

    private List<Integer> features;

    public List<Integer> getFeatures() {
        return features;
    }

    @XmlElement(name = "feature")
    public void setFeatures(List<Integer> features) {
        this.features = features;
    }

    public void addFeature(int feature){
        if (this.features == null){
            this.features = new ArrayList<Integer>();
        }
        this.features.add(feature);
    }
}
