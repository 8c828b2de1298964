package com.sun.web.ui.taglib.html;

import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCAccessible;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.view.html.CCLabel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Concrete implementation for the CCLabelTag Tag. This class extends
 * CCStaticTextFieldTag.
 */
public class CCLabelTag extends CCStaticTextFieldTag {

    // tag attributes ---
    /**
     * Attribute name for elementName.
     */
    protected static final String ATTRIB_ELEMENT_NAME = "elementName";
    /**
     * Attribute name for showError.
     */
    protected static final String ATTRIB_SHOW_ERROR = "showError";
    /**
     * Attribute name for showRequired.
     */
    protected static final String ATTRIB_SHOW_REQUIRED = "showRequired";
    /**
     * Attribute name for styleLevel.
     */
    protected static final String ATTRIB_STYLE_LEVEL = "styleLevel";

    // private ---
    private CCLabel field = null;

    /**
     * Resets tag after life cycle.
     */
    public void reset() {
        super.reset();
        // The view is dropped so a reused tag handler holds nothing from the previous render.
        field = null;
    }

    /**
     * Gets the HTML string for this tag.
     *
     * @param parent owning parent tag.
     * @param pageContext the PageContext for the JSP.
     * @param view the View object for this tag.
     * @return the HTML string for this tag.
     * @exception JspException on error.
     */
    protected String getHTMLStringInternal(
        Tag parent,
        PageContext pageContext,
        View view
    ) throws JspException {

        // All three arguments are required; null is rejected before any rendering.
        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }
        if (pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("view cannot be null");
        }

        // if you change base class to CCBlahBlah you must change this line
        // also ---
        checkChildType(view, CCLabel.class);
        // The field must be set before setAttributes runs below, because the override reads the
        // label view from it.
        field = (CCLabel)view;

        // construct the JSP fragment -------------------------------------

        // basic setup ---
        String value = super.getHTMLStringInternal(parent, pageContext, field);
        // This runs after the superclass has produced the label text. Element id, showError,
        // showRequired and styleLevel copied from the view therefore take effect only for the
        // indicators, span and label element built below.
        setAttributes();
        NonSyncStringBuffer buffer = new NonSyncStringBuffer(8192);

        // create the required field indicator (image) ---
        appendRequiredFieldIndicator(buffer);

        // create the error field indicator (image) ---
        appendErrorFieldIndicator(buffer);

        // create a span with the style class ---
        buffer.append("<span");
        // An error state replaces the style class outright, ignoring both styleLevel and any
        // explicit class.
        if (isTrue(getShowError())) {
            CCTagBase.appendAttribute(buffer, "class", "ConErrLblTxt");
        } else {
            CCTagBase.appendAttribute(buffer, "class", getStyleClass());
        }
        buffer.append(">");

        // create label element ---
        if (getElementId() != null) {
            // The label element is emitted only when an element id exists; otherwise the text sits
            // directly inside the span.
            buffer.append("<label");
            CCTagBase.appendAttribute(buffer, "for", getElementId());
            buffer.append(">");
        }

        // create label ---
        if (value != null) {
            // A null value leaves the span, or the label, empty.
            buffer.append(value);
        }

        // end label element and span ---
        if (getElementId() != null) {
            // This is guarded by the same test as the opening tag so the markup stays balanced,
            // which relies on the element id not changing in between.
            buffer.append("</label>");
        }
        buffer.append("</span>");

