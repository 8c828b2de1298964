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

public class BrowseFolderViewBean extends ViewBeanBase {

    public static final String PAGE_NAME = "BrowseFolder";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/BrowseFolder.jsp";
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
    public static final String CHILD_SELECTEDLABEL = "SelectedLabel";
    public static final String CHILD_SELECTED = "Selected";
    public static final String CHILD_CHOOSE = "Choose";
    public static final String CHILD_CANCEL = "Cancel";
    public static final String CHILD_BUTTON = "Button";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_ALERTMESSAGE = "AlertMessage";
    public static final String CHILD_PARENT = "Parent";

    /**
     * Page-session key holding the directory currently shown. Every handler reads or updates it
     * before forwarding.
     */
    private static final String ATTR_PATH = "browsefolder_path";
    private static final String SPACER =
        "_________________________________________________________________";
    private static final String SPACER_VALUE = "dummy";

    public BrowseFolderViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PATHLABEL, StaticTextField.class);
        registerChild(CHILD_SHOWPATH, StaticTextField.class);
        registerChild(CHILD_JUMPLABEL, StaticTextField.class);
        registerChild(CHILD_JUMP, TextField.class);
        registerChild(CHILD_JUMPBUTTON, CCButton.class);
	registerChild(CHILD_UPBUTTON, CCButton.class);
	registerChild(CHILD_HOMEBUTTON, CCButton.class);
        registerChild(CHILD_DIRLISTLABEL, StaticTextField.class);
        registerChild(CHILD_DIRLIST, ListBox.class);
        registerChild(CHILD_SELECTEDLABEL, StaticTextField.class);
        registerChild(CHILD_SELECTED, TextField.class);
        registerChild(CHILD_CHOOSE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
        registerChild(CHILD_BUTTON, CCButton.class);
        registerChild(CHILD_ALERT, HiddenField.class);
        registerChild(CHILD_ALERTMESSAGE, HiddenField.class);
        registerChild(CHILD_PARENT, HiddenField.class);
    }
    
    /**
     * Creates each registered child on demand. Names not listed in registerChildren are rejected
     * with IllegalArgumentException.
     */
    protected View createChild(String name) {
        View child = null;
	if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            ((CCSecondaryMasthead)child).setTitle(
                "global.browse.remote.folder.title");
	} else if (name.equals(CHILD_PATHLABEL)) {
            child = new StaticTextField(this, name,
                "global.browse.path.label");
	} else if (name.equals(CHILD_SHOWPATH)) {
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
            // Single selection only, because handleButtonRequest reads one folder name from this
            // list.
            ListBox list = new ListBox(this, name, null);
            list.setMultiSelect(false);
            populateDirList(list);
            child = list;
        } else if (name.equals(CHILD_SELECTEDLABEL)) {
            child = new StaticTextField(this, name,
                "global.browse.folder.selected.label");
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
            // The alert text is resolved now, for the current request's locale, and is carried in
            // a hidden field for the page script. The Alert field starts as "false" and is set to
            // "true" by the handlers.
            CCI18N i18n = new CCI18N(getRequestContext(),
                "com.sun.web.admin.changemgr.files.resources.Resources");
            child = new HiddenField(this, name,
                i18n.getMessage("global.browse.alert.message"));
        } else if (name.equals(CHILD_PARENT)) {
            child = new HiddenField(this, name, "");
        } else {
            throw new IllegalArgumentException("Invalid child name \"" + name +
                "\"");
        }
        return child;
    }

    /**
     * Builds the Choose button's client-side handler, which copies the selected path into the
     * opener window's form element named by "elem" and then closes this popup. The "elem" request
     * parameter is present only on the first display, so it is stored in the hidden Parent field
     * and read back from there on later round trips.
     */
    public boolean beginChooseDisplay(ChildDisplayEvent event)
        throws ModelControlException
    {
        String elem = getRequestContext().getRequest().getParameter("elem");
        if (elem != null) {
            setDisplayFieldValue(CHILD_PARENT, elem);
        } else {
            elem = getDisplayFieldStringValue(CHILD_PARENT);
        }
        String qualifiedName = ((TextField)getChild(
            CHILD_SELECTED)).getQualifiedName();
        JspDisplayEvent displayEvent = (JspDisplayEvent)event;
        CCButtonTag tag = (CCButtonTag)displayEvent.getSourceTag();
        // elem is escaped because it is placed inside a single-quoted script string. A null elem
        // is passed through as null and is concatenated as the text "null".
        tag.setOnClick("javascript:window.opener.document.forms[0]" +
            ".elements['" + escapeScriptString(elem) +
            "'].value=window.document.forms[0]" +
            ".elements['" + qualifiedName + "'].value;window.close();" +
            "return false;");
        return true;
    }

    // Escapes a value for use inside a single-quoted JavaScript string.
    private static String escapeScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
                (c >= '0' && c <= '9') || c == '_' || c == '.' ||
                c == '-' || c == ':' || c == ' ') {
                buf.append(c);
            } else {
                String hex = Integer.toHexString(c);
                buf.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    buf.append('0');
                }
                buf.append(hex);
            }
        }
        return buf.toString();
    }

    /**
     * Jumps to a typed path. A relative entry is made absolute, and a missing or unlistable path
     * falls back to "/" with the alert set.
     */
    public void handleJumpButtonRequest(RequestInvocationEvent event) {
        String path = (String)getDisplayFieldValue(CHILD_JUMP);

        // Make sure the path starts with a forward slash.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        // Attempt to access the directory represented by the path.
        File dir = new File(path);
        if (!dir.exists()) {
            // Directory does not exist.  Default the path to a forward slash
            // and enable the alert.
            setDisplayFieldValue(CHILD_ALERT, "true");
            path = "/";
        } else {
            // Directory exists; try to access its contents.  If this is not
            // possible, then default the path to a forward slash and enable
            // the alert.
            String[] list = dir.list();
            // dir.list() returns null when the path exists but is not a readable directory, such
            // as a plain file. That case is treated the same as a missing path.
            if (list == null) {
                setDisplayFieldValue(CHILD_ALERT, "true");
                path = "/";
            }
        }
        
        // Remove the trailing forward slash, if any.
        if (!path.equals("/") && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        // Save the "Parent" display field so that the change is persisted.
        setDisplayFieldValue(CHILD_PARENT,
            getDisplayFieldStringValue(CHILD_PARENT));

        // Set the path session attribute, as well as the path and selected
        // child display fields.
        setPageSessionAttribute(ATTR_PATH, path);
        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
        } catch (Exception e) {
            Debug.trace1("Error in jumping to the directory.", e);
        }
	setDisplayFieldValue(CHILD_SHOWPATH, path);
    	setDisplayFieldValue(CHILD_SELECTED, path);

        // Set the directory list to null so that it is regenerated.
        setDisplayFieldValue(CHILD_DIRLIST, null);
	forwardTo(getRequestContext());
    }
 
    public void handleUpButtonRequest(RequestInvocationEvent event) {
        String path = (String)getPageSessionAttribute(ATTR_PATH);
	if (path == null) {
            path = "/";
        }

        String parentpath = null;
	// Takes the parent of an absolute path, for example "/usr/local" gives "/usr" and "/usr" gives
	// "/". At "/", index is 0, so the path stays "/".
	int index = path.lastIndexOf("/");
        if (index == 0) {
            parentpath = "/";
        } else {
            parentpath = path.substring(0, index);
        }

        setPageSessionAttribute(ATTR_PATH, parentpath);

        // Listing failures here are only traced. The path has already been changed in the page
        // session.
        try {
	    populateDirList((ListBox)getChild(CHILD_DIRLIST));
        } catch (Exception e) {
            Debug.trace1("Error in going up the directory.", e);
        }

	setDisplayFieldValue(CHILD_SHOWPATH, parentpath);
        setDisplayFieldValue(CHILD_SELECTED, parentpath);
        setDisplayFieldValue(CHILD_DIRLIST, null);
	setDisplayFieldValue(CHILD_JUMP, "");
        setDisplayFieldValue(CHILD_PARENT,
            getDisplayFieldStringValue(CHILD_PARENT));
	forwardTo(getRequestContext());
    }

    /**
     * Home here is always the filesystem root "/".
     */
    public void handleHomeButtonRequest(RequestInvocationEvent event) {
        String path = "/";
        setPageSessionAttribute(ATTR_PATH, path);

        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
        } catch (Exception e) {
            Debug.trace1("Error in going to the home directory.", e);
        }

        setDisplayFieldValue(CHILD_SHOWPATH, path);
        setDisplayFieldValue(CHILD_SELECTED, path);
        setDisplayFieldValue(CHILD_DIRLIST, null);
	setDisplayFieldValue(CHILD_JUMP, "");
        setDisplayFieldValue(CHILD_PARENT,
            getDisplayFieldStringValue(CHILD_PARENT));
	forwardTo(getRequestContext());
    }

    /**
     * Handles the directory list's own button. The chosen name is resolved against the current
     * page-session path.
     */
    public void handleButtonRequest(RequestInvocationEvent event) {
        // Get the current path which is stored as session attribute.
	String currpath = (String)getPageSessionAttribute(ATTR_PATH);
        // Get the user selected child directory from the dir list.
	String dirchose = (String)getDisplayFieldValue(CHILD_DIRLIST);

        String newpath = null;
        // Check if user selection is the spacer separating level 0 sub
        // directories and the rest of the content.
        if (dirchose == null || dirchose.equals(SPACER_VALUE)) {
	    newpath = currpath;
        } else {
	    // if selected directory is not the spacer then create the new path
            // with the parent and this directory.
            newpath = ICPathNames.makeFilePath(currpath, dirchose);
        }
        // Save this new path in the session attribute.
	setPageSessionAttribute(ATTR_PATH, newpath);

        // Any exception while listing the new path restores the previous path, raises the alert
        // and lists the previous directory again. The second populateDirList call is not guarded.
        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
	} catch (Exception e) {
	    setDisplayFieldValue(CHILD_ALERT, "true");
	    setPageSessionAttribute(ATTR_PATH, currpath);
            newpath = currpath;
	    populateDirList((ListBox)getChild(CHILD_DIRLIST));
        }
        
	setDisplayFieldValue(CHILD_SHOWPATH, newpath);
        setDisplayFieldValue(CHILD_SELECTED, newpath);
        setDisplayFieldValue(CHILD_DIRLIST, null);
	setDisplayFieldValue(CHILD_JUMP, "");
        setDisplayFieldValue(CHILD_PARENT,
            getDisplayFieldStringValue(CHILD_PARENT));
	forwardTo(getRequestContext());
    }
    
    /**
     * Fills the list with the immediate subdirectories of the page-session path, sorted by name,
     * followed by the spacer row. The path defaults to "/" when none has been stored yet. Plain
     * files are left out.
     */
    private void populateDirList(ListBox list) {
        // Get the current path from the session attribute.
	String path = (String)getPageSessionAttribute(ATTR_PATH);
	if (path == null) {
	    path = "/";
            setPageSessionAttribute(ATTR_PATH, path);
        }
        
        // Create the options list.
        OptionList options = new OptionList();

        // Read all the files in this directory.
        Vector dirs = new Vector();
        File currdir = new File(path);
        File[] files = currdir.listFiles();
        // listFiles() returns null for a path that cannot be listed, so this loop throws in that
        // case. The button handlers rely on that exception.
        for (int i = 0; i < files.length; i++) {
            // If it is a directory add it to the list of folders.
            if (files[i].isDirectory()) {
                dirs.add(files[i].getName());
            }
        }
        // Sort this list so that it displays nicely.
        Collections.sort(dirs);

        String[] vect = new String[dirs.size()];
        // Copy the sorted folder names into an array.
        for(int i = 0; i < vect.length; i++) {
            vect[i] = (String)dirs.get(i);
        }
        // Set the option list to the options created based on the folder
        // names & labels.
        options.setOptions(vect, vect);
        // Now, add the spacer in the list; this is to create a visual
        // hint that only the level 0 sub directories are listed above this
        // point.
        options.add(SPACER, SPACER_VALUE);
        
        // Set the option list in the list box!
        list.setOptions(options);
    }
}
