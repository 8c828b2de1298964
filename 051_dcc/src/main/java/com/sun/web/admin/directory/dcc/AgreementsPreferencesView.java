/*
 * Fills the agreement threshold preference panel each time it is displayed. It reads the stored
 * threshold, text and parent form and link names from the enclosing view bean, which must
 * implement IAgreementPreferencesViewBean.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.view.html.CCStaticTextField;

public class AgreementsPreferencesView extends ThresoldPreferencesView {
    public AgreementsPreferencesView(View parent, String name) {
        super(parent, name);
    }

    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Supercall
        super.beginDisplay(event);
        
        // Set the parent text
        IAgreementPreferencesViewBean vb = (IAgreementPreferencesViewBean)
            getParentViewBean();

        // If there is existing value, set them
        int value = vb.getThresoldValue();
        // -1 means no stored threshold, so the field shows the default 4.
        if (value != -1) {
            // The value is found. Set the fields with it.
            setDisplayFieldValue
                ("ThresoldTextfield",
                 String.valueOf(value));
        } else {
            // Use the default value 4
            setDisplayFieldValue
                ("ThresoldTextfield",
                 String.valueOf(4));
        }

        // The three labels use agreement-specific message keys in the thresoldpreferences section.
        setDisplayFieldValue
            ("ThresoldText", 
             getI18n().getMessage
             ("thresoldpreferences.thresold.agreement.text1"));
        setDisplayFieldValue
            ("ThresoldText2", 
             getI18n().getMessage
             ("thresoldpreferences.thresold.agreement.text2"));
        setDisplayFieldValue
            ("ThresoldText3", 
             getI18n().getMessage
             ("thresoldpreferences.thresold.agreement.text3"));

        // The parent form and link names are copied into static text fields so the page knows
        // which form and link to return to.
        CCStaticTextField parentForm = (CCStaticTextField)
            getChild("ParentForm");

        parentForm.setValue(vb.getParentFormName());

        CCStaticTextField parentLink = (CCStaticTextField)
            getChild("ParentLink");

        parentLink.setValue(vb.getParentLinkName());
    }
}