        return buffer.toString();
    }

    /**
     * Gets the style class according to the style level.
     *
     * @return the style class according to the style level.
     */
    public String getStyleClass() {

        String className = super.getStyleClass();

        if (className == null) {
            // getStyleLevel never returns null (it defaults to "2"), so equals is called without a
            // check. Any level other than "1" or "3" maps to the level 2 class. An explicit class
            // from the superclass always wins.
            if (getStyleLevel().equals("1")) {
                className = "LblLev1Txt";
            } else if (getStyleLevel().equals("3")) {
                className = "LblLev3Txt";
            } else {
                className = "LblLev2Txt";
            }
        }

        return className;
    }

    /**
     * Sets attributes for this tag.
     *
     * @exception JspException on error.
     */
    protected void setAttributes() throws JspException {

        super.setAttributes();

        // if you change base class then you have to change this line also ---
        if (field instanceof CCLabel) {
            CCLabel child = field;
            // Each value is copied only when the view supplies one, so a null from the view keeps
            // whatever the JSP attribute set.
            if (child.getElementId() != null) {
                this.setElementId(child.getElementId());
            }
            if (child.getElementName() != null) {
                this.setElementName(child.getElementName());
            }
            if (child.getStyleLevel() != null) {
                this.setStyleLevel(child.getStyleLevel());
            }
            if (child.getShowError() != null) {
                this.setShowError(child.getShowError().toString());
            }
            if (child.getShowRequired() != null) {
                this.setShowRequired(child.getShowRequired().toString());
            }
            if (getElementName() != null) {
                // The label's parent view must be a ContainerView, or this cast throws. The named
                // sibling is given the label's element id so its rendered id matches the label's
                // "for" attribute. If the label has no id, it adopts the sibling's qualified name.
                View view = ((ContainerView)field.getParent()).
                    getChild(getElementName());
                if (view != null &&
                    view instanceof CCAccessible
                ) {
                    if (getElementId() == null) {
                        setElementId(view.getQualifiedName());
                    }
                    ((CCAccessible)view).setElementId(getElementId());
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // PRIVATE
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Appends the required field indicator.
     *
     * @param buffer the HTML buffer to append to.
     */
    private void appendRequiredFieldIndicator(NonSyncStringBuffer buffer) {

        String showRequired = getShowRequired();

        if (showRequired != null &&
            isTrue(showRequired)
        ) {
            buffer .append("<img src=\"")
                .append("/com_sun_web_ui/images/other/required.gif")
                .append("\" alt=\"")
                .append(getTagMessage("label.required"))
                .append("\" width=\"7\" height=\"14\" />&nbsp;");
        }
    }

    /**
     * Appends the error field indicator.
     *
     * @param buffer the HTML buffer to append to.
     */
    private void appendErrorFieldIndicator(NonSyncStringBuffer buffer) {

        String showError = getShowError();

        if (showError != null &&
            isTrue(showError)
        ) {
            buffer .append("<img src=\"")
                .append("/com_sun_web_ui/images/alerts/error_small.gif")
                .append("\" alt=\"")
                .append(getTagMessage("label.error"))
                .append("\" width=\"11\" height=\"14\" />&nbsp;");
        }
    }

    /**
     * Gets the elementName attribute of the CCLabelTag.
     *
     * @return the elementName attribute of the CCLabelTag.
     */
    public String getElementName() {
        return (String)getValue(ATTRIB_ELEMENT_NAME);
    }

    /**
     * Sets the elementName attribute of the CCLabelTag.
     *
     * @param value the elementName attribute of the CCLabelTag.
     */
    public void setElementName(String value) {
        setValue(ATTRIB_ELEMENT_NAME, value);
    }

    /**
     * Gets the showError attribute of the CCLabelTag.
     *
     * @return the showError attribute of the CCLabelTag.
     */
    public String getShowError() {
        return (String)getValue(ATTRIB_SHOW_ERROR);
    }

    /**
     * Sets the showError attribute of the CCLabelTag.
     *
     * @param value The new showError attribute of the CCLabelTag.
     */
    public void setShowError(String value) {

        // validate ---
        if (value != null &&
            !value.toLowerCase().equals("true") &&
            !value.toLowerCase().equals("false")
        ) {
            // invalid parameter ---
            CCDebug.trace1("Invalid parameter: " + value);
            // Values other than true/false (any case) are logged and ignored, keeping the previous
            // value; null clears it.
            return;
        }
        setValue(ATTRIB_SHOW_ERROR, value);
    }

    /**
     * Gets the showRequired attribute of the CCLabelTag.
     *
     * @return the showRequired attribute of the CCLabelTag.
     */
    public String getShowRequired() {
        return (String)getValue(ATTRIB_SHOW_REQUIRED);
    }

    /**
     * Sets the showRequired attribute of the CCLabelTag.
     *
     * @param value the showRequired attribute of the CCLabelTag.
     */
    public void setShowRequired(String value) {

        // validate ---
        if (value != null &&
            !value.toLowerCase().equals("true") &&
            !value.toLowerCase().equals("false")
        ) {
            // invalid parameter ---
            CCDebug.trace1("Invalid parameter: " + value);
            return;
        }
        setValue(ATTRIB_SHOW_REQUIRED, value);
    }

    /**
     * Gets the styleLevel attribute of the CCLabelTag, "2" if not set.
     *
     * @return the styleLevel attribute of the CCLabelTag.
     */
    public String getStyleLevel() {
        // This falls back to "2" when unset.
        return (getValue(ATTRIB_STYLE_LEVEL) != null) ?
            (String)getValue(ATTRIB_STYLE_LEVEL) : "2";
    }

    /**
     * Sets the styleLevel attribute of the CCLabelTag.
     *
     * @param value the styleLevel attribute of the CCLabelTag.
     */
    public void setStyleLevel(String value) {

        // validate ---
        if (value != null &&
            !value.equals("1") &&
            !value.equals("2") &&
            !value.equals("3")
        ) {
            // invalid parameter ---
            CCDebug.trace1("Invalid parameter: " + value);
            // Only "1", "2" or "3" are accepted; anything else is logged and the previous value
            // kept.
            return;
        }
        setValue(ATTRIB_STYLE_LEVEL, value);
    }

    // ///////////////////////////////////////////////////////////////////////
    // STATIC
    // ///////////////////////////////////////////////////////////////////////

}
