/*
 * Drives a popup page that lets the user browse folders held by the folder manager and send one
 * chosen path back to a field in the window that opened it. The current folder lives in the
 * page-session attribute ATTR_PATH. Each navigation handler (up, home, jump, list pick) works out
 * a new path and stores it, then calls populateDirList, which reads that attribute back and fills
 * the list box with sorted child folder names. The handler then updates the shown and selected
 * path, clears the list selection and forwards to the same page. beginChooseDisplay wires the
 * Choose button to copy the selected path into the opener.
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

/**
 * View bean class for LocalBrowseFolder.
 */

public class LocalBrowseFolderViewBean extends SMViewBeanBase  {

    /**
     * The page name also builds the JSP path, giving "/jsp/files/LocalBrowseFolder.jsp".
     */
    public static final String PAGE_NAME = "LocalBrowseFolder";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/files/" + PAGE_NAME + ".jsp";

    // child views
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
    //Attribute
    private static final String ATTR_PATH = "localbrowsefolder_path";    
    /**
     * Filler option always appended last to the folder list; its value SPACER_VALUE is what
     * handleButtonRequest treats as "no folder picked", so choosing it keeps the current path.
     */
    private static final String SPACER = "_________________________________________________________________";
    private static final String SPACER_VALUE = "dummy";
  
