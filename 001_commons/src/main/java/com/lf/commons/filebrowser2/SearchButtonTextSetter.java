/*
 * Sets the localized search label as the approve button text on a file dialog, for both
 * FileDialogs and JFileChooser; any other component is left unchanged.
 */
package com.lf.commons.filebrowser2;

import java.awt.Component;

import javax.swing.JFileChooser;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ComponentTextSetter;
import com.lf.commons.dialog.FileDialogs;

class SearchButtonTextSetter implements ComponentTextSetter {
  final FileBrowserController owner;
  SearchButtonTextSetter(FileBrowserController owner) {
    this.owner = owner;
  }
  @Override
  public void setComponentText(Component comp) {
    FileDialogs fd = null;
    String buttonText = Messages.getString(FileBrowserController.class, "BUTTON_SEARCH");
    // FileDialogs is tested first, so it wins if a component is both types.
    if (comp instanceof FileDialogs) {
      fd = (FileDialogs)comp;
      fd.setApproveButtonText(buttonText);
    }
    else if (comp instanceof JFileChooser) {
      JFileChooser fc = (JFileChooser)comp;
      fc.setApproveButtonText(buttonText);
    }
  }
}
