/*
 * Lets a borderless JFrame be moved and resized with the mouse by listening to its own press,
 * move, drag and release events. mouseMoved tests the pointer's screen position against a band on
 * each edge, picks one of eight resize directions or none, and shows the matching cursor.
 * mousePressed records the press point and, when a direction is active, the screen point and frame
 * bounds at that moment. mouseDragged either rebuilds the bounds from that snapshot and the
 * pointer offset, or, with no direction, moves the frame so the grabbed point stays under the
 * pointer. mouseReleased clears the snapshot.
 */
package net.pridavo.portal.util.server.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

public class UndecoratedFrameMoveResizeHandler extends MouseAdapter{
    /**
     * Frame whose bounds are changed; the constructor registers this handler on it.
     */
    private final JFrame frame;
    /**
     * Press point relative to the frame's top-left corner, kept after release and used as the grab
     * offset when moving.
     */
    private Point mouseDownCompCoords = null;
    /**
     * Screen point of the press that started a resize, or null outside one.
     */
    private Point resizeActivatedCoords = null;
    /**
     * Frame bounds at the start of a resize; every drag recomputes from these, so offsets do not
     * build up across drag events.
     */
    private Rectangle startingBounds = null;
    private boolean resizeLocation = false;

    /**
     * Half-width in pixels of the band around each edge that counts as a resize hit, so the band
     * spans 12 pixels straddling the border.
     */
    private int resizeBorderOffset = 6;
    
    // 0 = none/move
    //4 = bottom-left
    //5 = bottom-right
    //6 = topLeft
    //7 = top-right;
    //8 = top, 9 = bottom, 10 = left, 11 = right
    private int resizeType = Cursor.DEFAULT_CURSOR;
    
    public UndecoratedFrameMoveResizeHandler(final JFrame frame) {
        this.frame = frame;

        
        // Both registrations are needed: press and release arrive through MouseListener, move and
        // drag through MouseMotionListener.
        this.frame.addMouseListener(this);
        this.frame.addMouseMotionListener(this);
        
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
    	// resizeType is not reset here, so it keeps the last direction until the next mouseMoved;
    	// during a drag AWT sends mouseDragged instead of mouseMoved, so the direction stays fixed
    	// for the whole drag.
    	resizeLocation = false;
    	resizeActivatedCoords = null;
    	startingBounds = null;
    }
    
