/*
 * Extends the AWT event queue, so the menu works only once this queue is pushed as the system
 * event queue. After each event is dispatched normally, a popup-trigger mouse click over a text
 * component opens a new menu at the mouse with Cut, Copy and Paste. Each item is enabled according
 * to the component's selection and whether it can be edited.
 */
package com.dalrono.utilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * @class An event queue that gives every text component a right-click menu with Cut, Copy and Paste.
 */
public class CopyPaste extends EventQueue {

    @Override
    protected void dispatchEvent(AWTEvent event) {
        // Dispatching first lets the component handle the click before the menu appears.
        super.dispatchEvent(event);
        if (!(event instanceof MouseEvent)) {
            return;
        }
        MouseEvent me = (MouseEvent) event;
        if (!me.isPopupTrigger() || !(me.getSource() instanceof Component)) {
            return;
        }
        // Find the text component under the mouse.
        Component source = (Component) me.getSource();
        // The event's coordinates are in the source's space, and this finds the innermost
        // component there, such as a field inside a panel.
        Component component = SwingUtilities.getDeepestComponentAt(source, me.getX(), me.getY());
        if (!(component instanceof JTextComponent)) {
            return;
        }
        final JTextComponent text = (JTextComponent) component;
        // The selection is non-empty when its start and end differ.
        boolean selected = text.getSelectionStart() != text.getSelectionEnd();

        JPopupMenu menu = new JPopupMenu();
        // Cut needs a selection and an editable component, Copy needs only a selection, and Paste
        // needs only an editable component.
        menu.add(new AbstractAction("Cut") {
            @Override
            public void actionPerformed(ActionEvent e) {
                text.cut();
            }
        }).setEnabled(selected && text.isEditable());
        menu.add(new AbstractAction("Copy") {
            @Override
            public void actionPerformed(ActionEvent e) {
                text.copy();
            }
        }).setEnabled(selected);
        menu.add(new AbstractAction("Paste") {
            @Override
            public void actionPerformed(ActionEvent e) {
                text.paste();
            }
        }).setEnabled(text.isEditable());

        // Show the menu where the mouse is.
        Point point = SwingUtilities.convertPoint(source, me.getPoint(), text);
        // The mouse point is converted into the text component's coordinates so the menu opens
        // under the pointer.
        menu.show(text, point.x, point.y);
    }
}
