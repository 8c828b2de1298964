/* Stand-in for the JATO web framework (com.meltatra.jato): the field tags: <jato:text>, <jato:textField>,
   <jato:hidden>, <jato:button> and <jato:href> render the named display field of the enclosing container. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.HtmlDisplayField;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import javax.servlet.jsp.JspException;

public abstract class FieldTag extends TagBase {
    private boolean escape = true;

    public void setEscape(String escape) { this.escape = !"false".equalsIgnoreCase(escape); }

    protected abstract String render(DisplayField field, String body) throws JspException;

    public int doStartTag() throws JspException {
        return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        DisplayField field = (DisplayField) getChildView();
        String body = bodyContent == null ? "" : bodyContent.getString();
        if (fireBeginDisplayEvent()) writeOutput(fireEndDisplayEvent(render(field, body)));
        return EVAL_PAGE;
    }

    protected String text(DisplayField field) {
        String v = field.stringValue();
        return escape ? HtmlUtil.escape(v) : v;
    }

    protected static String extra(DisplayField field) {
        String x = field instanceof HtmlDisplayField ? ((HtmlDisplayField) field).getExtraHtml() : null;
        return x == null ? "" : " " + x;
    }

    public static class Text extends FieldTag {
        protected String render(DisplayField field, String body) { return text(field); }
    }

    public static class Input extends FieldTag {
        private final String type;

        protected Input(String type) { this.type = type; }

        protected String render(DisplayField field, String body) {
            NonSyncStringBuffer b = new NonSyncStringBuffer(128).append("<input");
            appendAttr(b, "type", type);
            appendAttr(b, "name", field.getQualifiedName());
            appendAttr(b, "value", field.stringValue());
            return b.append(extra(field)).append(" />").toString();
        }
    }

    public static class TextField extends Input {
        public TextField() { super("text"); }
    }

    public static class Hidden extends Input {
        public Hidden() { super("hidden"); }
    }

    public static class Button extends Input {
        public Button() { super("submit"); }
    }

    public static class Href extends FieldTag {
        protected String render(DisplayField field, String body) throws JspException {
            ViewBean vb = (ViewBean) pageContext.getRequest().getAttribute(ViewBeanBase.VIEW_BEAN_KEY);
            try {
                String url = vb.getModuleURL() + "/" + vb.getName() + "?"
                    + URLEncoder.encode(field.getQualifiedName(), "UTF-8") + "="
                    + URLEncoder.encode(field.stringValue(), "UTF-8") + "&"
                    + ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME + "=" + vb.getPageSessionAttributeString(false);
                NonSyncStringBuffer b = new NonSyncStringBuffer(256).append("<a");
                appendAttr(b, "href", url);
                return b.append(extra(field)).append('>').append(body).append("</a>").toString();
            } catch (UnsupportedEncodingException e) {
                throw new JspException(e);
            }
        }
    }
}
