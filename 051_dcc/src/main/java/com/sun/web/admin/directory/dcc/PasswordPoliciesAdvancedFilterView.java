package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;

/**
 * This class represents a view for the Advanced Filter button.
 * When selected, it pops up a BasicBrowser popup view
 *
 */
public class PasswordPoliciesAdvancedFilterView extends AdvancedFilterSubtreeView {

    /**
     * Class constructor
     *
     * @param parent the partent view bean of this view
     * @param name the name of the child view
     */
    public PasswordPoliciesAdvancedFilterView(View parent, String name) {				
        super(parent, name);
    }

    /**
     * Called at the start of the view bean render cycle to allow
     * for prerendering.
     */
    public void beginDisplay(DisplayEvent event) {
        // The parent must be a PasswordPoliciesViewBean, or the cast fails.
        PasswordPoliciesViewBean vb = (PasswordPoliciesViewBean)getParentViewBean();
        String selectedDN = vb.getAdvancedFilterValue();
        BasicBrowseViewBean targetView =
            (BasicBrowseViewBean)getViewBean(BasicBrowseViewBean.class);
        targetView.setPageSessionAttribute("instance id", vb.getInstanceID());
        targetView.setPageSessionAttribute("parent form", "Form");
        targetView.setPageSessionAttribute("selected dn", selectedDN);
        // The browser popup is given the qualified name of the hidden field it writes the chosen
        // DN back to.
        targetView.setPageSessionAttribute("parent field name",
            vb.getChild("AdvancedFilterHiddenField").getQualifiedName());
        targetView.registerChildren();
        // Forwards during display, so rendering this view shows the browse popup page instead.
        targetView.forwardTo(getRequestContext());
    }
}
