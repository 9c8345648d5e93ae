package com.dalrono.utilities;

import com.dalrono.alquraan.MainGui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * @class Keeps the chosen translation across runs in "config.properties" in the program's folder.
 */
public class Config {
    // Translation shown when nothing is saved yet.
    private static final String DEFAULT_TRANS = "English-Literal";

    private static File configFile() {
        return new File(MainGui.appPath, "config.properties");
    }

    /**
     * @brief Loads the saved translation into MainGui.trans.
     */
    public static void loadConfig() {
        Properties config = new Properties();
        if (configFile().exists()) {
            try (InputStream in = new FileInputStream(configFile())) {
                config.load(in);
            } catch (IOException ex) {
                LogToFile.log(ex, "warning", "Can't load the configuration.");
            }
        }
        MainGui.trans = config.getProperty("trans", DEFAULT_TRANS);
    }

    /**
     * @brief Saves MainGui.trans.
     */
    public static void saveConfig() {
        Properties config = new Properties();
        config.setProperty("trans", MainGui.trans);
        try (OutputStream out = new FileOutputStream(configFile())) {
            config.store(out, "AlQuraan");
        } catch (IOException ex) {
            LogToFile.log(ex, "warning", "Can't save the configuration.");
        }
    }
}
