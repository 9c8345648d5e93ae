package com.dalrono.alquraan;

import com.dalrono.listeners.ListListener;
import com.dalrono.listeners.TreeListener;
import com.dalrono.search.SearchQuran;
import com.dalrono.utilities.Config;
import com.dalrono.utilities.CopyPaste;
import com.dalrono.utilities.FileHandler;
import com.dalrono.utilities.LogToFile;
import com.dalrono.utilities.MenuScroller;
import com.dalrono.utilities.SerialTree;

import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultEditorKit;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * @brief Main GUI form. Loads and displays everything.
 * All the program starts from this class.
 * It loads the configuration, Quran, translation and everything related to Quran. 
 */
public class MainGui extends JFrame {
    public static String appPath; // Directory of the program.
    public static String quran, transliteration; // Path of "Arabic-(Original-Book)-1.xml" and "English-Transliteration.xml" files.
    public static String trans; // Name of "Translation" to load.

    /**
     * @brief Constructor: Loads the configuration, initializes the GUI and displays words in Quran Table.
     * @param _textSearch
     * Will search in Quran and display words in Quran Table.
     */
    public MainGui(String _textSearch) {
        // Get path of the program.
        try {
            // This is the folder that holds the jar or classes directory. Translations are read
            // from disk relative to it, not from the classpath.
            appPath = (new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI().getPath())).getParentFile().getPath();
        } catch (URISyntaxException ex) {
            // appPath then stays null, so addTransMenu looks in "null/data/trans/", finds nothing
            // and builds an empty menu.
            LogToFile.log(ex, "severe", "Can't get application path");
        }
        
        // Load configuration.
        Config.loadConfig();
        
        // Initialise Gui.
        initComponents();
        // Needs the components created by initComponents, and must finish before the first search
        // below.
        myInit(); // Load everything.
        
        // Show the initial search text and its results.
        searchField.setText(_textSearch);
        // The search is constructed only for its effect on the table and tree; the object itself
        // is not kept.
        new SearchQuran(_textSearch, quranTable, quranTree);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        searchField = new JTextField();
        searchBT = new JButton();
        jPanel1 = new JPanel();
        jSplitPane2 = new JSplitPane();
        quranSplitPane = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        quranTree = new JTree();
        jScrollPane2 = new JScrollPane();
        quranTextPane = new JTextPane();
        jScrollPane6 = new JScrollPane();
        quranTable = new JTable();
        jButtonBack = new JButton();
        jButtonForward = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemExit = new JMenuItem();
        jMenuEdit = new JMenu();
        jMenuTrans = new JMenu();
        jMenuAbout = new JMenu();
        jMenuItemHelp = new JMenuItem();
        jMenuItemAbout = new JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("AlQuraan");

        searchField.setFont(new Font("Arial", Font.BOLD, 19));

