package com.sun.directory.common.ldif;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;

/**
 * The content of an LDIF record that describes an entry: its attributes,
 * whose names are matched ignoring case.
 */
public class LDIFAttributeContent implements LDIFContent {

    private BasicAttributes attributes;

    /** Instantiates a content with no attributes. */
    public LDIFAttributeContent() {
        // true: names are matched ignoring case, as LDIF reads them.
        this(new BasicAttributes(true));
    }

    /** Adds an attribute (replacing one of the same name). */
    public void addElement(Attribute attr) {
        attributes.put(attr);
    }

    public LDIFAttributeContent(BasicAttributes attributes) {
        // The set is kept as given, so changes made through it or getAttributes affect this
        // content.
        this.attributes = attributes;
    }

    public BasicAttributes getAttributes() {
        return attributes;
    }
}
