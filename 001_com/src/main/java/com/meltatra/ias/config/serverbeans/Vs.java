package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;
import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.StaleWriteConfigException;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

/**
 * Schema-generated bean for a virtual server. It has optional single children (Description, Vars,
 * Qosparams, Dav, Search) and repeatable lists (ElementProperty, Userdb, Webapp) that are keyed by
 * name, id and uri respectively.
 */
public class Vs extends ConfigBean implements Serializable {
    /**
     * Shared by every Vs instance. addComparator and removeComparator change behaviour for all
     * beans of this class at once.
     */
    static Vector comparators = new Vector();

    public static final String DESCRIPTION = "Description";    // NOI18N
    public static final String VARS = "Vars";    // NOI18N
    public static final String ELEMENT_PROPERTY = "ElementProperty";    // NOI18N
    public static final String QOSPARAMS = "Qosparams";    // NOI18N
    public static final String USERDB = "Userdb";    // NOI18N
    public static final String DAV = "Dav";    // NOI18N
    public static final String SEARCH = "Search";    // NOI18N
    public static final String WEBAPP = "Webapp";    // NOI18N

    public Vs() {
        this(Common.USE_DEFAULT_VALUES);
    }

    public Vs(int options) {
        super(comparators, new GenBeans.Version(1, 0, 8));
        // Property registration order fixes the child element order used by dump and, presumably,
        // by serialization.
        this.createProperty(
            "DESCRIPTION",
            Vs.DESCRIPTION,
            65808,
            String.class);

        this.createProperty(
            "VARS",
            Vs.VARS,
            66064,
            Vars.class);

        this.createProperty(
            "PROPERTY",
            Vs.ELEMENT_PROPERTY,
            66096,
            ElementProperty.class);

        // Attributes are registered against the property name given as the first argument. That
        // name has to match one registered above for the attribute to attach to the right child.
        this.createAttribute(
            "ElementProperty",
            "name",
            "Name",
            257,
            null,
            null);
        this.createAttribute(
            "ElementProperty",
            "value",
            "Value",
            257,
            null,
            null);

        this.createProperty(
            "QOSPARAMS",
            Vs.QOSPARAMS,
            66064,
            Qosparams.class);

        this.createAttribute(
            "Qosparams",
            "maxbps",
            "Maxbps",
            513,
            null,
            null);
        this.createAttribute(
            "Qosparams",
            "enforcebandwidth",
            "Enforcebandwidth",
            1,
            null,
            "false");
        this.createAttribute(
            "Qosparams",
            "maxconn",
            "Maxconn",
            513,
            null,
            null);
        this.createAttribute(
            "Qosparams",
            "enforceconnections",
            "Enforceconnections",
            1,
            null,
            "false");

        this.createProperty(
            "USERDB",
            Vs.USERDB,
            66096,
            Userdb.class);

        this.createAttribute(
            "Userdb",
            "id",
            "Id",
            257,
            null,
            null);
        this.createAttribute(
            "Userdb",
            "database",
            "Database",
            513,
            null,
            null);
        this.createAttribute(
            "Userdb",
            "basedn",
            "Basedn",
            513,
            null,
            null);
        this.createAttribute(
            "Userdb",
            "certmaps",
            "Certmaps",
            513,
            null,
            null);

        this.createProperty(
            "DAV",
            Vs.DAV,
            66064,
            Dav.class);

        this.createAttribute(
            "Dav",
            "lockdb",
            "Lockdb",
            513,
            null,
            null);
        this.createAttribute(
            "Dav",
            "lockdbupdateinterval",
            "Lockdbupdateinterval",
            1,
            null,
            "0");
        this.createAttribute(
            "Dav",
            "minlocktimeout",
            "Minlocktimeout",
            513,
            null,
            null);
        this.createAttribute(
            "Dav",
            "propdbupdateinterval",
            "Propdbupdateinterval",
            1,
            null,
            "0");
        this.createAttribute(
            "Dav",
            "maxpropdbsize",
            "Maxpropdbsize",
            1,
            null,
            "8192");
        this.createAttribute(
            "Dav",
            "maxxmlrequestbodysize",
            "Maxxmlrequestbodysize",
            1,
            null,
            "8192");
        // maxpropdepth is restricted to the three listed values, with "1" as the default. Its type
        // code 2 differs from the 1 used by the plain defaulted attributes.
        this.createAttribute(
            "Dav",
            "maxpropdepth",
            "Maxpropdepth",
            2,
            new String[] { "0", "1", "infinity" }, // NOI18N
            "1");
        this.createAttribute(
            "Dav",
            "enabled",
            "Enabled",
            1,
            null,
            "true");

        this.createProperty(
            "SEARCH",
            Vs.SEARCH,
            66064,
            Search.class);

        this.createAttribute(
            "Search",
            "maxhits",
            "Maxhits",
            513,
            null,
            null);

        this.createProperty(
            "WEBAPP",
            Vs.WEBAPP,
            66096,
            Webapp.class);

        this.createAttribute(
            "Webapp",
            "uri",
            "Uri",
            257,
            null,
            null);
        this.createAttribute(
            "Webapp",
            "path",
            "Path",
            257,
            null,
            null);
        this.createAttribute(
            "Webapp",
            "enabled",
            "Enabled",
            1,
            null,
            "true");

        // Must stay last: initialize sets the State attribute, which relies on the properties and
        // attributes registered above already existing on this bean.
        this.initialize(options);
    }        // end constructor

