package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HtmlDisplayField;
import com.meltatra.jato.view.html.Option;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionSeparator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <code>CCDropDownMenuTag</code> defines a dropdown menu. It defines the attributes
 * of a dropdown menu component. Set <code>commandChild</code> property to define a
 * jump menu.
 * <br><br>
 * Most of the methods related to HTML rendering are overridden from
 * its parent class by specific implementation for this class.
 * <br><br>
 * Tag Name: dropdown <br>
 * Body Content: empty <br><br>
 *
 * Example: <br>
 * &lt;dropdown
 *		bundleID="plainMessageBundle" disabled="false"
 *		elementId="110" labels="{labels.here}"
 *		name="sel1" onBlur="alert('focus has been lost');"
 *		onClick=
 *		"alert('Hi, I am a dropdown, event original source index:4");"
 *		onDblClick="alert('Double Click occurred');"
 *		onFocus="alert('focus has been gained');" onKeyDown="return true;"
 *		onKeyUp="return true;" onKeyPress="alert('Key Press occurred');" onMouseDown="alert('Mouse Down occurred');"
 *		onMouseMove="return true;" onMouseOut="return true;" onMouseOver="return true;"
 *		onMouseUp="alert('Mouse Up occurred');" onSelect="alert('Selection made');"
 *		options="{options.here} "
 *		selectedValues="{ccviewbean.textfield5}" styleClass="purple" size="3" style="{css.here}" title="{CCDynamicText.displayText...}"
 *		type="standard" values="{values.here}" styleLevel="2" onChange="javascript"  command="{AppBas.here}" trackFocus="false" focusAsHiddenField="false"
 * 		commandChild="{AppBas.here}" title="{i18n.here}" type="jump"
 *      commandDirection="Next" wizardEvent="true"
 * &gt;
 * </code>
 *
 */
public class CCDropDownMenuTag extends CCSelectTag {

    /**
     * CommandChild attribute
     */
    protected static final String ATTRIB_COMMAND_CHILD = "commandChild";
    /**
     * Type attribute
     */
    protected static final String ATTRIB_TYPE = "type";

    /**
     * commandChild attribute
     */
    protected String commandChild;

    /**
     * type attribute
     */
    protected String type;

    /**
     * When a user changes the current selection in a select element, a change
     * event occurs. When the focus is removed from a field that has changed,
     * the changed field loses focus and a change event occurs.
     */
    protected String onChange;

    /**
     * Resets the attributes values back to default.
     */
    public void reset() {
        // Restores the defaults for a pooled tag instance so values from a previous use do not
        // leak into the next render. A null commandChild together with type "standard" gives a
        // plain menu unless initTagValues decides otherwise.
        super.reset();
        onChange = null;
        commandChild = null;
        type = "standard";
    }

    /**
     * method to get generated HTML string
     * @param parent parent tag
     * @param pageContext JSP pageContext
     * @param view view that corresponds to this tag
     */
    protected String getHTMLStringInternal(
        Tag parent, PageContext pageContext, View view)
        throws JspException {
        // The superclass call runs first because the field and the attribute values it prepares
        // are read by every step below.
        super.getHTMLStringInternal(parent, pageContext, view);
        NonSyncStringBuffer html = new NonSyncStringBuffer(8192);

        html.append("<select");
        appendAttribute(html, "name", field.getQualifiedName());
        appendAttribute(html, "id", getElementId());
        // Any type other than exactly "standard" gets the jump class. initTagValues only ever
        // assigns "jump" or "standard".
        appendAttribute(html, "class",
          (type.equals("standard"))? "MnuStd":"MnuJmp");
        // The disabled title is used only when the menu is disabled and a titleDisabled key
        // exists. Otherwise the normal title is used.
        appendAttribute(html, "title", (isTrue(getDisabled()) &&
            getTitleDisabled() != null)? getMessage(getTitleDisabled()):
            getMessage(getTitle()));

        // add onChange event to handle jump/child menu
        NonSyncStringBuffer onChangeString = new NonSyncStringBuffer();
        // The page author's own handler is placed first and ends with "; " so that the jump script
        // appended after it still runs as a separate statement.
        if (getOnChange() != null) {
            onChangeString.append(getOnChange()).append("; ");
        }
        if (commandChild != null) {
            // On IE the handler stops early when the chosen option is disabled, so choosing a
            // disabled entry never submits the command child.
            if (isIe()) {
                onChangeString.append("javascript:").
                append(" if (this.options[this.selectedIndex].disabled)").
                append(" return false;");
            }
            // generate the javascript that submits the command child
            ContainerView parentView = (ContainerView)field.getParent();
            String cmdChild = getActionURLJavascript(parentView, commandChild);
            if (cmdChild != null) {
                onChangeString.append(cmdChild);
            }
        }
        // The onChange field is overwritten only when something was built. An empty result leaves
        // any earlier value unchanged.
        if (!onChangeString.toString().equals("")) {
            onChange = onChangeString.toString();
        }

        // Attributes must be written before the closing ">". appendTextEventAttributes reads
        // onChange, so onChange has to be settled above.
        appendCommonHtmlAttributes(html);
        appendJavaScriptAttributes(html);
        if (field instanceof HtmlDisplayField) {
            appendExtraHtml(field, html);
        }
        html.append(">");

        // Options are rendered into a separate buffer so the none-selected option can be written
        // to html ahead of them. The final order is none-selected first, then the real options.
        NonSyncStringBuffer html_options = new NonSyncStringBuffer();
        appendOptions(html_options, field.getOptions().toOptionArray());
        appendNoneSelectedOption(html);
        html.append(html_options.toString());

        html.append("</select>");

        if (isTrue(getDynamic())) {
            appendHiddenFields(html);
            includeDynamicJS();
        }

        return html.toString();
    }

