/*
 * Checks whether a given base DN exists on a synchronization host by opening an LDAP connection to
 * that host and trying to read the entry, then records the outcome and writes it to the audit log.
 * The constructor and both setters recompute executability, so the task becomes executable only
 * once both host and base DN are non-null. Callers run the task first and only then ask
 * baseHostedByDomain for the result.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class VerifyHostBaseDn extends AbstractTask {
    public VerifyHostBaseDn(String baseDn, SynchronizationHostModel host) {
        this.baseDn = baseDn;
        this.host = host;
        setExecutability();
    }

    public String getBaseDn(){
        return baseDn;
    }

    public void setBaseDn(String baseDn){
        this.baseDn = baseDn;
        setExecutability();
    }

    public SynchronizationHostModel getHost(){
        return host;
    }

    public void setHost(SynchronizationHostModel host){
        this.host = host;
        setExecutability();
    }

    /**
     * Refuses to answer until status is 2, the code doExecute returns once the check has
     * completed, so the default false is never read as a real result.
     */
    public boolean baseHostedByDomain() throws TaskExecutionException{
        if(status != 2){
            throw new TaskExecutionException("task not yet executed");
        }
        return baseHostedByDomain;
    }

    protected int doExecute() throws TaskExecutionException, MQClientException {
        int returnCode = 0;
        try{
            // A failure to create the connection lands in the outer catch, which records the
            // cause, returns 3 and leaves baseHostedByDomain unchanged.
            LDAPConnection ldc = PSWUtilities.createLdapConnection(host);
            StringBuffer auditMessage = new StringBuffer();
            auditMessage.append("host ");
            auditMessage.append(ldc.getHost());
            auditMessage.append(":");
            auditMessage.append(ldc.getPort());
            try{
                // The base DN is hosted if it can be read from the host
                ldc.read(baseDn);
                baseHostedByDomain = true;
                auditMessage.append(" correctly hosts ");
            }catch(LDAPException e){
                baseHostedByDomain = false;
                auditMessage.append(" does NOT host ");
            }
            auditMessage.append(baseDn);
            PSWDebug.audit.info(auditMessage.toString());
            returnCode = 2;
        }catch (LDAPException e){
            PSWDebug.logUnexpectedException(e, getClass());
            setExecutionFailureCause(e);
            returnCode = 3;
        }
        return returnCode;
    }

    // Gives information on the task.
    // Description maybe null.
    public String getName(){
        return name;
    }
    public String getDescription(){
        return null;
    }

    private void setExecutability(){
        setExecutable(host != null &&
            baseDn != null);
    }

    SynchronizationHostModel host = null;
    String baseDn = null;

    boolean baseHostedByDomain = false;

    private String name = PSWResourceSet.getString("taskVerifyBaseDn", "NAME");
}
