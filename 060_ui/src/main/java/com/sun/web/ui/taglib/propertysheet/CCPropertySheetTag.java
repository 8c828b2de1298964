/*
 * The tag of a property sheet: links to its sections (when the sheet asks for them), then each shown section with
 * its title, its properties and its titled sub-sections. A property is a row of its labels and its fields (the
 * label and cc elements, children of the view holding the sheet, each rendered by its tag class with the cc
 * element's attributes); a required one is marked, one in error has its label so marked.
 */
package com.sun.web.ui.taglib.propertysheet;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCPropertySheetModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCLabelTag;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import java.util.HashSet;
import java.util.Set;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CCPropertySheetTag extends CCTagBase {
    /**
     * These hold the sheet and its parent for the current render; they are set at its start and
     * read by appendProperty and field, so they must be assigned before either runs.
     */
    private CCPropertySheet sheet;
    private ContainerView page;
    /** names that more than one label element of the sheet takes */
    private final Set<String> sharedLabels = new HashSet<String>();

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCPropertySheet.class);
        sheet = (CCPropertySheet) view;
        page = (ContainerView) sheet.getParent();
        CCPropertySheetModelInterface model = sheet.getPropertySheetModel();
        // getElementsByTagName returns sections at any depth, in document order.
        NodeList sections = model.getDocument().getElementsByTagName("section");
        NodeList labels = model.getDocument().getElementsByTagName("label");
        Set<String> names = new HashSet<String>();
        // Cleared on each render so names from a sheet rendered earlier do not carry over.
        sharedLabels.clear();
        // A name is shared once a second label element anywhere in the document takes it: two
        // labels named "l1" put "l1" in the set, one does not.
        for (int i = 0; i < labels.getLength(); i++) {
            String name = ((Element) labels.item(i)).getAttribute("name");
            if (!names.add(name)) sharedLabels.add(name);
        }
        NonSyncStringBuffer b = new NonSyncStringBuffer(8192);
        if (sheet.getShowJumpLinks()) appendJumpLinks(b, sections, model);
        for (int i = 0; i < sections.getLength(); i++) {
            Element section = (Element) sections.item(i);
            // A hidden section gets neither body nor anchor; appendJumpLinks applies the same
            // test, so no link points to a missing anchor.
            if (!model.isVisible(section.getAttribute("name"))) continue;
            // The head is split in two so an overriding appendSectionHead can add to the title
            // before appendEndSectionHead closes the div.
            appendSectionHead(b, section);
            appendEndSectionHead(b);
            b.append("<table class=\"ConPropTbl\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
            for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Text and comment nodes are skipped, as are direct children the model hides.
                if (!(n instanceof Element) || !model.isVisible(((Element) n).getAttribute("name"))) continue;
                Element e = (Element) n;
                // A direct property is rendered at once; any element other than a subsection is
                // then dropped.
                if (e.getTagName().equals("property")) appendProperty(b, e, model);
                if (!e.getTagName().equals("subsection")) continue;
                // A subsection gets a title row only when it has a defaultValue key.
                if (e.hasAttribute("defaultValue")) {
                    b.append("<tr><td colspan=\"2\" class=\"ConSubSecTtlTxt\">")
                        .append(HtmlUtil.escape(getMessage(e.getAttribute("defaultValue")))).append("</td></tr>");
                }
                // getElementsByTagName finds properties at any depth within the subsection.
                NodeList properties = e.getElementsByTagName("property");
                for (int p = 0; p < properties.getLength(); p++) {
                    Element property = (Element) properties.item(p);
                    if (model.isVisible(property.getAttribute("name"))) appendProperty(b, property, model);
                }
            }
            b.append("</table>");
        }
        return b.toString();
    }

    /** Links to the shown sections' anchors. */
    protected void appendJumpLinks(NonSyncStringBuffer buffer, NodeList sections, CCPropertySheetModelInterface model)
            throws JspException {
        buffer.append("<div class=\"ConJmpLnk\">");
        for (int i = 0; i < sections.getLength(); i++) {
            Element s = (Element) sections.item(i);
            if (!model.isVisible(s.getAttribute("name"))) continue;
            // The href names the same escaped anchor that appendSectionHead writes.
            buffer.append("<a href=\"#").append(HtmlUtil.escape(s.getAttribute("name"))).append("\">")
                .append(HtmlUtil.escape(getMessage(s.getAttribute("defaultValue")))).append("</a> ");
        }
        buffer.append("</div>");
    }

    /** The section's anchor and the start of its title. */
    protected void appendSectionHead(NonSyncStringBuffer buffer, Node sectionNode) throws JspException {
        Element s = (Element) sectionNode;
        buffer.append("<a name=\"").append(HtmlUtil.escape(s.getAttribute("name"))).append("\"></a>")
            .append("<div class=\"ConSecTtlTxt\">").append(HtmlUtil.escape(getMessage(s.getAttribute("defaultValue"))));
    }

    /** The end of the section's title. */
    protected void appendEndSectionHead(NonSyncStringBuffer buffer) {
        buffer.append("</div>");
    }

    private void appendProperty(NonSyncStringBuffer b, Element property, CCPropertySheetModelInterface model)
            throws JspException {
        // An error property marks every one of its labels through showError.
        boolean error = model.isErrorProperty(property.getAttribute("name"));
        b.append("<tr><td class=\"ConTblCl1Div\" valign=\"top\">");
        // Only the exact string "true" marks a property required.
        if ("true".equals(property.getAttribute("required"))) b.append("<span class=\"ConRqdSym\">*</span>");
        NodeList labels = property.getElementsByTagName("label");
        for (int i = 0; i < labels.getLength(); i++) {
            Element label = (Element) labels.item(i);
            CCLabelTag tag = new CCLabelTag();
            tag.setBundleID(getBundleID());
            if (error) tag.setValue("showError", "true");
            String name = label.getAttribute("name");
            // labels sharing one name (one child) each show their own defaultValue
            View child = label.hasAttribute("defaultValue") && model.getValue(name) == null && sharedLabels.contains(name)
                ? new com.sun.web.ui.view.html.CCLabel(page, name, label.getAttribute("defaultValue")) : page.getChild(name);
            b.append(tag.getHTMLString(getParent(), pageContext, child));
        }
        b.append("</td><td class=\"ConTblCl2Div\"");
        // The span attribute is copied into colspan as given.
        if (property.hasAttribute("span")) b.append(" colspan=\"").append(property.getAttribute("span")).append('"');
        b.append('>');
        // getElementsByTagName also finds cc elements nested in other cc elements, each rendered
        // as its own field and followed by a space.
        NodeList fields = property.getElementsByTagName("cc");
        for (int i = 0; i < fields.getLength(); i++) b.append(field((Element) fields.item(i))).append(' ');
        b.append("</td></tr>");
    }

    /** The page's child of a cc element, rendered by the element's tag class with its attributes. */
    private String field(Element cc) throws JspException {
        CCTagBase tag;
        try {
            tag = (CCTagBase) Class.forName(cc.getAttribute("tagclass")).newInstance();
        } catch (Exception e) {
            throw new JspException("Bad tag class " + cc.getAttribute("tagclass"), e);
        }
        tag.setName(cc.getAttribute("name"));
        tag.setBundleID(getBundleID());
        NodeList attrs = cc.getElementsByTagName("attribute");
        for (int a = 0; a < attrs.getLength(); a++) {
            Element attr = (Element) attrs.item(a);
            tag.setValue(attr.getAttribute("name"), attr.getAttribute("value"));
        }
        return tag.getHTMLString(getParent(), pageContext, page.getChild(cc.getAttribute("name")));
    }
}