    // This method is called only from the Vs(int)
    // constructor.
    void initialize(int options) {
        // attribute 'State'
        this.setAttributeValue(ServerTags.STATE, "on");
    }        // initialize()


    public String getDescription() {
        return (String) this.getValue(ServerTags.DESCRIPTION);
    }

    public void setDescription(String value) {
        this.setValue(ServerTags.DESCRIPTION, value);
    }

    public void setVars(Vars value) {
        this.setValue(Vs.VARS, value);
    }

    public Vars getVars() {
        return (Vars) this.getValue(Vs.VARS);
    }

    // This attribute is an array, possibly empty
    public void setElementProperty(int index, ElementProperty value) {
        this.setValue(Vs.ELEMENT_PROPERTY, index, value);
    }

    public ElementProperty getElementProperty(int index) {
        return (ElementProperty) this.getValue(Vs.ELEMENT_PROPERTY, index);
    }

    // This attribute is an array, possibly empty
    public void setElementProperty(ElementProperty [] value) {
        this.setValue(Vs.ELEMENT_PROPERTY, value);
    }

    public ElementProperty [] getElementProperty() {
        return (ElementProperty [])this.getValues(Vs.ELEMENT_PROPERTY);
    }

    // Return the number of properties
    public int sizeElementProperty() {
        return this.size(Vs.ELEMENT_PROPERTY);
    }

    /** Add a property but verify that it doesn't exist before adding it;
     *  throws a ConfigException if there is a duplicate, otherwise returns
     *  the index position of the bean added to the graph.
     */
    public int addElementProperty(ElementProperty value)
        throws ConfigException {
        // Delegates with validation on, so the duplicate check and addValue validation both apply.
        return addElementProperty(value, true);
    }

    public int addElementProperty(ElementProperty value, boolean validate)
        throws ConfigException {
        // Duplicates are detected by name only, so two properties that differ only in value are
        // still rejected. value.getName() is called unguarded, so a null value throws
        // NullPointerException before anything is added.
        if (this.getElementPropertyByName(
                    value.getName()) !=
            null) {
            throw new ConfigException(
                "ElementProperty Already Exists: cannot add duplicate");// NOI18N
        } //end if
        else {
            return this.addValue("ElementProperty", value, validate);
        }
    }

    // This attribute is an array, possibly empty
    public int removeElementProperty(ElementProperty value) {
        return this.removeValue(Vs.ELEMENT_PROPERTY, value);
    }

    // This attribute is an array, possibly empty
    public int removeElementProperty(ElementProperty value, boolean strictCheck)
        throws StaleWriteConfigException {
        // With strictCheck, removal may throw StaleWriteConfigException instead of silently
        // returning.
        return this.removeValue(Vs.ELEMENT_PROPERTY, value, strictCheck);
    }

    /** Utility method to return a property given the name.
     *  @param name of the property to be returned
     *  @return ElementProperty, the property bean, null if not found
     */
    public ElementProperty getElementPropertyByName(java.lang.String name) {
        java.lang.String beanName = null;
        // getValues may return an empty array, in which case the loop below does not run and null
        // is returned.
        ElementProperty [] list = this.getElementProperty();
        //let it throw NpE if attr not present
        if (list == null)        //no property beans found
            return null;
        else {
            for (int i = 0; i < list.length; i++) {
                beanName =
                    list[i]
                        .getAttributeValue(Common.convertName(ServerTags.NAME));
                // The comparison is made on the stored attribute value, so a bean in the list with
                // no name attribute throws NullPointerException here rather than being skipped.
                // Matching is exact and case-sensitive.
                if (beanName.equals(name)) {
                    return list[i];
                } //end if
            } //end for
            return null;
        } //end else
    }

