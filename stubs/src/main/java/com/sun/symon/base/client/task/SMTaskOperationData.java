package com.sun.symon.base.client.task;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): one operation of a task: a command ("set") on an
 * agent's operand URL path with its value. */
public class SMTaskOperationData implements Serializable {
    private String operation;
    private String valueType;
    private String value;
    private String userData;
    private String operand;

    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public String getValueType() { return valueType; }
    public void setValueType(String valueType) { this.valueType = valueType; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }
    public String getOperand() { return operand; }
    public void setOperand(String operand) { this.operand = operand; }
}
