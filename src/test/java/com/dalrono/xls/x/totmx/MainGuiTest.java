/*
 * Drives the converter window end to end: each test builds a spreadsheet with Apache POI in a
 * temporary folder, picks it and an output file through the window's buttons, clicks Convert and
 * checks the message that follows. Successful runs are also checked by parsing the written TMX
 * with the JDK DOM parser. Failing runs are checked by the abort message, an untouched output file
 * or new lines in the log file. MainGui keeps xls, tmx and its progress bar in static fields, so
 * each test clears the two file fields before building a fresh window on the event thread, and
 * every frame is disposed afterwards.
 */
package com.dalrono.xls.x.totmx;

import static com.dalrono.GuiHelper.choose;
import static com.dalrono.GuiHelper.closeMessage;
import static com.dalrono.GuiHelper.edt;
import static com.dalrono.GuiHelper.find;
import static com.dalrono.GuiHelper.openAbout;
import static com.dalrono.GuiHelper.run;
import static com.dalrono.GuiHelper.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalrono.utilities.LogToFile;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainGuiTest {

    /**
     * Holds the sheets and TMX files that each test writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainGui gui;

    @Before
    public void open() throws Exception {
        // These fields are static and outlive any one window, so they are cleared before each new
        // MainGui is built.
        MainGui.xls = null;
        MainGui.tmx = null;
        gui = edt(() -> new MainGui());
    }

    @After
    public void close() throws Exception {
        // Every frame the application created, not just gui, is disposed, so no window carries
        // into the next test.
        for (Frame frame : Frame.getFrames()) {
            run(frame::dispose);
        }
    }

    /** A header row and two data rows, numbers and attributes among them. */
    private static final Object[][] GREETINGS = {{"en-US", "fr-FR", "note"}, {"Hello", "Bonjour", "greeting"}, {"Bye", 42.0, true}};

    /** A sheet with these rows; null is a blank cell. */
    private File sheet(Workbook workbook, String name, Object[]... rows) throws Exception {
        Sheet sheet = workbook.createSheet();
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                Object value = rows[r][c];
                // A null creates the cell with no value, so the row keeps a blank at that column
                // instead of closing up.
                if (value == null) {
                    row.createCell(c);
                } else if (value instanceof String) {
                    row.createCell(c).setCellValue((String) value);
                } else if (value instanceof Double) {
                    row.createCell(c).setCellValue((Double) value);
                } else {
                    // Anything that is not a String or Double is cast to Boolean, so rows may hold
                    // only those three types and null, such as the true in GREETINGS.
                    row.createCell(c).setCellValue((Boolean) value);
                }
            }
        }
        // The workbook type, not the extension, sets the format, so callers pair HSSF with .xls
        // and XSSF with .xlsx.
        File file = new File(folder.getRoot(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        return file;
    }

    private String convert(File xls, File tmx) throws Exception {
        JButton convert = find(gui.getContentPane(), JButton.class, "Convert");
        // Convert must stay disabled until both the input and the output have been chosen.
        assertFalse(convert.isEnabled());
        choose(find(gui.getContentPane(), JButton.class, "Browse..."), xls);
        // The output-file button is reached by index 5 in the content pane rather than by label,
        // so a layout change there would point this at another component.
        choose((JButton) gui.getContentPane().getComponent(5), tmx);
        assertTrue(convert.isEnabled());
        run(convert::doClick);
        // The returned text is the message shown after the click, which callers compare against
        // the success or abort wording.
        return closeMessage();
    }

    private void assertConverted(File xls) throws Exception {
        File tmx = new File(folder.getRoot(), "out.tmx");
        assertEquals("Convertion successful", convert(xls, tmx));
        // GREETINGS has two data rows below its header, so a full run ends with the progress bar
        // at a maximum and value of 2.
        assertEquals(2, MainGui.jProgressBar1.getMaximum());
        assertEquals(2, MainGui.jProgressBar1.getValue());

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tmx);
        // The first header cell, en-US, becomes the source language.
        assertEquals("en-US", ((Element) doc.getElementsByTagName("header").item(0)).getAttribute("srclang"));
        NodeList tus = doc.getElementsByTagName("tu");
        assertEquals(2, tus.getLength());
        Element first = (Element) tus.item(0);
        // The third column, named note, is not a language, so it comes out as an attribute of each
        // tu rather than as a tuv.
        assertEquals("greeting", first.getAttribute("note"));
        NodeList tuvs = first.getElementsByTagName("tuv");
        assertEquals("en-US", ((Element) tuvs.item(0)).getAttribute("lang"));
        assertEquals("Hello", tuvs.item(0).getTextContent());
        assertEquals("fr-FR", ((Element) tuvs.item(1)).getAttribute("lang"));
        assertEquals("Bonjour", tuvs.item(1).getTextContent());
        Element second = (Element) tus.item(1);
        // The number 42.0 is written as 42 in the second seg, and the Boolean true becomes the
        // note text "true".
        assertEquals("42", second.getElementsByTagName("seg").item(1).getTextContent());
        assertEquals("true", second.getAttribute("note"));
    }

    @Test
    public void startsWithMenusAndIcon() throws Exception {
        assertEquals("XLS(X)toTMX", gui.getTitle());
        assertNotNull(gui.getIconImage());
        assertEquals("File", gui.getJMenuBar().getMenu(0).getText());
        assertEquals("Exit", gui.getJMenuBar().getMenu(0).getItem(0).getText());
        assertEquals("About", gui.getJMenuBar().getMenu(1).getItem(0).getText());
    }

    @Test
    public void convertsXls() throws Exception {
        assertConverted(sheet(new HSSFWorkbook(), "in.xls", GREETINGS));
    }

    @Test
    public void convertsXlsx() throws Exception {
        assertConverted(sheet(new XSSFWorkbook(), "in.xlsx", GREETINGS));
    }

    @Test
    public void headerNamesKeepTheirColumnsAndUnusableOnesAbort() throws Exception {
        File tmx = new File(folder.getRoot(), "out.tmx");
        // A blank header cell sits between the languages and note, and the note must still be read
        // from column 3 rather than shifting left.
        File blank = sheet(new HSSFWorkbook(), "blank.xls", new Object[]{"en-US", "fr-FR", null, "note"}, new Object[]{"Hello", "Bonjour", null, "greeting"});
        assertEquals("Convertion successful", convert(blank, tmx));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tmx);
        assertEquals("greeting", ((Element) doc.getElementsByTagName("tu").item(0)).getAttribute("note"));

        // a column with no name, and a name that can't be an attribute
        for (Object[] header : new Object[][]{{"en-US", "fr-FR"}, {"en-US", "fr-FR", "the note"}}) {
            // The output is seeded with known text, so the check after the abort shows that
            // nothing was written over it.
            Files.write(tmx.toPath(), "kept".getBytes());
            // Only the input is chosen again, since the earlier output is still selected; naming
            // the sheet from the header length, as in 2.xls or 3.xls, gives each case its own
            // file.
            choose(find(gui.getContentPane(), JButton.class, "Browse..."), sheet(new HSSFWorkbook(), header.length + ".xls", header, GREETINGS[1]));
            run(find(gui.getContentPane(), JButton.class, "Convert")::doClick);
            assertEquals("Convertion aborted, check the log file", closeMessage());
            assertEquals("kept", new String(Files.readAllBytes(tmx.toPath())));
        }
    }

    @Test
    public void cancelAbortsTheConversion() throws Exception {
        File xls = sheet(new HSSFWorkbook(), "in.xls", GREETINGS);
        choose(find(gui.getContentPane(), JButton.class, "Browse..."), xls);
        choose((JButton) gui.getContentPane().getComponent(5), new File(folder.getRoot(), "out.tmx"));
        // Both clicks happen inside a single run call with nothing between them, and the
        // conversion must then end with the abort message.
        run(() -> {
            find(gui.getContentPane(), JButton.class, "Convert").doClick(0);
            find(gui.getContentPane(), JButton.class, "Cancel").doClick(0);
        });
        assertEquals("Convertion aborted, check the log file", closeMessage());
    }

    @Test
    public void goneOrUnreadableInputIsLogged() throws Exception {
        // Only log text written after this offset is checked, so entries from earlier runs can't
        // satisfy the assertions.
        long logged = LogToFile.LOG_FILE.length();
        File gone = sheet(new HSSFWorkbook(), "gone.xls", GREETINGS);
        File tmx = new File(folder.getRoot(), "out.tmx");
        choose(find(gui.getContentPane(), JButton.class, "Browse..."), gone);
        // The sheet is deleted after it has been chosen, so choosing it succeeds but opening it at
        // conversion time fails.
        assertTrue(gone.delete());
        choose((JButton) gui.getContentPane().getComponent(5), tmx);
        run(find(gui.getContentPane(), JButton.class, "Convert")::doClick);
        assertEquals("Convertion aborted, check the log file", closeMessage());

        // The file has an .xls name but plain text content, so it exists but can't be read as a
        // workbook.
        File garbage = folder.newFile("garbage.xls");
        Files.write(garbage.toPath(), "not a sheet".getBytes());
        choose(find(gui.getContentPane(), JButton.class, "Browse..."), garbage);
        run(find(gui.getContentPane(), JButton.class, "Convert")::doClick);
        assertEquals("Convertion aborted, check the log file", closeMessage());

        String log = new String(Files.readAllBytes(LogToFile.LOG_FILE.toPath())).substring((int) logged);
        // A missing file and an unreadable one are logged under different messages, and the first
        // also carries the FileNotFoundException with the deleted path.
        assertTrue(log.contains("CONFIG: Can't open the XLS(X) file.\njava.io.FileNotFoundException: " + gone.getPath()));
        assertTrue(log.contains("CONFIG: Can't read the XLS(X) file."));
    }

    @Test
    public void aboutOpensWithItsPageAndLinks() throws Exception {
        // The About page is opened from the first item of the second menu and checked against the
        // window title, a link and a mail address.
        openAbout(gui.getJMenuBar().getMenu(1).getItem(0), "XLS(X)toTMX", "http://author.example/", "author@mail.example");
    }
}
