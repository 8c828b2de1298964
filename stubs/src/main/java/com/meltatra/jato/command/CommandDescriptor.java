/* Stand-in for the JATO web framework (com.meltatra.jato): names a command class (or instance), its operation and
   parameters. */
package com.meltatra.jato.command;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommandDescriptor implements Serializable {
    private Class commandClass;
    private transient Command command;
    private String operationName = "DEFAULT";
    private Map parameters = new HashMap();

    public CommandDescriptor() {
    }

    public CommandDescriptor(Class commandClass, String operationName, Map parameters) {
        this.commandClass = commandClass;
        if (operationName != null) this.operationName = operationName;
        if (parameters != null) this.parameters = parameters;
    }

    public Class getCommandClass() { return commandClass; }
    public void setCommandClass(Class c) { commandClass = c; }
    public void setCommand(Command command) { this.command = command; }
    public String getOperationName() { return operationName; }
    public void setOperationName(String n) { operationName = n; }
    public Map getParameters() { return parameters; }
    public void setParameters(Map p) { parameters = p; }

    /** The command set on this descriptor, else a new instance of its command class. */
    public Command getCommand() throws CommandException {
        if (command != null) return command;
        if (commandClass == null) throw new CommandException("No command in descriptor");
        try {
            return (Command) commandClass.newInstance();
        } catch (Exception e) {
            throw new CommandException("Cannot create command " + commandClass.getName(), e);
        }
    }
}
