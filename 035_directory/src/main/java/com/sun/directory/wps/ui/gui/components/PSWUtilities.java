/*
 * Collects static helpers for a directory-synchronization console plug-in. It keeps a registry of
 * frameworks with their server-id nicknames, Swing helpers that walk the container hierarchy and
 * label components from the resource bundle, and LDAP helpers that open connections and test
 * credentials against host models. The in-use, object-class and dump helpers read directory
 * sources and globals from the configuration facade. Progress reporting shares the
 * progressRequestors map with a monitor thread that starts when the class loads: startProgress
 * turns a framework's progress indicator on and records the task, and the monitor turns it off
 * once none of that framework's recorded tasks is still executing. interactivelyTestCredentials
 * layers dialogs over testCredentials and turns a failure into a ConfigurationViewException once
 * the user has been told or has declined to proceed.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.IFramework;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.Help;
import com.netscape.management.client.util.UITools;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.task.PSWWizard;
import com.sun.directory.wps.ui.gui.task.prepareds.PrepareDirectoryServerWizardPageControl;
import com.sun.directory.wps.ui.gui.task.schema.ActiveDirectorySchemaWizardPageControl;
import com.sun.directory.wps.ui.gui.task.schema.SchemaWizardPageControl;
import com.sun.directory.wps.ui.gui.task.schema.SunSchemaWizardPageControl;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewConnectionException;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.gui.view.PSWFramework;
import com.sun.directory.wps.ui.gui.view.PSWFrameworkInitializer;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CredentialsModel;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.PrepareDirectoryServerWizardDataModel;
import com.sun.directory.wps.ui.model.SchemaWizardDataModel;
import com.sun.directory.wps.ui.model.SelectedHostListModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.GetSunDirectoryInfo;
import com.sun.directory.wps.ui.task.Task;
import com.sun.directory.wps.util.ExceptionDumper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 *
 * utility method class
 *
 */
public class PSWUtilities {

    /** User name string **/
    public static final String USER_NAME_STRING_PREFIX = "cn=Administrator";

    /** User group string **/
    public static final String USER_GROUP_STRING_PREFIX = "cn=Users";

    /** String comparison value **/
    public static final int USER_NAME_STRING_PREFIX_NUMBER = 3;

    /** Dn component */
    public static final String DN_COMPONENT = "dc=";

    /** String constant that specifies the Windows operating system */
    public static final String OS_WIN32 = "Win32";

    /** String constant that specifies the Unix operating system */
    public static final String OS_UNIX = "Unix (Generic)";

    /** port text field length */
    public static final int PORT_TF_LENGTH = 10;

    /** Hard wired NT object class */
    public static String NT_HARD_WIRED_OBJECT_CLASS = "NT_HARD_WIRED_OBJECT_CLASS";

    /**
     * Holds nicknames for registered frameworks based on their keys.
     */
    private static Hashtable nicknames = new Hashtable();

    /**
     * Holds all framework objects used by the plug-in.
     */
    private static Hashtable frameworks = new Hashtable();

    /**
     * The most recently registered framework.
     *
     * @see com.sun.directory.wps.ui.gui.components.PSWUtilities#getFramework() getFramework()
     * @see #registerFramework
     * @see #frameworks
     */
    private static IFramework framework = null;

    /**
     * Counter behind generateUniqueInteger; it starts at 1, so the first value handed out is "1",
     * then "2", and so on for as long as the class stays loaded.
     */
    private static int UNIQUE_SUL_INT = 1;

    /**
     * Maps each framework to the set of Task objects that asked it to show progress. The map is a
     * synchronized wrapper, but startProgress and the monitor thread also lock on it while they
     * read and change the nested sets, because those HashSets are not synchronized themselves.
     */
    private static Map progressRequestors = Collections.synchronizedMap(new HashMap());

