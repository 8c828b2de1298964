/*
 * The tag of a text field with a chooser window: the text field, then a button opening the field's window with
 * the field's element name as its "elem" parameter.
 */
package com.sun.web.ui.taglib.wizard;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCTextFieldWizardTag extends CCTextFieldTag {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCTextFieldWizard.class);
        CCTextFieldWizard field = (CCTextFieldWizard) view;
        // "elem" goes after "?" when the URL has no query yet, else after "&". For example,
        // "/pick" becomes "/pick?elem=..." and "/pick?a=1" becomes "/pick?a=1&elem=...".
        String url = field.getURL() + (field.getURL().indexOf('?') < 0 ? "?" : "&") + "elem="
            + java.net.URLEncoder.encode(field.getQualifiedName());
        NonSyncStringBuffer b = new NonSyncStringBuffer(1024).append(super.getHTMLStringInternal(parent, pageContext,
            view));
        b.append(" <input type=\"button\" class=\"Btn2\"");
        appendAttribute(b, "value", getMessage(field.getButtonLabel()));
        // The window is 500 high and 600 wide. A second click reuses the same named browser
        // window.
        appendAttribute(b, "onclick", getOpenWindowJavascript(url, "textFieldWizard", 500, 600, null));
        return b.append(" />").toString();
    }
}
