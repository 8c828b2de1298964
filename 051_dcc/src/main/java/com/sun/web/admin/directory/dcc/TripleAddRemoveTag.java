/*
 * Renders a JSP tag whose HTML and script let users move options from one multi-select available
 * list into up to three target lists, each with add and remove buttons, plus add-all and
 * remove-all buttons when only one target list shows. getHTMLStringInternal runs one render: it
 * resolves the view and model, fetches child views by name, fills list options, creates child
 * tags, builds script variables, messages and handlers, renders each child to a string and
 * assembles a vertical or horizontal table with a script object. The steps share per-render
 * instance fields, so their order matters, and reset clears them between uses.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.taglib.common.CCOrderedListTagBase;
import com.sun.web.ui.taglib.html.CCButtonTag;
import com.sun.web.ui.taglib.html.CCHiddenTag;
import com.sun.web.ui.taglib.html.CCSelectableListTag;
import com.sun.web.ui.view.html.CCButton;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag class for TripleAddRemove component. The TripleAddRemove component
 * renders an available ListBox and up to three selected ListBoxes, with
 * add and remove buttons for each selected ListBox, optional add all and
 * remove all buttons, and HiddenFields which maintain the ListBox options.
 */
public class TripleAddRemoveTag extends CCOrderedListTagBase {

    // ----- INSTANCE VARIABLES USED FOR <CODE>getHtmlString()</CODE> --------
    private String _availableListboxVar = null;
    /**
     * With the field above, these hold JavaScript expressions of the form
     * document.<formName>elements['<qualified name>'] for each list box and hidden field.
     * initScriptingVars fills them, and the four list-box expressions are later written unquoted
     * into the script constructor call, so the browser evaluates them as element references.
     */
    private String _availableTextVar = null;
    private String _selected1ListboxVar = null;
    private String _selected1TextVar = null;
    private String        _selected2ListboxVar = null;
    private String        _selected2TextVar = null;
    private String        _selected3ListboxVar = null;
    private String        _selected3TextVar = null;

    /**
     * Resolved through getMessage in initErrorMsgs, either from model keys or from default keys.
     * They pass through escapeJsQuotes before being embedded in single-quoted JavaScript string
     * literals.
     */
    private String _addErrorMsg = null;
    private String _removeErrorMsg = null;
    private String _addAllErrorMsg = null;
    private String _removeAllErrorMsg = null;

    /**
     * Button tags are created anew in initTags on every render and given their onclick handlers in
     * initOnEventMethods. Each one renders exactly one CCButton child in initHtmlVars.
     */
    private CCButtonTag _add1ButtonTag = null;
    private CCButtonTag _remove1ButtonTag = null;
    private CCButtonTag       _add2ButtonTag = null;
    private CCButtonTag       _remove2ButtonTag = null;
    private CCButtonTag _add3ButtonTag = null;
    private CCButtonTag _remove3ButtonTag = null;
    private CCButtonTag       _addAllButtonTag = null;
    private CCButtonTag       _removeAllButtonTag = null;
    /**
     * List tags for the available list and the three target lists. initTags sets their sizes and
     * multiple selection, and initOnEventMethods sets their change and double-click handlers.
     */
    private CCSelectableListTag _availableSelectableListTag =
        null;
    private CCSelectableListTag _selected1SelectableListTag =
        null;
    private CCSelectableListTag _selected2SelectableListTag =
        null;
    private CCSelectableListTag _selected3SelectableListTag =
        null;
    /**
     * Child button views are looked up by fixed child names in initChildViews. Their display
     * labels are set in initButtons before they are rendered.
     */
    private CCButton _add1Button = null;
    private CCButton _remove1Button = null;
    private CCButton _add2Button = null;
    private CCButton _remove2Button = null;
    private CCButton _add3Button = null;
    private CCButton _remove3Button = null;
    /**
     * List and hidden-field child views. initChildViews casts them to ListBox or HiddenField, so a
     * child of another type fails there with a ClassCastException.
     */
    private View _availableListBox = null;
    private View _availableTextField = null;
    private View _selected1ListBox = null;
    private View _selected1TextField = null;
    private View _selected2ListBox = null;
    private View _selected2TextField = null;
    private View _selected3ListBox = null;
    private View _selected3TextField = null;

    /**
     * Resolved by super.init in getHTMLStringInternal. It supplies the child views and the
     * validation-error flag.
     */
    private TripleAddRemove _addRemoveView = null;

    private CCButton _addAllButton = null;
    private CCButton _removeAllButton = null;
    /**
     * Rendered HTML fragments of the child buttons and lists, produced by initHtmlVars. Every use
     * in getHTMLStringInternal substitutes "" when a fragment is null.
     */
    protected String _add1BtnString = null;
    protected String _add2BtnString = null;
    protected String _add3BtnString = null;
    protected String _remove1BtnString = null;
    protected String _remove2BtnString = null;
    protected String _remove3BtnString = null;
    protected String _addAllBtnString = null;
    protected String _removeAllBtnString = null;
	protected String _availableListBoxString = null;
    /**
     * Title fields hold message text that has already been HTML-escaped, because appendLabel
     * writes them straight into the markup.
     */
    protected String _availableListBoxTitle = null;
    protected String _selected1ListBoxString = null;
    protected String _selected1ListBoxTitle = null;
	protected String _selected2ListBoxString = null;
    protected String _selected2ListBoxTitle = null;
	protected String _selected3ListBoxString = null;
    protected String _selected3ListBoxTitle = null;

    //Virtual attributes (from model).

    private static final String ATTRIB_SELECTED_LIST_BOX_HEIGHT =
    "selectedListBoxHeight";
    /**
     * These keys name the attributes stored with setValue and read back with getValue. The two
     * visibility values count as hidden only when they equal "false", ignoring case.
     */
    private static final String ATTRIB_SECOND_LIST_VISIBLE =
            "secondListVisible";
    private static final String ATTRIB_THIRD_LIST_VISIBLE =
            "thirdListVisible";	
    private static final String ATTRIB_SHOW_ADD_ALL_BUTTON =
            "showAddAllButton";
    private static final String ATTRIB_SHOW_REMOVE_ALL_BUTTON =
            "showRemoveAllButton";

   /** JavaScript file of this component. */
    private static final String TRIPLE_ADD_REMOVE_JS =
    "../js/tripleaddremove.js";

