package com.dalrono.utilities;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * find and open the files that the programs ship on their classpath
 */
public class FileHandler {

    /**
     * get the file-system path of a classpath resource
     *
     * @param resource the resource's name, such as "/data/help/ABOUT.html"
     * @return the path of the resource's file
     */
    public String getInternalURL(String resource) {
        // turn the resource's URL into a file path
        try {
            return new File(FileHandler.class.getResource(resource).toURI()).getPath();
        } catch (URISyntaxException ex) {
            LogToFile.log(ex, "warning", "Can't find the internal URL " + resource);
            return resource;
        }
    }

    /**
     * open an internal page in the system's browser
     *
     * @param resource the page's resource name, such as "/data/help/HELP.html"
     */
    public void openURL(String resource) {
        // open the page's file with the system's application for it, the browser for a page
        try {
            Desktop.getDesktop().open(new File(getInternalURL(resource)));
        } catch (IOException | UnsupportedOperationException ex) {
            LogToFile.log(ex, "warning", "Can't open the internal URL " + resource);
        }
    }
}
