/*
 * Stand-in for the JDMK SNMP runtime's SnmpMibAgent: a MIB the SNMP adaptor
 * answers requests with, under the contexts it was added with.
 */
package com.sun.management.snmp.agent;

import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;

import java.io.Serializable;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public abstract class SnmpMibAgent implements SnmpMibAgentMBean, MBeanRegistration, Serializable {

    protected String mibName;
    protected transient MBeanServer server;
    private transient SnmpAdaptorServer adaptor;

    public String getMibName() {
        return mibName;
    }

    public void setSnmpAdaptor(SnmpAdaptorServer adaptor) {
        this.adaptor = adaptor;
    }

    public SnmpAdaptorServer getSnmpAdaptor() {
        return adaptor;
    }

    public abstract void init() throws IllegalAccessException;

    /**
     * @return the value of the variable instance oid
     * @throws SnmpStatusException noSuchObject or noSuchInstance when the MIB
     *         does not hold it, another status when it cannot be read
     */
    public abstract SnmpValue get(SnmpOid oid) throws SnmpStatusException;

    /**
     * @return the first variable instance of the MIB after oid, with its
     *         value, or null when there is none
     */
    public abstract SnmpVarBind getNext(SnmpOid oid) throws SnmpStatusException;

    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
        this.server = server;
        init();
        return name;
    }

    public void postRegister(Boolean registrationDone) {
    }

    public void preDeregister() throws Exception {
    }

    public void postDeregister() {
    }
}
