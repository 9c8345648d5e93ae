package com.dalrono.utilities;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * @class Lets a menu with more items than fit on the screen scroll: it shows as many items as fit,
 * between an item at the top and one at the bottom that scroll the rest into view while the mouse
 * rests on them. The mouse wheel scrolls too.
 */
public class MenuScroller {
    private final JPopupMenu popup;
    private final JMenuItem upItem = new JMenuItem("\u25B2");
    private final JMenuItem downItem = new JMenuItem("\u25BC");
    private Component[] items;
    private int first, shown;

    /**
     * @brief Makes the menu scroll when it holds more items than fit on the screen.
     * @param menu The menu to scroll.
     */
    public static void setScrollerFor(JMenu menu) {
        new MenuScroller(menu.getPopupMenu());
    }

    private MenuScroller(JPopupMenu popupMenu) {
        popup = popupMenu;
        scrollWhileArmed(upItem, -1);
        scrollWhileArmed(downItem, 1);

        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Keep as many items as fit on the screen, less the two scroll items.
                items = popup.getComponents();
                int height = items.length > 0 ? items[0].getPreferredSize().height : 1;
                shown = Toolkit.getDefaultToolkit().getScreenSize().height / height - 3;
                if (items.length > shown) {
                    first = 0;
                    refresh();
                }
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Give the menu all its items back.
                if (items != null && items.length > shown) {
                    popup.removeAll();
                    for (Component item : items) {
                        popup.add(item);
                    }
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        popup.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                scroll(e.getWheelRotation());
            }
        });
    }

    // Scrolls the menu one item at a time while the mouse rests on the scroll item.
    private void scrollWhileArmed(final JMenuItem item, final int step) {
        final Timer timer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                scroll(step);
            }
        });
        item.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (item.isArmed()) {
                    timer.start();
                } else {
                    timer.stop();
                }
            }
        });
    }

    private void scroll(int step) {
        if (items != null && items.length > shown) {
            first = Math.max(0, Math.min(items.length - shown, first + step));
            refresh();
        }
    }

    // Shows the items from first on between the two scroll items.
    private void refresh() {
        popup.removeAll();
        popup.add(upItem);
        for (int i = first; i < first + shown; i++) {
            popup.add(items[i]);
        }
        popup.add(downItem);
        popup.pack();
        popup.revalidate();
        popup.repaint();
    }
}
