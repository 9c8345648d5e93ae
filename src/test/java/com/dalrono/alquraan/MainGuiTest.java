/*
 * JUnit tests that drive the Quran browser window through its visible components, checking search,
 * tree navigation, translation choice, menus, clipboard and the About page. Before each test the
 * config file is deleted and a fresh hidden window is built. use then caches that window's first
 * table, tree, text pane and text field. Every helper reads these through edt or run, so state is
 * only touched on the event thread. After each test, open menus are closed and every frame is
 * disposed, so start can pick out the window that main shows.
 */
package com.dalrono.alquraan;

import static com.dalrono.GuiHelper.edt;
import static com.dalrono.GuiHelper.find;
import static com.dalrono.GuiHelper.openAbout;
import static com.dalrono.GuiHelper.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainGuiTest {

    File config = new File("target/config.properties");
    MainGui gui;
    JTable table;
    JTree tree;
    JTextPane pane;
    JTextField field;

    @Before
    public void open() throws Exception {
        // Deleting the file before and after each test keeps a file written during one test from
        // shaping the next.
        config.delete();
        use(edt(() -> new MainGui("")));
    }

    @After
    public void close() throws Exception {
        config.delete();
        // Menus are closed first; otherwise a menu left selected by one test would still be the
        // selection path in the next.
        run(MenuSelectionManager.defaultManager()::clearSelectedPath);
        for (Frame frame : Frame.getFrames()) {
            run(frame::dispose);
        }
    }

    /**
     * find returns the first match in depth-first order. These fields therefore assume the window
     * holds one component of each type, or that the first one is the one the tests mean.
     */
    private void use(MainGui window) {
        gui = window;
        table = find(gui.getContentPane(), JTable.class, null);
        tree = find(gui.getContentPane(), JTree.class, null);
        pane = find(gui.getContentPane(), JTextPane.class, null);
        field = find(gui.getContentPane(), JTextField.class, null);
    }

    /** Starts the program as its main does and takes its window. */
    private void start(String... args) throws Exception {
        // main queues its window with invokeLater, so the empty invokeAndWait below returns only
        // after that queued task has run and the window exists.
        MainGui.main(args);
        run(() -> { });
        for (Frame frame : Frame.getFrames()) {
            // The hidden window built in open is not showing, so only main's window is taken.
            if (frame instanceof MainGui && frame.isShowing()) {
                use((MainGui) frame);
            }
        }
    }

    /** Sura and Aya of every table row. */
    private int[] rows() throws Exception {
        return edt(() -> {
            // Row r fills slots 2r and 2r+1 from columns 1 and 2. For example, rows (1,1) and
            // (1,3) give {1, 1, 1, 3}, and no rows give an empty array.
            int[] rows = new int[table.getRowCount() * 2];
            for (int r = 0; r < table.getRowCount(); r++) {
                rows[2 * r] = (Integer) table.getValueAt(r, 1);
                rows[2 * r + 1] = (Integer) table.getValueAt(r, 2);
            }
            return rows;
        });
    }

    private String selected() throws Exception {
        // Throws if nothing is selected in the tree, which fails the test.
        return edt(() -> tree.getSelectionPath().getLastPathComponent().toString());
    }

    private String shown() throws Exception {
        // Reads the document's plain text, not the pane's markup, so plain substrings can be
        // matched.
        return edt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
    }

    private void search(String text, boolean byEnter) throws Exception {
        run(() -> {
            field.setText(text);
            if (byEnter) {
                // postActionEvent fires the field's action listeners as Enter would. The other
                // branch clicks the content pane's second component as the search button, so
                // reordering the pane breaks these tests.
                field.postActionEvent();
            } else {
                ((JButton) gui.getContentPane().getComponent(1)).doClick(0);
            }
        });
    }

    @Test
    public void startsWithTheBasmallahSelectedAndShown() throws Exception {
        start();
        assertArrayEquals(new int[]{1, 1}, rows());
        assertEquals("Aya 1", selected());
        String text = shown();
        assertTrue(text, text.contains("بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ"));
        assertTrue(text, text.contains("Bismillahi r-rahmani r-rahim"));
        assertTrue(text, text.contains("In the name of God"));
    }

    @Test
    public void startsWithTheArgumentsSearched() throws Exception {
        start("مالك", "يوم");
        // Given both words, only verse 1:4 matches, and it becomes the tree selection.
        assertArrayEquals(new int[]{1, 4}, rows());
        assertEquals("Aya 4", selected());
    }

    @Test
    public void searchMatchesWithoutDiacriticsByButtonAndEnter() throws Exception {
        search("الرحيم", false);
        assertArrayEquals(new int[]{1, 1, 1, 3}, rows());
        // Diacritics and surrounding spaces are ignored, so the vowelled form with blanks finds
        // the same two verses. A word absent from the text, or empty text, leaves the table empty.
        search(" الرَّحِيمِ ", true);
        assertArrayEquals(new int[]{1, 1, 1, 3}, rows());
        search("موسى", true);
        assertEquals(0, rows().length);
        search("", false);
        assertEquals(0, rows().length);
    }

    @Test
    public void clickingAResultSelectsAndShowsItsAya() throws Exception {
        search("الرحمن", false);
        assertArrayEquals(new int[]{1, 1, 1, 3}, rows());
        // Selecting row 1, the second result, moves the tree to Aya 3 and shows that verse with
        // its (1:3) reference.
        run(() -> table.setRowSelectionInterval(1, 1));
        assertEquals("Aya 3", selected());
        assertTrue(shown().contains("(1:3)"));
    }

    @Test
    public void treeShowsASuraWholeAndTheRootNothing() throws Exception {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        // Child 0 of the root is the first sura; selecting it shows the whole sura from its first
        // to its last verse. Selecting the root afterwards leaves that text unchanged.
        run(() -> tree.setSelectionPath(new TreePath(root).pathByAddingChild(root.getChildAt(0))));
        String sura = shown();
        assertTrue(sura.contains("In the name of God") && sura.contains("nor of those who went astray"));
        assertTrue(sura.contains("(1:7)"));
        run(() -> tree.setSelectionPath(new TreePath(root)));
        assertEquals(sura, shown());
    }

    @Test
    public void backAndForwardMoveFourRows() throws Exception {
        // Back and forward are found by position, as components 2 and 3 of the content pane.
        JButton back = (JButton) gui.getContentPane().getComponent(2);
        JButton forward = (JButton) gui.getContentPane().getComponent(3);
        search("بسم", false);
        run(() -> forward.doClick(0));
        // The first forward lands on Aya 5 and a second leaves it there; two backs then return to
        // Aya 1.
        assertEquals("Aya 5", selected());
        run(() -> forward.doClick(0));
        assertEquals("Aya 5", selected());
        run(() -> back.doClick(0));
        run(() -> back.doClick(0));
        assertEquals("Aya 1", selected());
    }

    @Test
    public void chosenTranslationIsShownAndKept() throws Exception {
        // Menu 2 holds the translations, with English selected by default. Each item has a flag
        // icon, and a language without its own flag uses other.png.
        JMenu menu = gui.getJMenuBar().getMenu(2);
        JRadioButtonMenuItem english = (JRadioButtonMenuItem) menu.getItem(0);
        JRadioButtonMenuItem french = (JRadioButtonMenuItem) menu.getItem(1);
        assertEquals("English-Literal", english.getText());
        assertTrue(english.isSelected());
        assertTrue(english.getIcon().toString().endsWith("/data/images/flags/english.png"));
        assertEquals("French-Literal", french.getText());
        assertTrue(french.getIcon().toString().endsWith("/data/images/flags/other.png"));

        search("بسم", false);
        // doClick(0) skips the pressed-look delay, so the test does not wait.
        run(() -> french.doClick(0));
        assertTrue(shown().contains("Au nom de Dieu"));

        // A window built after the choice still selects French and shows its text, so the choice
        // outlives the window that made it.
        use(edt(() -> new MainGui("بسم")));
        assertTrue(((JRadioButtonMenuItem) gui.getJMenuBar().getMenu(2).getItem(1)).isSelected());
        assertTrue(shown().contains("Au nom de Dieu"));
    }

    @Test
    public void longTranslationsMenuScrolls() throws Exception {
        File trans = new File(MainGui.appPath, "data/trans");
        // Adds 100 empty files, Test-1000.xml to Test-1099.xml, to the translations folder before
        // the window is built; after they are added, the menu counts 102 components.
        for (int i = 0; i < 100; i++) {
            Files.write(new File(trans, "Test-" + (1000 + i) + ".xml").toPath(), new byte[0]);
        }
        try {
            use(edt(() -> new MainGui("")));
            run(() -> gui.setVisible(true));
            JMenu menu = gui.getJMenuBar().getMenu(2);
            run(menu::doClick);
            JPopupMenu popup = menu.getPopupMenu();
            int shown = edt(popup::getComponentCount);
            // While the menu is open, its popup holds fewer than 102 components. A wheel event of
            // 3 units must change the item at index 1, and once the menu is closed the count is
            // back to 102.
            assertTrue(shown + " items", shown < 102);
            String first = edt(() -> ((JMenuItem) popup.getComponent(1)).getText());
            run(() -> popup.dispatchEvent(new MouseWheelEvent(popup, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 3)));
            assertNotEquals(first, edt(() -> ((JMenuItem) popup.getComponent(1)).getText()));
            run(MenuSelectionManager.defaultManager()::clearSelectedPath);
            assertEquals(Integer.valueOf(102), edt(popup::getComponentCount));
        } finally {
            // The added files are removed in finally, even when an assertion fails, so they cannot
            // reach other tests.
            for (File file : trans.listFiles((dir, name) -> name.startsWith("Test-"))) {
                file.delete();
            }
        }
    }

    @Test
    public void cutCopyPasteFromMenusAndRightClick() throws Exception {
        JMenu edit = gui.getJMenuBar().getMenu(1);
        String[] names = {"Cut", "Copy", "Paste"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], edit.getItem(i).getText());
            // "XCV".charAt(i) pairs Cut, Copy and Paste with ctrl X, C and V.
            assertEquals(KeyStroke.getKeyStroke("ctrl " + "XCV".charAt(i)), edit.getItem(i).getAccelerator());
        }

        run(() -> gui.setVisible(true));
        run(() -> {
            field.setText("الرحيم");
            field.selectAll();
            java.awt.Point at = SwingUtilities.convertPoint(field, 5, 5, gui);
            // A right-button press with the popup-trigger flag set is posted to the window at the
            // field's location, converted into window coordinates.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(gui, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, at.x, at.y, 1, true, MouseEvent.BUTTON3));
        });
        // The empty task waits until the queue has handled the posted press.
        run(() -> { });
        // The open popup is the first element of the menu selection path.
        JPopupMenu popup = edt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
        assertEquals("Cut", ((JMenuItem) popup.getComponent(0)).getText());
        run(((JMenuItem) popup.getComponent(0))::doClick);
        assertEquals("", field.getText());
        // The real system clipboard is used, so after Cut the field must be empty and the
        // clipboard must hold the cut text.
        assertEquals("الرحيم", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        run(() -> {
            field.setText("x");
            field.setCaretPosition(1);
            // With the caret after "x", paste inserts the clipboard text there, giving "x"
            // followed by that text.
            field.paste();
        });
        assertEquals("xالرحيم", field.getText());
    }

    @Test
    public void aboutOpensWithItsPageAndLinks() throws Exception {
        // The About item is item 1 of menu 3.
        openAbout(gui.getJMenuBar().getMenu(3).getItem(1), "AlQuraan", "http://quran-app.example/", "contact@quran-app.example");
    }
}
