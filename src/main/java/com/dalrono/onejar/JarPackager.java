/*
 * Merges the main jar and every library jar held in MainGui into one runnable jar. run extracts
 * them in order into a temporary directory, copies an optional splash image, writes a new manifest
 * and then packs the directory back into a jar. Progress goes to MainGui's shared label and
 * progress bar. Interruption is checked inside the extract and pack loops and ends the run through
 * the catch block.
 */
package com.dalrono.onejar;

import com.dalrono.utilities.LogToFile;
import com.dalrono.utilities.TmpDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

/**
 *	This class is responsible for creating a new Jar based on the imported Jars.
*/
public class JarPackager implements Runnable
{
	TmpDir tmpDir = null;
	Path tmpDirPath;
	File targetJar = null;

	@Override
	public void run()
	{
		try
		{
			tmpDir=new TmpDir("1JAR-tmp");
			tmpDirPath=tmpDir.getPath();
			tmpDir.deleteOnExit();
			// Progress steps: 0 at start, one per library, libraries.size()+1 while packing and +2
			// on success; with 3 libraries that is 0, 1, 2, 3, 4, 5.
			MainGui.jProgressBar1.setValue(0);
			MainGui.jLabelInfos.setText("Extracting Main Jar...");
			extJar(MainGui.mainJar, tmpDirPath.toFile());
			if(!MainGui.libraries.isEmpty())
			{
				// Libraries are extracted after the main jar, so a library file with the same path
				// overwrites the one already extracted.
				for(JarFile library : MainGui.libraries)
				{
					MainGui.jLabelInfos.setText("Extracting Jar library #"+(MainGui.libraries.indexOf(library)+1)+"...");
					MainGui.jProgressBar1.setValue(MainGui.libraries.indexOf(library)+1);
					extJar(library, tmpDirPath.toFile());
				}
			}
			if(MainGui.splashScreen != null)
			{
				File outputSplash = new File (tmpDirPath+"/META-INF/"+MainGui.splashScreen.getName());
				copyFile(MainGui.splashScreen,outputSplash);
			}
			// getMainClass is evaluated before mkManif runs, so a main jar without Main-Class
			// aborts before any manifest is written.
			mkManif(tmpDirPath.toFile(), getMainClass());
			MainGui.jLabelInfos.setText("Compiling the new Jar...");
			MainGui.jProgressBar1.setValue(MainGui.libraries.size()+1);
			// JarFile.getName gives the path it was opened with, so "/x/app.jar" yields
			// "/x/app.jar-1JAR-.jar".
			targetJar = new File(MainGui.mainJar.getName()+"-1JAR-.jar");
			jarDirectory(tmpDirPath.toFile(),targetJar);
		}
		catch(IOException | InterruptedException ex)
		{
			LogToFile.log(ex,"severe","Process aborted, check the log file.");
			Thread.currentThread().interrupt();
			if(targetJar!=null)
			{
				targetJar.delete();
			}
		}
		finally
		{
			// tmpDir is still null when the TmpDir constructor threw.
			if(tmpDir != null)
			{
				tmpDir.delete();
			}
		}
		// Success only when the jar was written; the catch block deletes a partial one.
		if(targetJar!=null && targetJar.exists())
		{
			MainGui.jLabelInfos.setText("Compilation finished.");
			MainGui.jProgressBar1.setValue(MainGui.libraries.size()+2);
			JOptionPane.showMessageDialog(null, "Packaging successful.", "Info", JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			// Clears the flag the catch block set: a modal dialog shown from an interrupted thread
			// closes at once.
			Thread.interrupted();
			MainGui.jLabelInfos.setText("Process aborted, check the log file.");
			JOptionPane.showMessageDialog(null, "Process aborted, check the log file.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	} 

	public void jarDirectory(File directory, File jar) throws IOException, InterruptedException  
	{
		try (JarOutputStream jarStream = new JarOutputStream(new FileOutputStream(jar)))
		{
			jar(directory, directory, jarStream);
		}
	}

	/**
	 * Walks directory recursively while base stays the top folder, so with base "/tmp/t" the file
	 * "/tmp/t/com/a/B.class" becomes entry "com/a/B.class".
	 */
	private void jar(File directory, File base, JarOutputStream jos) throws IOException, InterruptedException
	{
		File[] files = directory.listFiles();
		byte[] buffer = new byte[1024];
		int bytesRead = 0;
		for (int i = 0, count = files.length; i < count; ++i) 
		{
			// Thread.interrupted also clears the flag; the catch in run sets it again.
			if(Thread.interrupted()) 
			{   
				throw(new InterruptedException());   
			}
			if (files[i].isDirectory()) 
			{
				jar(files[i], base, jos);
			}
			else 
			{
				try (FileInputStream input = new FileInputStream(files[i])) 
				{
					// Entry name is the path relative to the base directory, with '/' separators
					JarEntry entry = new JarEntry(files[i].getPath().substring(base.getPath().length() + 1).replace("\\", "/"));
					entry.setMethod(JarEntry.DEFLATED);
					entry.setSize(buffer.length);
					jos.putNextEntry(entry);
					while (-1 != (bytesRead = input.read(buffer))) 
					{
						jos.write(buffer, 0, bytesRead);
					}
				}
			}
		}
	}

	private void mkManif(File dir, String mainClass) throws IOException
	{
		// Lines end in "\n" because the manifest format expects each attribute on its own line.
		String manifestText = "Manifest-Version: 1.0\nMain-Class: "+mainClass+"\n";
		if(MainGui.splashScreen != null)
		{
			manifestText+="SplashScreen-Image: META-INF/"+MainGui.splashScreen.getName()+"\n";
		}
		// Overwrites any MANIFEST.MF copied from the extracted jars, so only this Main-Class and
		// splash entry reach the new jar.
		File manifest = new File(dir+"/META-INF/MANIFEST.MF");
		FileWriter writer = new FileWriter(manifest);
        writer.write(manifestText);
		writer.close();
	}

	private void extJar(JarFile jar, File dir) throws IOException, InterruptedException 
	{
		Enumeration e = jar.entries();
		// The trailing separator keeps a sibling such as "/tmp/t2" from matching the prefix
		// "/tmp/t".
		String basePath = dir.getCanonicalPath() + File.separator;
		while (e.hasMoreElements()) 
		{
			if(Thread.interrupted()) 
			{   
				throw(new InterruptedException());   
			}
			JarEntry file = (JarEntry) e.nextElement();
			File f = new File(dir + File.separator + file.getName());
			// A name such as "../x" resolves outside dir and ends extraction with an IOException.
			if(!f.getCanonicalPath().startsWith(basePath))
			{
				throw new IOException("Jar entry is outside of the target directory: "+file.getName());
			}
			if(!f.exists() )
			{
				f.getParentFile().mkdirs();
				f = new File(dir + File.separator + file.getName());
			}
			// A directory entry only gets its parent created; the directory itself appears once a
			// file under it is extracted.
			if (file.isDirectory()) 
			{
				continue; 
			}
			// FileOutputStream truncates an existing file, which is how later jars replace earlier
			// ones.
			try (InputStream is = jar.getInputStream(file); 
				FileOutputStream fos = new FileOutputStream(f)) 
				{
				while (is.available() > 0) 
				{
					fos.write(is.read());
				}
			}
		}
	}

	private void copyFile(File inputFile, File outputFile) throws FileNotFoundException, IOException
	{
		FileOutputStream fileOutStr;
		try (FileInputStream input = new FileInputStream(inputFile)) 
		{
			fileOutStr = new FileOutputStream(outputFile);
			int ch;
			while ((ch = input.read()) != -1)
			{
				fileOutStr.write(ch);
			}
		}
		fileOutStr.close();
	}

	/**
	 * The Main-Class comes from the original main jar, not from the extracted copy.
	 */
	private String getMainClass() throws IOException
	{
		Manifest manifest = MainGui.mainJar.getManifest();
		// A jar with no Main-Class can't make the new jar runnable.
		if(manifest == null || manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS) == null)
		{
			throw new IOException("The main jar's manifest has no Main-Class.");
		}
		return manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
	}
}
