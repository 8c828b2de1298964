package com.sun.cacao.agent.audit.impl;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.logging.Level;

/**
 * The class AuditLevel define a set of standard logging levels that can be used to control logging
 * output. The auditing levels are defined for "allowed" and "refused" events.
 */

public class AuditLevel extends Level implements Serializable {

    /**
     * serialVersionUID
     */
    static final long serialVersionUID = -5815663910372976243L;

    /**
     * private constructor to guarantee that our object cannot be created with the new operator.
     * 
     * @param name name
     * @param value value
     */

    private AuditLevel(String name, int value) {
        // Level stores the name and int value; equality of levels for resolution below rests on
        // the int value alone.
        super(name, value);
    }

    /**
     * REFUSED is a message level for messages that have been refused.
     * <p>
     * The REFUSED value is set to WARNING + 49, just above the WARNING level value.
     */
    public static AuditLevel REFUSED =
        new AuditLevel("REFUSED", Level.WARNING.intValue() + 49);

    /**
     * ALLOWED is a message level for messages that have been authorized.
     * <p>
     * The ALLOWED value is set to INFO + 49, just above the INFO level value.
     */
    public static AuditLevel ALLOWED =
           new AuditLevel("ALLOWED", Level.INFO.intValue() + 49);

    /**
     * Maps a deserialized instance back onto the matching static instance, so that only one
     * instance of each AuditLevel exists.
     * 
     * @exception ObjectStreamException if the deserialized value matches no AuditLevel.
     */
    protected Object readResolve() throws ObjectStreamException {
        // Matched on value only, not name: ALLOWED is INFO 800 + 49 = 849, REFUSED is WARNING 900
        // + 49 = 949. Returning the statics keeps the single-instance rule after deserialization.
        if (intValue() == ALLOWED.intValue()) {
            return ALLOWED;
        } else if (intValue() == REFUSED.intValue()) {
            return REFUSED;
        } else {
            // Any other value, e.g. 850 from a stream, has no matching static instance and is
            // rejected.
            throw new InvalidObjectException(new StringBuffer().
                                             append("Unknown instance :").
                                             append(this).
                                             toString());
        }
    }
} // public class AuditLevel
