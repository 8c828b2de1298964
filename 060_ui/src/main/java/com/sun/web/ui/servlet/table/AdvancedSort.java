/*
 * Builds a table-sorting pagelet: a form with name and order drop-down menus for three sort levels
 * (advanced, primary, secondary), plus text fields, a label, and a page title whose submit and
 * cancel buttons come from an XML-backed page title model. The constructor creates the page title
 * model and then registers every child name; createChild builds each child by name when asked,
 * falling back to the page title model for names it does not handle itself. Just before rendering,
 * beginDisplay fills all three name menus from one option list built from the action table model
 * set through setModel.
 */
package com.sun.web.ui.servlet.table;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.common.CCClientSniffer;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCActionTableModelInterface;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pagelet used to provide sorting capabilties for a table. An action table
 * component model is associated to this pagelet using the
 * {@link #setModel} method.
 */
public class AdvancedSort extends ContainerViewBase implements CCPagelet {

	//--------------------------------------------------------------------------------
    // Child view names.
    //--------------------------------------------------------------------------------
    
    public static final String CHILD_FORM                            = "sortForm";
    
    /**
     * The cancel and submit button names are used only as keys in createPageTitleModel, where they
     * receive their action values; they are never registered by name in registerChildren.
     */
    public static final String CHILD_CANCEL_BUTTON                   = "CancelButton";
    public static final String CHILD_LABEL                           = "Label";
    public static final String CHILD_PAGE_TITLE                      = "PageTitle";
    public static final String CHILD_SUBMIT_BUTTON                   = "SubmitButton";
    public static final String CHILD_COMMAND_CHILD_NAME_TEXT         = "CommandChildNameText";
    /**
     * Each sort level has a name menu and an order menu. Each menu has a *MenuText field holding
     * the menu's qualified name, and a *Text field created with a null value.
     */
    public static final String CHILD_ADVANCED_SORT_NAME_MENU         = "AdvancedSortNameMenu";
    public static final String CHILD_ADVANCED_SORT_ORDER_MENU        = "AdvancedSortOrderMenu";
    public static final String CHILD_PRIMARY_SORT_NAME_MENU          = "PrimarySortNameMenu";
    public static final String CHILD_PRIMARY_SORT_ORDER_MENU         = "PrimarySortOrderMenu";
    public static final String CHILD_SECONDARY_SORT_NAME_MENU        = "SecondarySortNameMenu";
    public static final String CHILD_SECONDARY_SORT_ORDER_MENU       = "SecondarySortOrderMenu";
    public static final String CHILD_ADVANCED_SORT_NAME_MENU_TEXT    = "AdvancedSortNameMenuText";
    public static final String CHILD_ADVANCED_SORT_ORDER_MENU_TEXT   = "AdvancedSortOrderMenuText";
    public static final String CHILD_ADVANCED_SORT_NAME_TEXT         = "AdvancedSortNameText";
    public static final String CHILD_ADVANCED_SORT_ORDER_TEXT        = "AdvancedSortOrderText";
    public static final String CHILD_PRIMARY_SORT_NAME_MENU_TEXT     = "PrimarySortNameMenuText";
    public static final String CHILD_PRIMARY_SORT_ORDER_MENU_TEXT    = "PrimarySortOrderMenuText";
    public static final String CHILD_PRIMARY_SORT_NAME_TEXT          = "PrimarySortNameText";
    public static final String CHILD_PRIMARY_SORT_ORDER_TEXT         = "PrimarySortOrderText";
    public static final String CHILD_SECONDARY_SORT_NAME_MENU_TEXT  = "SecondarySortNameMenuText";
    public static final String CHILD_SECONDARY_SORT_ORDER_MENU_TEXT = "SecondarySortOrderMenuText";
    public static final String CHILD_SECONDARY_SORT_NAME_TEXT        = "SecondarySortNameText";
    public static final String CHILD_SECONDARY_SORT_ORDER_TEXT       = "SecondarySortOrderText";

    //--------------------------------------------------------------------------------
    // Member variables.
    //--------------------------------------------------------------------------------

    /** Model for this component */
    private CCActionTableModelInterface tableModel = null;

    
    /** PageTitle model */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * Package-private and null until getTagMessage first runs; after that the same instance is
     * reused for every message lookup.
     */
    CCI18N i18n = null;

    //--------------------------------------------------------------------------------
    // Constuctors.
    //--------------------------------------------------------------------------------

    public AdvancedSort(View parent, String name) {
        super(parent, name);
        
        CCDebug.initTrace();           
        
        // pageTitleModel belongs to this instance and is created once per construction.
        // It must be set before registerChildren, which calls into it.
        pageTitleModel = createPageTitleModel();
        
        // registerChildren ends by calling pageTitleModel.registerChildren, so the model assigned
        // just above must already be non-null here.
        registerChildren();
    }

    /**
     * Runs the two-argument constructor first, so all children are registered before the model is
     * stored. A null model makes setModel throw IllegalArgumentException after that construction
     * work is done.
     */
    public AdvancedSort(ContainerView parent, CCActionTableModelInterface model, String name) {
        this(parent, name);        
        setModel(model);
    }

    //--------------------------------------------------------------------------------
    // Overridden methods.
    //--------------------------------------------------------------------------------
    
    protected void registerChildren() {
        // Registration only pairs names with classes; createChild builds the instances.
        registerChild(CHILD_FORM, CCForm.class);

        registerChild(CHILD_ADVANCED_SORT_NAME_MENU, CCDropDownMenu.class);
        registerChild(CHILD_ADVANCED_SORT_NAME_MENU_TEXT,
            CCStaticTextField.class);
        registerChild(CHILD_ADVANCED_SORT_NAME_TEXT, CCStaticTextField.class);

        registerChild(CHILD_ADVANCED_SORT_ORDER_MENU,
            CCDropDownMenu.class);
        registerChild(CHILD_ADVANCED_SORT_ORDER_MENU_TEXT,
            CCStaticTextField.class);
        registerChild(CHILD_ADVANCED_SORT_ORDER_TEXT, CCStaticTextField.class);

        registerChild(CHILD_COMMAND_CHILD_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_LABEL, CCLabel.class);

        registerChild(CHILD_PRIMARY_SORT_NAME_MENU, CCDropDownMenu.class);
        registerChild(CHILD_PRIMARY_SORT_NAME_MENU_TEXT,
            CCStaticTextField.class);
        registerChild(CHILD_PRIMARY_SORT_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PRIMARY_SORT_ORDER_MENU, CCDropDownMenu.class);

        registerChild(CHILD_PRIMARY_SORT_ORDER_MENU_TEXT,
            CCStaticTextField.class);
        registerChild(CHILD_PRIMARY_SORT_ORDER_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SECONDARY_SORT_NAME_MENU, CCDropDownMenu.class);
        registerChild(CHILD_SECONDARY_SORT_NAME_MENU_TEXT,
            CCStaticTextField.class);

        registerChild(CHILD_SECONDARY_SORT_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_SECONDARY_SORT_ORDER_MENU,
            CCDropDownMenu.class);
        registerChild(CHILD_SECONDARY_SORT_ORDER_MENU_TEXT,
            CCStaticTextField.class);
        registerChild(CHILD_SECONDARY_SORT_ORDER_TEXT,
            CCStaticTextField.class);
            
        // Lets the page title model add its own children to this container; createChild later
        // resolves those names through its isChildSupported branch.
        pageTitleModel.registerChildren(this);                
    }

    protected View createChild(String name) {
        // combo box
        if (name.equals(CHILD_ADVANCED_SORT_NAME_MENU)
            || name.equals(CHILD_PRIMARY_SORT_NAME_MENU)
            || name.equals(CHILD_SECONDARY_SORT_NAME_MENU)) {
            // The three name menus receive their options only in beginDisplay; here they get just
            // the localized label shown when nothing is selected.
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);           
                         
            // getTagMessage needs getParentViewBean(), so a name menu can only be built once this
            // pagelet sits under a view bean.
            child.setLabelForNoneSelected(getTagMessage("table.none"));
            
            return child;
        } else if (name.equals(CHILD_FORM)) {
                CCForm child = new CCForm(this, name);
            return child;
        } else if (name.equals(CHILD_ADVANCED_SORT_ORDER_MENU)
            || name.equals(CHILD_PRIMARY_SORT_ORDER_MENU)
            || name.equals(CHILD_SECONDARY_SORT_ORDER_MENU)) {

            // Unlike the name menus, the three order menus get a fixed two-entry list here,
            // submitting "ascending" or "descending".
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            OptionList options = new OptionList();
            
            options.add("table.advancedSortAscending", "ascending");
            options.add("table.advancedSortDescending", "descending");
            
            child.setOptions(options);
                        
            return child;
        } else if (name.equals(CHILD_LABEL)) {            
            CCLabel child = new CCLabel(this, name, null);            
            return child;
        } else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)
                || name.equals(CHILD_ADVANCED_SORT_NAME_TEXT)
                || name.equals(CHILD_ADVANCED_SORT_ORDER_TEXT)
                || name.equals(CHILD_PRIMARY_SORT_NAME_TEXT)
                || name.equals(CHILD_PRIMARY_SORT_ORDER_TEXT)
                || name.equals(CHILD_SECONDARY_SORT_NAME_TEXT)
                || name.equals(CHILD_SECONDARY_SORT_ORDER_TEXT)) {
            // Seven names share this branch, each a static text field created with a null value.
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        } else if (name.equals(CHILD_ADVANCED_SORT_NAME_MENU_TEXT)) {
            // Each *MenuText field takes as its value the qualified name of its matching menu,
            // fetched through getChild. For example, AdvancedSortNameMenuText holds the qualified
            // name of AdvancedSortNameMenu. The same pattern repeats for the five branches below.
            CCStaticTextField child = new CCStaticTextField(this, name,
                    getChild(CHILD_ADVANCED_SORT_NAME_MENU).getQualifiedName());            
            return child;
        } else if (name.equals(CHILD_ADVANCED_SORT_ORDER_MENU_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                getChild(CHILD_ADVANCED_SORT_ORDER_MENU).getQualifiedName());            
            return child;
        } else if (name.equals(CHILD_PRIMARY_SORT_NAME_MENU_TEXT)) {                        
            CCStaticTextField child = new CCStaticTextField(this, name,
                getChild(CHILD_PRIMARY_SORT_NAME_MENU).getQualifiedName());          
            return child;
        } else if (name.equals(CHILD_PRIMARY_SORT_ORDER_MENU_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                getChild(CHILD_PRIMARY_SORT_ORDER_MENU).getQualifiedName());            
            return child;
        } else if (name.equals(CHILD_SECONDARY_SORT_NAME_MENU_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                getChild(CHILD_SECONDARY_SORT_NAME_MENU).getQualifiedName());            
            return child;
        } else if (name.equals(CHILD_SECONDARY_SORT_ORDER_MENU_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name,
                getChild(CHILD_SECONDARY_SORT_ORDER_MENU).getQualifiedName());            
            return child;
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // Built from the same pageTitleModel whose children were registered in
            // registerChildren.
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else {
            // Any name not registered above fails at once instead of returning a null child.
            throw new IllegalArgumentException("Invalid child name [" + name
                + "]");
        }
    }

    /**
     * Called immediately before the display event which is just
     * before the rendering of the pagelet.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // The superclass display logic runs before the options are rebuilt.
        super.beginDisplay(event);

        // A single list is shared by all three name menus, so they show the same choices in the
        // same order.
        OptionList options = new OptionList();

        // Called first so that, when added, the selected-items entry comes before every column
        // entry.
        addSelectionColumnOption(options);

        addHeaderOptions(options);

        // These casts hold because createChild builds all three names as CCDropDownMenu.
        CCDropDownMenu c1 = (CCDropDownMenu) this.getChild(CHILD_ADVANCED_SORT_NAME_MENU);
        CCDropDownMenu c2 = (CCDropDownMenu) this.getChild(CHILD_PRIMARY_SORT_NAME_MENU);
        CCDropDownMenu c3 = (CCDropDownMenu) this.getChild(CHILD_SECONDARY_SORT_NAME_MENU);

        // Options are rebuilt on every display, so the menus follow the model's current document
        // and settings.
        c1.setOptions(options);
        c2.setOptions(options);
        c3.setOptions(options);
    }

    //--------------------------------------------------------------------------------
    // Helpers.
    //--------------------------------------------------------------------------------
   
    /**
     * Adds sortable column names to option list.
     */
    private void addHeaderOptions(OptionList options) {
        // Without a model no column options are added, and the menus keep only their none-selected
        // entry.
        if (tableModel == null) {
            CCDebug.trace1("Table model is null.");
            return;
        }

        // Every element named "column" in the model's document is scanned, in document order.
        NodeList nodeList = this.tableModel.getDocument()
            .getElementsByTagName("column");

        

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            // Columns without any attributes are skipped after a trace message.
            if (!node.hasAttributes()) {
                CCDebug.trace1("Node has no attributes.");
                continue;
            }

            NamedNodeMap nodeAttrs = node.getAttributes();

            Node nameNode = nodeAttrs.getNamedItem("name");

            Node sortNameNode = nodeAttrs.getNamedItem("sortname"); 

            // A column is offered only if it has both a name and a sortname attribute.
            if (nameNode == null || sortNameNode == null) {
                continue;
            }

            // Get the value attribute to use as a submission value for the
            // option (menu item).

            String value = sortNameNode.getNodeValue();

            // Get the action value for the field name specified by the current
            // column element. This is used to display the labelled value/text
            // for the option item (menu item).

            String label = (String) this.tableModel.getActionValue(nameNode
                .getNodeValue());

            // The visible label is the model's action value for the column's name attribute. For
            // example, a column with name="size" and sortname="sz" whose action value is "Size"
            // adds an option labelled "Size" that submits "sz". A null or blank label skips the
            // column.
            if ((label != null) && ((label.trim().length()) > 0)) {
                options.add(label, value);
            }
        }
    }

    /**
     * Adds an option for for selected items to option list.
     */
    private void addSelectionColumnOption(OptionList options) {

        // Without a model the selection option is skipped, and addHeaderOptions adds nothing
        // either.
        if (tableModel == null) {
            CCDebug.trace1("Model is null.");
            return;
        }

        // The sniffer reads the current request taken from the RequestManager's request context.
        CCClientSniffer cs = new CCClientSniffer(
            RequestManager.getRequestContext().getRequest());

        // Don't add for Netscape 4 or if pagination controls are shown.

        if (cs.isNav4()
            || (tableModel.getShowPaginationControls() != null && tableModel
                .getShowPaginationControls().booleanValue())) {
            // Pagination counts as shown only when the Boolean is non-null and true; a null value
            // lets the option through.
            return;
        }

        // Don't add if table has no selection. Use value based on type of
        // selection.
        String selectionType = tableModel.getSelectionType();

        // A null selection type or "none" means the table has no selection column to sort by.
        if (selectionType == null || selectionType.equals("none")) {
            return;
        }

        // Every selection type other than "single" maps to the checkbox value; "single" maps to
        // the radio button value.
        String value = "SelectionCheckbox";

        if (selectionType.equals("single")) {
           value="SelectionRadiobutton";
        }

        // The label is localized through the resource bundle, while the value names the selection
        // column.
        options.add(getTagMessage("table.advancedSortSelectedItems"), value);
    }

    /**
     * Get message for the tag based on the specified key.
     */
    private String getTagMessage(String key) {
        // Built on first use from the parent view bean's request context and the component
        // resource bundle, then cached in the field.
        if (i18n == null) {
            i18n = new CCI18N(getParentViewBean().getRequestContext(),
                "com.sun.web.ui.resources.Resources");
        }
        // Resolves the key against the cached bundle, for example "table.none" for the menus'
        // none-selected label.
        return i18n.getMessage(key);
    }

    
    /**
     * Creates the page title model with the submit and cancel button values.
     */
    private CCPageTitleModel createPageTitleModel() {
        // Create model.
        CCPageTitleModel ptm = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
                "/com_sun_web_ui/jsp/table/pagetitle.xml");

        // Set the button action values.
        ptm.setValue(CHILD_SUBMIT_BUTTON, "table.sort");
        // Both values are resource keys stored against the button names, so the page title buttons
        // are labelled "table.sort" and "table.cancel".
        ptm.setValue(CHILD_CANCEL_BUTTON, "table.cancel");

        return ptm;
    }
        
    //--------------------------------------------------------------------------------
    // Public API.
    //--------------------------------------------------------------------------------
        
    /**
     * Returns reference to the model currently associated with this Pagelet.
     * 
     * @return Action Table component model
     */
    public CCActionTableModelInterface getModel() {
        // Returns null when only the two-argument constructor was used and setModel was never
        // called.
        return tableModel;
    }

    /**
     * Sets the model associated with this Pagelet. If the model supplied is
     * <code>NULL</code>, an
     * <code>IllegalArgumentException</code> is thrown.
     *
     * @param model
     *            Action Table component model
     * @throws IllegalArgumentException
     *             The model is <code>NULL</code>.
     */
    public void setModel(CCActionTableModelInterface model)
        throws IllegalArgumentException {

        // Rejecting null here keeps the model field either unset or non-null after any setModel
        // call.
        if (model == null) {
            throw new IllegalArgumentException("Invalid parameter.");
        }

        // Replaces any earlier model; the menus pick up the change at the next beginDisplay.
        this.tableModel = model;
    }
    
     /**
      * Returns pagelet url. For jsp/servlet based pagelet implementations.
      *
      * @return pagelet url
      */
     public String getPageletUrl() {
         // A fixed JSP path, the same for every instance and whatever model is set.
         return "/com_sun_web_ui/jsp/table/AdvancedSort.jsp";
     }
}