    public void setQosparams(Qosparams value) {
        this.setValue("Qosparams", value);
    }

    public Qosparams getQosparams() {
        return (Qosparams) this.getValue("Qosparams");
    }

    // This attribute is an array, possibly empty
    public void setUserdb(int index, Userdb value) {
        this.setValue(Vs.USERDB, index, value);
    }

    public Userdb getUserdb(int index) {
        return (Userdb) this.getValue(Vs.USERDB, index);
    }

    // This attribute is an array, possibly empty
    public void setUserdb(Userdb[] value) {
        this.setValue(Vs.USERDB, value);
    }

    public Userdb[] getUserdb() {
        return (Userdb [])this.getValues(Vs.USERDB);
    }

    // Return the number of user databases
    public int sizeUserdb() {
        return this.size(Vs.USERDB);
    }

    /** Add a user database but verify that it doesn't exist before adding it;
     *  throws a ConfigException if there is a duplicate, otherwise returns
     *  the index position of the bean added to the graph.
     */
    public int addUserdb(Userdb value)
        throws ConfigException {
        // Same as addUserdb(value, true); duplicates by id are rejected.
        return addUserdb(value, true);
    }

    public int addUserdb(Userdb value, boolean validate)
        throws ConfigException {
        // Uniqueness of user databases is keyed on id. The check and the add are separate steps
        // with no locking shown here, so concurrent callers could both pass the check.
        if (this.getUserdbById(
                    value.getId()) !=
            null) {
            throw new ConfigException(
                "Userdb Already Exists: cannot add duplicate");// NOI18N
        } //end if
        else {
            return this.addValue("Userdb", value, validate);
        }
    }

    // This attribute is an array, possibly empty
    public int removeUserdb(Userdb value) {
        return this.removeValue(Vs.USERDB, value);
    }

    // This attribute is an array, possibly empty
    public int removeUserdb(Userdb value, boolean strictCheck)
        throws StaleWriteConfigException {
        return this.removeValue(Vs.USERDB, value, strictCheck);
    }

    /** Utility method to return a user database given the id.
     *  @param id of the user database to be returned
     *  @return Userdb, the user database bean, null if not found
     */
    public Userdb getUserdbById(java.lang.String id) {
        java.lang.String beanName = null;
        Userdb [] list = this.getUserdb();
        //let it throw NpE if attr not present
        if (list == null)        //no user database beans found
            return null;
        else {
            for (int i = 0; i < list.length; i++) {
                beanName =
                    list[i].getAttributeValue(Common.convertName(ServerTags.ID));
                // A stored Userdb lacking an id makes this throw NullPointerException. A null id
                // argument never matches and yields null.
                if (beanName.equals(id)) {
                    return list[i];
                } //end if
            } //end for
            return null;
        } //end else
    }

    public void setDav(Dav value) {
        this.setValue("Dav", value);
    }

    public Dav getDav() {
        return (Dav) this.getValue("Dav");
    }

    public void setSearch(Search value) {
        this.setValue("Search", value);
    }

    public Search getSearch() {
        return (Search) this.getValue("Search");
    }

    // This attribute is an array, possibly empty
    public void setWebapp(int index, Webapp value) {
        this.setValue(Vs.WEBAPP, index, value);
    }

    public Webapp getWebapp(int index) {
        return (Webapp) this.getValue(Vs.WEBAPP, index);
    }

    // This attribute is an array, possibly empty
    public void setWebapp(Webapp[] value) {
        this.setValue(Vs.WEBAPP, value);
    }

    public Webapp[] getWebapp() {
        return (Webapp [])this.getValues(Vs.WEBAPP);
    }

    // Return the number of web applications
    public int sizeWebapp() {
        return this.size(Vs.WEBAPP);
    }

    /** Add a web application but verify that it doesn't exist before adding it;
     *  throws a ConfigException if there is a duplicate, otherwise returns
     *  the index position of the bean added to the graph.
     */
    public int addWebapp(Webapp value)
        throws ConfigException {
        // Same as addWebapp(value, true); duplicates by uri are rejected.
        return addWebapp(value, true);
    }

