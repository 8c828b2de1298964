/*
 * Chooses how the advanced ACI filter of the parent access-control page is shown. For a
 * DSAccessControlViewBean parent it forwards to the browse page, passing through page-session
 * attributes the instance id, form name, current filter DN and the qualified name of the parent's
 * hidden filter field; for any other parent it fills the inline subtree text field, label, link
 * and hidden-field values.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSACIAdvancedFilterView extends AdvancedFilterSubtreeView
{

    public DSACIAdvancedFilterView(View parent, String name)
    {
        super(parent, name);
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {


        AccessControlViewBean vb=(AccessControlViewBean)getParentViewBean();
        String selectedDN=vb.getAdvancedFilterValue();
        if (vb instanceof DSAccessControlViewBean) {
            BasicBrowseViewBean target=(BasicBrowseViewBean)getViewBean(BasicBrowseViewBean.class);
            target.setPageSessionAttribute("instance id", vb.getInstanceID());
            target.setPageSessionAttribute("parent form","Form");
            target.setPageSessionAttribute("selected dn", selectedDN);
            target.setPageSessionAttribute("parent field name", vb.getChild("AdvancedFilterHiddenField").getQualifiedName());
            target.registerChildren();
            target.forwardTo(getRequestContext());
        } else {

            super.beginDisplay(event);
    
            // Prefills the field with the DN currently held as the parent's advanced filter value.
            setDisplayFieldValue("SubtreeTextfield",selectedDN);
            setDisplayFieldValue("SubtreeLabel", getI18n().getMessage("dsaciadvancedfilter.label"));
            setDisplayFieldValue("ParentForm","Form");
            setDisplayFieldValue("ParentLink", ViewBeanUtils.getPageName(DSAccessControlViewBean.class)+"."+
                 "AdvancedFilterHref");
            setDisplayFieldValue("AdvancedFilterHiddenField", vb.getChild("AdvancedFilterHiddenField").getQualifiedName());
        }
    }
}
