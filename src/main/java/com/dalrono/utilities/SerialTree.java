package com.dalrono.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * @class Loads the Quran tree from its serialized file.
 * The file holds the root node: one child per Sura in order, each with one child per Aya in order.
 */
public class SerialTree {
    private DefaultTreeModel dtModel;

    /**
     * @brief Reads the serialized tree.
     * @param path Path of the "quranTree.data" file.
     */
    public SerialTree(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            dtModel = new DefaultTreeModel((DefaultMutableTreeNode) in.readObject());
        } catch (IOException | ClassNotFoundException ex) {
            LogToFile.log(ex, "severe", "Can't load the Quran tree.");
        }
    }

    /**
     * @return The Quran tree as a model for a JTree.
     */
    public DefaultTreeModel getDtModel() {
        return dtModel;
    }
}
