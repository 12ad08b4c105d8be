/*
 * Wraps one tier element. Name, number and type are read once and are final, while level and the
 * unlock text can be changed and are written back to the element. The unlock text comes from the
 * first unlock child that has content. Replacing it clears every child before a fresh unlock
 * element is appended.
 */
package net.pridavo.portal.util.server.licensing.oem.util.nodes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TierNode 
{
	//    <tier name="..." tierno="..." type="..." level="..."><unlock>...</unlock></tier>
	

	private final Element element;
	private final String name;
	private final String no;
	private final String type;
	private String level;
	private String unlockCode;
	
	public TierNode(Element element)
	{
		this.element = element;
		
		name  = this.element.getAttribute("name");
		// The number comes from the tierno attribute and is returned by getTierNo.
		no  = this.element.getAttribute("tierno");
		type = this.element.getAttribute("type");
		level = this.element.getAttribute("level");
		
		
	    if (this.element.hasChildNodes())
	    {
	    	NodeList children = this.element.getChildNodes();
	    	for (int i = 0; i < children.getLength(); i++)
	    	{
	    		Node node = children.item(i);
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

	public String getTierNo() 
	{
		return no;
	}

	public String getType() 
	{
		return type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String slevel) {
		level = slevel;
		element.setAttribute("level", level);
	}
	
	public String getUnlockCode() {
		return unlockCode;
	}

	public void setUnlockCode(String unlockCode) 
	{
		this.unlockCode = unlockCode;
		
		// As in the other wrappers, every child is removed, not just the old unlock element.
		if (element.hasChildNodes())
	    {
	    	// the child list is live, so remove from the end
	    	NodeList nodes = element.getChildNodes();
	    	for (int i = nodes.getLength() - 1; i >= 0; i--)
	    	{
	    		Node node = nodes.item(i);
	    		element.removeChild(node);
	    	}
	    }
		
	    Document doc = element.getOwnerDocument();
	    Element nunlockElem = doc.createElement("unlock");
	    Node text = doc.createTextNode(unlockCode);
	    nunlockElem.appendChild(text);
	    
	    element.appendChild(nunlockElem);
	    
	}
}