    /**
     * Clears every per-render field, including the inherited model, so a pooled tag instance
     * starts its next render without stale views, tags or strings. Any new per-render field should
     * also be cleared here.
     */
    @Override
    public void reset() {
        super.reset();
        model = null;
        _addRemoveView = null;
        _availableListboxVar = null;
        _availableTextVar = null;
        _selected1ListboxVar = null;
        _selected1TextVar = null;
        _selected2ListboxVar = null;
        _selected2TextVar = null;
	_selected3ListboxVar = null;
        _selected3TextVar = null;
        _addErrorMsg = null;
        _removeErrorMsg = null;
        _addAllErrorMsg = null;
        _removeAllErrorMsg = null;
        _add1ButtonTag = null;
        _remove1ButtonTag = null;
        _add2ButtonTag = null;
        _remove2ButtonTag = null;
	_add3ButtonTag = null;
        _remove3ButtonTag = null;
        _addAllButtonTag = null;
        _removeAllButtonTag = null;
        _availableSelectableListTag = null;
        _selected1SelectableListTag = null;
        _selected2SelectableListTag = null;
	_selected3SelectableListTag = null;
        _add1Button = null;
        _remove1Button = null;
        _add2Button = null;
        _remove2Button = null;
	_add3Button = null;
        _remove3Button = null;
        _addAllButton = null;
        _removeAllButton = null;
        _availableListBox = null;
        _availableTextField = null;
        _selected1ListBox = null;
        _selected1TextField = null;
        _selected2ListBox = null;
        _selected2TextField = null;
	_selected3ListBox = null;
        _selected3TextField = null;
    }

