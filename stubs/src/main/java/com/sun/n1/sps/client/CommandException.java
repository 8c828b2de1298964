/* Stand-in for the N1 Service Provisioning System client: CommandException. */
package com.sun.n1.sps.client;

public class CommandException extends com.sun.n1.sps.model.util.ClientException {
    public CommandException(String message) {
        super(message);
    }
}
