/*
 * A popup page for browsing folders through the folder manager and picking a file or folder path,
 * which is then written into a form field of the window that opened it. The current folder lives
 * in the page session under ATTR_PATH; each navigation handler sets that path, refills both list
 * boxes through populateDirList and populateFileList, updates the display fields and redisplays
 * the page with forwardTo. The hidden Parent field holds the name of the opener's form element
 * from one request to the next, and the hidden Alert field is set to "true" when a folder cannot
 * be listed.
 */
package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.folder.ICFolderData;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.view.SMViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.taglib.html.CCButtonTag;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;

import java.util.Collections;
import java.util.Vector;

public class LocalBrowseViewBean extends SMViewBeanBase {

    public static final String PAGE_NAME = "LocalBrowse";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/files/LocalBrowse.jsp";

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
     * Page session key for the current folder path; a missing value is treated as "/". Handlers
     * store paths without a trailing slash, except for the root, which handleUpButtonRequest
     * relies on.
     */
    private static final String ATTR_PATH = "localbrowse_path";
    /**
     * Label of the extra option added as the last entry of both list boxes. Its value SPACER_VALUE
     * is read by handleButtonRequest as "no real choice": in the folder list it keeps the current
     * folder, and in the file list it selects the current folder.
     */
    private static final String SPACER = "_______________________________";
    private static final String SPACER_VALUE = "dummy";

