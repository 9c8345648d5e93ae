package com.dalrono.search;

import com.dalrono.alquraan.MainGui;
import com.dalrono.utilities.LogToFile;

import java.io.File;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @class Searches a text in the Arabic Quran and lists every Aya that holds it in the Quran Table.
 */
public class SearchQuran {
    // Harakat, tanwin, shadda, sukun and superscript alef: ignored on both sides.
    private static final String DIACRITICS = "[\u064B-\u0652\u0670]";

    /**
     * @brief Replaces the table's rows (Text, Sura, Aya) with the Ayas that hold the text, and
     * selects the first one.
     * @param _text Text to search; spaces around it are dropped.
     * @param _table Quran Table.
     * @param _tree Quran Tree, which shows the selected row through the table's ListListener.
     */
    public SearchQuran(String _text, JTable _table, JTree _tree) {
        DefaultTableModel model = (DefaultTableModel) _table.getModel();
        model.setRowCount(0);
        String text = _text.trim().replaceAll(DIACRITICS, "");
        // An empty search lists nothing.
        if (text.isEmpty()) {
            return;
        }

        try {
            NodeList ayas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(MainGui.quran)).getElementsByTagName("aya");
            for (int i = 0; i < ayas.getLength(); i++) {
                Element aya = (Element) ayas.item(i);
                if (aya.getAttribute("text").replaceAll(DIACRITICS, "").contains(text)) {
                    Element sura = (Element) aya.getParentNode();
                    model.addRow(new Object[]{aya.getAttribute("text"),
                        Integer.valueOf(sura.getAttribute("index")), Integer.valueOf(aya.getAttribute("index"))});
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            LogToFile.log(ex, "severe", "Can't search the Quran.");
        }

        // Select the first result, so it shows in the tree and the text pane.
        if (model.getRowCount() > 0) {
            _table.setRowSelectionInterval(0, 0);
        }
    }
}
