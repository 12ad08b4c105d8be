/*
 * Maps a JAXB limit element: category, count, hierarchy and highest are attributes, and nested
 * limits of the same type appear as repeated group elements. initHighestCount reduces a limit to
 * the largest count among its children, or to its own count when it has none, and then drops the
 * children.
 */
package net.pridavo.portal.util.server.files;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "limit")
public class XmlLicenseLimit {
    private Integer category;
    private Integer highest;
    private String hierarchy;
    private Integer count;

    private List<XmlLicenseLimit> group;

    /**
     * JAXB needs this no-argument constructor. It starts group as an empty list, and every other
     * constructor calls it first.
     */
    public XmlLicenseLimit(){
        this.group = new ArrayList<XmlLicenseLimit>();
    }

    public XmlLicenseLimit(int category, int count){
        this();
        setCategory(category);
        setCount(count);
    }

    public XmlLicenseLimit(int category, List<XmlLicenseLimit> group){
        this();
        setCategory(category);
        setGroup(group);
    }

    /**
     * The argument order here is (count, hierarchy), whereas the two-int constructor takes
     * (category, count).
     */
    public XmlLicenseLimit(int count, String hierarchy){
        this();
        setCount(count);
        setHierarchy(hierarchy);
    }

    public String getHierarchy() {
        return hierarchy;
    }

    @XmlAttribute(name = "hierarchy")
    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public Integer getHighest() {
        return highest;
    }

    @XmlAttribute(name = "highest")
    public void setHighest(Integer highest) {
        this.highest = highest;
    }

    public Integer getCount() {
        return count;
    }

    @XmlAttribute(name = "count")
    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCategory() {
        return category;
    }

    @XmlAttribute(name = "category")
    public void setCategory(Integer category) {
        this.category = category;
    }

    @XmlElement(name = "group")
    public void setGroup(List<XmlLicenseLimit> group) {
        this.group = group;
    }

    public List<XmlLicenseLimit> getGroup() {
        return group;
    }

    //figure out the highest count
    public void initHighestCount(){
        Integer tempHighest = null;
        if(this.group != null && !this.group.isEmpty()){
            for(XmlLicenseLimit xmlLicenseLimit : this.group){
                // Null children and children without a count are skipped. For counts 5, null and 8
                // the result is 8. If no child has a count, highest stays null.
                if(xmlLicenseLimit != null && xmlLicenseLimit.getCount() != null && (tempHighest == null || xmlLicenseLimit.getCount() > tempHighest)){
                    tempHighest = xmlLicenseLimit.getCount();
                }
            }
        }
        else{
            // A null or empty group falls back to this limit's own count, which may itself be
            // null.
            tempHighest = getCount();
        }

        setHighest(tempHighest);
        setGroup(new ArrayList<XmlLicenseLimit>()); //don't need the sub records
    }
}
