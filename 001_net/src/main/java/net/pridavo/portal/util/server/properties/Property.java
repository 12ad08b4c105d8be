/*
 * One parsed entry: a key, its raw value and the comment lines that came before it. The getters
 * return "" instead of null, so callers can trim and compare without null checks.
 */
package net.pridavo.portal.util.server.properties;

public class Property {

	private String			comment;

	private String			key;

	private String			value;

	public String getComment() {
		return comment == null ? "" : comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getKey() {
		return key == null ? "" : key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value == null ? "" : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
	
}