    /*
     * This method will do all the work related to tag's output.
     */
    @Override
    protected String getHTMLStringInternal(
        Tag parent,
        PageContext pageContext,
        View view ) throws JspException {

        // Any exception thrown while rendering goes to ViewBeanUtils.debug, and the method then
        // returns null instead of markup, so a failure in one helper discards the whole output.
        try {
            // initialize(store in instance vars) variables from super class,
            // call it first!
            super.getHTMLStringInternal(parent, pageContext, view);
            // get the TripleAddRemove view from base tag class
            // <code>init(..)</code> method.
            _addRemoveView = (TripleAddRemove
                )super.init(parent, pageContext, view, TripleAddRemove.class);
            // process the attributes
            setAttributes();
            // This must run before any step that touches the list, text-field or button fields:
            // option filling, initTags and initScriptingVars all read the views fetched here.
            initChildViews(_addRemoveView);

            // Build options for the available list
            OptionList availableOptionList =
                (getModel().getAvailableOptionList() != null) ?
                getModel().getAvailableOptionList() :
                new OptionList();
            // The model's default option is appended to whatever list the model returned, or to a
            // fresh empty OptionList when the model returned null. This happens for the available
            // list and each of the three target lists.
            availableOptionList.add(getModel().getDefaultOption());
            // Checks the child's type before the ListBox cast on the next line, so a mismatch is
            // reported from there.
            checkChildType( _availableListBox, ListBox.class );
            ((ListBox)_availableListBox).setOptions(availableOptionList);

            // Build options for the first selected list
            OptionList selected1OptionList =
                (getModel().getSelected1OptionList() != null) ?
                 getModel().getSelected1OptionList() :
                 new OptionList();
            selected1OptionList.add(getModel().getDefaultOption());
            checkChildType( _selected1ListBox, ListBox.class );
            ((ListBox)_selected1ListBox).setOptions(selected1OptionList);
            // Build options for the second selected list
            OptionList selected2OptionList =
                (getModel().getSelected2OptionList() != null) ?
                getModel().getSelected2OptionList() :
                new OptionList();
            selected2OptionList.add(getModel().getDefaultOption());
            checkChildType( _selected2ListBox, ListBox.class );
            ((ListBox)_selected2ListBox).setOptions(selected2OptionList);
	    // Build options for the third selected list
            OptionList selected3OptionList =
                (getModel().getSelected3OptionList() != null) ?
                getModel().getSelected3OptionList() :
                new OptionList();
            selected3OptionList.add(getModel().getDefaultOption());
            checkChildType( _selected3ListBox, ListBox.class );
            ((ListBox)_selected3ListBox).setOptions(selected3OptionList);

            // initTags must run before initOnEventMethods, initButtons and initHtmlVars, which all
            // configure or render the tag objects it creates. initScriptingVars needs the child
            // views' qualified names.
            initTags();
            initScriptingVars();

            // initialize error messages
            initErrorMsgs();

            // initialize JavaScript object name
            jsObjectName = "TripleAddRemove_" +
                view.getQualifiedName().replace('.', '_');

            // initialize the onevent methods of the child tags
            initOnEventMethods();

		/**
                 * Determine the number of visible lists. If the value of the
                 * secondListVisible or thirdListVisible attributes contain
                 * the string value "false" then that list is not visible and
                 * must not be used in calculating the height and width of
                 * the lists
                 */
            boolean secondListVisible = isSecondListVisible();
            boolean thirdListVisible = isThirdListVisible();

            // Counts the visible lists, including the first target list, which is always present.
            // For example, with the second list visible and thirdListVisible set to "false",
            // nLists is 2.
            int nLists = 1;
            if(secondListVisible) {
                nLists ++;
            }
            if(thirdListVisible) {
                nLists ++;
            }

            // Defaults apply whenever more than one list is visible: the all-buttons are hidden
            // and the layout is horizontal.
            boolean showAddAllButton = false;
            boolean showRemoveAllButton = false;
            boolean isVertical = false;
		
		/**
                 * The add all and remove all buttons and the vertical
                 * orientation are only used when both secondListVisible
                 * and thirdListVisible are set to "false".
                 */
            if(nLists == 1) {
                // A null attribute shows the button. Only an exact, case-sensitive "false" hides
                // it, so "FALSE" still shows it. The remove-all flag follows the same rule.
                showAddAllButton =
                    getShowAddAllButton() == null ? true :
                    "false".equals(getShowAddAllButton()) ? false : true;
                showRemoveAllButton =
                    getShowRemoveAllButton() == null ? true :
                    "false".equals(getShowRemoveAllButton()) ? false : true;
                // Only the exact string "vertical" selects the vertical layout. Null or any other
                // value keeps the horizontal one.
                isVertical =
                    getOrientation() == null ? false :
                    getOrientation().equals("vertical") ? true : false;
            }

            // Must run before initHtmlVars, because the display labels set here are baked into the
            // button HTML when it is rendered there.
            initButtons(isVertical);

            // initialize HTML strings for all child elements
            initHtmlVars(parent, pageContext, view);

            // output to StringBuffer
            NonSyncStringBuffer buffer =
            new NonSyncStringBuffer(8192);
            // A null label message is replaced by "" so that "null" never appears in the heading
            // div.
            String addRemoveLabel = getMessage(getLabel());
            if (addRemoveLabel == null) {
                addRemoveLabel = "";
            }
            buffer
                .append("<div class=\"").append("AddRmvLbl").append("\">")
                .append(addRemoveLabel).append("</div>\n");

            // This outer table and its open row are closed by the layout branch below. The hidden
            // fields and scripts are appended after the table.
            buffer.append("<table title=\"\" border=\"0\" cellpadding=\"0\" ")
                .append("cellspacing=\"0\">\n<tr>");
            // When the view reports a validation error, a small error icon followed by three
            // spaces is placed before each top list label. The showError flag is also passed to
            // appendLabel for those labels.
            boolean showError = _addRemoveView.getValidationError();
            String errorHtml = "";
            if (showError) {
                errorHtml = getImageHTMLString(
                    CCImage.ALERT_ERROR_SMALL, "14", "11",
                    "alt=\"" + getMessage("general.error.summary") + "\"") +
                    "&nbsp;&nbsp;&nbsp;";
            }
            // Vertical layout stacks the available list, a row of buttons and the first target
            // list. Only add1, remove1 and the all-buttons are rendered in it.
            if(isVertical) {
                // Spacer width starts at 300 and grows by 100 for each extra button cell. With
                // both all-buttons shown it becomes 300 + 100 + 100 = 500.
                int spacerWidth = 300;
                buffer
                    .append("\n<td><span class=\"").append("AddRmvLbl2")
                    .append("\">");
                buffer.append(errorHtml);
                // Render label of available listbox
                appendLabel(buffer, _availableListBox,
                    _availableListBox.getName() + "Label",
                    _availableListBoxTitle, showError);

                buffer.append("\n</span></td></tr>")
                    .append("\n<tr><td valign=\"top\">")
                    .append((_availableListBoxString != null) ?
                    _availableListBoxString : "")
                    .append("</td>\n</tr>").append("\n<tr>\n<td>")
                    .append("\n<table title=\"\" border=\"0\" cellpadding=\"0\" ")
                    .append("cellspacing=\"0\" class=\"")
                    .append("AddRmvBtnTbl")
                    .append("\">\n<tr valign=\"top\">\n")
                    .append("<td style=\"width:100px\">")
                    .append("<div class=\"").append("AddRmvVrtFst")
                    .append("\">\n")
                    .append((_add1BtnString != null) ?
                    _add1BtnString : "")
                    .append("\n</div></td>\n")
                    .append("<td style=\"width:100px\">")
                    .append("<div class=\"").append("AddRmvVrtWin")
                    .append("\">\n");
                    // When either all-button flag is set, the add-all markup fills the second cell
                    // and remove1 moves into a newly opened third cell. Otherwise remove1 shares
                    // the second cell's div.
                    if(showAddAllButton || showRemoveAllButton) {
                        spacerWidth += 100;
                        buffer.append((_addAllBtnString != null) ?
                            _addAllBtnString : "")
                        .append("\n</div></td>\n")
                        .append("<td style=\"width:100px\">")
                        .append("<div class=\"").append("AddRmvVrtBwn")
                        .append("\">\n");
                    }
                    buffer.append((_remove1BtnString != null) ?
                _remove1BtnString : "")
                .append("\n</div></td>\n");
                    // The remove-all button gets its own fourth cell and adds another 100 to the
                    // spacer width.
                    if(showRemoveAllButton) {
                spacerWidth += 100;
                buffer
                    .append("<td style=\"width:100px\">")
                    .append("<div class=\"").append("AddRmvVrtWin")
                    .append("\">\n")
                    .append((_removeAllBtnString != null) ?
                    _removeAllBtnString : "")
                    .append("\n</div></td>\n");
                    }

                // Closes the button table and its row, then opens the row that holds the first
                // target list's label.
                buffer.append("</tr>\n</table>")
                    .append("</td>\n</tr>")
                    .append("\n<tr>\n<td valign=\"top\"><span class=\"")
                    .append("AddRmvLbl2")
                    .append("\">");
                buffer.append(errorHtml);
                // Render label of selected1 listbox
                appendLabel(buffer, _selected1ListBox,
                    selectedListBox.getName() + "Label",
                    _selected1ListBoxTitle, showError);

                buffer.append("\n</span></td>\n</tr>")
                    .append("\n<tr>\n<td valign=\"top\">")
                    .append((_selected1ListBoxString != null) ?
                            _selected1ListBoxString : "");
		// Force the width of the listbox and its parent.
                buffer.append(getImageHTMLString(CCImage.DOT, 1, spacerWidth))
                    .append("</td>\n</tr>");
                // Closes the outer table opened before the branch.
                buffer
                    .append("\n</table>");

            }
            else{
                // Horizontal layout: the first row holds the available list's label, an empty
                // middle cell and the first target list's label.
                buffer.append("\n<td><span class=\"").append("AddRmvLbl2")
                    .append("\">");
                buffer.append(errorHtml);
                // Label for the first list
                appendLabel(buffer, _availableListBox,
                    _availableListBox.getName() + "Label", _availableListBoxTitle,
                    showError);
                buffer.append("\n</span></td>\n<td>&nbsp;</td>\n")
                    .append("<td><span class=\"").append("AddRmvLbl2")
                    .append("\">");
                buffer.append(errorHtml);
                // Label for the second list
                appendLabel(buffer, _selected1ListBox,
                    _selected1ListBox.getName() + "Label", _selected1ListBoxTitle,
                    showError);
                buffer.append("\n</span></td>\n</tr>")
                    .append("\n<tr>\n");
                // Available listbox
                buffer.append("<td valign=\"top\" rowspan=\"" + String.valueOf(2*nLists - 1) + "\">");
                // Spacers are needed for horizontal alignment.
                buffer.append((_availableListBoxString != null) ?
                    _availableListBoxString : "").append("</td>\n<td")
		    .append(" align=\"center\" valign=\"top\">")
                    .append("\n<table title=\"\" class=\"").append("AddRmvBtnTbl")
                    .append("\" border=\"0\" ")
                    .append("cellspacing=\"0\" cellpadding=\"0\">")
                    .append("\n<tr>\n<td align=\"center\">")
                    .append(getImageHTMLString(CCImage.DOT, 1, 10))
                    .append("</td>\n<td style=\"width:120px\" align=\"center\">")
                    .append((_add1BtnString != null) ? _add1BtnString : "");
                // AddAll button
                if(showAddAllButton) {
                    // Add-all and remove-all sit in the same centred cell as add1 and remove1,
                    // stacked in divs. In horizontal mode they can only be on when nLists is 1.
                    buffer.append("\n<div class=\"").append("AddRmvHrzWin")
                        .append("\">\n")
                        .append((_addAllBtnString != null) ? _addAllBtnString : "")
                        .append("\n</div>");
                }
                    // The remove button is always rendered below the add controls in the
                    // horizontal layout, whatever the all-button flags are.
                    buffer.append("\n<div class=\"").append("AddRmvHrzBwn")
                    .append("\">\n")
                    .append((_remove1BtnString != null) ? _remove1BtnString : "")
                    .append("\n</div>\n");
                // Place the RemoveAll button
                if(showRemoveAllButton) {
                    buffer.append("<div class=\"")
                        .append("AddRmvHrzWin").append("\">\n")
                        .append((_removeAllBtnString != null) ?
                            _removeAllBtnString : "")
                        .append("\n</div>\n");
                }

                // Closes the button cell with a 10-pixel-high spacer, then places the first target
                // list in the third column.
                buffer.append("</td><td align=\"center\">")
                    .append(getImageHTMLString(CCImage.DOT, 1, 10))
                    .append("</td>\n</tr>\n</table>")
                    .append("</td><td valign=\"top\">")
                    .append((_selected1ListBoxString != null) ?
                        _selected1ListBoxString : "")
                    .append("</td>\n</tr>");

                // The label row's first cell fills the button column, because the available list's
                // rowspan already covers the first column. The label goes in the middle column,
                // without the error icon.
                if(secondListVisible) {
                    // Second listbox
                    buffer.append("\n<tr><td>&nbsp</td>\n<td valign=\"bottom\">");
                    appendLabel(buffer, _selected2ListBox,
                        _selected2ListBox.getName() + "Label",
                        _selected2ListBoxTitle, false);
                    buffer.append("</td>\n</tr>");

                    buffer.append("\n<tr>\n<td valign=\"top\"")
                        .append(" align=\"center\">")
                        .append("\n<table title=\"\" class=\"")
                        .append("AddRmvBtnTbl")
                        .append("\" border=\"0\" ")
                        .append("cellspacing=\"0\" cellpadding=\"0\">")
                        .append("\n<tr>\n<td align=\"center\">")
                        .append(getImageHTMLString(CCImage.DOT, 1, 10))
                        .append("</td>\n<td style=\"width:120px\" align=\"center\">")
                        .append((_add2BtnString != null) ? _add2BtnString : "");
                     // The second and third target lists get only their own add and remove
                     // buttons, never the all-buttons.
                     buffer.append("\n<div class=\"").append("AddRmvHrzBwn")
                        .append("\">\n")
                        .append((_remove2BtnString != null) ? _remove2BtnString : "")
                        .append("\n</div>\n");
                    buffer.append("</td><td align=\"center\">")
                        .append(getImageHTMLString(CCImage.DOT, 1, 10))
                        .append("</td>\n</tr>\n</table>")
                        .append("</td><td valign=\"top\">")
                        .append((_selected2ListBoxString != null) ?
                            _selected2ListBoxString : "")
                        .append("</td>\n</tr>");
                }
                // if we have a third list
                if(thirdListVisible) {
                    // Third listbox
                    buffer.append("\n<tr><td>&nbsp</td>\n")
                        .append("<td valign=\"top\">");
                    appendLabel(buffer, _selected3ListBox,
                        _selected3ListBox.getName() + "Label",
                        _selected3ListBoxTitle, false);
                    buffer.append("</td>\n</tr>");

                    buffer.append("\n<tr>\n<td")
                        .append(" valign=\"top\" align=\"center\">")
                        .append("\n<table title=\"\" class=\"")
                        .append("AddRmvBtnTbl")
                        .append("\" border=\"0\" ")
                        .append("cellspacing=\"0\" cellpadding=\"0\">")
                        .append("\n<tr>\n<td align=\"center\">")
                        .append(getImageHTMLString(CCImage.DOT, 1, 10))
                        .append("</td>\n<td style=\"width:120px\" align=\"center\">")
                        .append((_add3BtnString != null) ? _add3BtnString : "");
                    buffer.append("\n<div class=\"").append("AddRmvHrzBwn")
                        .append("\">\n")
                        .append((_remove3BtnString != null) ? _remove3BtnString : "")
                        .append("\n</div>\n");
                    buffer.append("</td><td align=\"center\">")
                        .append(getImageHTMLString(CCImage.DOT, 1, 10))
                        .append("</td>\n</tr>\n</table>")
                        .append("</td><td valign=\"top\">")
                        .append((_selected3ListBoxString != null) ?
                            _selected3ListBoxString : "")
                        .append("</td>\n</tr>");
                }
                // Closes the outer table in the horizontal branch.
                buffer.append("\n</table>");
            }

            // Hidden field
            CCHiddenTag hiddenTag = new CCHiddenTag();
            // A single CCHiddenTag instance renders all four hidden fields. These carry the list
            // contents that the client script keeps in sync, and they are appended after the
            // table.
            String availableHtml = hiddenTag.getHTMLString(
                parent, pageContext, _availableTextField);
            String selected1Html = hiddenTag.getHTMLString(
                parent, pageContext, _selected1TextField);
            String selected2Html = hiddenTag.getHTMLString(
                parent, pageContext, _selected2TextField);
	    String selected3Html = hiddenTag.getHTMLString(
                parent, pageContext, _selected3TextField);
            buffer
                .append( availableHtml != null ?
                    availableHtml : "")
                .append (selected1Html != null ?
                    selected1Html : "")
                .append (selected2Html != null ?
                    selected2Html : "")
		.append (selected3Html != null ?
                    selected3Html : "");

            // Include the Javascript file.
            includeJavascriptFile(TRIPLE_ADD_REMOVE_JS);

            // Javascript output
            NonSyncStringBuffer buffer2 = new NonSyncStringBuffer();
            // The constructor receives the name qualifier, the four list-element expressions
            // unquoted, the form name, the four escaped error messages, the literal strings "|"
            // and "ignoreMe", and the two visibility booleans. Argument order must match the
            // client-side TripleAddRemove constructor.
            buffer2.append("\n<script type=\"text/javascript\"")
                .append("> var ").append(jsObjectName)
                // Javascript Class name: TripleAddRemove
                .append(" = new TripleAddRemove('").append(jsNameQualifier)
                .append("', ").append(_availableListboxVar).append(", ")
                .append(_selected1ListboxVar)
                .append(", ").append(_selected2ListboxVar).append(", ")
		.append(_selected3ListboxVar).append(", '")
                .append(getFormName()).append("', '")
                .append(escapeJsQuotes(_addErrorMsg))
                .append("', '").append(escapeJsQuotes(_removeErrorMsg))
                .append("', '").append(escapeJsQuotes(_addAllErrorMsg))
                .append("', '").append(escapeJsQuotes(_removeAllErrorMsg))
                .append("', '").append("|")
                .append("', '").append("ignoreMe")
                .append("', ").append(isSecondListVisible())
		.append(", ").append(isThirdListVisible())
                .append(");</script>\n");

            // The constructor script goes in first, so the variable named jsObjectName already
            // exists when handleReload is called in the next script block.
            buffer.append(buffer2.toString());

            // Make sure the hidden fields hold the proper values for
            // the lists when the page is reloaded.
            buffer.append("<script type=\"text/javascript\">")
                .append(jsObjectName).append(".handleReload(); ")
                .append("</script>");

            return buffer.toString();
        }catch( Exception ex ) {
            ViewBeanUtils.debug( ex );
        }

        // Reached only after an exception has been caught and logged, so callers must handle a
        // null result.
        return null;
    }