    public int addWebapp(Webapp value, boolean validate)
        throws ConfigException {
        // Web applications are unique by uri, not by path. Two entries with the same path but
        // different uris are both accepted.
        if (this.getWebappByUri(
                    value.getUri()) !=
            null) {
            throw new ConfigException(
                "Webapp Already Exists: cannot add duplicate");// NOI18N
        } //end if
        else {
            return this.addValue("Webapp", value, validate);
        }
    }

    // This attribute is an array, possibly empty
    public int removeWebapp(Webapp value) {
        return this.removeValue(Vs.WEBAPP, value);
    }

    // This attribute is an array, possibly empty
    public int removeWebapp(Webapp value, boolean strictCheck)
        throws StaleWriteConfigException {
        return this.removeValue(Vs.WEBAPP, value, strictCheck);
    }

    /** Utility method to return a web application given the uri.
     *  @param uri of the web application to be returned
     *  @return Webapp, the web application bean, null if not found
     */
    public Webapp getWebappByUri(java.lang.String uri) {
        java.lang.String beanName = null;
        Webapp [] list = this.getWebapp();
        //let it throw NpE if attr not present
        if (list == null)        //no web application beans found
            return null;
        else {
            for (int i = 0; i < list.length; i++) {
                beanName =
                    list[i].getAttributeValue(Common.convertName(ServerTags.URI));
                // A Webapp with no uri attribute in the list makes this throw
                // NullPointerException. The search stops at the first match, so only the first
                // equal uri is ever returned.
                if (beanName.equals(uri)) {
                    return list[i];
                } //end if
            } //end for
            return null;
        } //end else
    }

    public String getId() {
        return this.getAttributeValue(ServerTags.ID);
    }

