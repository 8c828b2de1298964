/*
 * Lets a user browse the file system of the process running this page and pick a path, which the
 * Choose button copies into a field of the window that opened it. The current directory lives in
 * the page session attribute ATTR_PATH. The jump, up, home and generic button handlers change that
 * attribute, rebuild the directory and file list boxes from it, update the shown and selected
 * paths, clear the list selections and forward back to this same page. The target field in the
 * opener comes from the "elem" request parameter and is carried across postbacks in the hidden
 * Parent field.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.taglib.html.CCButtonTag;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class BrowseViewBean extends ViewBeanBase {

	public static final String PAGE_NAME = "Browse";

	public static final String DEFAULT_DISPLAY_URL = "/jsp/files/Browse.jsp";

	public static final String CHILD_MASTHEAD = "Masthead";

	public static final String CHILD_PATHLABEL = "PathLabel";

	public static final String CHILD_SHOWPATH = "ShowPath";

	public static final String CHILD_JUMPLABEL = "JumpLabel";

	public static final String CHILD_JUMP = "Jump";

	public static final String CHILD_JUMPBUTTON = "JumpButton";

	public static final String CHILD_UPBUTTON = "UpButton";

	public static final String CHILD_HOMEBUTTON = "HomeButton";

	public static final String CHILD_DIRLISTLABEL = "DirListLabel";

	public static final String CHILD_DIRLIST = "DirList";

	public static final String CHILD_FILELISTLABEL = "FileListLabel";

	public static final String CHILD_FILELIST = "FileList";

	public static final String CHILD_SELECTEDLABEL = "SelectedLabel";

	public static final String CHILD_SELECTED = "Selected";

	public static final String CHILD_CHOOSE = "Choose";

	public static final String CHILD_CANCEL = "Cancel";

	public static final String CHILD_BUTTON = "Button";

	public static final String CHILD_ALERT = "Alert";

	public static final String CHILD_ALERTMESSAGE = "AlertMessage";

	public static final String CHILD_PARENT = "Parent";

	/**
	 * Page session key for the current directory; when it is absent, both populate methods treat
	 * it as "/" and store that value.
	 */
	private static final String ATTR_PATH = "browse_path";

	/**
	 * Label of the filler option appended as the last entry of both list boxes after the real
	 * names.
	 */
	private static final String SPACER = "_______________________________";

	/**
	 * Submitted value of the filler option; handleButtonRequest treats it as if nothing was picked
	 * in that list.
	 */
	private static final String SPACER_VALUE = "dummy";







	/**
	 * Constructor
	 */
	public BrowseViewBean() {
		super(PAGE_NAME);
		this.setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}

	/*
	 * Registers the child views owned by this view bean.
	 * 
	 * @see com.meltatra.jato.view.ViewBeanBase#registerChildren()
	 */
	@Override
	protected void registerChildren() {
		// Each name registered here must have a branch in createChild, which builds the actual
		// instance of the matching type.
		registerChild(CHILD_MASTHEAD,
				CCSecondaryMasthead.class);
		registerChild(CHILD_PATHLABEL,
				StaticTextField.class);
		registerChild(CHILD_SHOWPATH,
				StaticTextField.class);
		registerChild(CHILD_JUMPLABEL,
				StaticTextField.class);
		registerChild(CHILD_JUMP, TextField.class);
		registerChild(CHILD_JUMPBUTTON,
				CCButton.class);
		registerChild(CHILD_UPBUTTON,
				CCButton.class);
		registerChild(CHILD_HOMEBUTTON,
				CCButton.class);
		registerChild(CHILD_DIRLISTLABEL,
				StaticTextField.class);
		registerChild(CHILD_DIRLIST,
				ListBox.class);
		registerChild(CHILD_FILELISTLABEL,
				StaticTextField.class);
		registerChild(CHILD_FILELIST,
				ListBox.class);
		registerChild(CHILD_SELECTEDLABEL,
				StaticTextField.class);
		registerChild(CHILD_SELECTED, TextField.class);
		registerChild(CHILD_CHOOSE,
				CCButton.class);
		registerChild(CHILD_CANCEL,
				CCButton.class);
		registerChild(CHILD_BUTTON,
				CCButton.class);
		registerChild(CHILD_ALERT,
				HiddenField.class);
		registerChild(CHILD_ALERTMESSAGE,
				HiddenField.class);
		registerChild(CHILD_PARENT,
				HiddenField.class);
	}

	@Override
	protected View createChild(String name) {
		View child = null;
		// The string passed to most constructors below is either a resource key or an initial
		// field value; an unregistered name falls through to the exception at the end.
		if (name.equals(CHILD_MASTHEAD)) {
			CCSecondaryMasthead msthead = new CCSecondaryMasthead(this, name);
			msthead.setTitle("global.browse.remote.title");
			child = msthead;
		} else if (name.equals(CHILD_PATHLABEL)) {
			child = new StaticTextField(this, name,
					"global.browse.path.label");
		} else if (name.equals(CHILD_SHOWPATH)) {
			// Starts at "/" to match the directory the populate methods fall back to when
			// ATTR_PATH is unset.
			child = new StaticTextField(this, name, "/");
		} else if (name.equals(CHILD_JUMPLABEL)) {
			child = new StaticTextField(this, name,
					"global.browse.jump.label");
		} else if (name.equals(CHILD_JUMP)) {
			child = new TextField(this, name, "");
		} else if (name.equals(CHILD_JUMPBUTTON)) {
			child = new CCButton(this, name, "files.button.go");
		} else if (name.equals(CHILD_UPBUTTON)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_HOMEBUTTON)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_DIRLISTLABEL)) {
			child = new StaticTextField(this, name,
					"global.browse.dirlist.label");

		} else if (name.equals(CHILD_DIRLIST)) {
			ListBox dirlist = new ListBox(this, name, null);
			dirlist.setMultiSelect(false);
			// The options are filled as soon as the child is first created, so the list reflects
			// ATTR_PATH at that moment; the handlers rebuild it after changing the path.
			populateDirList(dirlist);
			child = dirlist;
		} else if (name.equals(CHILD_FILELISTLABEL)) {
			child = new StaticTextField(this, name,
					"global.browse.filelist.label");
		} else if (name.equals(CHILD_FILELIST)) {
			ListBox filelist = new ListBox(this, name, null);
			filelist.setMultiSelect(false);
			populateFileList(filelist);
			child = filelist;
		} else if (name.equals(CHILD_SELECTEDLABEL)) {
			child = new StaticTextField(this, name,
					"global.browse.selected.label");
		} else if (name.equals(CHILD_SELECTED)) {
			child = new TextField(this, name, "/");
		} else if (name.equals(CHILD_CHOOSE)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_CANCEL)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_BUTTON)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_ALERT)) {
			child = new HiddenField(this, name, "false");
		} else if (name.equals(CHILD_ALERTMESSAGE)) {
			// The alert text is resolved now and stored as the hidden field's value, so the page
			// gets the message text rather than a resource key.
			CCI18N i18n = new CCI18N(getRequestContext(),
					"com.sun.web.admin.changemgr.files.resources.Resources");
			child = new HiddenField(this, name, i18n
					.getMessage("global.browse.alert.message"));
		} else if (name.equals(CHILD_PARENT)) {
			child = new HiddenField(this, name, "");
		} else {
			throw new IllegalArgumentException("Invalid child name \"" + name
					+ "\"");
		}
		return child;
	}

	/**
	 * Runs while the Choose button is being rendered and rewrites its click handler to copy the
	 * Selected field into the opener's form element.
	 */
	public boolean beginChooseDisplay(ChildDisplayEvent event)
			throws ModelControlException {
		String parentElement = getRequestContext().getRequest().getParameter(
				"elem");
		// Only the first request carries "elem"; it is saved into the hidden Parent field, and
		// later postbacks, which lack the parameter, read it back from there.
		if (parentElement != null) {
			setDisplayFieldValue(CHILD_PARENT, parentElement);
		} else {
			parentElement = (String) getDisplayFieldStringValue(CHILD_PARENT);
		}
		// The qualified name is the element name the Selected text field has in the rendered form,
		// which the script below uses to look it up.
		String selectedField = ((TextField) getChild(CHILD_SELECTED))
				.getQualifiedName();
		// Get the button in the page and redefine its onClick

		CCButtonTag button = (CCButtonTag) ((JspDisplayEvent) event)
				.getSourceTag();
		// The parent element name comes from the request and is placed inside a single-quoted
		// script string within an HTML attribute, so it is passed through escapeJs first.
		button.setOnClick("javascript:window.opener.document.forms[0]."
				+ "elements['" + escapeJs(parentElement) + "']."
				+ "value=window.document.forms[0].elements['"
				+ selectedField + "'].value;window.close();return false;");

		return true;
	}

	/*
	 * Escapes a value for use inside a single-quoted JavaScript string.
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example a'b becomes a\'b and <x> becomes \x3cx\x3e.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\x22").replace("<", "\\x3c")
				.replace(">", "\\x3e").replace("&", "\\x26");
	}

	/*
	 * Called when a request for the Jump Button is invoked.
	 */
	public void handleJumpButtonRequest(RequestInvocationEvent event) {
		String newPath = (String) getDisplayFieldValue(CHILD_JUMP);
		// A relative entry is made absolute, so "tmp" becomes "/tmp".
		if (!newPath.startsWith("/")) {
			newPath = "/" + newPath;
		}
		// Validate the user's input
		File path = new File(newPath);
		// A path that does not exist raises the alert flag and falls back to the root.
		if (!path.exists()) {
			setDisplayFieldValue(CHILD_ALERT, "true");
			newPath = "/";
		} else if (path.list() == null) {
			newPath = "/";
			setDisplayFieldValue(CHILD_ALERT, "true");
		}
		// If path ends with "/" remove it
		if (!newPath.equals("/")) {
			if (newPath.endsWith("/")) {
				newPath = newPath.substring(0, newPath.length() - 1);
			}
		}

		// Store its state, retrieve its state.
		setDisplayFieldValue(CHILD_PARENT, (String) getDisplayFieldStringValue(CHILD_PARENT));
		// The path must be stored before repopulating, because both populate methods read
		// ATTR_PATH rather than taking the path as an argument.
		setPageSessionAttribute(ATTR_PATH, newPath);
		populateDirList((ListBox) getChild(CHILD_DIRLIST));
		populateFileList((ListBox) getChild(CHILD_FILELIST));

		setDisplayFieldValue(CHILD_SHOWPATH, newPath);
		setDisplayFieldValue(CHILD_SELECTED, newPath);

		// Clear the values in the listboxes.
		setDisplayFieldValue(CHILD_DIRLIST, null);
		setDisplayFieldValue(CHILD_FILELIST, null);

		// Redisplays this same page with the updated children.
		forwardTo(getRequestContext());
	}

	/*
	 * Called when a request is invoked for the UpButton.
	 */
	public void handleUpButtonRequest(RequestInvocationEvent event) {
		String currentPath = (String) getPageSessionAttribute(ATTR_PATH);
		if (currentPath == null) {
			currentPath = "/";
		}
		String upPath = null;
		// The parent is found by cutting at the last slash: "/usr/lib" gives position 4 and so
		// "/usr"; "/usr" and "/" both give position 0 and so "/".
		int pos = currentPath.lastIndexOf("/");
		if (pos == 0) {
			upPath = "/";
		} else {
			upPath = currentPath.substring(0, pos);
		}
		setPageSessionAttribute(ATTR_PATH, upPath);
		// A failure while listing is only traced; the stored path still moves up and the lists
		// keep whatever options they held before.
		try {
			populateDirList((ListBox) getChild(CHILD_DIRLIST));
			populateFileList((ListBox) getChild(CHILD_FILELIST));
		} catch (Exception ex) {
			Debug.trace1("Error in going up the directory.", ex);

		}
		// Establish the values in the TextField and Listboxes.
		setDisplayFieldValue(CHILD_SHOWPATH, upPath);
		setDisplayFieldValue(CHILD_SELECTED, upPath);
		// Clear the values in the listboxes.
		setDisplayFieldValue(CHILD_DIRLIST, null);
		setDisplayFieldValue(CHILD_FILELIST, null);
		// Reset the JumpText value.
		setDisplayFieldValue(CHILD_JUMP, "");

		// Store its state, retrieve its state.
		setDisplayFieldValue(CHILD_PARENT, (String) getDisplayFieldStringValue(CHILD_PARENT));
		forwardTo(getRequestContext());

	}

	/*
	 * Called when a request is invoked on the Home Button.
	 */
	public void handleHomeButtonRequest(RequestInvocationEvent event) {
		// Home is the file system root, the same default the populate methods use.
		String homePath = "/";
		setPageSessionAttribute(ATTR_PATH, homePath);
		try {
			populateDirList((ListBox) getChild(CHILD_DIRLIST));
			populateFileList((ListBox) getChild(CHILD_FILELIST));
		} catch (Exception ex) {
			Debug.trace1("Error in going to the home directory.", ex);
		}
		// Establish the values in the TextField and Listboxes.
		setDisplayFieldValue(CHILD_SHOWPATH, homePath);
		setDisplayFieldValue(CHILD_SELECTED, homePath);
		// Clear the values in the listboxes.
		setDisplayFieldValue(CHILD_DIRLIST, null);
		setDisplayFieldValue(CHILD_FILELIST, null);
		// Reset the JumpText value.
		setDisplayFieldValue(CHILD_JUMP, "");

		// Store its state, retrieve its state.
		setDisplayFieldValue(CHILD_PARENT, (String) getDisplayFieldStringValue(CHILD_PARENT));
		forwardTo(getRequestContext());
	}

	/*
	 * Called when a request is invoked on the Button; descends into the
	 * selected directory or selects the chosen file.
	 */
	public void handleButtonRequest(RequestInvocationEvent event) {
		String currentPath = (String) getPageSessionAttribute(ATTR_PATH);
		String dirText = (String) getDisplayFieldValue(CHILD_DIRLIST);
		String fileText = (String) getDisplayFieldValue(CHILD_FILELIST);

		// A file selection wins over a directory selection; only when no file is picked does the
		// button navigate.
		if (fileText == null) {
			String newPath = null;
			// With no directory picked, or the filler entry picked, the path stays the same and
			// the lists are simply rebuilt.
			if (dirText == null || dirText.equals(SPACER_VALUE)) {
				newPath = currentPath;
			} else {
				newPath = ICPathNames.makeFilePath(currentPath, dirText);
			}
			setPageSessionAttribute(ATTR_PATH, newPath);
			try {
				populateDirList((ListBox) getChild(CHILD_DIRLIST));
				populateFileList((ListBox) getChild(CHILD_FILELIST));
			} catch (Exception ex) {
				setDisplayFieldValue(CHILD_ALERT, "true");
				setPageSessionAttribute(ATTR_PATH, currentPath);
				newPath = currentPath;
				populateDirList((ListBox) getChild(CHILD_DIRLIST));
				populateFileList((ListBox) getChild(CHILD_FILELIST));
			}
			// Establish the values in the TextField and Listboxes.
			setDisplayFieldValue(CHILD_SHOWPATH, newPath);
			setDisplayFieldValue(CHILD_SELECTED, newPath);
		} else {
			
			// Picking the filler entry in the file list selects the current directory itself
			// instead of a file.
			if (fileText.equals(SPACER_VALUE)) {
				setDisplayFieldValue(CHILD_SELECTED, currentPath);
			} else {
				setDisplayFieldValue(CHILD_SELECTED, ICPathNames.makeFilePath(
						currentPath, fileText));
			}
			// After a file is chosen, the shown path stays at the directory that contains it.
			setDisplayFieldValue(CHILD_SHOWPATH, currentPath);
		}

		// Clear the values in the listboxes and jump textfield.
		setDisplayFieldValue(CHILD_DIRLIST, null);
		setDisplayFieldValue(CHILD_FILELIST, null);
		setDisplayFieldValue(CHILD_JUMP, "");

		// Store its state, retrieve its state.
		setDisplayFieldValue(CHILD_PARENT, (String) getDisplayFieldStringValue(CHILD_PARENT));
		forwardTo(getRequestContext());
	}

	/*
	 * This method popluates the directories in the DirList.
	 */
	private void populateDirList(ListBox dirlist) {
		// A missing ATTR_PATH is defaulted to "/" and written back, so later handlers find it set.
		String currentPath = (String) getPageSessionAttribute(ATTR_PATH);
		if (currentPath == null) {
			currentPath = "/";
			setPageSessionAttribute(ATTR_PATH, currentPath);
		}

		OptionList list = new OptionList();
		Vector dirNames = new Vector();

		// listFiles returns null when the path cannot be listed; indexing it then throws a
		// NullPointerException, which handleButtonRequest catches to restore the previous path.
		File files[] = new File(currentPath).listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				dirNames.add((files[i]).getName());
			}
		}
		// Names are sorted in String natural order, so for example "Zed" comes before "alpha".
		Collections.sort(dirNames);
		int length = dirNames.size();
		String dirs[] = new String[length];
		for (int j = 0; j < length; j++) {
			dirs[j] = (String) dirNames.get(j);
		}
		// Each option uses the directory name as both label and value, so the submitted value is
		// the bare name, later joined to the current path.
		list.setOptions(dirs, dirs);
		// The filler is added after setOptions, so it is the last option even in an empty
		// directory.
		list.add(SPACER, SPACER_VALUE);
		dirlist.setOptions(list);
	}

	/*
	 * This method populates the appropriate FIles in the FileList.
	 */
	private void populateFileList(ListBox fileList) {
		// Uses the same ATTR_PATH default as populateDirList, so whichever runs first stores "/".
		String currentPath = (String) getPageSessionAttribute(ATTR_PATH);
		if (currentPath == null) {
			currentPath = "/";
			setPageSessionAttribute(ATTR_PATH, currentPath);
		}
		OptionList list = new OptionList();
		Vector fileNames = new Vector();

		File files[] = new File(currentPath).listFiles();
		File file = null;
		for (int i = 0; i < files.length; i++) {
			file = files[i];
			// Only regular files are listed here; entries that are neither files nor directories
			// appear in neither list.
			if (file.isFile()) {
				fileNames.add(file.getName());
			}
		}
		Collections.sort(fileNames);

		int length = fileNames.size();
		String filedata[] = new String[length];
		for (int j = 0; j < length; j++) {
			filedata[j] = (String) fileNames.get(j);
		}
		// Label and value are both the bare file name; handleButtonRequest joins the value to the
		// current path to build the selected path.
		list.setOptions(filedata, filedata);
		list.add(SPACER, SPACER_VALUE);
		fileList.setOptions(list);
	}


}