    /**
     * Initializes the buttons.
     */
    private void initButtons(boolean isVertical) {
        // Overrides the "com.sun.web.ui" bundle that initTags gave the add and remove tags, so
        // every button tag ends up on this tag's bundle ID.
        _add1ButtonTag.setBundleID(getBundleID());
        _add2ButtonTag.setBundleID(getBundleID());
	_add3ButtonTag.setBundleID(getBundleID());
        _remove1ButtonTag.setBundleID(getBundleID());
        _remove2ButtonTag.setBundleID(getBundleID());
	_remove3ButtonTag.setBundleID(getBundleID());
        _addAllButtonTag.setBundleID(getBundleID());
	_removeAllButtonTag.setBundleID(getBundleID());

	// A model label is applied to all three add buttons. Without one, vertical mode labels only
	// add1, since it is the only add button rendered in that layout, while horizontal mode uses
	// the shared default key for all three.
	if(getModel().getAddBtnLabel() != null) {
            _add1Button.setDisplayLabel(getModel().getAddBtnLabel());
            _add2Button.setDisplayLabel(getModel().getAddBtnLabel());
	    _add3Button.setDisplayLabel(getModel().getAddBtnLabel());
        }
        else {
            if(isVertical) {
                _add1Button.setDisplayLabel("tripleaddremove.addLabelVertical");
            }
            else {
                _add1Button.setDisplayLabel("tripleaddremove.addLabel");
                _add2Button.setDisplayLabel("tripleaddremove.addLabel");
		_add3Button.setDisplayLabel("tripleaddremove.addLabel");
            }
        }

        if(getModel().getRemoveBtnLabel() != null) {
            _remove1Button.setDisplayLabel(getModel().getRemoveBtnLabel());
            _remove2Button.setDisplayLabel(getModel().getRemoveBtnLabel());
	    _remove3Button.setDisplayLabel(getModel().getRemoveBtnLabel());
        }
        else {
            if(isVertical) {
                _remove1Button.setDisplayLabel("tripleaddremove.removeLabelVertical");
            }
            else {
                _remove1Button.setDisplayLabel("tripleaddremove.removeLabel");
                _remove2Button.setDisplayLabel("tripleaddremove.removeLabel");
		_remove3Button.setDisplayLabel("tripleaddremove.removeLabel");
            }
        }

        // The all-buttons get a model label when one is present, otherwise a default key chosen by
        // orientation.
        if(getModel().getAddAllBtnLabel() != null) {
            _addAllButton.setDisplayLabel(
                getModel().getAddAllBtnLabel());
        }
        else {
            if(isVertical) {
                _addAllButton.setDisplayLabel("tripleaddremove.addAllLabelVertical");
            }
            else {
                _addAllButton.setDisplayLabel("tripleaddremove.addAllLabel");
            }
        }

        if(getModel().getRemoveAllBtnLabel() != null) {
            _removeAllButton.setDisplayLabel(
                getModel().getRemoveAllBtnLabel());
        }
        else {
            if(isVertical) {
                _removeAllButton.setDisplayLabel("tripleaddremove.removeAllLabelVertical");
            }
            else {
                _removeAllButton.setDisplayLabel("tripleaddremove.removeAllLabel");
            }
        }
    }

