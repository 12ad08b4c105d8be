/*
 * Wraps one generic element that has name, suite and level attributes and an unlock child. Like
 * the other node wrappers, it reads everything in the constructor and writes back on set. Only
 * setLevel and setUnlockCode touch the element; setName and setSuite update only the cached value.
 */
package net.pridavo.portal.util.server.licensing.oem.util.nodes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenericNode 
{
	//<generic   name="..." suite="..." level="..."  ><unlock>...</unlock></generic>
	
	private Element genericElem;
	private String name;
	private String suite;
	private String level;
	private String unlockCode;
	
	public GenericNode(Element generic)
	{
		genericElem = generic;
		
		name  = genericElem.getAttribute("name");
		suite  = genericElem.getAttribute("suite");
		level = genericElem.getAttribute("level");
		
	    if (genericElem.hasChildNodes())
	    {
	    	NodeList children = genericElem.getChildNodes();
	    	for (int i = 0; i < children.getLength(); i++)
	    	{
	    		Node node = children.item(i);
	    		// The first unlock element that has content wins. If there is none, unlockCode
	    		// stays null.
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
	 * Changes only the field, not the name attribute.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getSuite() {
		return suite;
	}

	public void setSuite(String suite) {
		this.suite = suite;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
		genericElem.setAttribute("level", this.level);
	}

	public String getUnlockCode() {
		return unlockCode;
	}

	public void setUnlockCode(String unlockCode) {
		this.unlockCode = unlockCode;
		// Removes all children, then appends a single unlock holding the new text. After the call,
		// that unlock is the element's only child.
		if (genericElem.hasChildNodes())
	    {
	    	// the child list is live, so remove from the end
	    	NodeList nodes = genericElem.getChildNodes();
	    	for (int i = nodes.getLength() - 1; i >= 0; i--)
	    	{
	    		Node node = nodes.item(i);
	    		genericElem.removeChild(node);
	    	}
	    }
		
	    Document doc = genericElem.getOwnerDocument();
	    Element nunlockElem = doc.createElement("unlock");
	    Node text = doc.createTextNode(this.unlockCode);
	    nunlockElem.appendChild(text);
	    
	    genericElem.appendChild(nunlockElem);
	}
	
}
