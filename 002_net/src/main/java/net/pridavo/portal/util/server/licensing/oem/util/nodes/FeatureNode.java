/*
 * Wraps one feature element, reading its name, number, license and three quantity attributes plus
 * the text of an unlock child. Only setCurrentQuantity, setTotalQuantity and setUnlockCode also
 * change the element. The other setters change only the cached field, so the XML keeps its old
 * value for those.
 */
package net.pridavo.portal.util.server.licensing.oem.util.nodes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FeatureNode 
{
	private Element featureElem;
	
	private String name;
	private String no; // feature no
	private String license;
	private String currentQuantity;
	private String orderedQuantity;
	private String totalQuantity;
	
	/**
	 * Stays null when no unlock child with content is found.
	 */
	private String unlockCode; //<unlock>...</unlock>
	
	public FeatureNode(Element featureElemIn)
	{
		featureElem = featureElemIn;
		
		name = featureElem.getAttribute("name");
		no = featureElem.getAttribute("featno");
		license = featureElem.getAttribute("license");
		currentQuantity = featureElem.getAttribute("current.quantity");
		orderedQuantity = featureElem.getAttribute("ordered.quantity");
		totalQuantity = featureElem.getAttribute("total.quantity");
		
	    if (featureElem.hasChildNodes())
	    {
	    	NodeList children = featureElem.getChildNodes();
	    	for (int i = 0; i < children.getLength(); i++)
	    	{
	    		Node node = children.item(i);
	    		// Takes the first unlock child that has a first child; an empty unlock element is
	    		// skipped and the scan goes on. For <unlock>ABC</unlock> the first child is the
	    		// text node, so unlockCode becomes ABC.
	    		if (node.getNodeName().compareTo("unlock") == 0)
	    		{
	    			Node u = node.getFirstChild();
	    			if (u != null)
	    			{
	    				unlockCode = u.getNodeValue();
	    				break;
	    			}
	    		}
	    	}
	    }
	}

	public String getName() {
		return name;
	}

	/**
	 * Updates only the cached value; the element's name attribute is left as it was.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getCurrentQuantity() {
		return currentQuantity;
	}

	public void setCurrentQuantity(String currentQuantity) {
		this.currentQuantity = currentQuantity;
		featureElem.setAttribute("current.quantity", this.currentQuantity);
	}

	public String getOrderedQuantity() {
		return orderedQuantity;
	}

	public void setOrderedQuantity(String orderedQuantity) {
		this.orderedQuantity = orderedQuantity;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totolaQuantity) {
		this.totalQuantity = totolaQuantity;
		featureElem.setAttribute("total.quantity", this.totalQuantity);
	}

	public String getUnlockCode() {
		return unlockCode;
	}

	public void setUnlockCode(String unlockCode) {
		this.unlockCode = unlockCode;
		// Clears every child of the feature, not only unlock elements, so any other child content
		// is lost before the new unlock is added.
		if (featureElem.hasChildNodes())
	    {
	    	// the child list is live, so remove from the end
	    	NodeList nodes = featureElem.getChildNodes();
	    	for (int i = nodes.getLength() - 1; i >= 0; i--)
	    	{
	    		Node node = nodes.item(i);
	    		featureElem.removeChild(node);
	    	}
	    }
		
	    // New nodes are created from the element's own document; appendChild rejects nodes that
	    // belong to a different document.
	    Document doc = featureElem.getOwnerDocument();
	    Element nunlockElem = doc.createElement("unlock");
	    Node text = doc.createTextNode(this.unlockCode);
	    nunlockElem.appendChild(text);
	    
	    featureElem.appendChild(nunlockElem);
	}

	
}
