package com.dalrono.utilities;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser
{

	// --------------------------------------------------------
	// Class Methods
	// --------------------------------------------------------

	// Replaces the current filter with an extension filter and drops the "All Files" choice
	public void filter(String desc, String[] exts)
	{
		// Drops only the currently selected filter; other added filters stay listed.
		this.removeChoosableFileFilter(this.getFileFilter());
		this.addChoosableFileFilter(new ExtensionFileFilter(desc, exts));
		// Done after the add, so the new extension filter is already selected when "All Files" is
		// removed.
		this.removeChoosableFileFilter(this.getAcceptAllFileFilter());

	} //filter()

} // FileChooser