    // Periodically stops the progress indicator of every framework whose tasks are no longer running
    private static Thread progressRequestorsMonitor = new Thread() {
        // Pause between sweeps in milliseconds, so an idle framework's indicator goes off up to
        // about five seconds after its last task stops executing.
        private int SLEEP_INTERVAL = 5000;

        public void run() {
            // The name and lowest priority are applied inside run, so they take effect once the
            // thread is already running; the sweep loop below has no exit condition.
            setName("Progress Requestor Monitor");
            setPriority(Thread.MIN_PRIORITY);
            while (true) {
                synchronized (progressRequestors) {
                    // Walks the framework keys while holding the map lock, so startProgress cannot
                    // add a requestor to a set that is being iterated.
                    Iterator fwIter = progressRequestors.keySet().iterator();
                    while (fwIter.hasNext()) {
                        // A framework counts as idle unless at least one of its recorded tasks
                        // still reports EXECUTING.
                        boolean idle = true;
                        final IFramework fw = (IFramework) fwIter.next();
                        Set fwRequestors = (Set) progressRequestors.get(fw);
                        Iterator reqIter = fwRequestors.iterator();
                        while (reqIter.hasNext()) {
                            Task task = (Task) reqIter.next();
                            if (task.getExecutionStatus() != Task.EXECUTING) {
                                // A task in any other status is dropped through the iterator,
                                // which keeps the set from growing across runs. A framework whose
                                // set has emptied stays in the map with an empty set and counts as
                                // idle on every later sweep.
                                reqIter.remove();
                            } else {
                                idle = false;
                            }
                        }
                        // An idle framework gets its progress item set to 0 on every sweep, not
                        // just the first time, even when the indicator is already off.
                        if (idle) {
                            // run executes on the monitor thread, so this check is false here and
                            // the update always goes through invokeLater, which keeps the Swing
                            // call on the event dispatch thread.
                            if (SwingUtilities.isEventDispatchThread()) {
                                fw.changeStatusItemState("StatusItemProgress", new Integer(0));
                            } else {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        fw.changeStatusItemState("StatusItemProgress",
                                                new Integer(0));
                                    }
                                });
                            }
                        }
                    }
                }
                // Sleeps holding only its own monitor, after the map lock has been released, so
                // startProgress is not blocked during the pause; an interrupt is logged and the
                // loop carries on.
                synchronized (this) {
                    try {
                        sleep(SLEEP_INTERVAL);
                    } catch (InterruptedException e) {
                        PSWDebug.logUnexpectedException(e, this.getClass());
                    }
                }
            }
        }
    };

    static {
        // Started from the static initializer, so loading this class is enough to start the
        // monitor and no caller has to start it.
        progressRequestorsMonitor.start();
    }

    /**
     *
     * Searches for the top level parent <b>Frame </b> in the Awt component hierarchy of the given
     * component.
     *
     * @param child
     * 
     * @return the closest parent <b>Frame </b> <code>null</code> if parent frame could not be
     *         found
     */
    public static Frame getParentFrame(Component child) {
        // The search begins at the parent, so a child that is itself a Frame is not returned;
        // getContainer, by contrast, returns the child when it matches.
        Container parent = child.getParent();

        // Climbs one level at a time until it reaches a Frame or runs out of ancestors.
        while (parent != null && !(parent instanceof Frame)) {
            parent = parent.getParent();
        }

        // The cast cannot fail because the loop stops only at null or at a Frame; null comes back
        // as is when there is no Frame ancestor.
        return (Frame) parent;
    }

    /**
     * Searches for the closest parent <b>JFrame</b> in the Swing component hierarchy of the given
     * component.
     * 
     * @param child
     *            Component to be used as starting point.
     * @return A parent <b>JFrame</b> component, if one could be found; otherwise <code>null</code>
     */
    public static JFrame getParentJFrame(Component child) {
        // Unlike getParentFrame, this returns child itself when child is already a JFrame, because
        // getContainer checks the starting component first.
        return (JFrame) getContainer(child, JFrame.class);
    }

    /**
     * Records a nickname under the key and replaces any earlier one; Hashtable rejects a null key
     * or a null nickname with NullPointerException.
     */
    public static void registerServerId(String key, String nickname) {
        Debug.println(0, "New framework server id = " + nickname + " for " + key);

        nicknames.put(key, nickname);
    }

    public static String getServerId(String key) {
        String serverId = new String();

        // A null key skips the lookup and returns the new String created above, while a key that
        // was never registered returns null, so callers must handle both outcomes.
        if (key != null) {
            serverId = (String) nicknames.get(key);
        }

        return serverId;
    }

    /**
     * @return Win32 or Unix (Generic)
     */
    public static String getOS() {
        // determine UNIX or WINDOWS workstation
        if (File.separatorChar == '\\') {
            // backslash for a separator means the default os should be Windows
            return OS_WIN32;
        } else {
            // Any separator other than a backslash, such as '/', is reported as Unix. This
            // describes the machine running the console, whereas isWindows reads the admin
            // server's OS from ConsoleInfo.
            return OS_UNIX;
        }
    }

    /**
     * Given a ConsoleInfo, this method will construct a File for ServerRoot
     * 
     * @param info
     *            ConsoleInfo for this server
     * @return File representing the server root
     * 
     */
    public static File getPSWServerRoot(ConsoleInfo info) {

        // Uses the pswhome entry as the parent directory and PSW_SERVER_ID as the child name, both
        // read as strings from the ConsoleInfo table; if pswhome is null, File treats the id as a
        // path on its own.
        File serverRoot = new File((String) info.get("pswhome"), (String) info.get("PSW_SERVER_ID"));

        return serverRoot;
    }

    /**
     * Returns the framework for the GUI Component specified by <b>child</b>, found by searching
     * the container hierarchy.
     * 
     * @param child
     *            A GUI Component
     * @return The ancestral framework container, or <code>null</code> if none could be found.
     */
    public static IFramework getFramework(Component child) {
        // Searches upward starting with child itself and stops at the first component that
        // implements IFramework.
        IFramework fw = (IFramework) getContainer(child, IFramework.class);
        Debug.println("fw=" + fw + " child=" + child);

        return fw;
    }

    public static void setBusyCursor(boolean isBusy) {
        // Works on the most recently registered framework and needs it to be a PSWFramework for
        // the cast; when no framework has been registered the call does nothing.
        PSWFramework framework = (PSWFramework) getFramework();
        if (framework != null) {
            framework.setBusyCursor(isBusy);
        }
    }

    /**
     * Returns the last framework accepted by registerFramework; deregisterFramework does not clear
     * this field, so it can still name a framework that has left the table.
     */
    public static IFramework getFramework() {
        Debug.println("get framework " + framework);
        return framework;
    }

    public static IFramework getFramework(String key) {
        // Looks the framework up by the key given to registerFramework; Hashtable.get throws
        // NullPointerException for a null key.
        return (IFramework) frameworks.get(key);
    }

    public static Collection getFrameworks() {
        // Returns the table's live values view, so later registrations and removals show through
        // it.
        return frameworks.values();
    }

    public static Container getDialogOrFrameParent(Component child) {
        Container parent = null;

        // Prefers the nearest Dialog, so a component inside a dialog that is owned by a frame gets
        // the dialog; a Frame is searched for only when no Dialog ancestor exists.
        parent = getContainer(child, Dialog.class);
        if (parent == null) {
            parent = getContainer(child, Frame.class);
        }

        return parent;
    }

    public static Container getContainer(Component child, Class containerClass) {
        Debug.println("child = " + child + " containerClass=" + containerClass);
        Container parent = null;

        if (child != null && containerClass != null) {
            // A child that is already an instance of containerClass is returned itself, so the
            // search is inclusive; the cast to Container requires any such match to be a
            // Container.
            if (containerClass.isInstance(child)) {
                parent = (Container) child;
            } else {
                parent = child.getParent();
                Debug.println("child.getParent() = " + parent);
                // Climbs getParent until a match or the top of the hierarchy; a null child or a
                // null class returns null without any search.
                while (parent != null && !containerClass.isInstance(parent)) {
                    parent = parent.getParent();
                }
            }
        }

        return parent;
    }

    public static void registerFramework(String key, IFramework fw) {
        Debug.println("key=" + key + " fw=" + fw);
        // A null framework is ignored completely, so it neither enters the table nor replaces the
        // current framework. Registering an existing key again replaces its entry, and fw becomes
        // the framework returned by getFramework().
        if (fw != null) {
            frameworks.put(key, fw);
            framework = fw;
        }
    }

    public static void deregisterFramework(IFramework framework) {
        // Removes one entry whose value equals framework through the values view; the current
        // framework field and the nicknames table are left untouched.
        if (framework != null) {
            // frameworks are keyed by name, so remove by value
            frameworks.values().remove(framework);
        }
    }

    public static boolean isWindows(ConsoleInfo ci) {
        boolean result = false;

        // A null ConsoleInfo counts as not Windows; otherwise the decision rests on a
        // case-sensitive "Windows" prefix of the admin OS string.
        if (ci != null) {
            result = ci.getAdminOS().startsWith("Windows");
        }
        return result;
    }

    public static String getFileDelimiter(ConsoleInfo consoleInfo) {
        String delimiter = "/";
        // Picks the path separator for the admin server's machine rather than the local one: a
        // backslash when isWindows is true, otherwise a forward slash, which also covers a null
        // ConsoleInfo.
        if (isWindows(consoleInfo)) {
            delimiter = "\\";
        }
        return delimiter;
    }

    public static void printConsoleInfo(ConsoleInfo info) {
        if (info != null) {
            Debug.println("####################### consoleInfo dump::");
            // Entries are printed only when debugging is enabled at trace level exactly 9; the
            // header line needs a non-null info, but the end marker below is printed in every
            // case.
            if (Debug.isEnabled() && Debug.getTraceLevel() == 9) {
                for (Enumeration enumKey = info.keys(); enumKey.hasMoreElements();) {
                    for (Enumeration enum_ = info.elements(); enum_.hasMoreElements();) {
                        Debug.println(">>>>>>>>>>" + enumKey.nextElement().toString()
                                + ":::::" + enum_.nextElement().toString());
                    }
                }
            }
        }
        Debug.println("####################### end");
    }

    public static void dumpConfiguration() {
        // Get configuration
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        // Dump Configuration Registries
        SunDirectoryGlobalsModel sunGlobals = null;
        // Each part of the dump is fetched separately, and a CROMModelException is only logged at
        // level 0.
        try {
            sunGlobals = config.findSunDirectoryGlobals();
        } catch (CROMModelException e) {
            Debug.println(0, "ERROR: TODO FAILED " + e.getFullLocalizedMessage());
        }

        // Each configuration directory host is printed through its toString form.
        BasicHostModel[] configRegs = sunGlobals.getConfigurationDirectories();
        Debug.println("******Configuration Registries********");
        for (int i = 0; i < configRegs.length; i++) {
            BasicHostModel reg = configRegs[i];
            Debug.println(reg.toString());
        }
        // Dump Global Catalogs
        ActiveDirectoryGlobalsModel adGlobals = null;
        try {
            adGlobals = config.findActiveDirectoryGlobals();
        } catch (CROMModelException e) {
            Debug.println(0, "ERROR: TODO FAILED " + e.getFullLocalizedMessage());
        }
        // Global catalog hosts are printed in the same way as the configuration directories.
        TopologyHostModel[] adGCs = adGlobals.getGlobalCatalogs();
        Debug.println("******Global Catalogs********");
        for (int i = 0; i < adGCs.length; i++) {
            BasicHostModel reg = adGCs[i];
            Debug.println(reg.toString());
        }
        // The source arrays start out empty, so a failed fetch below leaves zero sources and that
        // section prints only its heading.
        ActiveDirectorySourceModel adDSs[] = new ActiveDirectorySourceModel[0];
        SunDirectorySourceModel sunDSs[] = new SunDirectorySourceModel[0];
        NTDirectorySourceModel ntDSs[] = new NTDirectorySourceModel[0];
        // Dump Sun Directory Sources
        try {
            sunDSs = config.getSunDirectorySources();
        } catch (CROMModelException e) {
            Debug.println(0, "ERROR: TODO FAILED " + e.getFullLocalizedMessage());
        }

        Debug.println("******Sun Directory Sources********");
        for (int i = 0; i < sunDSs.length; i++) {
            SunDirectorySourceModel ds = sunDSs[i];
            Debug.println(ds.getDisplayName());
            // Each Sun source's hosts are printed with their order of significance, the value
            // isDirectoryHostInUseByUsAsType uses to tell primary hosts from secondary ones.
            SynchronizationHostModel host[] = ds.getHostsArray();

            for (int j = 0; j < host.length; j++) {
                SynchronizationHostModel model = host[j];
                Debug.println(model.toString() + ":HOS=" + model.getHostOrderOfSignificance());
            }
        }

        // Dump AD Directory Sources
        try {
            // Active Directory and NT sources print their hosts without an order of significance.
            adDSs = config.getActiveDirectorySources();
        } catch (CROMModelException e) {
            Debug.println(0, "ERROR: TODO FAILED");
        }
        Debug.println("******AD Directory Sources********");
        for (int i = 0; i < adDSs.length; i++) {
            ActiveDirectorySourceModel ds = adDSs[i];
            Debug.println(ds.getDisplayName());
            BasicHostModel host[] = ds.getHostsArray();

            for (int j = 0; j < host.length; j++) {
                BasicHostModel model = host[j];
                Debug.println(model.toString());
            }
        }
        // Dump NT Directory Sources
        try {
            ntDSs = config.getNTDirectorySources();
        } catch (CROMModelException e) {
            Debug.println(0, "ERROR: TODO FAILED");
        }
        Debug.println("******NT Directory Sources********");
        for (int i = 0; i < ntDSs.length; i++) {
            NTDirectorySourceModel ds = ntDSs[i];
            Debug.println(ds.getDisplayName());
            BasicHostModel host[] = ds.getHostsArray();

            for (int j = 0; j < host.length; j++) {
                BasicHostModel model = host[j];
                Debug.println(model.toString());
            }
        }
    }

    public static boolean isInUseByActiveDirectorySource(String domainName) {
        boolean result = false;

        // A null domain name returns false without reading the configuration, and a failed fetch
        // leaves the empty array, which also gives false.
        if (domainName != null) {
            PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
            ActiveConfigurationModel config = facade.getConfiguration();
            ActiveDirectorySourceModel[] adSources = new ActiveDirectorySourceModel[0];

            try {
                adSources = config.getActiveDirectorySources();
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR: TODO FAILED");
            }

            for (int i = 0; i < adSources.length; ++i) {
                ActiveDirectorySourceModel source = adSources[i];

                // The domain name is compared with each Active Directory source's display name,
                // ignoring case, and the first match ends the search.
                if (source.getDisplayName().equalsIgnoreCase(domainName)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static boolean isInUseBySunDirectorySource(String namingContext) {
        boolean result = false;

        // The same search runs over Sun directory sources, keyed on the naming context; sources
        // with no display name are skipped.
        if (namingContext != null) {
            PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
            ActiveConfigurationModel config = facade.getConfiguration();
            SunDirectorySourceModel[] sunSources = new SunDirectorySourceModel[0];

            try {
                sunSources = config.getSunDirectorySources();
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR: TODO FAILED");
            }

            for (int i = 0; i < sunSources.length; ++i) {
                SunDirectorySourceModel source = sunSources[i];

                String displayName = source.getDisplayName();
                if (displayName != null && displayName.equalsIgnoreCase(namingContext)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static boolean isUniqueSychronizationUserListName(String displayName) {
        boolean result = true;
        // A null name is reported as unique without consulting the configuration, and a failed
        // fetch leaves an empty array, which also yields true.
        if (displayName != null) {
            PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
            ActiveConfigurationModel config = facade.getConfiguration();
            SynchronizationUserListModel[] sulModels = new SynchronizationUserListModel[0];
            try {
                sulModels = config.getAllSynchronizationUserLists();
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR: FAILED TO GET SULS");
            }

            for (int i = 0; i < sulModels.length; i++) {
                SynchronizationUserListModel sulModel = sulModels[i];
                String sulDisplayName = sulModel.getDisplayName();
                // A display name that matches, ignoring case, makes the result false; scanning
                // continues after a match, but the result cannot turn back to true.
                if (sulDisplayName != null && sulDisplayName.equalsIgnoreCase(displayName)) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Starts the framework progress indicator to indicate a long running operation and registers
     * the requestor; the indicator is stopped by the monitor thread once none of the registered
     * tasks is still running.
     *
     * @param requestor
     *            Task requesting change in progress.
     * @param message
     *            Progress description; currently not displayed.
     * @param fw
     *            Framework object of the application currently in use.
     *
     * @see com.sun.directory.wps.ui.task.Task
     * @see com.netscape.management.client.IFramework
     */
    public static void startProgress(Task requestor, String message, final IFramework fw) {
        Debug.println(5);

        // Both a framework and a requestor are needed; if either is missing, nothing is shown or
        // recorded.
        if (fw != null && requestor != null) {
            // Swing state is changed on the event dispatch thread, so a caller on any other thread
            // has the change to -1 queued with invokeLater instead of run directly.
            if (SwingUtilities.isEventDispatchThread()) {
                fw.changeStatusItemState("StatusItemProgress", new Integer(-1));
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fw.changeStatusItemState("StatusItemProgress", new Integer(-1));
                    }
                });
            }
            // The requestor is recorded under the map lock so that the monitor sees it on its next
            // sweep. A framework's first requestor creates its HashSet, and adding the same task
            // twice keeps a single entry.
            synchronized (progressRequestors) {

                Set fwRequestors = (Set) progressRequestors.get(fw);
                if (fwRequestors == null) {
                    fwRequestors = new HashSet();
                    progressRequestors.put(fw, fwRequestors);
                }
                fwRequestors.add(requestor);
            }
        } else {
            Debug.println(5, "retrieved null framework when trying to set start progress");
        }
    }

    /**
     * Stops the progress indicator if the framework in use is given.
     *
     * @see #startProgress
     */
    public static void stopProgress(Task requestor, final IFramework fw) {
        // Turns the indicator off at once, whatever other tasks are recorded for this framework;
        // the recorded set itself is pruned only by the monitor thread.
        if (fw != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                fw.changeStatusItemState("StatusItemProgress", new Integer(0));
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fw.changeStatusItemState("StatusItemProgress", new Integer(0));
                    }
                });
            }
        } else {
            Debug.println(5, "retrieved null framework when trying to stop progress");
        }
    }

    /**
     * Sets the current status message.
     *
     * @param requestor
     *            Task requesting change in progress.
     * @param message
     *            Message to display.
     * @param fw
     *            Framework object of the application currently in use.
     *
     * @see com.sun.directory.wps.ui.task.Task
     * @see com.netscape.management.client.IFramework
     */
    public static void setStatusMessage(Task requestor, final String message, final IFramework fw) {
        // message is final so that the queued Runnable can read it when the text item is updated
        // later on the event dispatch thread.
        if (fw != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                fw.changeStatusItemState("StatusItemText", message);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fw.changeStatusItemState("StatusItemText", message);
                    }
                });
            }
        } else {
            Debug.println(5, "framework not found setting status message");
        }
    }

    public static PSWScrollPane createEmptyBorderScrollPane(JComponent view) {
        PSWScrollPane sp = new PSWScrollPane(view);
        // The empty border means the pane draws no frame of its own around view.
        sp.setBorder(BorderFactory.createEmptyBorder());
        return sp;
    }

    public static JButton createSunSchemaDialogButton(final JFrame parent, final ConsoleInfo info,
            final IswDialogListener hostListener, final IswDialogListener wizardOnlyListener) {
        JButton butSunSchema = new JButton();
        // The button's label and mnemonic come from the SUNLOADSCHEMA entry in the schemaDialog
        // section, and the same entry supplies the wizard title below.
        setLabelAndMnemonic(butSunSchema, "schemaDialog", "SUNLOADSCHEMA");

        butSunSchema.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a fresh data model, page control and wizard, so nothing
                // carries over from one run of the wizard to the next.
                SchemaWizardPageControl control = new SunSchemaWizardPageControl(info,
                        new SchemaWizardDataModel(), hostListener);

                PSWWizard wizard = new PSWWizard(parent, PSWResourceSet.getString("schemaDialog",
                        "SUNLOADSCHEMA"), control, IswDialogIdentity.ISW_OBJECT_CLASS_WIZARD_IDENTITY);
                // hostListener is given both to the page control and to the wizard, while
                // wizardOnlyListener hears only the wizard's events.
                wizard.addListener(hostListener);
                wizard.addListener(wizardOnlyListener);
                wizard.start();
            }
        });

        return butSunSchema;
    }

    public static JButton createADSchemaDialogButton(final JFrame parent, final ConsoleInfo info,
            final IswDialogListener hostListener, final IswDialogListener wizardOnlyListener) {
        JButton butADSchema = new JButton();
        // Works like the Sun schema button but uses the Active Directory page control and the
        // ADLOADSCHEMA entry for both label and title.
        setLabelAndMnemonic(butADSchema, "schemaDialog", "ADLOADSCHEMA");

        butADSchema.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ActiveDirectorySchemaWizardPageControl control = new ActiveDirectorySchemaWizardPageControl(
                        info, new SchemaWizardDataModel(), hostListener);

                PSWWizard wizard = new PSWWizard(parent, PSWResourceSet.getString("schemaDialog",
                        "ADLOADSCHEMA"), control, IswDialogIdentity.ISW_OBJECT_CLASS_WIZARD_IDENTITY);
                wizard.addListener(hostListener);
                wizard.addListener(wizardOnlyListener);
                wizard.start();
            }
        });

        return butADSchema;
    }

    public static JButton createPrepDSButton(final JFrame parent, final ConsoleInfo info,
            final HostModelTextField tfPrimary, final ListModel lmFailoverHosts,
            final SunDirectorySourceModel sunDirectorySourceModel) {
        JButton butPrepDS = new JButton();
        setLabelAndMnemonic(butPrepDS, "prepDS", "Button");

        butPrepDS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PrepareDirectoryServerWizardDataModel wizardDataModel = new PrepareDirectoryServerWizardDataModel();
                // The wizard's data is taken from the calling page at click time, not when the
                // button was created: the primary host from tfPrimary, then each failover host in
                // list order.
                SynchronizationHostModel host = tfPrimary.getHost();
                if (host != null) {
                    wizardDataModel.setSelectedHost(SelectedHostListModel.PRIMARY, host);
                }
                if (lmFailoverHosts != null) {
                    SynchronizationHostModel[] failOverHosts 
                        = new SynchronizationHostModel[lmFailoverHosts.getSize()];
                    for (int z = 0; z < lmFailoverHosts.getSize(); z++) {
                        host = (SynchronizationHostModel) lmFailoverHosts.getElementAt(z);
                        if (host != null) {
                            failOverHosts[z] = host;
                        }
                    }
                    wizardDataModel.setSelectedHosts(SelectedHostListModel.SECONDARY, failOverHosts);
                }

                // The naming context is the Sun source's display name as it stands at click time.
                wizardDataModel.setNamingContext(sunDirectorySourceModel.getDisplayName());
                PrepareDirectoryServerWizardPageControl control = null;
                // The control's flag is true only when a failover list exists and has at least one
                // entry; a null list or an empty one gives false.
                if (lmFailoverHosts != null) {
                    if (lmFailoverHosts.getSize() > 0) {
                        control = new PrepareDirectoryServerWizardPageControl(info,
                                wizardDataModel, true);
                    } else {
                        control = new PrepareDirectoryServerWizardPageControl(info,
                                wizardDataModel, false);
                    }
                } else {
                    control = new PrepareDirectoryServerWizardPageControl(info, wizardDataModel,
                            false);
                }

                PSWWizard wizard = new PSWWizard(parent, PSWResourceSet.getString("prepDS", "Title"), 
                        control, IswDialogIdentity.ISW_OBJECT_CLASS_WIZARD_IDENTITY);
                // A minimum size of 640 by 480 is set before the wizard starts.
                wizard.setMinimumSize(640, 480);
                wizard.start();
            }
        });

        return butPrepDS;
    }

    /**
     * Derive the inline help font to use for the given component. Currently this is the
     * component's own font.
     *
     * @param component
     *            The component to derive the font for.
     * @return The font that the inline help should be using, or <code>null</code> if no component
     *         is given.
     */
    public static Font deriveInlineHelpFont(Component component) {
        Font font = null;
        if (component != null) {
            font = component.getFont();
        }
        return font;
    }

    /**
     * Given a user-specified hostname, this method resolves the name to an IP address, then to a
     * fully-qualified DNS name. The DNS name is returned if it is longer than the given name;
     * otherwise the trimmed given name is returned.
     * 
     * @param hostName
     *            Hostname to be resolved
     */
    public static String resolveHostName(String hostName) throws UnknownHostException {
        if (hostName != null) {
            // remove white space
            hostName = hostName.trim();
            // Resolves the trimmed name; an unknown host throws UnknownHostException to the
            // caller, and a null name is returned as null without any lookup.
            InetAddress address = InetAddress.getByName(hostName);
            // InetAddress.toString gives "hostname/literal-address", or "/literal-address" when no
            // name is known, so the text after the slash is the IP literal. Resolving that literal
            // again gives an address with no stored name, which makes getCanonicalHostName perform
            // a reverse lookup.
            int temp = address.toString().indexOf('/');
            address = InetAddress.getByName(address.toString().substring(temp + 1));
            String dnsHostName = address.getCanonicalHostName();
            Debug.println("address resolves to " + dnsHostName);
            if (dnsHostName != null) {
                if (dnsHostName.length() > hostName.length()) {
                    hostName = dnsHostName;
                }
            }
        }
        return hostName;
    }

    public static void setSelectedItemAndPossibleAdd(JComboBox cb, Object item) {
        boolean editable = cb.isEditable();
        // Editing is switched on while the item is added and selected, and the earlier editable
        // state is restored afterwards.
        cb.setEditable(true);

        ComboBoxModel model = cb.getModel();
        boolean containsItemAlready = false;

        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            // Membership is tested with equals on each model element, so an equal object already
            // in the list is not added a second time.
            if (model.getElementAt(i).equals(item)) {
                containsItemAlready = true;
                break;
            }
        }

        if (!containsItemAlready) {
            cb.addItem(item);
        }

        // The argument itself becomes the selection, whether it was just added or an equal element
        // was already present.
        cb.setSelectedItem(item);

        cb.setEditable(editable);
    }

    /**
     * Generates a DN string from the given domain name.
     * 
     * @param domain
     *            Domain name in the form: example.com
     * @return DN string containing DC=example,DC=com
     */
    public static String createDnFromDomain(String domain) {
        String dn = null;
        if (domain != null) {
            // Each dot becomes ",DC=", so "sales.example.com" gives "DC=sales,DC=example,DC=com";
            // a name with no dots gives a single component, and null stays null.
            dn = "DC=" + domain.replaceAll("\\.", ",DC=");
        }
        return dn;
    }

    /**
     * Creates a connection to the given host using its stored credentials, or an anonymous one if
     * none are set.
     */
    public static LDAPConnection createLdapConnection(BasicHostModel host) throws LDAPException {
        LDAPConnection ldc = null;
        if (host != null) {
            String userName = null;
            char[] pw = null;
            CredentialsModel credentials = host.getCredentials();
            // Without stored credentials both user and password stay null, and a stored cleartext
            // password of null also leaves pw null; either way the five-argument overload then
            // connects anonymously.
            if (credentials != null) {
                userName = credentials.getUserName();
                String ctpw = credentials.getCleartextPassword();
                if (ctpw != null) {
                    pw = ctpw.toCharArray();
                }
            } else {
                Debug.println("null creds");
            }
            ldc = createLdapConnection(host, userName, pw);
        } else {
            Debug.println("null host");
        }

        return ldc;
    }

    public static LDAPConnection createLdapConnection(BasicHostModel host, 
            String user, char[] pw) throws LDAPException {
        LDAPConnection ldc = null;

        if (host != null) {
            // The host name, preferred port and SSL option all come from the model; a null host
            // returns null instead of connecting.
            ldc = createLdapConnection(host.getHostname(), host.getPreferredPort(), host
                    .getPortSSLOption(), user, pw);
        } else {
            Debug.println("null host");
        }
        return ldc;
    }

    public static LDAPConnection createLdapConnection(String host, int port, boolean secure,
            String user, char[] pw) throws LDAPException {
        LDAPConnection ldc = null;

        // A secure connection uses the console's shared LDAP SSL socket factory; otherwise a plain
        // LDAPConnection is created.
        if (secure) {
            Debug.println("creating secure connection to " + host + ":" + port);
            ldc = new LDAPConnection(UtilConsoleGlobals.getLDAPSSLSocketFactory());
        } else {
            Debug.println("creating connection to " + host + ":" + port);
            ldc = new LDAPConnection();
        }

        // A connect timeout of 5 seconds makes an unreachable host fail quickly instead of hanging
        // the caller.
        ldc.setConnectTimeout(5);

        try {
            // check if password is valid
            if (user != null && pw != null) {
                // Binds with LDAP protocol version 3 only when both user and password are present;
                // if either is null the connection is opened without a bind. A failed connect or
                // bind reaches the caller as an LDAPException.
                ldc.connect(3, host, port, user, new String(pw));
            } else {
                Debug.println("connecting anonymously: user=" + user);
                ldc.connect(host, port);
            }
        } catch (LDAPException ldapException) {
            throw ldapException;
        }
        // The returned connection is open and belongs to the caller, who has to disconnect it; the
        // testing methods below do so in finally.
        return ldc;
    }

    public static boolean testCredentials(BasicHostModel host, String user, char[] pw)
            throws LDAPException {
        boolean credentialsOk = false;
        if (host != null) {
            // test host, user, pw creds
            LDAPConnection ldc = null;
            try {
                // Opening a connection with these credentials is the whole test, so a null user or
                // password, which leads to an anonymous connect, also counts as success.
                ldc = createLdapConnection(host, user, pw);
                credentialsOk = true;
            } catch (LDAPException e) {
                Debug.println(ExceptionDumper.getStackTrace(e));
                Debug.println("credential test failed: " + e.getLDAPErrorMessage());
                Throwable t = e.getCause();
                if (t != null) {
                    Debug.println("Cause: " + ExceptionDumper.getStackTrace(t));
                }
                // These three result codes become a false result; for example, a mistyped bind DN
                // that the server reports as NO_SUCH_OBJECT returns false instead of throwing.
                if (e.getLDAPResultCode() != LDAPException.INVALID_CREDENTIALS
                        && e.getLDAPResultCode() != LDAPException.INVALID_DN_SYNTAX
                        && e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
                    // Only these codes count as bad credentials; any other error
                    // indicates a more serious problem.
                    throw e;
                } else {
                    credentialsOk = false;
                }
            } finally {
                // The test connection is closed in finally, whether the bind succeeded or threw.
                if (ldc != null) {
                    if (ldc.isConnected()) {
                        ldc.disconnect();
                    }
                }
            }
        }
        // The credentials status is stored only when no exception escaped: 2 after success, 5
        // after a rejected bind. A rethrown error leaves the status unchanged, and a null host
        // returns false with no status.
        if (host != null) {
            if (credentialsOk) {
                host.setCredentialsStatus(2);
            } else {
                host.setCredentialsStatus(5);
            }
        }

        return credentialsOk;
    }

    /**
     * When checkNetscapeRoot is set, the result is true only if the bind succeeds and
     * o=netscaperoot exists as one base entry. That entry being missing or unreadable is reported
     * as ConfigurationViewConnectionException, not as false. Like the three-argument overload,
     * this sets the credentials status.
     */
    public static boolean testCredentials(BasicHostModel host, String user, char[] pw,
            boolean checkNetscapeRoot) throws LDAPException,
            ConfigurationViewConnectionException {
        boolean credentialsOk = false;
        boolean rootOk = false;
        if (host != null) {
            // test host, user, pw creds
            LDAPConnection ldc = null;
            try {
                // The nested try lets the finally below close the connection after both the bind
                // test and the root search.
                try {
                    ldc = createLdapConnection(host, user, pw);
                    credentialsOk = true;
                } catch (LDAPException e) {
                    Debug.println(ExceptionDumper.getStackTrace(e));
                    Debug.println("credential test failed: " + e.getLDAPErrorMessage());
                    Throwable t = e.getCause();
                    if (t != null) {
                        Debug.println("Cause: " + ExceptionDumper.getStackTrace(t));
                    }
                    if (e.getLDAPResultCode() != LDAPException.INVALID_CREDENTIALS
                            && e.getLDAPResultCode() != LDAPException.INVALID_DN_SYNTAX
                            && e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
                        // Only these codes count as bad credentials; any other error
                        // indicates a more serious problem.
                        throw e;
                    } else {
                        credentialsOk = false;
                    }
                }
                // Unlike the three-argument overload, the status is stored before the root check,
                // so it reflects the bind alone even if the root search then throws.
                host.setCredentialsStatus(credentialsOk ? 2 : 5);
                if (credentialsOk) {
                    if (checkNetscapeRoot) {
                        // check if "o=netscaperoot" exists
                        try {
                            // A base-scope search reads only the o=netscaperoot entry itself and
                            // asks for objectclass and cn; the count must be exactly 1 for the
                            // root to pass.
                            LDAPSearchResults results 
                                = ldc.search("o=netscaperoot", LDAPConnection.SCOPE_BASE, 
                                    "objectclass=*", new String[] { "objectclass", "cn" }, false);
                            if (results == null || results.getCount() != 1) {
                                throw new ConfigurationViewConnectionException(
                                        PSWResourceSet.getString("error", "INVALID_CONFIG_DIR", host
                                                .toString()),
                                        ConfigurationViewConnectionException.INVALID_BASE_DN);
                            } else {
                                rootOk = true;
                            }
                        } catch (LDAPException e) {
                            // We caught an exception because we couldn't locate "o=netscaperoot".
                            // This basically means the server doesn't have it, so pop the exception.
                            throw new ConfigurationViewConnectionException(PSWResourceSet.getString(
                                    "error", "INVALID_CONFIG_DIR", host.toString()),
                                    ConfigurationViewConnectionException.INVALID_BASE_DN);
                        }
                    }
                }
            } finally {
                if (ldc != null) {
                    if (ldc.isConnected()) {
                        ldc.disconnect();
                    }
                }
            }
        }

        // With checkNetscapeRoot false the bind alone decides; with it true, rootOk must also be
        // set. A good bind with a missing root never reaches this line, because the search path
        // throws ConfigurationViewConnectionException.
        return (credentialsOk && !checkNetscapeRoot) || (credentialsOk && rootOk);
    }

    public static void interactivelyTestCredentials(BasicHostModel host, String user, char[] pw,
            boolean allowUserVeto) throws ConfigurationViewException {
        // No parent component is given, so JOptionPane places its dialogs on its default frame;
        // the root check is skipped.
        interactivelyTestCredentials(null, host, user, pw, allowUserVeto, false);
    }

    public static void interactivelyTestCredentials(BasicHostModel host, String user, char[] pw)
            throws ConfigurationViewException {
        interactivelyTestCredentials(null, host, user, pw);
    }

    public static void interactivelyTestCredentials(Component parent, BasicHostModel host,
            String user, char[] pw) throws ConfigurationViewException {
        // Delegates with the user veto allowed and no root check.
        interactivelyTestCredentials(parent, host, user, pw, true, false);
    }

    public static void interactivelyTestCredentials(Component parent, BasicHostModel host,
            String user, char[] pw, boolean allowUserVeto, boolean checkNetscapeRoot)
            throws ConfigurationViewException {
        // A null host does nothing and throws nothing.
        if (host != null) {

            // owner, the nearest Dialog or Frame around parent, is used only for the
            // connection-failure dialogs in the catch blocks; the credential dialogs inside the
            // try are shown over parent directly.
            Component owner = getDialogOrFrameParent(parent);

            try {
                // Only a false result leads to a dialog; a true result returns quietly, and
                // exceptions go to the catch blocks below.
                if (!testCredentials(host, user, pw, checkNetscapeRoot)) {
                    // allowUserVeto chooses between a yes/no question the user can accept and a
                    // plain warning that always ends in an exception.
                    if (allowUserVeto) {
                        // This relies on the credentials status that testCredentials just stored
                        // on the host. The overload used above sets that status.
                        if (!host.areCredentialsGood()) {
                            // The question joins this host's INVALID_CREDENTIALS text and the
                            // PROCEED question with a single newline.
                            int chosenOption = JOptionPane.showConfirmDialog(parent, PSWResourceSet
                                    .getString("error", "INVALID_CREDENTIALS",
                                            host.toString())
                                    + "\n" + PSWResourceSet.getString("error", "PROCEED"),
                                    PSWResourceSet.getString("error", "TITLE"),
                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                            // Any answer other than YES, including closing the dialog, stores
                            // credentials status 4 and throws an exception marked as already shown
                            // to the user and as not cancelling; YES stores status 3 and returns
                            // normally.
                            if (JOptionPane.YES_OPTION != chosenOption) {
                                host.setCredentialsStatus(4);
                                ConfigurationViewException cve 
                                    = new ConfigurationViewException(PSWResourceSet.getString(
                                        "error", "INVALID_CREDENTIALS", host.toString()));
                                cve.setUserAlreadyAlerted(true);
                                cve.setShouldCancel(false);
                                throw cve;
                            } else {
                                host.setCredentialsStatus(3);
                            }
                        } else if (checkNetscapeRoot) {
                            // With good credentials and the root check on, the question appears
                            // only if the host does not report its netscape root as present;
                            // declining stores netscape-root status 4 and throws, accepting stores
                            // 3.
                            if (!host.isNetscapeRootPresent()) {
                                int chosenOption 
                                    = JOptionPane.showConfirmDialog(parent,
                                        PSWResourceSet.getString("error", "MISSING_NETSCAPEROOT", 
                                            host.toString()) + "\n"
                                        + PSWResourceSet.getString("error", "NETSCAPEROOT_PROCEED"),
                                        PSWResourceSet.getString("error", "TITLE"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                                if (JOptionPane.YES_OPTION != chosenOption) {
                                    host.setNetscapeRootStatus(4);
                                    ConfigurationViewException cve 
                                        = new ConfigurationViewException(PSWResourceSet.getString(
                                            "error", "MISSING_NETSCAPEROOT", host.toString()));
                                    cve.setUserAlreadyAlerted(true);
                                    cve.setShouldCancel(false);
                                    throw cve;
                                } else {
                                    host.setNetscapeRootStatus(3);
                                }
                            }
                        }
                    } else {
                        // Without a veto, bad credentials show a warning, store status 5 and
                        // always throw, so the user cannot go on.
                        if (!host.areCredentialsGood()) {
                            JOptionPane
                                    .showMessageDialog(parent, PSWResourceSet.getString("error",
                                            "INVALID_CREDENTIALS", host.toString()),
                                   PSWResourceSet.getString("error", "TITLE"), JOptionPane.WARNING_MESSAGE);
                            host.setCredentialsStatus(5);
                            ConfigurationViewException cve 
                                = new ConfigurationViewException(PSWResourceSet.getString("error",
                                    "INVALID_CREDENTIALS", host.toString()));
                            cve.setUserAlreadyAlerted(true);
                            cve.setShouldCancel(false);
                            throw cve;
                        } else {
                            if (checkNetscapeRoot) {
                                // A missing netscape root is handled the same way: a warning,
                                // netscape-root status 5, then the exception.
                                if (!host.isNetscapeRootPresent()) {
                                    JOptionPane.showMessageDialog(parent,
                                            PSWResourceSet.getString("error",
                                                "MISSING_NETSCAPEROOT", host.toString()),
                                            PSWResourceSet.getString("error", "TITLE"),
                                            JOptionPane.WARNING_MESSAGE);
                                    host.setNetscapeRootStatus(5);
                                    ConfigurationViewException cve 
                                        = new ConfigurationViewException(PSWResourceSet.getString(
                                            "error", "MISSING_NETSCAPEROOT", host.toString()));
                                    cve.setUserAlreadyAlerted(true);
                                    cve.setShouldCancel(false);
                                    throw cve;
                                }
                            }
                        }
                    }
                }
            } catch (ConfigurationViewConnectionException cvce) {
                // testCredentials throws ConfigurationViewConnectionException only from its
                // netscape-root search, so this branch deals with a root that is missing or
                // unreadable; the reason text is built here from the resource bundle, not taken
                // from the exception.
                String reason = PSWResourceSet.getString("error", "INVALID_CONFIG_DIR", host.toString());

                // Without a veto, the root failure is shown, netscape-root status 5 is stored and
                // the exception is thrown; with a veto the user is asked instead.
                if (!allowUserVeto) {
                    JOptionPane.showMessageDialog(owner, PSWResourceSet.getString("error",
                            "INVALID_CONFIG_DIR", new String[] { host.toString(), reason }),
                            PSWResourceSet.getString("error", "TITLE"), JOptionPane.WARNING_MESSAGE);
                    host.setNetscapeRootStatus(5);
                    ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet
                            .getString("error", "INVALID_CONFIG_DIR", host.toString()));
                    cve.setUserAlreadyAlerted(true);
                    cve.setShouldCancel(false);
                    throw cve;
                }

                // The root question puts the NETSCAPEROOT_PROCEED wording after a blank line,
                // whereas the credential question above uses PROCEED after a single newline.
                int chosenOption = JOptionPane.showConfirmDialog(owner, PSWResourceSet.getString(
                        "error", "INVALID_CONFIG_DIR", new String[] { host.toString(), reason })
                        + "\n\n" + PSWResourceSet.getString("error", "NETSCAPEROOT_PROCEED"),
                        PSWResourceSet.getString("error", "TITLE"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);

                // Declining stores status 4 and throws a message that includes the caught
                // exception's localized text, unlike the dialog, which repeats the
                // INVALID_CONFIG_DIR text as its reason; YES stores status 3 and returns normally.
                if (JOptionPane.YES_OPTION != chosenOption) {
                    host.setNetscapeRootStatus(4);
                    
                    ConfigurationViewException cve 
                        = new ConfigurationViewException(PSWResourceSet.getString("error",
                            "INVALID_CONFIG_DIR", new String[] { host.toString(),
                                ExceptionMessageInterpreter.getFullLocalizedMessage(cvce) }));
                    cve.setUserAlreadyAlerted(true);
                    cve.setShouldCancel(false);
                    throw cve;
                } else {
                    host.setNetscapeRootStatus(3);
                }
            } catch (LDAPException ldape) {
                // LDAPExceptions that reach this point are reported as unverifiable credentials
                // rather than invalid ones, and this branch stores no status on the host.
                String reason = null;
                // A connect error gets a fixed message from the bundle; any other result code uses
                // the exception's full localized message as the reason.
                switch (ldape.getLDAPResultCode()) {
                case LDAPException.CONNECT_ERROR: {
                    reason = PSWResourceSet.getString("error", "LDAP_CONNECT_ERROR");
                    break;
                }
                default:
                    reason = ExceptionMessageInterpreter.getFullLocalizedMessage(ldape);
                }

                // Without a veto the failure is shown and then thrown; with a veto only YES lets
                // the call return normally, leaving the host's statuses as they were.
                if (!allowUserVeto) {
                    JOptionPane.showMessageDialog(owner, PSWResourceSet.getString("error",
                            "UNVERIFIABLE_CREDENTIALS", new String[] { host.toString(), reason }),
                            PSWResourceSet.getString("error", "TITLE"), JOptionPane.WARNING_MESSAGE);
                    
                    ConfigurationViewException cve 
                        = new ConfigurationViewException(PSWResourceSet.getString("error",
                            "UNVERIFIABLE_CREDENTIALS", host.toString()));

                    cve.setUserAlreadyAlerted(true);
                    cve.setShouldCancel(false);
                    throw cve;
                }

                int chosenOption = JOptionPane.showConfirmDialog(owner, PSWResourceSet.getString(
                        "error", "UNVERIFIABLE_CREDENTIALS", new String[] { host.toString(),
                                reason })
                        + "\n\n" + PSWResourceSet.getString("error", "PROCEED"),
                        PSWResourceSet.getString("error", "TITLE"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);

                if (JOptionPane.YES_OPTION != chosenOption) {

                    ConfigurationViewException cve 
                        = new ConfigurationViewException(PSWResourceSet.getString("error",
                            "UNVERIFIABLE_CREDENTIALS", new String[] { host.toString(),
                                ExceptionMessageInterpreter.getFullLocalizedMessage(ldape) }));

                    cve.setUserAlreadyAlerted(true);
                    cve.setShouldCancel(false);
                    throw cve;
                }
            }
        }
    }

    public static void testBaseDN(BasicHostModel host, String user, char[] pw, String baseDN) 
            throws ConfigurationViewConnectionException {
        if (host != null && host != null) {
            
            LDAPConnection ldc = null;

            // Opens a connection with the given credentials, base-searches baseDN and closes the
            // connection in finally; the method returns normally only when exactly one entry comes
            // back.
            try {
                ldc = createLdapConnection(host, user, pw);
                LDAPSearchResults results = ldc.search(baseDN, LDAPConnection.SCOPE_BASE, 
                        "objectclass=*", new String[] { "objectclass", "cn" }, false);
                // A count other than one raises INVALID_BASE_DN from inside the try; it is not an
                // LDAPException, so the catch below lets it pass through unchanged.
                if (results == null || results.getCount() != 1) {
                    throw new ConfigurationViewConnectionException(
                            ConfigurationViewConnectionException.INVALID_BASE_DN);
                }
            } catch (LDAPException e) {
                Debug.println(ExceptionDumper.getStackTrace(e));
                Throwable t = e.getCause();
                if (t != null) {
                    Debug.println("Cause: " + ExceptionDumper.getStackTrace(t));
                }

                // The LDAP result code picks the reason: INVALID_CREDENTIALS and NO_SUCH_OBJECT
                // keep their own meaning, and every other code, such as a connect error, becomes
                // CONNECTION_FAILED, with the LDAPException kept as the cause.
                if (e.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {
                    throw new ConfigurationViewConnectionException(e.getMessage(), e,
                            ConfigurationViewConnectionException.INVALID_CREDENTIALS);
                } else if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                    throw new ConfigurationViewConnectionException(e.getMessage(), e,
                            ConfigurationViewConnectionException.INVALID_BASE_DN);
                }

                throw new ConfigurationViewConnectionException(e.getMessage(), e,
                        ConfigurationViewConnectionException.CONNECTION_FAILED);
            } finally {
                // An error while disconnecting is swallowed, so it cannot replace the exception or
                // the normal return coming from the try.
                try {
                    if (ldc != null) {
                        if (ldc.isConnected()) {
                            ldc.disconnect();
                        }
                    }
                } catch (LDAPException ignored) {
                }
            }
        }
    }

    public static GetGlobalCatalogInfo getGlobalCatalogInfoTask() {
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        GetGlobalCatalogInfo task = null;
        // Returns the Global Catalog info task held by the Active Directory globals, or null when
        // there is no configuration or the globals cannot be found.
        if (config != null) {
            try {
                ActiveDirectoryGlobalsModel adGlobals = config.findActiveDirectoryGlobals();
                task = adGlobals.getGlobalCatalogInfoTask();
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR: " + e.getLocalizedMessage());
            }
        }
        return task;
    }

    public static GetSunDirectoryInfo getSunDirectoryInfoTask() {
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        ActiveConfigurationModel config = facade.getConfiguration();
        GetSunDirectoryInfo task = null;
        // Returns the task held by the Sun globals, or null when there is no configuration or the
        // globals lookup fails.
        if (config != null) {
            try {
                SunDirectoryGlobalsModel globalsModel = facade.getConfiguration()
                        .findSunDirectoryGlobals();
                task = globalsModel.getSunDirectoryInfoTask();
            } catch (CROMModelException e) {
                Debug.println(0, "ERROR: FAILED TO FETCH GLOBALS - "
                        + e.getLocalizedMessage());
            }
        }
        return task;
    }

    public static boolean conditionallyPromptForSunObjectClass(JFrame parent, ConsoleInfo info,
            SunDirectoryGlobalsModel sunGlobals, IswDialogListener listener) {
        boolean sunOcOk = false;
        if (sunGlobals != null) {
            String oc = sunGlobals.getUserObjectClass();
            // When no user object class is set, the Sun schema wizard is started; a null globals
            // model returns false without showing anything.
            if (oc == null) {
                SchemaWizardPageControl control = new SunSchemaWizardPageControl(info,
                        new SchemaWizardDataModel(), listener);
                PSWWizard wizard = new PSWWizard(parent, PSWResourceSet.getString("schemaDialog",
                        "SUNLOADSCHEMA"), control, IswDialogIdentity.ISW_OBJECT_CLASS_WIZARD_IDENTITY);
                wizard.addListener(listener);
                wizard.start();
                // The object class is read again right after wizard.start returns, and the result
                // is true only if one is set by then.
                sunOcOk = null != sunGlobals.getUserObjectClass();
            } else {
                sunOcOk = true;
            }
        }

        return sunOcOk;
    }

    public static boolean isDomainControllerInUse(SynchronizationHostModel aHost) {
        boolean inUse = false;
        if (aHost != null) {
            ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
            if (config != null) {
                // Checks the host against the hosts of every Active Directory source; a null host,
                // a missing configuration or a failed fetch gives false, the last after logging.
                try {
                    DirectorySourceModel[] sources 
                        = config.getActiveDirectorySources();
                    inUse = isHostInUse(aHost, sources);
                } catch (CROMModelException e) {
                    PSWDebug.logUnexpectedException(e, PSWUtilities.class);
                }
            }
        }

        return inUse;
    }

    public static String getCurrentlySelectedSunObjectClass() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        SunDirectoryGlobalsModel sunGlobals = null;
        try {
            // A model failure is logged at severe level and returns null instead of propagating.
            sunGlobals = config.findSunDirectoryGlobals();
            return sunGlobals.getUserObjectClass();
        } catch (CROMModelException e) {
            PSWDebug.audit.severe("ERROR : CROM will not supply currently selected sun "
                    + "object class [ " + e.getFullLocalizedMessage() + " ] ");
            return null;
        }
    }

    public static String[] getCurrentlySelectedSunAdditionalObjectClasses() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        SunDirectoryGlobalsModel sunGlobals = null;
        try {
            // Returns the Sun globals' additional object classes, or null after logging if the
            // model fails.
            sunGlobals = config.findSunDirectoryGlobals();
            return sunGlobals.getOtherObjectClass();
        } catch (CROMModelException e) {
            PSWDebug.audit.severe("ERROR: TODO FAILED [ " + e.getFullLocalizedMessage() + " ]");
            return null;
        }
    }

    public static String getCurrentlySelectedADObjectClass() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        ActiveDirectoryGlobalsModel adGlobals = null;
        try {
            // Returns the Active Directory globals' user object class, or null after logging if
            // the model fails.
            adGlobals = config.findActiveDirectoryGlobals();
            return adGlobals.getUserObjectClass();
        } catch (CROMModelException e) {
            PSWDebug.audit.severe("ERROR: TODO FAILED [ " + e.getFullLocalizedMessage() + " ]");
            return null;
        }
    }

    public static String[] getCurrentlySelectedADAdditionalObjectClasses() {
        ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
        ActiveDirectoryGlobalsModel adGlobals = null;
        try {
            // Returns the Active Directory globals' additional object classes, or null after
            // logging if the model fails.
            adGlobals = config.findActiveDirectoryGlobals();
            return adGlobals.getOtherObjectClass();
        } catch (CROMModelException e) {
            PSWDebug.audit.severe("ERROR: TODO FAILED [ " + e.getFullLocalizedMessage() + " ]");
            return null;
        }
    }

    public static String getCurrentlySelectedNTObjectClass() {
        // NT_HARD_WIRED_OBJECT_CLASS is public and not final, so an assignment to it anywhere
        // changes what this method returns.
        return NT_HARD_WIRED_OBJECT_CLASS;
    }

    public static boolean isDirectoryHostInUseByUsAsType(SynchronizationHostModel model,
            DirectorySourceModel source, boolean primary) {
        // Answers whether model has the primary or secondary role in the given source's host list.
        // The configured source is found by exact, case-sensitive display name among the Sun
        // sources only, so the source argument supplies nothing but its name.
        if (model != null && source != null) {
            ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
            if (config != null) {
                try {

                    // Use the source to query the config for the shown instance
                    String targetDisplayName = source.getDisplayName();
                    DirectorySourceModel targetModel = null;
                    SynchronizationHostModel targetHostModel = null;

                    DirectorySourceModel[] sources = config.getSunDirectorySources();
                    for (int x = 0; x < sources.length; x++) {
                        if (sources[x].getDisplayName().equals(targetDisplayName)) {
                            targetModel = sources[x];
                            break;
                        }
                    }
                    if (targetModel != null) {
                        // Now look on the source for the shown host

                        SynchronizationHostModel[] models = targetModel.getHostsArray();
                        for (int y = 0; y < models.length; y++) {
                            // Hosts are compared while ignoring their SSL option, so a host that
                            // differs only in its SSL setting still matches.
                            if (models[y].equalsIgnoreSSLOption(model)) {
                                targetHostModel = models[y];
                                break;
                            }
                        }
                    }

                    // Now let's try and match HOS (1 = primary, 2 = secondary)
                    if (targetHostModel != null) {
                        // With primary true, a configured host with order 1 returns true and one
                        // with order 2 returns false; with primary false, only order 2 gives true.
                        // Any other order returns false in both cases.
                        if (primary) {
                            if (targetHostModel.getHostOrderOfSignificance() == 1) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            if (targetHostModel.getHostOrderOfSignificance() == 2) {
                                return true;
                            }
                            return false;
                        }
                    }
                    // A source or host that cannot be found returns false, and a model failure is
                    // logged and also ends in false.
                    return false;
                } catch (CROMModelException e) {
                    PSWDebug.logUnexpectedException(e, PSWUtilities.class);
                }
            }
        }
        return false;
    }

    public static boolean isDirectoryHostInUse(SynchronizationHostModel aHost) {
        boolean inUse = false;
        // Works like isDomainControllerInUse, but over the Sun directory sources.
        if (aHost != null) {
            ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
            if (config != null) {
                try {
                    DirectorySourceModel[] sources = config
                            .getSunDirectorySources();
                    inUse = isHostInUse(aHost, sources);
                } catch (CROMModelException e) {
                    PSWDebug.logUnexpectedException(e, PSWUtilities.class);
                }
            }
        }

        return inUse;
    }

    private static boolean isHostInUse(SynchronizationHostModel aHost,
            DirectorySourceModel[] sources) {
        boolean inUse = false;

        // A linear scan that compares hosts with equals; a null sources array gives false. The
        // break leaves only the inner loop, so the remaining sources are still visited, which
        // cannot change the result.
        if (sources != null) {
            for (int i = 0; i < sources.length; ++i) {
                DirectorySourceModel source = sources[i];
                SynchronizationHostModel[] hosts = source.getHostsArray();

                for (int j = 0; j < hosts.length; ++j) {
                    SynchronizationHostModel host = hosts[j];
                    if (aHost.equals(host)) {
                        inUse = true;
                        break;
                    }
                }
            }
        }

        return inUse;
    }

    public static JScrollPane setViewIntoScrollPane(ConfigurationView view) {

        // The view's panel is wrapped by the helper below, so a null panel yields a null scroll
        // pane.
        return setComponentIntoScrollPane(view.getPanel());
    }

    public static JScrollPane setComponentIntoScrollPane(Component c) {
        JScrollPane sp = null;
        if (c != null) {
            sp = new JScrollPane(c);
            // No border is drawn, and the viewport takes the component's background so that space
            // around a smaller component matches it.
            sp.setBorder(new EmptyBorder(0, 0, 0, 0));
            sp.getViewport().setBackground(c.getBackground());
        }

        return sp;
    }

    public static URL getAdminUrl(ConsoleInfo info) {
        URL adminUrl = null;
        if (info != null) {
            String adminUrlString = info.getAdminURL();

            try {
                // A missing or malformed admin URL throws MalformedURLException, which is logged
                // and leaves null; helpInvoked then shows help without a URL.
                adminUrl = new URL(adminUrlString);
            } catch (MalformedURLException malformedException) {
                PSWDebug.logUnexpectedException(malformedException, PSWUtilities.class);
            }
        }

        return adminUrl;
    }

    public static void helpInvoked(ConfigurationView view) {
        if (view != null) {
            String topic = view.getHelpTopic();
            // A view with no help topic falls back to "no_help"; the topic is shown from the "isw"
            // help set, with the admin URL when one can be built.
            topic = ((topic == null) ? "no_help" : topic);
            URL adminUrl = getAdminUrl(view.getConsoleInfo());

            if (adminUrl != null) {
                Help.showContextHelp("isw", topic, adminUrl);
            } else {
                Help.showContextHelp("isw", topic);
            }
        }
    }

    public static JButton createHelpButton(final ConfigurationView view) {
        // The label comes from the HELP entry in the button section, and the factory resizes the
        // button; each click calls helpInvoked for the view captured here.
        JButton butHelp = SOJButtonFactory.create(PSWResourceSet.getString("button", "HELP"));
        SOJButtonFactory.resize(butHelp);

        butHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpInvoked(view);
            }
        });

        return butHelp;
    }

    /**
     * Generate the default user name.
     * 
     * @param domainName
     *            the domain name the user belongs to.
     * @return default user name for the given domain. return null if domainName is null.
     */
    public static DN generateDefaultUserName(final String domainName) {
        if (domainName == null) {
            return null;
        }

        // Starts with "cn=Administrator,cn=Users" and appends one "dc=" component per
        // dot-separated part, so "example.com" gives cn=Administrator,cn=Users,dc=example,dc=com.
        StringBuffer domainDN = new StringBuffer(USER_NAME_STRING_PREFIX).append(",").append(
                USER_GROUP_STRING_PREFIX);

        // split drops trailing empty parts, so "example.com." gives the same DN as "example.com",
        // while a leading dot produces an empty dc= component.
        String[] domainComponents = domainName.split("\\.");
        for (int i = 0; i < domainComponents.length; i++) {
            domainDN.append(",").append(DN_COMPONENT).append(domainComponents[i]);
        }

        DN dn = new DN(domainDN.toString());

        return dn;
    }

    /**
     * Assumes the host name represents an FQDN and simply removes the first name in the chain (its
     * assumed to be the host name)
     * 
     * @param hostName
     *            Hostname beginning with the host's name, followed by the domain, using periods.
     * 
     * @return the domain name, or null if hostName contained < 2 name elements.
     */
    public static String getDomainFromHostName(String hostName) {

        if (hostName == null) {
            return null;
        }

        int indexOf = hostName.indexOf('.');

        // An index below 1 covers both a missing dot (-1) and a leading dot (0), so "localhost"
        // and ".example.com" return null. "db.example.com" gives "example.com", and "db." gives an
        // empty string.
        if (indexOf < 1) {
            return null;
        }

        String domainString = hostName.substring(indexOf + 1);

        return domainString;
    }

    public static String generateUniqueInteger() {
        // The post-increment returns the current value and then advances it, giving "1", "2", and
        // so on as decimal strings; after Integer.MAX_VALUE the int wraps around to negative
        // values.
        return Integer.toString(UNIQUE_SUL_INT++);
    }

    public static void expandFrameworkTree() {
        // Uses the current framework and needs it to be a PSWFramework; if there is no framework
        // or no initializer, nothing happens.
        PSWFramework framework = (PSWFramework) getFramework();
        PSWFrameworkInitializer frameworkInit = null;
        if (framework != null) {
            frameworkInit = framework.getFrameworkInitializer();
        }
        if (frameworkInit != null) {
            frameworkInit.expandTree();
        }
    }

    /**
     * Finds the display label in the UI bundle for the given resource key and section. Strips out
     * the mnemonic if found.
     * 
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @param args
     *            Arguments substituted into the resource string.
     * @return String containing the display label from the UI bundle for this section and resource
     *         key.
     */
    public static String getDisplayLabel(String resourceKey, String componentName, 
            String[] args) {
        // The resource is formatted with args before UITools removes the mnemonic marker; a
        // missing resource returns null before UITools is called.
        String resourceString = PSWResourceSet.getString(resourceKey, componentName, args);

        if (resourceString == null) {
            return null;
        }

        return UITools.getDisplayLabel(resourceString);
    }

    /**
     * Finds the mnemonic in the UI bundle for the given resource key and section. Returns (char)0
     * if the resource is not found, or if it contains no mnemonic character.
     *
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @return Character representing the mnemonic for this section and resource key if found;
     *         otherwise (char)0.
     */
    public static char getMnemonic(String resourceKey, String componentName) {
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        if (resourceString == null) {
            return (char) 0;
        }

        return UITools.getMnemonic(resourceString);
    }

    /**
     * Sets the display label and mnemonic, if found, for the given component.
     * 
     * @param component
     *            The AbstractButton whose label is to be set.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @see #getDisplayLabel
     * @see #getMnemonic
     */
    public static void setLabelAndMnemonic(AbstractButton component, String resourceKey,
            String componentName) {
        // The button itself receives the text, since no separate JLabel is given.
        setLabelAndMnemonic(component, null, resourceKey, componentName, null);
    }

    public static void setLabelAndMnemonic(AbstractButton component, String resourceKey,
            String componentName, String appendedString) {
        setLabelAndMnemonic(component, null, resourceKey, componentName, appendedString);
    }

    public static void setLabelAndMnemonic(AbstractButton component, JLabel labelFor,
            String resourceKey, String componentName) {
        setLabelAndMnemonic(component, labelFor, resourceKey, componentName, null);
    }

    /**
     * Sets the label text on labelFor if given, otherwise on the component, and sets the
     * mnemonic on both.
     *
     * @param component
     *            The AbstractButton whose label is to be set.
     * @param labelFor
     *            The is the JLabel component to which the component is associated.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @param appendedString
     *            a string that will be appended to the label
     * @see #getDisplayLabel
     * @see #getMnemonic
     */
    public static void setLabelAndMnemonic(AbstractButton component, JLabel labelFor,
            String resourceKey, String componentName, String appendedString) {
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        // A missing resource leaves both the button and the label untouched.
        if (resourceString == null) {
            return;
        }

        String displayName = UITools.getDisplayLabel(resourceString);
        char mnemonic = UITools.getMnemonic(resourceString);

        // The text goes to labelFor when one is given, leaving the button's own text alone; an
        // appendedString of ":" after a label "Host" gives "Host:".
        if (labelFor == null) {
            if (appendedString != null) {
                component.setText(displayName + appendedString);
            } else {
                component.setText(displayName);
            }
        } else {
            if (appendedString != null) {
                labelFor.setText(displayName + appendedString);
            } else {
                labelFor.setText(displayName);
            }
        }

        // The mnemonic is set on the button in both cases and also displayed on labelFor; a
        // resource with no mnemonic leaves any existing mnemonics as they were.
        if (mnemonic != (char) 0) {
            component.setMnemonic(mnemonic);
            if (labelFor != null) {
                labelFor.setDisplayedMnemonic(mnemonic);
            }
        }
    }

    /**
     * Sets the JLabel component to the correct display label and mnemonic contained within the
     * specified i18n bundle section and resource key, as well as sets the focus target.
     * 
     * @param text
     *            JTextComponent which will be assigned focus from label.
     * @param labelFor
     *            The is the JLabel component to which the component is associated. If null, a new
     *            updated JLabel is created.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @see #getDisplayLabel
     * @see #getMnemonic
     */
    public static JLabel setLabelAndMnemonic(JTextComponent text, JLabel labelFor,
            String resourceKey, String componentName) {
        return setLabelAndMnemonic(text, labelFor, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JTextComponent text, String resourceKey,
            String componentName) {
        return setLabelAndMnemonic(text, null, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JTextComponent text, String resourceKey,
            String componentName, String appendedText) {
        return setLabelAndMnemonic(text, null, resourceKey, componentName, appendedText);
    }

    public static JLabel setLabelAndMnemonic(JTextComponent text, JLabel labelFor, 
            String resourceKey, String componentName, String appendedString) {
        JLabel labelToUse = null;
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        if (resourceString == null) {
            return null;
        }

        // Reuses labelFor or creates a new JLabel; either way the returned label is bound to text
        // through setLabelFor, and a missing resource returns null without creating anything.
        if (labelFor != null) {
            labelToUse = labelFor;
        } else {
            labelToUse = new JLabel();
        }

        String displayName = UITools.getDisplayLabel(resourceString);
        char mnemonic = UITools.getMnemonic(resourceString);

        if (appendedString != null) {
            labelToUse.setText(displayName + appendedString);
        } else {
            labelToUse.setText(displayName);
        }
        labelToUse.setLabelFor(text);

        if (mnemonic != (char) 0) {
            labelToUse.setDisplayedMnemonic(mnemonic);
            // The text component also gets the mnemonic as its focus accelerator, so that key
            // focuses it directly; the combo box, table and list versions below set only the
            // displayed mnemonic.
            text.setFocusAccelerator(mnemonic);
        }

        return labelToUse;
    }

    /**
     * Sets the specified JComboBox the correct display label and mnemonic contained within the
     * specified i18n bundle section and resource key, as well as setting the focus target.
     * 
     * @param box
     *            JComboBox which will be assigned focus from label.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @see #getDisplayLabel
     * @see #getMnemonic
     */
    public static JLabel setLabelAndMnemonic(JComboBox box, String resourceKey, 
            String componentName) {
        return setLabelAndMnemonic(box, null, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JComboBox box, String resourceKey, 
            String componentName, String appendedString) {
        return setLabelAndMnemonic(box, null, resourceKey, componentName, appendedString);
    }

    public static JLabel setLabelAndMnemonic(JComboBox box, JLabel labelFor, String resourceKey, 
            String componentName) {
        return setLabelAndMnemonic(box, labelFor, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JComboBox box, JLabel labelFor, String resourceKey, 
            String componentName, String appendedText) {
        JLabel labelToUse = null;
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        if (resourceString == null) {
            return null;
        }

        // Follows the text-component version, except that the combo box gets no accelerator of its
        // own; the label's setLabelFor link is what routes the displayed mnemonic to the box.
        if (labelFor == null) {
            labelToUse = new JLabel();
        } else {
            labelToUse = labelFor;
        }

        String displayName = UITools.getDisplayLabel(resourceString);
        char mnemonic = UITools.getMnemonic(resourceString);

        if (appendedText != null) {
            labelToUse.setText(displayName + appendedText);
        } else {
            labelToUse.setText(displayName);
        }
        labelToUse.setLabelFor(box);

        if (mnemonic != (char) 0) {
            labelToUse.setDisplayedMnemonic(mnemonic);
        }

        return labelToUse;
    }

    /**
     * Sets the JTable component with the correct display label and mnemonic contained within the
     * specified i18n bundle section and resource key, as well as sets the focus target.
     * 
     * @param table
     *            JTable which will be assigned focus from label.
     * @param labelFor
     *            The is the JLabel component to which the component is associated. If null, a new
     *            updated JLabel is created.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @see #getDisplayLabel
     * @see #getMnemonic
     */
    public static JLabel setLabelAndMnemonic(JTable table, JLabel labelFor, String resourceKey,
            String componentName) {
        return setLabelAndMnemonic(table, labelFor, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JTable table, String resourceKey, String componentName) {
        return setLabelAndMnemonic(table, null, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JTable table, JLabel labelFor, String resourceKey,
            String componentName, String appendedText) {
        JLabel labelToUse = null;
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        if (resourceString == null) {
            return null;
        }

        // Follows the combo box version, with the table as the label's target.
        if (labelFor != null) {
            labelToUse = labelFor;
        } else {
            labelToUse = new JLabel();
        }

        String displayName = UITools.getDisplayLabel(resourceString);
        char mnemonic = UITools.getMnemonic(resourceString);

        if (appendedText != null) {
            labelToUse.setText(displayName + appendedText);
        } else {
            labelToUse.setText(displayName);
        }
        labelToUse.setLabelFor(table);

        if (mnemonic != (char) 0) {
            labelToUse.setDisplayedMnemonic(mnemonic);
        }

        return labelToUse;
    }

    /**
     * Sets the JList component with the correct display label and mnemonic contained within the
     * specified i18n bundle section and resource key, as well as sets the focus target.
     * 
     * @param list
     *            JList which will be assigned focus from label.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @see #getDisplayLabel
     * @see #getMnemonic
     */
    public static JLabel setLabelAndMnemonic(JList list, String resourceKey, String componentName) {
        return setLabelAndMnemonic(list, null, resourceKey, componentName, null);
    }

    public static JLabel setLabelAndMnemonic(JList list, String resourceKey, String componentName,
            String appendedText) {
        return setLabelAndMnemonic(list, null, resourceKey, componentName, appendedText);
    }

    public static JLabel setLabelAndMnemonic(JList list, JLabel labelFor, String resourceKey,
            String componentName, String appendedText) {
        JLabel labelToUse = null;
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        if (resourceString == null) {
            return null;
        }

        // Follows the combo box version, with the list as the label's target.
        if (labelFor != null) {
            labelToUse = labelFor;
        } else {
            labelToUse = new JLabel();
        }

        String displayName = UITools.getDisplayLabel(resourceString);
        char mnemonic = UITools.getMnemonic(resourceString);

        if (appendedText != null) {
            labelToUse.setText(displayName + appendedText);
        } else {
            labelToUse.setText(displayName);
        }
        labelToUse.setLabelFor(list);

        if (mnemonic != (char) 0) {
            labelToUse.setDisplayedMnemonic(mnemonic);
        }

        return labelToUse;
    }

    /**
     * Sets the display label contained within the specified i18n bundle section and resource key,
     * for the specified JLabel component.
     * 
     * @param labelFor
     *            JLabel which should have its contents modified. If null, a new JLabel is created.
     * @param resourceKey
     *            String identifying the resource key.
     * @param componentName
     *            String identifying the section of the bundle in which we should look for this key.
     * @see #getDisplayLabel
     */
    public static JLabel setLabelAndMnemonic(JLabel labelFor, String resourceKey,
            String componentName, String appendedText) {
        JLabel labelToUse = null;
        String resourceString = PSWResourceSet.getString(resourceKey, componentName);

        if (resourceString == null) {
            return null;
        }

        if (labelFor != null) {
            labelToUse = labelFor;
        } else {
            labelToUse = new JLabel();
        }

        // Only the display text is applied: the resource's mnemonic is dropped and no target
        // component is set, so this label gets no keyboard shortcut.
        String displayName = UITools.getDisplayLabel(resourceString);

        if (appendedText != null) {
            labelToUse.setText(displayName + appendedText);
        } else {
            labelToUse.setText(displayName);
        }

        return labelToUse;
    }

    /**
     * Returns the customized help content for the given text, if available.
     * 
     * @param text
     *            The text identifying the help item.
     * @return The help content as provided by CustomizedSulHelp.
     */
    public static byte[] getContextSensitiveHelp(String text) {
        // Returns whatever CustomizedSulHelp gives back for the text, unchanged.
        return CustomizedSulHelp.getHelpIfAvailable(text);
    }
}
