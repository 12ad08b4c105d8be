package net.pridavo.portal.util.server.ui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Helper to move a frame by dragging it and to resize it from its edges;
 * left, right, top, bottom.
 *
 */
public class FrameResizer extends MouseAdapter {

    /** The frame instance to be resized. */
    private final JFrame frame;

    /** Mouse press point. */
    private Point pressPoint = null;

    /**  The start point on the screen. */
    private Point startPointOnScreen = null;

    /** The start bounds of the frame. */
    private Rectangle startBounds = null;

    /** Whether currently resizing or not. */
    private boolean resizing = false;

    /** The border margin to grab by mouse in order to resize the frame. */
    private int borderMargin = 6;

    /** The current resize mode. */
    private int resizeMode = Cursor.DEFAULT_CURSOR;

    /**
     * Constructor
     *
     * @param frame {@link JFrame}
     *              The frame instance to be resized.
     *
     */
    public FrameResizer( final JFrame frame ) {
        // Listeners are registered here and never removed, so each instance reacts for the frame's
        // whole life. Two instances on one frame would both act on every event.
        this.frame = frame;
        this.frame.addMouseListener(this);
        this.frame.addMouseMotionListener(this);
    }

    /**
     * Invoked when a mouse button has been released on a component.
     *
     * @param event the mouse event.
     *
     */
    @Override
    public void mouseReleased( final MouseEvent event ) {
        // Ends a resize. resizeMode keeps its last value until the next mouseMoved replaces it.
        resizing = false;
        startPointOnScreen = null;
        startBounds = null;
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     *
     * @param event the mouse event.
     *
     */
    @Override
    public void mousePressed(final MouseEvent event ) {
        // This is the offset inside the frame, used when moving. The frame's top-left then follows
        // the cursor minus this offset.
        pressPoint = event.getPoint();

        if (resizeMode == Cursor.DEFAULT_CURSOR) {
            final Cursor cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            frame.setCursor(cursor);
        }

        // mouseMoved sets resizing and resizeMode, so a resize starts only if the cursor was over
        // a border band before the press.
        if (resizing || resizeMode != Cursor.DEFAULT_CURSOR) {
            startPointOnScreen = event.getLocationOnScreen();
            startBounds = frame.getBounds();
        }
    }

    /**
     * Invoked when the mouse exits a component.
     *
     * @param event the mouse event.
     *
     */
    @Override
    public void mouseExited(MouseEvent event) {}

    /**
     * Invoked when the mouse has been moved on a component
     * with no buttons pressed.
     *
     * @param event the mouse event.
     *
     */
    @Override
    public void mouseMoved(final MouseEvent event ) {
        // Border positions are in screen coordinates to match getLocationOnScreen. Example: a
        // frame at x=100 with width 400 has its east border at 500, and with a margin of 6 the
        // east band is 494..506.
        final Rectangle currentBoundsOfFrame = frame.getBounds();
        final Point mouseLocationOnScreen = event.getLocationOnScreen();
        final double eastBorderLocation = currentBoundsOfFrame.getLocation().getX() + currentBoundsOfFrame.getWidth();
        final double westBorderLocation = currentBoundsOfFrame.getLocation().getX();
        final double northBorderLocation = currentBoundsOfFrame.getLocation().getY();
        final double southBorderLocation = currentBoundsOfFrame.getLocation().getY() + currentBoundsOfFrame.getHeight();
        //The mouse y is in the frame's north border
        final boolean inRangeNorth = isInRange(mouseLocationOnScreen.getY(), northBorderLocation - borderMargin, northBorderLocation + borderMargin);
        //The mouse x is in the frame's east border
        final boolean inRangeEast = isInRange(mouseLocationOnScreen.getX(), eastBorderLocation - borderMargin, eastBorderLocation + borderMargin);
        //The mouse y is in the frame's south border
        final boolean inRangeSouth = isInRange(mouseLocationOnScreen.getY(), southBorderLocation - borderMargin, southBorderLocation + borderMargin);
        //The mouse x is in the frame's west border
        final boolean inRangeWest = isInRange(mouseLocationOnScreen.getX(), westBorderLocation - borderMargin, westBorderLocation + borderMargin);

        // Corners are tested before single edges, so a point inside two bands gets the diagonal
        // cursor.
        if (inRangeNorth && inRangeEast) {
            resizing = true;
            resizeMode = Cursor.NE_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeNorth && inRangeWest) {
            resizing = true;
            resizeMode = Cursor.NW_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeSouth && inRangeEast) {
            resizing = true;
            resizeMode = Cursor.SE_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeSouth && inRangeWest) {
            resizing = true;
            resizeMode = Cursor.SW_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeNorth) {
            resizing = true;
            resizeMode = Cursor.N_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeEast) {
            resizing = true;
            resizeMode = Cursor.E_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeSouth) {
            resizing = true;
            resizeMode = Cursor.S_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else if (inRangeWest) {
            resizing = true;
            resizeMode = Cursor.W_RESIZE_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
        else {
            resizing = false;
            resizeMode = Cursor.DEFAULT_CURSOR;
            final Cursor cursor = Cursor.getPredefinedCursor(resizeMode);
            frame.setCursor(cursor);
        }
    }

    /**
     * Invoked when a mouse button is pressed on a component
     * and then dragged.
     *
     * @param event the mouse event.
     *
     */
    @Override
    public void mouseDragged(final MouseEvent event ) {
        final Point mouseLocationOnScreen = event.getLocationOnScreen();
        if (resizeMode != Cursor.DEFAULT_CURSOR) {
            // Offsets are start minus current, so a positive offsetX means the cursor moved left.
            // Example: start x=500 and current x=520 give offsetX -20, and an east resize adds 20
            // to the width.
            final int offsetX = (int) (startPointOnScreen.getX() - mouseLocationOnScreen.getX());
            final int offsetY = (int) (startPointOnScreen.getY() - mouseLocationOnScreen.getY());
            int x = startBounds.x;
            int y = startBounds.y;
            int width = startBounds.width;
            int height = startBounds.height;

            if (resizeMode == Cursor.NE_RESIZE_CURSOR) {
                // The top edge follows the cursor, and the height grows by the upward movement.
                y = (int) mouseLocationOnScreen.getY();
                height = height + offsetY;
                width = width + (offsetX * -1);
            }
            else if (resizeMode == Cursor.NW_RESIZE_CURSOR) {
                y = (int) mouseLocationOnScreen.getY();
                x = (int) mouseLocationOnScreen.getX();
                height = height + offsetY;
                width = width + offsetX;
            }
            else if (resizeMode == Cursor.SE_RESIZE_CURSOR) {
                height = height + (offsetY * -1);
                width = width + (offsetX * -1);
            }
            else if (resizeMode == Cursor.SW_RESIZE_CURSOR) {
                height = height + (offsetY * -1);
                x = (int) mouseLocationOnScreen.getX();
                width = width + offsetX;
            }
            else if (resizeMode == Cursor.N_RESIZE_CURSOR) {
                y = (int) mouseLocationOnScreen.getY();
                height = height + offsetY;
            }
            else if (resizeMode == Cursor.E_RESIZE_CURSOR) {
                width = width + (offsetX * -1);
            }
            else if (resizeMode == Cursor.S_RESIZE_CURSOR) {
                height = height + (offsetY * -1);
            }
            else if (resizeMode == Cursor.W_RESIZE_CURSOR) {
                x = (int) mouseLocationOnScreen.getX();
                width = width + offsetX;
            }

            //cancel the drag operation if the new size is outside the
            //frame's minimum or maximum size.
            if (frame.getMinimumSize() != null) {
                if (height < frame.getMinimumSize().getHeight() || width < frame.getMinimumSize().getWidth()) {
                    final Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    frame.setCursor(cursor);
                    return;
                }
            }
            if (frame.getMaximumSize() != null) {
                if (height > frame.getMaximumSize().getHeight() || width > frame.getMaximumSize().getWidth()) {
                    final Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    frame.setCursor(cursor);
                    return;
                }
            }

            // Position and size are applied together in one setBounds call.
            final Rectangle tempBounds = new Rectangle(x, y, width, height);
            frame.setBounds(tempBounds);
        }
        else if (pressPoint != null) {
            // Example: a press at (30,10) inside the frame with the cursor at screen (530,210)
            // moves the frame to (500,200).
            frame.setLocation(
                    mouseLocationOnScreen.x - pressPoint.x,
                    mouseLocationOnScreen.y - pressPoint.y
            );
        }
    }

    /**
     * Helper utility, determines whether a coordinate lies within
     * the given range, bounds included.
     *
     * @param mouseCordinate coordinate value
     * @param start lower bound of the range
     * @param end upper bound of the range
     *
     * @return boolean Whether the coordinate is within the given range
     *
     */
    private boolean isInRange(
            final double mouseCordinate,
            final double start,
            final double end
    ) {
        // Both ends are inclusive. With whole-pixel coordinates and a margin of 6, each band is 13
        // pixels wide.
        return mouseCordinate >= start && mouseCordinate <= end;
    }
}
