/*
 * An empty public class with no fields, constructors or methods beyond the defaults.
 */
package net.pridavo.portal.util.server.layer.placeholder;

public class Placeholder {
}
