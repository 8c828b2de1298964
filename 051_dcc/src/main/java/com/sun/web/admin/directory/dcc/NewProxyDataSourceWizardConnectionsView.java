/*
 * Shows and collects the connection settings of the data source being built by the new-data-source
 * wizard. These are one timeout and, for each of binds, reads and writes, an initial count, an
 * increment and a maximum. Before display, onBeginDisplay copies each non-null value from the data
 * source held in the model under NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE into its text field.
 * On Next, onNextStep reads the ten submitted strings from the model by the same child names and
 * passes each to the matching data-source setter. It collects one error message for each rejected
 * value instead of stopping at the first.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

/**
 * Page class for the connections step. It is registered in NewProxyDataSourceWizard's class map
 * under the connections step id.
 */
public class NewProxyDataSourceWizardConnectionsView
    extends AbstractProxyWizardPage
    implements CCWizardPage, IViewBeanConstants
{

    ////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                        "/NewProxyDataSourceWizardConnectionsView.jsp";

    /**
     * Each child name is also the model key that onNextStep reads the submitted value from, so
     * renaming a constant changes both the field and the value that is read. Names are used
     * exactly as spelled.
     */
    public static final String CHILD_CONNECTION_TIMEOUT_TEXTFIELD =
        "ConnectionTimeoutTextField";

    public static final String CHILD_BINDS_INITIAL_CONNECTIONS_TEXTFIELD =
        "BindsInitialConnetionsTextField";
    public static final String CHILD_BINDS_INCREMENT_CONNECTIONS_TEXTFIELD =
        "BindsConnectionIncrementTextField";
    public static final String CHILD_BINDS_MAX_CONNECTIONS_TEXTFIELD =
        "BindsMaxConnectionsTextField";

    public static final String CHILD_READS_INITIAL_CONNECTIONS_TEXTFIELD =
        "ReadsInitialConnetionsTextField";
    public static final String CHILD_READS_INCREMENT_CONNECTIONS_TEXTFIELD =
        "ReadsConnectionIncrementTextField";
    public static final String CHILD_READS_MAX_CONNECTIONS_TEXTFIELD =
        "ReadsMaxConnectionsTextField";

    public static final String CHILD_WRITES_INITIAL_CONNECTIONS_TEXTFIELD =
        "WritesInitialConnetionsTextField";
    public static final String CHILD_WRITES_INCREMENT_CONNECTIONS_TEXTFIELD =
        "WritesConnectionIncrementTextField";
    public static final String CHILD_WRITES_MAX_CONNECTIONS_TEXTFIELD =
        "WritesMaxConnectionsTextField";


    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public NewProxyDataSourceWizardConnectionsView(
        View parent,
        Model model)
    {
        // The page name passed up is derived from this class rather than written out, so it
        // follows the class if the class is renamed.
        super(parent, model,
            ViewBeanUtils.getPageName(
                NewProxyDataSourceWizardConnectionsView.class));
        // The model passed in is set as the default model before any child is registered, so
        // children created later find it already set.
        setDefaultModel(model);
        registerChildren();
    }


    ////////////////////////////////////////////////////////////////////////////
    // View methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns page let JSP URL.
     *
     * @return page let JSP URL
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Returns the error message of this page.
     *
     * @return always null
     */
    public String getErrorMsg() {
        return null;
    }

    /**
     * Tries the shared ViewBeanUtils factory first and asks the superclass only when that factory
     * returns null for the name.
     */
    protected View createChild(String name)
    {
        View child = ViewBeanUtils.createChild(this, name);
        if (child == null) {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * All ten children are plain CCTextFields. Each name registered here must match a constant
     * used in the getChild casts in onBeginDisplay, or those casts fail.
     */
    protected void registerChildren()
    {
        // Timeout
        registerChild(CHILD_CONNECTION_TIMEOUT_TEXTFIELD,
            CCTextField.class);

        // Binds
        registerChild(CHILD_BINDS_INITIAL_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
        registerChild(CHILD_BINDS_INCREMENT_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
        registerChild(CHILD_BINDS_MAX_CONNECTIONS_TEXTFIELD,
            CCTextField.class);

        // Reads
        registerChild(CHILD_READS_INITIAL_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
        registerChild(CHILD_READS_INCREMENT_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
        registerChild(CHILD_READS_MAX_CONNECTIONS_TEXTFIELD,
            CCTextField.class);

        // Writes
        registerChild(CHILD_WRITES_INITIAL_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
        registerChild(CHILD_WRITES_INCREMENT_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
        registerChild(CHILD_WRITES_MAX_CONNECTIONS_TEXTFIELD,
            CCTextField.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Callback methods
    ////////////////////////////////////////////////////////////////////////////

    public void onBeginDisplay(Model model)
    {
        // The superclass runs its display setup before the fields are filled from the data source.
        super.onBeginDisplay(model);
        CCTextField child;
        // With a null model, or no data source under the key, every field is left as it was and no
        // getter is called.
        if (model != null) {
            LdapDataSource dataSource = (LdapDataSource)
                model.getValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE);
            if (dataSource != null)
            {
                // Timeout
                String connectionTimeout = dataSource.
                    getConnectionTimeoutInSeconds();
                // Each of the ten values is copied only when its getter returns non-null, so an
                // unset property leaves that field with whatever value it already holds.
                if (connectionTimeout != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_CONNECTION_TIMEOUT_TEXTFIELD);
                            child.setValue(connectionTimeout);
                }
                // Binds
                String bindInitial = dataSource.
                    getBindsInitialConnections();
                if (bindInitial != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_BINDS_INITIAL_CONNECTIONS_TEXTFIELD);
                            child.setValue(bindInitial);
                }
                String bindIncrement = dataSource.
                    getBindsIncrementConnections();
                if (bindIncrement != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_BINDS_INCREMENT_CONNECTIONS_TEXTFIELD);
                            child.setValue(bindIncrement);
                }
                String bindMax = dataSource.
                    getBindsMaxConnections();
                if (bindMax != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_BINDS_MAX_CONNECTIONS_TEXTFIELD);
                            child.setValue(bindMax);
                }
                // Reads
                String readInitial = dataSource.
                    getReadsInitialConnections();
                if (readInitial != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_READS_INITIAL_CONNECTIONS_TEXTFIELD);
                            child.setValue(readInitial);
                }
                String readIncrement = dataSource.
                    getReadsIncrementConnections();
                if (readIncrement != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_READS_INCREMENT_CONNECTIONS_TEXTFIELD);
                            child.setValue(readIncrement);
                }
                String readMax = dataSource.
                    getReadsMaxConnections();
                if (readMax != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_READS_MAX_CONNECTIONS_TEXTFIELD);
                            child.setValue(readMax);
                }
                // Writes
                String writeInitial = dataSource.
                    getWritesInitialConnections();
                if (writeInitial != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_WRITES_INITIAL_CONNECTIONS_TEXTFIELD);
                            child.setValue(writeInitial);
                }
                String writeIncrement = dataSource.
                    getWritesIncrementConnections();
                if (writeIncrement != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_WRITES_INCREMENT_CONNECTIONS_TEXTFIELD);
                            child.setValue(writeIncrement);
                }
                String writeMax = dataSource.
                    getWritesMaxConnections();
                if (writeMax != null)
                {
                    child =
                        (CCTextField) getChild(
                            NewProxyDataSourceWizardConnectionsView.
                            CHILD_WRITES_MAX_CONNECTIONS_TEXTFIELD);
                            child.setValue(writeMax);
                }
            } // active datasource not null
        }
    }

    public List onNextStep(CCI18N i18n, Model model)
    {
        // Errors from the superclass come first in the list; messages for rejected connection
        // values are appended after them.
        List errorMessages = super.onNextStep(i18n, model);
        // This method requires the model to hold a data source under the key. If it is null, the
        // first setter call throws NullPointerException, which the PropertyException catches below
        // do not handle.
        LdapDataSource dataSource = (LdapDataSource)
            model.getValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE);

        // Values
        // Timeout
        String timeout = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_CONNECTION_TIMEOUT_TEXTFIELD);
        // Binds
        String bindInitial = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_BINDS_INITIAL_CONNECTIONS_TEXTFIELD);
        // The increment and maximum values for binds are read the same way as the initial count.
        String bindIncrement = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_BINDS_INCREMENT_CONNECTIONS_TEXTFIELD);
        String bindMax = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_BINDS_MAX_CONNECTIONS_TEXTFIELD);
        // Reads
        String readInitial = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_READS_INITIAL_CONNECTIONS_TEXTFIELD);
        // Read-connection values come from their own three keys.
        String readIncrement = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_READS_INCREMENT_CONNECTIONS_TEXTFIELD);
        String readMax = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_READS_MAX_CONNECTIONS_TEXTFIELD);
        // Writes
        String writeInitial = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_WRITES_INITIAL_CONNECTIONS_TEXTFIELD);
        // Write-connection values come from their own three keys.
        String writeIncrement = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_WRITES_INCREMENT_CONNECTIONS_TEXTFIELD);
        String writeMax = (String) model.getValue(
            NewProxyDataSourceWizardConnectionsView.
                CHILD_WRITES_MAX_CONNECTIONS_TEXTFIELD);

        // Each setter has its own try block, so one rejected value does not stop the rest. For
        // example, if the timeout and bind maximum are rejected, two messages are added and the
        // other eight values are still passed to the data source.
        try {
            dataSource.setConnectionTimeoutInSeconds(timeout);
        } catch (PropertyException pe) {
            // The message is built from the exception, this page's instance id and the
            // localisation object.
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }

        // Binds
        try {
            // The bind settings are passed to the data source in the order initial, increment,
            // maximum.
            dataSource.setBindsInitialConnections(bindInitial);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        try {
            dataSource.setBindsIncrementConnections(bindIncrement);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        try {
            dataSource.setBindsMaxConnections(bindMax);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }


        // Reads
        try {
            // The read settings are applied in the same order as the bind settings, each with its
            // own error handling.
            dataSource.setReadsInitialConnections(readInitial);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        try {
            dataSource.setReadsIncrementConnections(readIncrement);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        try {
            dataSource.setReadsMaxConnections(readMax);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }

        // Writes
        try {
            // The write settings are applied last in the same order.
            dataSource.setWritesInitialConnections(writeInitial);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        try {
            dataSource.setWritesIncrementConnections(writeIncrement);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }
        try {
            dataSource.setWritesMaxConnections(writeMax);
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
        }

        // Holds the superclass's messages followed by at most one message per rejected property,
        // in the order the setters ran: timeout, then binds, reads and writes.
        return errorMessages;
    }

}