    /*
     * Gets model for this TripleAddRemoveTag.
     *
     * @return TripleAddRemoveModel for this TripleAddRemoveTag
     */
    private TripleAddRemoveModel getModel() {
        return (TripleAddRemoveModel)model;
    }


    /**
     * This method sets the default error messages associated with this
     * component
     */
    private void initErrorMsgs() {
        // Each message resolves the model's key through getMessage when the key is non-null, and a
        // fixed default key otherwise. Because the model can name any message key, the results are
        // escaped later when written into the script.
        _addErrorMsg = (getModel().getAddError() != null) ? getMessage(
            getModel().getAddError()) : getMessage("tripleaddremove.addAlertMessage");
        _removeErrorMsg = (getModel().getRemoveError() != null) ?
            getMessage(getModel().getRemoveError()) :
            getMessage("tripleaddremove.removeAlertMessage");
        _addAllErrorMsg = (getModel().getAddAllError() != null) ?
            getMessage(getModel().getAddAllError()) :
            getMessage("tripleaddremove.addAllAlertMessage");
        _removeAllErrorMsg =
            (getModel().getRemoveAllError() != null) ?
            getMessage(getModel().getRemoveAllError()) :
            getMessage("tripleaddremove.removeAllAlertMessage");
    }

    /**
     * This method needs to obtain the name of the form the this
     * component is placed in and variable names used by javascript to
     * manipulate the on screen list.
     *
     * @return String name of the form this component is placed in
     */
    @Override
    protected String initScriptingVars() {
        // The form name from the base class is joined directly before "elements" with no separator
        // added here. Each expression then selects a form element by its qualified name, for
        // example document.<formName>elements['Page.AvailableListBox'].
        String formName = super.initScriptingVars();

	_availableListboxVar = "document."
                    + formName + "elements['" +
                    _availableListBox.getQualifiedName() + "']";
	_availableTextVar = "document."
                    + formName + "elements['" +
                    _availableTextField.getQualifiedName() + "']";

        _selected1ListboxVar = "document."
                    + formName + "elements['" +
                    _selected1ListBox.getQualifiedName() + "']";
	_selected1TextVar = "document."
                    + formName + "elements['" +
                    _selected1TextField.getQualifiedName() + "']";

        _selected2ListboxVar = "document."
                    + formName + "elements['" +
                    _selected2ListBox.getQualifiedName() + "']";
	_selected2TextVar = "document."
                    + formName + "elements['" +
                    _selected2TextField.getQualifiedName() + "']";

	_selected3ListboxVar = "document."
                    + formName + "elements['" +
                    _selected3ListBox.getQualifiedName() + "']";
	_selected3TextVar = "document."
                    + formName + "elements['" +
                    _selected3TextField.getQualifiedName() + "']";

        return formName;
    }

