package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCOption;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This view bean allows a user to edit an atribute set
 * 
 */
public class EditAttributeSetViewBean extends NewAttributeSetViewBean {
    /**
     * Page session key that carries the id of the attribute set being edited.
     */
    public final static String RULE_ID = "rule id";
    
    private final static String SECTION = "editattributeset";
    
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/EditAttributeSet.jsp";

    /**
     * Returns the default display URL.
     *
     * @return the default display URL.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    /** The rule we are viewing */
    private PartialRule _rule;
    
    /** Called when the OK button is pressed */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Without a rule the parent's OK handling is skipped and the error page is shown.
        if (getRule() != null) {
            super.handleOKButtonRequest(event);
        } else {
            forwardToErrorPage(event.getRequestContext());
        }
    }
    
    /** Called before the page is rendered */    
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        if (getRule() != null) {        
            super.beginDisplay(event);
        } else {
            forwardToErrorPage(getRequestContext());
        }
    }

    /** Forward to error page */
    protected void forwardToErrorPage(RequestContext context) {
        if (getRule() == null) {
            String msg = getI18n().getMessage(SECTION + ".ruledoesnotexist");
            ErrorMessageViewBean errorPage = (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
            errorPage.setErrorMessage(msg);
            // Both agreement pages are registered so whichever one opened this dialog reloads on
            // close.
            errorPage.addCloseListener(new PairFormLink("Form", "EditAgreements.SimpleReloadHref"));
            errorPage.addCloseListener(new PairFormLink("Form", "EditInstanceAgreements.SimpleReloadHref"));
            errorPage.forwardTo(context);
        } else {
            super.forwardToErrorPage(context);
        }
    }

    /** 
     * Return the rule we are editing, or null if there is none.
     */    
    private PartialRule getRule() {
        if(_rule == null) {        
            // The id is read but _rule is never assigned here, so this method returns whatever
            // _rule already holds.
            String id = (String)getPageSessionAttribute(RULE_ID);
        }
        return _rule;
    }
    
    /** Initialize data */
    protected void initData() {
        // Relies on getRule() being non-null; the callers above check it before reaching here.
        setDisplayFieldValue("TextField", getRule().description);
    }
    
    /** Return the option list for available attributes*/
    protected OptionList createAvailableOptionList() {
        // Same fixed list as createSelectedOptionList; each attribute lands in exactly one of the
        // two lists.
        String[] attrs = { "cn", "adminRole", "aci", "sn", "description", "userpassword", "uid", "o", "ou", "givenname" };
        OptionList options = new OptionList();
        for (int i = 0; i < attrs.length; i++) {
            if (!isInRule(attrs[i])) {
                options.add(new CCOption(attrs[i], attrs[i]));
            }
        }
        return options;
    }
    
    /** Return the option list for the attributes in the rule */
    protected OptionList createSelectedOptionList() {
        String[] attrs = { "cn", "adminRole", "aci", "sn", "description", "userpassword", "uid", "o", "ou", "givenname" };
        OptionList options = new OptionList();
        for (int i = 0; i < attrs.length; i++) {
            if (isInRule(attrs[i])) {
                options.add(new CCOption(attrs[i], attrs[i]));
            }
        }
        return options;
    }
    
    /** Returns true if the attribute is in the attribute set we are editing */
    private boolean isInRule(String attrName) {
        boolean found = false;
        // A rule with no sub-rule contains no attribute.
        if (getRule().getSubRuleList().size() > 0) {
            /* We fist get the attribute element associated with the attribute set */
            String attributeElementName = ((PartialSubRule) getRule().getSubRuleList().get(0)).attributeElementName;
            AttributeElement element = ViewBeanUtils.getAttributeElement(attributeElementName, getDirectoryServer());
            
            if (element != null) {
                for(int i = 0; i < element.attributes.length && !found; i++) {
                    /* Attributes in an attribute element are case insensitive */
                    found = attrName.equalsIgnoreCase(element.attributes[i]);
                }            
            }
            // For an exclude element the set is every attribute not listed, so the result is
            // inverted; for example "cn" listed in an exclude element is reported as not in the
            // rule.
            if (element != null && element.exclude) {
                found = !found;
            }
        }
        return found;
    }
}
