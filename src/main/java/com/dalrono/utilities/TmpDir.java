package com.dalrono.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A new temporary folder, removed with all it holds by delete() or when the JVM exits.
 */
public class TmpDir
{
	private final Path path;

	// Makes a new temporary folder whose name starts with prefix
	public TmpDir(String prefix) throws IOException
	{
		this.path = Files.createTempDirectory(prefix);
	}

	public Path getPath()
	{
		return this.path;
	}

	// Removes the folder with all it holds
	public void delete()
	{
		delete(this.path.toFile());
	}

	private void delete(File file)
	{
		File[] files = file.listFiles();
		if (files != null)
		{
			for (File child : files)
			{
				delete(child);
			}
		}
		file.delete();
	}

	// Has delete() run when the JVM exits
	public void deleteOnExit()
	{
		Runtime.getRuntime().addShutdownHook(new Thread(this::delete));
	}
} // TmpDir
