/*
 * A Swing window collects a main jar, any number of library jars and an optional splash image into
 * public static fields. Package runs a JarPackager on a new thread, and Cancel interrupts that
 * thread. Package becomes enabled only after a main jar opens. Before each run, the progress bar's
 * maximum is set from the library count. The static progress widgets are created in
 * initComponents, so they stay null until a MainGui is built. main applies Nimbus when it is
 * installed and creates the window on the event dispatch thread.
 */
package com.dalrono.onejar;

import com.dalrono.utilities.FileChooser;
import com.dalrono.utilities.LogToFile;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;

/**
 *	The main window: choose the main jar, its libraries and a splash screen, then package them into
 *	one jar.
 *
 *	@see JarPackager
*/
public class MainGui extends JFrame
{
	/**
	 *	The inputs and the progress widgets of a packaging run, read by JarPackager.
	 */
	public static JarFile mainJar;
	/**
	 * Add appends each jar that opens, in the same order as its path in librariesModel.
	 */
	public static List<JarFile> libraries = new ArrayList<JarFile>();
	/**
	 * Stays null until an image is chosen; each new choice replaces the previous one.
	 */
	public static File splashScreen;
	/**
	 * Assigned in initComponents as statics, not through this, so each new window replaces them.
	 */
	public static JProgressBar jProgressBar1;
	public static JLabel jLabelInfos;
	/**
	 *	The running packaging, interrupted by Cancel.
	 */
	Thread packager;

	public MainGui()
	{
		// Must run first: it creates every widget that the handlers and the layout use.
		initComponents();
		// The window icon is loaded from the classpath.
		this.setIconImage(new ImageIcon(getClass().getResource("/data/images/1Jar.png")).getImage());
	}

