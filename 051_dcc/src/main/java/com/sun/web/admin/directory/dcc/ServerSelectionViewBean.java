package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * ViewBean for the ServerSelection popup. The user can select a server to
 * connect.
 */
public class ServerSelectionViewBean
   extends ViewBeanBase
   implements IViewBeanConstants {


   private CCI18N _i18n;

   // Constants used in the JSP
   private static final String CHILD_FORM = "Form";
   private static final String CHILD_MASTHEAD = "Masthead";
   private static final String CHILD_PAGE_TITLE = "PageTitle";
   private static final String CHILD_LABEL = "Label";
   private static final String CHILD_COMBO = "DropDownMenu";
   private static final String CHILD_ERROR_MESSAGE = "ErrorMessage";
   private static final String CHILD_OK_BUTTON = "OKButton";
   private static final String CHILD_CANCEL_BUTTON = "CancelButton";
   private static final String NO_SERVERS = "serverselection.noservers";

   private static final String DISPLAY_URL =
                          ViewBeanUtils.getJSPPath() + "/ServerSelection.jsp";
   private static final String SECTION = "serverselection";

   // Constant used for the hidden fields on the page.
   private static final String CHILD_HIDDEN_PARENT_FORM = "ParentForm";
   private static final String CHILD_HIDDEN_PARENT_FIELD = "ParentField";
   private static final String CHILD_HIDDEN_PARENT_HREF = "ParentHref";

    /**
     * IS_DS_SERVER Contains a <code>Boolean</code> instance of the page.
     * If true, the page is for a directory server. Otherwise, it is
     * assumed the page is for a proxy server.
     */
   public static final String IS_DS_SERVER = "IsDSServer";
   public static final String PARENT_FORM = "parent form";
   public static final String PARENT_FIELD = "parent field";
   public static final String PARENT_HREF = "parent href";

   public ServerSelectionViewBean() {
      super("");
      setName(ViewBeanUtils.getPageName(this.getClass()));
      // Children are created lazily, so registering them does not read the server type flag yet.
      registerChildren();
   }

   public String getDefaultDisplayURL() {
      return DISPLAY_URL;
   }

    /**
     * A request to start a display event.
     *
     * @param event The start display event.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
         // Set some javascript fields.
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_FORM,
                              getPageSessionAttribute(PARENT_FORM));
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_FIELD,
                              getPageSessionAttribute(PARENT_FIELD));
        setDisplayFieldValue(CHILD_HIDDEN_PARENT_HREF,
                              getPageSessionAttribute(PARENT_HREF));
        setDisplayFieldValue(CHILD_ERROR_MESSAGE, getErrorMessage());
        super.beginDisplay(event);
    }

    /**
    * Register The Child Views which will render the various components on
    * the view bean.
    */
    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_COMBO, CCDropDownMenu.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_PARENT_FORM, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_PARENT_FIELD, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_PARENT_HREF, CCHiddenField.class);
        registerChild(CHILD_ERROR_MESSAGE, CCHiddenField.class);
    }

    /**
    * Create The Child View with the specified name.
    */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            // The masthead returns right away; it needs no further setup.
            return child;
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);

            // Set page title text based on the IS_DS_SERVER flag.
            if (isDSServer()) {
                pageTitleModel.setPageTitleText(getI18n().getMessage(
                                                SECTION + ".dspagetitle"));
            } else {
                pageTitleModel.setPageTitleText(getI18n().getMessage(
                                                SECTION + ".proxypagetitle"));
            }
        } else if (name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_COMBO)) {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(getOptions());
        } else if (name.equals(CHILD_OK_BUTTON) ||
                   name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_PARENT_FIELD) ||
                   name.equals(CHILD_HIDDEN_PARENT_FORM) ||
                   name.equals(CHILD_HIDDEN_PARENT_HREF) ||
                   name.equals(CHILD_ERROR_MESSAGE)) {
            child = new CCHiddenField(this, name, null);
        } else {
            // Only the children registered in registerChildren are supported; any other name is an
            // error.
            throw new IllegalArgumentException(
                "ServerSelectionViewBean.createChild unknown :" + name);
        }
        return child;
    }

    protected CCI18N getI18n() {
        // The i18n object is looked up once per instance and then reused.
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /*
     * Returns the value, of the IS_DS_SERVER page session variable as a
     * boolean value.
     */

    private boolean isDSServer() {
        // A missing or non-Boolean value counts as false, so the page defaults to proxy servers.
        return Boolean.TRUE.equals(getPageSessionAttribute(IS_DS_SERVER));
    }

    /**
     * Returns an instance of the <code>OptionList</code> loaded with options
     * for registered DS servers or DPS servers.
     */
    private OptionList getOptions() {
        String type = null;

        if (isDSServer()) {
            type = "DS";
        } else {
            type = "DPS";
        }

        // DS is used for directory servers and DPS for all others, matching the flag in
        // isDSServer.
        OptionList options = ViewBeanUtils. createRegisteredServersOptionList(
                                                    getRequestContext(),
                                                    type, true);
        // A placeholder option is added when there are no servers, so the drop-down is never
        // empty; the placeholder's value is the message key, not a server id.
        if (options.size() == 0) {
            // If there are no servers, then add an option indicating the same.
            options.add(new CCOption(NO_SERVERS, NO_SERVERS));
        }
        return options;
    }

    private String getErrorMessage() {
        return getI18n().getMessage(SECTION + ".errormessage");
    }


}
