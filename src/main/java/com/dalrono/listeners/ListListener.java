package com.dalrono.listeners;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * @class Binds the Quran Table to the Quran Tree: selecting a row selects its Sura and Aya.
 */
public class ListListener implements ListSelectionListener {
    private final JTable table;
    private final JTree tree;

    public ListListener(JTable _table, JTree _tree) {
        table = _table;
        tree = _tree;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        int row = table.getSelectedRow();
        if (e.getValueIsAdjusting() || row < 0) {
            return;
        }
        // Sura and Aya are 1-based, tree children 0-based.
        int sura = Integer.parseInt(table.getValueAt(row, 1).toString());
        int aya = Integer.parseInt(table.getValueAt(row, 2).toString());
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        TreeNode suraNode = root.getChildAt(sura - 1);
        TreePath path = new TreePath(root).pathByAddingChild(suraNode);
        tree.expandPath(path);

        // Select the Aya and show it.
        path = path.pathByAddingChild(suraNode.getChildAt(aya - 1));
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
}
