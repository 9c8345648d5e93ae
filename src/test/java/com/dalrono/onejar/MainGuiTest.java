/*
 * JUnit tests for the 1Jar window, which merges a main jar, its library jars and an optional
 * splash image into one runnable jar. Before each test, static selections left by earlier tests
 * are cleared. A tiny program and two library classes are then compiled, packed into three jars
 * and chosen through the window's file choosers as a user would. The tests check the menus, a
 * successful package that actually runs, and the cases that abort.
 */
package com.dalrono.onejar;

import static com.dalrono.GuiHelper.choose;
import static com.dalrono.GuiHelper.closeMessage;
import static com.dalrono.GuiHelper.edt;
import static com.dalrono.GuiHelper.find;
import static com.dalrono.GuiHelper.openAbout;
import static com.dalrono.GuiHelper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainGuiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainGui gui;
    File mainJar;

    @Before
    public void open() throws Exception {
        // mainJar, libraries and splashScreen are static, so unless they are reset before the new
        // window is built, they keep values from the previous test.
        MainGui.mainJar = null;
        MainGui.libraries.clear();
        MainGui.splashScreen = null;
        gui = edt(() -> new MainGui());
        // app.Main prints what the classes of two library jars say
        File src = folder.newFolder("src");
        write(src, "app/Main.java", "package app; public class Main { public static void main(String[] a) {"
                + " System.out.println(lib.One.say() + lib.Two.say()); } }");
        write(src, "lib/One.java", "package lib; public class One { public static String say() { return \"one\"; } }");
        write(src, "lib/Two.java", "package lib; public class Two { public static String say() { return \"two\"; } }");
        File classes = folder.newFolder("classes");
        // getSystemJavaCompiler needs a JDK; run returns 0 only when all three sources compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                new File(src, "app/Main.java").getPath(), new File(src, "lib/One.java").getPath(),
                new File(src, "lib/Two.java").getPath()));
        // Only main.jar gets a Main-Class. one.jar and two.jar each hold one library class, so the
        // program runs only if both are merged in.
        mainJar = jar("main.jar", classes, "app/Main.class", "app.Main");
        choose(find(gui.getContentPane(), JButton.class, "Browse..."), mainJar);
        choose(find(gui.getContentPane(), JButton.class, "Add..."), jar("one.jar", classes, "lib/One.class", null));
        choose(find(gui.getContentPane(), JButton.class, "Add..."), jar("two.jar", classes, "lib/Two.class", null));
    }

    @After
    public void close() throws Exception {
        for (Frame frame : Frame.getFrames()) {
            run(frame::dispose);
        }
    }

    private void write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private File jar(String name, File classes, String entry, String mainClass) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // mainClass is null for the library jars, so they carry no Main-Class.
        if (mainClass != null) {
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        }
        // The jars go in the rule's temporary folder, which JUnit deletes after each test.
        File jar = new File(folder.getRoot(), name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(new File(classes, entry).toPath()));
        }
        return jar;
    }

    @Test
    public void startsWithMenusAndIcon() throws Exception {
        MainGui fresh = edt(() -> new MainGui());
        assertEquals("1Jar", fresh.getTitle());
        assertNotNull(fresh.getIconImage());
        assertEquals("Exit", fresh.getJMenuBar().getMenu(0).getItem(0).getText());
        assertEquals("About", fresh.getJMenuBar().getMenu(1).getItem(0).getText());
    }

    @Test
    public void packagesMainJarLibrariesAndSplash() throws Exception {
        File splash = new File(folder.getRoot(), "splash.png");
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", splash);
        // The splash button is found by position, as component 8 of the content pane.
        choose((JButton) gui.getContentPane().getComponent(8), splash);
        run(find(gui.getContentPane(), JButton.class, "Package")::doClick);
        assertEquals("Packaging successful.", closeMessage());
        // With three jars and a splash chosen, the progress bar ends with both its maximum and its
        // value at 4.
        assertEquals(4, MainGui.jProgressBar1.getMaximum());
        assertEquals(4, MainGui.jProgressBar1.getValue());

        // The output sits next to the main jar, named after its full path plus -1JAR-.jar, for
        // example main.jar-1JAR-.jar.
        File target = new File(mainJar.getPath() + "-1JAR-.jar");
        try (JarFile jar = new JarFile(target)) {
            Attributes attributes = jar.getManifest().getMainAttributes();
            assertEquals("app.Main", attributes.getValue(Attributes.Name.MAIN_CLASS));
            // The merged manifest keeps the main class and points the splash screen at the image
            // stored under META-INF.
            assertEquals("META-INF/splash.png", attributes.getValue("SplashScreen-Image"));
            for (String entry : new String[]{"app/Main.class", "lib/One.class", "lib/Two.class", "META-INF/splash.png"}) {
                assertNotNull(entry, jar.getEntry(entry));
            }
        }
        Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", target.getPath())
                .redirectErrorStream(true).start();
        // Output is read before waitFor so a full pipe cannot stall the child. Because stderr is
        // merged in, any error text makes the comparison fail. "onetwo" shows that both library
        // classes load from the merged jar.
        assertEquals("onetwo", new String(java.getInputStream().readAllBytes()).trim());
        assertEquals(0, java.waitFor());
    }

    @Test
    public void cancelOrNoMainClassLeavesNoJarAndNoSuccess() throws Exception {
        run(() -> {
            // Package and Cancel run in the same event-thread task, so Cancel is pressed before
            // the event queue handles anything else.
            find(gui.getContentPane(), JButton.class, "Package").doClick(0);
            find(gui.getContentPane(), JButton.class, "Cancel").doClick(0);
        });
        assertEquals("Process aborted, check the log file.", closeMessage());
        assertFalse(new File(mainJar.getPath() + "-1JAR-.jar").exists());
        // The abort text is also left in the static jLabelInfos label.
        assertEquals("Process aborted, check the log file.", MainGui.jLabelInfos.getText());

        File library = new File(folder.getRoot(), "one.jar");
        // A library jar chosen as the main jar has no Main-Class; packaging it aborts the same way
        // and writes no target.
        choose(find(gui.getContentPane(), JButton.class, "Browse..."), library);
        run(find(gui.getContentPane(), JButton.class, "Package")::doClick);
        assertEquals("Process aborted, check the log file.", closeMessage());
        assertFalse(new File(library.getPath() + "-1JAR-.jar").exists());
    }

    @Test
    public void aboutOpensWithItsPageAndLinks() throws Exception {
        openAbout(gui.getJMenuBar().getMenu(1).getItem(0), "1Jar", "http://www.site.example/", "contact@mail.example");
    }
}
