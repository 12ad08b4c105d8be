/*
 * Requires domain objects to expose an integer id through getId.
 */
package net.pridavo.portal.util.shared.model.interfaces;

public interface DomainInterface {
    public int getId();
}
