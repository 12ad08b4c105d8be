/*
 * Static helpers that shrink, re-encode and load images, and convert them to and from Base64 text.
 * scale is the core: the scaled icon loaders decode an image, re-encode it as PNG bytes and pass
 * those bytes through scale before wrapping them in an ImageIcon. scale chooses PNG or JPEG output
 * by scanning pixels with isPng and isAlpha. cleanBase64StringImage works on its own, halving an
 * image until its JPEG encoding fits a byte limit. The class holds no mutable state, and each
 * method handles failure in its own way: null, an empty array, the input text, or a
 * RuntimeException.
 */
package net.pridavo.portal.util.server;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.shared.Base64;

import org.apache.log4j.Logger;

public class ImageTools 
{
	private final static Logger logger = ServerLogger.getLogger(ImageTools.class);
	
	/**
	 * Prefix that, placed before a Base64 string, forms a data URL declaring JPEG content.
	 */
	public static final String imageURLHeader = "data:image/jpeg;base64,";
	
    /**
     * Shrinks the image to fit inside maxWidth x maxHeight, keeping its aspect ratio, and never
     * enlarges it. Bytes that ImageIO cannot decode give an empty array. Images already within
     * bounds come back as the same input array, not re-encoded.
     */
    public static byte[] scale(byte[] imageData, final int maxWidth, final int maxHeight) throws IOException
    {
        // Load the byte data into a BufferedImage
        byte[] results = new byte[0];
        
    	try (ByteArrayInputStream bais = new ByteArrayInputStream(imageData)) 
    	{
	        BufferedImage img = ImageIO.read(bais);
	        
	        if (img == null)
	        	return results;
	        
	        double widthRatio  = (double) img.getWidth()  / (double) maxWidth;
	        double heightRatio = (double) img.getHeight() / (double) maxHeight;
	        
	        // The larger ratio belongs to the axis that overflows most, so dividing both sides by
	        // it fits the box. E.g. 800x600 into 400x400 gives ratios 2.0 and 1.5, so the ratio is
	        // 2.0 and the result is 400x300. A 200x100 image gives a ratio of 0.5 and a larger
	        // size, so the else branch keeps the original.
	        double ratio = Math.max(widthRatio, heightRatio);
	        int newWidth  = (int) (img.getWidth()  / ratio);
	        int newHeight = (int) (img.getHeight() / ratio);

	        if (newWidth < img.getWidth() || newHeight < img.getHeight())
	        {
	        	// Clear the background to transparent. 
	            // If the image is a png, we write out a png.
	            // Otherwise, we write out a jpg.
	            Color TRANSPARENT = new Color(0, 0, 0, 0);
	        
	            // Transparency decides the format: images with any non-opaque pixel stay PNG in an
	            // ARGB buffer, and the rest become JPEG in an RGB buffer.
	            if (isPng(img)) 
	            {
	                // Resize the image.
	        		Image scaledImage = img.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
	                BufferedImage imageBuff = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
	
	                // Write the image to the graphics
	                imageBuff.getGraphics().drawImage(scaledImage, 0, 0, TRANSPARENT , null);
	 
	                // Write the scaled image to the output stream
	                try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) 
	                {
	                    ImageIO.write(imageBuff, "png", buffer);
	 
	                    // Return the buffer data
	                    results = buffer.toByteArray();
	                }
	            } 
	            else 
	            {
	                // Resize the image.
	        		Image scaledImage = img.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
	                BufferedImage imageBuff = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
	
	                imageBuff.getGraphics().drawImage(scaledImage, 0, 0, TRANSPARENT , null);
	 
	                try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) 
	                {
	                    ImageIO.write(imageBuff, "jpg", buffer);
	                    results = buffer.toByteArray();
	                }
	            }
	        }
	        else 
	        	results = imageData;
    	}
    	
    	return results;
    }    

    /**
     * Despite the name, this checks for transparency rather than file format. It returns true at
     * the first pixel with alpha below 255, which ends both loops early, and for a fully opaque
     * image it visits every pixel.
     */
    private static boolean isPng(BufferedImage image) 
    {
        boolean hasAlpha = false;
        
        for (int x = 0; x < image.getWidth() && !hasAlpha; x++)
            for (int y = 0; y < image.getHeight() && !hasAlpha; y++) 
            	if (isAlpha(image,x,y))
                    hasAlpha = true;
        
        return hasAlpha;
    }
    
    // Does the pixel at (x,y) have any transparency?
    public static boolean isAlpha(BufferedImage image, int x,int y)   
    {
        // The true flag keeps the alpha byte of the packed ARGB value; for images without an alpha
        // channel, getRGB reports alpha 255, so this returns false.
        Color pixel = new Color(image.getRGB(x, y), true);
        return pixel.getAlpha() < 255;
    }
        
	public static ImageIcon createImageIcon(String path,
                                           String description,
                                           Class<?> clazz)
    {
		// The path resolves relative to clazz's package unless it starts with a slash. A missing
		// resource is logged as an error and gives null.
		URL imgURL = clazz.getResource(path);
    
	    if (imgURL != null)
	        return new ImageIcon(imgURL, description);
    
       	logger.error("Could not create image icon.  File not found: " + path);

		return null;
	}
	
	public static ImageIcon createImageIconForJar(String path,
            String description,
            Class<?> clazz)
	{
		try 
		{
			// A missing resource makes getResource return null, which ImageIO.read rejects with an
			// exception; the broad catch turns that, and read errors, into a debug log and a null
			// result.
			BufferedImage image = ImageIO.read(clazz.getResource(path));
			return new ImageIcon(image);
		}
		catch(Exception ioe) 
		{
			logger.debug("Could not create image icon. path = " + path + " message = " + ioe.getMessage() + ". It is more than likely the image is on the file system and not in a jar file.");
			return null;
		}
	}
	
	public static ImageIcon createScaledImageIconForJar(String path, String description, Class<?> clazz, int maxWidth, int maxHeight) 
	{
		try 
		{
			BufferedImage image = ImageIO.read(clazz.getResource(path));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encoding to PNG gives scale bytes it can decode and keeps any alpha, so scale can
			// still pick PNG for transparent images. If no shrinking is needed, the icon is built
			// from these PNG bytes.
			ImageIO.write(image, "png", baos);
		        
		    byte[] imageData = ImageTools.scale(baos.toByteArray(), maxWidth, maxHeight);
		    
		    return new ImageIcon(imageData);
		}
		catch (Exception ioe) 
		{
			ioe.printStackTrace();
		    return null;
		}		    	
	}

	public static ImageIcon createImageIconFromJar(String path, String description, Class<?> clazz)
	{
		try 
		{
			BufferedImage image = ImageIO.read(clazz.getResource(path));
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ImageIO.write(image, "png", baos);
		    
		    byte[] imageData = baos.toByteArray();
		    
		    return new ImageIcon(imageData);
		}
		catch (Exception ioe) 
		{
			ioe.printStackTrace();
			return null;
		}
	}

	public static ImageIcon createScaledImageIcon(String path,
            String description,
            Class<?> clazz, int maxWidth, int maxHeight) 
	{
		// The path is appended to the working directory with no separator, so it must begin with
		// one, e.g. /images/logo.png. Unlike the jar loaders, read and write failures surface as a
		// RuntimeException.
		String pathToImage = System.getProperty("user.dir") + path;
		
		try 
		{
			BufferedImage image = ImageIO.read(new File(pathToImage));
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ImageIO.write(image, "png", baos);
		    
		    byte[] imageData = ImageTools.scale(baos.toByteArray(), maxWidth, maxHeight);
		    
		    return new ImageIcon(imageData);
		}
		catch (IOException ioe) 
		{
		    throw new RuntimeException("Failed to create image icon", ioe);
		}
	}    


	public static ImageIcon resizeImageIcon(ImageIcon source, int newWidth, int newHeight)
	{
		try
		{
			if (source==null)
				return null;
			Image img = source.getImage();
			// Scales to exactly the given size, so the aspect ratio can change; SCALE_SMOOTH
			// favours quality over speed.
			Image newimg = img.getScaledInstance( newWidth, newHeight, java.awt.Image.SCALE_SMOOTH );
			return new ImageIcon(newimg);
		}
		catch (NullPointerException npe)
		{
			throw npe;
		}
	}

	public static byte[] getDecodedBase64Image(String base64EncodedImage)
	{
		return Base64.decode(base64EncodedImage.toCharArray());
	}	
	
	public static String getBase64Image(byte[] blobImage)
	{
		// Null or empty input gives null, not an empty string.
		if (blobImage != null && blobImage.length > 0)
		{
			String base64Image = new String(Base64.encode(blobImage));
			return base64Image;
		}
		else
			return null;
	}

	/**
	 * This overload shares a name with the byte[] version but works in the opposite direction,
	 * decoding Base64 text to bytes.
	 */
	public static byte[] getBase64Image(String base64ImageString)
	{
		return getDecodedBase64Image(base64ImageString);
	}	
	
	/**
	 * Return the base64Image, but cleaned to a string of smaller size.
	 * @param base64Image
	 * @param maxSize
	 * @return
	 */
	public static String cleanBase64StringImage(String base64Image, int maxSize)
	{
		
		try {
			
			// If the image has a comma in it, i.e. "data:image:,base123456789" then take only the base 64 portion.
			if (base64Image.contains(","))
			{
				// Keeps only the text after the first comma, which drops a data URL prefix like
				// imageURLHeader. The parameter is reassigned here, so the error path below also
				// returns the stripped text.
				base64Image = base64Image.substring(base64Image.indexOf(",") + 1);
				base64Image = base64Image.trim(); // just in case in image begins with a space and ends with a space.
			}
			
			// The basic java.util.Base64 decoder rejects line breaks and other non-alphabet
			// characters. ImageIO.read returns null for unknown formats, which fails at getWidth.
			// Both cases end in the catch below.
			byte[] imageBytes = java.util.Base64.getDecoder().decode(base64Image);
	        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
	        
	        int width = image.getWidth();
	        int height = image.getHeight();
	        
	        
	        int croppedWidth = width;
	        int croppedHeight = height;
	        
	        int croppedSize = imageBytes.length;
	        
	        // Each pass halves the previous dimensions but redraws from the original image, then
	        // measures the JPEG size. E.g. a 1000x800 image over the limit tries 500x400, then
	        // 250x200, until the bytes fit. Input already within maxSize skips the loop and is
	        // only re-encoded to Base64.
	        while (croppedSize > maxSize)
	        {
	        	croppedWidth = croppedWidth / 2;
	        	croppedHeight = croppedHeight / 2;
	        	// The RGB buffer and JPEG output drop any transparency from the shrunken result.
	        	BufferedImage resizedImage = new BufferedImage(croppedWidth, croppedHeight, BufferedImage.TYPE_INT_RGB);
		        resizedImage.getGraphics().drawImage(image, 0, 0, croppedWidth, croppedHeight, null);
		        
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        ImageIO.write(resizedImage, "jpg", baos);
				croppedSize = baos.toByteArray().length;				
				imageBytes = baos.toByteArray();
	        }
        
	        return java.util.Base64.getEncoder().encodeToString(imageBytes); 
		}
		catch (Exception e) 
		{
			// Any failure, including halving down to a zero-size image, is logged, and the text is
			// returned without resizing.
			logger.error(String.format("There was an error when trying to clean the image: %s", e.getMessage()));
			// If there is a problem, then just return the base64Image.
			
			return base64Image;
		}	
        
	}
	    
}
