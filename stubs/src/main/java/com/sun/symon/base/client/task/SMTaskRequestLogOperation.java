package com.sun.symon.base.client.task;

import java.util.Hashtable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): one operation of a task request's log for an agent,
 * with its result (host, port, index, status "OK" or "failure", message). */
public class SMTaskRequestLogOperation {
    private final String index, command, operand, value, valueType, userData, async;
    private Hashtable result = new Hashtable();

    public SMTaskRequestLogOperation(String index, String command, String operand, String value, String valueType, String userData, String async) {
        this.index = index;
        this.command = command;
        this.operand = operand;
        this.value = value;
        this.valueType = valueType;
        this.userData = userData;
        this.async = async;
    }

    public String getIndex() { return index; }
    public String getCommand() { return command; }
    public String getOperand() { return operand; }
    public String getValue() { return value; }
    public Hashtable getResult() { return result; }
    public void setResult(Hashtable result) { this.result = result; }
}
