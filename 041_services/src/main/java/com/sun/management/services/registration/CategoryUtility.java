package com.sun.management.services.registration;

import com.sun.management.services.common.ConsoleConfiguration;
import com.sun.management.services.common.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.security.auth.Subject;

/**
 * Utility class for customizing the categorized application list.
 *
 */
public class CategoryUtility {

    // cached categorized list of all registered applications
    private static CategoryElement[] cats = null;
    /**
     * Loaded once, on the first uncached build, and never reloaded. The position of each name in
     * this array sets its category order number.
     */
    private static String[] syscatNames = null;
    /**
     * Guards cats, syscatNames and lastRegTime.
     */
    private static Object osync = new Object();
    private static long lastRegTime = 0;

    // value at system config file for the console application
    private static final String CONSOLE_NAME = "console";

    // category name for "other" apps
    private static final String OTHER_CATEGORY = "Other";

    // category name property from console properties
    private static final String CATEGORY_PROP = "category.name";

    /**
     * Returns cached categorized list of all registered applications.
     * If not cached, generates list of categorized applications
     * from the current list of registered apps, discarding all access control
     * information.
     *
     * @return array of system category elements containing management apps
     */
    public static CategoryElement[] getCategorizedApplications() {

        // check if we have cached list
        synchronized (osync) {
            // Every caller gets the same cached array until updateRegistrationTimestamp clears it.
            if (cats != null) {
                return cats;
            }
        }

        // This call ensures that the static syscatNames has been initialized
        // If it has already been initialized then the call is effectively
        // a no-op
        synchronized (osync) {
            // After this call syscatNames is never null; a missing property gives an empty array,
            // so the length checks below are safe.
            if (syscatNames == null)
                getSystemCategoryNames();
        }
        
        // Returned when no registration service exists, so callers get an empty array rather than
        // null.
        CategoryElement[] elems = new CategoryElement[0];
        
        // list of system categories for categorization
        ArrayList tcats = new ArrayList();
        
        // map of category names to element containing category and app names
        TreeMap tapps = new TreeMap();
        
        // get pointer to global registration service
        MgmtAppRegistrationService regsvc =
            MgmtAppRegistrationServiceFactory.getRegistrationService();
        if (regsvc == null) {
            Debug.trace1("CatUtil: no registration service");
            return elems;
        }

        // Get console management application info
        String console_name = CONSOLE_NAME;
        String console_pname = regsvc.getPluginName(console_name);
        RegistrationInfo console_info = null;
        ManagementApp console_mapp = null;
        // The console is looked up by its application directory name, not by its plugin name.
        if (console_pname != null) {
            console_info = regsvc.getRegistrationInfo(console_pname);
            console_mapp = console_info.getManagementApp();
        }

        // Add the system categories to the list if enabled
        // Append a "+" to each name to guarantee it is first during sort
        if (syscatNames.length > 0) {
            for (int i = 0; i < syscatNames.length; i++) {
                // Sort keys are "category+" for a system category and "category+plugin" for an
                // app. Because "Tools+" is a prefix of "Tools+abc", the TreeMap puts each
                // category's placeholder before its apps. The value here is a String, which is
                // never cast to CategoryApp.
                String sname = syscatNames[i] + "+";
                tapps.put(sname, sname); // dummy entry
            }
        }

        // Add any registered management applications to the list
        String[] app_pnames = regsvc.getAllRegisteredApps();
        if ((app_pnames != null) && (app_pnames.length > 0)) {
            AppFilter filter = new AppFilter();
            for (int i = 0; i < app_pnames.length; i++) {
                String pname = app_pnames[i];
                String aname = regsvc.getRegisteredAppDir(pname);
                RegistrationInfo info = regsvc.getRegistrationInfo(pname);
                ManagementApp mapp = info.getManagementApp();
                
                if (regsvc.isAppRegistered(pname)) {
                    // Any category not in the configured list, or empty or null, goes under
                    // "Other".
                    String cname = getCategoryName(mapp.getCategory());
                    // Plugin names are map keys in the service, so each app gets a distinct sort
                    // key.
                    String sname = cname + "+" + pname; // name for sorting
                    CategoryApp capp = new CategoryApp(aname, cname);
                    capp.setPluginName(pname);
                    capp.setUrl(info.getUrlDesc().getUrl());
                    capp.setBundleName(mapp.getBundle());
                    capp.setNameKey(mapp.getName().getNameContent());
                    capp.setNameLocalizable(mapp.getName().isLocalizable());
                    capp.setTooltipKey(null);
                    capp.setAuthType(filter.getAuthType(info));
                    capp.setAuthPerm(filter.getPermission());
                    Description desc = mapp.getDescription();
                    if (desc != null) {
                        String d = desc.getDescriptionContent();
                        boolean bd = desc.isLocalizable();
                        capp.setDescKey(d);
                        capp.setDescLocalizable(bd);
                        // A non-localizable description is also stored as literal text, since
                        // there is no bundle key to resolve.
                        if (!bd) {
                            capp.setDesc(d);
                        }
                    }
                    tapps.put(sname, capp);
                } else {
                    Debug.trace1("CatUtil: app not registered: " +aname);
                }
            }
        }

        // Iterate over the list of system category names and program
        // management application names.
        Set tset = tapps.entrySet();
        if ((tset != null) && (tset.size() > 0)) {
            Iterator it = tset.iterator();
            String nname = "";
            Category cat = null;
            while (it.hasNext()) {
                Map.Entry mentry = (Map.Entry) it.next();
                String tname = (String) mentry.getKey();
                CategoryApp capp = null;
                // Text after the first '+' is the plugin name. An empty remainder marks a system
                // category placeholder.
                int k = tname.indexOf("+");
                if (k >= 0) {
                    String cname = tname.substring(0, k);
                    String pname;
                    if (k < (tname.length() - 1)) {
                        pname = tname.substring(k+1);
                        capp = (CategoryApp) mentry.getValue();
                    }
                    else {
                        pname = null;
                    }

                    // Start a new category - if the name changed
                    if (!nname.equalsIgnoreCase(cname)) {
                        Category tcat = new Category(cname);
                        
                        // If this is a system category (no app) set the order
                        // and set the system category flag accordingly.
                        if (pname == null) {
                            // This is the 1-based position in the configured list.
                            tcat.setOrderNumber(getOrderNumber(cname));
                            tcat.setSystemCategory(true);
                        }
                        else {
                            tcat.setSystemCategory(false);
                        }
                        tcats.add(tcat);
                        nname = cname;
                        cat = tcat;
                        Debug.trace2("Adding system category: " + cname);
                    }
                    
                    // If this is a management application
                    // add it to the current category
                    if (pname != null) {
                        // cat is never null here, because the first entry of each category always
                        // creates one above.
                        cat.addElement(capp);
                        Debug.trace2("Adding application category: "
                            + capp.getName());
                    }
                } else {
                    Debug.trace1("CatUtil: bad sort name: " + tname);
                }
            }
        }

        // convert temp array list of one or more cats to true array of cats
        synchronized (osync) {
            cats = new CategoryElement[tcats.size()];
            cats = (CategoryElement[])tcats.toArray(cats);
        }
        return cats;
    }

