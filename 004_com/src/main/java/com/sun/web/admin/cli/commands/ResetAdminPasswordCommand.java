/*
 * Resets the admin password by calling the descriptor's operation by reflection on a new
 * AgentMBean instance created with its no-argument constructor, instead of over a JMX connection.
 * It first checks that the server found from the com.sun.web.instanceRoot system property is the
 * admin server, failing with code 11 if not. Any exception is passed to handleException.
 */
package com.sun.web.admin.cli.commands;

import com.sun.enterprise.cli.framework.CommandException;
import com.sun.enterprise.cli.framework.CommandValidationException;

import java.lang.reflect.Method;

public class ResetAdminPasswordCommand extends GenericCommand {


    public void runCommand()
        throws CommandException, CommandValidationException {
        try {

            // The command can only be run on the admin instance
            String instanceRoot = System.getProperty("com.sun.web.instanceRoot");
            if (!isAdminServer(getServer(instanceRoot))) {
                throw new WadmException(
                    message("resetadmincommand.allowed_only_on_admin_server"),
                    11);
            }

            String p = getPassword("admin-password", true, false);
            String methodName = getOperationName();
            // call the MBean operation via reflection.
            Class agent = Class.forName("com.sun.web.admin.mbeans.AgentMBean");
            // The operation must be a public method of that class taking one String, which
            // receives the password.
            Method resetMethod = agent.getMethod(methodName, new Class [] {String.class});
            resetMethod.invoke(agent.newInstance(), new Object[] {p});

        } catch(Exception e) {
            handleException(e);
        }
    }

}
