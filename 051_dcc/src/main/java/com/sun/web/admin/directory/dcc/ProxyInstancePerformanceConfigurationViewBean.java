/*
 * Backs the proxy performance configuration page. On display, initContentsOfPropertySheetModel
 * copies each value from the ServerConfiguration returned by getServerConfiguration into the
 * property sheet model. The maximum BER size is stored in bytes and is split into a number plus a
 * b/kb/mb/gb unit for display. On save, commitToServer reads the submitted field values, turns the
 * BER number and unit back into bytes, writes everything onto that configuration and commits it
 * through DataFacade. beginDisplay and createChild handle the search-mode drop-down separately,
 * and the refresh and reset handlers clear the BER number and unit children before the parent
 * handles the request.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 * This is the viewbean class of the Proxy Performance Configuration page.
 *
 */
public class ProxyInstancePerformanceConfigurationViewBean
    extends ProxyInstanceServerConfigurationViewBean {

    // ---------------------------------------------------------------------
    // The factors to be used for transforming BER values into bytes.
    // ---------------------------------------------------------------------
    private static final String[] BER_UNIT_STRING_VALUES =
        {"b", "kb", "mb", "gb"};

    /**
     * Multipliers matched by index to BER_UNIT_STRING_VALUES, so "mb" at index 2 pairs with
     * 1048576. The largest, 1024^3 = 1073741824, still fits in an int; getDisplayedBerValue
     * multiplies it by a long, so the product is computed as a long.
     */
    private static final int[] BER_UNIT_FACTOR_VALUES =
        {1, 1024, 1024*1024, 1024*1024*1024};

    /**
     * Equals Integer.MAX_VALUE. The two BER helpers check for it explicitly because it is not a
     * multiple of 1024, and their division loops would otherwise leave it in bytes; with the check
     * it is shown as 2 gb.
     */
    private static final long MAX_BER_CORNER_CASE_VALUE =
        2147483647;

    // ---------------------------------------------------------------------
    // The help file name specific to Performance Configuration
    // ---------------------------------------------------------------------
    private static final String HELP_FILE_NAME =
        "proc-server.html";
        
    // ---------------------------------------------------------------------
    // Child objects names.
    // ---------------------------------------------------------------------
        
    public static final String CHILD_MAX_BER_TEXTFIELD =
        "MaxBerSizeTextField";
        
    /**
     * These child names are used as keys in propertySheetModel.setValue when loading and in
     * getDisplayFieldValue when saving, so both directions must use the same constant.
     */
    public static final String CHILD_MAX_BER_UNIT_DROPDOWN =
        "MaxBerSizeUnitDropDown";
        
    /**
     * Loaded as the string "true" or "false". When it reads "true" (any case), the BER number and
     * unit are neither loaded nor saved.
     */
    public static final String CHILD_MAX_BER_UNLIMITED_CHECKBOX =
        "MaxBerSizeUnlimitedCheckBox";
            
    /**
     * Filled with a localized message when the sheet is loaded; commitToServer never reads it.
     */
    public static final String CHILD_MAX_BER_HELP_TEXT =
        "MaxBerSizeHelpText";
        
    public static final String CHILD_MAX_READ_WAIT_TIME_TEXTFIELD =
        "MaxReadWaitTimeTextField";

    public static final String CHILD_MAX_WRITE_BLOCK_TIME_TEXTFIELD =
        "MaxWriteBlockTimeTextField";

    public static final String CHILD_NON_SECURE_TCP_NO_DELAY_CHECKBOX =
        "NonSecureTcpNoDelayCheckBox";

    public static final String CHILD_NON_SECURE_CONNECTION_HANDLERS_TEXTFIELD =
        "NonSecureConnectionHandlersTextField";

    public static final String CHILD_NON_SECURE_CONNECTION_HANDLERS_HELP_TEXT =
        "NonSecureConnectionHandlersHelpText";

    public static final String CHILD_NON_SECURE_BACKLOG_SIZE_TEXTFIELD =
        "NonSecureBacklogSizeTextField";

    public static final String CHILD_NON_SECURE_IDLE_TIMEOUT_TEXTFIELD =
        "NonSecureIdleTimeoutTextField";
                                                                                        
    public static final String CHILD_SECURE_TCP_NO_DELAY_CHECKBOX =
        "SecureTcpNoDelayCheckBox";

    public static final String CHILD_SECURE_CONNECTION_HANDLERS_TEXTFIELD =
        "SecureConnectionHandlersTextField";

    public static final String CHILD_SECURE_CONNECTION_HANDLERS_HELP_TEXT =
        "SecureConnectionHandlersHelpText";

    public static final String CHILD_SECURE_BACKLOG_SIZE_TEXTFIELD =
        "SecureBacklogSizeTextField";

    public static final String CHILD_SECURE_IDLE_TIMEOUT_TEXTFIELD =
        "SecureIdleTimeoutTextField";
                                                                                        
    public static final String CHILD_DATA_SOURCE_CONNECTION_TIMEOUT_TEXTFIELD =
        "LdapConnectionTimeoutTextField";

    public static final String CHILD_DATA_SOURCE_READ_TIMEOUT_TEXTFIELD =
        "LdapReadOperationTimeoutTextField";

    /**
     * The only child built in createChild instead of by the parent, so that it gets
     * SEARCH_MODE_OPTION_LIST.
     */
    public static final String CHILD_DATA_SOURCE_SEARCH_MODE_DROPDOWN =
        "LdapSearchModeDropDown";
        
    /**
     * This and the search thread timeout field are written back only when the chosen search mode
     * is parallel.
     */
    public static final String CHILD_DATA_SOURCE_SEARCH_THREADS_TEXTFIELD =
        "LdapSearchThreadsTextField";
    
    public static final String CHILD_DATA_SOURCE_SEARCH_TIMEOUT_TEXTFIELD =
        "LdapSearchThreadTimeoutTextField";
    
    public static final String CHILD_DATA_SOURCE_WORKER_THREADS_TEXTFIELD =
        "LdapWorkerThreadsTextField";

    // ---------------------------------------------------------------------
    // Static Constants.
    // ---------------------------------------------------------------------
    public static final String SEARCH_MODE_PARALLEL =
        "parallel";
        
    /**
     * The option values the search-mode drop-down submits. They are compared with
     * ServerConfiguration.SearchMode only through PARALLEL.equals and SearchMode.fromString.
     */
    public static final String SEARCH_MODE_SEQUENTIAL =
        "sequential";

    /**
     * Labels are message keys and values are the mode constants, paired by position: the first key
     * goes with "parallel" and the second with "sequential".
     */
    private static final OptionList SEARCH_MODE_OPTION_LIST =
        new OptionList(
            new String[] {
                "proxyinstanceperformanceconfiguration.searchmode.parallel",  
                "proxyinstanceperformanceconfiguration.searchmode.sequential"},
            new String[] {SEARCH_MODE_PARALLEL, SEARCH_MODE_SEQUENTIAL}
        );

    // ---------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------
    public ProxyInstancePerformanceConfigurationViewBean() {
        // Three JSP pages for this view: the main page, then the not-accessible page, then the
        // not-running page.
        super(
            ViewBeanUtils.getJSPPath() +
                "/ProxyInstancePerformanceConfiguration.jsp",
            ViewBeanUtils.getJSPPath() +
                "/ProxyInstancePerformanceConfigurationNotAccessible.jsp",
            ViewBeanUtils.getJSPPath() +
                "/ProxyInstancePerformanceConfigurationNotRunning.jsp");

        // Sets the XML file that lays out the property sheet this class fills and reads.
        setProperty(
            "Property Sheet xml",
            ViewBeanUtils.getJSPPath() +
                "/proxyinstanceperformanceconfigurationpropertysheet.xml");

        // Section key for this page within the proxy instance views.
        setProperty("section", "proxyinstanceperformanceconfiguration");
    }
                                                                                
    // ---------------------------------------------------------------------
    // Events.
    // ---------------------------------------------------------------------
    public void handleRefreshHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Drops the stored state of the BER number field and unit drop-down before the parent
        // handles the refresh.
        resetDisabledFields();
        super.handleRefreshHrefRequest(event);
    }
                                                                                
    public void handleResetButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Same BER-child reset as on refresh, done before the parent handles the reset.
        resetDisabledFields();
        super.handleResetButtonRequest(event);
    }

    // ---------------------------------------------------------------------
    // Object Life-cycle.
    // ---------------------------------------------------------------------
    protected void initializeProperties() {
        super.initializeProperties();
        // Set after the parent's properties, so if the parent sets "help file" too, this page's
        // value is the one that stays.
        setProperty("help file", HELP_FILE_NAME);
    }

    protected View createChild(String name) {
        View child = null;

        // Only the search-mode name is built here, as a drop-down with the fixed
        // parallel/sequential options. Every other name goes to the parent.
        if (name.equals(CHILD_DATA_SOURCE_SEARCH_MODE_DROPDOWN)) {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(SEARCH_MODE_OPTION_LIST);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // The parent runs first. Then the drop-down value is set from the server configuration, so
        // it shows the current mode.
        super.beginDisplay(event);

        try {
            ServerConfiguration sc = getServerConfiguration();
            
            CCDropDownMenu menu = (CCDropDownMenu)
                getChild(CHILD_DATA_SOURCE_SEARCH_MODE_DROPDOWN);

            ServerConfiguration.SearchMode mode = 
                sc.getDataSourceSearchMode();
            // With a null mode the menu is left as it is. Any mode other than PARALLEL is shown as
            // sequential.
            if (mode != null) {
                if (ServerConfiguration.SearchMode.PARALLEL.equals(mode)) {
                    menu.setValue(SEARCH_MODE_PARALLEL);
                } else {
                    menu.setValue(SEARCH_MODE_SEQUENTIAL);
                }
            }
        } catch (NamingException ne) {
        } catch (VersionException ve) {
        } catch (DataFacadeException dfe) {
        }                                                                                
    }

    // ---------------------------------------------------------------------
    // Property Sheet related methods.
    // ---------------------------------------------------------------------
    protected boolean initContentsOfPropertySheetModel(
        CCPropertySheetModel propertySheetModel)
        throws NamingException, VersionException, DataFacadeException {
                                                                                
        // Sections are filled in order: BER, miscellaneous timers, non-secure service, secure
        // service, data source, then help texts.
        ServerConfiguration sc = getServerConfiguration();

        // BER values
        if (sc.isBerSizeUnlimited()) {
            // In unlimited mode only the checkbox is set; the BER number and unit keep whatever
            // the model already held.
            propertySheetModel.setValue(
                CHILD_MAX_BER_UNLIMITED_CHECKBOX, "true");
        } else {
            propertySheetModel.setValue(
                CHILD_MAX_BER_UNLIMITED_CHECKBOX, "false");
            // The byte count may contain grouping commas, which are removed before parsing. For
            // example, "3,145,728" becomes 3145728, which is shown as value "3" with unit "mb".
            String s = sc.getMaximumBerSizeInBytes();
            s = s.replaceAll(",", "");
            long berSizeBytes = Long.parseLong(s);
            propertySheetModel.setValue(
                CHILD_MAX_BER_TEXTFIELD,
                getBerSizeValue(berSizeBytes));
            propertySheetModel.setValue(
                CHILD_MAX_BER_UNIT_DROPDOWN,
                getBerSizeUnit(berSizeBytes));
        }

        // Miscellaneous.
        propertySheetModel.setValue(
            CHILD_MAX_READ_WAIT_TIME_TEXTFIELD,
            sc.getMaximumReadWaitTimeInSeconds());

        propertySheetModel.setValue(
            CHILD_MAX_WRITE_BLOCK_TIME_TEXTFIELD,
            sc.getMaximumWriteBlockTimeInSeconds());

        // Non Secure Service.
        propertySheetModel.setValue(
            CHILD_NON_SECURE_TCP_NO_DELAY_CHECKBOX,
            sc.getNonSecureServiceUseTcpNoDelay() ? "true" : "false");
        propertySheetModel.setValue(
            CHILD_NON_SECURE_CONNECTION_HANDLERS_TEXTFIELD,
            sc.getNonSecureServiceNumberOfConnectionHandlers());
        propertySheetModel.setValue(
            CHILD_NON_SECURE_BACKLOG_SIZE_TEXTFIELD,
            sc.getNonSecureServiceConnectionBacklogSize());
        propertySheetModel.setValue(
            CHILD_NON_SECURE_IDLE_TIMEOUT_TEXTFIELD,
            sc.getNonSecureServiceIdleTimeoutInSeconds());

        // Secure Service.
        propertySheetModel.setValue(
            CHILD_SECURE_TCP_NO_DELAY_CHECKBOX,
            sc.getSecureServiceUseTcpNoDelay() ? "true" : "false");
        propertySheetModel.setValue(
            CHILD_SECURE_CONNECTION_HANDLERS_TEXTFIELD,
            sc.getSecureServiceNumberOfConnectionHandlers());
        propertySheetModel.setValue(
            CHILD_SECURE_BACKLOG_SIZE_TEXTFIELD,
            sc.getSecureServiceConnectionBacklogSize());
        propertySheetModel.setValue(
            CHILD_SECURE_IDLE_TIMEOUT_TEXTFIELD,
            sc.getSecureServiceIdleTimeoutInSeconds());
                                                                                
        // Data Source.
        propertySheetModel.setValue(
            CHILD_DATA_SOURCE_CONNECTION_TIMEOUT_TEXTFIELD,
            sc.getDataSourceConnectionTimeoutInMilliseconds());

        propertySheetModel.setValue(
            CHILD_DATA_SOURCE_READ_TIMEOUT_TEXTFIELD,
            sc.getDataSourceReadOperationTimeoutInSeconds());

        // Same mapping as in beginDisplay: null leaves the drop-down unset, and any non-PARALLEL
        // mode becomes "sequential".
        ServerConfiguration.SearchMode mode = sc.getDataSourceSearchMode();
        if (mode != null) {
            if (ServerConfiguration.SearchMode.PARALLEL.equals(mode)) {
                propertySheetModel.setValue(
                    CHILD_DATA_SOURCE_SEARCH_MODE_DROPDOWN,
                    SEARCH_MODE_PARALLEL);
            } else {
                propertySheetModel.setValue(
                    CHILD_DATA_SOURCE_SEARCH_MODE_DROPDOWN,
                    SEARCH_MODE_SEQUENTIAL);
            }
        }

        propertySheetModel.setValue(
            CHILD_DATA_SOURCE_SEARCH_THREADS_TEXTFIELD,
            sc.getDataSourceNumberOfSearchThreads());

        propertySheetModel.setValue(
            CHILD_DATA_SOURCE_SEARCH_TIMEOUT_TEXTFIELD,
            sc.getDataSourceThreadTimeoutInSeconds());

        propertySheetModel.setValue(
            CHILD_DATA_SOURCE_WORKER_THREADS_TEXTFIELD,
            sc.getDataSourceNumberOfWorkerThreads());

        // Help Text.
        String helpMsg = getI18n().getMessage(
                "proxyinstanceperformanceconfiguration.maxbersize.help");
        propertySheetModel.setValue(
                CHILD_MAX_BER_HELP_TEXT, helpMsg);

        // Both connection-handler help texts use the same message key.
        helpMsg = getI18n().getMessage(
                "proxyinstanceperformanceconfiguration.connectionhandlers.help");
        propertySheetModel.setValue(
                CHILD_NON_SECURE_CONNECTION_HANDLERS_HELP_TEXT, helpMsg);

        helpMsg = getI18n().getMessage(
                "proxyinstanceperformanceconfiguration.connectionhandlers.help");
        propertySheetModel.setValue(
                CHILD_SECURE_CONNECTION_HANDLERS_HELP_TEXT, helpMsg);
                                                                                
        // Always reports success; failures surface only as the declared exceptions.
        return true ;
    }


    /**
     * Values come from getDisplayFieldValue, which gives the submitted page values, not from the
     * propertySheetModel parameter. All setters run first, then the restart flag is read, then the
     * configuration is committed. The return value is that restart flag.
     */
    protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
        throws
            NamingException,
            PropertyException,
            VersionException,
            DataFacadeException,
            EntityPropertyDependencyException {

        ServerConfiguration sc = getServerConfiguration();

        // Get all the values from the property sheet model and set
        // them on the server object.

        // BER Unlimited.
        Object o = getDisplayFieldValue(CHILD_MAX_BER_UNLIMITED_CHECKBOX);
        // equalsIgnoreCase returns false for null, so a missing checkbox value is treated as
        // unchecked.
        if ("true".equalsIgnoreCase((String)o)) {
            sc.setBerSizeUnlimited(true);
        } else {   // unchecked checkbox
            sc.setBerSizeUnlimited(false);

            // Set the appropriate BER value.
            sc.setMaximumBerSizeInBytes(getDisplayedBerValue());
        }

        // Misc.
        o = getDisplayFieldValue(CHILD_MAX_READ_WAIT_TIME_TEXTFIELD);
        sc.setMaximumReadWaitTimeInSeconds((String)o);

        o = getDisplayFieldValue(CHILD_MAX_WRITE_BLOCK_TIME_TEXTFIELD);
        sc.setMaximumWriteBlockTimeInSeconds((String)o);

        // Non Secure Service.
        o = getDisplayFieldValue(CHILD_NON_SECURE_TCP_NO_DELAY_CHECKBOX);
        // Checkbox rule as above: only a case-insensitive "true" turns TCP no-delay on.
        sc.setNonSecureServiceUseTcpNoDelay("true".equalsIgnoreCase((String)o));

        o = getDisplayFieldValue(CHILD_NON_SECURE_CONNECTION_HANDLERS_TEXTFIELD);
        sc.setNonSecureServiceNumberOfConnectionHandlers((String)o);

        o = getDisplayFieldValue(CHILD_NON_SECURE_BACKLOG_SIZE_TEXTFIELD);
        sc.setNonSecureServiceConnectionBacklogSize((String)o);

        o = getDisplayFieldValue(CHILD_NON_SECURE_IDLE_TIMEOUT_TEXTFIELD);
        sc.setNonSecureServiceIdleTimeoutInSeconds((String)o);

        // Secure Service.
        o = getDisplayFieldValue(CHILD_SECURE_TCP_NO_DELAY_CHECKBOX);
        sc.setSecureServiceUseTcpNoDelay("true".equalsIgnoreCase((String)o));

        o = getDisplayFieldValue(CHILD_SECURE_CONNECTION_HANDLERS_TEXTFIELD);
        sc.setSecureServiceNumberOfConnectionHandlers((String)o);

        o = getDisplayFieldValue(CHILD_SECURE_BACKLOG_SIZE_TEXTFIELD);
        sc.setSecureServiceConnectionBacklogSize((String)o);

        o = getDisplayFieldValue(CHILD_SECURE_IDLE_TIMEOUT_TEXTFIELD);
        sc.setSecureServiceIdleTimeoutInSeconds((String)o);

        // Data Source
        o = getDisplayFieldValue(CHILD_DATA_SOURCE_CONNECTION_TIMEOUT_TEXTFIELD);
        sc.setDataSourceConnectionTimeoutInMilliseconds((String)o);
        o = getDisplayFieldValue(CHILD_DATA_SOURCE_READ_TIMEOUT_TEXTFIELD);
        sc.setDataSourceReadOperationTimeoutInSeconds((String)o);
        // The submitted drop-down string is turned into a SearchMode by fromString and set before
        // the parallel-only fields are considered.
        o = getDisplayFieldValue(CHILD_DATA_SOURCE_SEARCH_MODE_DROPDOWN);
        ServerConfiguration.SearchMode mode =
            ServerConfiguration.SearchMode.fromString((String)o);
        sc.setDataSourceSearchMode(mode);
        // Search thread count and thread timeout are copied only in parallel mode. For any other
        // mode this method leaves them untouched on the configuration.
        if (ServerConfiguration.SearchMode.PARALLEL.equals(mode)) {
            o = getDisplayFieldValue(CHILD_DATA_SOURCE_SEARCH_THREADS_TEXTFIELD);
            sc.setDataSourceNumberOfSearchThreads((String)o);
            o = getDisplayFieldValue(CHILD_DATA_SOURCE_SEARCH_TIMEOUT_TEXTFIELD);
            sc.setDataSourceThreadTimeoutInSeconds((String)o);
        }
        o = getDisplayFieldValue(CHILD_DATA_SOURCE_WORKER_THREADS_TEXTFIELD);
        sc.setDataSourceNumberOfWorkerThreads((String)o);
        
        // Read before DataFacade.commit, so the flag reflects the values set above.
        boolean restart = sc.isRestartRequired();

        // Finally, commit to the server!
        DataFacade df = DataFacade.getInstance(this);
        df.commit(sc);

        return restart;
    }


    //----------------------------------------------------------------------
    // Internal utilities
    //----------------------------------------------------------------------

    private String getBerSizeValue(long berSizeBytes) {
        // Divides by 1024 while the value stays an exact multiple. For example, 3145728 becomes
        // 3072 and then 3, giving "3". Also, 1536 is not a multiple of 1024 and stays "1536", and
        // 0 stays "0".
        long v = berSizeBytes;
        while (v >= 1024 && v % 1024 == 0)
            v /= 1024;

        // Special case. 2147483647 bytes is not a multiple of 1024.
        // Show this as 2 gb.
        if (berSizeBytes == MAX_BER_CORNER_CASE_VALUE)
            v = 2;

        // Pairs with getBerSizeUnit, which counts the same divisions. 3145728 gives "3" here and
        // "mb" there.
        return String.valueOf(v);
    }

    private String getBerSizeUnit(long berSizeBytes) {
        // i counts how many times the value divides by 1024 and is used as the index into
        // BER_UNIT_STRING_VALUES. For example, 2048 divides once, giving i = 1, "kb".
        int i = 0;
        while (berSizeBytes >= 1024 && berSizeBytes % 1024 == 0) {
            berSizeBytes /= 1024;
            i++;
        }

        // Clamp to the largest supported unit (gb).
        if (i > 3)
            i = 3;

        // Special case. 2147483647 bytes is supposed to use the
        // unit GB. But the computed unit above would be b!
        if (berSizeBytes == MAX_BER_CORNER_CASE_VALUE)
            i = 3;

        // i is clamped to at most 3 above and never goes below 0, so the index always stays within
        // the four units.
        return BER_UNIT_STRING_VALUES[i];
    }

    private String getDisplayedBerValue() {
        // Both values are read from the submitted display fields; the unit must exactly match one
        // of "b", "kb", "mb", "gb".
        String v = getDisplayFieldStringValue(CHILD_MAX_BER_TEXTFIELD);
        String unit = getDisplayFieldStringValue(CHILD_MAX_BER_UNIT_DROPDOWN);

        // Locate the matching factor for the size unit obtained from
        // the displayed drop down.
        int factor = -1;
        // The factor == -1 condition stops the search at the first matching unit.
        for (int i = 0;
             i < BER_UNIT_STRING_VALUES.length && factor == -1;
             ++i) {
            if (BER_UNIT_STRING_VALUES[i].equals(unit)) {
                factor = BER_UNIT_FACTOR_VALUES[i];
            }
        }

        // An unrecognized unit is logged and treated as bytes (factor 1).
        if (factor == -1) {
            ViewBeanUtils.debug(
                "ProxyInstancePerformanceConfigurationViewBean.getDisplayedBerValue: " +
                "Factor not found");
            factor = BER_UNIT_FACTOR_VALUES[0];
        }

        // Grouping commas are removed before parsing. For example, "1,024" with "kb" gives 1024 *
        // 1024 = 1048576.
        v = v.replaceAll(",", "");
        
        long valueInBytes;
        try {
            // For example, "2" with "gb" gives 2 * 1073741824 = 2147483648.
            valueInBytes = Long.parseLong(v) * factor;
        } catch (NumberFormatException nfe) {
            return "invalid string";
        }

        return String.valueOf(valueInBytes);
    }

    /**
     * Clears the stored state of the BER number text field and unit drop-down; both event handlers
     * call it before delegating.
     */
    private void resetDisabledFields() {
        ((CCTextField) getChild(CHILD_MAX_BER_TEXTFIELD)).resetStateData();
        ((CCDropDownMenu) getChild(CHILD_MAX_BER_UNIT_DROPDOWN)). resetStateData();
    }
}
