/*
 * Builds a fixed-size window with three clickable link labels (website, mail, licenses) above a
 * read-only HTML pane that shows a bundled about page. The constructor stores the link targets in
 * fields, builds the components from them, and then loads the page into the pane. If the page
 * fails to load, the error is logged and the window still opens with an empty pane.
 */
package com.dalrono.alquraan;

import com.dalrono.utilities.FileHandler;
import com.dalrono.utilities.JLabelLink;
import com.dalrono.utilities.LogToFile;

import java.io.File;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * @class Opens an about window with information about developer, program, graphics, licenses, etc.
 */
public class AboutGui extends JFrame {
    String website;
    String urlLicenses;
    String mail;
    /**
     * Given as the second argument of the mail link, where the website link repeats its own
     * address and the licenses link passes a fixed word.
     */
    String subject;

    /**
     * Creates about GUI and loads all necessary information.
     */
    public AboutGui() {
        this.setIconImage(new ImageIcon(this.getClass().getResource("/data/images/quran.png")).getImage());
        website = "http://quran-app.example/";
        mail = "contact@quran-app.example";
        subject = "AlQuraan";
        urlLicenses = "/data/help/LICENSES.html";
        
        // Must run after the fields above are set, because it hands them to the JLabelLink
        // constructors; calling it earlier would pass null targets.
        initComponents();
        
        FileHandler file = new FileHandler();
        String internalURL = file.getInternalURL("/data/help/ABOUT.html");
        // The returned string is used as a filesystem path, turned into a File and then into a
        // file URL for the pane.
        File htmlAbout = new File(internalURL);
        
        try {
            jTextPane1.setPage(htmlAbout.toURI().toURL());
        } catch (IOException ex) {
            // Logged only at info level; the window is still shown, with a blank text pane.
            LogToFile.log(ex, "info", "Can't display internalURL in JTextPane.");
        }
    }
    
    /**
     * Initializes components.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabelLink(website, website);
        jLabel2 = new JLabelLink(mail, subject);
        jLabel3 = new JLabelLink(urlLicenses, "Licenses");
        jScrollPane2 = new JScrollPane();
        jTextPane1 = new JTextPane();

        // Disposes only this frame, so closing it leaves the main window, which exits on close,
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About AlQuraan");
        // The later setLocationRelativeTo(null) call takes precedence, so the frame ends up
        // centred on screen.
        setLocationByPlatform(true);
        setResizable(false);

        jLabel1.setIcon(new ImageIcon(this.getClass().getResource("/data/images/world.png")));
        jLabel2.setIcon(new ImageIcon(this.getClass().getResource("/data/images/email.png")));
        jLabel3.setIcon(new ImageIcon(this.getClass().getResource("/data/images/script.png")));

        jTextPane1.setEditable(false);
        jTextPane1.setContentType("text/html");
        jScrollPane2.setViewportView(jTextPane1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Both link labels have fixed heights, the licenses label may stretch from 24, and the
        // text pane is fixed at 326 high; with resizing off, pack decides the final size.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 326, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Pack must come before centring, so the centring uses the packed size.
        this.pack();
        this.setLocationRelativeTo(null);
    }

    // Variables declaration
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane2;
    private JTextPane jTextPane1;
    // End of variables declaration
}
