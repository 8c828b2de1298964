/*
 * Models a synchronized directory. Its hosts and its sync scope definition sets are kept as bean
 * lists returned as typed arrays, the trusted-certificate setting is a boolean, and getAdapter
 * finds the AdapterBean above it through getParent.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * A directory whose users are synchronized.
 */
public class DirectorySourceBean extends IdentifiableCROMBean {

    public static final String HOST = "host";
    public static final String SSDS = "SSDS";
    public static final String REQUIRE_TRUSTED_CERTS = "requireTrustedCerts";

    public SynchronizationHostBean[] getHostArray() {
        // Copies the HOST list into a SynchronizationHostBean array of exactly its size; an empty
        // list gives an empty array.
        List beans = getBeans(HOST);
        return (SynchronizationHostBean[]) beans.toArray(new SynchronizationHostBean[beans.size()]);
    }

    public void addHost(SynchronizationHostBean bean) {
        addBean(HOST, bean);
    }

    public void removeHost(SynchronizationHostBean bean) {
        removeBean(HOST, bean);
    }

    public SyncScopeDefinitionSetBean[] getSSDSArray() {
        List beans = getBeans(SSDS);
        return (SyncScopeDefinitionSetBean[]) beans.toArray(new SyncScopeDefinitionSetBean[beans.size()]);
    }

    public void addSSDS(SyncScopeDefinitionSetBean bean) {
        addBean(SSDS, bean);
    }

    public void removeSSDS(SyncScopeDefinitionSetBean bean) {
        removeBean(SSDS, bean);
    }

    public AdapterBean getAdapter() {
        // The cast matches the type that is asked of getParent.
        return (AdapterBean) getParent(AdapterBean.class);
    }

    public boolean getRequireTrustedCerts() {
        return getBoolean(REQUIRE_TRUSTED_CERTS);
    }

    public void setRequireTrustedCerts(boolean value) {
        setBoolean(REQUIRE_TRUSTED_CERTS, value);
    }
}
