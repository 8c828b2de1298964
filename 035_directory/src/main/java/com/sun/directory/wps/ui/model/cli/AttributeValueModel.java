package com.sun.directory.wps.ui.model.cli;

import com.sun.directory.wps.registry.model.AttributeValueBean;
import com.sun.directory.wps.ui.model.CROMModel;

/**
 * One value of a multi-valued property in a configuration file
 * (&lt;AttributeValue parent.attr="NAME" value="V"/&gt;): at its end it is
 * given to its parent as the value V of the property NAME, as an attribute
 * NAME="V" would be.
 */
public class AttributeValueModel extends CROMModel {

    private AttributeValueBean m_typedDelegate = null;

    public AttributeValueModel() {
    }

    /**
     * Keeps the bean also under its own type, so getValue and setValue reach it without a cast.
     */
    public AttributeValueModel(AttributeValueBean bean) {
        super(bean);
        m_typedDelegate = bean;
    }

    public String getValue() {
        return m_typedDelegate.getValue();
    }

    public void setValue(String value) {
        m_typedDelegate.setValue(value);
    }

    public void endElement() {
        CROMModel parent = getXMLParent();
        // An unset value is not passed on, and without a parent there is nowhere to pass it. The
        // null namespace makes it a plain attribute.
        if (parent != null && getValue() != null) {
            parent.setAttribute(null, getParentProperty(), getValue());
        }
    }
}
