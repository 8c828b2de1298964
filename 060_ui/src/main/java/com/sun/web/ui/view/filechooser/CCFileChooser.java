/*
 * Server-side file chooser view that registers and creates its own child widgets and keeps the
 * chooser's state (type, filter, selected files, current directory) in a model. It copies that
 * state into a page-session map under its qualified name so that later requests can restore it.
 * Most request handlers copy the sort menu choice into the model, work out a target directory from
 * the look-in field or the model, and check it through the model. They report problems through the
 * parent view bean's alert and then forward to that view bean, which redisplays the page. File
 * list values are string indexes into the array that model.getFiles returns, so the list and that
 * array must be in the same order. getSelectedResources turns the selected indexes into full
 * paths.
 */
package com.sun.web.ui.view.filechooser;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCStateData;
import com.sun.web.ui.model.CCFileChooserModelInterface;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCTextField;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * The <code>CCFileChooser</code> component provides a mechanism to select files.
 */
public class CCFileChooser extends RequestHandlingViewBase
	implements CCStateData{

    /**
     * Child view names; the same string registers, creates and looks up each child. Some of them
     * also serve as keys in the state map.
     */
    public static final String FILE_NAME_TEXT		= "fileName";
    /**
     * Hidden field read by handleMoveUpRequest; when it holds ENTER_KEY_PRESSED, the move-up
     * request is handled as a look-in entry instead.
     */
    public static final String ENTER_FLAG              = "enterFlag";
    public static final String LOOK_IN_TEXTFIELD	= "lookIn";
    public static final String TIME_TO_SORT_HREF	= "timeToSort"; 

    public static final String LOOK_IN_COMMAND_HREF        = "lookInEntered";
    public static final String ENTER_COMMAND_HREF          = "listLookInEntered";
    public static final String FILE_TYPE_FILTER		     = "fileType";
    public static final String SORT_MENU			     = "sortField";
    public static final String FILE_LIST			     = "files";
    public static final String MOVE_UP_BUTTON		     = "moveUp";
    public static final String CANCEL_BUTTON		     = "Cancel";
    public static final String DB_CLICK_COMMAND_HREF       = "DBClicked";
    public static final String OPEN_FOLDER_BUTTON          = "openFolder";
    public static final String FILECHOOSER_ALERT_MSG       = "alert";
    public static final String ENTER_KEY_PRESSED           = "enterPressed";
    public static final String ENTER_KEY_PRESSED_INLISTBOX = "enterList";
    //
    // State data string
    //
    private final String STATE_DATA = getQualifiedName() + ".stateData";
    //
    // State data constants
    //
    private static final String SHOW_IN_DIALOG = "showInDialog";
    private static final String SHOW_CONTROL_BUTTONS = "showControlBtns";
    /**
     * State map key for the model's chooser type. The other keys reuse child names: FILE_NAME_TEXT
     * holds a String[] of selected files, LOOK_IN_TEXTFIELD the directory and FILE_TYPE_FILTER the
     * filter string.
     */
    private static final String FILE_CHOOSER_TYPE ="type";


    /**
     * Set in the constructor through setModel, which rejects null, so the methods below
     * dereference it without checking.
     */
    protected CCFileChooserModelInterface model; //The model used by this component.

    /**
     * Options of the sort menu
     */
    private static OptionList sortMenuOptions =
    new OptionList(new String [] {"filechooser.sortOption1",
			          "filechooser.sortOption4",
			          "filechooser.sortOption2",
			          "filechooser.sortOption5",
			          "filechooser.sortOption3",
			          "filechooser.sortOption6"},
		  	 new String [] {"filechooser.sortOption1",
				          "filechooser.sortOption4",
       			          "filechooser.sortOption2",
				          "filechooser.sortOption5",
				          "filechooser.sortOption3",
				          "filechooser.sortOption6"});

    //
    // Constructor
    //
    public CCFileChooser(ContainerView parent, CCFileChooserModelInterface model, String name) {
	super(parent, name);

        //
        // Initialize debug tracing service. 
        //
        CCDebug.initTrace();

        getRequestContext();
	// Fails with IllegalArgumentException on a null model, before any child is registered.
	setModel(model);

	registerChildren();
    }

    //
    // Child view management
    //
    protected void registerChildren() {
	// Every name registered here must also be handled in createChild, or creating that child
	// throws IllegalArgumentException.
	registerChild(FILE_LIST, CCSelectableList.class);
	registerChild(LOOK_IN_TEXTFIELD, CCTextField.class);
	registerChild(FILE_TYPE_FILTER, CCTextField.class);
	registerChild(FILE_NAME_TEXT,   CCHiddenField.class);
	registerChild(ENTER_FLAG, CCHiddenField.class);
	registerChild(SORT_MENU, CCDropDownMenu.class);
	registerChild(OPEN_FOLDER_BUTTON,CCButton.class);
	registerChild(MOVE_UP_BUTTON,CCButton.class);
	registerChild(CANCEL_BUTTON,CCButton.class);
	registerChild(LOOK_IN_COMMAND_HREF,        HREF.class);
	registerChild(ENTER_COMMAND_HREF,        HREF.class);
	registerChild(TIME_TO_SORT_HREF,        HREF.class);
	registerChild(DB_CLICK_COMMAND_HREF,        HREF.class);
	registerChild(FILECHOOSER_ALERT_MSG,CCAlertInline.class);
	}

    /**
     * Creates the child view for a registered name. All children are built with this chooser as
     * their parent.
     */
    protected View createChild(String name) {
	 if(name.equals(FILE_LIST)) {
	     return new CCSelectableList(this, name, null);
	 }
	if(name.equals(LOOK_IN_COMMAND_HREF) || name.equals(ENTER_COMMAND_HREF) 
	 || name.equals(TIME_TO_SORT_HREF) 
	 || name.equals(DB_CLICK_COMMAND_HREF)) {
             return new HREF(this, name, null);
	}
	if(name.equals(FILE_NAME_TEXT)) {
             return new CCHiddenField(this, name, null);
	}

	if(name.equals(ENTER_FLAG)) {
             return new CCHiddenField(this, name, null);
	}
	if(name.equals(LOOK_IN_TEXTFIELD) || name.equals(FILE_TYPE_FILTER)) {
             return new CCTextField(this, name, null);
	}
	if(name.equals(SORT_MENU)) {
             // The sort menu shares the static option list, in which each label and its value are
             // the same resource key.
             CCDropDownMenu child =new CCDropDownMenu(this, name, null);
             child.setOptions(sortMenuOptions);
	     // Menu changes are submitted through the TIME_TO_SORT_HREF command child, which is
	     // registered above.
	     child.setCommandChild(TIME_TO_SORT_HREF);
	     return child;
	}
	if(name.equals(OPEN_FOLDER_BUTTON)) {
             // The third argument is the button's default value, given here as a resource key.
             CCButton child = new CCButton(this, name, "filechooser.openFolder");
	     return child;
	}
	if(name.equals(MOVE_UP_BUTTON)) {
             CCButton child = new CCButton(this, name, "filechooser.upOneLevel");
	     return child;
	}
	if(name.equals(CANCEL_BUTTON)) {
             CCButton child = new CCButton(this, name, "filechooser.cancel");
	     return child;
	}
	if(name.equals(FILECHOOSER_ALERT_MSG)) {
             // displayAlert does not use this child. It looks up the alert named by
             // model.getAlertChildView() on the parent view bean.
             return new CCAlertInline(this, name, null);
        }
	else {
                throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}
    }

    //
    // View flow management.
    //
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
	// Order matters: the superclass runs first, restoring state refills model values lost since
	// the last request, the look-in field then shows the restored directory, and the state is
	// saved back for the next request.
	super.beginDisplay(event);
	//
	// Restore state data.
	//
        restoreStateData();
	//
	// Set display child value properly.
	//
	setDisplayFieldValue(LOOK_IN_TEXTFIELD, model.getCurrentDirectory());

	// getStateData builds a HashMap, so the cast holds. Its own call to restoreStateData only sets
	// the type again and fills model values that are still null.
	getParentViewBean().setPageSessionAttribute(STATE_DATA, (HashMap)getStateData());
    }

    /**
     * Clears the four field values and removes the saved map, so a later restoreStateData returns
     * at once. Values already held by the model are left as they are.
     */
    public void resetStateData()
        throws ModelControlException
    {
	setDisplayFieldValue(FILE_NAME_TEXT, null);
        setDisplayFieldValue(ENTER_FLAG, null);
        setDisplayFieldValue(LOOK_IN_TEXTFIELD, null);
        setDisplayFieldValue(FILE_TYPE_FILTER, null);
	getParentViewBean().setPageSessionAttribute(STATE_DATA, null);
    }

    /**
     * Restores first so that values held only in the page session still end up in the map. Only
     * non-null model values become entries; for example a model with directory "/tmp", type "t"
     * and no filter or files gives {lookIn="/tmp", type="t"}.
     */
    public Map getStateData()
        throws ModelControlException
    {
        restoreStateData();
        HashMap map = new HashMap();
	String [] fileNames =null;

	fileNames = model.getSelectedFiles();
	if (fileNames != null) {
	    map.put(FILE_NAME_TEXT, fileNames);
	}
        String folder = model.getCurrentDirectory();
        if (folder != null) {
            map.put(LOOK_IN_TEXTFIELD, folder);
        }
	String filter = model.getFilterString();
	if (filter != null) {
            map.put(FILE_TYPE_FILTER, filter);
	}
	String type = model.getType();
	if (type != null) {
	    map.put(FILE_CHOOSER_TYPE, type);	    
	}
        return map;
    }

    /**
     * Does nothing when no map was saved. The type is always taken from the map when present,
     * while the filter, files and directory are restored only if the model does not hold them yet,
     * so values set during the current request win.
     */
    public void restoreStateData()
        throws ModelControlException
    {
        Map map = (Map)getParentViewBean().getPageSessionAttribute(STATE_DATA);
        if(map == null)
            return;
	String type = (String)map.get(FILE_CHOOSER_TYPE);
	if(type !=null) {
	    model.setType(type);
	}
	// The check uses getFileFilter, while the restored value goes in through setFilterString.
	if (model.getFileFilter() == null) {
            String filter = (String)map.get(FILE_TYPE_FILTER);
            if(filter != null) {
		model.setFilterString(filter);
            }
	}
        if (model.getSelectedFiles() == null) {
	    String[] fileNames = (String[])map.get(FILE_NAME_TEXT); 
	    // An empty array is skipped. Otherwise each name is added to the model through
	    // addSelectedFile.
	    if ((fileNames != null) && (fileNames.length != 0)) {
		for(int i = 0; i<fileNames.length; i++) {
		    model.addSelectedFile(fileNames[i]);
		}
	    }
        }
        if (model.getCurrentDirectory() == null) {
	    String folder = (String)map.get(LOOK_IN_TEXTFIELD);
	    if (folder != null) {
		model.setCurrentDirectory(folder);
	    }
        }
    }

    /**
     * A null map is only traced, with no change to fields, session or model. Otherwise the fields
     * and saved session map are cleared first, and then every value present in the map is applied
     * to the model unconditionally, unlike restoreStateData.
     */
    public void setStateData(Map map)
        throws ModelControlException
    {
        if(map == null){
	    CCDebug.trace1("State data map is null");
            return;
        }
        resetStateData();
        String sType = (String)map.get(FILE_CHOOSER_TYPE);
        if( sType !=null) {
	    model.setType(sType);
	}
	String[] fileNames = (String[])map.get(FILE_NAME_TEXT); 
	if ((fileNames != null) && (fileNames.length != 0)) {
	    for(int i = 0; i<fileNames.length; i++) {
		model.addSelectedFile(fileNames[i]);
	    }
        }
        String folder = (String)map.get(LOOK_IN_TEXTFIELD);
        if(folder != null) {
	    model.setCurrentDirectory(folder);
        }
        String filter = (String)map.get(FILE_TYPE_FILTER);
        if(filter != null) {
	    model.setFilterString(filter);
	}
    }

    /**
     * Set the file chooser model.
     * 
     * @param model instance of <code>CCFileChooserModelInterface</code>
     * @throws IllegalArgumentException if the input parameter is null.
     */
    public void setModel(CCFileChooserModelInterface model)
	throws IllegalArgumentException
    {
	if (model == null) {
 	    throw new IllegalArgumentException("Invalid parameter.");
	}
	this.model = model;
    }
    
    /**
     *Get the file chooser model.
     */
    public CCFileChooserModelInterface getModel()
    {
 	return model;
    }


    /**
     * Needs exactly one list selection: none shows the no-folder alert and more than one shows the
     * too-many alert. Every path ends by forwarding to the parent view bean, so the page is always
     * redisplayed, with any alert set during the request.
     */
    public void handleOpenFolderRequest(RequestInvocationEvent event)
	throws ServletException, IOException
        {
	setSortField();
	CCSelectableList fileList = (CCSelectableList)getChild(FILE_LIST);
	String selectedValue = null;
	String currentDirectory = null;
	Object[] values = fileList.getValues();
	if(values == null || values.length == 0 ) {
            displayAlert("filechooser.noFolderSelectedErrSum", "filechooser.noFolderSelectedErrDet");
	} else {
                if(values.length > 1) {
		    displayAlert("filechooser.tooManyFolderErrSum",
				    "filechooser.tooManyFolderErrDet");
		} else {
		    // The list value is a string index into the current directory listing, which loadFiles
		    // resolves to a file.
		    selectedValue = (String)values[0];
		    currentDirectory = 
		    	getLookInValue();
		    // An empty or blank look-in field falls back to the model's directory.
		    if (currentDirectory == null || currentDirectory.length() == 0) {	
                        currentDirectory = model.getCurrentDirectory();
		    }
		    loadFiles(event, currentDirectory, selectedValue);
		}
	}
	ViewBean targetView = getParentViewBean();
	targetView.forwardTo(getRequestContext());
    }

    /**
     * Works out the directory to show and stores it in both the model and the look-in field. If
     * the target directory is unreadable, the listing is null, the selection is not a directory or
     * any exception occurs, the model's current directory is kept and an alert is shown.
     */
    protected void loadFiles(RequestInvocationEvent event, 
		       String currentDirectory, String selectedValue) {
	CCFileChooserModelInterface  model = getModel();
	File[] files = null;
	try {
	    if(!model.canRead(currentDirectory)) {
		currentDirectory = model.getCurrentDirectory();
		displayAlert( "filechooser.cannotCompleteErrSum", "filechooser.cannot_read");	
	    }
	    else {
	    	files = model.getFiles(currentDirectory);
	    	CCSelectableList fileList = (CCSelectableList) getChild(FILE_LIST);
		// A non-numeric value throws NumberFormatException here, and an index past the listing
		// fails at files[index]. Both are caught below and shown as alerts.
		int index = new Integer(selectedValue);
		if(files == null) {
		    displayAlert("filechooser.cannotCompleteErrSum", 
			        "filechooser.cannotCompleteErrDet");
		    currentDirectory = model.getCurrentDirectory();
		} else if(files.length > 0) {
			File selectedFile = files[index];
		    	if(!selectedFile.isDirectory()) {
			    displayAlert("filechooser.cannotCompleteErrSum", 
				    "filechooser.cannotCompleteErrDet");
		    	} else {
    		    	        // With "/" as separator, "/home/" plus "docs" becomes "/home/docs",
    		    	        // and "/home" becomes "/home/docs" too.
    		    	        if (currentDirectory.endsWith(File.separator)) {
				    currentDirectory +=  selectedFile.getName();
    			        } else { 
				    currentDirectory += File.separator + selectedFile.getName();
			        }
		    	        // The joined path is checked again; if it cannot be read, the chooser
		    	        // stays in the model's directory.
		    	        if (!model.canRead(currentDirectory)) {
			            displayAlert("filechooser.cannotCompleteErrSum", 
				            "filechooser.cannot_read");
				    currentDirectory = model.getCurrentDirectory();	
				}
		    	}
		    	// The selection is cleared whenever the listing is non-empty, whether or not the
		    	// chosen entry was a directory.
		    	fileList.setValue(null);	
		} 
	    }	
	} catch(Exception e) {
	    // The exception message is passed to displayAlert as the detail key and looked up in the
	    // resource bundle like the other keys.
	    displayAlert("filechooser.cannotCompleteErrSum", e.getLocalizedMessage());
	    currentDirectory = model.getCurrentDirectory();
       	}
	model.setCurrentDirectory(currentDirectory);
	setDisplayFieldValue(LOOK_IN_TEXTFIELD, currentDirectory);
    }

    /**
     * Goes up one directory level from the raw, untrimmed look-in value. The enter flag must be
     * non-null here, since equals is called on it directly; when it matches,
     * handleLookInEnteredRequest does all the work, including the forward.
     */
    public void handleMoveUpRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
	String flag = (String)getDisplayFieldValue(ENTER_FLAG);

	if(flag.equals(ENTER_KEY_PRESSED)) {
	    handleLookInEnteredRequest(event);
	} else {
	    setSortField();
	    CCFileChooserModelInterface model = getModel();
	    String dir = (String)getDisplayFieldValue(LOOK_IN_TEXTFIELD);
	    int firstIndex = dir.indexOf(File.separator);
	    int lastIndex = dir.lastIndexOf(File.separator);
	    // Only one separator: with "/" as separator, "/home" becomes "/", while "/" alone shows
	    // the cannot-move-up alert and stays "/". A value with no separator has both indexes at -1
	    // and becomes the empty string.
	    if(firstIndex == lastIndex) {
                if(dir.length() > (firstIndex+1)) {
                    dir = dir.substring(0, firstIndex+1);
                } else {
		    displayAlert("filechooser.errMoveUpErrSum", 
			    "filechooser.errMoveUpErrDet");
		}
	    } else {
	    	// Several separators: "/home/user/" loses its trailing separator first, then is cut at
	    	// the last one to give "/home", and "/home/" ends as "/" because the remaining
	    	// separator is at index 0.
	    	if(dir.endsWith(File.separator)) {
		    dir = dir.substring(0, lastIndex);
	    	}
	    	lastIndex = dir.lastIndexOf(File.separator);
	    	if(lastIndex == 0) {
		    dir = File.separator;
	    	} else {
	    	    dir = dir.substring(0, lastIndex);
		}
	    }
	    // The field, model and list updates run even after the alert, in which case the directory
	    // is unchanged.
	    setDisplayFieldValue(FILE_NAME_TEXT, null);
	    setDisplayFieldValue(LOOK_IN_TEXTFIELD, dir);
	    model.setCurrentDirectory(dir);
	    //Clear the selection in the list.
	    ((CCSelectableList)getChild(FILE_LIST)).setValue(null);
	    ViewBean targetView = getParentViewBean();
            targetView.forwardTo(getRequestContext());
	}
    }

    /**
     * Enter in the list box behaves exactly like the open-folder button.
     */
    public void handleListLookInEnteredRequest(RequestInvocationEvent event)
	throws ServletException, IOException {

	handleOpenFolderRequest(event);
    }

    /**
     * An empty or blank look-in value goes to the model's home directory without any check. Any
     * other value must be readable and give a non-null listing, which is treated as proof that it
     * is a folder; otherwise the model's current directory is kept and an alert is shown.
     */
    public void handleLookInEnteredRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
	//Sort the files in the chosen manner.
        setSortField();
	String currentDirectory = 
		getLookInValue();
        if (currentDirectory == null || currentDirectory.length() == 0) {
	    currentDirectory = model.getHomeDirectory();
	} else {
	    try {	
		boolean flag = true;
		if(!model.canRead(currentDirectory)) {
		    displayAlert("filechooser.cannotCompleteErrSum", "filechooser.cannot_read");
		    currentDirectory = model.getCurrentDirectory();	
		} else {
		    File[] list = model.getFiles(currentDirectory);
		    if(list == null) { 
    		    	displayAlert("filechooser.cannotCompleteErrSum", 
    			        "filechooser.nameNotFolderErrDet");
		    	currentDirectory = model.getCurrentDirectory();
		    }	
		}
	    }  catch(Exception e) {
    		displayAlert("filechooser.cannotCompleteErrSum", e.getLocalizedMessage());
		currentDirectory = model.getCurrentDirectory();
	    }
	}
	model.setCurrentDirectory(currentDirectory);
	setDisplayFieldValue(LOOK_IN_TEXTFIELD, currentDirectory);
	// The file name and enter flag fields are reset after the look-in value is applied.
	setDisplayFieldValue(FILE_NAME_TEXT, null);
        setDisplayFieldValue(ENTER_FLAG, null);
	ViewBean targetView = getParentViewBean();
	targetView.forwardTo(getRequestContext());
    }

    /**
     * Only copies the sort menu choice into the model and redisplays; the directory does not
     * change.
     */
    public void handleTimeToSortRequest(RequestInvocationEvent event)
	throws ServletException, IOException
    {
	CCFileChooserModelInterface  model = getModel();	
	model.getCurrentDirectory();
	setSortField();
        ViewBean targetView = getParentViewBean();
        targetView.forwardTo(getRequestContext());
    }
    
    /**
     * Opens a double-clicked directory, with the same one-selection checks as the open-folder
     * handler. A selection that is not a directory is left as it is, with no alert. On an
     * exception, including a null listing reaching files.length, the directory stays as taken from
     * the look-in field rather than being reset to the model's.
     */
    public void handleDBClickedRequest(RequestInvocationEvent event)
    throws ServletException, IOException
    {
	setSortField();
	CCFileChooserModelInterface  model = getModel();	
	CCSelectableList fileList = (CCSelectableList)getChild(FILE_LIST);
	String currentDirectory = getLookInValue();
	if(currentDirectory == null || currentDirectory.length() == 0) {
	    currentDirectory = model.getCurrentDirectory();
	}
	String selectedValue = null;
	Object[] values = fileList.getValues();
	if(values == null || values.length == 0 ) {
            displayAlert("filechooser.noFolderSelectedErrSum", "filechooser.noFolderSelectedErrDet");
	} else if(values.length > 1) {
	    displayAlert("filechooser.tooManyFolderErrSum",
			 "filechooser.tooManyFolderErrDet");
	} else {
	    selectedValue = (String)values[0];

	    File[] files = null;
	    try {
		files = model.getFiles(currentDirectory);

		int index = new Integer(selectedValue);
		if(files.length > 0) {
		    File selectedFile = files[index];
		    if(selectedFile.isDirectory()) {
			if (currentDirectory.endsWith(File.separator)) {
			    currentDirectory +=  selectedFile.getName();
			} else { 
			    currentDirectory += File.separator + selectedFile.getName();
			}
			
			if (!model.canRead(currentDirectory)) {
			    displayAlert("filechooser.cannotCompleteErrSum", 
					 "filechooser.cannot_read");
			    currentDirectory = model.getCurrentDirectory();	
			}
			fileList.setValue(null);	
		    }
		}
	    }
	    catch (Exception e) {
		displayAlert("filechooser.cannotCompleteErrSum", e.getLocalizedMessage());
	    }
	}
	model.setCurrentDirectory(currentDirectory);
	setDisplayFieldValue(LOOK_IN_TEXTFIELD, currentDirectory);
	ViewBean targetView = getParentViewBean();
        targetView.forwardTo(getRequestContext());
    }
    
    /**
     * Clears the model's selection first, so the result reflects only the current list selection.
     * It returns null when nothing is selected, the listing fails or is null, or any index is out
     * of range; files added before a bad index stay in the model. A non-numeric value throws
     * NumberFormatException out of this method, because the parse is outside the try.
     */
    public String[] getSelectedResources() {
	String currentDirectory = 
	    getLookInValue();
	CCSelectableList fileList = (CCSelectableList)getChild(FILE_LIST);
	Object[] selectedValue = fileList.getValues();
	
	model.clearFiles();
	if(selectedValue != null && selectedValue.length != 0) {  
	    File[] files = null;
	    try {    		
		files = model.getFiles(currentDirectory);
	    }
	    catch (Exception e) {
		return null;
	    }
	    if (files == null) {
		return null;
	    }
	    for(int i = 0; i< selectedValue.length; i++) {
		String strIndex = (String) selectedValue[i];
		int index = new Integer(strIndex);
		if (index < 0 || index >= files.length) {
		    return null;
		}
		// For example, look-in "/data" with selection "2" and files[2] named "a.txt" adds
		// "/data/a.txt".
		NonSyncStringBuffer fileName = new NonSyncStringBuffer();
		fileName.append(currentDirectory);
		if(!currentDirectory.endsWith(File.separator)) {
		    fileName.append(File.separator);
		}
		fileName.append(files[index].getName());
		model.addSelectedFile(fileName.toString());
	    }
	    return model.getSelectedFiles();
	}else {
	    return null;
	}
    }

    /**
     * Returns the look-in value trimmed, so "  /tmp " becomes "/tmp" and a blank value becomes "".
     * Null stays null.
     */
    private String getLookInValue() {
	String value = (String)getDisplayFieldValue(LOOK_IN_TEXTFIELD);
	return (value == null) ? null : value.trim();
    }

    /**
     * Maps the selected menu resource key to the sort code the model expects. A value matching
     * none of the six keys leaves the model's sort unchanged, and a null menu value throws, since
     * equals is called on it.
     */
    protected void setSortField() {
	CCFileChooserModelInterface  model = getModel();
	String sort_field = (String) getDisplayFieldValue(SORT_MENU);
	if (sort_field.equals("filechooser.sortOption1")) {
            model.setSortField("alpha");
	} else if (sort_field.equals("filechooser.sortOption2")) {
	    model.setSortField("lma");
	} else if (sort_field.equals("filechooser.sortOption3")) {
	    model.setSortField("sza");
	} else if (sort_field.equals("filechooser.sortOption4")) {
	    model.setSortField("alphd");
	} else if (sort_field.equals("filechooser.sortOption5")) {
	    model.setSortField("lmd");
	} else if (sort_field.equals("filechooser.sortOption6")) {
            model.setSortField("szd");
	}
    }
    

    /**
     * Both arguments are keys resolved in the Resources bundle for this request. The parent view
     * bean's child named by model.getAlertChildView() must be a CCAlertInline or a subclass such
     * as CCAlertFullPage, or the cast fails.
     */
    protected void displayAlert(String summary, String detail) {
	CCFileChooserModelInterface  model = getModel();
	CCI18N i18n = new CCI18N(getRequestContext(),"com.sun.web.ui.resources.Resources");
	ViewBean targetView = getParentViewBean(); 
	CCAlertInline alert = 
	   (CCAlertInline)targetView.getChild(model.getAlertChildView());

	alert.setValue("error");
	alert.setSummary(i18n.getMessage(summary));
	alert.setDetail(i18n.getMessage(detail));
    }

}
