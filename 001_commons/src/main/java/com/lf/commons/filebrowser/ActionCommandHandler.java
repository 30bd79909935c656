/*
 * Runs the command of one action event against the file browser owned by a FileBrowserActions. The
 * command string is compared with each browser button's action command in turn, plus the literal
 * commands "copy", "cut" and "paste", and the first match decides the work. Most branches hand off
 * to owner methods. Reset refreshes the tree root, starts a load task and expands the root on
 * another thread once that load ends. After the chosen branch, button states are recomputed.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.View;
import com.lf.commons.search.view.SearchView;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Being a Runnable, it can be queued or run on another thread; each instance carries one event.
 */
class ActionCommandHandler implements Runnable {
final FileBrowserActions owner;
final ActionEvent event;

ActionCommandHandler(FileBrowserActions owner,ActionEvent event)
{
	this.owner=owner;
	this.event=event;
}

@Override
public void run() {
	String command=event.getActionCommand();
	if (command.equals(owner.browser.buttonSearch_I18N.getActionCommand()))
	{
		// The search button does two jobs: the first press only reveals the search panel and
		// focuses the pattern field, a press while the panel shows validates the pattern and
		// starts the search.
		if (owner.browser.searchPanel.isShowing())
		{
			// Returning here, like the return on the Go branch, skips updateButtonStates at the
			// end of run.
			if (!owner.validateSearchPattern(true)) return;
			owner.startSearch();
		}
		else {
			owner.browser.searchPanel.setVisible(true);
			owner.browser.patternField.requestFocus();
		}
	}
	else if (command.equals(owner.browser.buttonClose_I18N.getActionCommand()))
	{
		owner.browser.searchPanel.setVisible(false);
		owner.browser.buttonSearch_I18N.setEnabled(true);
		SearchView view=null;
		// Only the first registered SearchView is removed, and only when the browser holds a
		// search view; any exception from removal is ignored.
		View[] handles=owner.browser.context.viewManager.getViews(SearchView.class);
		if (handles.length>=1)
		{
			view=(SearchView)handles[0];
			if (owner.browser.searchView!=null && ViewContext.isRegistered(view))
			{
				try 
				{
					owner.browser.context.viewManager.removeView(view);
				}
				catch(Exception e) {}
			}
		}
	}
	else if (command.equals(owner.browser.buttonNewDirectory_I18N.getActionCommand()))
	{
		owner.createDirectory();
	}
	else if (command.equals(owner.browser.buttonNewFile_I18N.getActionCommand()))
	{
		owner.createFile();
	}
	else if (command.equals(owner.browser.buttonDelete_I18N.getActionCommand()))
	{
		// Delete follows whichever component the owner marks active; if neither the tree nor the
		// table is active, nothing is deleted.
		if (owner.activeComponent==owner.browser.tree) {
			owner.deleteDirectories();
		}
		else if (owner.activeComponent==owner.browser.table) {
			owner.deleteFiles();
		}
	}
	else if (command.equals(owner.browser.buttonRename_I18N.getActionCommand()))
	{
		owner.renameEntry();
	}
	else if (command.equals(owner.browser.buttonUp_I18N.getActionCommand())) 
	{
		owner.selectParentNode();
	}
	else if (command.equals(owner.browser.buttonReset_I18N.getActionCommand())) 
	{
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)owner.browser.treeModel.getRoot();
		AlignmentUtils.refreshNode(root);
		// The new load task is stored on the browser so ExpandRootTask can wait on it before
		// expanding the fresh root.
		owner.browser.loadTask=owner.startTask();
		new Thread(new ExpandRootTask(this,root)).start();
	}
	else if (command.equals(owner.browser.buttonSystemOpen_I18N.getActionCommand())) 
	{
		owner.applyFirstActions();
	}
	else if (command.equals(owner.browser.buttonSystemEdit_I18N.getActionCommand())) 
	{
		owner.applySecondActions();
	}
	else if (command.equals(owner.browser.buttonSystemHexEdit_I18N.getActionCommand())) 
	{
		owner.applyThirdActions();
	}
	else if (command.equals(owner.browser.buttonHome_I18N.getActionCommand()))
	{
		owner.browser.navigateTo(System.getProperty("user.home"),true);
	}
	else if (command.equals(owner.browser.buttonGo_I18N.getActionCommand()))
	{
		// A path that passes validation but is not a directory is handed to openFile, not
		// navigated to.
		if (!owner.validatePathField(true)) return;
		File file=new File(owner.browser.pathField.getText());
		if (file.isDirectory())
		{
			owner.browser.navigateTo(file.toString(),true);
		}
		else
		{
			owner.browser.openFile(file.toString(),true);
		}
	}
	else if (command.equals("copy") || command.equals("cut"))
	{
		owner.browser.copySelection(command.equals("cut"));
	}
	else if (command.equals("paste")) 
	{
		// Paste only shows the clipboard text in the status bar for 3000 ms, and only when there
		// is text and a view manager.
		String text=owner.browser.clipboardText();
		if (text!=null)
		{
			if (owner.browser.context.viewManager!=null) 
			{
				owner.browser.context.viewManager.getStatusBar().showStatus(text,StatusType.INFO,3000);
			}
		}
	}
	owner.updateButtonStates();
}
}
