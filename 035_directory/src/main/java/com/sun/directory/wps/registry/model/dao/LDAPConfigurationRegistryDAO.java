package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Keeps the configuration beans in the configuration directory, under
 * "ou=1.1, ou=IdentitySynchronization, ou=Services, <root suffix>".
 * Each bean is an entry (objectclass "psw" + its type in lower case, its
 * type in pswtype, its version in pswversion, each text property P in
 * "psw" + P in lower case); a child bean held under property P is the
 * entry "cn=P" below it, the n-th of a set "cn=P.n"; a bean held by
 * several others is stored once, and is a reference (pswref: its DN)
 * everywhere else. Active configurations
 * are "cn=NAME, ou=Configurations", the console and central logger
 * settings and the connectors' status entries are in ou=GlobalConfig.
 */
public class LDAPConfigurationRegistryDAO implements ConfigurationRegistryDAO {

    /**
     * Only attributes with this prefix become properties, so objectclass and cn never do.
     */
    private static final String PREFIX = "psw";
    private static final String TYPE = "pswtype";
    private static final String VERSION = "pswversion";
    /**
     * An entry with this attribute holds no bean, only the DN of the entry holding it.
     */
    private static final String REF = "pswref";

    private final LDAPConnection m_ldc;
    private final String m_base;
    /**
     * Configurations read or added, by name. writeConfiguration and isConfigurationStale only look
     * here.
     */
    private final Map m_configurations = new HashMap();

    public LDAPConfigurationRegistryDAO(LDAPConnection ldc, String rootSuffix) {
        m_ldc = ldc;
        m_base = "ou=1.1, ou=IdentitySynchronization, ou=Services, " + rootSuffix;
    }

    /**
     * Connects and binds to the configuration directory, over SSL through
     * LDAPOverSSLSocketFactory's factory when one is set.
     */
    public LDAPConfigurationRegistryDAO(String host, int port, String bindDn, String password, String rootSuffix)
            throws WPSyncConfigurationException {
        // The SSL factory is looked up once, here. Setting it later does not change this
        // connection.
        this(LDAPOverSSLSocketFactory.getFactory() == null
             ? new LDAPConnection() : new LDAPConnection(LDAPOverSSLSocketFactory.getFactory()), rootSuffix);
        try {
            // LDAP version 3, bound as bindDn.
            m_ldc.connect(3, host, port, bindDn, password);
        } catch (LDAPException e) {
            throw fail(e);
        }
    }

    public LDAPConnection getConnection() {
        return m_ldc;
    }

    private String configurationDn(String name) {
        return "cn=" + name + ", ou=Configurations, " + m_base;
    }

    private String globalDn(String name) {
        return "cn=" + name + ", ou=GlobalConfig, " + m_base;
    }

    private static WPSyncConfigurationException fail(LDAPException e) {
        return new WPSyncConfigurationException(ErrorID.CMM_LDAP_EXCEPTION_2,
                                                new Object[] { e.getLDAPErrorMessage(), e.toString() }, e);
    }

    public synchronized ActiveConfigurationBean readConfiguration(String name) throws WPSyncConfigurationException {
        ActiveConfigurationBean bean = (ActiveConfigurationBean) read(configurationDn(name));
        if (bean != null) {
            // Kept only when found, so a name never stored must go through addConfiguration before
            // writeConfiguration.
            m_configurations.put(name, bean);
        }
        return bean;
    }

    /**
     * Takes a configuration not yet in the registry, to be written under
     * its name by writeConfiguration.
     */
    public synchronized void addConfiguration(ActiveConfigurationBean bean) {
        // Keyed by the unique name, which must be the name later passed to writeConfiguration.
        m_configurations.put(bean.getUniqueName(), bean);
    }

