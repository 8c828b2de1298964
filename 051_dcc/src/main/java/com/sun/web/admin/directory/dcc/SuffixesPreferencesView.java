/*
 * Fills a threshold preferences panel used on the suffixes pages. After the superclass display it
 * reads the threshold from whichever parent view bean hosts it and puts it in the text field, sets
 * three localized explanatory texts, and names the parent form and the preferences link to submit
 * to.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.view.html.CCStaticTextField;

public class SuffixesPreferencesView extends ThresoldPreferencesView {
    // -===================================================================
    // Constructors
    // -===================================================================
    public SuffixesPreferencesView(View parent, String name) {
        super(parent, name);
    }    
    // -===================================================================
    // Overriden methods
    // -===================================================================    
    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {     
        super.beginDisplay(event);

        // Set thresold value for the textfield
        int value;
        // Any parent other than SuffixesViewBean is cast to DSInstanceSuffixesViewBean, so this
        // view works only inside one of those two pages.
        if (getParentViewBean() instanceof SuffixesViewBean) {
            SuffixesViewBean vb = (SuffixesViewBean) getParentViewBean();
            value = vb.getThresoldValue();
        } else {
            DSInstanceSuffixesViewBean vb = (DSInstanceSuffixesViewBean)
                                          getParentViewBean();
            value = vb.getThresoldValue();
        }
        // A threshold of -1 shows 4 in the field instead.
        if (value != -1) {
            setDisplayFieldValue("ThresoldTextfield", String.valueOf(value));
        } else {
            setDisplayFieldValue("ThresoldTextfield",
               String.valueOf(4));
        }

        // Localize messages
        setDisplayFieldValue("ThresoldText",
            getI18n().getMessage("thresoldpreferences.thresold.suffix.text1"));
        setDisplayFieldValue("ThresoldText2",
            getI18n().getMessage("thresoldpreferences.thresold.suffix.text2"));
        setDisplayFieldValue("ThresoldText3",
            getI18n().getMessage("thresoldpreferences.thresold.suffix.text3"));

        // Set parent form and link
        CCStaticTextField parentForm = (CCStaticTextField)getChild(
                                                      "ParentForm");
        parentForm.setValue("Form");
        CCStaticTextField parentLink = (CCStaticTextField)getChild(
                                                      "ParentLink");
        // The link name carries the parent page's prefix, e.g. Suffixes.PreferencesHref when
        // hosted by SuffixesViewBean.
        if (getParentViewBean() instanceof SuffixesViewBean) {
            parentLink.setValue("Suffixes.PreferencesHref");
        } else {
            parentLink.setValue("DSInstanceSuffixes.PreferencesHref");
        }
    }    
}
