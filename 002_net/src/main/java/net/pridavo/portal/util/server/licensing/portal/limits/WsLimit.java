/*
 * Holds two int limits, read through getApcLimit and getAcLimit; both stay settable, so a shared
 * instance changes for every holder.
 */
package net.pridavo.portal.util.server.licensing.portal.limits;

public class WsLimit {
    private int apcLimit;
    private int acLimit;

    public WsLimit(int apcLimit, int acLimit) {
        this.apcLimit = apcLimit;
        this.acLimit = acLimit;
    }

    public int getApcLimit() {
        return apcLimit;
    }

    public void setApcLimit(int apcLimit) {
        this.apcLimit = apcLimit;
    }

    public int getAcLimit() {
        return acLimit;
    }

    public void setAcLimit(int acLimit) {
        this.acLimit = acLimit;
    }
}
