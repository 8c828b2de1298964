/*
 * Builds the Directory Server form of the wizard's additional settings page with its own JSP and
 * i18n section. It lists the settings the copy operation reads and fills the source combo with
 * registered DS servers. It also adds one hidden collapse-status field per settings category.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCOption;

/**
 * Child view class for Additional Settings page
 */
public class NewDirectoryServerWizardAdditionalSettingsView
                                    extends NewServerWizardAdditionalSettingsView {
    private static String CHILD_COLLAPSED_STATUS = "NodeCollapseStatus";
    
	private static final String PAGELET_URL = 
				ViewBeanUtils.getJSPPath() + "/NewDirectoryServerWizardAdditionalSettings.jsp";
    
    private static final String SECTION = 
    							"newdirectoryserverwizardadditionalsettings";  

    /**
	 * Define the view
	 */
	public NewDirectoryServerWizardAdditionalSettingsView(
	                    View parent, Model model) {
		super(parent,
			ViewBeanUtils.getPageName(
			    NewDirectoryServerWizardAdditionalSettingsView.class),
				model);
	}
    
    /**
	 * Get the URL of the JSP associated
	 */
	public String getPageletUrl() {
		return PAGELET_URL;
	}
    
    protected String getSection() {
        return SECTION;
    }

    /**
	 * Prepare all child views
	 */
	protected void registerChildren() {
        // One field per category, numbered from 1. For example, 12 settings minus 3 non-category
        // boxes gives NodeCollapseStatus1 to NodeCollapseStatus9.
        super.registerChildren();
        // one collapse status field for each main category checkbox
        int nMainCbs = CopyDirectoryServerConfigurationWizardSettingsView.SETTINGS_TO_COPY.length - 
            CopyDirectoryServerConfigurationWizardSettingsView.NON_CATEGORY_CHECKBOXES.length;
        for(int i=1; i<=nMainCbs; i++) {
            registerChild(CHILD_COLLAPSED_STATUS + i,    CCHiddenField.class);
        }
    }

    protected String[] getSettingChildrenNames() {
        return  CopyDirectoryServerConfigurationWizardSettingsView.SETTINGS_TO_COPY;
    }
    
    protected OptionList createComboServersOptionList() {
        TopologyCache cache = (TopologyCache)getSession().getAttribute(
                                                "Topology Cache");        
        OptionList options = ViewBeanUtils.createRegisteredServersOptionList(
                                                getRequestContext(), "DS");
        
        // With no registered DS server, one option whose label and value are both the
        // "noserversavailable" key keeps the combo box from being empty.
        if (options.size() == 0) {
            /*  Display informative message */
            options.add(new CCOption(getSection() + ".noserversavailable",
                                    getSection() + ".noserversavailable"));
        }
        return options;
    }

	/**
	 * Creates the child views
	 */
	protected View createChild(String name) {
        View child = null;
        // Any name with the prefix, whatever its number, becomes a hidden field starting as
        // "collapsed".
        if (name.startsWith(CHILD_COLLAPSED_STATUS)) {
            child = new CCHiddenField(this, name, "collapsed");
        } else {
    		child = super.createChild(name);
        }
        return child;
    }
}
