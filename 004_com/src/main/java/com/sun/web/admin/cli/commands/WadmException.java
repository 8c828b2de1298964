/*
 * An admin CLI exception that carries an integer code, returned by code().
 */
package com.sun.web.admin.cli.commands;

import com.sun.enterprise.cli.framework.CommandException;
import com.sun.web.admin.exceptions.AdminException;

public class WadmException extends CommandException {
    /**
     * The default 125 is replaced in every constructor: set directly when only a message is given,
     * or through AdminException.getTCode when there is a cause.
     */
    private int _code = 125;

    public WadmException(String message, Throwable cause) {
        super(message, cause);
        // The code comes from AdminException.getTCode with this cause and 125; the other cause
        // constructors pass their own code instead.
        _code = getTCode(cause, 125);
    }

    public WadmException(String message, Throwable cause, int code) {
        super(message, cause);
        _code = getTCode(cause, code);
    }

    public WadmException(Throwable cause, int code) {
        super(cause);
        _code = getTCode(cause, code);
    }

    public WadmException(String message, int code) {
        super(message);
        _code = code;
    }

    public int code() {
        return _code;
    }

    private int getTCode(Throwable cause, int code) {
        return AdminException.getTCode(cause, code);
    }
}