        searchBT.setIcon(new ImageIcon(this.getClass().getResource("/data/images/viewmag.png")));
        searchBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchBTActionPerformed(evt);
            }
        });

        jSplitPane2.setDividerSize(5);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Extra height goes 70% to the tree and text area and 30% to the results table.
        jSplitPane2.setResizeWeight(0.7);

        quranSplitPane.setDividerSize(5);
        // Extra width goes 15% to the tree and 85% to the text pane.
        quranSplitPane.setResizeWeight(0.15);

        jScrollPane1.setAutoscrolls(true);

        quranTree.setFont(new Font("Arial", Font.PLAIN, 15));
        jScrollPane1.setViewportView(quranTree);

        quranSplitPane.setLeftComponent(jScrollPane1);

        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        quranTextPane.setEditable(false);
        quranTextPane.setContentType("text/html");
        quranTextPane.setFont(new Font("Arial", Font.PLAIN, 19));
        quranTextPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        jScrollPane2.setViewportView(quranTextPane);

        quranSplitPane.setRightComponent(jScrollPane2);

        jSplitPane2.setLeftComponent(quranSplitPane);

        quranTable.setFont(new Font("Arial", Font.PLAIN, 17));
        quranTable.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {
                "Text", "Sura", "Aya"
            }
        ) {
            // One flag per header column; all three columns are read-only.
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        quranTable.setToolTipText("");
        quranTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        quranTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        quranTable.setOpaque(false);
        quranTable.setRowHeight(27);
        jScrollPane6.setViewportView(quranTable);

        jSplitPane2.setRightComponent(jScrollPane6);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 932, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jSplitPane2, GroupLayout.DEFAULT_SIZE, 578, Short.MAX_VALUE))
        );

        jButtonBack.setIcon(new ImageIcon(this.getClass().getResource("/data/images/back.png")));
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        jButtonForward.setIcon(new ImageIcon(this.getClass().getResource("/data/images/forward.png")));
        jButtonForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonForwardActionPerformed(evt);
            }
        });

        jMenuFile.setText("File");

        jMenuItemExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        jMenuItemExit.setIcon(new ImageIcon(this.getClass().getResource("/data/images/cross.png")));
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        jMenuEdit.setText("Edit");
        jMenuBar1.add(jMenuEdit);

        jMenuTrans.setText("Translations");
        jMenuBar1.add(jMenuTrans);

        jMenuAbout.setText("About");

        jMenuItemHelp.setIcon(new ImageIcon(this.getClass().getResource("/data/images/help.png")));
        jMenuItemHelp.setText("Help");
        jMenuItemHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemHelpActionPerformed(evt);
            }
        });
        jMenuAbout.add(jMenuItemHelp);

        jMenuItemAbout.setIcon(new ImageIcon(this.getClass().getResource("/data/images/information.png")));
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
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(searchField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchBT)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonBack)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonForward)
                .addContainerGap())
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(searchBT, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonBack, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonForward, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.pack();
        this.setLocationRelativeTo(null);
    }

    private void jMenuItemExitActionPerformed(ActionEvent evt) {
        // Ends the whole process at once, the same as closing the main window.
        System.exit(0);
    }

    private void jMenuItemHelpActionPerformed(ActionEvent evt) {
        FileHandler page = new FileHandler();
        page.openURL("/data/help/HELP.html");
    }

    private void jMenuItemAboutActionPerformed(ActionEvent evt) {
        // Each click opens a new About window; closing it disposes only that window.
        AboutGui aboutGui = new AboutGui();
        aboutGui.setVisible(true);
    }

    private void searchBTActionPerformed(ActionEvent evt) {
        new SearchQuran(searchField.getText(), quranTable, quranTree);
    }

    private void jButtonBackActionPerformed(ActionEvent evt) {
        // Only the first selected row is considered. Row numbers count visible rows, so they
        // depend on which nodes are expanded.
        int[] previous = quranTree.getSelectionRows();
        
        // Moves the selection 4 rows up. It does nothing when nothing is selected or fewer than 4
        // rows are above it.
        if (previous != null && previous.length > 0 && previous[0] - 4 >= 0) {
            quranTree.setSelectionRow(previous[0] - 4);
            quranTree.scrollPathToVisible(quranTree.getSelectionPath());
        }
    }

    private void jButtonForwardActionPerformed(ActionEvent evt) {
        int[] next = quranTree.getSelectionRows();
        
        // Moves the selection 4 rows down. It does nothing when nothing is selected or the target
        // row would pass the last visible row.
        if (next != null && next.length > 0 && next[0] + 4 < quranTree.getRowCount()) {
            quranTree.setSelectionRow(next[0] + 4);
            quranTree.scrollPathToVisible(quranTree.getSelectionPath());
        }
    }
    
    /**
     * @brief Selects and shows a Sura and Aya in the Quran Tree.
     * Also binds the Quran Table to the Quran Tree.
     * 
     * @param _Sura Sura (Quran Chapter) to be highlighted.
     * @param _Aya Aya (Quran Verse) to be highlighted.
     */
    private void selectQuran(int _Sura, int _Aya) {
        quranTable.getSelectionModel().addListSelectionListener(new ListListener(quranTable, quranTree));
        TreeNode root = (TreeNode) quranTree.getModel().getRoot(); // Get root of (Quran) tree
        
        // Selects a Sura (chapter) in the Quran Tree
        TreePath path = new TreePath(root);
        // Sura and Aya are 1-based, and tree children are 0-based. For example, Sura 2, Aya 255
        // selects child 1 of the root, then child 254 of that node. Zero or out-of-range values
        // fail in getChildAt.
        path = path.pathByAddingChild(root.getChildAt(_Sura - 1));
        quranTree.expandPath(path);
        quranTree.setSelectionPath(path);
        
        // Selects an Aya (verse) under a Sura one level lower in the Quran Tree
        path = path.pathByAddingChild(root.getChildAt(_Sura - 1).getChildAt(_Aya - 1));
        // The Aya path is selected after the Sura path, so the Aya is the final selection.
        quranTree.expandPath(path);
        quranTree.setSelectionPath(path);
        quranTree.scrollPathToVisible(path);
    }

    /**
     * Main program. Gets command line arguments and setup Look & Feel. Also sends arguments later to constructor.
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // This must happen before any component is created, so that every window uses Nimbus.
            // If Nimbus is not installed, the default look and feel stays.
            for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            // A failure here is only logged, and startup continues with the current look and feel.
            Logger.getLogger(MainGui.class.getName()).log(Level.SEVERE, null, ex);
        }

        /** Create and display the application with the args */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // This is the default search text, used only when no arguments are given.
                    if (args.length == 0) {
                        new MainGui("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650").setVisible(true); // Display Basmallah
                    } else {
                        // Reconstruct full text (words).
                        String words = "";
                        // Shell-split arguments are joined back with spaces and keep a trailing
                        // space, e.g. {"a","b"} becomes "a b ".
                        for (String i : args) {
                            words += i + " ";
                        }
                        
                        new MainGui(words).setVisible(true); // Display all words
                    }
                } catch (Exception ex) {
                    // Any exception while building the main window is logged here, and no window
                    // is shown.
                    LogToFile.log(ex, "warning", "Problem with the arguments");
                }
            }
        });
    }

    // Variables declaration
    private JButton jButtonBack, jButtonForward, searchBT;
    private JMenu jMenuAbout, jMenuEdit, jMenuFile, jMenuTrans;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItemAbout, jMenuItemExit, jMenuItemHelp;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1, jScrollPane2, jScrollPane6;
    private JSplitPane jSplitPane2, quranSplitPane;
    private JTable quranTable;
    private JTextPane quranTextPane;
    private JTree quranTree;
    private JTextField searchField;
    // End of variables declaration

    /**
     * @brief Called by constructor. Initializes everything.
     * Files, clipboard, search and menu. Centers and sizes the Table's columns.
     */
    private void myInit() {
        // Get internal URL Quran Tree file
        FileHandler file = new FileHandler();
        // The tree model must be loaded before the tree selection listener and the searches use
        // it.
        String internalURL = file.getInternalURL("/data/quran/quranTree.data");
        // Loads Quran Tree
        quranTree.setModel(new SerialTree(internalURL).getDtModel());
        
        addTransMenu(); // Creates Menu Translations from the files in /data/trans/ directory.
    
        // Automatic copy to clipboard action.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new CopyPaste());
        addCopyPaste(); // Adds Copy-Paste buttons to menu "Edit" with images, keyboard shortcuts and actions.
        
        quranTree.addTreeSelectionListener(new TreeListener(quranTextPane));
        
        // Set an image as an icon for Main Window
        this.setIconImage(new ImageIcon(this.getClass().getResource("/data/images/quran.png")).getImage());
        
        // Search when press Enter Key
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new SearchQuran(searchField.getText(), quranTable, quranTree);
            }
        });
        
        // For Arabic
        searchField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        quranTable.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer(); // Renderer
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER); // Center data
        // Column indexes 0 to 2 rely on the three-column model created in initComponents.
        quranTable.getColumnModel().getColumn(0).setCellRenderer(centerRenderer); // Apply for 1st column
        quranTable.getColumnModel().getColumn(1).setCellRenderer(centerRenderer); // Apply for 2nd column
        quranTable.getColumnModel().getColumn(2).setCellRenderer(centerRenderer); // Apply for 3rd column
        // Setting both the minimum and maximum widths to 100 fixes the Sura and Aya columns, so
        // column 0 takes all remaining width.
        quranTable.getColumnModel().getColumn(1).setMaxWidth(100); // Apply Maximum width for Headers
        quranTable.getColumnModel().getColumn(1).setMinWidth(100); // Apply Minimum width for Headers
        quranTable.getColumnModel().getColumn(2).setMaxWidth(100); // Apply Maximum width for Headers
        quranTable.getColumnModel().getColumn(2).setMinWidth(100); // Apply Minimum width for Headers
        quranTable.getSelectionModel().addListSelectionListener(new ListListener(quranTable, quranTree)); // Binds Quran Table with Tree.
        
        // Init Quran variable to point to "Arabic-(Original-Book)-1.xml" file.
        quran = new FileHandler().getInternalURL("/data/quran/Arabic-(Original-Book)-1.xml");
        
        // Init transliteration variable to point to "English-Transliteration.xml" file.
        transliteration = new FileHandler().getInternalURL("/data/quran/English-Transliteration.xml");
    }

    /**
     * @brief Adds Copy-Paste buttons to menu "Edit" with images, keyboard shortcuts and actions.
     */
    private void addCopyPaste() {
        Action cut = new DefaultEditorKit.CutAction();
        cut.putValue(Action.NAME, "Cut");
        cut.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke("ctrl X"));
        cut.putValue(Action.SMALL_ICON,new ImageIcon(this.getClass().getResource("/data/images/cut.png")));
        jMenuEdit.add(cut);
        
        Action copy = new DefaultEditorKit.CopyAction();
        copy.putValue(Action.NAME,"Copy");
        copy.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke("ctrl C"));
        copy.putValue(Action.SMALL_ICON,new ImageIcon(this.getClass().getResource("/data/images/copy.png")));
        jMenuEdit.add(copy);
        
        Action paste = new DefaultEditorKit.PasteAction();
        paste.putValue(Action.NAME,"Paste");
        paste.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke("ctrl V"));
        paste.putValue(Action.SMALL_ICON,new ImageIcon(this.getClass().getResource("/data/images/paste.png")));
        jMenuEdit.add(paste);
    }
    
    /**
     * Creates Menu Translations from the files in /data/trans/ directory. 
     * Also it displays Country Flags from /data/images/flags/ directory.
     */
    private void addTransMenu() {
        // This reads a disk folder next to the application, not a classpath resource.
        File folder = new File(appPath + "/data/trans/");
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null) {
            // If the folder is missing or unreadable, the menu simply stays empty.
            listOfFiles = new File[0];
        }
        
        // Sorting keeps the menu in alphabetical order of file paths.
        Arrays.sort(listOfFiles);
        
        ButtonGroup bGroup = new ButtonGroup();
        for (File fileEntry : listOfFiles) {
            // Get Name from Filename.
            String full = fileEntry.getName();
            // Each file name needs a '-' and a '.', otherwise substring throws. For example,
            // "English-Literal.xml" gives lang "english" and name "English-Literal".
            String lang = full.substring(0, full.indexOf('-')).toLowerCase();
            String name = full.substring(0, full.lastIndexOf('.'));
            
            // Get Flag Icon from Name.
            ImageIcon ico;
            
            // Fall back to a generic flag if none exists for the language.
            try {
                // A missing flag makes getResource return null, so the ImageIcon constructor
                // throws and the catch below uses the generic flag.
                ico = new ImageIcon(this.getClass().getResource("/data/images/flags/" + lang + ".png"));
            } catch (Exception ex) {
                ico = new ImageIcon(this.getClass().getResource("/data/images/flags/other.png"));
            }
            
            // Preselect the button of the current translation.
            JRadioButtonMenuItem rb;
            // If trans is null or matches no file, nothing is preselected.
            if (name.equals(trans)) {
                rb = new JRadioButtonMenuItem(name, ico, true);
            } else {
                rb = new JRadioButtonMenuItem(name, ico, false);
            }
            // The group allows only one translation to be checked at a time.
            bGroup.add(rb);
            rb.addActionListener(new ActionListener() {
                // Change Translation Name with user's choice.
                @Override
                public void actionPerformed(ActionEvent ae) {
                    JRadioButtonMenuItem button = (JRadioButtonMenuItem) ae.getSource();
                    // The button text is the file name without its extension, the same form that
                    // is compared with trans above.
                    trans = button.getText();
                    Config.saveConfig();
                    int current[] = quranTree.getSelectionRows(); // Get current Sura and Aya row.
                    if (current != null && current.length > 0) {
                        // Setting the same selection again would not fire a change, so the row is
                        // removed first. This makes the tree listener fire again.
                        quranTree.removeSelectionRow(current[0]);
                        quranTree.setSelectionRow(current[0]); // Force to reselect now and reload form.
                    }
                }
            });
            jMenuTrans.add(rb);
        }
        // Makes a long list of translations scrollable instead of running off the screen.
        MenuScroller.setScrollerFor(jMenuTrans);
    }
}
