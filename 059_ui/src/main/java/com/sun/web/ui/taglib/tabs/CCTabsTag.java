package com.sun.web.ui.taglib.tabs;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.sun.web.ui.common.CCBodyContentImpl;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.common.CCJspWriterImpl;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCHrefTag;
import com.sun.web.ui.taglib.skip.CCSkipTag;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * * Represents the tag for rendering Tabs.
 */
public class CCTabsTag
        extends CCTagBase {

    // Instance Variables.
    /**
     * Attribute keys for instance variable.
     */
    protected static final String ATTRIB_TARGET = "target";
    protected static final String ATTRIB_TYPE = "type";
    protected static final String ATTRIB_SUBMITFORMDATA = "submitFormData";

    //////////////////////////////////////////////////////////////////////////
    // Tab HTML component type (determines the set of style classes used
    // to render the tabs). Default is TYPE_DEFAULT.
    ///////////////////////////////////////////////////////////////////
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_MINI = "mini";

    //////////////////////////////////////////////////////////////////////////
    // Minimum label length in characters. If a tab label is not longer
    // than this, its style class is extended with CSS class "TabPad".
    ///////////////////////////////////////////////////////////////////
    private int PADDING_MIN_LEN = 6;

    //////////////////////////////////////////////////////////////////////////
    // Regex pattern for whitespace.
    ///////////////////////////////////////////////////////////////////
    private static final String WHITESPACE = "[ \t\n\f\r]";

    /**
     * The model of this tab component.
     */
    private CCTabsModelInterface model = null;
    //////////////////////////////////////////////////////////////////////////
    // HTML attributes
    ///////////////////////////////////////////////////////////////////

    /**
     * The pointer back to the corresponding JATO view object.
     */
    private CCTabs tabsView = null;
    //////////////////////////////////////////////////////////////////////////
    // HTML Rendering atttributes
    ///////////////////////////////////////////////////////////////////

    /**
     * String buffer used to HTML rendering of tabs
     */
    private NonSyncStringBuffer buffer = null;

    /**
     * The text for the screen reader Skip tag (CCSkipTag)
     */
    private NonSyncStringBuffer skipTagAltText = null;

    /**
     * Set to <code>true</code> if this is a mini tab and the type of tab
     * used to render it.
     */
    private boolean bIsMiniTab = false;

    /**
     * Resets this tag.
     */
    public void reset() {
        // Clears per-render state so a reused tag starts from the default type and a fresh model
        // and view.
        super.reset();
        model = null;
        tabsView = null;
        buffer = null;
        bIsMiniTab = false;
    } /////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////
    // HTML Rendering

    /**
     * Gets the HTML string for this tag.
     *
     * @param _parent
     *            the parent tag.
     * @param _pageContext
     *            the current page context.
     * @param _view
     *            the parent view object.
     */
    protected String getHTMLStringInternal(
            Tag _parent,
            PageContext _pageContext,
            View _view) throws JspException {
        if (_parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        } else if (_pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        } else if (_view == null) {
            throw new IllegalArgumentException("view cannot be null");
        }
        // init
        super.getHTMLStringInternal(_parent, _pageContext, _view);

        // confirming parent view object
        checkChildType(_view, CCTabs.class);
        // This cast relies on checkChildType having accepted the view as a CCTabs.
        tabsView = (CCTabs) _view;

        // Retrieve tab model.
        model = tabsView.getCCTabsModel();
        // Without a model nothing is rendered. This returns before the parent and page context are
        // set and before beginDisplay fires.
        if (model == null) {
            CCDebug.trace1("Model is null.");
            return null;
        }
        // setting parent states
        setParent(_parent);
        setPageContext(_pageContext);

        // getType() normalizes case, so "MINI" also selects mini tabs. Only reset() sets the flag
        // back to false.
        if (getType().equals(TYPE_MINI)) {
            bIsMiniTab = true;
        }

        // beginDisplay fires before any tab HTML is built. A ModelControlException is rethrown as
        // a JspException carrying only its message.
        try {
            tabsView.beginDisplay(new JspDisplayEvent(this, _pageContext));
        } catch (ModelControlException mce) {
            throw new JspException(mce.getMessage());
        }

        return getTabComponentHTML();
    }

    //////////////////////////////////////////////////////////////////////////
    // Get tab component HTML. Regular tabs are wrapped in a skip
    // navigation tag (CCSkipTag); mini tabs are not, and nothing is
    // rendered for Netscape 4.
    ///////////////////////////////////////////////////////////////////
    private String getTabComponentHTML() throws JspException {
        if (isNav4()) {
            return null;
        }

        if (bIsMiniTab) {
            return getTabsHTMLString();
        }

        // A null result means there are no tabs, so no skip link is emitted around empty content.
        String tabsHTML = getTabsHTMLString();
        if (tabsHTML == null) {
            return null;
        }

        CCSkipTag skipTag = new CCSkipTag();
        skipTag.setBundleID(getBundleID());
        skipTag.setColor(CCImage.COLOR_MEDIUM_GREY1);
        skipTag.setTabIndex(getTabIndex());

        try {
            // If printing fails the IOException is only traced, and the skip tag is rendered
            // without body content.
            CCBodyContentImpl bc = new CCBodyContentImpl(
                    new CCJspWriterImpl(null, 100, false));
            bc.print(tabsHTML);
            skipTag.setBodyContent(bc);
        } catch (IOException e) {
            CCDebug.trace1(e.getMessage());
        }

        // skipTagAltText is filled by getTabsHTMLString(), so it must run before this line.
        skipTag.setAlt(HtmlUtil.escape(skipTagAltText.toString()));

        return skipTag.getHTMLString(getParent(), pageContext, null);
    }

    //////////////////////////////////////////////////////////////////////////
    // Gets the HTML string representation for the tab block
    ///////////////////////////////////////////////////////////////////
    private String getTabsHTMLString() throws JspException {
        // An empty node list returns null here. Otherwise getSelectedTab() would fail on get(0).
        if (model.getNodes().size() < 1) {
            CCDebug.trace1("No tabs defined.");
            return null;
        }

        // The alt text is rebuilt on each render: the "tab.skipTagAltText" message, then ": " plus
        // the label of each selected tab, level by level.
        skipTagAltText = new NonSyncStringBuffer(128);
        skipTagAltText.append(getTagMessage("tab.skipTagAltText"));

        buffer = new NonSyncStringBuffer(8192);
        CCNavNodeInterface selectedTab = null;
        CCNavNodeInterface selectedLevel2Tab = null;
        CCNavNodeInterface selectedLevel3Tab = null;

        // A getMaxDepth() of 0 gives 1 and renders only the first row. A value of 1 gives two
        // rows; 2 or more gives three.
        int maxDepth = model.getMaxDepth() + 1;
        selectedTab = appendFirstLevelTabs();
        appendSkipTagAltText(selectedTab);

        // Mini tabs render only the first level, whatever the model's depth.
        if (bIsMiniTab || maxDepth <= 1) {
            return buffer.toString();
        }

        if (maxDepth > 2) {

            // Multiple levels (lvl2 and lvl3).
            selectedLevel2Tab = appendSecondLevelTabs(selectedTab);
            appendSkipTagAltText(selectedLevel2Tab);
            // appendSecondLevelTabs returns null when the first-level tab has no children. Both
            // this call and appendSkipTagAltText accept that null.
            selectedLevel3Tab = appendLastLevelTabs(selectedLevel2Tab);
            appendSkipTagAltText(selectedLevel3Tab);

        } else {

            // Just the second level.
            selectedLevel2Tab = appendSecondLevelTabs(selectedTab);
            appendSkipTagAltText(selectedLevel2Tab);
        }

        return buffer.toString();
    }

    ///////////////////////////////////////////////////////////////////
    // Private methods which render Tabs.
    ///////////////////////////////////////////////////////////////////
    // Render the first (major) level tabs
    private CCNavNodeInterface appendFirstLevelTabs()
            throws JspException {
        CCNavNodeInterface selectedNode = getSelectedTab();
        String tabLabelDivName;
        String unselectedHrefStyleClass;
        String selectedDivStyleClass;
        String selectedTabStyleClass;
        String tabLabelTableStyleClass;

        // The first-level table class follows getTabDepth of the selected tab: depth 3 gives
        // "Tab1Tbl3New", 2 gives "Tab1Tbl2New", and 1 gives "Tab1TblNew".
        if (!bIsMiniTab) {
            tabLabelDivName = "Tab1Div";
            unselectedHrefStyleClass = "Tab1Lnk";
            selectedDivStyleClass = "Tab1TblSelTd";
            selectedTabStyleClass = "Tab1SelTxtNew";
            int level1Depth = getTabDepth(selectedNode);
            if (level1Depth == 3) {
                tabLabelTableStyleClass = "Tab1Tbl3New";
            } else if (level1Depth == 2) {
                tabLabelTableStyleClass = "Tab1Tbl2New";
            } else {
                tabLabelTableStyleClass = "Tab1TblNew";
            }
        } else {
            tabLabelDivName = "MniTabDiv";
            unselectedHrefStyleClass = "MniTabLnk";
            selectedDivStyleClass = "MniTabTblSelTd";
            selectedTabStyleClass = "MniTabSelTxt";
            tabLabelTableStyleClass = "MniTabTbl";
        }

        appendOpeningDivAndTable(tabLabelDivName, tabLabelTableStyleClass);

        // Nodes are compared to the selected node with equals(), and the matching one is rendered
        // as selected.
        for (CCNavNodeInterface node : (List<CCNavNodeInterface>) model.getNodes()) {
            if (!node.equals(selectedNode)) {
                appendUnselectedTab(node, unselectedHrefStyleClass, false);
            } else {
                appendSelectedTab(node, selectedDivStyleClass, selectedTabStyleClass);
            }
        }

        appendClosingDivAndTable();

        return selectedNode;
    }

    ///////////////////////////////////////////////////////////////////
    // Render the second level tabs
    private CCNavNodeInterface appendSecondLevelTabs(CCNavNodeInterface level1Tab)
            throws JspException {
        if (level1Tab.getNumChildren() < 1) {
            return null;
        }

        CCNavNodeInterface selectedNode = getSelectedSubTab(level1Tab);
        // The table class depends on whether the selected sub-tab has children of its own.
        int depth = (selectedNode.getNumChildren() > 0 ? 3 : 2);
        String styleClass;
        if (depth == 3) {
            styleClass = "Tab2Tbl3New";
        } else {
            styleClass = "Tab2TblNew";
        }

        appendLevel2Level3Tabs(2, level1Tab, selectedNode, "Tab2Div",
                styleClass, "Tab2Lnk", "Tab2TblSelTd", "Tab2SelTxt");
        return selectedNode;
    }

    ///////////////////////////////////////////////////////////////////
    // Render the third level tabs
    private CCNavNodeInterface appendLastLevelTabs(CCNavNodeInterface level2Tab)
            throws JspException {
        // render the third level table block (ie. row) underneath
        if (level2Tab == null || level2Tab.getNumChildren() < 1) {
            return null;
        }

        CCNavNodeInterface selectedNode = getSelectedSubTab(level2Tab);
        appendLevel2Level3Tabs(3, level2Tab, selectedNode, "Tab3Div", "Tab3TblNew",
                "Tab3Lnk", "Tab3TblSelTd", "Tab3SelTxt");

        return selectedNode;
    }

    ///////////////////////////////////////////////////////////////////
    // Append the second (sub-tabs) or third level tabs (sub-subtabs)
    private void appendLevel2Level3Tabs(int level, CCNavNodeInterface lvlLess1NavNode,
            CCNavNodeInterface selectedNode, String tabLabelDivStyleClass,
            String tabLabelTableStyleClass, String unselectedHrefStyleClass,
            String selectedDivStyleClass, String selectedTabStyleClass)
            throws JspException {
        appendOpeningDivAndTable(tabLabelDivStyleClass, tabLabelTableStyleClass);

        // Level 2 never gets dividers. At level 3 a divider goes before an unselected tab only
        // when it follows another unselected tab. For children A, B(selected), C, D, only D gets a
        // divider.
        boolean bAppendDivider = false;
        for (CCNavNodeInterface node : (List<CCNavNodeInterface>) lvlLess1NavNode.getChildren()) {
            if (!node.equals(selectedNode)) {
                appendUnselectedTab(node, unselectedHrefStyleClass, bAppendDivider);
                if (level != 2) {
                    bAppendDivider = true;
                }
            } else {
                appendSelectedTab(node, selectedDivStyleClass, selectedTabStyleClass);
                bAppendDivider = false;
            }
        }

        appendClosingDivAndTable();
    }

    ///////////////////////////////////////////////////////////////////
    // Append the opening div and table tags for selected tab
    private void appendOpeningDivAndTable(String tabLabelDivStyleClass,
            String tabLabelTableStyleClass) {
        // The title attribute of the table is always empty.
        buffer.append("<div class=\"").append(tabLabelDivStyleClass).
                append("\">\n").append(
                "<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"").append(
                " class=\"").append(tabLabelTableStyleClass).append(
                "\" title=\"").append("").append("\">\n").append("<tr>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Append the closing div and table tags for selected tab
    private void appendClosingDivAndTable() {
        buffer.append("</tr>\n").append("</table>\n").append("</div>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Appends a single level tab by dredging up its label from the
    // resource bundle and calls back to getHrefHTMLString() for
    // rendering the actual tab.
    private void appendUnselectedTab(CCNavNodeInterface node,
            String unselectedHrefStyleClass, boolean bAppendDivider)
            throws JspException {
        String label = getMessage(node.getLabel());
        String linkClass = unselectedHrefStyleClass;
        // The length is measured on the resolved message before escaping. For "Home" (4
        // characters, not above 6) the class becomes "Tab1Lnk TabPad".
        if (label.length() <= PADDING_MIN_LEN) {
            linkClass = new StringBuffer(unselectedHrefStyleClass).append(" ").
                    append("TabPad").toString();
        }
        if (bAppendDivider) {
            appendDivider(
                    CCImage.TAB_DIVIDER, "20", "5");
        }
        String hrefBufHtmlStr = getHrefHTMLString(node, linkClass);

        buffer.append("<td>").append(hrefBufHtmlStr).append("</td>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Used to render a selected tab.
    private void appendSelectedTab(CCNavNodeInterface node, String selectedDivStyleClass,
            String selectedTabStyleClass) {
        String label = getMessage(node.getLabel());

        // The same padding rule is applied to the selected tab's text class.
        if (label.length() <= PADDING_MIN_LEN) {
            selectedTabStyleClass = new StringBuffer(selectedTabStyleClass).append(" ").
                    append("TabPad").toString();
        }

        // The title holds the "tab.currTab" message plus the label, HTML-escaped. The visible
        // label is escaped separately.
        buffer.append("<td class=\"").append(selectedDivStyleClass).append(
                "\"><div class=\"").append(selectedTabStyleClass).append(
                "\" title=\"");
        appendCurrTabMessage(node);
        buffer.append("\">").append(HtmlUtil.escape(label)).append("</div></td>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Method for rendering tab hrefs.
    private String getHrefHTMLString(CCNavNodeInterface node, String styleClass)
            throws JspException {
        // Every tab link reuses the one "TabHref" child view. Its value is set to the node id
        // before rendering, so each link carries its own tab id.
        View childView = tabsView.getChild("TabHref");
        checkChildType(childView, CCHref.class);
        CCHref hrefView = (CCHref) childView;
        CCHrefTag hrefTag = new CCHrefTag();

        hrefView.setValue(new Integer(node.getId()));

        hrefTag.setName("TabHref");
        hrefTag.setStyleClass(styleClass);
        hrefTag.setBundleID(getBundleID());
        hrefTag.setTabIndex(getTabIndex());

        /* HREF ANCHOR TITLE */
        if (node.getTooltip() != null) {
            hrefTag.setTitle(node.getTooltip());
        }

        // The status message is quote-escaped here and JavaScript-escaped again in setHrefStatus.
        if (node.getStatus() != null) {
            setHrefStatus(hrefTag, HtmlUtil.escapeQuotes(getMessage(node.getStatus())));
        }

        // A target on the node overrides the tag's target attribute.
        String target = node.getTarget() != null
                ? node.getTarget()
                : getTarget();

        // With a target, the click handler submits the form and submitFormData is not applied.
        // Without one, the node's onClick is used as is and submitFormData is passed through.
        if (target != null) {
            // When a target is specified, the content window is reloaded.
            hrefTag.setTarget(target);
            hrefView.addExtraValue("reload", "true");

            setOnClickJavascript(node.getOnClick(), hrefTag);
        } else {
            if (node.getOnClick() != null) {
                hrefTag.setOnClick(node.getOnClick());
            }

            hrefTag.setSubmitFormData(getSubmitFormData());
        }

        // The label is HTML-escaped before it becomes the link body.
        String label = HtmlUtil.escape(getMessage(node.getLabel()));

        try {
            CCBodyContentImpl bc = new CCBodyContentImpl(
                    new CCJspWriterImpl(null, 100, false));
            bc.print(label);
            hrefTag.setBodyContent(bc);
        } catch (IOException e) {
            CCDebug.trace1(e.getMessage());
        }

        String hrefHTMLStr = "";

        // If the begin event returns false, the link is not rendered and the end event receives an
        // empty string.
        if (fireBeginDisplayEvent(tabsView, hrefTag)) {
            hrefHTMLStr = hrefTag.getHTMLString(getParent(), pageContext, hrefView);
        }
        hrefHTMLStr = fireEndDisplayEvent(tabsView, hrefTag, hrefHTMLStr);

        return hrefHTMLStr;
    }

    ///////////////////////////////////////////////////////////////////
    // Javascript.
    ///////////////////////////////////////////////////////////////////
    /**
     * Sets onClick javascript for the anchor tag.
     *
     * @param userOnClick
     *            user set onClick handler.
     * @param hrefTag
     *            anchor tag.
     */
    private void setOnClickJavascript(String userOnClick, CCHrefTag hrefTag) throws JspException {
        String form = getFormName();

        // Without a form name no onClick is set at all, including the node's own handler.
        if (form == null) {
            return;
        }

        NonSyncStringBuffer buf = new NonSyncStringBuffer();
        if (userOnClick != null) {
            buf.append(userOnClick).append(";");
        }
        // For form "f1" and onClick "doX()" this gives "doX();javascript:var f=document.f1;if (f
        // != null) {f.action=this.href;f.submit();return true}", which posts the form to the
        // link's URL.
        buf.append("javascript:var f=document.").append(form).append(
                ";if (f != null) {f.action=this.href").append(";f.submit();").append("return true}");

        hrefTag.setOnClick(buf.toString());
    }

    ///////////////////////////////////////////////////////////////////
    // Sets javascript which will show the description in the window.status
    // upon mouseover.
    ///////////////////////////////////////////////////////////////////
    private void setHrefStatus(CCHrefTag hrefTag, String status) throws JspException {
        if (hrefTag == null) {
            CCDebug.trace1("CCHrefTag parameter is null.");
            return;
        } else if (status == null) {
            CCDebug.trace1("status parameter is null.");
            return;
        }

        // The same handler serves mouseover and focus. Mouseout and blur clear the status again.
        NonSyncStringBuffer sb = new NonSyncStringBuffer(8192);
        sb.append("window.status='").append(CCTagBase.escapeJsQuotes(status)).append("'; ").
                append("return true");

        hrefTag.setOnMouseOver(sb.toString());
        hrefTag.setOnFocus(sb.toString());

        hrefTag.setOnMouseOut("window.status=''; return true");
        hrefTag.setOnBlur("window.status=''; return true");
    }

    ///////////////////////////////////////////////////////////////////
    // First or major level tab handlers which obtain the selected tab
    // for rendering it accordingly.
    ///////////////////////////////////////////////////////////////////
    // First or major level tab handler.
    private CCNavNodeInterface getSelectedTab() {
        CCNavNodeInterface selectedNode = null;

        // If we find a selected node in the model, push it up one level to its parent.
        selectedNode = model.getSelectedNode();
        // A deeper selected node maps to its first-level ancestor, getPath()[0], and the model's
        // selection is left unchanged. Only when nothing is selected, or the path is empty, is the
        // first node chosen and written back to the model.
        if (selectedNode != null) {
            // If it's a first level node, return it.
            if (selectedNode.getParent() == null) {
                return selectedNode;
            }

            // If it's a second or third level tab, return it's first level parent tab.
            CCNavNodeInterface nodePath[] = selectedNode.getPath();
            if (nodePath.length > 0) {
                return nodePath[0];
            }
        }

        // By default, make first level tab'0' the selected tab.
        selectedNode = (CCNavNodeInterface) model.getNodes().get(0);
        model.setSelectedNode(selectedNode);
        return selectedNode;
    }

    ///////////////////////////////////////////////////////////////////
    // Second level tab handler.
    private CCNavNodeInterface getSelectedSubTab(CCNavNodeInterface lvl1Node) {
        // Returns null when there are no children, so no row is rendered for that level.
        if (lvl1Node == null || lvl1Node.getNumChildren() < 1) {
            return null;
        }

        CCNavNodeInterface selectedNode = null;

        // Look for a selected tab in the model for this level.
        selectedNode = model.getSelectedNode();
        if (selectedNode != null) {
            // If the parent itself is selected, its first child becomes the model's selection. The
            // next level down then resolves from that child.
            if (selectedNode.equals(lvl1Node)) {
                selectedNode = (CCNavNodeInterface) lvl1Node.getChildren().get(0);
                model.setSelectedNode(selectedNode);
                return selectedNode;
            } else {
                CCNavNodeInterface nodePath[] = selectedNode.getPath();
                // For a lvl1Node whose getLevel() is 0, entry 1 of the selected node's path is
                // taken. When the path is too short, the selected node itself is returned.
                int childIndex = lvl1Node.getLevel() + 1;
                if (childIndex >= nodePath.length) {
                    return selectedNode;
                }
                return nodePath[childIndex];
            }
        }

        // By default, make first child the 'selected' tab
        selectedNode = (CCNavNodeInterface) lvl1Node.getChildren().get(0);
        model.setSelectedNode(selectedNode);
        return selectedNode;

    }

    ///////////////////////////////////////////////////////////////////
    // Appends current tab message.
    private void appendCurrTabMessage(CCNavNodeInterface node) {
        String str = new StringBuffer(getTagMessage("tab.currTab")).append(" ").append(getMessage(
                node.getLabel())).toString();
        buffer.append(HtmlUtil.escape(str));
    }

    ///////////////////////////////////////////////////////////////////
    // Appends the SkipTag's text description. This description
    // is cached at JSP execution and used when rendering the SkipTag.
    // @param selectedNode
    private void appendSkipTagAltText(CCNavNodeInterface selectedNode) {
        if (selectedNode != null) {
            skipTagAltText.append(": ").append(getMessage(
                    selectedNode.getLabel()));
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Appends divider dot image to buffer.
    private void appendDivider(String name, String width, String height) {
        buffer.append("<td>").append(
                CCTagBase.getImageHTMLString(name, width, height)).append(
                "</td>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Append a gutter to replace th divider for first level tabs.
    private void appendLevel1Gutter(int gutterSize, String styleClass)
            throws JspException {
        buffer.append("<td class=\"").append(styleClass).append("\">").append(
                CCTagBase.getImageHTMLString(CCImage.DOT,
                1, gutterSize)).append("</td>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Returns the depth of a level 1 tab: 1 if it has no children,
    // 3 if it also has grandchildren, otherwise 2.
    private int getTabDepth(CCNavNodeInterface node) {
        // Descendants outnumber children only if there is at least one grandchild: 3 children and
        // 5 descendants give depth 3.
        int numChildren = node.getNumChildren();
        if (numChildren < 1) {
            return 1;
        }

        return (node.getNumDescendants() > numChildren
                ? 3
                : 2);
    }

    ///////////////////////////////////////////////////////////////////
    // Appends the colSpan attribute.
    private void appendColSpanAttribute(int colSpan) {
        // A colspan of 1 or less adds no attribute.
        if (colSpan > 1) {
            buffer.append(" colspan=\"").append(new StringBuffer().append(colSpan).
                    append("\"").toString());
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Append TD table cell with a width of 'size' for rendering
    // tab spacer.
    private void appendTabSpacer(int size) throws JspException {
        buffer.append("<td>").append(
                CCTagBase.getImageHTMLString(CCImage.DOT,
                1, size)).append("</td>\n");
    }

    ///////////////////////////////////////////////////////////////////
    // Attribute get/set methods.
    ///////////////////////////////////////////////////////////////////
    /**
     * Gets the target attribute. This is the named window in which
     * the tab links are opened.
     *
     * @return the target attribute.
     */
    public String getTarget() {
        return (String) getValue(ATTRIB_TARGET);
    }

    /**
     * Sets the target attribute. Specifies the named window in which
     * the tab links are opened.
     *
     * @param newTarget
     *            the new target.
     */
    public void setTarget(String newTarget) {
        setValue(ATTRIB_TARGET, newTarget);
    }

    /**
     * Gets the type of component this tab object is to be rendered
     * as, either TYPE_MINI or TYPE_DEFAULT.
     *
     * @return String A string represntation of the type of tab component to
     *         render. see the TYPE_* static values for the legal values that
     *         type can be.
     */
    public String getType() {
        // Any value other than "mini" (any case), including null, reads as TYPE_DEFAULT.
        String type = (String) getValue(ATTRIB_TYPE);
        if (type != null && type.equalsIgnoreCase(TYPE_MINI)) {
            return TYPE_MINI;
        } else {
            return TYPE_DEFAULT;
        }
    }

    /**
     * Sets the type of component this tab is to be rendered as.
     *
     * @param type
     *            Either TYPE_MINI for a mini tab or TYPE_DEFAULT
     *            for a regular tab. Anything else is ignored.
     */
    public void setType(String type) {
        // Matching ignores case, and the value is stored as given. Invalid values leave the
        // previous setting.
        if (type != null && (type.equalsIgnoreCase(TYPE_MINI) || type.equalsIgnoreCase(TYPE_DEFAULT))) // Ignore anything else.
        {
            setValue(ATTRIB_TYPE, type);
        }
    }

    /**
     * Gets the submitFormData attribute.
     *
     * @return the submitFormData attribute.
     */
    public String getSubmitFormData() {
        // An unset attribute reads as "false".
        String retVal = getValue(ATTRIB_SUBMITFORMDATA) != null
                ? (String) getValue(ATTRIB_SUBMITFORMDATA)
                : "false";
        return retVal;
    }

    /**
     * Sets the submitFormData attribute. Specifies whether to submit form data
     * for this link, or to ignore form data.
     *
     * @param newSubmitFormData
     *            the new submitFormData.
     */
    public void setSubmitFormData(String newSubmitFormData) {
        // Only null, "true" or "false" (any case) is stored. Any other value is traced and the
        // previous value kept.
        if (newSubmitFormData != null
                && !newSubmitFormData.toLowerCase().equals("true")
                && !newSubmitFormData.toLowerCase().equals("false")) {
            CCDebug.trace1("Invalid parameter: "
                    + newSubmitFormData);
            return;
        }
        setValue(ATTRIB_SUBMITFORMDATA, newSubmitFormData);
    }


} ///////////////////////////////////////////////////////////////////
// End of File.
///////////////////////////////////////////////////////////////////
