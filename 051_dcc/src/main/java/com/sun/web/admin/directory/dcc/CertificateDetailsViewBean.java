/*
 * Renders the text of one certificate as HTML on a page of its own. A click on the view-details
 * link runs handleViewDetailsHrefRequest, which stores the "CertificateDetails" request parameter
 * and forwards back to this bean. beginDisplay then passes the stored value through escape and
 * puts the result in the static text child before the page is drawn.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * View bean for the details of the certificate
 * 
 */
public class CertificateDetailsViewBean extends ViewBeanBase {
    private String _certValue;
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_TEXTAREA = "CertificateTextArea";
    private static final String CHILD_CLOSE_BUTTON = "CancelButton";
	public static final String CHILD_VIEW_DETAILS_HREF="ViewDetailsHref";

    private static final String DISPLAY_URL =
	ViewBeanUtils.getJSPPath()+"/CertificateDetails.jsp";

    public CertificateDetailsViewBean() {
        super("");
        setName(
	    ViewBeanUtils.getPageName(this.getClass()));
        // Only names and classes are registered here; createChild builds each child object when
        // its name is first needed.
        registerChildren();
    }

    /**
     * Returns URL to display.
     * <p>
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * register children
     */
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_TEXTAREA, CCStaticTextField.class);
        registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
        registerChild(CHILD_VIEW_DETAILS_HREF, CCHref.class);
    }

    /**
     * createChild
     */
    protected View createChild(String name) {
        View view;
        if (name.equals(CHILD_MASTHEAD)) {
            view = new CCSecondaryMasthead(this, name);
        } else if (name.equals(CHILD_FORM)) {
            view = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            view = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_CLOSE_BUTTON)) {
            view = new CCButton(this, name, null);
        } else if (name.equals(CHILD_TEXTAREA)) {
            view = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_VIEW_DETAILS_HREF)) {
            view = new CCHref(this, name, null);
        } else {
	    throw new IllegalArgumentException(
		"CertificateDetailsViewBean.createChild Invalid child name" +
		" [" + name + "]");
	}
        return view;
    }

    /**
     * beginDisplay
     */
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
        // Set before super.beginDisplay so the text field already holds the escaped value when
        // display of the children starts.
        setDisplayFieldValue(CHILD_TEXTAREA,getCertificateValue());
        super.beginDisplay(event);
    }

    /**
     *  handler for the event when the user clicks on the view detail
     *  link
     */
    public void handleViewDetailsHrefRequest(RequestInvocationEvent event) 
	throws ServletException,IOException {
        // The value and the forward both use this bean, so beginDisplay reads the certificate in
        // the same request.
        String certValue = ViewBeanUtils.getParameter(
	    "CertificateDetails",
	    event.getRequestContext());
	setCertificateValue(certValue);
        forwardTo(event.getRequestContext());
    }

    private void setCertificateValue(String certValue){
	_certValue = certValue;
    }

    private String getCertificateValue(){
	// The value is escaped on each read, so the field gets HTML-escaped text with <br> between
	// lines rather than the raw value.
	return escape(_certValue);
    }

    /**
     * Each line is HTML-escaped, and lines are joined with <br>. Example: "ab\r\ncd" becomes
     * "ab\ncd", splits into "ab" and "cd", and returns "ab<br>cd".
     */
    static String escape(String str){
	StringBuffer result = new StringBuffer();
	// normalize Windows line endings before splitting into lines
	str = str.replaceAll("\r\n","\n");
	// A bare \r, NEL, line separator or paragraph separator also ends a line. String.split drops
	// trailing empty strings, so trailing line endings add no final <br>.
	String lines[]=str.split("[\n\r\u0085\u2028\u2029]");
	for (int count = 0 ; count< lines.length; count++){
	    if (count != 0){
		result.append("<br>");
	    }
	    String escaped = HtmlUtil.escape(lines[count]);
	    int lastSpace = escaped.lastIndexOf(" ");
	    // When a line has no space, lastSpace is -1, so remaining is length + 1. The count is
	    // taken on the escaped text, so entities such as &amp; add to the length.
	    int remaining = escaped.length() - lastSpace;
	    // For "id " followed by 85 letters, lastSpace is 2 and the length is 88, so remaining is
	    // 86 and the whole line gets <wbr>. A line of 79 letters with no space gives 80 and is
	    // kept as is.
	    if (remaining > 80){
		StringBuffer buf = new StringBuffer(escaped);
		// long words get a possible line break between characters
		for (int i = buf.length()-2; i > 1 ; i--){
		    // Inserting from the end backwards leaves lower indices unshifted. For "abcdef" the
		    // loop inserts at 4, 3 and 2, giving "ab<wbr>c<wbr>d<wbr>ef", so the first two and
		    // last two characters stay together.
		    buf.insert(i,"<wbr>");
		}
		result.append(buf.toString());
	    } else {
		result.append(escaped);

	    }
	}
	return result.toString();
    }

}
