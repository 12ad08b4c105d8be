package net.pridavo.portal.util.server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.pridavo.portal.util.server.thread.LoggedThread;

/**
 * A single splash window, held in the static instance, showing either a rotating logo or a heading
 * with an indeterminate progress bar. splashType decides how update and paint behave.
 */
public class SpinningImageDialog extends JDialog
{
	private final String DEF_VERSION_POSITION = "right";
	private final int TYPE_SPINNING_LOGO = 0;
	private final int TYPE_PROGRESS = 1;
	private int splashType = TYPE_SPINNING_LOGO;
	
	private static final long serialVersionUID = -5399720063264495234L;
	private static SpinningImageDialog instance;
    private final Image image;
    private final Color bgColour = new Color(0, 0, 0, 0);
    /**
     * Static. Cleared by disposeSplash to end the rotation loop, and set again when a new logo
     * dialog starts its rotation.
     */
    private static boolean running = true;
    private final AffineTransform at = AffineTransform.getTranslateInstance(20, 20);
    private int rotate = 0;

    private JProgressBar progressBar = new JProgressBar();
    private JLabel lblProgressMessage = new JLabel();
    
    /**
     * Progress mode. The image field stays null because paint hands this mode to the default
     * painting.
     */
    private SpinningImageDialog(String applicationName, String version, Color theme, String positionVersion) 
    {
    	splashType = TYPE_PROGRESS;
    	this.image = null; // Not used.
    	
    	// Only "bottom", in any case and with surrounding spaces, centres the version under the
    	// heading. Anything else, null included, puts the version to the right of the heading.
    	boolean isVerPositionBtmCenter = positionVersion != null && positionVersion.trim().equalsIgnoreCase("bottom");
    	
		progressBar.setIndeterminate(true);
		progressBar.setSize(new Dimension(25, 800));

		JLabel lblHeading = new JLabel();
		lblHeading.setOpaque(false);
		lblHeading.setForeground(Color.WHITE);
		lblHeading.setFont(GUITools.getFontSplashHeading());
		lblHeading.setHorizontalAlignment(SwingConstants.CENTER);
		lblHeading.setText(applicationName);

		JLabel lblVersion = new JLabel();
		lblVersion.setForeground(Color.WHITE);
		lblVersion.setText(version);
		lblVersion.setVerticalAlignment(SwingConstants.BOTTOM);
		if (isVerPositionBtmCenter)
			lblVersion.setHorizontalAlignment(SwingConstants.CENTER);

		lblProgressMessage.setForeground(Color.WHITE);
		lblProgressMessage.setVerticalAlignment(SwingConstants.BOTTOM);
		lblProgressMessage.setFont(GUITools.getStandardFont());

		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		pnlCenter.setBackground(bgColour);
		pnlCenter.add(new JLabel(),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0));

	
		// In bottom mode the version takes its own row, so the progress bar and message move down
		// one row. Both span two columns in either layout.
		if (isVerPositionBtmCenter)
		{
			pnlCenter.add(lblHeading,new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 2, 0), 0, 0));
			pnlCenter.add(lblVersion,new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,new Insets(0, 0, 5, 0), 0, 0));
			pnlCenter.add(progressBar, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
			pnlCenter.add(lblProgressMessage, new GridBagConstraints(0, 4, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(3, 0, 5, 0), 0, 0));
		}
		else
		{
			pnlCenter.add(lblHeading,new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 5, 0), 0, 0));
			pnlCenter.add(lblVersion,new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(15, 10, 5, 0), 0, 0));
			pnlCenter.add(progressBar, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
			pnlCenter.add(lblProgressMessage, new GridBagConstraints(0, 3, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(3, 0, 5, 0), 0, 0));			
		}

        this.setLayout(new BorderLayout());
        // The panel background is fully transparent, so the theme colour set on the content pane
        // shows through.
        this.setBackground(theme);
        this.getContentPane().setBackground(theme);
        this.add(pnlCenter, BorderLayout.CENTER);
    	
        this.setUndecorated(true);
        this.setSize(600, 400);
        this.setLocationRelativeTo(null);
        this.setAlwaysOnTop(true);
    }
    
    
    /**
     * Create a new instance of <code>SplashScreen</code>.
     * @param image the image for this splash screen
     * @param spin whether the image rotates
     */
    private SpinningImageDialog(final Image image, final boolean spin) 
    {
    	splashType = TYPE_SPINNING_LOGO;
        this.setUndecorated(true);
        this.getRootPane().setOpaque(false);
        this.setSize(600, 400);
        this.setLocationRelativeTo(null);
        this.setBackground(bgColour);
        this.setAlwaysOnTop(true);
        this.image = image;
        
        try 
        {
            this.setUndecorated(true);
            this.getRootPane().setOpaque(false);
            // This second setSize is the one that holds, so the logo dialog is 500x500.
            this.setSize(500, 500);
            this.setLocationRelativeTo(null);
            this.setBackground(bgColour);
            this.setAlwaysOnTop(true);

            class Rotate extends LoggedThread
            {
                @Override
                public void run()
                {
                    // Every 25 ms a repaint is requested. When spin is set, the angle also
                    // advances one degree, so a full turn takes about 9 s. rotate goes back to 0
                    // at 360 and stays fixed when spin is false.
                    while (running) 
                    {
                        try 
                        {
                            Thread.sleep(25);
                            repaint();                            
                            
                            if (rotate == 360) 
                                rotate = 0;                                 

                            if (spin)
                            	rotate = rotate + 1;
                        } 
                        catch (Exception e) 
                        {
                        	e.printStackTrace();
                        }
                    }                   
                }
            }

            // Spinning 360 degrees.
            running = true;
            LoggedThread imageRotate = new LoggedThread(new Rotate());
            imageRotate.setName("SplashImageRotate");
            imageRotate.start();
        } 
        catch(final Exception ex) 
        {
            // If the thread cannot be started, the shared flag is cleared so no rotation loop
            // keeps running.
            running = false;
        }
    }

    /** 
     * Display a splash screen at the centre of the screen.  
     * The splash screen contains the image at the given URL.
     * @param imageURL the URL referencing the image for this splash screen
     * @param spin whether the image rotates
     */ 
    public static void splash(final URL imageURL, boolean spin) 
    {

        // A null URL shows nothing.
        if(imageURL != null) 
        {
            final Image image = Toolkit.getDefaultToolkit().createImage(imageURL);
            splash(image, spin);
        }
    }

    /** 
     * Display a progress splash screen at the centre of the screen, 
     * showing the application name, version and progress messages.
     * @param applicationName the heading text
     * @param version the version text
     * @param theme the background colour
     * @param positionVersion "bottom" to centre the version below the heading
     */ 
    public static void splash(String applicationName, String version, Color theme, String positionVersion) 
    {
		// Only the first call creates a dialog. Later calls do nothing until disposeSplash clears
		// the instance.
		if (instance == null) 
		{
			instance = new SpinningImageDialog(applicationName, version, theme, positionVersion);
			instance.setVisible(true);
			// Shown on top so it appears in front, then released so application windows can cover
			// it.
			instance.setAlwaysOnTop(false);		 			
		}
    }

    /**
     * Display a splash screen at the centre of the screen.  
     * The splash screen contains the given image.
     * @param image the image for this splash screen
     */
    public static void splash(final Image image, boolean spin) 
    {
        if(instance == null && image != null) {
            instance = new SpinningImageDialog(image, spin);
            instance.setVisible(true);
            instance.setAlwaysOnTop(false);
        }
    }

    /**
     * Get the single instance of this class.
     * @return the single instance of this class if it 
     * has been initialized or <code>null</code> otherwise
     */
    public static JDialog getInstance() 
    {
        return instance;
    }

    @Override
    public void update(Graphics g) 
    {
    	// Progress mode keeps the default clear-then-paint. Logo mode skips it because paint
    	// clears with the transparent background itself.
    	if (splashType==TYPE_PROGRESS)
    	{
    		super.update(g);
    		return;
    	}
    	paint(g);
    }
    
    /**
     * @see java.awt.Window#paint(Graphics)
     */
    @Override
    public void paint(Graphics g) 
    {
    	if (splashType==TYPE_PROGRESS)
    	{
    		super.paint(g);
    		return;
    	}
        Graphics2D g2d = (Graphics2D) g;
        // setToTranslation replaces the whole transform, so each frame rotates from scratch
        // instead of adding to the previous angle.
        at.setToTranslation(80, 80);
        at.rotate(Math.toRadians(rotate), 131.8, 167.2);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                             RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
                             RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setBackground(bgColour);
        g2d.clearRect(0, 0, getWidth(), getHeight());
        g2d.drawImage(image, at, null);
    }
        
    /**
     * Dispose the splash screen if it has been initialized.
     */
    public static void disposeSplash() 
    {
    	if (instance == null)
    		return;
    	
        // running is cleared after disposal, which ends the rotation loop at its next check.
        instance.setVisible(false);
        instance.dispose();
        instance = null;
        running = false;
    } 
    

    public static void showProgress(String message)
    {
    	// Does nothing when no splash is showing. The cast below holds because instance is only
    	// ever assigned a SpinningImageDialog.
    	if (getInstance() == null)
    		return;
    	
    	((SpinningImageDialog) getInstance()).showProgressMessage(message);
    }
    
    private void showProgressMessage(String message)
    {
    	// The label change is queued to the event dispatch thread, so showProgress may be called
    	// from any thread.
    	SwingUtilities.invokeLater(new Runnable() 
        {
			@Override
			public void run() 
			{
				lblProgressMessage.setText(message);
				repaint();

			}   
        });
    }

}
