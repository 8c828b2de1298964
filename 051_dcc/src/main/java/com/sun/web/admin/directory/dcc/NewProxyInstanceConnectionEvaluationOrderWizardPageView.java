/*
 * Wizard page where the user enables a new connection handler and places it in the evaluation
 * order among existing handlers. createChild builds two labels, an enable checkbox and an
 * orderable list. makeOptionList fills the list with the names of non-system, non-default
 * connection handlers, followed by the name typed on the first wizard page, which it reads from
 * the default model set in the constructor. onNextStep takes the "ActiveConnection" handler from
 * the model, sets its enabled flag from the checkbox, and sets its priority to its one-based
 * position in the ordered list. Property failures are appended as messages to the list returned by
 * the superclass.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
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
import com.sun.web.ui.model.CCOrderableListModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.orderablelist.CCOrderableList;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * This pagelet is the OrderableList display for the
 * connection evaluation order. 
 *
 */
public class NewProxyInstanceConnectionEvaluationOrderWizardPageView
extends AbstractProxyWizardPage
implements CCWizardPage, WizardPage, IViewBeanConstants
{
    //--------------------------------------------------------------------------
    public static final String SECTION =
        "newproxyinstanceconnectionevaluationorderwizardpage";
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
        "/NewProxyInstanceConnectionEvaluationOrderWizardPage.jsp";

    public static final String CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LABEL =
        "EvaluationOrderEvaluationOrderLabel";
    public static final String CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LIST =
        "EvaluationOrderEvaluationOrderList";
    public static final String CHILD_EVALUATION_ORDER_ENABLED_LABEL =
        "EvaluationOrderEnabledLabel";
    public static final String CHILD_EVALUATION_ORDER_ENABLED_CHECKBOX =
        "EvaluationOrderEnabledCheckbox";

    /**
     * Checkbox values for checked and unchecked; onNextStep compares the stored value with TRUE
     * ignoring case.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";

    //--------------------------------------------------------------------------
    //Ordered list instance variable.
    private CCOrderableListModel _model = null;
    /**
     * Both fields are replaced each time createChild builds the list; onNextStep reads the list
     * back through getChild rather than these fields.
     */
    private CCOrderableList _orderedList = null;

    // Directory context; not set by this view.
    private DirContext dirContext = null;

    /*
     * Constructor. Creates the pagelet and registers its children.
     */

    public NewProxyInstanceConnectionEvaluationOrderWizardPageView(
        View parent, Model model) {
        super(parent, model,
              ViewBeanUtils.getPageName(
                NewProxyInstanceConnectionEvaluationOrderWizardPageView.class
                                      )
            );
        // makeOptionList reads "Page1NameTextfield" from the default model, so it is set here
        // before any child is built.
        setDefaultModel(model);
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }
    
    public List onNextStep(CCI18N i18n, Model model)
    {
        List errorMessages = super.onNextStep(i18n, model);
        // The handler under "ActiveConnection" is used without a null check, so it must be in the
        // model before this step.
        ConnectionHandler connection =
            (ConnectionHandler)model.getValue("ActiveConnection");
        try {
            String strValue = (String) model.getValue(
                CHILD_EVALUATION_ORDER_ENABLED_CHECKBOX);
            // A null value or any value other than "true" in any case disables the connection.
            if( (strValue!=null) && strValue.equalsIgnoreCase(TRUE) ) {
                connection.setEnabled(true);
            } else {
                connection.setEnabled(false);
            }
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.
                              getErrorMessageUpdatingServer(pe,
                                                            getInstanceId(),
                                                            i18n));
        }

        // If the list, its model or its selection is missing, the priority is left unchanged and
        // only the enabled flag is updated.
        CCOrderableList list = (CCOrderableList)
            getChild(CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LIST);
        if( list != null ){
            CCOrderableListModel listmodel =
                (CCOrderableListModel)list.getModel();
            if( listmodel != null ){
                Object selections = listmodel.getSelectedOptionList(list);
                if( selections != null ){
                    OptionList  evaluationOrder = (OptionList)selections;
                    String name  = connection.getName();
                    String potentialName;
                    // priority starts with 1
                    for( int x=0; x<evaluationOrder.size(); x++){
                        potentialName = evaluationOrder.getValue(x);
                        if( potentialName.equals(name) ){
                            try {
                                connection.setPriority(Integer.toString(x+1));
                            } catch (PropertyException pe) {
                                errorMessages.add(ProxyViewBeanUtils.
                                                  getErrorMessageUpdatingServer(pe,
                                                                                getInstanceId(),
                                                                                i18n));
                            }
                            // Stops at the first match, so a name listed twice takes its earlier
                            // position.
                            break;
                        }
                    }
                }
            }
        }
        
        return errorMessages;
    }

    protected void registerChildren() {
        registerChild(CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LABEL,
            CCLabel.class);
        registerChild(CHILD_EVALUATION_ORDER_ENABLED_LABEL,
            CCLabel.class);
        registerChild(CHILD_EVALUATION_ORDER_ENABLED_CHECKBOX,
            CCCheckBox.class);
        registerChild(CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LIST,
            CCOrderableList.class);
    }

    protected View createChild(String name) {
        View child = null;
        
        if ( name.equals( CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LABEL) ||
                name.equals( CHILD_EVALUATION_ORDER_ENABLED_LABEL) ) {
            child = new CCLabel(this, name, null);
        } else if ( name.equals( CHILD_EVALUATION_ORDER_ENABLED_CHECKBOX) ) {
            // The checkbox uses TRUE and FALSE as its two values, which onNextStep reads back from
            // the model.
            child = new CCCheckBox(this, name, TRUE, FALSE, false);
        } else if ( name.equals( CHILD_EVALUATION_ORDER_EVALUATION_ORDER_LIST)) {
            // Each build starts from a fresh, cleared model.
            _model =  new CCOrderableListModel();
            _model.clear();
            _model.setSelectedLabel(null);
            OptionList optionList = null;
            // A failure while building the options is only logged, and the list model then
            // receives a null option list.
            try {
                optionList = makeOptionList();
            } catch(Exception e) {
                ViewBeanUtils.debug(e);
            }
            _model.setSelectedOptionList(optionList);
            // Shows four rows, with the label above the list.
            _model.setNumRows( 4 );
            _model.setSelectedLabel("");
            _model.setLabelLocation("above");
            _orderedList = new CCOrderableList(this, _model, name) ;
            child = _orderedList;
        } else {
            // Unlike the Sources page, unknown child names are rejected here instead of being
            // passed to the superclass.
            throw new IllegalArgumentException(
                "NewProxyInstanceConnectionEvaluationOrderWizardPageView : Invalid child name [" +
                name + "]");
        }

        return child;
    }

    /**
     * Each option uses the handler name as both label and value, so onNextStep can match the
     * values against getName().
     */
    private OptionList makeOptionList()
