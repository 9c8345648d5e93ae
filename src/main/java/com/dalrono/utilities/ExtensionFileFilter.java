package com.dalrono.utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file filter on extensions for FileChooser. The JDK's FileNameExtensionFilter does the work; it
 * is final, so this filter hands on to one.
 */
public class ExtensionFileFilter extends FileFilter
{
	private final FileNameExtensionFilter filter;

	public ExtensionFileFilter(String description, String[] extensions)
	{
		this.filter = new FileNameExtensionFilter(description, extensions);
	}

	@Override
	public boolean accept(File file)
	{
		return this.filter.accept(file);
	}

	@Override
	public String getDescription()
	{
		return this.filter.getDescription();
	}
} // ExtensionFileFilter
