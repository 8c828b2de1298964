package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

/**
 * <p>
 * The NewProxyInstanceConnectionWizardPage4View corresponds to the fourth JSP
 * page displayed in the create proxy instance connection wizard.
 *
 */

public class NewProxyInstanceConnectionWizardPage4View
        extends AbstractProxyWizardPage
        implements CCWizardPage,
        WizardPage,
        IViewBeanConstants {
    /**
     * Prefix for this page's message keys; the radio option values and add/remove labels are built
     * from it.
     */
    public static final String SECTION = "newproxyinstanceconnectionwizardpage4";

    // Page Attributes
    private static final String PAGELET_URL = //NOI18N
            ViewBeanUtils.getJSPPath() + "/" +
            "NewProxyInstanceConnectionWizardPage4.jsp"; //NOI18N

    // Page Objects
    public static String CHILD_DATA_VIEWS_LABEL =
            "Page4DataViewsLabel"; //NOI18N
    public static String CHILD_DATA_VIEWS_RADIO_BUTTON =
            "Page4DataViewsRadioButton"; //NOI18N
    public static String CHILD_DATA_VIEWS_ADD_REMOVE =
            "Page4DataViewsAddRemove"; //NOI18N
    public static String CHILD_DATA_VIEW_AFFINITY_LABEL =
            "Page4DataViewAffinityLabel"; // NO I18N
    public static String CHILD_DATA_VIEW_AFFINITY_CHECKBOX =
            "Page4DataViewAffinityCheckbox"; // NO I18N
    public static String CHILD_EMPTY_DATA_VIEWS_PROMPT_HIDDEN =
            "Page4EmptyDataViewsPromptHidden"; // NO I18N

    // Static Text Strings
    static final String RADIO_DEFAULT_VALUE_SET =
            "RADIODEFAULTSET3";
    public static final String DATA_VIEWS_LIST =
            SECTION + ".dataviews.radio.list"; //NOI18N
    public static final String DATA_VIEWS_ALL =
            SECTION + ".dataviews.radio.all"; //NOI18N
    public static final String ADD_REMOVE_AVAILABLE =
            SECTION + ".dataviews.available"; // NO I18N
    public static final String ADD_REMOVE_CHOSEN =
            SECTION + ".dataviews.chosen"; // NO I18N
    public static final String EMPTY_DATA_VIEWS_PROMPT_TEXT =
            SECTION + ".dataviews.prompt"; // NO I18N

    /**
     * The option labels and values are the same keys, so the submitted radio value is compared
     * directly against DATA_VIEWS_ALL.
     */
    private final OptionList DATA_VIEWS_RADIO_BUTTON_OPTIONS =
            new OptionList(new String[]{DATA_VIEWS_ALL,
        DATA_VIEWS_LIST},
            new String[]{DATA_VIEWS_ALL,
        DATA_VIEWS_LIST});

    // Do NOT externalize the following Strings.
    static final String TRUE = "true";
    static final String FALSE = "false";

    /**
     * Constructor.
     *
     * @param parent the ViewBean view parent.
     * @param model the top level model which contains the data value.
     */
    public NewProxyInstanceConnectionWizardPage4View(View parent, Model model) {
        super(parent,
                model,
                ViewBeanUtils.getPageName(NewProxyInstanceConnectionWizardPage4View.class));
        registerChildren();
    }

    /**
     * Returns the URL of the script that renders the HTML content of this page.
     *
     * @return the URL of this view's page content
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Submit the user-entered information to the server on a "Next" button
     * click.
     * <br>
     * This particular invocation submits the information for the fourth
     * page of the create proxy instance connection wizard.
     * <br>
     * Return a List of error messages to be displayed on condition that errors
     * occur.
     *
     * @return a List of error messages.
     */
    @Override
    public List onNextStep(CCI18N i18n, Model model) {
        // Save the data to the ConnectionHandler object.
        List errorMessages = super.onNextStep(i18n, model);
        ConnectionHandler connection = (ConnectionHandler)
                model.getValue("ActiveConnection");

        // Data View Affinity
        // Push the value into connection handler
        String dataViewAffinity = (String) model.getValue(
                CHILD_DATA_VIEW_AFFINITY_CHECKBOX);

        try {
            // Only the checkbox's TRUE value, ignoring case, enables affinity; null or anything
            // else disables it.
            if ((dataViewAffinity != null) &&
                    (dataViewAffinity.equalsIgnoreCase(TRUE))) {
                connection.setDataViewAffinity(true);
            } else {
                connection.setDataViewAffinity(false);
            }
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                    getInstanceId(),
                    i18n));
        }

        // Radio Button ie. All Data Views or a List
        String strValue = (String) model.getValue(CHILD_DATA_VIEWS_RADIO_BUTTON);
        if (strValue != null) {
            // Any non-null value other than DATA_VIEWS_ALL is treated as the explicit-list choice.
            if (strValue.equalsIgnoreCase(DATA_VIEWS_ALL)) {
                try {
                    connection.setRouteToAllDataViews(true);
                } catch (PropertyException pe) {
                    errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                            getInstanceId(),
                            i18n));
                }
            } else // List of Data Views
            {
                CCAddRemove addRemove = (CCAddRemove)
                        getChild(CHILD_DATA_VIEWS_ADD_REMOVE);
                if (addRemove != null) {
                    CCAddRemoveModel addRemoveModel = (CCAddRemoveModel)
                            addRemove.getModel();
                    if (addRemoveModel != null) {
                        Object selections = addRemoveModel.getSelectedOptionList(
                                addRemove);
                        if (selections != null) {
                            OptionList dataViews =
                                    (OptionList) selections;
                            // dataViews was already checked non-null as selections, so this test
                            // is always true.
                            if (dataViews != null) {
                                // Convert the selected options to a set of view names
                                HashSet dataViewsSet = new HashSet();
                                // Only option values are kept; the HashSet drops duplicates. With
                                // the list [a, b, a], the set is {a, b}.
                                for (int x = 0; x < dataViews.size(); ++x) {
                                    dataViewsSet.add(dataViews.getValue(x));
                                }
                                try {
                                    // Routing to all views is turned off before the chosen set is
                                    // stored, so the connection uses the list.
                                    connection.setRouteToAllDataViews(false);
                                    connection.setDataViews(dataViewsSet);
                                } catch (PropertyException pe) {
                                    errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                                            getInstanceId(),
                                            i18n));
                                }
                            }
                        }
                    }
                }
            }
        } else // This should never happen because the default value for the
        // radio button should be set in createChild.
        {
            // With no radio value, the connection is set to route to no listed data views rather
            // than to all of them.
            try {
                connection.setRouteToAllDataViews(false);
                connection.setDataViews(null);
            } catch (PropertyException pe) {
                errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                        getInstanceId(),
                        i18n));
            }
        }

        return errorMessages;
    }

    @Override
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
        // The add/remove options are reloaded on every display, so the available list follows the
        // current server data views.
        CCAddRemove child = (CCAddRemove) getChild(CHILD_DATA_VIEWS_ADD_REMOVE);
        CCAddRemoveModel model = (CCAddRemoveModel) child.getModel();
        populateModel(model);
    }

    /**
     * Register the child views to the parent view.
     */
    @Override
    protected void registerChildren() {
        registerChild(CHILD_DATA_VIEWS_LABEL,
                CCLabel.class);
        registerChild(CHILD_DATA_VIEWS_RADIO_BUTTON,
                CCRadioButton.class);
        registerChild(CHILD_DATA_VIEWS_ADD_REMOVE,
                CCAddRemove.class);
        registerChild(CHILD_DATA_VIEW_AFFINITY_LABEL,
                CCLabel.class);
        registerChild(CHILD_DATA_VIEW_AFFINITY_CHECKBOX,
                CCCheckBox.class);
        registerChild(CHILD_EMPTY_DATA_VIEWS_PROMPT_HIDDEN,
                CCHiddenField.class);
    }

    /**
     * Create the requested child view.
     *
     * @param name the view name.
     * @return the named view.
     */
    @Override
    protected View createChild(String name) {
        View child = null;

        if ((name.equals(CHILD_DATA_VIEWS_LABEL)) ||
                (name.equals(CHILD_DATA_VIEW_AFFINITY_LABEL))) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_DATA_VIEWS_RADIO_BUTTON)) {
            child = new CCRadioButton(this, name, null);
            ((CCRadioButton) child).setOptions(DATA_VIEWS_RADIO_BUTTON_OPTIONS);

            //
            // If the default value has not yet been set by the radio button,
            // set it to "All Data Views" for
            // now which is the default on the first visit to this wizard page
            // by the user.  It may be something else though for subsequent
            // visits depending on how the user made his choices at the time he
            // clicked a wizard button this time around.
            //
            // Note that these operations are CCRadioButton specific
            boolean radioDefaultValueSet =
                    TRUE.equals(getDefaultModel().getValue(RADIO_DEFAULT_VALUE_SET));
            // The default of "all data views" is applied only once per model; after that the flag
            // stops it from overriding the user's selection.
            if (!radioDefaultValueSet) {
                ((CCRadioButton) child).setValue(DATA_VIEWS_ALL);
                getDefaultModel().setValue(RADIO_DEFAULT_VALUE_SET, TRUE);
            }
        } else if (name.equals(CHILD_DATA_VIEWS_ADD_REMOVE)) {
            CCAddRemoveModel model = new CCAddRemoveModel();
            child = new CCAddRemove(this, model, name);
        } else if (name.equals(CHILD_DATA_VIEW_AFFINITY_CHECKBOX)) {
            // The checkbox submits TRUE when checked and FALSE otherwise, and it starts unchecked.
            child = new CCCheckBox(this, name, TRUE, FALSE, false);
        } else if (name.equals(CHILD_EMPTY_DATA_VIEWS_PROMPT_HIDDEN)) {
            // The prompt text is localised at creation and kept in a hidden field for the page
            // script to read.
            String empty =
                    getI18n().getMessage(EMPTY_DATA_VIEWS_PROMPT_TEXT);
            child = new CCHiddenField(this, name, empty);
        } else {
            throw new IllegalArgumentException(
                    "NewProxyInstanceConnectionWizardPage4View : Invalid child name [" //NOI18N
                    + name + "]"); //NOI18N
        }

        return child;
    }

    /**
     * Sets the add/remove labels and the available data views, leaving out system views through
     * NO_SYSTEM.
     */
    protected void populateModel(CCAddRemoveModel model) {
        model.setAvailableLabel(ADD_REMOVE_AVAILABLE);
        model.setSelectedLabel(ADD_REMOVE_CHOSEN);
        List availableOptions = new ArrayList();

        try {
            DataFacade pd = DataFacade.getInstance(this);
            Set nameList = pd.getDataViewNames(ConfigurationObjectFilter.NO_SYSTEM);

            if (nameList != null) {
                Iterator iterator = nameList.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    Option o = new Option(name, name);
                    availableOptions.add(o);
                }
            }

            Option[] list = (Option[])
                    availableOptions.toArray(new Option[availableOptions.size()]);
            OptionList oList = new OptionList(list);
            // The available list is set only when reading succeeds; on a caught exception the
            // model keeps its earlier options.
            model.setAvailableOptionList(oList);
        } catch (NamingException ne) {
            ViewBeanUtils.debug(ne);
        } catch (VersionException ve) {
            ViewBeanUtils.debug(ve);
        } catch (DataFacadeException dfe) {
            ViewBeanUtils.debug(dfe);
        }
    }
}
