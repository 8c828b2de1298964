package com.sun.management.services.audit;

import com.sun.management.services.common.ConsoleException;

/**
 * Thrown when an audit session or event cannot be used; the message is a key of the audit
 * resources with its arguments.
 */
public class ConsoleAuditException extends ConsoleException {
    public ConsoleAuditException(String key) {
        super(key);
    }

    /**
     * The arguments fill {0} and then {1} of the resource text, in the order given.
     */
    public ConsoleAuditException(String key, String arg0) {
        super(key);
        addArg(arg0);
    }

    public ConsoleAuditException(String key, String arg0, String arg1) {
        super(key);
        addArg(arg0);
        addArg(arg1);
    }

    /**
     * Messages come from the audit resources bundle; a key missing there is shown as is.
     */
    protected String getBundleName() {
        return "com.sun.management.services.audit.resources.Resources";
    }
}
