package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Plug-ins Manager
 */
class PluginManager extends EntityManager {

    /**
     * Array of string containing all the properties names identifying
     * a plug-in entry that can be retrieved.
     *
     */
    private static String[] _pluginPropArrayToGet = {
            "feature",
            "lib-path",
            "init-func",
            "version",
            "vendor",
            "desc",
            "enabled",
            "type",
            "argument",
            "depends-on-type",
            "depends-on-named" };

    /**
     * Manager constructor
     * only SlapyContext Manager can instanciate this class
     *
     */
    protected PluginManager() {
    }

    /**
     * Get array of property to read for a
     * given context entry
     *
     */
    protected static String[] getEntityArrayPropToGet() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // allowed property list for every later call.
        return _pluginPropArrayToGet;
    }

    /**
     * Get the property descriptor corresponding to the entity
     *
     * @return  the property descriptor corresponding to the entity type
     */
    @Override
    protected PropDesc getPropDesc(String propertyName)
                throws SlapyException {
        // Property lookups go through the single shared PluginPropDesc instance, so every
        // PluginManager sees the same mapping table.
        return PluginPropDesc.getInstance().getPropDesc(propertyName);
    }

    /**
     * Create a new Plug-in which features are given by the specified properties values
     *
     * @param slapyCtx the SLAPY context
     * @param plg the Plug-in
     * @param mapProperties Map of plug-in properties names and values
     */
    protected void createPlugin(SlapyContext slapyCtx, Plugin plg,
                                Map mapProperties) throws SlapyException {

        // The allowed names repeat _pluginPropArrayToGet one for one; a property added to one list
        // and not the other would be accepted in one call and rejected in another.
        checkNonInValidProperties(mapProperties, new String[]{"feature",
                                                              "lib-path",
                                                              "init-func",
                                                              "version",
                                                              "vendor",
                                                              "desc",
                                                              "enabled",
                                                              "type",
                                                              "argument",
                                                              "depends-on-type",
                                                              "depends-on-named"});
        // "argument", "depends-on-type" and "depends-on-named" are left out here, so a plug-in can
        // be created without arguments or dependencies.
        checkMandatoryProperties(mapProperties, new String[]{"feature",
                                                             "lib-path",
                                                             "init-func",
                                                             "version",
                                                             "vendor",
                                                             "desc",
                                                             "enabled",
                                                             "type"});
        try {
            // Values are validated before any write, so a bad value raises an error and no entry
            // is created.
            validateMapPropertiesValues(mapProperties);
            // create plugin entry
            createPluginEntry(slapyCtx, plg, mapProperties);
        }
        catch (NamingException ne) {
            // Directory failures are wrapped so that callers only ever have to handle
            // SlapyException.
            throw new SlapyException(ne);
        }
    }

   /**
     * Delete the specified plugin
     *
     * @param slapyCtx the SLAPY context
     * @param plg the plugin to delete
     *
     */
    protected void deletePlugin(SlapyContext slapyCtx, Plugin plg)
                throws SlapyException {
        // mapResult is never read in this method.
        Map mapResult = null;
        // get plugin entry
        try {
            // The whole subtree under the plug-in entry is removed, not just the entry itself.
            deletePluginConfig(slapyCtx, plg);
        }
        catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Get the properties and their values for the given plug-in.
     *
     * @param slapyCtx the SLAPY context
     * @param plg The plug-in
     * @param propertyNames The property name or an array of property names to retrieve.
     *                      Possible values are:
     *                      <UL>
     *                      <LI>feature</LI>
     *                      <LI>lib-path</LI>
     *                      <LI>init-func</LI>
     *                      <LI>version</LI>
     *                      <LI>vendor</LI>
     *                      <LI>desc</LI>
     *                      <LI>enabled</LI>
     *                      <LI>type</LI>
     *                      <LI>argument</LI>
     *                      <LI>depends-on-type</LI>
     *                      <LI>depends-on-named</LI>
     *                      </UL>
     *                      An empty array will return a Map with no values in it.
     * @return A Map containing the given property names with their associated values.
     *
     */
    protected Map getPluginProperties(SlapyContext slapyCtx, Plugin plg, Set propertyNames)
                throws SlapyException {
        // Stays null only if an exception is thrown, and in that case it is never returned.
        Map mapResult = null;
        // get plugin entry
        try {
            // check if all the specified plug-in property keys are valid
            checkNonInValidProperties(propertyNames, _pluginPropArrayToGet);
            // A name that passes the check but has no directory mapping keeps its placeholder
            // value of an empty string.
            mapResult = getPluginConfigMap(slapyCtx, plg, propertyNames);
        }
        catch (NamingException ne) {
            throw new SlapyException(ne);
        }
        return mapResult;
    }

    /**
     * Set the properties of a plugin
     *
     * @param slapyCtx the SLAPY context
     * @param plg The plugin
     * @param mapProperties Map of plugin properties names and values
     *
     */
    protected void setPluginProperties(SlapyContext slapyCtx, Plugin plg, Map mapProperties)
                throws SlapyException {
        // Unlike createPlugin, no property is required here, so a map with a single key changes
        // only that attribute.
        try {
            // check if all the specified plug-in property keys are valid
            checkNonInValidProperties(mapProperties, new String[]{"feature",
                                                                  "lib-path",
                                                                  "init-func",
                                                                  "version",
                                                                  "vendor",
                                                                  "desc",
                                                                  "enabled",
                                                                  "type",
                                                                  "argument",
                                                                  "depends-on-type",
                                                                  "depends-on-named"});
            // Validation again comes before modifyPluginConfig, so a rejected value leaves the
            // entry untouched.
            validateMapPropertiesValues(mapProperties);
            // Modify plugin entry
            modifyPluginConfig(slapyCtx, plg, mapProperties);
        }
        catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * List the plug-ins hold by the SLAPY context
     *
     * @param slapyCtx the SLAPY context
     * @return A Map object containing the below information about plugins:
     *          <UL>
     *          <LI>key = plugin DN</LI>
     *          <LI>value = plugin Object associated with key</LI>
     *          </UL>
     *
     */
    protected Map listPlugins(SlapyContext slapyCtx)
                throws SlapyException {
        try {
            // The Hashtable is returned directly; its keys are full DN strings and its values are
            // Plugin objects.
            return listPluginDNs(slapyCtx);
        }
        catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    /**
     * Create plug-in config entry in the directory.
     *
     * @param slapyCtx the SLAPY context
     * @param plg the plugin
     * @throws SlapyException
     * @throws NamingException
     */
    private void createPluginEntry(SlapyContext slapyCtx, Plugin plg, Map mapProperties)
                                   throws SlapyException, NamingException {
        // The entry DN comes from the plug-in and its type, so "type" has to be read before the DN
        // is built.
        DirContext ctx = slapyCtx.getDirContext();

        // retrieve needed properties for constructing the
        // Plug-in Config entry DN
        // type
        String typeString = (String) getPropertyValue(mapProperties, "type");

        // compute plug-in config DN
        DN pluginDn = PluginEntryDNsCache.getDefaultEntryDN(plg, PluginPropDesc.MAIN_ENTRY_DN_ID, typeString);

        // retrieve properties values from the properties map
        // path
        String libPathString = (String) getPropertyValue(mapProperties, "lib-path");
        // init func
        String initfuncString = (String) getPropertyValue(mapProperties, "init-func");
        // enable state
        String enableStateString = (String) getPropertyValue(mapProperties, "enabled");
        // id
        String idString = (String) getPropertyValue(mapProperties, "feature");
        // version
        String versionString = (String) getPropertyValue(mapProperties, "version");
        // vendor
        String vendorString = (String) getPropertyValue(mapProperties, "vendor");
        // desc
        String descString = (String) getPropertyValue(mapProperties, "desc");
        // arguments
        String[] argumentsString = (String[]) getPropertyValue(mapProperties, "argument");
        // depends-on-type
        String[] dependsOnTypeString = (String[]) getPropertyValue(mapProperties, "depends-on-type");
        // depends-on-named
        String[] dependsOnTypeNamedString = (String[]) getPropertyValue(mapProperties, "depends-on-named");

        // create plug-in config entry
        Attributes attrs;

        // create object class
        Attribute oc;
        // extensibleObject is part of the object classes so that numbered nsslapd-pluginargN
        // attributes are allowed on the entry.
        attrs = new BasicAttributes();
        oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("extensibleObject");
        oc.add("nsSlapdPlugin");
        attrs.put(oc);
        attrs.put(new BasicAttribute("nsslapd-pluginPath", libPathString));
        attrs.put(new BasicAttribute("nsslapd-pluginInitfunc", initfuncString));
        attrs.put(new BasicAttribute("nsslapd-pluginType", typeString));
        attrs.put(new BasicAttribute("nsslapd-pluginEnabled", enableStateString));
        attrs.put(new BasicAttribute("nsslapd-pluginId", idString));
        attrs.put(new BasicAttribute("nsslapd-pluginVersion", versionString));
        attrs.put(new BasicAttribute("nsslapd-pluginVendor", vendorString));
        attrs.put(new BasicAttribute("nsslapd-pluginDescription", descString));
        if (argumentsString != null) {
            for (int index = 0; index < argumentsString.length; index++) {
                // Each argument gets its own attribute named by its index. For example, {"a","b"}
                // becomes nsslapd-pluginarg0=a and nsslapd-pluginarg1=b.
                attrs.put(new BasicAttribute("nsslapd-pluginarg" + index, argumentsString[index]));
            }
        }
        if (dependsOnTypeString != null) {
            // Each type is added as a separate value, as depends-on-named below does.
            Attribute dependsOnType = new BasicAttribute("nsslapd-plugin-depends-on-type");
            for (int index = 0; index < dependsOnTypeString.length; index++) {
                dependsOnType.add(dependsOnTypeString[index]);
            }
            attrs.put(dependsOnType);
        }
        if (dependsOnTypeNamedString != null) {
            // Each name is added as a separate value of a single multi-valued attribute.
            Attribute typeName = new BasicAttribute("nsslapd-plugin-depends-on-named");
            for (int index = 0; index < dependsOnTypeNamedString.length; index++) {
                typeName.add(dependsOnTypeNamedString[index]);
            }
            attrs.put(typeName);
        }

        // jndi name
        Name jndiName = DN.getJNDIName(pluginDn.toString());
        // Optional attributes whose input was null are never added, so the new entry holds only
        // the values that were supplied.
        createEntry(ctx, jndiName, attrs);
    }

    /**
     * Delete plug-in config entry in the directory.
     *
     * @param slapyCtx the SLAPY context
     * @param plg the plugin to delete
     * @throws SlapyException
     * @throws NamingException
     */
    private void deletePluginConfig(SlapyContext slapyCtx, Plugin plg)
                                   throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        // get plugin entry DN
        DN pluginDN = plg.getEntryDN(ctx, PluginPropDesc.MAIN_ENTRY_DN_ID);
        // if plugin entryDN not found return error message
        if (pluginDN == null) {
            // Error code 21 is also used when the entry cannot be found in the directory.
            throw new SlapyException(21, new Vector());
        }
        try {
            // delete sub entries recursively
            SlapyUtils.deleteTree(ctx, pluginDN.toString(), true);
        }
        catch (NameNotFoundException ne) {
            // The original NameNotFoundException stays attached so its cause is not lost.
            SlapyException ex = new SlapyException(21, "name");
            ex.setAssociatedException(ne);
            throw ex;
        }
    }

    /**
     * Get the  Config entry of the given plug-in.
     *
     * @param slapyCtx the SLAPY context
     * @param plg The plug-in
     * @param propertyNames properties Name to retrieve the value
     * @return A Map object containing the plug-in info
     * @throws NamingException
     *
     */
    private Map getPluginConfigMap(SlapyContext slapyCtx, Plugin plg, Set propertyNames)
                    throws SlapyException, NamingException {
        // read from directory
        DirContext ctx = slapyCtx.getDirContext();
        // Every requested name gets an empty-string placeholder first, so a property with no
        // directory value still comes back as {""}.
        Map mapResult = new Hashtable();
        // return void result
        Iterator props = propertyNames.iterator();
        while (props.hasNext()) {
            String propName = (String) props.next();
            mapResult.put(propName, new String[]{""});
        }
        // This check comes after propertyNames has already been iterated, so a null set fails
        // before reaching it; an empty set returns an empty map.
        if (propertyNames == null || propertyNames.size() == 0) {
            return mapResult;
        }
        // get plugin entry DN
        DN pluginDN = plg.getEntryDN(ctx, PluginPropDesc.MAIN_ENTRY_DN_ID);
        // FIXME : error message to return
        if (pluginDN == null) {
            // is this plugin exists, anyway it should not null
            throw new SlapyException(21, new Vector());
        }
        PluginPropDesc pluginPropDesc = (PluginPropDesc) PluginPropDesc.getInstance();
        // get attributes from Jndi
        Attributes entryAttributes = null;
        try {
            // JNDI name
            Name jndiName = DN.getJNDIName(pluginDN.toString());
            // If the lookup fails, manageNameNotFoundException always throws, so entryAttributes
            // is never null past this point.
            entryAttributes = ctx.getAttributes(jndiName);
        }
        catch (NameNotFoundException ne) {
            manageNameNotFoundException(slapyCtx, plg, ne);
        }

        // loop over all properties names
        // we can have duplicates here
        // that's why we loop over all properties
        // if we have an easy access to the specific
        // attribute having the same name than the property name,
        // then we read it.
        // we dont read attribute whose name is not a property name.
        Iterator props1 = propertyNames.iterator();
        while (props1.hasNext()) {
            String propName = (String) props1.next();
            // lookup attribute id corresponding to the current property name
            String mappingAttr = pluginPropDesc.getPropMappingAttribute(propName);
            // then retrieve the value in the directory
            if (mappingAttr != null) {
                // The "argument" property has no mapping attribute, so it skips this step and
                // keeps its placeholder until the pluginarg scan below.
                Attribute attr = entryAttributes.get(mappingAttr);
                if (attr != null) {
                    String[] values = getAttributeValues(attr);
                    if (values.length > 0) {
                        mapResult.put(propName, values);
                    }
                }
            }
        }
        // retrieve attributes whose name start with nsslapd-pluginarg
        Hashtable argumentsMap = new Hashtable();
        // The scan only runs when "argument" was requested, because its placeholder makes the key
        // present.
        if (mapResult.containsKey("argument")) {
            NamingEnumeration attributes = entryAttributes.getAll();
            while (attributes.hasMore()) {
                Attribute attr = (Attribute) attributes.next();
                String[] values = getAttributeValues(attr);
                if (attr.getID().startsWith("nsslapd-pluginarg")) {
                    argumentsMap.put(attr.getID(), values);
                }
            }
            attributes.close();
        }
        // construct the argument values.
        // the argument are not necessarly well ordered
        // for exemple, the arguments can look like
        // nsslapd-pluginarg0
        // nsslapd-pluginarg1
        // nsslapd-pluginarg5
        // No way to sort them
        // So, for creating the returned array, we give
        // the value of the attribute if it exists, and we store empty
        // strings for non existing.
        if ((argumentsMap.size() > 0) && mapResult.containsKey("argument")) {
            Set argAttrNames = argumentsMap.keySet();
            if (argAttrNames != null) {
                // get the attribute having the highest "i" in "nsslapd-pluginarg" string.
                Iterator argAttrNamesIterator = argAttrNames.iterator();
                String attrPrefixToModify = "nsslapd-pluginarg";
                // Starts at 0, so when the only argument is nsslapd-pluginarg0 the array gets
                // length 1.
                int maxArgNum = 0;
                while (argAttrNamesIterator.hasNext()) {
                    String argAttrName = (String) argAttrNamesIterator.next();
                    if (argAttrName.startsWith(attrPrefixToModify)) {
                        String argNum = argAttrName.substring(attrPrefixToModify.length());
                        try {
                            // "nsslapd-pluginarg" has 17 charaters
                            int argNumIntValue = Integer.parseInt(argNum);
                            if (argNumIntValue > maxArgNum) {
                                maxArgNum = argNumIntValue;
                            }
                        }
                        catch (NumberFormatException nfe) {
                            // A suffix that is not a number, such as "nsslapd-pluginargX", makes
                            // the whole read fail instead of being skipped.
                            throw new SlapyException(nfe);
                        }
                    }
                }
                // Gaps are filled with "". For example, arg0, arg1 and arg5 give six slots, and
                // slots 2 to 4 are empty strings.
                String[] argumentValues = new String[maxArgNum + 1];
                // Fill the arguments values array
                for (int pos = 0; pos < argumentValues.length; pos++) {
                    String value;
                    // if a value exists for the current position pos
                    if (argumentsMap.containsKey(attrPrefixToModify + pos)) {
                        // get the value
                        value = ((String[]) argumentsMap.get(attrPrefixToModify + pos))[0];
                        argumentValues[pos] = value;
                    }
                    else {
                        // set empty string value
                        argumentValues[pos] = "";
                    }
                }
                // put the argument array value
                mapResult.put("argument", argumentValues);
            }
        }
        return mapResult;
    }

    /**
     * Get the list of the plug-ins config DN of the specified context.
     * The returned list can be empty
     *
     * @param slapyCtx the SLAPY context
     * @return A Hashtable whose keys are the DNs of the plug-in config entries
     *         and whose values are the associated plug-ins.
     *
     */
    private Hashtable listPluginDNs(SlapyContext slapyCtx)
                           throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();

        // the accepted DN list
        Hashtable pluginList = new Hashtable();

        // We search entries whose objectclass equal to "nsSlapdPlugin"
        SearchControls ctls = new SearchControls();
        // A subtree search finds plug-in entries at any depth below cn=plugins.
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String filter = "(objectclass=nsSlapdPlugin)";
        // get base DN
        String baseSearchDn = "cn=plugins, " + getBaseDN();
        Name jndiName = DN.getJNDIName(baseSearchDn);
        NamingEnumeration pluginsDNs = ctx.search(jndiName, filter, ctls);
        // store DN of the entries found in the list
        while (pluginsDNs.hasMore()) {
            SearchResult sr = (SearchResult) pluginsDNs.next();
            // sr.getName() is relative to the search base, so the base DN is appended to form the
            // full DN used as the key.
            String rdn = DN.JNDINameToDN(sr.getName());
            // append base DN
            String pluginDNFound = rdn + "," + baseSearchDn;
            Attributes attributes = sr.getAttributes();
            Attribute cnValue = attributes.get("cn");
            String pluginName = null;
            if (cnValue != null) {
                // With no cn value the Plugin is built with a null name.
                pluginName = (String) cnValue.get(0);
            }
            // Two entries that share a cn give two separate Plugin objects under different DN
            // keys.
            Plugin plugin = new Plugin(pluginName);
            pluginList.put(pluginDNFound, plugin);
        }
        pluginsDNs.close();
        return pluginList;
    }

    /**
     * Modify plugin Config entry in the directory.
     *
     * @param slapyCtx the SLAPY context
     * @param plg The plug-in
     * @param  mapProperties Map of plug-in properties names and values
     * @throws SlapyException
     * @throws NamingException
     *
     */
    private void modifyPluginConfig(SlapyContext slapyCtx, Plugin plg, Map mapProperties)
                                                    throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();
        // create list that is composed of entries name (DN) to be updated
        // and the list of values to be changed, replaced or removed
        Hashtable entriesToModify = new Hashtable();
        // retrieve properties values from the properties map
        // id
        String idValue = (String) getPropertyValue(mapProperties, "feature");
        // path
        String libPathValue = (String) getPropertyValue(mapProperties, "lib-path");
        // init func
        String initFuncValue = (String) getPropertyValue(mapProperties, "init-func");
        // type
        String typeValue = (String) getPropertyValue(mapProperties, "type");
        // enable state
        String enableStateValue = (String) getPropertyValue(mapProperties, "enabled");
        // version
        String versionValue = (String) getPropertyValue(mapProperties, "version");
        // vendor
        String vendorValue = (String) getPropertyValue(mapProperties, "vendor");
        // arguments
        String[] argumentsValues = (String[]) getPropertyValue(mapProperties, "argument");
        // depends-on-type
        String[] dependsOnTypeValues = (String[]) getPropertyValue(mapProperties, "depends-on-type");
        // depends-on-named
        String[] dependsOnNamedValues = (String[]) getPropertyValue(mapProperties, "depends-on-named");
        // desc
        String descValue = (String) getPropertyValue(mapProperties, "desc");

        // check if the plugin entry exists (chek by it's DN)
        plg.reloadAllEntryDNsCache(ctx);
        // get it
        DN pluginEntryDN = plg.getEntryDN(ctx, PluginPropDesc.MAIN_ENTRY_DN_ID);
        // if plugin entryDN not found return error message
        if (pluginEntryDN == null) {
            throw new SlapyException(21, new Vector());
        }

        // The depends-on branches below treat an array whose first element is blank as a request
        // to remove the attribute; any other array replaces the values.
        Attribute attr;
        // add the attribute to the list of attributes
        // to replace
        // ID
        addAttrToReplace("feature", entriesToModify, plg, idValue);
        // PATH
        addAttrToReplace("lib-path", entriesToModify, plg, libPathValue);
        // init func
        addAttrToReplace("init-func", entriesToModify, plg, initFuncValue);
        // type
        addAttrToReplace("type", entriesToModify, plg, typeValue);
        // enable state
        addAttrToReplace("enabled", entriesToModify, plg, enableStateValue);
        // version
        addAttrToReplace("version", entriesToModify, plg, versionValue);
        // vendor
        addAttrToReplace("vendor", entriesToModify, plg, vendorValue);
        // desc
        addAttrToReplace("desc", entriesToModify, plg, descValue);
        // depend-on-type
        if ((dependsOnTypeValues != null) && (dependsOnTypeValues.length > 0) && (dependsOnTypeValues[0].trim().equals(""))) {
            addAttrToRemove("depends-on-type", entriesToModify, plg);
        }
        else {
            addAttrMultiValuedToReplace("depends-on-type", entriesToModify, plg, dependsOnTypeValues);
        }
        // depend-on-named
        if ((dependsOnNamedValues != null) && (dependsOnNamedValues.length > 0) && (dependsOnNamedValues[0].trim().equals(""))) {
            addAttrToRemove("depends-on-named", entriesToModify, plg);
        }
        else {
            addAttrMultiValuedToReplace("depends-on-named", entriesToModify, plg, dependsOnNamedValues);
        }

        // ARGUMENTS
        // In this part we have to 3 things to check
        // The FIRST ONE
        // Verify if we have entries that we have to modify
        // The SECOND ONE
        // Verify if we have to delete some existing entries because of the new ones.
        // In order to solve these problems we will take the number
        // of entries to modify as reference and then we will compare it
        // (ie. take the one that has the shortest size)
        // THE THIRD ONE
        // Verify if the atribute extensibleobject is present. If no then add it
        if (argumentsValues != null) {
            // exemple : nsslapd-pluginarg0, nsslapd-pluginarg1, ...
            String attrPrefixToModify = "nsslapd-pluginarg";
            // check if we have entries to modify
            if ((argumentsValues.length != 1) || (! argumentsValues[0].trim().equals(""))) {
                // Add the entries that we have to modify first
                for (int pos = 0; pos < argumentsValues.length; pos++) {
                    // New values overwrite positions 0 to n-1; higher positions are removed in the
                    // stale-value pass below.
                    attr = (Attribute) new BasicAttribute(attrPrefixToModify + pos, argumentsValues[pos]);
                    // complete the list
                    completeEntriesMapToModify(entriesToModify, pluginEntryDN.toString(), attr);
                }
            }
            // number of entries to be changed or replaced
            int newargNum = argumentsValues.length;
            // remove all attributes: nsslapd-pluginarg
            if ((argumentsValues.length == 1) && (argumentsValues[0].trim().equals(""))) {
                // An array holding a single blank string means remove every argument, so every
                // existing nsslapd-pluginargN counts as stale.
                newargNum = 0;
            }
            // Has to know if we have stale values
            try {
                // The entry is read again so the code knows which argument indexes already exist.
                // For example, going from 3 to 2 arguments removes nsslapd-pluginarg2.
                Vector currentPluginAttributes = readAttributeValues(ctx, pluginEntryDN.toString());
                for (int pos = 0; pos < currentPluginAttributes.size(); pos++) {
                    attr = (Attribute) currentPluginAttributes.elementAt(pos);
                    // get the number (the position it has)
                    // for this purpose, we need the ID of the attribute
                    String id = attr.getID();
                    // only the attributes with the
                    // plugin argument prefix are considered
                    if (id.startsWith(attrPrefixToModify)) {
                        String argNum = id.substring(attrPrefixToModify.length());
                        try {
                            // "nsslapd-pluginarg" has 17 charaters
                            int argNumIntValue = Integer.parseInt(argNum);
                            // with the new values, we have less entries ?
                            // not needed
                            if (argNumIntValue >= newargNum) {
                                // remove it
                                Attribute staleArgAttr = new BasicAttribute(id);
                                // Stale arguments are removed with REMOVE_ATTRIBUTE, and the other
                                // changes in entriesToModify are applied together in
                                // replaceEntriesAttrValues.
                                completeEntriesMapToModify(entriesToModify, pluginEntryDN.toString(), staleArgAttr, DirContext.REMOVE_ATTRIBUTE);
                            }
                        }
                        catch (NumberFormatException nfe) {
                            throw new SlapyException(nfe);
                        }
                    }
                    // plug-in entry objectclass
                    if (id.equalsIgnoreCase("objectclass")) {
                        boolean isExtensibleObject = false;
                        // Object class names are compared ignoring case, because directory object
                        // class names are case-insensitive.
                        NamingEnumeration objectclasses = attr.getAll();
                        while (objectclasses.hasMore()) {
                            String objectclass = (String) objectclasses.next();
                            if (objectclass.equalsIgnoreCase("extensibleobject")) {
                                isExtensibleObject = true;
                            }
                        }
                        objectclasses.close();
                        if (! isExtensibleObject) {
                            // add this value
                            attr.add("extensibleobject");
                            // complete
                            completeEntriesMapToModify(entriesToModify, pluginEntryDN.toString(), attr, DirContext.REPLACE_ATTRIBUTE);
                        }
                    }
                } //For
            } // try
            catch (NameNotFoundException ne) {
                // The plug-in name is passed as the message parameter here, while the other
                // not-found paths pass an empty Vector.
                throw new SlapyException(21, plg.getPluginName());
            }
        }
        // modify the entry
        try {
            // All collected replacements and removals are applied in this one call.
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        }
        catch  (NameNotFoundException nnfe) {
            SlapyException slapyEx = new SlapyException(21, new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
        }
        catch (OperationNotSupportedException unwillingtoPerformException) {
            // An operation the server refuses is reported as error code 17, kept apart from the
            // not-found code 21.
            SlapyException slapyEx = new SlapyException(17, new Vector());
            slapyEx.setAssociatedException(unwillingtoPerformException);
            throw slapyEx;
        }
    }

    /**
     * Manage NameNotFoundException
     *
     * @param slapyCtx The Slapy context
     * @param plugin The Plug-in
     * @param neInitCause NameNotFoundException
     */
    private void manageNameNotFoundException(SlapyContext slapyCtx, Plugin plugin, NameNotFoundException neInitCause)
                                throws SlapyException {
        // This always throws, with "suffix-dn" as the parameter; the plug-in and the cause are not
        // used.
        throw new SlapyException(21, "suffix-dn");
    }
}