    /*
         * Initializes the Tags used by this Tag.
         */
    @Override
    protected void initTags() {
        // Creates fresh tag objects on every render, discarding any configured in an earlier
        // render. Handlers and bundle IDs must therefore be set after this call.
        super.initTags();

        _add1ButtonTag = new CCButtonTag();
        _remove1ButtonTag = new CCButtonTag();
        _add2ButtonTag = new CCButtonTag();
        _remove2ButtonTag = new CCButtonTag();
        _add3ButtonTag = new CCButtonTag();
        _remove3ButtonTag = new CCButtonTag();
        _addAllButtonTag = new CCButtonTag();
        _removeAllButtonTag = new CCButtonTag();
        _availableSelectableListTag = new CCSelectableListTag();
        _selected1SelectableListTag = new CCSelectableListTag();
        _selected2SelectableListTag = new CCSelectableListTag();
	_selected3SelectableListTag = new CCSelectableListTag();

        // Every button tag is marked dynamic.
        _add1ButtonTag.setDynamic("true");
        _remove1ButtonTag.setDynamic("true");
        _add2ButtonTag.setDynamic("true");
        _remove2ButtonTag.setDynamic("true");
	_add3ButtonTag.setDynamic("true");
        _remove3ButtonTag.setDynamic("true");
        _addAllButtonTag.setDynamic("true");
        _removeAllButtonTag.setDynamic("true");

        _availableSelectableListTag.setBundleID(getBundleID());
        _availableSelectableListTag.setTabIndex(getTabIndex());

        _selected1SelectableListTag.setBundleID(getBundleID());
        _selected2SelectableListTag.setBundleID(getBundleID());
	_selected3SelectableListTag.setBundleID(getBundleID());

        // The element ID uses the available list's qualified name, so _availableListBox must
        // already be set by initChildViews.
        _availableSelectableListTag.setElementId(_availableListBox.getQualifiedName());
        _add1ButtonTag.setBundleID("com.sun.web.ui");
        _add1ButtonTag.setTabIndex(getTabIndex());
        _remove1ButtonTag.setBundleID("com.sun.web.ui");
        _remove1ButtonTag.setTabIndex(getTabIndex());
        _add2ButtonTag.setBundleID("com.sun.web.ui");
        _add2ButtonTag.setTabIndex(getTabIndex());
        _remove2ButtonTag.setBundleID("com.sun.web.ui");
        _remove2ButtonTag.setTabIndex(getTabIndex());
	_add3ButtonTag.setBundleID("com.sun.web.ui");
        _add3ButtonTag.setTabIndex(getTabIndex());
        _remove3ButtonTag.setBundleID("com.sun.web.ui");
        _remove3ButtonTag.setTabIndex(getTabIndex());

        // Available-list height defaults to "10". A non-numeric value makes parseInt throw, which
        // getHTMLStringInternal catches before returning null.
        String listboxHeight =
        (getListboxHeight()!= null) ? getListboxHeight() : "10";
        _availableSelectableListTag.setSize(listboxHeight);
        _availableSelectableListTag.setMultiple("true");
        int h = Integer.parseInt(listboxHeight);

        // if SelectedListBoxheight was specified, then respect those wishes,
        // otherwise determine the height based on the number of lists.
        String selectedListboxHeight = getSelectedListBoxHeight();
        // Without an explicit height, the target lists share the available list's height using
        // integer division. With h = 10: three lists give 10/3 - 2 = 1, two lists give 10/2 + 1 =
        // 6, and one list gives 10. With h = 20 and three lists the result is 4.
        if(selectedListboxHeight == null) {
            // determine how many lists are visible.
            int nLists = 1;
            if(isSecondListVisible()) {
                nLists ++;
            }
            if(isThirdListVisible()) {
                nLists++;
            }

            if(nLists == 3) {
                selectedListboxHeight = String.valueOf(h/3 - 2);
            }
            else if (nLists == 2) {
                selectedListboxHeight = String.valueOf(h/2 + 1);
            }
            else {
                selectedListboxHeight = String.valueOf(h);
            }

        }

        // All three target list tags receive the same size, even when a list is hidden.
        _selected1SelectableListTag.setSize(selectedListboxHeight );
	_selected1SelectableListTag.setMultiple("true");
        _selected2SelectableListTag.setSize(selectedListboxHeight);
        _selected2SelectableListTag.setMultiple("true");
	_selected3SelectableListTag.setSize(selectedListboxHeight );
	_selected3SelectableListTag.setMultiple("true");
    }

