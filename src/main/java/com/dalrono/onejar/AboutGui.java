package com.dalrono.onejar;

import com.dalrono.utilities.FileHandler;
import com.dalrono.utilities.JLabelLink;
import com.dalrono.utilities.LogToFile;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 *	This class is responsible for managing the display of the "about" dialog box.
 *
 *	@see MainGui
*/
public class AboutGui extends JFrame 
{
	/**
	 *	Website shown as a clickable link in {@link #jLabel1}.
	*/
    String website; 
	/**
	 *	Internal path of the licenses page, linked from {@link #jLabel3}.
	 */
	String urlLicenses; 
	/**
	 *	Contact address shown as a clickable mail link in {@link #jLabel2}.
	 */
	String mail;
	/**
	 *	Subject used by the clickable mail link in {@link #jLabel2}.
	 */
	String subject;
	/**
	 *	Link to the website, shown with a world icon.
	 */
	private javax.swing.JLabel jLabel1;
	/**
	 *	Mail link, shown with a letter icon.
	 */
    private javax.swing.JLabel jLabel2;
	/**
	 *	Link to the licenses, shown with a script icon.
	 */
    private javax.swing.JLabel jLabel3;
	/**
	 *	Scroll pane holding {@link #jTextPane1}.
	 */
	private javax.swing.JScrollPane jScrollPane2;
	/**
	 *	Read-only pane where the "about" page is displayed.
	 */
    private javax.swing.JTextPane jTextPane1;

	/**
	 *	Builds the "about" window and loads the "about" page.
	 */
    public AboutGui() 
	{
		// The window icon, like the link icons below, is loaded from the classpath.
		this.setIconImage(new ImageIcon(getClass().getResource("/data/images/1Jar.png")).getImage());
		this.website="http://www.site.example/";
		this.mail="contact@mail.example";
		this.subject="1Jar";
		this.urlLicenses="/data/help/LICENSES.html";
		// Must run after the four fields are set, because the link labels are built from them and
		// would otherwise receive nulls.
		initComponents();
		// The about page is resolved through FileHandler and then loaded as a file URL.
		String internalURL=new FileHandler().getInternalURL("/data/help/ABOUT.html");
	    File file=new File(internalURL);	
	    try
	    {
		    jTextPane1.setPage (file.toURI().toURL());
	    }
	    catch(IOException ex)
	    {
			// On failure the window still opens with an empty pane; the error is only logged.
			LogToFile.log(ex,"info","Can't display internalURL in JTextPane.");
	    }
    }
                      
    private void initComponents() 
	{
		this.jLabel1= new JLabelLink(website,website);
		this.jLabel2= new JLabelLink(mail,subject);
		this.jLabel3= new JLabelLink(urlLicenses,"Licenses");
		this.jScrollPane2 = new javax.swing.JScrollPane();
        this.jTextPane1 = new javax.swing.JTextPane();

	    // Closing disposes of this window only, leaving the rest of the application open.
	    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("About 1Jar");
        this.setLocationByPlatform(true);
        this.setResizable(false);	
		
	    this.jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/data/images/world.png")));
	    this.jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/data/images/email.png")));
	    this.jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/data/images/script.png")));
	    this.jTextPane1.setEditable(false);
        // The pane is read-only HTML; the constructor fills it with setPage once the components
        // exist.
        this.jTextPane1.setContentType("text/html");
        this.jScrollPane2.setViewportView(jTextPane1);
	    
	    // Fixed sizes: jLabel1 sets a minimum width of 559, the labels are 17, 19 and 24 high, and
	    // the scroll pane is 326 high.
	    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jLabel3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    )
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 326, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
       
        // The window is not resizable, so the packed size is final.
        this.pack();
        // An explicit location replaces the platform placement requested earlier, centring the
        // window on screen.
        this.setLocationRelativeTo(null);
    }
}
