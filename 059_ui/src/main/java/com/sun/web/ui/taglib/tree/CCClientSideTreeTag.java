/*
 * Turns a tree model into an inline JavaScript block that builds a client-side CCTree object in
 * the page. getHTMLStringInternal checks its arguments, binds the view and its model, and includes
 * the tree scripts. It then writes style and image constants and walks the model's nodes
 * depth-first through outputNode. That walk emits one CCContainerNode or CCObjectNode per node and
 * collects the IDs of expanded containers in openContainers. After the walk, those IDs become a
 * JavaScript array passed to the tree's init call, and a previously selected node is re-selected;
 * image paths go through src, which needs pageContext set first.
 */
package com.sun.web.ui.taglib.tree;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.common.CCJavascript;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTreeModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.tree.CCClientSideTree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class CCClientSideTreeTag extends CCTreeTagBase {
    /**
     * Bound to the view passed to each render and cleared by reset.
     */
    protected CCClientSideTree treeView = null;

    /*
     * These attributes are used specifically for Client Side Tree
     */
    protected static final String ATTRIB_IS_PERSISTENT = "isPersistent";
    /**
     * Read only on Netscape 4, where it pre-sets doc.yPos; when unset, the default is 8.
     */
    protected static final String ATTRIB_TOP = "top";

    /**
     * Name of the tree at render time.
     */
    protected String jsTreeName = null;

    /**
     * IDs of the container nodes which are expanded.
     */
    protected ArrayList openContainers = new ArrayList();

    /**
     * Return a ClientSideTree tag.
     */
    public CCClientSideTreeTag() {
    }

    /**
     * Drops the view reference so a reused tag instance does not keep the previous view.
     * openContainers is cleared at the start of each render instead.
     */
    public void reset() {
        super.reset();
        treeView = null;
    }

    protected String getHTMLStringInternal(Tag parent, PageContext pageContext,
            View view) throws JspException {

        // All three arguments are required; a null one fails before any output or state change.
        if (parent == null)
            throw new IllegalArgumentException("parent cannot be null");

        if (pageContext == null)
            throw new IllegalArgumentException("pageContext cannot be null");

        if (view == null)
            throw new IllegalArgumentException("view cannot be null");

        super.getHTMLStringInternal(parent, pageContext, view);
        
        // The view's type is checked before the cast below.
        checkChildType(view, CCClientSideTree.class);

        this.treeView = (CCClientSideTree) view;
        this.model = (CCTreeModelInterface)
                this.treeView.getModel();

        // A view without a model produces no markup, and the tree scripts are not included.
        if (this.model == null) {
            CCDebug.trace1("Model is null.");
            return null; // no model means we can't do anything
        }
        initProperties();
        setParent(parent);
        // src reads pageContext for the context path, so this must happen before appendConstants
        // and outputNode build image URLs.
        setPageContext(pageContext);
        includeJavascriptFile(CCJavascript.BROWSER_VERSION_JS);
        includeJavascriptFile(CCJavascript.TREE_JS);        
        
        // Initializations
        NonSyncStringBuffer jsBuf = new NonSyncStringBuffer(8192);
        jsBuf.append("<script type=\"text/javascript\">\n");
        
        appendConstants(jsBuf);
        

        // For Netscape 4, pre-set the top position (doc.yPos var).
        if (isNav4()) jsBuf.append("doc.yPos = ").append((getTop() != null?getTop():"8")).append(";\n");

        List nodes = this.model.getNodes();
        // The list is a field that outlives a render, so without this clear, IDs from an earlier
        // render would be written again.
        this.openContainers.clear();

        // Create the Tree Object.
        this.jsTreeName = this.treeView.getQualifiedName().replace('.', '_');
        // Dots are not allowed in a JavaScript variable name, so a qualified name such as
        // "Page.tree" becomes the variable Page_tree, which also serves as the tree's name.
        jsBuf.append("var ").append(this.jsTreeName).append("= new CCTree(\"").
                append(this.jsTreeName).append("\");\nvar container;\nvar " +
                "object;\n");

        // Only top-level nodes are visited here; outputNode recurses into the children of
        // containers.
        for (int i = 0; i < nodes.size(); i++) {
            CCNavNodeInterface node = (CCNavNodeInterface) nodes.get(i);
            this.outputNode(jsBuf, node, this.jsTreeName);
        }

        if (this.isTrue(getIsPersistent()))
            jsBuf.append(this.jsTreeName).append(".isPersistent = true;\n");

        jsBuf.append("var openContainers = new Array(");

        // IDs are quoted and joined with ", ", so IDs 3 and 7 give new Array("3", "7"). No
        // expanded containers give new Array(), an empty array.
        for (int i=0; i<this.openContainers.size(); i++){
            jsBuf.append("\"").append(this.openContainers.get(i)).append("\"");
            if (i< (this.openContainers.size() - 1)){
                jsBuf.append(", ");
            }
        }

        // init runs only after every node has been added and isPersistent set. A missing target
        // frame becomes the empty string.
        jsBuf.append(");\n")
             .append(this.jsTreeName).append(".target = \"").
                append((getTargetFrame() != null?getTargetFrame():""))
                .append("\";\n")
                .append(this.jsTreeName).append(".init(openContainers);\n");
        // If a node was previously selected, re-select it now.
        if (this.model.getSelectedNode() != null) {
            // The selected ID is written unquoted. The client only re-selects when nothing is
            // selected yet on its side.
            jsBuf.append("if (").append(this.jsTreeName).append
                    (".selectedNode == null) {\n   ").append(this.jsTreeName)
                    .append(".yokeToAndLoad(").append(this.model.getSelectedNode
                                () .getId()).append(");\n};\n");
        }

        jsBuf.append("\n</script>\n");
        return (jsBuf.toString());
    }

    /**
     * Type 2 swaps the two colours and uses the white selected-row style: background #FFFFFF and
     * selection #E5E5E5, while every other type gets #E5E5E5 and #FFFFFF with TreSelRow.
     */
    protected void appendConstants(NonSyncStringBuffer buff) {
        buff.append("var CCTREE_BGCOLOR = \"");
        if (type != 2)
            buff.append("#E5E5E5");
        else
            buff.append("#FFFFFF");
        buff.append("\";\nvar CCTREE_SELECTEDCOLOR = \"");
        if (type != 2)
            buff.append("#FFFFFF");
        else
            buff.append("#E5E5E5");
        buff.append("\";\nvar CCTREE_SELECTED_ROW = \"");
        if (type != 2)
            buff.append("TreSelRow");
        else
            buff.append("TreWhtSelRow");
        // The spacer width defaults to 5 when unset. Every image constant goes through src, so
        // context-relative paths get the context path.
        buff.append("\"; \nvar CCTREE_ROOT_ROW_STLYE = \"").
            append("TreRotRow").append("\";\nvar CCTREE_LINK_STYLE = " +
            "\"").append("TreLnk").append("\";\nvar" +
            " CCTREE_SPACER_WIDTH = ").append(
            (this.getSpacerWidth() != null?this.getSpacerWidth(): "5"))
            .append(";\nvar CCTREE_OPEN_LAST_SRC = \"").
            append(src(CCImage.TREE_HANDLE_DOWN_LAST)).
            append("\";\nvar CCTREE_OPEN_MIDDLE_SRC = \"").
            append(src(CCImage.TREE_HANDLE_DOWN_MIDDLE)).
            append("\";\nvar CCTREE_CLOSED_LAST_SRC = \"").
            append(src(CCImage.TREE_HANDLE_RIGHT_LAST)).
            append("\";\nvar CCTREE_CLOSED_MIDDLE_SRC = \"").
            append(src(CCImage.TREE_HANDLE_RIGHT_MIDDLE)).
            append("\";\nvar CCTREE_OPEN_TOP_SRC = \"").
            append(src(CCImage.TREE_HANDLE_DOWN_TOP)).
            append("\";\nvar CCTREE_CLOSED_TOP_SRC = \"").
            append(src(CCImage.TREE_HANDLE_RIGHT_TOP)).
            append("\";\nvar CCTREE_OPEN_TOP_NS_SRC = \"").
            append(src(CCImage.TREE_HANDLE_DOWN_TOP_NOSIBLING)).
            append("\";\nvar CCTREE_CLOSED_TOP_NS_SRC = \"").
            append(src(CCImage.TREE_HANDLE_RIGHT_TOP_NOSIBLING)).
            append("\";\nvar CCTREE_BLANK_SRC = " +
            "\"").append(src(CCImage.TREE_BLANK)).
            append("\";\nvar CCTREE_BLANK_IMG = " +
            "\"<img src='").append(src(CCImage.TREE_BLANK)).
            append("' border='0' width='16' height='22' alt=''>\";\n").
            append("var CCTREE_LINE_IMG = " +
            "\"<img src='").append(src(CCImage.TREE_LINE_VERTICAL)).
            append("' border='0' width='16' height='22' alt=''>\";\n").
            append("var CCTREE_LINE_FIRST_IMG = " +
            "\"<img src='").append(src(CCImage.TREE_LINE_FIRST_NODE)).
            append("' border='0' width='16' height='" +
                "22' alt=''>\";\n").append("var CCTREE_LINE_LAST_IMG = \"" +
            "<img " +"src='").append(src(CCImage.TREE_LINE_LAST_NODE)).
            append("' border='0' width='16' height='22' alt=''>\";\n").
            append("var CCTREE_LINE_MIDDLE_IMG = " +
            "\"<img src='").append(src(CCImage.TREE_LINE_MIDDLE_NODE)).
            append("' border='0' width='16' height='22' alt=''>\";\n").
            append("var CCTREE_TABINDEX = ").append(getTabIndex()).
            append(";\nvar CCTREE_TITLE = \"").append(this.treeTitle).
            append("\";\nvar CCTREE_ALTTXT = \"").append(this.treeAltText).
            append("\";\nvar CCTREE_TURNER_OPEN_ALTTXT = \"").
            append(this.turnerOpenAltText).
            append("\";\nvar CCTREE_TURNER_CLOSED_ALTTXT = \"").
            append(this.turnerClosedAltText).
            append("\";\n" +
                    "var CCIMAGE_DOT_SRC =\"").append(src(CCImage.DOT))
                .append("\";\n" + "var CCTREE_NODE_IMG_WIDTH=")
                .append(new Integer("19").intValue())
                .append(";\n");

    }

    // set all the properties for this node
    protected void outputNode(NonSyncStringBuffer buff, CCNavNodeInterface node,
                              String parent) {
        // Writes one constructor call with label, status, value, image, ID, image width and
        // onClick, then attaches the new node to the parent variable. For containers, it recurses
        // into the children.
        int severity;
        String img = this.getMessage(node.getImage());
        String cascadingImg;
        // The level names the JavaScript variable: a level-1 container is assigned to container1.
        // Depth-first order means all its children are attached before a later sibling reuses
        // container1.
        int level = node.getLevel();
        boolean isContainer = node.getAcceptsChildren();

        if (isContainer) {
            cascadingImg = img;
            // With no explicit image, the folder icon follows the highest child severity: 1 down,
            // 2 critical, 3 major, 4 minor. Any other value keeps the plain folder.
            if (cascadingImg == null) {

                cascadingImg = CCImage.TREE_FOLDER;
                severity = this.getMaximumChildSeverity(node);
                switch (severity) {
                    case 1:
                        cascadingImg = CCImage.TREE_FOLDER_ALARM_DOWN;
                        break;
                    case 2:
                        cascadingImg = CCImage.TREE_FOLDER_ALARM_CRITICAL;
                        break;
                    case 3:
                        cascadingImg = CCImage.TREE_FOLDER_ALARM_MAJOR;
                        break;
                    case 4:
                        cascadingImg = CCImage.TREE_FOLDER_ALARM_MINOR;
                        break;
                }

            } else if (node.getAlarmSeverity() != 5){
                // An explicit image is badged for any severity other than 5.
                cascadingImg = getBadgeSrc(cascadingImg, node.getAlarmSeverity(),
                        9, 9);
            }

            // Expanded container IDs are collected while the tree is emitted, so the
            // openContainers array written after the node loop lists them in traversal order.
            if (node.getExpanded())
              this.openContainers.add(Integer.toString(node.getId()));

            // Containers get a level-numbered variable so their children can refer to them as
            // parent.
            buff.append("container").append(level).append(" = new " +
                "CCContainerNode(\"");
        } else {
            // Leaves default to the document image and are badged like explicit container images.
            cascadingImg = img;
            if (cascadingImg == null)
                cascadingImg = CCImage.TREE_DOCUMENT;
            buff.append("object = new CCObjectNode(\"");
            if (node.getAlarmSeverity() != 5)
                cascadingImg = getBadgeSrc(cascadingImg, node.getAlarmSeverity
                    (), 9, 9);
        }
        //setting object variable
        //setting label
        buff.append(CCTagBase.escapeJsQuotes(this.getMessage(node.getLabel())))
                .append("\", \"");
        //setting status
        buff.append(CCTagBase.escapeJsQuotes(this.getMessage(node.getStatus() == null?
                                                 node.getLabel():node.getStatus())))
                .append("\", \"");
        //preparing for value property
        Object value = null;
        //Non-clickable nodes get a null value.
        boolean notClickable = false;
        // Only CCNavNode instances carry the not-clickable flag and an image width. Other nodes
        // stay clickable with the default width 19.
        if(node instanceof CCNavNode){
            notClickable = ((CCNavNode)node).getNotClickable();
        }
        int imageWidth = 19;//Default Image width
        if(node instanceof CCNavNode){
            imageWidth = ((CCNavNode)node).getImageWidth();
        }
        // The value sits inside quotes, so the client receives the string "null" here, not a
        // JavaScript null.
        if(notClickable) {
            buff.append("null");
        } else {
           value= node.getValue();
           // A null value also becomes the text "null" through String.valueOf.
           buff.append(CCTagBase.escapeJsQuotes(String.valueOf(value)));
        } 
       
        //setting imgSrc
        buff.append("\", \"")
                .append(CCTagBase.escapeJsQuotes(String.valueOf(src(cascadingImg))))
                .append("\", \"");
        //setting id
        buff.append(node.getId()).append("\", ").
                        append(imageWidth).append(", \"");
        //setting onClick handler
        buff.append(CCTagBase.escapeJsQuotes(String.valueOf(node.getOnClick())))
                .append("\");\n");

        // The container is attached before its children are emitted, so the children's addChild
        // calls target a variable that already holds it.
        if (isContainer) {

            buff.append(parent).append(".addChild(container").
                    append(level).append(");\n");
            // Only a root node at level 0 is flagged as the tree root.
            if (node.isRoot() && level ==0)
                buff.append("container").append(level).append
                        (".isRoot = true;\n");
            List children = node.getChildren();
            for (int i = 0; i < children.size(); i++) {
                CCNavNodeInterface childNode = (CCNavNodeInterface) children.get(i);
                this.outputNode(buff, childNode, "container"+level);
            }
        } else {
            // All leaves share the single object variable, which is safe because each one is added
            // right after it is built.
            buff.append(parent).append(".addChild(object);\n");
        }
    }

    /** An image path under the web application as the browser asks for it, with the context path. */
    private String src(String path) {
        // A path starting with "/" gets the context path prepended: "/images/a.gif" under context
        // "/app" becomes "/app/images/a.gif". Other paths and null are returned unchanged.
        return path != null && path.startsWith("/")
            ? ((HttpServletRequest) pageContext.getRequest()).getContextPath() + path : path;
    }

     /**
     * Sets the value of the 'isPersistent' attribute to the CCClientSideTag.
     *
     * @param isPersistent true if the ClientSideTree should be persistent
     */
    public void setIsPersistent(String isPersistent) {
        // Stored through the tag's attribute map and read back by getIsPersistent during
        // rendering.
        setValue(this.ATTRIB_IS_PERSISTENT, isPersistent);
    }

    /**
     * Gets value of <code>ATTRIB_IS_PERSISTENT</code>.
     *
     * @return The value of the <code>ATTRIB_IS_PERSISTENT</code> attribute.
     */
    public String getIsPersistent() {
        // Passed to isTrue before the tree is marked persistent.
        return ((String) getValue(this.ATTRIB_IS_PERSISTENT));
    }

    /**
     * Sets the value of the 'top' attribute of the client side tree.
     *
     * @param top Top location of the Tree
     */
    public void setTop(String top) {
        // Kept as a string and written verbatim into the script as doc.yPos.
        setValue(this.ATTRIB_TOP, top);
    }  

    /**
     * Gets value of <code>ATTRIB_TOP</code>.
     *
     * @return The tree top.
     */
    public String getTop() {
        // When this returns null, the Netscape 4 branch writes 8 instead.
        return ((String) getValue(this.ATTRIB_TOP));
    }           
    
    
}