    public LocalBrowseViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	// Children are only registered here; each instance is built on first use by createChild. So
	// the list boxes are filled from whatever ATTR_PATH holds at that moment.
	registerChildren();
     }

    /**
     * Register the ViewBean objects for the various child components used on
     * the corresponding html page. These objects are then acquired via
     * "getChild" method calls in the corresponding view bean class.
     */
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
	registerChild(CHILD_FILELISTLABEL, StaticTextField.class);
	registerChild(CHILD_FILELIST, ListBox.class);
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
     * Instantiates ViewBeans lazily
     */
    protected View createChild(String name) {
	View child = null;
	if (name.equals(CHILD_MASTHEAD)) {
	    child = new CCSecondaryMasthead(this, name);

	    CCSecondaryMasthead masthead = (CCSecondaryMasthead)child;
	    // The title is given as a resource key, not as literal text.
	    masthead.setTitle("global.browse.local.title");
	} else if (name.equals(CHILD_PATHLABEL)) {
	    child = new StaticTextField(this, name, 
                        "global.browse.path.label");
	} else if (name.equals(CHILD_SHOWPATH)) {
	    // Shows "/" until a handler sets the real path.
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
            child = new ListBox(this, name, null);
            ListBox tmp = (ListBox)child;
            tmp.setMultiSelect(false);
 	    // Only an ICAPIException that populateDirList does not handle itself reaches this catch,
 	    // since it handles ICSoftException. The error is traced and the list stays empty, so the
 	    // page still renders.
 	    try {
		populateDirList(tmp);
	    } catch (ICAPIException IE) {
	    	Debug.trace1("Error populating directory list.", IE);
	    }
        } else if (name.equals(CHILD_FILELISTLABEL)) {
            child = new StaticTextField(this, name, 
		"global.browse.filelist.label");
        } else if (name.equals(CHILD_FILELIST)) {
            child = new ListBox(this, name, null);
            ListBox tmp = (ListBox)child;
            tmp.setMultiSelect(false);
	    try {
		populateFileList(tmp);
	    } catch (ICAPIException IE) {
	    	Debug.trace1("Error populating file list.", IE);
	    }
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
            // Starts as "false". The jump handler and populateDirList set it to "true" when a
            // folder cannot be listed.
            child = new HiddenField(this, name, "false");
        } else if (name.equals(CHILD_ALERTMESSAGE)) {
            // The message is resolved from the bundle when the field is created, so the hidden
            // field carries the text itself rather than a key.
            CCI18N i18n = new CCI18N(getRequestContext(), 
				"com.sun.web.admin.changemgr.files.resources.Resources");
            child = new HiddenField(this, name, 
			i18n.getMessage("global.browse.alert.message"));
        } else if (name.equals(CHILD_PARENT)) {
            // Name of the opener's form element that receives the chosen path. beginChooseDisplay
            // fills it from the "elem" request parameter.
            child = new HiddenField(this, name, "");
        } else {
            // Any name not registered above is rejected here.
            throw new IllegalArgumentException(
                  "Invalid child name \"" + name + "\"");
        }
        return (child);
    }

   /**
    * Handles the handleUpButtonRequest; called from the UpPage
    * button on the page.
    * @param ie RequestInvocationEvent param.
    */
   public void handleUpButtonRequest(RequestInvocationEvent ie) {
	// A session with no stored path is treated as being at the root.
	String path = (String) getPageSessionAttribute(ATTR_PATH);
        if (path == null) {
            path = "/";
        }
        
        // Cuts at the last slash. For example "/a/b" gives index 2 and becomes "/a"; "/a" gives
        // index 0 and becomes "/"; "/" also gives 0 and stays "/".
        int i = path.lastIndexOf("/");
        if (i == 0) {
            path = "/";
        } else {
            path = path.substring(0, i);
        }
        setPageSessionAttribute(ATTR_PATH, path);

        // Listing errors are only traced. The display fields below still show the computed path,
        // even if a failed listing has reset ATTR_PATH to "/".
        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
            populateFileList((ListBox)getChild(CHILD_FILELIST));
        } catch (Exception e) {
	    Debug.trace1("Error in going up the directory.", e);
        }
        
        setDisplayFieldValue(CHILD_SHOWPATH, path);
        setDisplayFieldValue(CHILD_SELECTED, path);
        // Clears both list selections, so handleButtonRequest, which reads them, sees null unless
        // the user picks again.
        setDisplayFieldValue(CHILD_DIRLIST, null);
        setDisplayFieldValue(CHILD_FILELIST, null);
        setDisplayFieldValue(CHILD_JUMP, "");
        // Writes the submitted Parent value back so the opener's element name survives the
        // redisplay.
        setDisplayFieldValue(CHILD_PARENT, 
	  (String)getDisplayFieldStringValue(CHILD_PARENT));  
	// Redisplays this same page with the updated fields.
	forwardTo(getRequestContext());
   }

   /**
    * Handles the handleHomeButtonRequest; called from the Home
    * button on the page.
    * @param ie RequestInvocationEvent param.
    */
   public void handleHomeButtonRequest(RequestInvocationEvent ie) {
	// The root folder is this page's home.
	String path = "/";
        
        setPageSessionAttribute(ATTR_PATH, path);

        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
            populateFileList((ListBox)getChild(CHILD_FILELIST));
        } catch (Exception e) {
	    Debug.trace1("Error in going to the home directory.", e);
        }
        
        setDisplayFieldValue(CHILD_SHOWPATH, path);
        setDisplayFieldValue(CHILD_SELECTED, path);
        setDisplayFieldValue(CHILD_DIRLIST, null);
        setDisplayFieldValue(CHILD_FILELIST, null);
        setDisplayFieldValue(CHILD_JUMP, "");
        setDisplayFieldValue(CHILD_PARENT, 
		(String)getDisplayFieldStringValue(CHILD_PARENT));  
	forwardTo(getRequestContext());
   }

   /**
    * Called from the beginDisplay of the child, CHILD_CHOOSE.
    * @param event ChildDisplayEvent param.
    * @return boolean value.
    */
   public boolean beginChooseDisplay(ChildDisplayEvent event) 
        throws ModelControlException {
	
	// When the popup is first opened, "elem" names the opener's element. On later submits of this
	// page it is absent, so the hidden Parent field supplies the name.
	String parent =
    	getRequestContext().getRequest().getParameter("elem");

	if ( parent != null )
        {
            setDisplayFieldValue(CHILD_PARENT, parent);
        }
        else
        {
            parent = (String) getDisplayFieldStringValue(CHILD_PARENT);
        }
        
        // The qualified name is the form element name of the Selected text field on the rendered
        // page, which the script below reads.
        TextField selected = 
		(TextField) getChild(CHILD_SELECTED);
        String selectedSelector = 
		selected.getQualifiedName(); 
        
        CCButtonTag choose = (CCButtonTag)
		((JspDisplayEvent)event).getSourceTag();
        // Builds a click handler that copies the Selected field's value into the opener's element
        // named by parent, then closes the popup. Parent comes from the request, so it is escaped.
        // For example, a'b becomes a\x27b inside the quoted string.
        choose.setOnClick(new StringBuffer().append(
		"javascript:window.opener.document.forms[0].elements['")
            .append(escapeScriptString(parent))
            .append("'].value=window.document.forms[0].elements['")
            .append(selectedSelector)
            .append("'].value;window.close();return false;").toString());
        
        // Returning true lets the button render with the handler attached.
        return true;
    }

   /**
    * Escapes a value for use inside a single-quoted JavaScript string
    * placed in an HTML attribute.
    */
   private static String escapeScriptString(String value) {
	// A null value is returned unchanged.
	if (value == null) {
	    return null;
	}
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    // Each of these characters has a code below 0x80 and at least 0x10, so toHexString yields
	    // exactly two digits and forms a valid \xNN escape. For example, < becomes \x3c and a
	    // backslash becomes \x5c.
	    if (c == '\\' || c == '\'' || c == '"'
		    || c == '<' || c == '>' || c == '&') {
		buf.append("\\x").append(Integer.toHexString(c));
	    } else {
		buf.append(c);
	    }
	}
	return buf.toString();
   }

   /**
    * Handles the "GO" button click request.
    * @param ie RequestInvocationEvent param.
    */
   public void handleJumpButtonRequest(RequestInvocationEvent ie) 
	throws ICAPIException {
	String newDir = (String) getDisplayFieldValue(CHILD_JUMP);
	// A relative entry is anchored at the root, so "etc" becomes "/etc".
	if (!newDir.startsWith("/")) {
	    newDir = new StringBuffer().append("/").append(newDir)
		.toString();
	}

	// Only checks that the directory can be listed.
	try {
	    // The listing is used only as a probe. An ICSoftException means the folder is not usable,
	    // so the page falls back to the root and raises the alert. Other ICAPIExceptions leave the
	    // handler.
	    getFolderManager().getChildren(newDir);
	} catch (ICSoftException IE) {
	    newDir = "/";
	    setDisplayFieldValue(CHILD_ALERT, "true");
	}
	
	// Drops one trailing slash so that going up works later. For example "/a/b/" becomes "/a/b",
	// while "/" is left alone.
	if (!newDir.equals("/") && newDir.endsWith("/")) {
	     newDir = newDir.substring(0, newDir.length() - 1);
	}

	setDisplayFieldValue(CHILD_PARENT, 
	   (String)getDisplayFieldStringValue(CHILD_PARENT));
	
	// The path must be stored before the populate calls, because both read it from the session.
	setPageSessionAttribute(ATTR_PATH, newDir);
	populateDirList((ListBox)getChild(CHILD_DIRLIST));
	populateFileList((ListBox)getChild(CHILD_FILELIST));
	setDisplayFieldValue(CHILD_SHOWPATH, newDir);
	setDisplayFieldValue(CHILD_SELECTED, newDir);
	setDisplayFieldValue(CHILD_DIRLIST, null);
	setDisplayFieldValue(CHILD_FILELIST, null);
	forwardTo(getRequestContext());
    }

   /**
    * Handles the button click request.
    * @param ie RequestInvocationEvent param.
    */
   public void handleButtonRequest(RequestInvocationEvent ie) 
	throws ICAPIException {
	String currentDir = 
		(String) getPageSessionAttribute(ATTR_PATH);

	// These values are the option values of the current selections, which are folder or file
	// names, or SPACER_VALUE.
	String newDir = 
		(String) getDisplayFieldValue(CHILD_DIRLIST);

	String newFile = 
		(String) getDisplayFieldValue(CHILD_FILELIST);
	
	// With no file chosen, the request is treated as folder navigation, into the chosen subfolder
	// or staying in the current one.
	if (newFile == null) {
	    if (newDir == null || newDir.equals(SPACER_VALUE)) {
	        newDir = currentDir;
	    } else {
	    	// Builds the child path from the current folder and the chosen folder name.
	    	newDir = ICPathNames.makeFilePath(currentDir, newDir);
	    }
	    
	    setPageSessionAttribute(ATTR_PATH, newDir);
	    
	    try {
	    	// These calls rethrow only ICAPIExceptions other than ICSoftException, because each
	    	// populate method handles ICSoftException itself.
	    	populateDirList((ListBox)getChild(CHILD_DIRLIST));
	    	populateFileList((ListBox)getChild(CHILD_FILELIST));
	    } catch (Exception e) {
	    	// On failure the previous folder is restored and listed again. This second attempt is
	    	// not guarded, so a repeated error propagates out of the handler.
	    	setPageSessionAttribute(ATTR_PATH, currentDir);
	    	newDir = currentDir;	
		populateDirList((ListBox)getChild(CHILD_DIRLIST));
		populateFileList((ListBox)getChild(CHILD_FILELIST));
            } 

	    setDisplayFieldValue(CHILD_SHOWPATH, newDir);
	    setDisplayFieldValue(CHILD_SELECTED, newDir);
        } else {
	    // With a file chosen, ATTR_PATH is unchanged and the lists are not refilled here; they are
	    // filled when created for display, from the same folder.
	    if (newFile.equals(SPACER_VALUE)) {
	    	setDisplayFieldValue(CHILD_SELECTED, currentDir);
	    } else {
		// Selected gets the full path of the chosen file inside the current folder.
		setDisplayFieldValue(CHILD_SELECTED, 
		  ICPathNames.makeFilePath(currentDir, newFile));
	    } 

	    setDisplayFieldValue(CHILD_SHOWPATH, currentDir);
	}

	setDisplayFieldValue(CHILD_DIRLIST, null);
	setDisplayFieldValue(CHILD_FILELIST, null);
	setDisplayFieldValue(CHILD_JUMP, "");
	setDisplayFieldValue(CHILD_PARENT, 
	  (String)getDisplayFieldStringValue(CHILD_PARENT));  
	forwardTo(getRequestContext());        
    }

    /**
    * Fills the list box with the sorted subfolders of the current path.
    */
    private void populateDirList(ListBox dir) throws ICAPIException {
	// A missing path is both defaulted and stored, so that populateFileList and the handlers see
	// "/" afterwards.
	String dirPath = (String) getPageSessionAttribute(ATTR_PATH);
	if (dirPath == null) {
	    dirPath = "/";
	    setPageSessionAttribute(ATTR_PATH, dirPath);
	}
	
	OptionList options = new OptionList();
        Vector dirs = new Vector();
        ICObjectInfo [] dirList = null;
        try {
            dirList = getFolderManager().getChildren(dirPath);
	
            if (dirList != null) {
	        for (int i = 0; i < dirList.length; i++) {
		    // Only folder entries go into this list; all other entries go to populateFileList.
		    if (dirList[i] instanceof ICFolderData) {
		        dirs.add(dirList[i].getName());
	 	    } 
		}
            }
	
	    // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
	    Collections.sort(dirs);

            int dirLength = dirs.size();
            String [] sortedDirs = null;
            sortedDirs = new String [dirLength];
            for (int i = 0; i < dirLength; i++) {
  	        sortedDirs[i] = (String) dirs.get(i);
            }
	
            // Each option uses the folder name as both its label and its value, which
            // handleButtonRequest then joins onto the current path.
            options.setOptions(sortedDirs, sortedDirs);
            // The spacer is added after sorting, so it is always the last option.
            options.add(SPACER, SPACER_VALUE);
	    dir.setOptions(options);
        } catch (ICSoftException IE) {
	    // On a soft failure the alert is raised, the path is reset to the root and the listing is
	    // retried once. The retry is skipped when the failing path already was the root, which
	    // ends the recursion and leaves the list unset.
	    setDisplayFieldValue(CHILD_ALERT, "true");
	    setPageSessionAttribute(ATTR_PATH, "/");
	    if (!dirPath.equals("/")) {
	        populateDirList(dir);
	    }
	}
    }

    /**
    * Fills the list box with the sorted non-folder entries of the
    * current path.
    */
    private void populateFileList(ListBox dir) throws ICAPIException {
	// Handlers call populateDirList first. If that call reset the path after a failure, this call
	// reads "/" and lists the root, so both lists stay consistent.
	String dirPath = (String) getPageSessionAttribute(ATTR_PATH);
	if (dirPath == null) {
	    dirPath = "/";
	    setPageSessionAttribute(ATTR_PATH, dirPath);
	}

	OptionList options = new OptionList();
	Vector dirs = new Vector();
	ICObjectInfo [] dirList = null;
	try {
	    dirList = getFolderManager().getChildren(dirPath);
	    if (dirList != null) {
		for (int i = 0; i < dirList.length; i++) {
		    // Everything that is not a folder counts as a file here.
		    if (!(dirList[i] instanceof ICFolderData)) {
			dirs.add(dirList[i].getName());
		    } 
		}
	    }

	    Collections.sort(dirs);
	    int dirLength = dirs.size();
	    String [] sortedDirs = null;
	    sortedDirs = new String [dirLength];
	    for (int i = 0; i < dirLength; i++) {
		sortedDirs[i] = (String) dirs.get(i);
	    }

	    options.setOptions(sortedDirs, sortedDirs);
	    options.add(SPACER, SPACER_VALUE);
	    dir.setOptions(options);
	} catch (ICSoftException IE) {
 	    // Like populateDirList, this resets to the root and retries once, but it does not raise
 	    // the alert.
 	    setPageSessionAttribute(ATTR_PATH, "/");
	    if (!dirPath.equals("/")) {
	        populateFileList(dir);
	    }
        }
    }
}