    @Override
    public void mousePressed(final MouseEvent e) {
        mouseDownCompCoords = e.getPoint();
        
    	// A press away from every edge shows the move cursor, which stays until the next
    	// mouseMoved sets the cursor again.
    	if(resizeType == Cursor.DEFAULT_CURSOR){
    		Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR);
            frame.setCursor(cursor);
    	}
    	
    	
        // Captures the origin that the resize branch of mouseDragged measures its offsets from.
        if(resizeLocation || resizeType != Cursor.DEFAULT_CURSOR){
        	resizeActivatedCoords = e.getLocationOnScreen();
        	startingBounds = frame.getBounds();
        }
        
    }

    @Override
    public void mouseExited(MouseEvent e) {

        
    }


    @Override
    public void mouseMoved(MouseEvent e) {
        Rectangle currentBoundsOfFrame = frame.getBounds();
        Point mouseLocationOnScreen = e.getLocationOnScreen();
        
        // Borders are in screen coordinates to match getLocationOnScreen. Example: a frame at x
        // 100 with width 400 has its east border at 500, and a pointer x from 494 to 506 counts as
        // on it.
        double eastBorderLocation = currentBoundsOfFrame.getLocation().getX() + currentBoundsOfFrame.getWidth();
        double westBorderLocation = currentBoundsOfFrame.getLocation().getX();
        double northBorderLocation = currentBoundsOfFrame.getLocation().getY();
        double southBorderLocation = currentBoundsOfFrame.getLocation().getY() + currentBoundsOfFrame.getHeight();
        
        boolean inRangeNorth = inRange(mouseLocationOnScreen.getY(), 
									   northBorderLocation - resizeBorderOffset, 
									   northBorderLocation + resizeBorderOffset);
        
        boolean inRangeEast = inRange(mouseLocationOnScreen.getX(), 
									  eastBorderLocation - resizeBorderOffset, 
									  eastBorderLocation + resizeBorderOffset);
        
        boolean inRangeSouth = inRange(mouseLocationOnScreen.getY(), 
				   						southBorderLocation - resizeBorderOffset, 
				   						southBorderLocation + resizeBorderOffset);
        
        boolean inRangeWest = inRange(mouseLocationOnScreen.getX(), 
									  westBorderLocation - resizeBorderOffset, 
									  westBorderLocation + resizeBorderOffset);
        
        
        // Corners are tested before single edges, so a pointer inside both the north and east
        // bands gets the diagonal cursor.
        if(inRangeNorth && inRangeEast){
        	resizeLocation = true;
            resizeType = Cursor.NE_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.NE_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeNorth && inRangeWest){
        	resizeLocation = true;
            resizeType = Cursor.NW_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.NW_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeSouth && inRangeEast){
        	resizeLocation = true;
        	resizeType = Cursor.SE_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.SE_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeSouth && inRangeWest){
        	resizeLocation = true;
            resizeType = Cursor.SW_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.SW_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeNorth){
        	resizeLocation = true;
            resizeType = Cursor.N_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeEast){
        	resizeLocation = true;
            resizeType = Cursor.E_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.E_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeSouth){
        	resizeLocation = true;
            resizeType = Cursor.S_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.S_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else if(inRangeWest){
        	resizeLocation = true;
            resizeType = Cursor.W_RESIZE_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.W_RESIZE_CURSOR);
            frame.setCursor(cursor);
        }else{
        	resizeLocation = false;
            resizeType = Cursor.DEFAULT_CURSOR;
        	Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
            frame.setCursor(cursor);
        }    
        
       
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point mouseLocationOnScreen = e.getLocationOnScreen();
        
        
        if(resizeType != Cursor.DEFAULT_CURSOR){
        	// Offsets are start minus current, so moving right or down gives negative values.
        	// Example, east resize: press at x 500 with width 400, drag to 530, offsetX is -30 and
        	// width becomes 430.
        	int offsetX = (int) (resizeActivatedCoords.getX() - mouseLocationOnScreen.getX());
            int offsetY = (int) (resizeActivatedCoords.getY() - mouseLocationOnScreen.getY());
            
            // Start from the bounds captured when the resize began
            int x = startingBounds.x;
            int y = startingBounds.y;
            int width = startingBounds.width;
            int height = startingBounds.height;

        	
        	// North and west edges move the origin to the pointer and grow by the offset; south
        	// and east keep the origin and grow by the negated offset. Example, west resize: press
        	// at x 100, drag to 80, offsetX is 20, so x becomes 80 and width 420.
        	if(resizeType == Cursor.NE_RESIZE_CURSOR){
        		y = (int)mouseLocationOnScreen.getY();
        		height += offsetY;
        		width += offsetX * -1;
			}
        	else if(resizeType == Cursor.NW_RESIZE_CURSOR){
        		y = (int)mouseLocationOnScreen.getY();
        		x = (int)mouseLocationOnScreen.getX();
        		height += offsetY;
        		width += offsetX;
        	}
        	else if(resizeType == Cursor.SE_RESIZE_CURSOR){
        		height += offsetY * -1;
        		width += offsetX * -1;
        	}
        	else if(resizeType == Cursor.SW_RESIZE_CURSOR){
        		height += offsetY * -1;
        		x = (int)mouseLocationOnScreen.getX();
        		width += offsetX;
        	}else if(resizeType == Cursor.N_RESIZE_CURSOR){
        		y = (int)mouseLocationOnScreen.getY();
        		height += offsetY;
        	}else if(resizeType == Cursor.E_RESIZE_CURSOR){
        		width += offsetX * -1;
        	}else if(resizeType == Cursor.S_RESIZE_CURSOR){
        		height += offsetY * -1;
        	}else if(resizeType == Cursor.W_RESIZE_CURSOR){
        		x = (int)mouseLocationOnScreen.getX();
        		width += offsetX;
        	}
        	
        	// A size below the minimum or above the maximum drops the whole update and resets the
        	// cursor, so the frame keeps its last accepted bounds for this event.
        	if(frame.getMinimumSize() != null && (height < frame.getMinimumSize().getHeight() || width < frame.getMinimumSize().getWidth())){
        		Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
                frame.setCursor(cursor);
        		return;
        	}
        	
        	if(frame.getMaximumSize() != null && (height > frame.getMaximumSize().getHeight() || width > frame.getMaximumSize().getWidth())){
        		Cursor cursor = Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
                frame.setCursor(cursor);
        		return;
        	}
        	
		    Rectangle tempBounds = new Rectangle(x, y, width,height);
		    frame.setBounds(tempBounds);
        	
        }else if(mouseDownCompCoords != null){
        	// Subtracting the in-frame press point keeps the grabbed spot under the pointer:
        	// pressed at (30, 10), pointer at screen (230, 110) puts the frame at (200, 100).
        	frame.setLocation(mouseLocationOnScreen.x - mouseDownCompCoords.x, mouseLocationOnScreen.y - mouseDownCompCoords.y);
        }
    }
    
    /**
     * Both ends are inclusive.
     */
    private boolean inRange(double value, double min, double max){
    	return value >= min && value <= max;
    }
}
