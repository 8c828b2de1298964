/*
 * Supplies the task tree and menus for the server's console task page. The constructor builds a
 * root node that holds one task object per entry of TASK_CLASSES, each with a cloned ConsoleInfo.
 * Menu labels come from a shared resource set. Selecting an object records it in _selection and
 * toggles the ACL item, and the Open and ACL menu actions then act on that recorded selection.
 * getParentPage can return a frame only after setParentPage has supplied the page.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IFramework;
import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.IPage;
import com.netscape.management.client.ITaskObject;
import com.netscape.management.client.MenuItemSeparator;
import com.netscape.management.client.MenuItemText;
import com.netscape.management.client.TaskModel;
import com.netscape.management.client.TaskObject;
import com.netscape.management.client.TaskPage;
import com.netscape.management.client.ace.ACIManager;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.ResourceSet;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

public class PSWTaskModel extends 
    TaskModel 
{

    public static String MENU_OPEN = "OPEN";
    public static String MENU_ACL = "ACL";

    /**
     * Menu labels are read from the console's default client resource bundle, which all instances
     * share.
     */
    static ResourceSet _resource = new ResourceSet("com.netscape.management.client.default");

    /**
     * Task types that getTasks creates by reflection. Each one needs a public no-argument
     * constructor and must be a TaskObject, or getTasks skips it.
     */
    private static Class[] TASK_CLASSES = 
    { 
        com.sun.directory.wps.ui.gui.task.control.Start.class, 
        com.sun.directory.wps.ui.gui.task.control.Stop.class 
    };

    /**
     * The last object passed to actionObjectSelected. It may be null: the ACL action checks for
     * that, but Open passes it on unchanged.
     */
    protected ITaskObject _selection;

    private TaskPage parentPage;

    private ConsoleInfo consoleInfo;


    public PSWTaskModel(ConsoleInfo consoleInfo) {
        super(consoleInfo);
        this.consoleInfo = consoleInfo;
        setRoot(getTasks(consoleInfo));
    }
//Customizable Menu Items
    public String[] getMenuCategoryIDs()
    {
        return new String[]{ "FILE", "EDIT", "CONTEXT" };
    }

    public void setParentPage(TaskPage page){
        parentPage = page;
    }

    /**
     * Walks from page to framework to frame. It returns null and prints a level-6 debug message
     * naming the first missing link.
     */
    public Frame getParentPage(){
        Frame result = null;

        if (parentPage != null){

            IFramework framework = parentPage.getFramework();

            if (framework != null){
                result = framework.getJFrame();

                if (result == null){
                    Debug.println(6, "PSWTaskModel.getParentPage frame=" + result);
                }
            }
            else{
                Debug.println(6, "PSWTaskModel.getParentPage framework=" +
                                    framework );
            }
        }
        else{
            Debug.println(6, "PSWTaskModel.getParentPage parentPage=" +
                                parentPage);
        }
        
        return result;
    }

//Customizable Menu Items
    public IMenuItem[] getMenuItems(String categoryID)
    {
        if (categoryID.equals("FILE"))
        {
            // When the console info carries a CLUSTER entry, a separator is placed before the Open
            // item.
            if (consoleInfo.get("CLUSTER") != null)
                {
                    
                    return new IMenuItem[]{
                            new MenuItemSeparator() ,                            
                        new MenuItemText(MENU_OPEN, 
                                         _resource.getString("menu","FileOpen"), 
                                         "TODO:description")
                            };
                }
            else
                {
                    MenuItemText fileopen = 
                        new MenuItemText(MENU_OPEN,
                                         _resource.getString("menu", "FileOpen"),
                                         "TODO:description");

                    return new IMenuItem[]{
                        fileopen
                        };
                }
        }
        else if (categoryID.equals("EDIT"))
        {
            // The ACL item is built with a false flag. actionObjectSelected later enables or
            // disables it depending on whether an object is selected.
            return new IMenuItem[]{
                new MenuItemText(MENU_ACL,
                                 _resource.getString("menu", "EditSetACL"),
                                 "TODO:description",
                                 false)
            };
        }
        else if (categoryID.equals("CONTEXT"))
        {
            return new IMenuItem[]{
                new MenuItemText(MENU_OPEN,  
		    _resource.getString("menu", "FileOpen"), "TODO:description"),
                new MenuItemText(MENU_ACL,
		    _resource.getString("menu", "EditSetACL"), "TODO:description")
            };                     
        }
        else
            return null;
    }


    public void actionObjectSelected(IPage viewInstance, ITaskObject selection, ITaskObject lastSelection) 
    {
        super.actionObjectSelected(viewInstance, selection, lastSelection);

        // The selection is stored after the superclass has handled it, so the menu actions below
        // use the latest selected object.
        _selection = selection;
	if ( selection == null ) {
	        fireDisableMenuItem(viewInstance, MENU_ACL);
	    } else
	        fireEnableMenuItem(viewInstance, MENU_ACL);
        
    }

    public void actionMenuSelected(IPage viewInstance, IMenuItem menuItem)
    {
        if (menuItem.getID().equals(MENU_OPEN))
            {
                // Runs the recorded selection, which is null if nothing is selected.
                actionObjectRun(viewInstance, _selection);
            }
        else if (menuItem.getID().equals(MENU_ACL) && _selection != null)
        {
            // Opens the ACL editor for the selected task's current DN, titled with the task's
            // name, over the framework's frame.
            String aclDN = _selection.getConsoleInfo().getCurrentDN();
            JFrame parentFrame = viewInstance.getFramework().getJFrame();
            ACIManager acm = new ACIManager(parentFrame, _selection.getName(), aclDN);
            acm.show();                
        }
    }

    public static TaskObject getTasks(ConsoleInfo consoleInfo)
    {
        // The root node, named "root", is itself a task object whose only role is to hold the
        // children.
        TaskObject dummy = new TaskObject("root", consoleInfo);
        dummy.setAllowsChildren(true);
        getTasks(consoleInfo, dummy);
        return dummy;
    }

    public static void getTasks(
        ConsoleInfo consoleInfo, 
        DefaultMutableTreeNode root) 
    {
        for (int i = 0; i < TASK_CLASSES.length; i++) 
        {
            Class c = TASK_CLASSES[i];
            try 
            {
                TaskObject task = (TaskObject)c.newInstance();
                // Each task receives a clone of the console info instead of the caller's instance.
                ConsoleInfo taskConsoleInfo = (ConsoleInfo)consoleInfo.clone();
                task.setConsoleInfo(taskConsoleInfo);
                root.add(task);      
            } 
            catch (Exception e) 
            {
                Debug.println("PSWTaskModel.getTasks: Could not load class: " + c.toString());
            }
        }
    }



    // utilities
    static String getSIE(ConsoleInfo consoleInfo)
    {
        // Takes the text between the first "cn=" and the first comma; for example,
        // "cn=server1,ou=x" gives "server1".
        String currentDN = consoleInfo.getCurrentDN();
        return  currentDN.substring(currentDN.indexOf("cn=") + 3, currentDN.indexOf(","));
    }
}
