/*
 * Fills an action table with one row per password policy of a chosen directory server, read from a
 * cache kept in the HTTP session. Callers set the server and, optionally, a suffix filter, then
 * call repopulateData. That method clears the rows, fetches the matching policies and writes name,
 * description, location DN and type into four text columns, plus hidden DN, encoded DN and
 * deletability values. Default and built-in policies show localized names, descriptions and types
 * instead of their stored values. With no server set the table has no rows, and the empty-table
 * message depends on whether a filter narrows the list.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class PasswordPoliciesTableModel extends ActionTableModel {
    public PasswordPoliciesTableModel() {
        // Uses the current request's servlet context and the table descriptor found under the
        // shared XML path.
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() +
             "/passwordpoliciestable.xml");
    }

    public PasswordPoliciesTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        // Column titles and button labels are bound once, when the model is constructed.
        initModel();
    }

    public void setDirectoryServer(DSServerCacheEntry server) {
        _server = server;
    }

    public void setFilter(String filter) {
        _filter = filter;
    }

    public String getFilter() {
        return _filter;
    }

    private void initModel() {
        setAdvancedFilterWidth(800);
        setAdvancedFilterHeight(600);

        // Configure columns with localized titles.
        int nCols = 4;
        // Binds Col1 to Col4 to message keys heading1 to heading4; the count must match the four
        // ColText columns written in repopulateData.
        for(int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i, "passwordpolicies.heading" + i);
        }

        // Configure buttons with localized labels.
        int nButtons = 3;
        for(int i = 1; i <= nButtons; i++) {
            setActionValue("TableButton" + i, "passwordpolicies.TableButton" + i);
        }

        setAdvancedFilterChild("AdvancedFilterView");
    }

    public void repopulateData() {
        // Clearing first keeps a repeat call from showing rows left over from an earlier server or
        // filter.
        clearModelData();
        Set ppols = getPasswordPolicies();
        int index = 0;
        for (Iterator it = ppols.iterator(); it.hasNext();) {
            PasswordPolicy ppol = (PasswordPolicy) it.next();
            // The model starts with one row, so the first policy fills it and appendRow runs only
            // from the second on; three policies cause two appendRow calls.
            if (index > 0) {
                appendRow();
            }
            // nCol is incremented after each column, so name lands in ColText1, description in
            // ColText2, location in ColText3 and type in ColText4.
            int nCol = 1;

            // Name.
            String name = getName(ppol);
            setValue("ColText" + nCol, name);
            nCol++;

            // Description.
            String description = getDescription(ppol);
            setValue("ColText" + nCol, description);
            nCol++;

            // Location.
            String locationDN = ppol.getLocationDN();
            setValue("ColText" + nCol, locationDN);
            setValue("DN", locationDN);
            try {
                // The tiled view reads DNEncoded and decodes it when the link is followed; if
                // encoding throws, DNEncoded and PasswordPolicyHref stay unset for this row.
                String dnEnc = URLEncoder.encode(locationDN, "UTF-8");
                setValue("DNEncoded", dnEnc);
                setValue("PasswordPolicyHref", locationDN);
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            nCol++;

            // Type.
            String type = getPasswordPolicyType(ppol);
            setValue("ColText" + nCol, type);

            // Only user-defined policies, neither default nor built-in, are deletable; the flag is
            // stored as the string "true" or "false".
            boolean canBeDeleted = !ppol.isDefaultPasswordPolicy() &&
                !ppol.isBuiltIn();
            setValue("CanBeDeleted", (canBeDeleted ? "true" : "false"));
            index++;
        }
        // This is the same unfiltered test that getPasswordPolicies uses, so the message matches
        // how the rows were chosen.
        if ((_filter == null) || _filter.equals("allItemsOption")) {
            setEmpty(getI18n().getMessage("passwordpolicies.tableempty"));
        } else {
            setEmpty(getI18n().getMessage("passwordpolicies.tableempty.filter"));
        }
    }

    /**
     * Returns null when no server is set, or whatever the cache reports for that server.
     */
    public PasswordPolicyCacheException getLastLoadException() {
        PasswordPolicyCacheException ex = null;
        if (_server != null) {
            ex = getPasswordPolicyCache().getLastLoadException(_server);
        }
        return ex;
    }

    //////////////////
    // Private methods
    //////////////////
    private Set getPasswordPolicies() {
        Set ppols;
        if (_server != null) {
            // Any filter other than null or "allItemsOption" is passed to the cache as a suffix
            // DN.
            if ((_filter == null) || _filter.equals("allItemsOption")) {
                ppols = getPasswordPolicyCache().getPasswordPolicies(_server);
            } else {
                String suffixDn = _filter;
                ppols = getPasswordPolicyCache().getPasswordPolicies(_server,
                        suffixDn);
            }
        } else {
            // An empty set without a server gives a table with no rows.
            ppols = new HashSet();
        }
        return ppols;
    }

    private String getName(PasswordPolicy ppol) {
        String name;
        // Default is checked before built-in, so a policy with both flags gets the default name.
        if (ppol.isDefaultPasswordPolicy()) {
            name =
                getI18n().getMessage("general.defaultpasswordpolicy.name");
        } else if (ppol.isBuiltIn()) {
            name = getI18n().getMessage("general.builtinpasswordpolicy.name");
        } else {
            name = ppol.getName();
            // A null or empty stored name falls back to the "not available" message.
            if ((name == null) || (name.length() == 0)) {
                name = getI18n().getMessage("general.notavailable");
            }
        }
        return name;
    }

    private String getDescription(PasswordPolicy ppol) {
        String description;
        if (ppol.isDefaultPasswordPolicy()) {
            description =
                getI18n().getMessage("general.defaultpasswordpolicy.description");
        } else if (ppol.isBuiltIn()) {
            description = getI18n().getMessage("general.builtinpasswordpolicy.description");
        } else {
            description = ppol.getDescription();
            if ((description == null) || (description.length() == 0)) {
                description = getI18n().getMessage("general.notavailable");
            }
        }
        return description;
    }

    private String getPasswordPolicyType(PasswordPolicy ppol) {
        String section;
        // The key is SECTION plus a suffix, for example "passwordpolicies.builtin" for a built-in
        // policy.
        if (ppol.isDefaultPasswordPolicy()) {
            section = SECTION + ".default";
        } else if (ppol.isBuiltIn()) {
            section = SECTION + ".builtin";
        } else {
            section = SECTION + ".userdefined";
        }
        return getI18n().getMessage(section);
    }

    private PasswordPolicyCache getPasswordPolicyCache() {
        // The cache is looked up under this session attribute on every call rather than kept in a
        // field.
        return (PasswordPolicyCache) getSession().getAttribute("Password Policy Cache");
    }

    private DSServerCacheEntry _server;
    private String _filter;
    private static final String SECTION = "passwordpolicies";
}