    /**
     * This method sets the child Views of the TripleAddRemove view
     * associated with this TripleAddRemoveTag instance.
     *
     * @param field TripleAddRemove which is the container for this
     * Tag's child elements
     */
    protected void initChildViews(TripleAddRemove field) {
        // Children are fetched by fixed names. A missing child yields a null field, and a child of
        // another type fails the cast here.
        super.initChildViews(field);

        _add1Button = (CCButton)field.getChild( "Add1Button");
        _remove1Button = (CCButton)field.getChild( "Remove1Button");
	_add2Button = (CCButton)field.getChild( "Add2Button");
        _remove2Button = (CCButton)field.getChild( "Remove2Button");
	_add3Button = (CCButton)field.getChild( "Add3Button");
        _remove3Button = (CCButton)field.getChild( "Remove3Button");
        _addAllButton = (CCButton)field.getChild( "AddAllButton");
        // Both all-buttons are given the "secondary" type as soon as they are fetched.
        _addAllButton.setType("secondary");
        _removeAllButton = (CCButton)field.getChild("RemoveAllButton");
        _removeAllButton.setType("secondary");
        _availableListBox = (ListBox)field.getChild("AvailableListBox");
        _availableTextField = (HiddenField)field.getChild("AvailableTextField");
        _selected1ListBox = (ListBox)field.getChild("Selected1ListBox");
        _selected1TextField =
            (HiddenField)field.getChild("Selected1TextField");
        _selected2ListBox = (ListBox)field.getChild("Selected2ListBox");
        _selected2TextField =
            (HiddenField)field.getChild("Selected2TextField");
	_selected3ListBox = (ListBox)field.getChild("Selected3ListBox");
        _selected3TextField =
            (HiddenField)field.getChild("Selected3TextField");
    }

    /*
         * This method initializes child element string values.
         */
    @Override
    protected void initHtmlVars(
        Tag parent,
        PageContext pageContext,
        View view ) throws JspException {

        // Buttons are rendered here with the labels and handlers set earlier, so initButtons and
        // initOnEventMethods must have run first.
        super.initHtmlVars(parent, pageContext, view);

        //buttons
        _add1BtnString = _add1ButtonTag.getHTMLString(
            parent, pageContext, _add1Button);
        _remove1BtnString = _remove1ButtonTag.getHTMLString(
            parent, pageContext, _remove1Button);
        _add2BtnString = _add2ButtonTag.getHTMLString(
            parent, pageContext, _add2Button);
        _remove2BtnString = _remove2ButtonTag.getHTMLString(
            parent, pageContext, _remove2Button);
	_add3BtnString = _add3ButtonTag.getHTMLString(
            parent, pageContext, _add3Button);
        _remove3BtnString = _remove3ButtonTag.getHTMLString(
            parent, pageContext, _remove3Button);
        _addAllBtnString = _addAllButtonTag.getHTMLString(
            parent, pageContext, _addAllButton);
        _removeAllBtnString = _removeAllButtonTag.getHTMLString(
            parent, pageContext, _removeAllButton);

        // Listboxes
        // Available listbox
        _availableListBoxString =
            _availableSelectableListTag.getHTMLString(parent,
            pageContext, _availableListBox);

	// The titles are HTML-escaped after lookup; a null selected title becomes "".
	_availableListBoxTitle = (getModel().getAvailableLabel() != null) ?
            getMessage(getModel().getAvailableLabel()) :
            getMessage("tripleaddremove.availableTitle");
        // Escaped after lookup, because appendLabel writes the title into the label markup.
        _availableListBoxTitle =
            HtmlUtil.escape(_availableListBoxTitle);

        // Available listbox
        _availableListBoxString =
            _availableSelectableListTag.getHTMLString(parent,
            pageContext, _availableListBox);

        // Selected listbox
        // Title first
	_selected1ListBoxTitle = getModel().getSelected1Label();
        // Unlike the available title, a target-list title has no default message key.
        if(_selected1ListBoxTitle != null) {
            _selected1ListBoxTitle =
                HtmlUtil.escape(getMessage(_selected1ListBoxTitle));
        }
        else {
            _selected1ListBoxTitle = "";
        }
        // Each target list is rendered whether or not it is visible. The layout code decides which
        // of these strings it appends.
        _selected1ListBoxString =
            _selected1SelectableListTag.getHTMLString(parent,
            pageContext, _selected1ListBox);

        // second selected listbox
	_selected2ListBoxTitle = getModel().getSelected2Label();
        if(_selected2ListBoxTitle != null) {
            _selected2ListBoxTitle =
                HtmlUtil.escape(getMessage(_selected2ListBoxTitle));
        }
        else {
            _selected2ListBoxTitle = "";
        }
        _selected2ListBoxString =
        _selected2SelectableListTag.getHTMLString(parent,
            pageContext, _selected2ListBox);

        // third selected listbox
	_selected3ListBoxTitle = getModel().getSelected3Label();
        if(_selected3ListBoxTitle != null) {
            _selected3ListBoxTitle =
                HtmlUtil.escape(getMessage(_selected3ListBoxTitle));
        }
        else {
            _selected3ListBoxTitle = "";
        }
        _selected3ListBoxString =
        _selected3SelectableListTag.getHTMLString(parent,
            pageContext, _selected3ListBox);
    }

