package com.dalrono;

import com.dalrono.utilities.JLabelLink;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the programs' windows as a user would, on the event thread.
 */
public class GuiHelper {

    public static <T> T edt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return result.get();
    }

    public static void run(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    /** The first component of that type below root whose text is text (any text when null). */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            String own = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (type.isInstance(c) && (text == null || text.equals(own))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to 30 s for a visible dialog holding a component of that type. */
    public static <T extends Component> T waitForDialog(Class<T> type) throws Exception {
        for (int i = 0; i < 300; i++) {
            T found = edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        T c = find(((JDialog) w).getContentPane(), type, null);
                        if (c != null) {
                            return c;
                        }
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Reads the message of the option pane that shows next, then closes it. */
    public static String closeMessage() throws Exception {
        JOptionPane pane = waitForDialog(JOptionPane.class);
        return edt(() -> {
            String message = String.valueOf(pane.getMessage());
            SwingUtilities.getWindowAncestor(pane).dispose();
            pane.setValue(JOptionPane.OK_OPTION);
            return message;
        });
    }

    /** Opens the About window by its menu item; checks that its page shows the word and its links. */
    public static void openAbout(AbstractButton item, String word, String website, String mail) throws Exception {
        run(item::doClick);
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().startsWith("About")) {
                JTextPane page = find(frame, JTextPane.class, null);
                for (int i = 0; i < 50 && !page.getText().contains(word); i++) {
                    Thread.sleep(100);
                }
                assertTrue(page.getText().contains(word));
                for (String link : new String[]{website, mail, "Licenses"}) {
                    assertTrue(link, find(frame, JLabelLink.class, link) != null);
                }
                return;
            }
        }
        throw new AssertionError("no About window");
    }

    /** Presses the button, then chooses the file in the file chooser it opens. */
    public static void choose(AbstractButton button, File file) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        JFileChooser chooser = waitForDialog(JFileChooser.class);
        run(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // the button's action goes on once the dialog is closed
        run(() -> { });
    }
}
