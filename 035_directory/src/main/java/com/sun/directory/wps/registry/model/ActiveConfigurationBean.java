package com.sun.directory.wps.registry.model;

import java.util.List;

/**
 * The root of a synchronization configuration: it holds the
 * synchronization user lists.
 */
public class ActiveConfigurationBean extends IdentifiableCROMBean {

    public static final String SYNCHRONIZATION_USER_LIST = "synchronizationUserList";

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
}
