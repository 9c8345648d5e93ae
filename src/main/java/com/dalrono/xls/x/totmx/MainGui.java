/*
 * A Swing window that lets the user pick an Excel workbook to read and a TMX file to write, then
 * runs a BuildTMX task on a thread of its own. The chosen files and the progress bar are public
 * static fields, which is how that task reaches them. The Browse handlers fill xls and tmx, and
 * Convert is enabled only once both are set. Cancel interrupts the thread started last. main sets
 * the look and feel and builds the window on the event dispatch thread.
 */
package com.dalrono.xls.x.totmx;

import com.dalrono.utilities.BuildTMX;
import com.dalrono.utilities.FileChooser;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * the main window: choose the XLS(X) file and the TMX file, then convert
 */
public class MainGui extends JFrame {

    /**
     * The input sheet and the output TMX file, read by BuildTMX.
     */
    public static File xls, tmx;
    /**
     * The conversion's progress, set by BuildTMX to the number of the row it reads.
     */
    public static JProgressBar jProgressBar1;
    /**
     * The running conversion, interrupted by Cancel.
     */
    Thread convert;

    /**
     * Creates new form MainGui
     */
    public MainGui() {
        // Builds every widget and sizes the window before the icon is set. The icon is loaded from
        // the classpath, not from the file system, so the image must be packaged with the classes.
        initComponents();
        // initialize program Icon
        this.setIconImage(new ImageIcon(getClass().getResource("/data/images/XLS(X)toTMX.png")).getImage());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabelXls = new JLabel();
        jTextFieldXls = new JTextField();
        jButtonXls = new JButton();
        jLabelTmx = new JLabel();
        jTextFieldTmx = new JTextField();
        jButtonTmx = new JButton();
        // jProgressBar1 is static, so building another MainGui replaces the bar that a running
        // conversion updates with the new window's bar.
        jProgressBar1 = new JProgressBar();
        jButtonConvert = new JButton();
        jButtonCancel = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemExit = new JMenuItem();
        jMenuAbout = new JMenu();
        jMenuItemAbout = new JMenuItem();

        // Closing the window ends the JVM, and with it any conversion thread still running; Exit
        // in the File menu does the same.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("XLS(X)toTMX");

        jLabelXls.setText("XLS(X) file:");
        // The path fields are read-only, so the Browse buttons are the only way to set xls and
        // tmx, and the text always mirrors the chosen file.
        jTextFieldXls.setEditable(false);
        jButtonXls.setText("Browse...");
        jButtonXls.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonXlsActionPerformed(evt);
            }
        });

        jLabelTmx.setText("TMX file:");
        jTextFieldTmx.setEditable(false);
        jButtonTmx.setText("Browse...");
        jButtonTmx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonTmxActionPerformed(evt);
            }
        });

        // Convert waits for both files to be chosen.
        jButtonConvert.setText("Convert");
        jButtonConvert.setEnabled(false);
        jButtonConvert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonConvertActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jMenuFile.setText("File");

        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        jMenuAbout.setText("About");

        jMenuItemAbout.setText("About");
        jMenuItemAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuAbout.add(jMenuItemAbout);

        jMenuBar1.add(jMenuAbout);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, labels, path fields and Browse buttons form three columns. Only the path
        // fields stretch (preferred width 360, no upper bound), and Convert and Cancel sit
        // together at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelXls)
                            .addComponent(jLabelTmx))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldXls, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                            .addComponent(jTextFieldTmx, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonXls)
                            .addComponent(jButtonTmx)))
                    .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonConvert)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        // Vertically, each label, field and button row aligns on its text baseline. The last
        // container gap can grow without limit, so extra height collects below the buttons instead
        // of stretching the widgets.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelXls)
                    .addComponent(jTextFieldXls, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonXls))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTmx)
                    .addComponent(jTextFieldTmx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonTmx))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonConvert)
                    .addComponent(jButtonCancel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack must come first: setLocationRelativeTo(null) centres the frame using its current
        // size, and before pack that size is zero.
        pack();
        setLocationRelativeTo(null);
    }

    private void jButtonXlsActionPerformed(ActionEvent evt) {
        // choose the XLS(X) file to convert
        FileChooser chooser = new FileChooser();
        chooser.filter("Excel files (*.xls, *.xlsx)", new String[]{"xls", "xlsx"});
        // Only an approved dialog changes xls; cancelling keeps any earlier choice, and the
        // Convert state below is recomputed either way.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            xls = chooser.getSelectedFile();
            jTextFieldXls.setText(xls.getPath());
        }
        // Convert is enabled only when both files are set; for example, after choosing a workbook
        // but no TMX file yet, it stays disabled.
        jButtonConvert.setEnabled(xls != null && tmx != null);
    }

    private void jButtonTmxActionPerformed(ActionEvent evt) {
        // choose the TMX file to write
        FileChooser chooser = new FileChooser();
        chooser.filter("TMX files (*.tmx)", new String[]{"tmx"});
        // A save dialog lets the user name a TMX file that does not exist yet.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            tmx = chooser.getSelectedFile();
            jTextFieldTmx.setText(tmx.getPath());
        }
        jButtonConvert.setEnabled(xls != null && tmx != null);
    }

    private void jButtonConvertActionPerformed(ActionEvent evt) {
        // Resetting to 0 before the new run starts keeps the previous run's final value from
        // showing.
        jProgressBar1.setValue(0);
        // convert in its own thread
        convert = new Thread(new BuildTMX());
        // Convert stays enabled while a run is going. Pressing it again starts another thread and
        // replaces convert, so Cancel then interrupts only the newest thread.
        convert.start();
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // stop the running conversion
        if (convert != null) {
            // When Convert was never pressed, convert is null and nothing happens. interrupt sets
            // the thread's interrupt flag and wakes it from blocking waits, but it does not force
            // the thread to stop, so the effect depends on how BuildTMX responds.
            convert.interrupt();
        }
    }

    private void jMenuItemExitActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    private void jMenuItemAboutActionPerformed(ActionEvent evt) {
        // Each click creates a new AboutGui, so repeated clicks open separate windows.
        AboutGui aboutGui = new AboutGui();
        aboutGui.setVisible(true);
    }

    /**
     * Main program. Sets the Nimbus look and feel and shows the main window.
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // If no installed look and feel is named Nimbus, the loop ends without a change and
            // the default look and feel stays.
            for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            // A failure to set Nimbus is only logged; the window below is still shown with
            // whatever look and feel is active.
            Logger.getLogger(MainGui.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            // invokeLater builds and shows the window on the event dispatch thread, where Swing
            // components are meant to be created and changed.
            public void run() {
                new MainGui().setVisible(true);
            }
        });
    }

    // Variables declaration
    private JButton jButtonCancel, jButtonConvert, jButtonTmx, jButtonXls;
    private JLabel jLabelTmx, jLabelXls;
    private JMenu jMenuAbout, jMenuFile;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemAbout, jMenuItemExit;
    private JTextField jTextFieldTmx, jTextFieldXls;
    // End of variables declaration
}
