/*
 * Wizard page for choosing the directory server that will receive the new entry, from a drop-down
 * of registered servers of type "DS". The option list is built once. When no servers are
 * registered, a placeholder option is the only choice, and getErrorMsg reports an error while it
 * is selected. beginComponentDisplay attaches the options to the menu before the superclass
 * displays it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class NewDSEntryServerView extends RequestHandlingViewBase implements CCWizardPage, WizardPage, IViewBeanConstants {
    /**
     * Created on first use from the request context and reused for the rest of this view's life.
     */
    private CCI18N _i18n;
    private OptionList _options;

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewDSEntryServer.jsp";
    private static final String SECTION     = "newdsentryserver";

    static final String CHILD_LABEL    = "ServerLabel";
    static final String CHILD_COMBO    = "ServerCombo";

    /**
     * Key used as both label and value of the placeholder, so getErrorMsg can detect it by
     * comparing the selected value.
     */
    private static final String NO_SERVERS = "newdsentryserver.noservers";

    public NewDSEntryServerView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    public NewDSEntryServerView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewDSEntryServerView.class));
    }

    public String getPageletUrl() { return PAGELET_URL; }

    /**
     * An error is returned only when the placeholder is the selected value; a null selection gives
     * no error.
     */
    public String getErrorMsg() {
        String errorMsg = null;
        if (NO_SERVERS.equals(getDefaultModel().getValue(NewDSEntryServerView.CHILD_COMBO))) {
            errorMsg = getI18n().getMessage("newdsentryserver.noservers.error");
        }
        return errorMsg;
    }

    public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
        // Options are set before calling the superclass so the menu renders with them.
        CCDropDownMenu menu = (CCDropDownMenu)getChild(CHILD_COMBO);
        menu.setOptions(getOptions());

        super.beginComponentDisplay(event);
    }

    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_COMBO, CCDropDownMenu.class);
    }

    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_COMBO)) {
            child = new CCDropDownMenu(this, name, null);
        } else {
            throw new IllegalArgumentException("NewDSEntryServerView : Invalid child name [" + name + "]");
        }
        return child;
    }

    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    private OptionList getOptions() {
        if (_options == null) {
            // Built once and cached; the placeholder is added only when the lookup returns no
            // servers.
            _options = ViewBeanUtils.createRegisteredServersOptionList(getRequestContext(), "DS");
            if (_options.size() == 0) {
                _options.add(new CCOption(NO_SERVERS, NO_SERVERS));
            }
        }
        return _options;
    }
}
