package com.dalrono.utilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.logging.Level;

/**
 * append the errors of every program to one log file
 */
public class LogToFile {

    /**
     * The one log file of the three programs, in the user's home folder.
     */
    public static final File LOG_FILE = new File(System.getProperty("user.home"), "dalrono.log");

    /**
     * write a message and the exception's stack trace at the end of the log file
     *
     * @param ex the exception to log
     * @param level a java.util.logging level name in lower case ("severe", "warning", "info",
     * "config")
     * @param message what the program was doing
     */
    public static synchronized void log(Exception ex, String level, String message) {
        // open the log file to append to it
        try (PrintWriter writer = new PrintWriter(new FileWriter(LOG_FILE, true))) {
            // write the date, the level and the message, then the stack trace
            writer.println(new Date() + " " + Level.parse(level.toUpperCase()) + ": " + message);
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // the log file can't be written: show the error on the console
            e.printStackTrace();
        }
    }
}
