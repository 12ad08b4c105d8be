package net.pridavo.portal.util.server.logger.l.interfaces;

/**
 * <p>Intended to be used by Enums to guarantee they implement 
 * an interface like : {@link #operation()}.</p>
 */
public interface Operation {
    /**
     * A simple method that returns an Enum for logging.
     * @return the Enum that contains the logged operation.
     */
    default Operation operation() {
        // Each implementing enum constant returns itself, so constants need no override.
        return this;
    }
}
