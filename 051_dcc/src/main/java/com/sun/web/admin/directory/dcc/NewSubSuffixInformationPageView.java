/*
 * Reuses the new-suffix information step for a sub-suffix: the user types only the leading part of
 * the DN, and the ParentDN held in the model is appended to it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

public class NewSubSuffixInformationPageView
            extends NewSuffixInformationPageView {

    public NewSubSuffixInformationPageView(View parent, Model model, String name) {
        super(parent, model, name);

        ViewBeanUtils.debug("NewSubSuffixInformationPageView");
    }

    public NewSubSuffixInformationPageView(View parent, Model model) {
        this(parent, model, ViewBeanUtils.getPageName(NewSubSuffixInformationPageView.class));
    }

    /**
     * Clears InformationSuffixDN first, so a failed check leaves it null. The typed text and
     * ParentDN are joined with a comma and a space: ou=sales and o=corp give "ou=sales, o=corp".
     * That value is stored only if ViewBeanUtils.isDN accepts it. Returns null when the DN is
     * valid, otherwise the localized invalid-DN message.
     */
    public String getErrorMsg() {
        // reset the dn
        getDefaultModel().setValue("InformationSuffixDN", null);
        String errorMsg = null;
        CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
        CCTextField tf = (CCTextField)this.getChild("InformationTextfieldDN");
        String dn = (String)tf.getValue() + ", " + getDefaultModel().getValue("ParentDN");
        if (!ViewBeanUtils.isDN(dn))
            errorMsg = i18n.getMessage("newsubsuffixinformation.invaliddn");
        else 
            getDefaultModel().setValue("InformationSuffixDN", dn);
        return errorMsg;
    }

    /**
     * Creates the child and gives the DN label the subsuffix text.
     */
    protected View createChild(String name) {
        View child = super.createChild(name);
        // All other children are returned just as the superclass built them.
        if (name.equals("InformationLabelDN")) {
            ((CCLabel)child).setValue("newsubsuffixinformationpage.label");
        }
        return child;
    }
}
