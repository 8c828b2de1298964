package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCOption;

/**
 * Settings page of the new proxy server wizard: whether to copy the configuration of a
 * registered proxy server, which parts of it (the settings of the copy proxy configuration
 * wizard), and the server group of the new server.
 */
public class NewProxyServerWizardAdditionalSettingsView
                                    extends NewServerWizardAdditionalSettingsView {

    /**
     * The JSP path is read once, when the class is loaded.
     */
    private static final String PAGELET_URL =
        ViewBeanUtils.getJSPPath() + "/NewProxyServerWizardAdditionalSettings.jsp";

    private static final String SECTION = "newproxyserverwizardadditionalsettings";

    public NewProxyServerWizardAdditionalSettingsView(View parent, Model model) {
        super(parent,
              ViewBeanUtils.getPageName(NewProxyServerWizardAdditionalSettingsView.class),
              model);
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    protected String getSection() {
        return SECTION;
    }

    protected String[] getSettingChildrenNames() {
        // The same setting names as the copy proxy configuration wizard, so both pages offer the
        // same parts to copy.
        return CopyProxyServerConfigurationWizardSettingsView.SETTINGS_TO_COPY;
    }

    /**
     * The registered proxy servers; a message option when there is none.
     */
    protected OptionList createComboServersOptionList() {
        // Only registered servers of type "DPS" are listed.
        OptionList options = ViewBeanUtils.createRegisteredServersOptionList(
                                                getRequestContext(), "DPS");
        // With no proxy registered, a single message option is added whose label and value are
        // both the message key, so the combo box is never empty.
        if (options.size() == 0) {
            options.add(new CCOption(getSection() + ".noserversavailable",
                                     getSection() + ".noserversavailable"));
        }
        return options;
    }
}