    /**
     * Overwritten method to return option group classname
     * @return css classname
     */
    protected String getOptionGroupClassName() {
        return (type.equals("standard"))?  // Set the type:jump or standard
                "MnuStdOptGrp":"MnuJmpOptGrp";
    }

    /**
     * Overwritten method to return option classname
     * @param opt option object
     * @return css classname
     */
    protected String getOptionClassName(Option opt) {
        // Each option's CSS class depends on both the menu type and the option kind. For example,
        // a disabled CCOption in a jump menu gets "MnuJmpOptDis". A separator in a standard menu
        // gets "MnuStdOptSep".
        String sClassName = (type.equals("standard"))?  // Set the type:jump or standard
                "MnuStdOpt":"MnuJmpOpt";
        if (opt instanceof CCOption) {
            if(((CCOption)opt).isDisabled()) {
                sClassName = (type.equals("standard"))?  // Set the type:jump or standard
                        "MnuStdOptDis":"MnuJmpOptDis";
            } else {
                sClassName = (type.equals("standard"))?  // Set the type:jump or standard
                        "MnuStdOpt":"MnuJmpOpt";
            }
        } else if (opt instanceof CCOptionSeparator) {
            sClassName = (type.equals("standard"))?  // Set the type:jump or standard
                    "MnuStdOptSep":"MnuJmpOptSep";
        }
        return sClassName;
    }

    /**
     * Overwritten method to return noneSelected option classname
     * @return css classname
     */
    protected String getNoneSelectedOptionClassName() {
        return (type.equals("standard"))?  // Set the type:jump or standard
                "MnuStdOptSel":"MnuJmpOptSel";
    }

    /**
     * Sets attribute values to be displayed on page.
     */
    protected void initTagValues()
        throws JspException {

        // The attribute order of precedence is: the tag attribute, then the model's type, then a
        // forced "jump" whenever a command child exists. A later step always wins over an earlier
        // one.
        super.setAttributes();
        String type_string = (String) this.getValue(ATTRIB_TYPE);

        //Check if type is valid, then assign to type variable
        if ((type_string != null) &&
                ((type_string.equals("jump")) ||
                (type_string.equals("standard"))))  {
            this.type = type_string;
        }

        // Checks if field is menu, then setup commandChild
        if (field instanceof CCDropDownMenu) {
            CCDropDownMenu menu = (CCDropDownMenu)field;
            if (menu.getType() != null) {
                type = menu.getType();
            }
            // A command child set on the model takes precedence over the one on the tag.
            commandChild = (menu.getCommandChild() != null)?
                menu.getCommandChild() : getCommandChild();
        } else {
            commandChild = getCommandChild();
        }

        // if commanChild is set, then ensure type is jump menu
        if(commandChild  != null) {
            // A command child only makes sense on a jump menu, so it overrides any type that was
            // set earlier.
            type = "jump";
        }
    }

    /**
     * Overwritten method to append text events
     * @param html html output
     */
    protected void appendTextEventAttributes(NonSyncStringBuffer html) {
        appendAttribute(html, "onselect", getOnSelect());
        // This writes the composed onChange (user script plus jump script) instead of the raw
        // attribute value.
        appendAttribute(html, "onchange", onChange);
    }

    /**
     * Defines the command child used by the jump menu
     * @return commandChild name of the command child
     */
    public String getCommandChild() {
        return (String) getValue(ATTRIB_COMMAND_CHILD);
    }

    /**
     * Defines the command child used by the jump menu
     * @param commandChild name of the command child
     */
    public void setCommandChild(String commandChild) {
        setValue(ATTRIB_COMMAND_CHILD, commandChild);
    }

    /**
     * Defines the type of dropdown menu - either 'jump' or 'standard'.
     * @return type of dropdown menu
     */
    public String getType() {
        return (String) getValue(ATTRIB_TYPE);
    }

    /**
     * Defines the type of dropdown menu - either 'jump' or 'standard'.
     * @param type type of dropdown menu
     */
    public void setType(String type) {
        setValue(ATTRIB_TYPE, type);
    }

    /**
     * Sets the attribute values utilizing superclass setAttributes.
     * @throws JspException Throws a JspException if a JSP-related error occurs
     */
    protected void setAttributes()
        throws JspException {

        // Every attribute resolution for this tag goes through initTagValues.
        initTagValues();
    }

}
