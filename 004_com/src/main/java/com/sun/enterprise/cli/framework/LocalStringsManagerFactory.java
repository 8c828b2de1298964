package com.sun.enterprise.cli.framework;

/**
 * Hands out the messages of the commands (com/sun/web/admin/cli/commands/LocalStrings.properties).
 */
public class LocalStringsManagerFactory {
    /**
     * Created on the first request and then shared by every caller.
     */
    private static LocalStringsManager _commands = null;

    public static synchronized LocalStringsManager getCommandLocalStringsManager()
        throws CommandValidationException {
        // A failed creation leaves this field null, so the next call tries to load the bundle
        // again.
        if (_commands == null) {
            try {
                _commands = new LocalStringsManager("com.sun.web.admin.cli.commands.LocalStrings");
            } catch (RuntimeException e) {
                throw new CommandValidationException(e.getMessage(), e);
            }
        }
        return _commands;
    }
}
