package com.dalrono.utilities;

import com.dalrono.xls.x.totmx.MainGui;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.UnsupportedFileFormatException;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * convert an XLS(X) file to a TMX file with appropriate tags and content
 */
public class BuildTMX implements Runnable {

    /**
     * Header-row values by column index. Only boolean, string and numeric cells give a name; any
     * other column before the last named one holds an empty name.
     */
    List<String> columns = new ArrayList<String>();

    /**
     * Points at the first sheet's rows. fillFile consumes it one row at a time and sleeps 100 ms
     * per row, so 1,000 rows take at least 100 seconds.
     */
    Iterator<Row> rowIterator;

    /**
     * Scratch attribute, reassigned for every attribute created here and in fillFile.
     */
    Attr attr;
    /**
     * doc, header and body are set in run before fillFile is called; fillFile adds to all three.
     */
    Document doc;
    Element header;
    Element body;
    /**
     * Writes a numeric cell as the sheet shows it.
     */
    DataFormatter formatter = new DataFormatter();

    /**
     * convert the XLS(X) file into a TMX file
     */
    @Override
    public void run() {
        FileInputStream fis = null;
        // res ends false when fillFile stops early or clearFile fails. For any other extension,
        // nothing is read and a TMX with an empty body is still written.
        boolean res = true;
        // try to open the XLS(X) file
        try {
            // The input is opened and read first, so an unreadable file fails before the TMX file
            // is emptied.
            // The extension is the text after the last dot; a name with no dot yields the whole
            // path, which matches neither branch.
            fis = new FileInputStream(MainGui.xls);
            // get the file extension
            String ext = MainGui.xls.getPath().substring(MainGui.xls.getPath().lastIndexOf(".") + 1);
            // create the XML Document Builder Factory to create the new TMX file and build the tags & content
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            // create root tag
            Element root = doc.createElement("tmx");
            // The document's single root; header and body hang below it.
            doc.appendChild(root);
            // create root tag attribute
            attr = doc.createAttribute("version");
            // TMX format version declared in the root tag.
            attr.setValue("1.1");
            root.setAttributeNode(attr);
            // create new child header below parent root
            header = doc.createElement("header");
            root.appendChild(header);
            // create header attributes
            attr = doc.createAttribute("creationtool");
            // Fixed header attributes. srclang is added later by fillFile from the first sheet
            // row, so the header is complete only after the rows are read.
            attr.setValue("XLS(X)toTMX");
            header.setAttributeNode(attr);
            attr = doc.createAttribute("o-tmf");
            attr.setValue("XLS(X)toTMX");
            header.setAttributeNode(attr);
            attr = doc.createAttribute("adminlang");
            attr.setValue("EN-US");
            header.setAttributeNode(attr);
            attr = doc.createAttribute("datatype");
            attr.setValue("plaintext");
            header.setAttributeNode(attr);
            attr = doc.createAttribute("creationtoolversion");
            attr.setValue("1.0");
            header.setAttributeNode(attr);
            attr = doc.createAttribute("segtype");
            attr.setValue("sentence");
            header.setAttributeNode(attr);
            // create new body below root
            body = doc.createElement("body");
            // The body gets one tu element per sheet row after the header row.
            root.appendChild(body);
            // if the file extension is XLS
            if (ext.equalsIgnoreCase("xls")) {
                // create the HSSF workbook object
                HSSFWorkbook myWorkBook = new HSSFWorkbook(fis);
                // create the HSSF sheet object to get one sheet from the workbook
                HSSFSheet mySheet = myWorkBook.getSheetAt(0);
                // the bar is full when the sheet's last row has been read
                EventQueue.invokeLater(() -> MainGui.jProgressBar1.setMaximum(mySheet.getLastRowNum()));
                // get the rows iterator for the sheet
                rowIterator = mySheet.iterator();
                // fill the TMX file with the XLS content
                res = fillFile();
                // else if the file extension is XLSX
            } else if (ext.equalsIgnoreCase("xlsx")) {
                // create the XSSF workbook object
                XSSFWorkbook myWorkBook = new XSSFWorkbook(fis);
                // create the XSSF sheet object to get one sheet from the workbook
                XSSFSheet mySheet = myWorkBook.getSheetAt(0);
                // the bar is full when the sheet's last row has been read
                EventQueue.invokeLater(() -> MainGui.jProgressBar1.setMaximum(mySheet.getLastRowNum()));
                // get the rows iterator for the sheet
                rowIterator = mySheet.iterator();
                // fill the TMX file with the XLS content
                res = fillFile();
            }
            // clear the TMX file content
            res = clearFile(MainGui.tmx) && res;
            // create the transformer object to create the TMX file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // A transformer made without a stylesheet copies the DOM to the output unchanged. Here
            // it writes whatever was built, including a partial body when fillFile stopped early.
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // Writing to the File replaces the content that clearFile emptied.
            StreamResult result = new StreamResult(MainGui.tmx);
            transformer.transform(source, result);
            // catch file not found exception
        } catch (FileNotFoundException ex) {
            LogToFile.log(ex, "config", "Can't open the XLS(X) file.");
            // Sets this thread's interrupt flag and then falls through to the error dialog.
            Thread.currentThread().interrupt();
            res = false;
            // catch IO exception
        } catch (IOException ex) {
            LogToFile.log(ex, "config", "Can't read the XLS(X) file.");
            Thread.currentThread().interrupt();
            res = false;
            // catch parser configuration and transformer exceptions, a sheet of the other format,
            // a cell with no column name and a column name that can't be an attribute
        } catch (TransformerException | ParserConfigurationException | UnsupportedFileFormatException
                | IndexOutOfBoundsException | DOMException ex) {
            LogToFile.log(ex, "config", "Can't convert the XLS(X) file to TMX file.");
            Thread.currentThread().interrupt();
            res = false;
            // at last
        } finally {
            // try to close the file input stream
            try {
                if (fis != null) {
                    // Closed in finally, so the stream is released on success and after every
                    // caught failure.
                    fis.close();
                }
                // catch IO exception
            } catch (IOException ex) {
                // A close failure is only logged and does not change res.
                LogToFile.log(ex, "config", "Can't close XLS(X) file.");
            }
        }
        // if the convert is done
        if (res) {
            // alert the user
            JOptionPane.showMessageDialog(null, "Convertion successful", "Info", JOptionPane.INFORMATION_MESSAGE);
            // else
        } else {
            // clear the interrupt flag set above: a modal dialog shown from an interrupted thread
            // closes at once
            Thread.interrupted();
            // alert the user
            JOptionPane.showMessageDialog(null, "Convertion aborted, check the log file", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * clear the TMX file
     *
     * @param file the TMX file to be cleared
     * @return true if the file is cleared, else false
     */
    private boolean clearFile(File file) {
        // set default result
        boolean result = true;
        // create a null print writer
        PrintWriter writer = null;
        // Opening a PrintWriter on the file truncates it to zero length or creates it. It throws
        // FileNotFoundException when the file cannot be opened for writing, for example when the
        // path is a directory.
        try {
            // if the file doesn't exist, create it, else clear it
            writer = new PrintWriter(file);
            // Writes nothing; the emptying already happened when the writer opened.
            writer.print("");
            // catch the file not found exception
        } catch (FileNotFoundException ex) {
            LogToFile.log(ex, "config", "Can't clear TMX file.");
            result = false;
            // at last
        } finally {
            // close the writer
            if (writer != null) {
                writer.close();
            }
        }
        // return true is the file is cleared
        return result;
    }

    /**
     * fill the xml file with appropriate tags and content
     *
     * @return true if the file is filled with all tags and content
     */
    private boolean fillFile() {
        // while we reach the last row of the file
        while (rowIterator.hasNext()) {
            // create a row object with the next line of the file
            Row row = rowIterator.next();
            // update the progress bar
            try {
                // sleep the thread 100 ms
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                // if the thread is interrupted
                Thread.currentThread().interrupt();
                // end the method
                return false;
            }
            // set the bar value to the current row
            EventQueue.invokeLater(() -> MainGui.jProgressBar1.setValue(row.getRowNum()));
            // if the current row is the first line of the file
            if (columns.isEmpty()) {
                // create the columns iterator
                Iterator<Cell> cellIterator = row.cellIterator();
                // while there is a column value
                while (cellIterator.hasNext()) {
                    // create a new cell for each column
                    Cell cell = cellIterator.next();
                    // keep each name at its column's index: a skipped column gets an empty name
                    while (columns.size() < cell.getColumnIndex()) {
                        columns.add("");
                    }
                    // do this depending or the column type
                    switch (cell.getCellType()) {
                        // Blank, formula and error cells in the header row give no name. A numeric
                        // header is written as the sheet shows it, so 1 stays "1".
                        case Cell.CELL_TYPE_BOOLEAN:
                            // add the column name to the columns list
                            columns.add(String.valueOf(cell.getBooleanCellValue()));
                            break;
                        case Cell.CELL_TYPE_STRING:
                            // add the column name to the columns list
                            columns.add(cell.getStringCellValue());
                            break;
                        case Cell.CELL_TYPE_NUMERIC:
                            // add the column name to the columns list
                            columns.add(formatter.formatCellValue(cell));
                            break;
                    }
                }
                // create the srclang attribute and add it to the header tag
                attr = doc.createAttribute("srclang");
                // Requires the header row to hold at least one usable cell; otherwise get(0)
                // throws IndexOutOfBoundsException and the conversion is aborted.
                attr.setValue(columns.get(0));
                header.setAttributeNode(attr);
                // else fill the rest of the file
            } else {
                // create a new tu tag and add it to the body tag
                Element tu = doc.createElement("tu");
                // A tu is appended even when the row holds no supported cells, which leaves it
                // empty.
                body.appendChild(tu);
                // create a new columns iterator
                Iterator<Cell> cellIterator = row.cellIterator();
                // while there is a column value
                while (cellIterator.hasNext()) {
                    // create a new cell for each column
                    Cell cell = cellIterator.next();
                    // do this depending or the column type
                    switch (cell.getCellType()) {
                        // Column 0 becomes the first tuv and column 1 the second, each tagged with
                        // its header name. Any later column becomes an attribute on tu named after
                        // its header.
                        case Cell.CELL_TYPE_BOOLEAN:
                            // if current cell is in the first column
                            if (cell.getColumnIndex() == 0) {
                                // create a new tuv tag and add it to the tu tag
                                Element tuv = doc.createElement("tuv");
                                tu.appendChild(tuv);
                                // create the lang attribute with the column name
                                attr = doc.createAttribute("lang");
                                attr.setValue(columns.get(0));
                                tuv.setAttributeNode(attr);
                                // create a new seg tag and add it ti the tuv tag
                                Element seg = doc.createElement("seg");
                                seg.appendChild(doc.createTextNode(
                                        String.valueOf(cell.getBooleanCellValue())
                                ));
                                tuv.appendChild(seg);
                                // if current cell is in the second column
                            } else if (cell.getColumnIndex() == 1) {
                                // create a new tuv tag and add it to the tu tag
                                Element tuv = doc.createElement("tuv");
                                tu.appendChild(tuv);
                                // create the lang attribute with the column name
                                attr = doc.createAttribute("lang");
                                attr.setValue(columns.get(1));
                                tuv.setAttributeNode(attr);
                                // create a new seg tag and add it ti the tuv tag
                                Element seg = doc.createElement("seg");
                                seg.appendChild(doc.createTextNode(
                                        String.valueOf(cell.getBooleanCellValue())
                                ));
                                tuv.appendChild(seg);
                                // else add the cell content to the tu tag
                            } else {
                                // create the attribute with the column name
                                attr = doc.createAttribute(columns.get(cell.getColumnIndex()));
                                attr.setValue(String.valueOf(cell.getBooleanCellValue()));
                                // Setting an attribute replaces one with the same name, so with
                                // duplicate header names the later column wins.
                                tu.setAttributeNode(attr);
                            }
                            break;
                        case Cell.CELL_TYPE_STRING:
                            // if current cell is in the first column
                            if (cell.getColumnIndex() == 0) {
                                // create a new tuv tag and add it to the tu tag
                                Element tuv = doc.createElement("tuv");
                                tu.appendChild(tuv);
                                // create the lang attribute with the column name
                                attr = doc.createAttribute("lang");
                                attr.setValue(columns.get(0));
                                tuv.setAttributeNode(attr);
                                // create a new seg tag and add it ti the tuv tag
                                Element seg = doc.createElement("seg");
                                seg.appendChild(doc.createTextNode(cell.getStringCellValue()));
                                tuv.appendChild(seg);
                                // if current cell is in the second column
                            } else if (cell.getColumnIndex() == 1) {
                                // create a new tuv tag and add it to the tu tag
                                Element tuv = doc.createElement("tuv");
                                tu.appendChild(tuv);
                                // create the lang attribute with the column name
                                attr = doc.createAttribute("lang");
                                attr.setValue(columns.get(1));
                                tuv.setAttributeNode(attr);
                                // create a new seg tag and add it ti the tuv tag
                                Element seg = doc.createElement("seg");
                                seg.appendChild(doc.createTextNode(cell.getStringCellValue()));
                                tuv.appendChild(seg);
                                // else add the cell content to the tu tag
                            } else {
                                // create the attribute with the column name
                                attr = doc.createAttribute(columns.get(cell.getColumnIndex()));
                                attr.setValue(cell.getStringCellValue());
                                tu.setAttributeNode(attr);
                            }
                            break;
                        case Cell.CELL_TYPE_NUMERIC:
                            // if current cell is in the first column
                            if (cell.getColumnIndex() == 0) {
                                // create a new tuv tag and add it to the tu tag
                                Element tuv = doc.createElement("tuv");
                                tu.appendChild(tuv);
                                // create the lang attribute with the column name
                                attr = doc.createAttribute("lang");
                                attr.setValue(columns.get(0));
                                tuv.setAttributeNode(attr);
                                // create a new seg tag and add it ti the tuv tag
                                Element seg = doc.createElement("seg");
                                // The number is written as the sheet shows it, so 42 stays "42".
                                seg.appendChild(doc.createTextNode(
                                        formatter.formatCellValue(cell)
                                ));
                                tuv.appendChild(seg);
                                // if current cell is in the second column
                            } else if (cell.getColumnIndex() == 1) {
                                // create a new tuv tag and add it to the tu tag
                                Element tuv = doc.createElement("tuv");
                                tu.appendChild(tuv);
                                // create the lang attribute with the column name
                                attr = doc.createAttribute("lang");
                                attr.setValue(columns.get(1));
                                tuv.setAttributeNode(attr);
                                // create a new seg tag and add it ti the tuv tag
                                Element seg = doc.createElement("seg");
                                seg.appendChild(doc.createTextNode(
                                        formatter.formatCellValue(cell)
                                ));
                                tuv.appendChild(seg);
                                // else add the cell content to the tu tag
                            } else {
                                // create the attribute with the column name
                                attr = doc.createAttribute(columns.get(cell.getColumnIndex()));
                                attr.setValue(formatter.formatCellValue(cell));
                                tu.setAttributeNode(attr);
                            }
                            break;
                    }
                }
            }
        }
        // return true if the end of the file is reached and everything is okay
        return true;
    }
}
