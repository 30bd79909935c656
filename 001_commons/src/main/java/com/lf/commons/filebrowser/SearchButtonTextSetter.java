/*
 * Gives a file dialog's approve button the localized search text, whichever of the two supported
 * dialog types it is.
 */
package com.lf.commons.filebrowser;

import java.awt.Component;

import javax.swing.JFileChooser;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ComponentTextSetter;
import com.lf.commons.dialog.FileDialogs;

/** Set the text to display for a search button. */
class SearchButtonTextSetter implements ComponentTextSetter
{
final FileBrowserActions owner;

SearchButtonTextSetter(FileBrowserActions owner)
{
	this.owner=owner;
}

@Override
public void setComponentText(Component comp) {
	String text=Messages.getString(FileBrowserActions.class,"BUTTON_SEARCH");
	// Components that are neither type are left unchanged.
	if (comp instanceof FileDialogs) {
		FileDialogs dialogs=(FileDialogs)comp;
		dialogs.setApproveText(text);
	}
	else if (comp instanceof JFileChooser) {
		JFileChooser chooser=(JFileChooser)comp;
		chooser.setApproveButtonText(text);
	}
}
}