    /**
     * Returns list of all categorized applications that are
     * accessible by the given user.
     *
     * @param subj JAAS subject identifying the user
     * @return array of system category elements containing management apps
     */
    public static CategoryElement[] getCategorizedApplications(Subject subj) {
        CategoryElement[] ulist = new CategoryElement[0];
        CategoryElement[] list = getCategorizedApplications();

        // If no stored registration info return empty list
        if ((list == null) || (list.length == 0) || (subj == null)) {
            return ulist;
        }

        // iterate over all categories
        ArrayList tcats = new ArrayList(list.length);
        for (int i=0; i<list.length; i++) {
            // Every element of the cached list is a Category, as built above.
            Category cat = (Category)list[i];
            // Accessible apps are added to this copy, each as its own copy, so this method never
            // changes the shared cached list.
            Category ncat = (Category)cat.copy();
            CategoryElement[] tapps = cat.getApplications();

            // check each application for user access
            boolean gotsum = false;
            if (tapps != null && tapps.length > 0) {
                for (int j=0; j<tapps.length; j++) {
                    CategoryApp capp = (CategoryApp)tapps[j];
                    if (capp.checkAccess(subj)) {
                        ncat.addElement((CategoryElement)capp.copy());
                        gotsum = true;
                    }
                }
            }

            // only add system elements or those user can access
            if (cat.isSystemCategory() || gotsum) {
                tcats.add(ncat);
            }
        }

        ulist = new CategoryElement[tcats.size()];
        ulist = (CategoryElement[])tcats.toArray(ulist);
        return ulist;
    }

    /**
     * Gets registration timestamp for last application registration.
     * Used to determine if category list needs to be recached.
     *
     * @return registration time as a long
     */
    public static long getRegistrationTimestamp() {
        synchronized (osync) {
            return lastRegTime;
        }
    }

    /**
     * Updates registration timestamp for last application registration.
     * Marks time as current and triggers new list of categories when
     * getCategorizedApplications() is called the next time.
     */
    public static void updateRegistrationTimestamp() {
        synchronized (osync) {
            // Clearing cats forces the next getCategorizedApplications() call to rebuild. The
            // timestamp lets callers detect that their own copies are stale.
            lastRegTime = System.currentTimeMillis();
            cats = null;
        }
    }

    /**
     * Loads the list of system categories from console.properties
     */
    private static void getSystemCategoryNames() {
        // Now, get the list of system categories as configured
        // in the console.properties file.
        syscatNames =
            ConsoleConfiguration.getPropertyList(CATEGORY_PROP);
        // Without the property there are no system categories and every app falls under "Other".
        if (syscatNames == null) {
            syscatNames = new String[0];
        }
    }

    /**
     * Returns order number for the given category.
     *
     * @param name category name
     * @return integer for category as ordered in the console.properties
     */
    private static int getOrderNumber(String name) {
        // 0 means the name is not configured. For configured names {"Storage", "Network"},
        // "network" gives 2 (case-insensitive).
        int j = 0;
        for (int i=0; i<syscatNames.length; i++) {
            if (name.equalsIgnoreCase(syscatNames[i])) {
                j = i + 1;
                break;
            }
        }
        return j;
    }

    /**
     * Maps the category name used by application to a category that
     * is defined on the system.
     *
     * @param cat category name from registered application
     * @return category name defined on system or "Other"
     */
    private static String getCategoryName(String cat) {
        String cname = OTHER_CATEGORY;
        if (cat != null && cat.length() > 0) {
            for (int i=0; i<syscatNames.length; i++) {
                if (cat.equalsIgnoreCase(syscatNames[i])) {
                    // Returns the configured spelling, so "storage" becomes "Storage". It then
                    // sorts with the "Storage+" placeholder, since TreeMap keys compare
                    // case-sensitively.
                    cname = syscatNames[i];
                    break;
                }
            }
        }
        return cname;
    }
}