	/**
	 * Creates the widgets, connects each button and menu item to its handler, lays them out with
	 * GroupLayout, then sizes and centers the window.
	 */
	private void initComponents()
	{
		this.jLabelMainJar = new JLabel();
		this.jTextFieldMainJar = new JTextField();
		this.jButtonMainJar = new JButton();
		this.jLabelLibraries = new JLabel();
		this.jScrollPane1 = new JScrollPane();
		// The model is created before the JList so the list displays every path later added to
		// librariesModel.
		this.librariesModel = new DefaultListModel<String>();
		this.jListLibraries = new JList<String>(librariesModel);
		this.jButtonLibrary = new JButton();
		this.jLabelSplash = new JLabel();
		this.jTextFieldSplash = new JTextField();
		this.jButtonSplash = new JButton();
		jProgressBar1 = new JProgressBar();
		jLabelInfos = new JLabel();
		this.jButtonPackage = new JButton();
		this.jButtonCancel = new JButton();
		this.jMenuBar1 = new JMenuBar();
		this.jMenuFile = new JMenu();
		this.jMenuItemExit = new JMenuItem();
		this.jMenuAbout = new JMenu();
		this.jMenuItemAbout = new JMenuItem();

		this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("1Jar");

		this.jLabelMainJar.setText("Main jar:");
		// The fields can't be edited, so paths come only from the choosers.
		this.jTextFieldMainJar.setEditable(false);
		this.jButtonMainJar.setText("Browse...");
		this.jButtonMainJar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonMainJarActionPerformed(evt);
			}
		});

		this.jLabelLibraries.setText("Libraries:");
		this.jScrollPane1.setViewportView(jListLibraries);
		this.jButtonLibrary.setText("Add...");
		this.jButtonLibrary.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonLibraryActionPerformed(evt);
			}
		});

		this.jLabelSplash.setText("Splash screen:");
		this.jTextFieldSplash.setEditable(false);
		this.jButtonSplash.setText("Browse...");
		this.jButtonSplash.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonSplashActionPerformed(evt);
			}
		});

		jProgressBar1.setStringPainted(true);
		jLabelInfos.setText(" ");

		// Package waits for the main jar to be chosen.
		this.jButtonPackage.setText("Package");
		// Stays disabled until jButtonMainJarActionPerformed opens a main jar.
		this.jButtonPackage.setEnabled(false);
		this.jButtonPackage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonPackageActionPerformed(evt);
			}
		});

		this.jButtonCancel.setText("Cancel");
		this.jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonCancelActionPerformed(evt);
			}
		});

		this.jMenuFile.setText("File");
		this.jMenuItemExit.setText("Exit");
		this.jMenuItemExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jMenuItemExitActionPerformed(evt);
			}
		});
		this.jMenuFile.add(jMenuItemExit);
		this.jMenuBar1.add(jMenuFile);

		this.jMenuAbout.setText("About");
		this.jMenuItemAbout.setText("About");
		this.jMenuItemAbout.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jMenuItemAboutActionPerformed(evt);
			}
		});
		this.jMenuAbout.add(jMenuItemAbout);
		this.jMenuBar1.add(jMenuAbout);

		this.setJMenuBar(jMenuBar1);

		GroupLayout layout = new GroupLayout(getContentPane());
		this.getContentPane().setLayout(layout);
		// Three columns (labels, fields growing from 360 pixels, buttons) sit above a full-width
		// progress bar and a row with the info label, which stretches, and the two buttons.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabelMainJar)
							.addComponent(jLabelLibraries)
							.addComponent(jLabelSplash))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jTextFieldMainJar, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
							.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
							.addComponent(jTextFieldSplash, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jButtonMainJar)
							.addComponent(jButtonLibrary)
							.addComponent(jButtonSplash)))
					.addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabelInfos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonPackage)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap())
		);
		// Rows run top to bottom; the libraries list is held at 100 pixels high.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelMainJar)
					.addComponent(jTextFieldMainJar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jButtonMainJar))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabelLibraries)
					.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
					.addComponent(jButtonLibrary))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelSplash)
					.addComponent(jTextFieldSplash, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jButtonSplash))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelInfos)
					.addComponent(jButtonPackage)
					.addComponent(jButtonCancel))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// pack sizes the window to the layout's preferred sizes, and a null argument centers it on
		// the screen.
		this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * The JarFile opens before anything else changes, so a jar that fails to open is only logged,
	 * and the previous main jar, its path and the Package button stay as they were.
	 */
	private void jButtonMainJarActionPerformed(ActionEvent evt)
	{
		// Choose the jar whose manifest names the Main-Class
		File file = chooseJar();
		if(file != null)
		{
			try
			{
				mainJar = new JarFile(file);
				this.jTextFieldMainJar.setText(file.getPath());
				this.jButtonPackage.setEnabled(true);
			}
			catch(IOException ex)
			{
				LogToFile.log(ex,"warning","Can't open the main jar.");
			}
		}
	}

	private void jButtonLibraryActionPerformed(ActionEvent evt)
	{
		// Add a library jar to the list
		File file = chooseJar();
		if(file != null)
		{
			try
			{
				// The library is opened before either list grows, so a failing jar is added to
				// neither list, and libraries and librariesModel keep matching indexes.
				libraries.add(new JarFile(file));
				this.librariesModel.addElement(file.getPath());
			}
			catch(IOException ex)
			{
				LogToFile.log(ex,"warning","Can't open the library jar.");
			}
		}
	}

	private void jButtonSplashActionPerformed(ActionEvent evt)
	{
		// Choose the optional splash-screen image
		FileChooser chooser = new FileChooser();
		chooser.filter("Images (*.gif, *.png, *.jpg, *.jpeg)", new String[]{"gif", "png", "jpg", "jpeg"});
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			splashScreen = chooser.getSelectedFile();
			this.jTextFieldSplash.setText(splashScreen.getPath());
		}
	}

	/**
	 * Returns null when the dialog is cancelled or closed, which both callers treat as "nothing
	 * chosen".
	 */
	private File chooseJar()
	{
		FileChooser chooser = new FileChooser();
		chooser.filter("Jar files (*.jar)", new String[]{"jar"});
		return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * Each click starts a new thread, and packager keeps only the latest one, so Cancel reaches
	 * only that run.
	 */
	private void jButtonPackageActionPerformed(ActionEvent evt)
	{
		// JarPackager counts one step per library, one to compile and one when done
		jProgressBar1.setMaximum(libraries.size()+2);
		this.packager = new Thread(new JarPackager());
		this.packager.start();
	}

	private void jButtonCancelActionPerformed(ActionEvent evt)
	{
		// Stop the running packaging
		if(this.packager != null)
		{
			// interrupt only sets the thread's interrupt flag; the run stops when JarPackager
			// checks the flag or is blocked in an interruptible call.
			this.packager.interrupt();
		}
	}

	private void jMenuItemExitActionPerformed(ActionEvent evt)
	{
		// Ends the JVM, including any packaging thread that is still running.
		System.exit(0);
	}

	private void jMenuItemAboutActionPerformed(ActionEvent evt)
	{
		AboutGui aboutGui = new AboutGui();
		aboutGui.setVisible(true);
	}

	/**
	 *	Sets the Nimbus look and feel and shows the main window.
	 *	@param args the command line arguments
	 */
	public static void main(String args[])
	{
		try
		{
			// Uses Nimbus when it is installed; otherwise the default look and feel stays.
			for(LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
			{
				if("Nimbus".equals(info.getName()))
				{
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		}
		catch(ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex)
		{
			// A failure is logged, and the window still opens with the current look and feel.
			Logger.getLogger(MainGui.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Builds and shows the window on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				new MainGui().setVisible(true);
			}
		});
	}

	// Variables declaration
	private JButton jButtonCancel, jButtonLibrary, jButtonMainJar, jButtonPackage, jButtonSplash;
	private JLabel jLabelLibraries, jLabelMainJar, jLabelSplash;
	private JList<String> jListLibraries;
	/**
	 * Holds the path of each library, in the same order as libraries.
	 */
	private DefaultListModel<String> librariesModel;
	private JMenu jMenuAbout, jMenuFile;
	private JMenuBar jMenuBar1;
	private JMenuItem jMenuItemAbout, jMenuItemExit;
	private JScrollPane jScrollPane1;
	private JTextField jTextFieldMainJar, jTextFieldSplash;
	// End of variables declaration
}