    /**
     * Writes the configuration read or added under this name, one version
     * on from the one it was read at.
     */
    public synchronized void writeConfiguration(String name) throws WPSyncConfigurationException {
        CROMBean bean = (CROMBean) m_configurations.get(name);
        if (bean == null) {
            throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_ARGUMENT_2,
                                                   new Object[] { "name", name }, null);
        }
        // The increased version is the one stored, so right after a successful write the
        // configuration is not stale.
        bean.setVersion(bean.getVersion() + 1);
        write(configurationDn(name), bean);
    }

    /**
     * Whether the registry holds a newer version of the configuration than
     * the one read, or holds none.
     */
    public synchronized boolean isConfigurationStale(String name) throws WPSyncConfigurationException {
        CROMBean bean = (CROMBean) m_configurations.get(name);
        try {
            LDAPEntry entry = m_ldc.read(configurationDn(name), new String[] { VERSION });
            // A name never read or added is stale. A stored entry without pswversion compares as
            // 0.
            return bean == null || version(entry) != bean.getVersion();
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return true;
            }
            throw fail(e);
        }
    }

    public ConsoleConfigurationBean getConsoleConfiguration() throws WPSyncConfigurationException {
        return (ConsoleConfigurationBean) read(globalDn("ConsoleConfiguration"));
    }

    public void updateConsoleConfiguration(ConsoleConfigurationBean bean) throws WPSyncConfigurationException {
        write(globalDn("ConsoleConfiguration"), bean);
    }

    public CentralLoggerConfigurationBean getCentralLoggerConfiguration() throws WPSyncConfigurationException {
        return (CentralLoggerConfigurationBean) read(globalDn("CentralLoggerConfiguration"));
    }

    public void updateCentralLoggerConfiguration(CentralLoggerConfigurationBean bean)
            throws WPSyncConfigurationException {
        write(globalDn("CentralLoggerConfiguration"), bean);
    }

    public SystemManagerConfigurationBean getSystemManagerConfiguration() throws WPSyncConfigurationException {
        return (SystemManagerConfigurationBean) read(globalDn("SystemManagerConfiguration"));
    }

    /**
     * Writes the status entry "cn=ID, ou=Status, ou=GlobalConfig" from the bean.
     */
    public void updateStatus(StatusBean status) throws WPSyncConfigurationException {
        write("cn=" + status.getId() + ", ou=Status, ou=GlobalConfig, " + m_base, status);
    }

    /**
     * Reads the status entry "cn=ID, ou=Status, ou=GlobalConfig" into the bean.
     */
    public void rereadStatus(StatusBean status) throws WPSyncConfigurationException {
        StatusBean fresh = (StatusBean) read("cn=" + status.getId() + ", ou=Status, ou=GlobalConfig, " + m_base);
        if (fresh != null) {
            status.setState(fresh.getState());
            status.setAutoStartSyncing(fresh.getAutoStartSyncing());
            status.setVersion(fresh.getVersion());
        }
    }

    private static int version(LDAPEntry entry) {
        LDAPAttribute attr = entry.getAttribute(VERSION);
        // A missing pswversion reads as 0, and only the first value counts.
        return attr == null ? 0 : Integer.parseInt(attr.getStringValueArray()[0]);
    }

    /**
     * Reads the bean stored at dn with its children; null when there is no
     * such entry.
     */
    protected CROMBean read(String dn) throws WPSyncConfigurationException {
        try {
            LDAPEntry entry = m_ldc.read(dn);
            if (entry == null) {
                return null;
            }
            // byDn maps each read entry's normalized DN to its bean. links collects child
            // properties to set once the whole tree is read.
            Map byDn = new HashMap();
            List links = new ArrayList();
            CROMBean bean = read(entry, byDn, links);
            // link the children once all are read, so that a reference finds its bean
            for (Iterator it = links.iterator(); it.hasNext();) {
                Object[] link = (Object[]) it.next();
                Object value = link[2];
                // A set is filled in place, each reference replaced by its bean.
                if (value instanceof List) {
                    List set = (List) value;
                    for (int k = 0; k < set.size(); k++) {
                        set.set(k, resolve(set.get(k), byDn));
                    }
                } else {
                    value = resolve(value, byDn);
                }
                ((CROMBean) link[0]).setProperty((String) link[1], value);
            }
            return bean;
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return null;
            }
            throw fail(e);
        }
    }

    private static String normalize(String dn) {
        // For example, "cn=A , OU=B" and "cn=a,ou=b" both become "cn=a,ou=b", so a stored
        // reference matches the DN the server returns.
        return dn.toLowerCase().replaceAll("\\s*,\\s*", ",").trim();
    }

    private static Object resolve(Object kid, Map byDn) {
        // A string is a reference DN. One that matches no read entry gives null.
        return kid instanceof String ? byDn.get(normalize((String) kid)) : kid;
    }

    /**
     * Reads an entry's bean and, below it, its children's; a child stored
     * as a reference (pswref) is given as the referred DN, and each child
     * property goes to links as (bean, name, value).
     */
    private CROMBean read(LDAPEntry entry, Map byDn, List links) throws LDAPException, WPSyncConfigurationException {
        LDAPAttribute type = entry.getAttribute(TYPE);
        CROMBean bean;
        try {
            // A missing pswtype also fails here and is reported as a reflection error naming the
            // entry.
            bean = CROMBeanFactory.getInstance().createBean(type.getStringValueArray()[0]);
        } catch (Exception e) {
            throw new WPSyncConfigurationException(ErrorID.CROM_REFLECTION_ERROR_1,
                                                   new Object[] { entry.getDN() }, e);
        }
        // Registered before its children are read, so a reference back to this entry from below
        // resolves.
        byDn.put(normalize(entry.getDN()), bean);
        Map names = propertyNames(bean);
        for (Enumeration en = entry.getAttributeSet().getAttributes(); en.hasMoreElements();) {
            LDAPAttribute attr = (LDAPAttribute) en.nextElement();
            String lower = attr.getName().toLowerCase();
            if (!lower.startsWith(PREFIX) || lower.equals(TYPE) || lower.equals(VERSION)) {
                continue;
            }
            String[] values = attr.getStringValueArray();
            // Attribute names can come back in any case. The bean's constants restore the
            // property's own case; otherwise the name without the prefix is used.
            String name = (String) names.get(lower);
            bean.getProperties().put(name == null ? attr.getName().substring(PREFIX.length()) : name,
                                     values.length == 1 ? (Object) values[0] : values);
        }
        bean.setVersion(version(entry));

        // children, in the order of their names (cn=P, or cn=P.n for the n-th of a set)
        TreeMap kids = new TreeMap();
        // Direct children only; the recursion goes further down.
        LDAPSearchResults res = m_ldc.search(entry.getDN(), LDAPConnection.SCOPE_ONE, "(objectclass=*)", null, false);
        while (res.hasMoreElements()) {
            LDAPEntry kid = res.next();
            // The first RDN's value, e.g. "attributeMap.3" from "cn=attributeMap.3, cn=...".
            String rdn = kid.getDN().substring(kid.getDN().indexOf('=') + 1, kid.getDN().indexOf(',')).trim();
            int dot = rdn.indexOf('.');
            // Indexes are padded so that text order is number order: .2 becomes .100002 and .10
            // becomes .100010, so 2 sorts first.
            kids.put(dot < 0 ? rdn : rdn.substring(0, dot) + "." + (100000 + Integer.parseInt(rdn.substring(dot + 1))), kid);
        }
        Map sets = new LinkedHashMap();
        for (Iterator it = kids.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String rdn = (String) e.getKey();
            LDAPEntry kidEntry = (LDAPEntry) e.getValue();
            LDAPAttribute ref = kidEntry.getAttribute(REF);
            // A reference stays a DN string until the whole tree is read.
            Object kid = ref != null ? (Object) ref.getStringValueArray()[0] : read(kidEntry, byDn, links);
            int dot = rdn.indexOf('.');
            if (dot < 0) {
                links.add(new Object[] { bean, rdn, kid });
            } else {
                String name = rdn.substring(0, dot);
                List set = (List) sets.get(name);
                // The first member of a set registers the list once; later members join it.
                if (set == null) {
                    sets.put(name, set = new ArrayList());
                    links.add(new Object[] { bean, name, set });
                }
                set.add(kid);
            }
        }
        return bean;
    }

    /** Property names of the bean's class by their attribute name ("psw" + lower case). */
    private static Map propertyNames(CROMBean bean) {
        Map names = new HashMap();
        // Public fields, inherited ones included.
        java.lang.reflect.Field[] fields = bean.getClass().getFields();
        for (int k = 0; k < fields.length; k++) {
            if (fields[k].getType() == String.class) {
                try {
                    // get(null) throws for instance fields, so only static String constants count.
                    String name = (String) fields[k].get(null);
                    names.put(PREFIX + name.toLowerCase(), name);
                } catch (Exception e) {
                    // not a constant
                }
            }
        }
        return names;
    }

    /**
     * Replaces what is stored at dn by the bean and its children.
     */
    protected void write(String dn, CROMBean bean) throws WPSyncConfigurationException {
        CROMBean old;
        try {
            // The old content is read first so it can be put back if adding the new one fails.
            // Unreadable old content leaves nothing to restore.
            old = read(dn);
        } catch (WPSyncConfigurationException e) {
            old = null;
        }
        try {
            // The whole subtree goes first, so children the bean no longer has do not stay behind.
            delete(dn);
            add(dn, bean, new IdentityHashMap());
        } catch (LDAPException e) {
            if (old != null) {
                try {
                    delete(dn);
                    add(dn, old, new IdentityHashMap());
                } catch (LDAPException e2) {
                    // the first error is the one reported
                }
            }
            throw fail(e);
        }
    }

    private void delete(String dn) throws LDAPException {
        LDAPSearchResults res;
        try {
            // The attribute list "1.1" asks for no attributes, only DNs.
            res = m_ldc.search(dn, LDAPConnection.SCOPE_ONE, "(objectclass=*)", new String[] { "1.1" }, false);
            List kids = new ArrayList();
            while (res.hasMoreElements()) {
                kids.add(res.next().getDN());
            }
            // Children are deleted first, because LDAP refuses to delete an entry that still has
            // children.
            for (Iterator it = kids.iterator(); it.hasNext();) {
                delete((String) it.next());
            }
            m_ldc.delete(dn);
        } catch (LDAPException e) {
            // A missing entry is not an error, so deleting something never stored does nothing.
            if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
                throw e;
            }
        }
    }

    /**
     * Adds the bean's entry and its children's; a bean met again (one held
     * by several others) is written as a reference to its first entry.
     */
    private void add(String dn, CROMBean bean, Map written) throws LDAPException {
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        String rdnValue = dn.substring(dn.indexOf('=') + 1, dn.indexOf(',')).trim();
        // Matched by identity, not equals: two equal but separate beans are both stored in full.
        if (written.containsKey(bean)) {
            attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "pswreference" }));
            attrs.add(new LDAPAttribute("cn", rdnValue));
            attrs.add(new LDAPAttribute(REF, (String) written.get(bean)));
            m_ldc.add(new LDAPEntry(dn, attrs));
            return;
        }
        // Recorded before the children are added, so a child holding this bean again becomes a
        // reference instead of a new recursion.
        written.put(bean, dn);
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", PREFIX + bean.getTypeName().toLowerCase() }));
        attrs.add(new LDAPAttribute("cn", rdnValue));
        attrs.add(new LDAPAttribute(TYPE, bean.getTypeName()));
        attrs.add(new LDAPAttribute(VERSION, String.valueOf(bean.getVersion())));
        List kids = new ArrayList();
        for (Iterator it = bean.getProperties().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            Object value = e.getValue();
            // Values of any other type, null included, are not stored.
            if (value instanceof String) {
                attrs.add(new LDAPAttribute(PREFIX + name.toLowerCase(), (String) value));
            } else if (value instanceof String[]) {
                attrs.add(new LDAPAttribute(PREFIX + name.toLowerCase(), (String[]) value));
            } else if (value instanceof CROMBean) {
                kids.add(new Object[] { "cn=" + name + ", " + dn, value });
            } else if (value instanceof List) {
                List set = (List) value;
                for (int k = 0; k < set.size(); k++) {
                    // Set members are named from 0 in list order: cn=P.0, cn=P.1, and so on.
                    kids.add(new Object[] { "cn=" + name + "." + k + ", " + dn, set.get(k) });
                }
            }
        }
        // A parent entry must exist before its children can be added.
        m_ldc.add(new LDAPEntry(dn, attrs));
        for (Iterator it = kids.iterator(); it.hasNext();) {
            Object[] kid = (Object[]) it.next();
            add((String) kid[0], (CROMBean) kid[1], written);
        }
    }
}
