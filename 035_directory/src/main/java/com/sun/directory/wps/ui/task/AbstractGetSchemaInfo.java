/*
 * Base for tasks that declare lookups of user object classes and attributes, tied to a topology
 * host and an anonymous-bind flag. Subclasses supply those lookups and the doExecute body. The
 * task's executable state follows whether a host is set: both constructors and setHost recompute
 * it. A task built with the no-argument constructor therefore stays non-executable until a host is
 * assigned.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

/**
 * This class is used to fetch user related schema information.
 */
public abstract class AbstractGetSchemaInfo extends AbstractTask {

    private boolean useAnonymousConnection = false;
    private TopologyHostModel host = null;

    public AbstractGetSchemaInfo() {
        super(false);
        setExecutability();
    }

    public AbstractGetSchemaInfo(TopologyHostModel aHost, boolean anonymousBind) {
        super(false);
        useAnonymousConnection = anonymousBind;
        host = aHost;
        setExecutability();
    }

    public String getDescription() {
        return "";
    }

    public String getName() {
        return PSWResourceSet.getString("schemaLoadTask", "NAME");
    }

    public boolean isUseAnonymousConnection() {
        return useAnonymousConnection;
    }

    public TopologyHostModel getHost() {
        return host;
    }

    public void setHost(TopologyHostModel aHost) {
        host = aHost;
        setExecutability();
    }


    public abstract String getParentObjectClass(String objectClass);
    public abstract String[] getUserObjectClasses();
    public abstract String[] getAdditionalObjectClassesForPrimaryClass(String primaryClass);
    public abstract AttributeDescriptionModel[] getUserAttributes(String objectClass);
    public abstract AttributeDescriptionModel[] getMandatoryUserAttributes(String objectClass);


    /**
     * The task counts as executable only when host is non-null. Any code that changes host must
     * call this afterwards, or the executable flag no longer matches the host.
     */
    protected void setExecutability() {
        boolean executability = (host != null);
        setExecutable(executability);
    }

    protected abstract int doExecute()
        throws TaskExecutionException,
        MQClientException;

}
