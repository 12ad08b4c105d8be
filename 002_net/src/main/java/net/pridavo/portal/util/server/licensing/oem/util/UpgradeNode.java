/*
 * Wraps a DOM upgrade element. The constructor copies its current/required system and code
 * attributes, plus the text of the first unlock child that has content, into fields. The system
 * setters and setUnlockCode write through to the element. setCurrentCode and setRequiredCode
 * change only the fields, so the document keeps the code attributes it was read with.
 */
package net.pridavo.portal.util.server.licensing.oem.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeNode {

    private Element upgradeElem = null;
    private String currentSystem;
    private String requiredSystem;
    private String currentCode;
    private String requiredCode;
    private String unlockCode;

    public UpgradeNode(Element upgrade)
    {
        this.upgradeElem = upgrade;
        // DOM getAttribute returns an empty string, not null, for an absent attribute, so these
        // four fields are never null after construction.
        currentSystem = upgradeElem.getAttribute("current.system");
        requiredSystem = upgradeElem.getAttribute("required.system");
        currentCode = upgradeElem.getAttribute("current.code");
        requiredCode = upgradeElem.getAttribute("required.code");
        // An element with no children leaves unlockCode null.
        if (!upgrade.hasChildNodes()) {
            return;
        }
 
      // use the first "unlock" child that carries text
      NodeList list = upgrade.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
        Node unlock = list.item(i);
        // The name must be exactly "unlock". An unlock element with no children is skipped. If its
        // first child is an element rather than text, getNodeValue returns null and the loop still
        // stops there.
        if (unlock.getNodeName().compareTo("unlock") == 0) {
        	Node textNode = unlock.getFirstChild();
        	if(textNode != null) {
        		unlockCode = textNode.getNodeValue();
        		break;
        	}
        }
    }
}

	public String getCurrentSystem() {
		return currentSystem;
	}
	
	public void setCurrentSystem(String currentSystem ) {
		this.currentSystem = currentSystem;
		// Updates the field and the attribute together so the getter and the serialized document
		// agree.
		upgradeElem.setAttribute("current.system", currentSystem);
	}
	
	public String getRequiredSystem() {
		return requiredSystem;
	}
	
	public void setRequiredSystem(String requiredSystem) {
		this.requiredSystem = requiredSystem;
		upgradeElem.setAttribute("required.system", requiredSystem);
	}

	public String getCurrentCode() {
		return currentCode;
	}
	
	public void setCurrentCode(String currentCode) {
		// Changes the field only; the element's current.code attribute keeps its old value.
		this.currentCode = currentCode;
	}
	
	public String getRequiredCode() {
		return requiredCode;
	}
	
	public void setRequiredCode(String requiredCode) {
		this.requiredCode = requiredCode;
	}

	public String getUnlockCode() {
		return unlockCode;
	}
	
	public void setUnlockCode(String unlockCode) {
		 this.unlockCode = unlockCode;

		    // Every child is removed, not just unlock elements, so afterwards the element holds
		    // only the single new unlock child.
		    if(upgradeElem.hasChildNodes()){
		      // the list is live, so always remove the first remaining child
		      NodeList list = upgradeElem.getChildNodes();
		      while(list.getLength() > 0) {
		        upgradeElem.removeChild(list.item(0));
		      }
		    }
		    Document doc= upgradeElem.getOwnerDocument();
		    Element unlock = doc.createElement("unlock");
		    unlock.appendChild(doc.createTextNode(unlockCode));
		    upgradeElem.appendChild(unlock);
	}
}
