/*
 * Loads one device XML document into a DOM, copies the root element's attributes into fields, and
 * wraps its upgrade, feature, generic and tier elements in node objects. Each constructor passes
 * an InputSource to load, which must succeed before any other method is usable, because the
 * getters, setters and serializers all work on the parsed document. setName, setUser and
 * setFullUnlock write both the field and the root attribute, so toString and toByteArray emit the
 * changed XML; setProduct and setMachineId change only the field.
 */
package net.pridavo.portal.util.server.licensing.oem.util.files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import net.pridavo.portal.util.server.licensing.oem.util.UpgradeNode;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.FeatureNode;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.GenericNode;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.TierNode;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DeviceFile {
	private Document doc = null;
	private final DOMParser parser = new DOMParser();
	
	private Element device = null;
	/**
	 * Each of these holds a root attribute read at load time, except machineId and key, which load
	 * never sets.
	 */
	private String name, address, product, po, user, isQuery, machineId, key;
	private String fullUnlock;
	private final boolean isUpgrade = false; 
	private UpgradeNode un = null;
	
	/**
	 * The lists keep their wrappers in document order, and the getters return them directly, so a
	 * caller's add or remove changes this object's lists but not the DOM.
	 */
	private final Vector<TierNode> tiers = new Vector<TierNode>();
	private final Vector<FeatureNode> features = new Vector<FeatureNode>();
	private final Vector<GenericNode> generic = new Vector<GenericNode>();
	
	public DeviceFile(File xmlFile) throws SAXException, IOException {
		// try-with-resources closes the file stream whether parsing finishes or throws.
		try (final FileInputStream fis = new FileInputStream(xmlFile);) {
			final InputSource is = new InputSource(fis);
			
			this.load(is);
		}
	}
	
	public DeviceFile(String xmlString) throws SAXException, IOException {
		// getBytes encodes with the platform default charset, while the parser decodes by the XML
		// declaration or by detection, so non-ASCII text parses as written only when the two
		// agree.
		final ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes());
		final InputSource is = new InputSource(bais);
		
		this.load(is);
	}
	
	private void load(final InputSource is) throws SAXException, IOException {
		// keep external entities and DTDs out of the parse
		this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The features are set before parse so they apply to this parse. A malformed document
		// throws SAXException here, and the constructor fails without producing a DeviceFile.
		this.parser.parse(is);
		
		this.doc = this.parser.getDocument();
		
		this.device = this.doc.getDocumentElement();
		
		// getAttribute returns an empty string, not null, for a missing attribute, so every field
		// read here is non-null after load.
		this.name = this.device.getAttribute("name");
		
		this.address = this.device.getAttribute("value");
		// Normalises the address, so " ab12 " becomes "AB12".
		this.address = this.address.trim().toUpperCase();
		
		this.product = this.device.getAttribute("product");

		this.fullUnlock = this.device.getAttribute("unlock");
		
		this.user = this.device.getAttribute("user");
		this.isQuery = this.device.getAttribute("isquery");
		
		this.po = this.device.getAttribute("po");
		
		// Writes the normalised address back, so the serialized XML carries the same value that
		// getAddress returns.
		this.device.setAttribute("value", this.address);
		
		// getElementsByTagName matches descendants at any depth, not just direct children. Only
		// the first upgrade element is wrapped, and un stays null when there is none.
		final NodeList upgrades = this.device.getElementsByTagName("upgrade");
		if (upgrades != null && upgrades.getLength() > 0) {
			final Element upgrade = (Element)upgrades.item(0);
			this.un = new UpgradeNode(upgrade);
		}
		
		NodeList list = this.device.getElementsByTagName("feature");
		
		for (int i = 0; i < list.getLength(); i++) {
			// The cast cannot fail, because getElementsByTagName returns only elements.
			final Element f = (Element)list.item(i);
			final FeatureNode node = new FeatureNode(f);
			this.features.add(node);
		}
		
		list = this.device.getElementsByTagName("generic");
		
		for (int i = 0; i < list.getLength(); i++) {
			final Element f = (Element)list.item(i);
			final GenericNode node = new GenericNode(f);
			this.generic.add(node);
		}
		
		list = this.device.getElementsByTagName("tier");
		
		for (int i = 0; i < list.getLength(); i++) {
			final Element t = (Element)list.item(i);
			final TierNode tier = new TierNode(t);
			this.tiers.add(tier);
		}
	}
	
	public String getAddress() {
		return this.address;
	}
	
	public UpgradeNode getUpgradeNode() {
		return this.un;
	}
	
	public Vector<TierNode> getTiers() {
		return this.tiers;
	}
	
	public Vector<FeatureNode> getFeatures() {
		return this.features;
	}
	
	public Vector<GenericNode> getGeneric() {
		return this.generic;
	}
	
	public String getFullUnlock() {
		return this.fullUnlock;
	}
	
	public void setFullUnlock(final String fullUnlock) {
		this.fullUnlock = fullUnlock;
		// Keeps the field and the root attribute in step, so serialized output shows the new
		// value.
		this.device.setAttribute("unlock", this.fullUnlock);
	}
	
	@Override
	public String toString() {
		// The UTF-8 bytes from toByteArray are decoded here with the platform default charset.
		return new String(this.toByteArray());
	}
	
	public ByteArrayOutputStream toOutputStream() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The third argument turns on indenting, and the output is UTF-8 whatever encoding the
		// parsed input used.
		final OutputFormat outputFormat = new OutputFormat("XML", "UTF-8", true);
		final XMLSerializer serializer = new XMLSerializer(baos, outputFormat);
		try {
			serializer.asDOMSerializer();
			serializer.serialize(this.doc.getDocumentElement());
		} catch (final IOException e) {
			// After an IOException the stack trace is printed, and the buffer is still returned
			// with whatever was written before the failure.
			e.printStackTrace();
		}
		return baos;
	}
	
	public byte[] toByteArray() {
		return this.toOutputStream().toByteArray();
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(final String currentUser) {
		this.user = currentUser;
		this.device.setAttribute("user", this.user);
	}

	public String isQuery() {
		return this.isQuery;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
		this.device.setAttribute("name", this.name);
	}

	public String getPo() {
		return this.po;
	}

	public String getProduct() {
		return this.product;
	}
	
	public void setProduct(final String product) {
		// Changes only the cached field; the root product attribute and the serialized XML keep
		// the loaded value.
		this.product = product;
	}

	public String getMachineId() {
		return this.machineId;
	}
	
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
}
