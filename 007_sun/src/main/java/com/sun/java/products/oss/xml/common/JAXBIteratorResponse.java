package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base for paged responses; subclasses append their payload after sequence and
 * endOfReply.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IteratorResponse", propOrder = {
    "sequence",
    "endOfReply"
})
public abstract class JAXBIteratorResponse {

    // Primitive, so it is always written and reads 0 when absent.
    protected int sequence;
    // Primitive, so it defaults to false when the element is absent.
    protected boolean endOfReply;

    /**
     * Get the value of the sequence property.
     *
     */
    public int getSequence() {
        // Returns 0 if the XML never set it.
        return sequence;
    }

    /**
     * Set the value of the sequence property.
     *
     */
    public void setSequence(int value) {
        this.sequence = value;
    }

    /**
     * Get the value of the endOfReply property.
     *
     */
    public boolean isEndOfReply() {
        // Returns false if the XML never set it.
        return endOfReply;
    }

    /**
     * Set the value of the endOfReply property.
     *
     */
    public void setEndOfReply(boolean value) {
        this.endOfReply = value;
    }

}
