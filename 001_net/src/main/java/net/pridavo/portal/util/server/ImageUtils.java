package net.pridavo.portal.util.server;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.pridavo.portal.util.shared.Base64;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class ImageUtils {

	private static final Logger logger = LoggerFactory.getLogger(ImageUtils.class);

	/**
	 * encodeBase64Image does not add this prefix. It is the text placed before Base64 JPEG data to
	 * form a data URI.
	 */
	public static final String jpegDataUriPrefix = "data:image/jpeg;base64,";

    /**
     * Resizes an image so that it fits within maxWidth * maxHeight, keeping its aspect ratio.
     * Images with any transparent pixels are written as PNG, others as JPEG.
     *
     * @param imageData   the image data to resize.
     * @param maxWidth    the maximum width to resize to
     * @param maxHeight   the maximum height to resize to.
     * @return the resized image as a byte array.
     */
    public static byte[] resizeImage(byte[] imageData, int maxWidth, int maxHeight) throws IOException {
    	
    	// Returned when ImageIO cannot decode the input, so callers get an empty array rather than
    	// null.
    	byte[] results = new byte[0];
    	
		try (ByteArrayInputStream bais = new ByteArrayInputStream(imageData);) {
	        BufferedImage img = ImageIO.read(bais);
	
	        if (img == null) {
	        	// scale not performed.  Return empty byte array 
	        	return results;
	        }

	        double widthRatio = img.getWidth() / (double)maxWidth;
	        double heightRatio = img.getHeight() / (double)maxHeight;
	
	        // The larger ratio keeps both sides within bounds and keeps the aspect ratio. For
	        // example, 800 x 600 into 400 x 400 gives ratios 2.0 and 1.5, so 2.0 is used and the
	        // result is 400 x 300. The int casts truncate, so 99.9 becomes 99.
	        double ratio = Math.max(widthRatio, heightRatio);
	
	        int newWidth = (int)(img.getWidth() / ratio);
	        int newHeight = (int)(img.getHeight() / ratio);
	        
	        // A ratio of 1 or below means the image already fits. The same input array is
	        // returned, neither copied nor re-encoded.
	        if (newWidth >= img.getWidth() && newHeight >= img.getHeight()) {
	        	// scale not performed.  Use original image bytes instead.
	        	return imageData;
	        }
	        
	        Color TRANSPARENT = new Color(0,0,0,0);
			// True as soon as any pixel has alpha below 255, which sends the image to the ARGB/PNG
			// path. JPEG is used only when every pixel is fully opaque.
			if (hasTransparency(img)) {
	
		        Image scaledImage = img.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
		        BufferedImage imageBuff = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
		        imageBuff.getGraphics().drawImage(scaledImage, 0, 0, TRANSPARENT, null);
	      
		        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream();) {
		        	ImageIO.write(imageBuff, "png", buffer);
		        	results = buffer.toByteArray();
		        }
		        
			} else {
	
		        Image scaledImage = img.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
		        // This buffer has no alpha channel, matching JPEG, which stores none.
		        BufferedImage imageBuff = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
		        imageBuff.getGraphics().drawImage(scaledImage, 0, 0, TRANSPARENT, null);
		      
		        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream();) {
		        	ImageIO.write(imageBuff, "jpg", buffer);   	
		        	results = buffer.toByteArray();
		        }
			}
		} 

        return results;
    }
    
    private static boolean hasTransparency(BufferedImage i) {
        boolean result = false;
        // The !result conditions stop both loops at the first such pixel.
        for (int x = 0; x < i.getWidth() && !result; x++) {
            for (int y = 0; y < i.getHeight() && !result; y++) {
                if (new Color(i.getRGB(x, y), true).getAlpha() < 255) {
                    result = true;
                }
            }
        }

        return result;
    }
  
    public static boolean isPixelVisible(BufferedImage image, int x, int y) {
    	// The true flag keeps the alpha byte. getRGB reports alpha 255 for images without an alpha
    	// channel, so every pixel of such an image counts as visible.
    	Color pixel = new Color(image.getRGB(x, y), true);
        return pixel.getAlpha() > 0;    	
    }
  
    /**
	 * @param path - Location of image
	 * @param description - Description of the image
	 * @return an image icon loaded from <code>path</code>. null is returned if the icon could not be created.
	 */
	public static ImageIcon loadImageIcon(String path, String description, Class<?> clazz) {
		java.net.URL imgURL =   clazz.getResource(path); 
		
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			logger.error( "Could not create image icon.  File not found: " + path);
			return null;
		}
	}
	
	/**
	 * @param path - Location of image
	 * @param description - Description of the image
	 * @return an image icon loaded from <code>path</code>. null is returned if the icon could not be created.
	 */
	public static ImageIcon loadImageIconQuietly(String path, String description, Class<?> clazz) {
		try {	
			// A missing resource makes getResource return null, which ImageIO.read rejects. That
			// and any other failure is logged at debug level and yields null.
			BufferedImage image = ImageIO.read(clazz.getResource(path));
			return new ImageIcon(image);
		} catch (Exception ioe) {
			logger.debug( "Could not create image icon. path = " + path + " message = " + ioe.getMessage() + ". It is more than likely the image is on the file system and not in a jar file.");
			return null;
		}
	}
	
	/**
	 * @param path - Location of image
	 * @param description - Description of the image
	 * @return an image icon loaded from <code>path</code>. null is returned if the icon could not be created.
	 */
	public static ImageIcon loadScaledImageIcon(String path, String description, Class<?> clazz, int maxWidth, int maxHeight) {
		try {
			BufferedImage image = ImageIO.read(clazz.getResource(path));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ImageIO.write(image, "png", baos);

			// The resource is re-encoded as PNG only so that resizeImage can take bytes.
			byte[] imageData = ImageUtils.resizeImage(baos.toByteArray(), maxWidth, maxHeight);
			return new ImageIcon(imageData);
		} catch (Exception ioe) {
			ioe.printStackTrace();
			return null;
		}
	}
	
	/**
	 * @param path - Location of image
	 * @param description - Description of the image
	 * @return an image icon loaded from <code>path</code>. null is returned if the icon could not be created.
	 */
	public static ImageIcon loadPngImageIcon(String path, String description, Class<?> clazz) {
		try {
			BufferedImage image = ImageIO.read(clazz.getResource(path));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ImageIO.write(image, "png", baos);

			byte[] imageData = baos.toByteArray();
			return new ImageIcon(imageData);
		} catch (Exception ioe) {
			ioe.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * @param path - Location of image, relative to the working directory
	 * @param description - Description of the image
	 * @return an image icon loaded from <code>path</code>.
	 * @throws RuntimeException if the image could not be read.
	 */
	public static ImageIcon loadScaledImageIconFromFile(String path, String description, Class<?> clazz, int maxWidth, int maxHeight) {
		
		// Plain concatenation adds no separator, so path must start with one, for example
		// "/opt/app" + "/img/a.png".
		String pathToImage = System.getProperty("user.dir") + path;
		try {
			BufferedImage image = ImageIO.read(new File(pathToImage));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ImageIO.write(image, "png", baos);

			byte[] imageData = ImageUtils.resizeImage(baos.toByteArray(), maxWidth, maxHeight);
			return new ImageIcon(imageData);
		} catch (IOException ioe) {
			throw new RuntimeException("Failed to create image icon", ioe);
		}
	}	


	
	/**
	 * Scale the image by resizing it and return a new image icon 
	 * @param  icon the image icon to scale
	 * @param width the width of the new image icon
	 * @param height the height of the new image icon
	 * @return an image icon scaled by the width and height values.
	 */
	public static ImageIcon scaleImageIcon(ImageIcon icon, int width, int height) {
		try {
			Image img = icon.getImage();  
			// Width and height are used as given, so the aspect ratio changes unless one of them
			// is negative, which getScaledInstance treats as keeping the ratio.
			Image newimg = img.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);     
			return new ImageIcon(newimg); 
		} catch (NullPointerException npe) {
			throw npe;
		}
	}

	/**
	 * @return the provided Base64 encoded image into a byte array  
	 */
	public static byte[] decodeBase64Image(String base64EncodedImage) {
	    // A null argument fails on toCharArray with a NullPointerException.
	    return Base64.decode(base64EncodedImage.toCharArray());
	}

	/**
	 * @return the provided byte array (of a decoded image) into a Base64 encoded string 
	 */
	public static String encodeBase64Image(byte[] blobImage) {
		
		// Null or empty input gives null, not an empty string.
		if (blobImage != null && blobImage.length > 0) {
	    	char[] base64CharArray = Base64.encode(blobImage);
	    	String base64Image = new String(base64CharArray);
	
	    	return base64Image;
		} else {
			return null;
		}
		
	}


	public static byte[] decodeBase64Data(String base64ImageString) {
		return decodeBase64Image(base64ImageString);
	}
	
}
