/*
 * Wizard page that edits the read/write state, data source pool and base DN of the LDAP data view
 * that the wizard holds as its new object. The constructor registers two dropdowns and a text
 * field, and createChild builds them on request, filling the pool dropdown with the names of the
 * non-system LDAP data source pools. onBeginDisplay copies the data view's current values into
 * those fields. onNextStep writes the fields back and collects one error message for each property
 * that fails to set, instead of stopping at the first failure. onPreviousStep also runs
 * onNextStep, so edits made here are kept when the user steps back.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Page regarding Sources system data views:
 *   + Data Sources dropdown
 *   + Base DN textfield
 *   + Read/write properties
 */
public class NewProxyDataViewWizardSourcesView
    extends AbstractProxyWizardPage
    implements CCWizardPage, IViewBeanConstants
{

    public static final String CHILD_READ_WRITE_DROPDOWN =
        "ReadWriteDropDown";
    public static final String CHILD_DATA_SOURCE_POOL_DROPDOWN =
        "DataSourcePoolDropDown";
    public static final String CHILD_VIEW_BASE_DN_TEXTFIELD =
        "ViewBaseDnTextField";

    /**
     * The labels are message keys; the values "readonly" and "readwrite" are the strings that
     * onBeginDisplay writes and onNextStep compares against.
     */
    OptionList READ_WRITE_OPTIONS = new OptionList(
                new Option[] {
                    new Option("proxydataviewgeneral.readwritestate.readonly",
                               "readonly"),
                    new Option("proxydataviewgeneral.readwritestate.readwrite",
                               "readwrite"),
                    });

    private static final String PAGELET_URL =
            ViewBeanUtils.getJSPPath() +
            "/NewProxyDataViewWizardSourcesView.jsp";

    public NewProxyDataViewWizardSourcesView(View parent, Model model) {
        super(parent, model,
              ViewBeanUtils.getPageName(
                      CopySuffixConfigurationWizardPage1View.class
                  )
            );
        // Registers the three child names so the framework can build them through createChild when
        // they are first needed.
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    public void registerChildren()
    {
        registerChild(CHILD_READ_WRITE_DROPDOWN, CCDropDownMenu.class);
        registerChild(CHILD_DATA_SOURCE_POOL_DROPDOWN, CCDropDownMenu.class);
        registerChild(CHILD_VIEW_BASE_DN_TEXTFIELD, CCTextField.class);


    }

    protected View createChild(String name) {
        View view = null;

        if (name.equals(CHILD_READ_WRITE_DROPDOWN)) {
            view = new CCDropDownMenu(this, name, null, READ_WRITE_OPTIONS);

        } else if (name.equals(CHILD_DATA_SOURCE_POOL_DROPDOWN)) {
            // If the pool lookup throws, the failure is only traced, pools stays null, and the
            // dropdown is still built from that null set.
            Set pools = null;
            try {
                DataFacade df = DataFacade.getInstance(this);
                pools = df.getLdapDataSourcePoolNames(
                        ConfigurationObjectFilter.NO_SYSTEM);
            } catch (Exception e) {
                CCDebug.trace1("Failed to initialize data source "+
                        "pools dropdown" , e);
            }
            view = new CCDropDownMenu(this, name, null,
                        ViewBeanUtils.createOptionListFromCollection(pools)
                    );
        } else {
            // Super
            view = super.createChild(name);
        }

        return view;
    }

    public void onBeginDisplay(Model model)
    {
        // With no new object, the three fields are left as they are.
        LdapDataView dv = (LdapDataView)getNewObject();
        if ( dv != null ) {
            // Maps the boolean onto the dropdown values: a read-only view selects "readonly",
            // anything else selects "readwrite".
            setDisplayFieldValue(CHILD_READ_WRITE_DROPDOWN,
                                (dv.isReadOnly()?"readonly":"readwrite"));
            setDisplayFieldValue(CHILD_DATA_SOURCE_POOL_DROPDOWN,
                                dv.getLdapDataSourcesPoolName());
            // The suffix is shown in display form; onNextStep reverses this for the root DSE by
            // turning it back into an empty DN.
            setDisplayFieldValue(
                    CHILD_VIEW_BASE_DN_TEXTFIELD,
                    ViewBeanUtils.getDNDisplayRepresentation(getI18n(),
                                                dv.getSuffix())
                );
        }
    }
    
    //--------------------------------------------------------------------------

    public void onPreviousStep(CCI18N i18n, Model model)
    {
        // Storing the page's values on the way back keeps them for the next display; the error
        // list from onNextStep is discarded here.
        super.onPreviousStep(i18n, model);
        onNextStep(i18n, model);
    }

    public List onNextStep(CCI18N i18n, Model model)
    {
        // Each of the three properties is set in its own try block, so a failure on one still lets
        // the others be written.
        List errors = new ArrayList();
        LdapDataView dv = (LdapDataView)getNewObject();

        try {
            String uiValue =
                    (String)getDisplayFieldStringValue(CHILD_READ_WRITE_DROPDOWN);

            // A null selection defaults to read-only, and any value other than "readonly" means
            // read-write; for example "readwrite" leads to setReadOnly(false).
            if ( uiValue != null ) {
                if ( "readonly".equals(uiValue) )
                    {
                    dv.setReadOnly(true);
                } else {
                    dv.setReadOnly(false);
                }
            } else {
                dv.setReadOnly(true);
            }
        } catch (PropertyException pe) {
            errors.add(ProxyViewBeanUtils
                    .getErrorMessageUpdatingServer(pe,
                            getInstanceId(), i18n));
        }

        try {
            String dn = (String)getDisplayFieldStringValue(
                    CHILD_VIEW_BASE_DN_TEXTFIELD);
            if ( ViewBeanUtils.isDNRootDSE(getI18n(),dn) ){
                // root DSE is stored as an empty DN
                dn = "";
            }

            // Any DN other than the root DSE is stored exactly as typed.
            dv.setSuffix(dn);
        } catch (PropertyException pe) {
            errors.add(ProxyViewBeanUtils
                    .getErrorMessageUpdatingServer(pe,
                            getInstanceId(), i18n));
        }

        try {
            // The selected pool value is stored unchanged, null included.
            dv.setLdapDataSourcePoolName(
                (String)getDisplayFieldStringValue(CHILD_DATA_SOURCE_POOL_DROPDOWN));
        } catch (PropertyException pe) {
            errors.add(ProxyViewBeanUtils
                    .getErrorMessageUpdatingServer(pe,
                            getInstanceId(), i18n));
        }

        // Empty when all three setters succeeded.
        return errors;
    }

    //--------------------------------------------------------------------------
}
