/*
 * The tag of a dynamic tree: a row per node shown (the roots, and the children of expanded nodes), indented by its
 * level, with its turner (for a node with children or accepting them) and its label, each a link requesting the
 * page again with the tree's TurnerHref or NodeHref set to the node's id; the selected node is marked. Then the
 * tree's hidden field "newurl".
 */
package com.sun.web.ui.taglib.tree;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.taglib.html.CCHiddenTag;
import com.sun.web.ui.view.tree.CCDynamicTree;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCDynamicTreeTag extends CCTreeTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCDynamicTree.class);
        CCDynamicTree tree = (CCDynamicTree) view;
        model = tree.getModel();
        initProperties();
        List shown = new ArrayList();
        // Rows are written in the order the visible nodes are collected.
        tree.collectVisible(model.getNodes(), shown);
        CCNavNodeInterface selected = model.getSelectedNode();
        NonSyncStringBuffer b = new NonSyncStringBuffer(8192).append("<table class=\"TreTbl\"");
        appendAttribute(b, "title", treeTitle);
        b.append('>');
        for (int i = 0; i < shown.size(); i++) {
            CCNavNodeInterface n = (CCNavNodeInterface) shown.get(i);
            b.append("<tr><td class=\"").append(n.equals(selected) ? "TreSelRow" : "TreRow").append("\" nowrap=\"nowrap\">");
            // One 22 pixel blank per level: level 2 indents by 44 pixels, level 0 not at all.
            for (int l = 0; l < n.getLevel(); l++) b.append(getImageHTMLString(CCImage.TREE_BLANK, 22, 16));
            // Only a node with children, or accepting them, gets a turner.
            if (n.getNumChildren() > 0 || n.getAcceptsChildren()) {
                b.append("<a");
                appendAttribute(b, "href", link(tree, CCDynamicTree.CHILD_TURNER_HREF, n.getId()));
                appendAttribute(b, "title", n.getExpanded() ? turnerOpenAltText : turnerClosedAltText);
                b.append('>').append(getImageHTMLString(n.getExpanded() ? CCImage.TREE_HANDLE_DOWN_MIDDLE
                    : CCImage.TREE_HANDLE_RIGHT_MIDDLE, 22, 16)).append("</a>");
            }
            // A node's own image wins; otherwise folder or document follows the same test as the
            // turner.
            String image = n.getImage() != null ? n.getImage()
                : n.getNumChildren() > 0 || n.getAcceptsChildren() ? CCImage.TREE_FOLDER : CCImage.TREE_DOCUMENT;
            b.append(getImageHTMLString(getBadgeSrc(image, n.getAlarmSeverity(), 16, 16), 16, 16)).append(' ');
            b.append("<a class=\"").append(n.equals(selected) ? "TreSelLnk" : "TreLnk").append('"');
            appendAttribute(b, "href", link(tree, CCDynamicTree.CHILD_NODE_HREF, n.getId()));
            appendAttribute(b, "title", n.getTooltip());
            b.append('>').append(HtmlUtil.escape(getMessage(n.getLabel()))).append("</a></td></tr>");
        }
        b.append("</table>");
        // The hidden field follows the table.
        return b.append(new CCHiddenTag().getHTMLString(parent, pageContext,
            tree.getChild(CCDynamicTree.CHILD_NEW_URL))).toString();
    }

    /** The page again, with the tree's link child set to the node's id, and the page session. */
    private String link(CCDynamicTree tree, String child, int id) throws JspException {
        ViewBean vb = getParentViewBean();
        try {
            // Without a parent view bean the link is only a query, "?" plus the encoded qualified
            // child name, "=" and the node id, and carries no page session.
            return (vb == null ? "" : vb.getModuleURL() + "/" + vb.getName()) + "?"
                + URLEncoder.encode(tree.getQualifiedName() + "." + child, encoding) + "=" + id
                + (vb == null ? "" : "&" + ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME + "="
                    + vb.getPageSessionAttributeString(false));
        } catch (UnsupportedEncodingException e) {
            // An encoding the platform does not support becomes a JspException.
            throw new JspException(e);
        }
    }
}