    /**
     * Constructor.
     */
    public LocalBrowseFolderViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Runs after super(PAGE_NAME) so every child name below is known before createChild is
        // asked for any of them.
        registerChildren();
    }

    /**
     * Registers child views.
     */
    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, 
            CCSecondaryMasthead.class);
        registerChild(CHILD_PATHLABEL, 
            StaticTextField.class);
        registerChild(CHILD_SHOWPATH, 
            StaticTextField.class);
        registerChild(CHILD_JUMPLABEL, 
            StaticTextField.class);
        registerChild(CHILD_JUMP, 
            TextField.class);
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
        registerChild(CHILD_SELECTEDLABEL, 
            StaticTextField.class);
        registerChild(CHILD_SELECTED, 
            TextField.class);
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

    /**
     * Create child view.
     *
     * @param name the name of child to create.
     */
    protected View createChild(String name) {
        // Each name registered in registerChildren has a branch here; any other name throws
        // IllegalArgumentException.
        if (name.equals(CHILD_MASTHEAD)) {
            CCSecondaryMasthead child = 
                new CCSecondaryMasthead(this, name);
            child.setTitle("global.browse.local.folder.title");
            return child;
        } else if (name.equals(CHILD_PATHLABEL)) {
            return new StaticTextField(this, name, 
                "global.browse.path.label");
        } else if (name.equals(CHILD_SHOWPATH)) {
            return new StaticTextField(this, name, "/");
        } else if (name.equals(CHILD_JUMPLABEL)) {
            return new StaticTextField(this, name, 
                "global.browse.jump.label");
        } else if (name.equals(CHILD_JUMP)) {
            return new TextField(this, name, "");   
        } else if (name.equals(CHILD_JUMPBUTTON)) {
            return new CCButton(this, name, "files.button.go");
        } else if (name.equals(CHILD_UPBUTTON)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_HOMEBUTTON)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_DIRLISTLABEL)) {
            return new StaticTextField(this, name, 
                "global.browse.dirlist.label");
        } else if (name.equals(CHILD_DIRLIST)) {
            // The list is filled as soon as it is created, from whatever ATTR_PATH holds (root if
            // unset); a failed listing is only traced, leaving the list as built so far.
            ListBox l = new ListBox(this, name, null);
            l.setMultiSelect(false);
            try {
                populateDirList(l);
            } catch(ICAPIException ixe) {
                Debug.trace1("Error populating directory list.",ixe);
            }
            return l;
        } else if (name.equals(CHILD_SELECTEDLABEL)) {
            return new StaticTextField(this, name, 
                "global.browse.folder.selected.label");
        } else if (name.equals(CHILD_SELECTED)) {
            return new TextField(this, name, "/");
        } else if (name.equals(CHILD_CHOOSE)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_BUTTON)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_ALERT)) {
	    // Alert starts as "false"; populateDirList and handleJumpButtonRequest switch it to "true"
	    // when a path cannot be listed.
	    return new HiddenField(this,name,"false"); 
        } else if (name.equals(CHILD_ALERTMESSAGE)) {
            // The alert text is resolved from the files resource bundle for the request's locale,
            // then carried in a hidden field.
            CCI18N i18n = new CCI18N(getRequestContext(),
                "com.sun.web.admin.changemgr.files.resources.Resources");
	    return new HiddenField(this,name,
	        i18n.getMessage("global.browse.alert.message")); 
        } else if (name.equals(CHILD_PARENT)) {
	    return new HiddenField(this,name,"");
        } else {
            throw new IllegalArgumentException(
                "Invalid child name \"" + name + "\"");
        }
    }

    /**
     * Display the parent folder of the current path.
     */
    public void handleUpButtonRequest(RequestInvocationEvent event) {
        String currentPath = (String)
            getPageSessionAttribute(ATTR_PATH);
        String newPath = null;
        if (currentPath == null) {
            currentPath = "/";
        }
        // Cuts at the last slash: "/a/b" gives index 2 and "/a", while "/a" or "/" gives index 0,
        // which maps to the root.
        int index = currentPath.lastIndexOf("/");
        if (index == 0) {
            newPath = "/";
        } else {
            newPath = currentPath.substring(0, index);
        }            
        setPageSessionAttribute(ATTR_PATH, newPath);  
        try {
           // Listing errors are only traced, so the page still shows the new path even if the list
           // could not be refreshed.
           populateDirList((ListBox)getChild(CHILD_DIRLIST));
        } catch (Exception ixe) {
           Debug.trace1("Error in going up the directory.",ixe);      
        }
        setDisplayFieldValue(CHILD_SHOWPATH, newPath);
        setDisplayFieldValue(CHILD_SELECTED, newPath);
        // Clearing the list selection stops the previous pick from being posted again on the next
        // request.
        setDisplayFieldValue(CHILD_DIRLIST, null);
        setDisplayFieldValue(CHILD_JUMP, "");  
	// Writes the Parent hidden field back with its current value before forwarding, so the target
	// field name stays on the redisplayed page.
	setDisplayFieldValue(CHILD_PARENT, 
            ((String)getDisplayFieldStringValue(CHILD_PARENT)));	
        forwardTo(getRequestContext());
    }

    /**
     * Display the root directory.
     */
    public void handleHomeButtonRequest(RequestInvocationEvent event) {
        String homePath = "/";
        setPageSessionAttribute(ATTR_PATH, homePath);
        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
        } catch (Exception ixe) {
            Debug.trace1("Error in going to the home directory.",ixe);
        }
        setDisplayFieldValue(CHILD_SHOWPATH, homePath);
        setDisplayFieldValue(CHILD_SELECTED, homePath);
        setDisplayFieldValue(CHILD_DIRLIST, null);
        setDisplayFieldValue(CHILD_JUMP, "");
        setDisplayFieldValue(CHILD_PARENT,
            ((String)getDisplayFieldStringValue(CHILD_PARENT))); 
        forwardTo(getRequestContext());
    }

    
    /**
     * Insert the JavaScript for the <code>onclick</code> handler for
     * the Choose button.
     */
    public boolean beginChooseDisplay(ChildDisplayEvent event)
        throws ModelControlException
    {
        // The "elem" request parameter names the opener's form field to fill. When present it is
        // stored in Parent; later posts of this page fall back to that stored name.
        String targetField = getRequestContext().getRequest().
            getParameter("elem");
        if(targetField != null) {
           setDisplayFieldValue(CHILD_PARENT, targetField);      
        } else {
           targetField = (String)getDisplayFieldStringValue(CHILD_PARENT);
        }
        
        TextField selectedPath = (TextField)getChild(CHILD_SELECTED);
        // The qualified name is the Selected field's rendered form name, which the script needs to
        // read its value in this window.
        String selectedPathName = selectedPath.getQualifiedName();
        // Works only when the button is rendered from a JSP tag, since the event is cast to
        // JspDisplayEvent to reach the tag.
        CCButtonTag child = (CCButtonTag)
            ((JspDisplayEvent)event).getSourceTag();
        // The script copies the Selected field's value into the opener's first form element named
        // targetField, closes the popup, and returns false so the button does not also submit.
        child.setOnClick("javascript:window.opener.document.forms[0]." +
                         "elements['" + escapeJsString(targetField) + "'].value=" + 
                         "window.document.forms[0]." + "elements['" + 
                         selectedPathName + "'].value;window.close();return false;");        
        // Returning true lets the Choose button render.
        return true;
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string
     * embedded in an HTML attribute.
     */
    private static String escapeJsString(String s) {
        // Null passes through unchanged.
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            // Quotes, angle brackets and ampersand become \xNN escapes, so they appear neither as
            // string delimiters nor as HTML attribute characters; "O'Neil" becomes "O\x27Neil".
            case '\'': sb.append("\\x27"); break;
            case '"': sb.append("\\x22"); break;
            case '<': sb.append("\\x3c"); break;
            case '>': sb.append("\\x3e"); break;
            case '&': sb.append("\\x26"); break;
            // Carriage return and newline become \r and \n, keeping the script on one line.
            case '\r': sb.append("\\r"); break;
            case '\n': sb.append("\\n"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Jump to the path entered in the Jump field.
     */
    public void handleJumpButtonRequest(RequestInvocationEvent event)
        throws ICAPIException {
        // The typed path is normalised before use: "a/b/" becomes "/a/b/" here and "/a/b" after
        // the trailing-slash trim.
        String currentPath = (String)getDisplayFieldValue(CHILD_JUMP);
        //Path validation    
        if(!currentPath.startsWith("/")) {
           currentPath = "/" + currentPath;
        }    
	try {
           // The path is only probed here to confirm it can be listed; the list itself is rebuilt
           // once the path is stored.
           getFolderManager().getChildren(currentPath);
	} catch (ICSoftException ixe) {
           // A path whose children cannot be read is replaced by the root and the alert flag is
           // raised.
           currentPath = "/";
	   setDisplayFieldValue(CHILD_ALERT, "true"); 
	}
        // Only a non-root trailing slash is trimmed, so "/" stays as is.
        if((!currentPath.equals("/")) && (currentPath.endsWith("/"))) {
           currentPath = currentPath.substring(0,
               currentPath.length() - 1);
	}
	//Set the hidden field Parent
	setDisplayFieldValue(CHILD_PARENT, 
            ((String)getDisplayFieldStringValue(CHILD_PARENT)));	
        // The stored path is the one populateDirList lists just below.
        setPageSessionAttribute(ATTR_PATH, currentPath);
        // Not wrapped in a try, so an ICAPIException other than ICSoftException from listing
        // propagates out of this handler.
        populateDirList((ListBox)getChild(CHILD_DIRLIST));
        setDisplayFieldValue(CHILD_SHOWPATH, currentPath);
        setDisplayFieldValue(CHILD_SELECTED, currentPath); 
	setDisplayFieldValue(CHILD_DIRLIST, null);
	
        forwardTo(getRequestContext());
    }

    /**
     * Meant for handling the case when a value in the list box is chosen.
     */
    public void handleButtonRequest(RequestInvocationEvent event) 
        throws ICAPIException {
        // ATTR_PATH holds the folder shown before this post; the list value is a child folder name
        // relative to it.
        String currentPath = (String)getPageSessionAttribute(ATTR_PATH);
        String currentEntry = (String)getDisplayFieldValue(CHILD_DIRLIST);
        String newPath = null;

        // No selection or the filler option keeps the current folder instead of descending.
        if (currentEntry == null || currentEntry.equals(SPACER_VALUE)) {
            newPath = currentPath;
        } else {
            // Joins the current folder and the picked child name into the new path via
            // ICPathNames.makeFilePath.
            newPath = ICPathNames.makeFilePath(currentPath,currentEntry);
        }  
        setPageSessionAttribute(ATTR_PATH, newPath);
        try {
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
        } catch (Exception ixe) {
            // If listing the new path throws, the previous folder is restored and listed again; an
            // exception from this second listing leaves the method.
            setPageSessionAttribute(ATTR_PATH, currentPath);
            newPath = currentPath;
            populateDirList((ListBox)getChild(CHILD_DIRLIST));
        }
        setDisplayFieldValue(CHILD_SHOWPATH, newPath);
        setDisplayFieldValue(CHILD_SELECTED, newPath);
        setDisplayFieldValue(CHILD_DIRLIST, null);
        setDisplayFieldValue(CHILD_JUMP, "");
	setDisplayFieldValue(CHILD_PARENT, 
            ((String)getDisplayFieldStringValue(CHILD_PARENT))); 
        forwardTo(getRequestContext());
    }

    /**
     * Populates the directory list with entries from the specified path.
     *
     * @param l the list box component to be populated.
     */
    private void populateDirList(ListBox l) throws ICAPIException {
        // Reads the path the caller just stored; an unset attribute is treated as the root and
        // written back, so later reads see "/".
        String currentPath = (String)
            getPageSessionAttribute(ATTR_PATH);  
        if (currentPath == null) {
            currentPath = "/";
            setPageSessionAttribute(ATTR_PATH, currentPath);
        }
        
        OptionList ol = new OptionList();
        int ii = 0;
        Vector folderNames = new Vector();
        String[] folderNamesArray = null;
        ICObjectInfo[] folders = null;
        try {
           // Only ICSoftException is caught here; other ICAPIException errors from the folder
           // manager reach the caller.
           folders = getFolderManager().getChildren(currentPath);
        } catch(ICSoftException ise) {
           setDisplayFieldValue(CHILD_ALERT, "true");
           // A path other than the root whose children cannot be read is replaced by the root and
           // the list is rebuilt from there, with the alert flag set so the page can show the alert
           // message.
           if (!currentPath.equals("/")) {
              setPageSessionAttribute(ATTR_PATH, "/");
              // The recursive call lists the root, where this branch is skipped, so it recurses at
              // most once.
              populateDirList(l);
              return;
           }
        }
            // folders is null when the root itself failed, which leaves the list holding only the
            // filler option.
            if ((folders != null) && (folders.length > 0)) {
                for (ii = 0; ii < folders.length; ++ii) {
                    // Only folder entries are kept; other child objects are dropped from the list.
                    if (folders[ii] instanceof ICFolderData) {
                        folderNames.add(folders[ii].getName());
                    }
                }
            }
        // Names sort in natural String order, so uppercase names come before lowercase.
        Collections.sort(folderNames);
        folderNamesArray = new String[folderNames.size()];
        for (ii = 0; ii < folderNamesArray.length; ++ii) {
            folderNamesArray[ii] = (String)folderNames.get(ii);
        }
        // Labels and values are the same names, so the posted list value is the bare child folder
        // name.
        ol.setOptions(folderNamesArray, folderNamesArray);
                
        // Added after sorting so the filler always stays at the bottom of the list.
        ol.add(SPACER, SPACER_VALUE);
        l.setOptions(ol);
    }

}
