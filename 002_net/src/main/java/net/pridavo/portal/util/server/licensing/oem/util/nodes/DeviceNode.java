/*
 * Wraps one device element of an XML DOM. The constructor copies its attributes into fields, and
 * each setter writes its new value back to the element, so the fields and the XML agree as long as
 * changes go through these setters. The getters return the cached copy, not the live attribute, so
 * edits made directly on the element are not seen here.
 */
package net.pridavo.portal.util.server.licensing.oem.util.nodes;

import org.w3c.dom.Element;

public class DeviceNode 
{
	/*
     		<device   name="..."
           				value="..." 
           				product="..." 
           				machine="..." 
           				type="..." 
           				key="" 
           				unlock="" 
           				wsuk="..." 
           				wsl="..." 
           				wssp="..." />
     */
	private Element device;
	private String name;
	private String type;
	/**
	 * Filled from the value attribute, not from an attribute named id.
	 */
	private String id;
	private String product;
	private String machine;
	private String softwareProduct;
	
	private String key;
	private String unlockCode;
	private String wsUk;
	/**
	 * Filled from the wsl attribute and kept as text; it is not parsed to a boolean.
	 */
	private String isLicensed;
	
	
	/**
	 * Leaves the element null, so every setter except setDevice throws until setDevice supplies an
	 * element.
	 */
	public DeviceNode()
	{
		
	}
	
	/**
	 * DOM getAttribute returns an empty string for an absent attribute, so after this constructor
	 * no field is null, even when the element lacks some attributes.
	 */
	public DeviceNode(Element dev)
	{
		device = dev;
		name = device.getAttribute("name");
		type = device.getAttribute("type");
		id = device.getAttribute("value");
		product  = device.getAttribute("product");
		machine = device.getAttribute("machine");
		key = device.getAttribute("key");
		unlockCode = device.getAttribute("unlock");
		wsUk = device.getAttribute("wsuk");
		isLicensed = device.getAttribute("wsl");
		softwareProduct = device.getAttribute("wssp");
	}
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		device.setAttribute("name", this.name);
	}

	public String getUnlockCode() {
		return unlockCode;
	}

	public void setUnlockCode(String unlock) {
		this.unlockCode = unlock;
		device.setAttribute("unlock", this.unlockCode);
	}

	public Element getDevice() {
		return device;
	}

	/**
	 * Only swaps the element that later setters write to. The cached fields still hold the old
	 * element's values until each one is set again.
	 */
	public void setDevice(Element device) {
		this.device = device;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		device.setAttribute("value", this.id);
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
		device.setAttribute("product", this.product);
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
		device.setAttribute("machine", this.machine);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		device.setAttribute("type", this.type);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
		device.setAttribute("key", this.key);
		
	}

	public String getWsUk() {
		return wsUk;
	}

	public void setWsUk(String wsUk) {
		this.wsUk = wsUk;
		device.setAttribute("wsuk", this.wsUk);
	}

	public String getIsLicensed() {
		return isLicensed;
	}

	public void setIsLicensed(String isLicensed) {
		this.isLicensed = isLicensed;
		device.setAttribute("wsl", this.isLicensed);
	}

	public String getSoftwareProduct() {
		return softwareProduct;
	}

	public void setSoftwareProduct(String softwareProduct) {
		this.softwareProduct = softwareProduct;
		device.setAttribute("wssp", this.softwareProduct);
	}
	
}
