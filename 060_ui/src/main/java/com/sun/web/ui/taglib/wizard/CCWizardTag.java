/*
 * The tag of a wizard: the wizard's title, the current step's title and instruction, the error of a refused step,
 * the current page (its pagelet JSP, included with the page as the container of its tags), and the Previous,
 * Next, Finish and Cancel buttons the step allows. A closed wizard closes its window.
 */
package com.sun.web.ui.taglib.wizard;

import com.meltatra.jato.taglib.TagBase;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCButtonTag;
import com.sun.web.ui.view.wizard.CCWizard;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCWizardTag extends CCTagBase {
    /**
     * A closed wizard returns only a script that closes the window. Otherwise the HTML is built in
     * a fixed order: wizard title, step title, optional instruction, optional error, the page's
     * output, the hidden page id, then the button row.
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCWizard.class);
        CCWizard wizard = (CCWizard) view;
        // The closed check comes before the wizard model is read, so a closed wizard renders none
        // of its titles, page or buttons.
        if (wizard.isClosed()) {
            return "<script type=\"text/javascript\">window.close();</script>";
        }
        WizardInterface w = wizard.getWizard();
        String pageId = wizard.getCurrentPageId();
        // Messages are looked up in the wizard's own resource bundle. Each title, instruction and
        // error is used as a key for getMessage, and the result is HTML-escaped before it is
        // appended.
        CCI18N i18n = new CCI18N(pageContext.getRequest(), pageContext.getResponse(), w.getResourceBundle(), null,
            null);
        NonSyncStringBuffer b = new NonSyncStringBuffer(4096);
        b.append("<div class=\"WizTtl\">").append(HtmlUtil.escape(i18n.getMessage(w.getTitle()))).append("</div>");
        b.append("<div class=\"WizStpTtl\">").append(HtmlUtil.escape(i18n.getMessage(w.getStepTitle(pageId))))
            .append("</div>");
        // The instruction and the error divs appear only when their key is non-null. The wizard
        // title and step title divs are always written.
        if (w.getStepInstruction(pageId) != null) {
            b.append("<div class=\"WizStpIns\">").append(HtmlUtil.escape(i18n.getMessage(w.getStepInstruction(pageId))))
                .append("</div>");
        }
        if (wizard.getErrorMessage() != null) {
            b.append("<div class=\"WizErr\">").append(HtmlUtil.escape(i18n.getMessage(wizard.getErrorMessage())))
                .append("</div>");
        }
        View page = wizard.getPageView();
        // Only a CCPagelet page has its JSP included. Any other page view adds no page output, but
        // the hidden field and buttons still follow.
        if (page instanceof CCPagelet) b.append(include(page, ((CCPagelet) page).getPageletUrl()));
        // The current page id goes out as a hidden field named after the wizard's qualified name
        // plus the child name; a wizard named "Page1.Wizard" gives "Page1.Wizard." followed by
        // CHILD_PAGE_ID.
        b.append(getHiddenFieldHTMLString(wizard, CCWizard.CHILD_PAGE_ID, pageId));
        b.append("<div class=\"WizBtn\">");
        // Previous is shown only when the step has a previous page. Exactly one of Finish or Next
        // follows, and Cancel always does, so an open wizard shows two or three buttons.
        if (w.hasPreviousPageId(pageId)) b.append(button(wizard, CCWizard.CHILD_PREVIOUS));
        b.append(button(wizard, w.isFinishPageId(pageId) ? CCWizard.CHILD_FINISH : CCWizard.CHILD_NEXT));
        b.append(button(wizard, CCWizard.CHILD_CANCEL));
        return b.append("</div>").toString();
    }

    /** The hidden field of a child of the wizard. */
    private String getHiddenFieldHTMLString(CCWizard wizard, String child, String value) {
        NonSyncStringBuffer b = new NonSyncStringBuffer(128).append("<input type=\"hidden\"");
        appendAttribute(b, "name", wizard.getQualifiedName() + "." + child);
        appendAttribute(b, "value", value);
        return b.append(" />").toString();
    }

    private String button(CCWizard wizard, String child) throws JspException {
        // Each button gets a new CCButtonTag whose bundle id is CCI18N.TAGS_BUNDLE_ID, not the
        // wizard's bundle. Its HTML is taken from the wizard's child view of that name.
        CCButtonTag tag = new CCButtonTag();
        tag.setBundleID(CCI18N.TAGS_BUNDLE_ID);
        // The trailing space separates consecutive buttons in the row.
        return tag.getHTMLString(getParent(), pageContext, wizard.getChild(child)) + " ";
    }

    /** The pagelet's output, its tags taking the page as their container. */
    private String include(View page, String url) throws JspException {
        // The previous container attribute is saved so the finally block can put it back after
        // this include.
        Object saved = pageContext.getRequest().getAttribute(TagBase.PAGELET_CONTAINER_KEY);
        pageContext.getRequest().setAttribute(TagBase.PAGELET_CONTAINER_KEY, page);
        try {
            // The JSP's buffered output is flushed before the include runs against the response.
            pageContext.getOut().flush();
            java.io.StringWriter w = new java.io.StringWriter();
            final java.io.PrintWriter pw = new java.io.PrintWriter(w);
            // The wrapper hands the included resource the capturing PrintWriter. Output it writes
            // through getWriter lands in the StringWriter and is returned as a string; other
            // response calls go to the real response.
            javax.servlet.http.HttpServletResponseWrapper capture = new javax.servlet.http.HttpServletResponseWrapper(
                    (javax.servlet.http.HttpServletResponse) pageContext.getResponse()) {
                public java.io.PrintWriter getWriter() { return pw; }
            };
            pageContext.getRequest().getRequestDispatcher(url).include(pageContext.getRequest(), capture);
            // The PrintWriter is flushed so its buffered characters reach the StringWriter before
            // toString.
            pw.flush();
            return w.toString();
        } catch (Exception e) {
            // Any failure, dispatcher or I/O, is rethrown as a JspException naming the URL.
            throw new JspException("Cannot include " + url, e);
        } finally {
            // This runs even on failure. If nothing was saved, setting null removes the attribute
            // under the servlet API.
            pageContext.getRequest().setAttribute(TagBase.PAGELET_CONTAINER_KEY, saved);
        }
    }
}