throws NamingException, DataFacadeException, VersionException {
    DataFacade pd = DataFacade.getInstance (this);
    ArrayList  options = new ArrayList ();
    Option option;
    ConnectionHandler c;
    String name;
    Set nameList = pd.getConnectionHandlerNames(ConfigurationObjectFilter.NO_SYSTEM);
    if ( nameList != null ) {
        for (Iterator iterator = nameList.iterator ();  iterator.hasNext ();) {
            name = (String)iterator.next();
            // Null names are skipped before the handler lookup.
            if( name == null ){
                continue;
            }

            c = pd.getConnectionHandler(name);

            // Default handlers are left out of the order.
            if( c.isDefaultObject() ){
                continue;
            }

            option = new Option (c.getName(), c.getName() );
            options.add (option);
        }
    }
    // Also add the name entered on the first wizard page.
    Model model = getDefaultModel();
    if(model!=null){
       // The new handler's name is added last, so it starts at the end of the evaluation order.
       if(model.getValue("Page1NameTextfield")!=null){
         name = (String) model.getValue("Page1NameTextfield");
         option = new Option (name, name);
         options.add (option);
       }
    }
    // With no options, the OptionList is built from a null array rather than an empty one.
    if (options.size () == 0) {
        return new OptionList ((Option [])null);
    }

    Option [] list =
                      (Option [])options.toArray (new Option [options.size ()]);

    return new OptionList (list);
    }
    //--------------------------------------------------------------------------

}
