package net.pridavo.portal.util.server;

/**
 * A limited exposure to live updates of an upgrade's status
 *
 *
 */
public interface UpgradeStatusInterface {
    /**
     * percent is a boxed Float, so null can be passed.
     */
    public void sendProgressMessage(String msg, Float percent);
    public void sendProgressMessage(String msg);
    public void sendProgressFailedMessage(String msg);
}
