/*
 * Reacts to a selection in a tree whose root's children are Suras and whose grandchildren are
 * their Ayas, and fills the text pane with HTML for the selected Sura (all its Ayas) or for one
 * Aya. Every selection parses three XML files again: the Arabic text at MainGui.quran, the
 * transliteration, and the translation named by MainGui.trans. Each Aya is found by its position
 * among the "sura" and "aya" elements. A file that can't be read is logged and shows as empty
 * text, while the other two still display.
 */
package com.dalrono.listeners;

import com.dalrono.alquraan.MainGui;
import com.dalrono.utilities.LogToFile;

import java.io.File;
import java.io.IOException;

import javax.swing.JTextPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * @class Shows the selected Sura or Aya of the Quran Tree in the text pane: Arabic, transliteration
 * and translation.
 */
public class TreeListener implements TreeSelectionListener {
    private final JTextPane pane;

    public TreeListener(JTextPane _pane) {
        pane = _pane;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The lead path is null when the selection is cleared.
        TreePath path = e.getNewLeadSelectionPath();
        // Nothing for no selection or the root.
        if (path == null || path.getPathCount() < 2) {
            return;
        }
        TreeNode root = (TreeNode) path.getPathComponent(0);
        TreeNode suraNode = (TreeNode) path.getPathComponent(1);
        // The Sura number is the node's position under the root plus one, so the third child gives
        // Sura 3.
        int sura = root.getIndex(suraNode) + 1;

        // MainGui.trans is read at each selection, so a newly chosen translation shows from the
        // next selection on.
        Document quran = parse(MainGui.quran);
        Document transliteration = parse(MainGui.transliteration);
        Document translation = parse(MainGui.appPath + "/data/trans/" + MainGui.trans + ".xml");

        StringBuilder html = new StringBuilder("<html><body>");
        // Two components end at a Sura node; three end at an Aya, which is path component 2.
        if (path.getPathCount() == 2) {
            // A Sura: each of its Ayas.
            for (int aya = 1; aya <= suraNode.getChildCount(); aya++) {
                appendAya(html, quran, transliteration, translation, sura, aya);
            }
        } else {
            // The Aya number is its position under the Sura node plus one, so the first child
            // gives Aya 1.
            appendAya(html, quran, transliteration, translation, sura, suraNode.getIndex((TreeNode) path.getPathComponent(2)) + 1);
        }
        pane.setText(html.append("</body></html>").toString());
        // Moves the caret to the start so the pane shows the beginning of a long Sura.
        pane.setCaretPosition(0);
    }

    private void appendAya(StringBuilder html, Document quran, Document transliteration, Document translation, int sura, int aya) {
        // Arabic is shown right to left in a large font, followed by a label such as "(2:255)",
        // then the transliteration in italics, then the translation, with a rule after each Aya.
        html.append("<p dir=\"rtl\" align=\"right\"><font size=\"6\">").append(text(quran, sura, aya))
                .append(" (").append(sura).append(':').append(aya).append(")</font></p>")
                .append("<p><i>").append(text(transliteration, sura, aya)).append("</i></p>")
                .append("<p>").append(text(translation, sura, aya)).append("</p><hr>");
    }

    // Text of an Aya in a Quran file, empty when the file can't be read.
    private String text(Document doc, int sura, int aya) {
        if (doc == null) {
            return "";
        }
        // Suras are taken in document order, so item(sura - 1) is the sura-th "sura" element; Ayas
        // are taken in order within it the same way.
        Element suraElement = (Element) doc.getElementsByTagName("sura").item(sura - 1);
        return ((Element) suraElement.getElementsByTagName("aya").item(aya - 1)).getAttribute("text");
    }

    private Document parse(String path) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            // The warning is logged and null is returned, which text() turns into an empty string
            // for this file only.
            LogToFile.log(ex, "warning", "Can't read " + path);
            return null;
        }
    }
}
