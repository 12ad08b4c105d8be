/*
 * Parses an XML document whose root holds device elements, wraps each one in a DeviceNode, and can
 * rebuild the root's children from a replacement list before the document is serialized. The
 * no-argument constructor starts from an empty devices root, so elements from
 * createNewDeviceElement and a later setDevices can build a file from nothing. Only setDevices
 * brings the DOM into line with the node list; adding to or removing from the vector returned by
 * getDevices changes neither the root's children nor the serialized output.
 */
package net.pridavo.portal.util.server.licensing.oem.util.files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MultiDeviceFile {
	private Document doc = null;
	private final DOMParser parser = new DOMParser();
	
	private Element devices = null;
	
	/**
	 * Not final, because setDevices swaps in the caller's vector, which this object then shares
	 * with the caller.
	 */
	private Vector<DeviceNode> deviceNodes = new Vector<DeviceNode>();
	
	public MultiDeviceFile() throws SAXException, IOException {
		// Parsing a fixed empty document gives doc and the root a value, which
		// createNewDeviceElement and setDevices need.
		this.initString("<?xml version=\"1.0\" encoding=\"UTF-8\"?><devices></devices>");
	}
	
	public MultiDeviceFile(File xmlFile) throws SAXException, IOException {
		try (final FileInputStream fis = new FileInputStream(xmlFile);) {
			final InputSource is = new InputSource(fis);
			this.load(is);
		}
		
		
	}
	
	public MultiDeviceFile(String xmlString) throws SAXException, IOException {
		this.initString(xmlString);
	}
	
	private void initString(final String xml) throws SAXException, IOException {
		// getBytes encodes with the platform default charset before the bytes are parsed.
		final ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
		final InputSource is = new InputSource(bais);
		
		this.load(is);
	}
	
	private void load(final InputSource is) throws SAXException, IOException {
		// keep external entities and DTDs out of the parse
		this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		this.parser.parse(is);
		
		this.doc = this.parser.getDocument();
		this.devices = this.doc.getDocumentElement();
		// Matches device elements at any depth under the root, in document order.
		final NodeList list = this.devices.getElementsByTagName("device");
		
		for (int i = 0; i < list.getLength(); i++) {
			final Element f = (Element)list.item(i);
			final DeviceNode node = new DeviceNode(f);
			this.deviceNodes.add(node);
		}
	}
	
	public Element createNewDeviceElement() {
		// The element belongs to this document, which DOM requires before setDevices can append it
		// to the root. It is not attached to the tree until then.
		return this.doc.createElement("device");
	}
	
	public void setDevices(final Vector<DeviceNode> nodes) {
		this.deviceNodes = nodes;
		
		// Removes every child, including whitespace text and comments, not only device elements.
		if (this.devices.hasChildNodes()) {
			final NodeList list = this.devices.getChildNodes();
			
			// the child list is live, so remove from the end
			for (int i = list.getLength() - 1; i >= 0; i--)
				this.devices.removeChild(list.item(i));
		}
		
		Enumeration<DeviceNode> elements = this.deviceNodes.elements();
		
		while (elements.hasMoreElements()) {
			DeviceNode device = elements.nextElement();
			// Each DeviceNode's element must belong to this document, or appendChild throws a
			// DOMException. An element that is already under the root is moved, not copied.
			this.devices.appendChild(device.getDevice());
		}
	}
	public Vector<DeviceNode> getDevices() {
		return this.deviceNodes;
	}
	
	@Override
	public String toString() {
		// The UTF-8 bytes are decoded here with the platform default charset.
		return new String(this.toByteArray());
	}
	
	public ByteArrayOutputStream toOutputStream() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final OutputFormat outputFormat = new OutputFormat("XML", "UTF-8", true);
		final XMLSerializer serializer = new XMLSerializer(baos, outputFormat);
		try {
			serializer.asDOMSerializer();
			serializer.serialize(this.doc.getDocumentElement());
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return baos;
	}
	
	public byte[] toByteArray() {
		return this.toOutputStream().toByteArray();
	}
}
