/*
 * The tag of a wizard window's button (CCWizardWindow): a button that opens the application's wizard window
 * (CONTEXT/wizard/WizardWindow) in a browser window of its own, wizWinWidth x wizWinHeight large (else 600 x 400).
 * The window's URL carries the button model's window settings as "WizardWindow.<name>" (the page's form as
 * wizBtnForm), the model's other values, and the page's page session unless wizPassPageSession is "false".
 */
package com.sun.web.ui.taglib.wizard;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.sun.web.ui.model.CCWizardWindowModelInterface;
import com.sun.web.ui.taglib.html.CCButtonTag;
import com.sun.web.ui.view.wizard.CCWizardWindow;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCWizardWindowTag extends CCButtonTag {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCWizardWindow.class);
        CCWizardWindow button = (CCWizardWindow) view;
        CCWizardWindowModelInterface model = (CCWizardWindowModelInterface) button.getModel();
        // The form name is set before the URL is built, so it travels with the window settings.
        model.setValue("wizBtnForm", getFormName());
        NonSyncStringBuffer url = new NonSyncStringBuffer(1024)
            .append(((HttpServletRequest) pageContext.getRequest()).getContextPath())
            .append("/wizard/WizardWindow?").append(encode(model.toRequestParametersString("WizardWindow")));
        String extra = encode(model.toExtraRequestParameters());
        // Extra values are added only when there are any, so the URL never gets an empty "&" pair.
        if (extra.length() > 0) url.append('&').append(extra);
        // The page session is passed unless the value is "false" in any case. A missing value
        // passes it.
        if (!"false".equalsIgnoreCase((String) model.getValue("wizPassPageSession"))) {
            url.append('&').append(ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME).append('=')
                .append(button.getParentViewBean().getPageSessionAttributeString(false));
        }
        Integer height = (Integer) model.getValue("wizWinHeight");
        Integer width = (Integer) model.getValue("wizWinWidth");
        // The defaults are 400 high and 600 wide when the model gives no size.
        setOnClick(getOpenWindowJavascript(url.toString(), "wizardWindow", height == null ? 400 : height.intValue(),
            width == null ? 600 : width.intValue(), "scrollbars=yes,resizable"));
        return super.getHTMLStringInternal(parent, pageContext, view);
    }

    /** The model's "name=value" pairs, joined by "&", each name and value URL-encoded. */
    private static String encode(String pairs) throws JspException {
        StringBuilder b = new StringBuilder();
        try {
            for (String pair : pairs.split("&")) {
                // Empty pieces, as from "a=1&&b=2" or a leading or trailing "&", are skipped.
                if (pair.length() == 0) continue;
                // The split is at the first "=", so a value may contain "=". A piece without "="
                // makes substring throw.
                int eq = pair.indexOf('=');
                // For example, "WizardWindow.wizName=My Wizard" becomes
                // "WizardWindow.wizName=My+Wizard".
                b.append(b.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.substring(0, eq), "UTF-8"))
                    .append('=').append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new JspException(e);
        }
        return b.toString();
    }
}
