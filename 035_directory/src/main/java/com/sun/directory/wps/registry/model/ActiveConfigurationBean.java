/*
 * Acts as the root of a synchronization configuration. User lists and connectors are held as
 * ordered child sets, while the lockout, group and per-directory globals are single child beans;
 * all are named properties of the inherited bean, so each change links or unlinks children and
 * notifies listeners. findAll walks the child links depth first to gather beans of a class, and
 * clearAll empties every property. outputXML writes the whole tree as a main XML document plus an
 * empty memento document, then closes both streams.
 */
package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * The root of a synchronization configuration: it holds the
 * synchronization user lists.
 */
public class ActiveConfigurationBean extends IdentifiableCROMBean {

    public static final String SYNCHRONIZATION_USER_LIST = "synchronizationUserList";

    /**
     * Returns a fresh array in the order the lists were added, and an empty array when none was
     * ever added, so callers can change it without touching the configuration.
     */
    public SynchronizationUserListBean[] getSynchronizationUserListArray() {
        List beans = getBeans(SYNCHRONIZATION_USER_LIST);
        return (SynchronizationUserListBean[]) beans.toArray(new SynchronizationUserListBean[beans.size()]);
    }

    public void addSynchronizationUserList(SynchronizationUserListBean bean) {
        addBean(SYNCHRONIZATION_USER_LIST, bean);
    }

    public void removeSynchronizationUserList(SynchronizationUserListBean bean) {
        removeBean(SYNCHRONIZATION_USER_LIST, bean);
    }

    public static final String ACCOUNT_LOCKOUT_PARAM = "accountLockoutParam";
    public static final String GROUP_SYNCHRONIZATION = "groupSynchronization";

    public AccountLockoutParamBean getAccountLockoutParam() {
        return (AccountLockoutParamBean) getProperty(ACCOUNT_LOCKOUT_PARAM);
    }

    /**
     * Replaces any lockout settings already held (the old bean is unlinked as a child) with a new
     * empty bean, and returns it for the caller to fill.
     */
    public AccountLockoutParamBean addAccountLockoutParam() {
        AccountLockoutParamBean bean = new AccountLockoutParamBean();
        setProperty(ACCOUNT_LOCKOUT_PARAM, bean);
        return bean;
    }

    public GroupSynchronizationBean getGroupSynchronization() {
        return (GroupSynchronizationBean) getProperty(GROUP_SYNCHRONIZATION);
    }

    public GroupSynchronizationBean addGroupSynchronization() {
        GroupSynchronizationBean bean = new GroupSynchronizationBean();
        setProperty(GROUP_SYNCHRONIZATION, bean);
        return bean;
    }

    /** The connectors of the configuration's directory sources, each once. */
    public ConnectorBean[] getConnectorArray() {
        List found = getBeans(CONNECTOR);
        return (ConnectorBean[]) found.toArray(new ConnectorBean[found.size()]);
    }

    /**
     * Walks depth first, pre-order. seen is an identity map used as a visited set, so a bean
     * reached by two paths, or through a cycle, is entered only once and the walk always ends.
     */
    private static void collect(CROMBean bean, Class type, java.util.Set found, java.util.Map seen) {
        if (seen.put(bean, bean) != null) {
            return;
        }
        if (type.isInstance(bean)) {
            found.add(bean);
        }
        com.sun.directory.wps.registry.util.LinkedObject[] kids = bean.getAllChildren();
        for (int k = 0; k < kids.length; k++) {
            collect((CROMBean) kids[k], type, found, seen);
        }
    }

    public static final String CONNECTOR = "connector";
    public static final String SUN_DIRECTORY_GLOBALS = "sunDirectoryGlobals";
    public static final String ACTIVE_DIRECTORY_GLOBALS = "activeDirectoryGlobals";
    public static final String NT_DIRECTORY_GLOBALS = "NTDirectoryGlobals";

    public void addConnector(ConnectorBean bean) {
        addBean(CONNECTOR, bean);
    }

    public void removeConnector(ConnectorBean bean) {
        removeBean(CONNECTOR, bean);
    }

    public SunDirectoryGlobalsBean getSunDirectoryGlobals() {
        return (SunDirectoryGlobalsBean) getProperty(SUN_DIRECTORY_GLOBALS);
    }

    public void setSunDirectoryGlobals(SunDirectoryGlobalsBean bean) {
        setProperty(SUN_DIRECTORY_GLOBALS, bean);
    }

    public ActiveDirectoryGlobalsBean getActiveDirectoryGlobals() {
        return (ActiveDirectoryGlobalsBean) getProperty(ACTIVE_DIRECTORY_GLOBALS);
    }

    public void setActiveDirectoryGlobals(ActiveDirectoryGlobalsBean bean) {
        setProperty(ACTIVE_DIRECTORY_GLOBALS, bean);
    }

    public NTDirectoryGlobalsBean getNTDirectoryGlobals() {
        return (NTDirectoryGlobalsBean) getProperty(NT_DIRECTORY_GLOBALS);
    }

    public void setNTDirectoryGlobals(NTDirectoryGlobalsBean bean) {
        setProperty(NT_DIRECTORY_GLOBALS, bean);
    }

    /** Removes all that the configuration holds. */
    public void clearAll() {
        // Takes a snapshot of the names first, because each null set removes its entry from the
        // live map, and removing entries while iterating the key set directly would fail. Each
        // removal also unlinks the child beans and fires a change event.
        String[] names = (String[]) getProperties().keySet().toArray(new String[0]);
        for (int k = 0; k < names.length; k++) {
            setProperty(names[k], null);
        }
    }

    /** The beans of the class found below the configuration, each once. */
    public List findAll(Class type) {
        // The linked set keeps the order of discovery, and the walk starts at this bean, so the
        // configuration itself is included when it is of the class.
        java.util.Set found = new java.util.LinkedHashSet();
        collect(this, type, found, new java.util.IdentityHashMap());
        return new java.util.ArrayList(found);
    }

    /**
     * Writes the configuration to the main stream, and an empty memento
     * (the connectors' state, which a new configuration does not carry) to
     * the other.
     */
    public void outputXML(java.io.PrintStream main, java.io.PrintStream memento) {
        main.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        outputXML(main, "");
        // Both streams are closed here, so callers must not write to them afterwards; the main
        // document is finished before the memento is started.
        main.close();
        memento.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        memento.println("<Memento/>");
        memento.close();
    }
}
