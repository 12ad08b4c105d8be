/*
 * Callback interface that receives progress values, a status title and messages.
 */
package net.pridavo.portal.util.server;

public interface ProgressListener {
    public abstract void setProgress(String pct, Float newProgress);

    public abstract void setStatus(String title);

    public abstract void onMessage(String message);
}
