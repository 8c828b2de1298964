package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Links or refreshes the users of one synchronization user list: those
 * matching the LDAP filter (all when none), matched across directories by
 * the criteria's attributes; in safe mode nothing is changed.
 */
public class SULUserRefreshOperation implements Serializable {

    private String m_sulId;
    /**
     * Null means all users of the list.
     */
    private String m_ldapFilter;
    private boolean m_safeMode;
    /**
     * Criteria are kept in the order they were added, including duplicates.
     */
    private final List m_criteria = new ArrayList();

    public String getSULID() {
        return m_sulId;
    }

    public void setSULID(String sulId) {
        m_sulId = sulId;
    }

    public String getLDAPFilter() {
        return m_ldapFilter;
    }

    public void setLDAPFilter(String ldapFilter) {
        m_ldapFilter = ldapFilter;
    }

    public boolean isSafeMode() {
        return m_safeMode;
    }

    public void setSafeMode(boolean safeMode) {
        m_safeMode = safeMode;
    }

    /**
     * Returns a new array on each call. The criteria objects themselves are shared.
     */
    public UserMatchingCriteria[] getUserMatchingCriteria() {
        return (UserMatchingCriteria[]) m_criteria.toArray(new UserMatchingCriteria[m_criteria.size()]);
    }

    public void addUserMatchingCriteria(UserMatchingCriteria criteria) {
        m_criteria.add(criteria);
    }
}