    public void setId(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.ID, value, validate);
    }

    public void setId(String value) {
        this.setAttributeValue(ServerTags.ID, value);
    }

    public String getConnections() {
        return this.getAttributeValue(ServerTags.CONNECTIONS);
    }

    public void setConnections(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.CONNECTIONS, value, validate);
    }

    public void setConnections(String value) {
        this.setAttributeValue(ServerTags.CONNECTIONS, value);
    }

    public String getUrlhosts() {
        return this.getAttributeValue(ServerTags.URLHOSTS);
    }

    public void setUrlhosts(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.URLHOSTS, value, validate);
    }

    public void setUrlhosts(String value) {
        this.setAttributeValue(ServerTags.URLHOSTS, value);
    }

    public String getObjectfile() {
        return this.getAttributeValue(ServerTags.OBJECTFILE);
    }

    public void setObjectfile(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.OBJECTFILE, value, validate);
    }

    public void setObjectfile(String value) {
        this.setAttributeValue(ServerTags.OBJECTFILE, value);
    }

    public String getRootobject() {
        return this.getAttributeValue(ServerTags.ROOTOBJECT);
    }

    public void setRootobject(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.ROOTOBJECT, value, validate);
    }

    public void setRootobject(String value) {
        this.setAttributeValue(ServerTags.ROOTOBJECT, value);
    }

    public String getMime() {
        return this.getAttributeValue(ServerTags.MIME);
    }

    public void setMime(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.MIME, value, validate);
    }

    public void setMime(String value) {
        this.setAttributeValue(ServerTags.MIME, value);
    }

    public String getAclids() {
        return this.getAttributeValue(ServerTags.ACLIDS);
    }

    public void setAclids(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.ACLIDS, value, validate);
    }

    public void setAclids(String value) {
        this.setAttributeValue(ServerTags.ACLIDS, value);
    }

    public String getErrorlog() {
        return this.getAttributeValue(ServerTags.ERRORLOG);
    }

    public void setErrorlog(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.ERRORLOG, value, validate);
    }

    public void setErrorlog(String value) {
        this.setAttributeValue(ServerTags.ERRORLOG, value);
    }

    public String getAcceptlanguage() {
        return this.getAttributeValue(ServerTags.ACCEPTLANGUAGE);
    }

    public void setAcceptlanguage(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.ACCEPTLANGUAGE, value, validate);
    }

    public void setAcceptlanguage(String value) {
        this.setAttributeValue(ServerTags.ACCEPTLANGUAGE, value);
    }

    public String getState() {
        return this.getAttributeValue(ServerTags.STATE);
    }

    public void setState(String value, boolean validate) throws StaleWriteConfigException {
        this.setAttributeValue(ServerTags.STATE, value, validate);
    }

    public void setState(String value) {
        this.setAttributeValue(ServerTags.STATE, value);
    }

    protected String getRelativeXPath() {
        // Identifies this bean within its parent by the id attribute. Two VS entries sharing an id
        // would produce the same path.
        return "VS[@id='" + this.getAttributeValue("id") + "']"; // NOI18N
    }

    public boolean verify() {
        return true;
    }

    public static void addComparator(BeanComparator c) {
        comparators.add(c);
    }

    public static void removeComparator(BeanComparator c) {
        comparators.remove(c);
    }

    public static String getDefaultAttributeValue(String attr) {
        // A null name is answered with null rather than throwing. Only State has a class-level
        // default.
        if (attr == null)
            return null;

        if (attr.equals(ServerTags.STATE))
            return "on";

        return null;
    }


    /**
     * Retrieves the default value for state
     */
    public static String getDefaultState() {
        return "on";
    }

    public void dump(StringBuffer str, String indent) {
        str.append(indent);
        str.append("Vars");// NOI18N
        BaseBean childNode =
            (BaseBean) this.getValue(Vs.VARS);
        if (childNode != null) {
            childNode.dump(str, indent + "\t");// NOI18N
        } else
            str.append(indent + "\tnull");// NOI18N
        // Attributes are dumped at index 0 for single-valued children and at index i for list
        // entries.
        this.dumpAttributes(Vs.VARS, 0, str, indent);

        str.append(indent);
        str.append("ElementProperty[" + this.sizeElementProperty() + "]");// NOI18N
        // The size is re-read on each iteration, so the list must not change while the dump is
        // running.
        for (int i = 0; i < this.sizeElementProperty(); i++) {
            str.append(indent + "\t");// NOI18N
            str.append("#" + i + ":");// NOI18N
            childNode =
                (BaseBean) this.getValue(Vs.ELEMENT_PROPERTY, i);
            if (childNode != null) {
                childNode.dump(str, indent + "\t");// NOI18N
            } else
                str.append(indent + "\tnull");// NOI18N
            this.dumpAttributes(Vs.ELEMENT_PROPERTY, i, str, indent);
        }

        str.append(indent);
        str.append("Qosparams");// NOI18N
        childNode =
            (BaseBean) this.getValue(Vs.QOSPARAMS);
        if (childNode != null) {
            childNode.dump(str, indent + "\t");// NOI18N
        } else
            str.append(indent + "\tnull");// NOI18N
        this.dumpAttributes(Vs.QOSPARAMS, 0, str, indent);

        str.append(indent);
        str.append("Userdb[" + this.sizeUserdb() + "]");// NOI18N
        for (int i = 0; i < this.sizeUserdb(); i++) {
            str.append(indent + "\t");// NOI18N
            str.append("#" + i + ":");// NOI18N
            childNode =
                (BaseBean) this.getValue(Vs.USERDB, i);
            if (childNode != null) {
                childNode.dump(str, indent + "\t");// NOI18N
            } else
                str.append(indent + "\tnull");// NOI18N
            this.dumpAttributes(Vs.USERDB, i, str, indent);
        }

        str.append(indent);
        str.append("Dav");// NOI18N
        childNode =
            (BaseBean) this.getValue(Vs.DAV);
        if (childNode != null) {
            childNode.dump(str, indent + "\t");// NOI18N
        } else
            str.append(indent + "\tnull");// NOI18N
        this.dumpAttributes(Vs.DAV, 0, str, indent);

        str.append(indent);
        str.append("Search");// NOI18N
        childNode =
            (BaseBean) this.getValue(Vs.SEARCH);
        if (childNode != null) {
            childNode.dump(str, indent + "\t");// NOI18N
        } else
            str.append(indent + "\tnull");// NOI18N
        this.dumpAttributes(Vs.SEARCH, 0, str, indent);

        str.append(indent);
        str.append("Webapp[" + this.sizeWebapp() + "]");// NOI18N
        for (int i = 0; i < this.sizeWebapp(); i++) {
            str.append(indent + "\t");// NOI18N
            str.append("#" + i + ":");// NOI18N
            childNode =
                (BaseBean) this.getValue(Vs.WEBAPP, i);
            if (childNode != null) {
                childNode.dump(str, indent + "\t");// NOI18N
            } else
                str.append(indent + "\tnull");// NOI18N
            this.dumpAttributes(Vs.WEBAPP, i, str, indent);
        }
    }

    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("Vs\n");// NOI18N
        // The leading newline in the indent puts every dumped line on its own row under the "Vs"
        // header.
        this.dump(str, "\n  ");// NOI18N
        return str.toString();
    }

}