    /*
     * Sets the JavaScript event handlers of the buttons and listboxes.
     */
    @Override
    protected void initOnEventMethods() {
        // Each handler has the form "javascript: try {<jsObjectName>.<call>;}catch(err)
        // {alert(err);} return false;". The trailing return false cancels the element's default
        // action, and script errors surface as alerts. For example, add1 on a view named Page.tar
        // calls TripleAddRemove_Page_tar.add1().
        super.initOnEventMethods();

        NonSyncStringBuffer b = new NonSyncStringBuffer(8192);
        String beginScript = "javascript: try {" + jsObjectName + ".";
        String endScript = ";}catch(err) {alert(err);} return false;";

        b.append(beginScript).append("add1()").append(endScript);
        _add1ButtonTag.setOnClick(b.toString());
        // A new buffer is started before each handler so that strings from earlier handlers do not
        // build up in it.
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("add2()").append(endScript);
        _add2ButtonTag.setOnClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("add3()").append(endScript);
        _add3ButtonTag.setOnClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("remove1()").append(endScript);
        _remove1ButtonTag.setOnClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("remove2()").append(endScript);
        _remove2ButtonTag.setOnClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("remove3()").append(endScript);
        _remove3ButtonTag.setOnClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("addAll()").append(endScript);
        _addAllButtonTag.setOnClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("removeAll()").append(endScript);
        _removeAllButtonTag.setOnClick(b.toString());

        // Lists call change handlers on selection changes and double-click handlers for quick
        // moves. Each target list gets its own numbered pair.
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleAvailableOnChange();").append(endScript);
        _availableSelectableListTag.setOnChange(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleAvailableDblClick()").append(endScript);
        _availableSelectableListTag.setOnDblClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleSelected1OnChange()").append(endScript);
        _selected1SelectableListTag.setOnChange(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleSelected1DblClick()").append(endScript);
        _selected1SelectableListTag.setOnDblClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleSelected2OnChange()").append(endScript);
        _selected2SelectableListTag.setOnChange(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleSelected2DblClick()").append(endScript);
        _selected2SelectableListTag.setOnDblClick(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleSelected3OnChange()").append(endScript);
        _selected3SelectableListTag.setOnChange(b.toString());
        b = new NonSyncStringBuffer(8192);
        b.append(beginScript).append("handleSelected3DblClick()").append(endScript);
        _selected3SelectableListTag.setOnDblClick(b.toString());
    }

    // --- parameters extending from the underlying html ----
    /**
     * Always returns "false".
     */
    public String getAllowAvailableMove() {
        // Fixed at "false". The setter below accepts a value without storing it.
        return "false";
    }
    /**
     * Ignored; the value of <code>getAllowAvailableMove</code> is fixed.
     */
    public void setAllowAvailableMove(String value) {
    }

    /**
     * Move up and move down are fixed off, and their setter stores nothing.
     */
    public String getShowMoveUpDownButtons() {
        return "false";
    }
    public void setShowMoveUpDownButtons(String value) {
    }
    /**
     * An explicit tag attribute wins. Otherwise the model's value is used when a model exists, and
     * null is returned if neither supplies one.
     */
    public String getShowAddAllButton(){
        String v = (String)getValue(ATTRIB_SHOW_ADD_ALL_BUTTON);
        if(v == null && getModel() != null) {
            v=getModel().getShowAddAllButton();
        }
        return v;
    }

    public void setShowAddAllButton(String value){
        if(value != null && !value.toLowerCase().equals("true") &&
            !value.toLowerCase().equals("false")
        ) {
        }

        setValue(ATTRIB_SHOW_ADD_ALL_BUTTON, value);
    }
    public String getShowRemoveAllButton(){
        String v = (String)getValue(ATTRIB_SHOW_REMOVE_ALL_BUTTON);
        if(v == null && getModel() != null) {
            v=getModel().getShowRemoveAllButton();
        }
        return v;
    }
    /**
     * Only "true", "false" or null are stored, compared ignoring case. Any other value returns
     * without changing the current setting.
     */
    public void setShowRemoveAllButton(String value){
        // only true, false or null are accepted
        if(value != null && !value.toLowerCase()
            .equals("true") && !value.toLowerCase().equals("false")) {
            return;
        }

        setValue(ATTRIB_SHOW_REMOVE_ALL_BUTTON, value);
    }


    /**
     * Sorting on add is fixed on, and its setter stores nothing.
     */
    public String getSortOnAdd(){
        return "true";
    }
    public void setSortOnAdd(String value){
    }

    /**
     * This method sets the height of the selected list boxes.
     * If null, the height is derived from the height of the available
     * list box and the number of visible lists.
     *
     * @param value String representing the height of the ListBox
     */
    public void setSelectedListBoxHeight( String value) {
        // Stored as an attribute that initTags reads. setAttributes may overwrite it with the
        // model's height.
        setValue(ATTRIB_SELECTED_LIST_BOX_HEIGHT, value);
    }

    /**
     * @return String representing the height of the ListBox
     */

    public String getSelectedListBoxHeight() {
        String s = (String)getValue(ATTRIB_SELECTED_LIST_BOX_HEIGHT);
        return s;
    }

    /**
     * This method processes all attributes of this tag.
     */
    @Override
    protected void setAttributes() {
        // A positive model height overrides the attribute. Zero or a negative height leaves any
        // tag attribute in place. This runs before initTags, which reads the stored value.
        super.setAttributes();

        // use the selected listbox height of the model if it is positive
        int selectedListHeight = getModel().getSelectedListBoxHeight();

        if(selectedListHeight > 0) {
            setSelectedListBoxHeight(String.valueOf(selectedListHeight));
        }
    }

    /**
     * Returns the secondListVisible attribute. The second list is not
     * rendered only if this is "false".
     */
    public String getSecondListVisible() {
        // Returns the raw attribute, which can be null. isSecondListVisible interprets it.
        return (String)getValue(ATTRIB_SECOND_LIST_VISIBLE);
    }
    /**
     * Sets the secondListVisible attribute.
     */
    public void setSecondListVisible(String value) {
        setValue(ATTRIB_SECOND_LIST_VISIBLE, value);
    }

    /**
     * Returns the thirdListVisible attribute. The third list is not
     * rendered only if this is "false".
     */
    public String getThirdListVisible() {

        return (String)getValue( ATTRIB_THIRD_LIST_VISIBLE);
    }
    /**
     * Sets the thirdListVisible attribute.
     */
    public void setThirdListVisible(String value) {
        setValue(ATTRIB_THIRD_LIST_VISIBLE, value);
    }
	

    /**
     * Returns whether the second list is shown.
     */
    private boolean isSecondListVisible() {
        // Null counts as visible, and so does any value except "false" ignoring case. For example,
        // "no" still shows the list, while "FALSE" hides it.
        boolean secondListVisible = true;
       String isVisible = getSecondListVisible();
        if(isVisible != null) {
            secondListVisible = !"false".equalsIgnoreCase(isVisible);
        }
        return secondListVisible;
    }

    /**
     * Returns whether the third list is shown.
     */
    private boolean isThirdListVisible() {
        // Same rule as for the second list: only a case-insensitive "false" hides the third list.
        boolean thirdListVisible = true;
        String isVisible = getThirdListVisible();
        if(isVisible != null) {
            thirdListVisible = !"false".equalsIgnoreCase(isVisible);
        }
        return thirdListVisible;
    }
}
