package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 *       A class to get and modify the Master Server Entries. The managed informations are: configuration information,
 * monitored/statistic counter information.
 *
 */
class ServerManager extends EntityManager
{
  /**
   * Names accepted by getServerProperties. Several of them (config-magic-number, server-version,
   * instance-path, db-path, host-name, ssl-supported-ciphers) are absent from the list that
   * setServerProperties accepts, so they can be read but not set.
   */
  private static String[] _serverPropArrayToGet = {"config-magic-number", "server-version", "root-dn", "root-pwd",
    "root-pwd-storage-scheme", "instance-path", "moddn-enabled", "all-ids-threshold", "heap-low-threshold-size",
    "heap-high-threshold-size", "max-thread-per-connection-count", "polling-thread-count", "dn-cache-size",
    "dn-cache-count", "read-write-mode", "mod-tracking-enabled", "require-bind-pwd-enabled", "ssl-enabled",
    "check-syntax-enabled", "repl-user-schema-enabled", "check-schema-enabled", "host-access-dir-path",
    "pwd-compat-mode", "db-cache-size", "db-path", "db-log-path", "db-batched-transaction-count",
    "db-log-buf-size", "db-lock-count", "db-checkpoint-interval", "db-env-path", "import-cache-size",
    "file-descriptor-count", "max-thread-count", "max-psearch-count", "dsml-min-parser-count", "dsml-max-parser-count",
    "search-size-limit", "look-through-limit", "search-time-limit", "idle-timeout", "ioblock-timeout",
    "certmap-base-dn", "listen-address", "secure-listen-address", "start-tls-enabled", "tcp-no-delay-enabled",
    "enquote-sup-oc-enabled", "group-eval-nest-level", "max-ber-size", "return-exact-case-enabled", "search-tune",
    "dsml-buffer-size", "dsml-request-max-size", "dsml-answer-size", "host-name", "ldap-port",
    "ldap-secure-port", "referral-url", "dsml-enabled", "dsml-port", "dsml-secure-port", "dsml-relative-root-url",
    "ssl-supported-ciphers", "ssl-cipher-family", "ssl-rsa-cert-name", "ssl-rsa-security-device", "ssl-client-auth-mode",
    "dsml-client-auth-mode", "pwd-mod-gen-length", "pwd-is-global-policy-enabled", "pwd-keep-last-auth-time-enabled",
    "pwd-max-history-count", "pwd-storage-scheme", "pwd-must-change-enabled", "pwd-expire-warning-delay",
    "pwd-expire-no-warning-enabled", "pwd-lockout-enabled", "pwd-min-length", "pwd-max-failure-count", "pwd-max-age",
    "pwd-failure-count-interval", "pwd-user-change-enabled", "pwd-lockout-duration", "pwd-min-age",
    "pwd-root-dn-bypass-enabled", "pwd-check-quality-mode", "pwd-grace-login-limit", "pwd-safe-modify-enabled",
    "pwd-lockout-repl-priority-enabled", "legacy-consumer-bind-dn", "legacy-consumer-pwd", "retro-cl-enabled",
    "retro-cl-path", "retro-cl-max-age", "retro-cl-max-entry-count", "retro-cl-ignored-attr", "retro-cl-suffix-dn",
    "retro-cl-deleted-entry-attr", "ref-integrity-enabled", "ref-integrity-check-delay", "ref-integrity-attr",
    "pwd-strong-check-enabled", "pwd-strong-check-require-charset", "pwd-strong-check-dictionary-path",
    "compat-flag"};

  /**
   * Names accepted by getServerCounters. They are read from the monitor, global config and suffix
   * monitor entries.
   */
  private static String[] _serverCounterArrayToGet = {"start-time", "current-time", "total-connections",
    "ops-initiated", "ops-completed", "entries-sent", "bytes-sent", "active-threads", "active-psearches",
    "open-connections", "d-table-size", "threads-waiting-to-read", "databases-in-use", "connection",
    "file-descriptors-reserve", "db-cache-hits", "db-cache-tries", "db-cache-hit-ratio","db-cache-page-read-in",
    "db-cache-page-written"};

  private ArrayList _serverDurationProp = null;

  private ArrayList _serverMemorySizeInByteProp = null;


  /**
   ** Constructs a <code>ServerManager</code> object in order to work
   ** with Server properties.
   **/
  protected ServerManager()
  {
  }

  /**
   * Returns properties which values are durations
   * @return Returns properties which values are durations
   */
  @Override
  protected ArrayList getDurationProp()
  {
    // The list is built on the first call and the same instance is returned afterwards.
    if (_serverDurationProp == null)
    {
      _serverDurationProp = new ArrayList();

      _serverDurationProp.add("pwd-max-age");
      _serverDurationProp.add("pwd-min-age");
      _serverDurationProp.add("db-checkpoint-interval");
      _serverDurationProp.add("pwd-failure-count-interval");
      _serverDurationProp.add("pwd-lockout-duration");
      _serverDurationProp.add("pwd-expire-warning-delay");
      _serverDurationProp.add("retro-cl-max-age");
      _serverDurationProp.add("ref-integrity-check-delay");
    }

    return _serverDurationProp;
  }

  /**
   * Returns properties which values are memory Size in bytes
   * @return Returns properties which values are memory Size in bytes
   */
  @Override
  protected ArrayList getMemorySizeInByteProp()
  {
    // The list is built on the first call and the same instance is returned afterwards.
    if (_serverMemorySizeInByteProp == null)
    {
      _serverMemorySizeInByteProp = new ArrayList();

      _serverMemorySizeInByteProp.add("db-cache-size");
      _serverMemorySizeInByteProp.add("dn-cache-size");
      _serverMemorySizeInByteProp.add("import-cache-size");
      _serverMemorySizeInByteProp.add("db-log-buf-size");
      _serverMemorySizeInByteProp.add("dsml-buffer-size");
      _serverMemorySizeInByteProp.add("dsml-request-max-size");
      _serverMemorySizeInByteProp.add("dsml-answer-size");
      _serverMemorySizeInByteProp.add("heap-low-threshold-size");
      _serverMemorySizeInByteProp.add("heap-high-threshold-size");
    }

    return _serverMemorySizeInByteProp;
  }

  /**
   * Returns the array of all the properties that can be requested
   * @return Returns the array of all the properties that can be requested with a get
   */
  protected static String[] getEntityArrayPropToGet()
  {
    return _serverPropArrayToGet;
  }

  /**
   * Returns the array of all the counters that can be requested
   * @return Returns the array of all the counters that can be requested with a get
   */
  protected static String[] getEntityArrayCounterToGet()
  {
    return _serverCounterArrayToGet;
  }

  /**
   * Returns the Property Descriptor based on its name
   *
   * @param propertyName  the property name
   *
   * @return Returns the Property descriptor based on its name
   * @throws SlapyException  if any error occurs
   */
  @Override
  protected PropDesc getPropDesc(String propertyName) throws SlapyException
  {
    return ServerPropDesc.getInstance().getPropDesc(propertyName);
  }

  /*==============================================================*/
  /*============== BEFORE ACCESSING DIRECTORY METHOD =============*/
  /*==============================================================*/

  /**
   * Sets the properties given in mapProperties after checking their names and values.
   *
   * @param slapyCtx     the directory context
   * @param server      the LDAP Server entry
   * @param mapProperties a map containing the properties (name, value) to be set
   *
   * @throws SlapyException  if any error occurs
   */
  protected void setServerProperties(SlapyContext slapyCtx, Server server, Map mapProperties)
          throws SlapyException
  {
    try
    {
      // Only names in this list can be set. It includes file-descriptors-reserve, which
      // getServerProperties does not accept but getServerCounters does.
      checkNonInValidProperties(mapProperties,
              new String[]{"root-dn", "root-pwd", "root-pwd-storage-scheme", "moddn-enabled", "all-ids-threshold",
                "heap-low-threshold-size", "heap-high-threshold-size", "max-thread-per-connection-count",
                "polling-thread-count", "dn-cache-size", "dn-cache-count", "read-write-mode",
                "mod-tracking-enabled", "require-bind-pwd-enabled", "ssl-enabled", "check-syntax-enabled",
                "host-access-dir-path", "repl-user-schema-enabled", "check-schema-enabled", "db-cache-size",
                "db-log-path", "db-batched-transaction-count", "db-log-buf-size", "db-lock-count",
                "db-checkpoint-interval", "db-env-path", "import-cache-size", "file-descriptor-count",
                "max-thread-count", "max-psearch-count", "dsml-min-parser-count", "dsml-max-parser-count",
                "search-size-limit", "look-through-limit", "search-time-limit", "idle-timeout", "ioblock-timeout",
                "certmap-base-dn", "listen-address", "secure-listen-address", "start-tls-enabled",
                "tcp-no-delay-enabled", "enquote-sup-oc-enabled", "group-eval-nest-level", "max-ber-size",
                "return-exact-case-enabled", "search-tune", "dsml-buffer-size", "dsml-request-max-size",
                "dsml-answer-size", "ldap-port", "ldap-secure-port", "referral-url", "dsml-enabled", "dsml-port",
                "dsml-secure-port", "dsml-relative-root-url", "ssl-cipher-family", "ssl-rsa-cert-name",
                "ssl-rsa-security-device", "ssl-client-auth-mode", "dsml-client-auth-mode", "pwd-mod-gen-length",
                "pwd-keep-last-auth-time-enabled", "pwd-is-global-policy-enabled", "pwd-max-history-count",
                "pwd-storage-scheme", "pwd-must-change-enabled", "pwd-expire-warning-delay",
                "pwd-expire-no-warning-enabled", "pwd-lockout-enabled", "pwd-min-length", "pwd-max-failure-count",
                "pwd-max-age", "pwd-failure-count-interval", "pwd-user-change-enabled", "pwd-lockout-duration",
                "pwd-min-age", "pwd-root-dn-bypass-enabled", "pwd-check-quality-mode", "pwd-grace-login-limit",
                "pwd-safe-modify-enabled", "pwd-lockout-repl-priority-enabled", "legacy-consumer-bind-dn",
                "legacy-consumer-pwd", "retro-cl-enabled", "retro-cl-path", "retro-cl-max-age",
                "retro-cl-max-entry-count", "retro-cl-ignored-attr", "retro-cl-suffix-dn",
                "retro-cl-deleted-entry-attr", "file-descriptors-reserve", "ref-integrity-enabled",
                "ref-integrity-check-delay", "ref-integrity-attr", "pwd-strong-check-enabled",
                "pwd-strong-check-require-charset", "pwd-strong-check-dictionary-path", "compat-flag"});


      // Names are checked first, then values, and only then is anything written to the directory.
      validateMapPropertiesValues(mapProperties);

      modifyServerConfig(slapyCtx, server, mapProperties);
    }
    catch (NamingException ne)
    {
      // Directory errors reach callers only wrapped in a SlapyException.
      throw new SlapyException(ne);
    }
  }


  /**
   * This method allows the retrieval of a set of properties from an entity
   *
   * @param slapyCtx     the directory context
   * @param server      the LDAP Server entry
   * @param propertyNames  the name of all the properties whose values must be retrieved
   *
   * @return Returns a map containing the retrieved  properties
   * @throws SlapyException  if any error occurs
   */
  protected Map getServerProperties(SlapyContext slapyCtx, Server server, Set propertyNames)
          throws SlapyException
  {
    Map mapResult = null;

    try
    {
      // A requested name outside _serverPropArrayToGet is rejected before any directory read.
      checkNonInValidProperties(propertyNames, _serverPropArrayToGet);
      mapResult = getServerConfigMap(slapyCtx, server, propertyNames);
      return mapResult;
    }
    catch (NamingException ne)
    {
      throw new SlapyException(ne);
    }
  }


  /**
   * This method allows the retrieval of a set of counters from an entity
   *
   * @param slapyCtx     the directory context
   * @param server      the LDAP server entry
   * @param propertyNames  the name of all the counters  whose values must be retrieved
   *
   * @return Returns a map containing the retrieved counters
   * @throws SlapyException  if any error occurs
   */
  protected Map getServerCounters(SlapyContext slapyCtx, Server server, Set propertyNames)
          throws SlapyException
  {
    Map mapResult = null;
    try
    {
      // A requested name outside _serverCounterArrayToGet is rejected before any directory read.
      checkNonInValidProperties(propertyNames, _serverCounterArrayToGet);
      mapResult = getCountersMap(slapyCtx, server, propertyNames);
      return mapResult;
    }
    catch (NamingException ne)
    {
      throw new SlapyException(ne);
    }
  }

  /*==============================================================*/
  /*================= DIRECTORY ACCESS METHODS ===================*/
  /*==============================================================*/

  /**
   ** Modifies directory entries using LDAP operations as stated in properties.
   **
   ** @param  slapyCtx      the directory context.
   ** @param  server        the entity to modify.
   ** @param  mapProperties a map containing the properties (name, value) to be modified.
   **
   ** @throws NamingException if any <code>NamingException</code> occurs.
   **/
  private void modifyServerConfig(SlapyContext slapyCtx, Server server, Map mapProperties)
          throws SlapyException, NamingException
  {
    // Modifications are collected per entry DN in entriesToModify and sent in a single call at the
    // end. The only exception is the legacy consumer entry, which is created or deleted
    // immediately.
    DirContext ctx = slapyCtx.getDirContext();

    // Modification map (DN of the entries -> attribute to modify)
    Hashtable entriesToModify = new Hashtable();

    // get the set of properties to modify
    Set propsToModify = mapProperties.keySet();

    // Reload The DN Cache for the current server
    server.reloadAllEntryDNsCache(ctx);

    // Replace property by property
    Iterator propertiesIterator = propsToModify.iterator();

    String propertyName;
    Object newValue;
    // The properties excluded here touch several attributes or entries, or give an empty value a
    // special meaning, so they are handled after this loop.
    while (propertiesIterator.hasNext())
    {
      propertyName = (String) propertiesIterator.next();
      // The following properties are handled separately below
      if (!((propertyName.equalsIgnoreCase("pwd-strong-check-dictionary-path")) ||
              (propertyName.equalsIgnoreCase("read-write-mode")) ||
              (propertyName.equalsIgnoreCase("retro-cl-enabled")) ||
              (propertyName.equalsIgnoreCase("retro-cl-path")) ||
              (propertyName.equalsIgnoreCase("retro-cl-max-age")) ||
              (propertyName.equalsIgnoreCase("retro-cl-max-entry-count")) ||
              (propertyName.equalsIgnoreCase("retro-cl-ignored-attr")) ||
              (propertyName.equalsIgnoreCase("retro-cl-suffix-dn")) ||
              (propertyName.equalsIgnoreCase("retro-cl-deleted-entry-attr")) ||
              (propertyName.equalsIgnoreCase("referral-url")) ||
              (propertyName.equalsIgnoreCase("ref-integrity-attr")) ||
              (propertyName.equalsIgnoreCase("legacy-consumer-pwd")) ||
              (propertyName.equalsIgnoreCase("legacy-consumer-bind-dn"))))
      {
        // Each remaining property is queued as a plain replace of its mapped attribute.
        newValue = getPropertyValue(mapProperties, propertyName);
        completeAttrInfoToReplace(propertyName, entriesToModify, server, newValue);
      }
    }

    // Special treatment for properties which need more than one attribute to be
    // updated at a time.

    // Get the run mode property value (it is an enum property instead of boolean)
    String runModeValue = (String) getPropertyValue(mapProperties, "read-write-mode");


    // Get the Retro Change Log parameters
    String rclModeValue = (String) getPropertyValue(mapProperties, "retro-cl-enabled");
    String rclDirValue = (String) getPropertyValue(mapProperties, "retro-cl-path");
    String rclMaxAgeValue = (String) getPropertyValue(mapProperties, "retro-cl-max-age");
    String rclMaxEntriesValue = (String) getPropertyValue(mapProperties, "retro-cl-max-entry-count");
    String[] rclAttrToIgnoreValue = (String[]) getPropertyValue(mapProperties, "retro-cl-ignored-attr");
    String[] rclSuffixesValue = (String[]) getPropertyValue(mapProperties, "retro-cl-suffix-dn");
    String[] rclDeletedEntryAttrsValue = (String[]) getPropertyValue(mapProperties, "retro-cl-deleted-entry-attr");

    // Get the referral URLs
    String[] referralsValue = (String[]) getPropertyValue(mapProperties, "referral-url");

    // Get the Referential Integrity attribute names
    String[] referentialIntAttrNamesValue = (String[]) getPropertyValue(mapProperties, "ref-integrity-attr");

    // Get the Strong password DictionaryPath value since the empty string must be treated specially
    String strongPwdcheckDicPathValue = (String) getPropertyValue(mapProperties, "pwd-strong-check-dictionary-path");


    // Get the legacy consumer values
    String legacyConsumerBindDNValue = (String) getPropertyValue(mapProperties, "legacy-consumer-bind-dn");
    String legacyConsumerPwdValue = (String) getPropertyValue(mapProperties, "legacy-consumer-pwd");

    // read-write-mode is split into two attributes of the global config entry. read-only sets
    // ds-frozen off and nsslapd-readonly on. read-write sets both off. frozen sets only ds-frozen
    // on and leaves nsslapd-readonly untouched. Any other value queues nothing.
    if (runModeValue != null)
    {
      // Entry id 0 is the global config entry. If its DN is unknown, the call fails with error 33
      // before anything is written.
      DN baseDn = server.getEntryDN(ctx, 0);
      if (baseDn == null)
      {
        throw new SlapyException(33, new Vector());
      }
      Attribute readonlyattr = null;
      Attribute frozenattr = null;
      // Only the attributes matching the requested mode are set
      if (runModeValue.equals("read-only"))
      {
        frozenattr = new BasicAttribute("ds-frozen", "off");
        readonlyattr = new BasicAttribute("nsslapd-readonly", "on");
      }
      else if (runModeValue.equals("read-write"))
      {
        frozenattr = new BasicAttribute("ds-frozen", "off");
        readonlyattr = new BasicAttribute("nsslapd-readonly", "off");
      }
      else if (runModeValue.equals("frozen"))
      {
        frozenattr = new BasicAttribute("ds-frozen", "on");
      }
      if (frozenattr != null)
      {
        completeEntriesMapToModify(entriesToModify, baseDn.toString(), frozenattr);
      }
      if (readonlyattr != null)
      {
        completeEntriesMapToModify(entriesToModify, baseDn.toString(), readonlyattr);
      }
    }


    // Part 2: Special processing for pwd-strong-check-dictionary-path
    // An empty value removes the attribute instead of replacing it
    if (strongPwdcheckDicPathValue != null)
    {
      // An empty dictionary path removes the attribute instead of storing an empty value.
      if (strongPwdcheckDicPathValue.equals(""))
      {
        // The attribute must be removed
        addAttrToRemove("pwd-strong-check-dictionary-path", entriesToModify, server);
      }
      else
      {
        completeAttrInfoToReplace("pwd-strong-check-dictionary-path", entriesToModify, server, strongPwdcheckDicPathValue);
      }
    }


    // Part 3: Special processing for the Retro Change Log Plugin
    // We should take care only of the properties which are not null
    if ((rclModeValue != null) ||
            (rclDirValue != null) ||
            (rclMaxAgeValue != null) ||
            (rclMaxEntriesValue != null) ||
            (rclAttrToIgnoreValue != null) ||
            (rclSuffixesValue != null) ||
            (rclDeletedEntryAttrsValue != null))
    {

      // The plugin object is built only if at least one retro change log property was given.
      // Properties passed as null keep their current value, because the new arguments are merged
      // into the configuration read from the directory.
      RetroChangeLogPlugin rclPlugin = new RetroChangeLogPlugin(server,
              rclModeValue,
              rclDirValue,
              rclMaxAgeValue,
              rclMaxEntriesValue,
              rclAttrToIgnoreValue,
              rclSuffixesValue,
              rclDeletedEntryAttrsValue);
      // Get the current plugin properties
      Hashtable currentPluginConfigPropMap =
              rclPlugin.readCurrentPluginConfigPropMap(ctx);
      // update the current map with the modified properties
      rclPlugin.buildNewPluginArgConfigPropMap(currentPluginConfigPropMap);

      // Now, get the Map
      Hashtable infoMap = rclPlugin.getPluginArgConfigPropMap();
      // Entry id 3 holds the retro change log plugin. If its DN is unknown, the call fails with
      // error 21.
      DN pluginEntryDN = server.getEntryDN(ctx, 3);
      if (pluginEntryDN == null)
      {
        throw new SlapyException(21, new Vector());
      }
      String pluginDN = pluginEntryDN.toString();
      // the hashtable has as key the properties to set
      Set propsToSet = infoMap.keySet();
      propertiesIterator = propsToSet.iterator();
      String propName;
      while (propertiesIterator.hasNext())
      {
        propName = (String) propertiesIterator.next();
        // retro-cl-ignored-attr maps to an array of two attributes, and both must be queued on the
        // plugin entry.
        if (propName.equals("retro-cl-ignored-attr"))
        {
          // this property is stored in two attributes
          BasicAttribute[] attrs = (BasicAttribute[]) infoMap.get(propName);
          completeEntriesMapToModify(entriesToModify, pluginDN, attrs[0]);
          completeEntriesMapToModify(entriesToModify, pluginDN, attrs[1]);
        }
        else
        {
          BasicAttribute attribute = (BasicAttribute) infoMap.get(propName);
          completeEntriesMapToModify(entriesToModify, pluginDN, attribute);
        }
      }
    }

    // Part 4: Special treatment for the referral url
    if ((referralsValue != null) && ((referralsValue.length == 0) ||
            ((referralsValue.length == 1) &&
                    (referralsValue[0].trim().equals("")))))
    {
      // An empty array, or a single blank entry, clears the referrals instead of storing an empty
      // URL.
      addAttrToReplaceByNull("referral-url", entriesToModify, server);
    }
    else
    {
      addAttrMultiValuedToReplace("referral-url", entriesToModify, server, referralsValue);
    }

    // Part 5: Special treatment for the Referential Integrity attribute names
    // because we modify one entry, several attributes
    if (referentialIntAttrNamesValue != null)
    {
      // The attribute names are stored as nsslapd-pluginargX values, starting at X = 3
      String pluginargPrefix = "nsslapd-pluginarg";
      // Entry id 4 holds the referential integrity plugin. If its DN is unknown, the call fails
      // with error 21.
      DN mainReferentialIntegrityDNEntryDN = server.getEntryDN(ctx, 4);
      if (mainReferentialIntegrityDNEntryDN == null)
      {
        throw new SlapyException(21, new Vector());
      }
      String mainReferentialIntegrityEntryDN = mainReferentialIntegrityDNEntryDN.toString();

      Vector currentPluginAttributes = null;
      try
      {
        // The current attributes are read first so that argument attributes left over beyond the
        // new list can be removed below.
        currentPluginAttributes = SlapyUtils.readAttributeValues(ctx, mainReferentialIntegrityEntryDN);
      }
      catch (NamingException ne)
      {
        throw new SlapyException(ne);
      }

      // A single blank name means "no attributes", so nothing is written. Otherwise names go to
      // arguments numbered from 3; for example, ["member","uniquemember"] gives
      // nsslapd-pluginarg3=member and nsslapd-pluginarg4=uniquemember.
      if ((referentialIntAttrNamesValue.length != 1) ||
              (!referentialIntAttrNamesValue[0].trim().equals("")))
      {
        for (int pos = 0; pos < referentialIntAttrNamesValue.length; pos++)
        {
          int argNum = pos + 3;
          Attribute argAttr = new BasicAttribute(pluginargPrefix + argNum, referentialIntAttrNamesValue[pos]);
          completeEntriesMapToModify(entriesToModify, mainReferentialIntegrityEntryDN, argAttr);
        }
      }

      // remove the nsslapd-pluginargX attributes beyond the new attribute list
      int newargNum = referentialIntAttrNamesValue.length;
      // Arguments numbered at or above newargNum + 3 are removed. Two names remove
      // nsslapd-pluginarg5 and above; a single blank name removes nsslapd-pluginarg3 and above.
      // Arguments 0 to 2 are never touched here.
      if ((referentialIntAttrNamesValue.length == 1) &&
              (referentialIntAttrNamesValue[0].trim().equals("")))
      {
        newargNum = 0;
      }
      for (int position = 0; position < currentPluginAttributes.size(); position++)
      {
        Attribute attr = (Attribute) currentPluginAttributes.elementAt(position);
        String id = attr.getID();
        if (id.startsWith(pluginargPrefix))
        {
          String argNum = id.substring(pluginargPrefix.length());
          int argNumIntValue;
          try
          {
            // An attribute id with the argument prefix but a non-numeric suffix aborts the whole
            // modification with a SlapyException.
            argNumIntValue = Integer.parseInt(argNum);
            if (argNumIntValue >= newargNum + 3)
            {
              // remove
              Attribute attribute = new BasicAttribute(id);
              completeEntriesMapToModify(entriesToModify, mainReferentialIntegrityEntryDN, attribute, DirContext.REMOVE_ATTRIBUTE);
            }
          }
          catch (NumberFormatException nfe)
          {
            throw new SlapyException(nfe);
          }
        }
      }
    }

    // Part 6: Special treatment for the legacy consumer
    if ((legacyConsumerBindDNValue != null) ||
            (legacyConsumerPwdValue != null))
    {

      // Entry id 6 is the legacy consumer entry. If its DN is unknown, the call fails with error
      // 33.
      DN legacyConsumerDNEntryDN = server.getEntryDN(ctx, 6);
      if (legacyConsumerDNEntryDN == null)
      {
        throw new SlapyException(33, new Vector());
      }
      String legacyConsumerEntryDN = legacyConsumerDNEntryDN.toString();

      try
      {
        // This read only tests whether the entry exists. A NameNotFoundException jumps to the
        // branch below that creates it.
        readAttributeValues(ctx, legacyConsumerEntryDN);
        // here the legacy consumer entry already exists

        if ((legacyConsumerBindDNValue != null) && (!legacyConsumerBindDNValue.trim().equalsIgnoreCase("")))
        {
          addAttrToReplace("legacy-consumer-bind-dn", entriesToModify, server, legacyConsumerBindDNValue);
        }
        if ((legacyConsumerPwdValue != null) && (!legacyConsumerPwdValue.trim().equalsIgnoreCase("")))
        {
          addAttrToReplace("legacy-consumer-pwd", entriesToModify, server, legacyConsumerPwdValue);
        }
        // The entry is deleted only when both values are given and both are blank. A single blank
        // value leaves the entry as it is.
        if ((legacyConsumerPwdValue != null) && (legacyConsumerBindDNValue != null) &&
                (legacyConsumerPwdValue.trim().equalsIgnoreCase("")) &&
                (legacyConsumerBindDNValue.trim().equalsIgnoreCase("")))
        {
          // Both values are empty: delete the entry
          try
          {
            // If the entry disappears between the existence check and the delete, the call fails
            // with error 16.
            SlapyUtils.deleteTree(ctx, legacyConsumerEntryDN, true);
          }
          catch (NameNotFoundException nnfe)
          {
            SlapyException slapyEx = new SlapyException(16, new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
          }

        }
      }
      catch (NameNotFoundException legacyDoesnotexist)
      {
        // A missing entry is created only if at least one value is non-blank. Blank or null values
        // alone do nothing.
        if (((legacyConsumerPwdValue != null) && (!legacyConsumerPwdValue.trim().equalsIgnoreCase(""))) ||
                ((legacyConsumerBindDNValue != null) &&
                        (!legacyConsumerBindDNValue.trim().equalsIgnoreCase(""))))
        {

          // Here create the entry with the given values
          Attributes attrs = new BasicAttributes();
          Attribute oc = new BasicAttribute("objectClass");
          oc.add("top");
          oc.add("extensibleObject");
          attrs.put(oc);
          // When the other value is non-blank, a value given as blank is still stored in the new
          // entry.
          if (legacyConsumerPwdValue != null)
          {
            attrs.put(new BasicAttribute("nsslapd-legacy-updatepw", legacyConsumerPwdValue));
          }
          if (legacyConsumerBindDNValue != null)
          {
            attrs.put(new BasicAttribute("nsslapd-legacy-updatedn", legacyConsumerBindDNValue));
          }
          Name jndiName = DN.getJNDIName(legacyConsumerEntryDN);
          // The entry is created at once, before the collected modifications below are applied.
          createEntry(ctx, jndiName, attrs);
        }

      }
    }

    // do the modify
    try
    {
      // All queued replacements, removals and additions are applied here in one call. A missing
      // target entry is reported as error 16.
      SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
    }
    catch (NameNotFoundException nnfe)
    {
      SlapyException slapyEx = new SlapyException(16, new Vector());
      slapyEx.setAssociatedException(nnfe);
      throw slapyEx;
    }
  }


  /*==============================================================*/
  /*================= DIRECTORY ACCESS METHODS ===================*/
  /*==============================================================*/

  /**
   ** Retrieves counters information from directory as stated in properties.
   **
   ** @param  slapyCtx      the directory context.
   ** @param  server        the LDAP Server entry.
   ** @param  propertyNames the properties to be retrieved.
   **
   ** @return Returns a <code>Map</code> with the requested properties.
   **
   ** @throws NamingException if any <code>NamingException</code> occurs.
   **/
  private Map getCountersMap(SlapyContext slapyCtx, Server server, Set propertyNames)
          throws SlapyException, NamingException
  {
    DirContext ctx = slapyCtx.getDirContext();
    Map mapResult = new Hashtable();

    // Initialize the result map with empty values
    Iterator props = propertyNames.iterator();
    // Every requested name gets {""} first, so the result holds each requested key even if no
    // entry provides a value for it.
    while (props.hasNext())
    {
      String propName = (String) props.next();
      mapResult.put(propName, new String[]{""});
    }

    // An empty request returns the map without touching the directory.
    if ((propertyNames == null) || (propertyNames.size() == 0))
    {
      return mapResult;
    }


    Attributes entryAttributes = null;
    ServerPropDesc serverPropDesc
            = (ServerPropDesc) ServerPropDesc.getInstance();


    ///////////////////////////
    // 1: Monitor entry      //
    ///////////////////////////

    DN mainMonitorDN
            = server.getEntryDN(ctx, 13);

    // Entry id 13 is the main monitor entry. Its DN is required even when no counter maps to it.
    if (mainMonitorDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    HashSet currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    13);

    // The entry is read only if at least one requested counter maps to one of its attributes.
    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] cnmonitorAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              13)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(mainMonitorDN.toString());
        // Only the attributes mapped for this entry are requested.
        entryAttributes
                = ctx.getAttributes(jndiName, cnmonitorAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + mainMonitorDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map with the retrieved values
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }


    ///////////////////////////
    // 2: Global config entry //
    ///////////////////////////

    DN globalConfigDN
            = server.getEntryDN(ctx, 0);
    // Entry id 0 is the global config entry, which also holds some counters.
    if (globalConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    0);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] cnconfigAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              0)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(globalConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, cnconfigAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + globalConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map with the retrieved values
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }

    //////////////////////////////////
    // 3: Suffix monitor entry      //
    //////////////////////////////////

    DN globalSuffixMonitorDN
            = server.getEntryDN(ctx, 12);
    // Entry id 12 is the suffix monitor entry.
    if (globalSuffixMonitorDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    12);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] suffixmonitorAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              12)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(globalSuffixMonitorDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, suffixmonitorAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + globalSuffixMonitorDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map with the retrieved values
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }


    return mapResult;
  }


  /**
   ** Retrieves server configuration information from directory as stated in properties.
   **
   ** @param  slapyCtx      the directory context.
   ** @param  server        the LDAP Server entry.
   ** @param  propertyNames the properties to be retrieved.
   **
   ** @return Returns a <code>Map</code> with the requested properties.
   **
   ** @throws NamingException if any <code>NamingException</code> occurs.
   **/
  private Map getServerConfigMap(SlapyContext slapyCtx, Server server, Set propertyNames)
          throws SlapyException, NamingException
  {
    DirContext ctx = slapyCtx.getDirContext();
    Map mapResult = new Hashtable();

    // Initialize the result map with empty values
    Iterator props = propertyNames.iterator();
    // Every requested name gets {""} first. Names still holding "" at the end are given their
    // server default value.
    while (props.hasNext())
    {
      String propName = (String) props.next();
      mapResult.put(propName, new String[]{""});
    }

    // An empty request returns the map without touching the directory.
    if ((propertyNames == null) || (propertyNames.size() == 0))
    {
      return mapResult;
    }


    ServerPropDesc serverPropDesc
            = (ServerPropDesc) ServerPropDesc.getInstance();

    // Create the attribute list for getting the info
    // And get the matching info thanks to the mapping props files
    Attributes entryAttributes = null;


    ///////////////////////////////////////////////////
    // 1: Special cn=config for some attributes only //
    ///////////////////////////////////////////////////


    DN mainConfigDN
            = server.getEntryDN(ctx, 0);

    // Entry id 0 is the global config entry. Its DN must be known even if no requested property
    // maps to it.
    if (mainConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    HashSet currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    0);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {
      String readOnlyMappingAttr = null;
      String dsFrozenMappingAttr = null;

      String[] cnconfigAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              0)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(mainConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, cnconfigAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + mainConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map for getting the cn=config some properties
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);

      String readOnlyValue = null;
      String dsFrozenValue = null;
      // read-write-mode has no single attribute; it is derived from nsslapd-readonly and
      // ds-frozen, and both must be present. ds-frozen=on gives frozen whatever the readonly
      // value. Otherwise readonly off gives read-write and on gives read-only. Any other
      // combination leaves "" and therefore the default.
      if (mapResult.containsKey("read-write-mode"))
      {
        readOnlyMappingAttr = "nsslapd-readonly";
        Attribute readOnlyAttr = entryAttributes.get(readOnlyMappingAttr);
        if (readOnlyAttr == null)
        {
          throw new SlapyUnexpectedException("Internal Config Error: "
                  + readOnlyMappingAttr +
                  " attribute value cannot be found");
        }

        // Only the first value is used.
        readOnlyValue = getAttributeValues(readOnlyAttr)[0]; // not multivalued

        dsFrozenMappingAttr = "ds-frozen";
        Attribute dsFrozenAttr = entryAttributes.get(dsFrozenMappingAttr);
        if (dsFrozenAttr == null)
        {
          throw new SlapyUnexpectedException("Internal Config Error: "
                  + dsFrozenMappingAttr +
                  " attribute value cannot be found");
        }

        dsFrozenValue = getAttributeValues(dsFrozenAttr)[0]; // not multivalued

        // The frozen mode takes precedence over the nsslapd-readonly value
        if (dsFrozenValue.equals("on"))
        {
          mapResult.put("read-write-mode", new String[]{"frozen"});
        }
        else if (readOnlyValue.equals("off"))
        {
          mapResult.put("read-write-mode", new String[]{"read-write"});
        }
        else if (readOnlyValue.equals("on"))
        {
          mapResult.put("read-write-mode", new String[]{"read-only"});
        }
      }

      if (mapResult.containsKey("referral-url"))
      {
        String referralMappingAttr = "nsslapd-referral";
        Attribute referralAttr = entryAttributes.get(referralMappingAttr);
        if (referralAttr == null)
        {
          throw new SlapyUnexpectedException("Internal Config Error: "
                  + referralMappingAttr +
                  " attribute value cannot be found");
        }

        String[] values = getAttributeValues(referralAttr);
        // With no referral values, the key keeps "" and later receives the default value.
        if (values.length > 0)
        {
          mapResult.put("referral-url", values);
        }
      }
    }


    // Get the information concerning the Server which must be
    // gotten from the root DSE
    Vector dseeRootInfo = null;
    if (mapResult.containsKey("ssl-supported-ciphers") ||
            mapResult.containsKey("server-version"))
    {
      // The empty DN names the root DSE, which is read with a base-object search.
      String dseeRootEntryDN = "";

      try
      {
        SearchControls ctls = new SearchControls();

        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);

        String filter = "(objectclass=*)";
        String baseSearchDn = dseeRootEntryDN;

        Name jndiName = DN.getJNDIName(baseSearchDn);

        NamingEnumeration answer = ctx.search(jndiName, filter, ctls);

        // If the search returns nothing, both properties keep "" and later receive their default
        // values.
        if (answer.hasMore())
        {
          SearchResult sr = (SearchResult) answer.next();
          Attributes attrs = sr.getAttributes();

          if (mapResult.containsKey("ssl-supported-ciphers"))
          {
            Attribute attr = attrs.get("supportedSSLCiphers");
            String[] values = getAttributeValues(attr);
            mapResult.put("ssl-supported-ciphers", values);
          }

          if (mapResult.containsKey("server-version"))
          {
            Attribute attr = attrs.get("vendorversion");
            String[] values = getAttributeValues(attr);
            mapResult.put("server-version", values);
          }
        }
        answer.close();
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: DseeRoot entry cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }
    }


    /////////////////////////////////////////////////////
    // 2: Special cn=config for suffix global Entry DN //
    /////////////////////////////////////////////////////


    DN suffixGlobalConfigDN =
            server.getEntryDN(ctx, 1);
    // Entry id 1 is the suffix global config entry.
    if (suffixGlobalConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    1);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] cnconfigAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              1)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(suffixGlobalConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, cnconfigAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + suffixGlobalConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map for getting the suffix global properties
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }


    ////////////////////////////////////////////
    // 3: Special cn=config for the DSML part //
    ////////////////////////////////////////////


    DN dsmlConfigDN
            = server.getEntryDN(ctx, 2);
    // Entry id 2 is the DSML config entry. If its DN is unknown, the call fails with error 21.
    if (dsmlConfigDN == null)
    {
      throw new SlapyException(21,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    2);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] dsmlAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              2)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(dsmlConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, dsmlAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + dsmlConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map for getting the cn=config DSML specific stuff
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }


    //////////////////////////////////////////////////
    // 4: Special cn=config for the Retro CL plugin //
    //////////////////////////////////////////////////


    DN retroClConfigDN
            = server.getEntryDN(ctx, 3);
    if (retroClConfigDN == null)
    {
      throw new SlapyException(21,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    3);

    // Special properties which are not direct properties of the plugin argument
    // and requires specific treatment
    currentPropNameList.add("retro-cl-ignored-attr");
    currentPropNameList.add("retro-cl-suffix-dn");
    currentPropNameList.add("retro-cl-deleted-entry-attr");

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {
      // the Retro Change Log Configuration is considered as a special case
      // because its properties are read from the plugin arguments

      RetroChangeLogPlugin rclPlugin = new RetroChangeLogPlugin(server);

      // Read the current plugin properties from the directory
      Hashtable currentPluginConfigPropMap =
              rclPlugin.readCurrentPluginConfigPropMap(ctx);

      // Values come from the plugin arguments through RetroChangeLogPlugin, not from
      // fillMapResultForGetMethods.
      Set propsToGet = currentPluginConfigPropMap.keySet();
      Iterator propertiesIterator = propsToGet.iterator();
      String propName;
      while (propertiesIterator.hasNext())
      {
        propName = (String) propertiesIterator.next();
        // get only needed properties
        if (mapResult.containsKey(propName))
        {
          // special handling for retro-cl-ignored-attr property
          // based on 2 attributes values.
          if (propName.equals("retro-cl-ignored-attr"))
          {
            BasicAttribute[] attrs = (BasicAttribute[]) currentPluginConfigPropMap.get(propName);
            // The ignored attributes are the first value of the second attribute, held as one
            // comma-joined string. For example, "a,b" gives ["a","b"].
            String[] values = getAttributeValues(attrs[1]);
            // acts as a non multi-valued list with "," separator
            String[] ignoreAttrsValues = values[0].split(",");
            mapResult.put(propName, ignoreAttrsValues);
          }
          else
          {
            BasicAttribute attr = (BasicAttribute) currentPluginConfigPropMap.get(propName);
            String[] values = getAttributeValues(attr);
            // Special processing for suffix DN arg values where
            // the "\"" chars are thrown away.
            if (propName.equals("retro-cl-suffix-dn"))
            {
              // Skip the fixed-length prefix and split on the quote chars
              String[] elementValues = (values[0].substring(9)).split("\"");
              // Only elements of at least 3 characters are suffix DNs
              int suffixValuesLength = 0;
              // After the fixed prefix is skipped, the value is split on quote characters.
              // Elements shorter than 3 characters after trimming are the gaps between quotes and
              // are dropped. For example, "dc=a" "dc=b" splits into ["", "dc=a", " ", "dc=b"] and
              // keeps "dc=a" and "dc=b".
              for (int k = 0; k < elementValues.length; k++)
              {
                if (elementValues[k].trim().length() >= 3)
                {
                  suffixValuesLength++;
                }
              }
              // The first pass counts the kept elements so the array can be sized; the second pass
              // fills it in the same order.
              String[] suffixValues = new String[suffixValuesLength];
              // Fill the new array with the real suffix DN elements.
              int pos = 0;
              for (int k = 0; k < elementValues.length; k++)
              {
                if (elementValues[k].trim().length() >= 3)
                {
                  suffixValues[pos] = elementValues[k];
                  pos++;
                }
              }
              // removes the remaining quote characters
              for (int suffixesTabPos = 0; suffixesTabPos < suffixValues.length; suffixesTabPos++)
              {
                String suffix = suffixValues[suffixesTabPos];
                if ((suffix.startsWith("\"")) && (suffix.endsWith("\"")))
                {
                  suffixValues[suffixesTabPos] = suffix.substring(1, suffixValues.length);
                }
              }
              mapResult.put(propName, suffixValues);
            }
            else if (propName.equals("retro-cl-deleted-entry-attr"))
            {
              // Skip the fixed-length prefix of the argument value
              String[] deletedEntryAttributesValues = (values[0].substring(23)).split(",");
              // and put that value
              mapResult.put(propName, deletedEntryAttributesValues);
            }
            else
            {
              // just put the current read property
              mapResult.put(propName, values);
            }
          }
        }
      }
    }


    /////////////////////////////////////////////////////////////
    // 5: Special cn=config for the Referential Integrity part //
    /////////////////////////////////////////////////////////////


    DN refIntegrityConfigDN
            = server.getEntryDN(ctx, 4);
    if (refIntegrityConfigDN == null)
    {
      throw new SlapyException(21,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    4);
    // add dynamic properties
    currentPropNameList.add("ref-integrity-attr");

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      // Mapping of nsslapd-pluginargX (attribute name)
      // to its values
      Hashtable argumentsMap = new Hashtable();
      try
      {
        Name jndiName
                = DN.getJNDIName(refIntegrityConfigDN.toString());
        // All attributes are fetched because the argument attribute names are numbered and not
        // known in advance.
        entryAttributes
                = ctx.getAttributes(jndiName);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + refIntegrityConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      if (mapResult.containsKey("ref-integrity-enabled"))
      {
        // If the attribute is absent, the value stays "" and later receives the default.
        Attribute attr = entryAttributes.get("nsslapd-pluginEnabled");
        if (attr != null)
        {
          mapResult.put("ref-integrity-enabled", getAttributeValues(attr));
        }
      }
      if (mapResult.containsKey("ref-integrity-check-delay"))
      {
        // Argument 0 holds the check delay. This is why argument numbers 0 to 2 are excluded from
        // the attribute names below.
        Attribute attr = entryAttributes.get("nsslapd-pluginarg0");
        if (attr != null)
        {
          mapResult.put("ref-integrity-check-delay", getAttributeValues(attr));
        }
      }
      if (mapResult.containsKey("ref-integrity-attr"))
      {
        NamingEnumeration allAttributes = entryAttributes.getAll();
        while (allAttributes.hasMore())
        {
          Attribute attr = (Attribute) allAttributes.next();
          // Here, check the attributes "nsslapd-pluginargX" with
          // X > 2
          // and build the map
          if (attr.getID().startsWith("nsslapd-pluginarg"))
          {
            // 17 is the length of "nsslapd-pluginarg", so what remains is the argument number.
            String argNum = (attr.getID()).substring(17);
            try
            {
              int argNumIntValue = Integer.parseInt(argNum);
              // Only arguments 3 and above are attribute names, matching the numbering used when
              // they are written.
              if (argNumIntValue > 2)
              {
                argumentsMap.put(attr.getID(), getAttributeValues(attr));
              }
            }
            catch (NumberFormatException nfe)
            {
              throw new SlapyException(nfe);
            }

          }
        }
        allAttributes.close();
      }

      if ((argumentsMap.size() > 0) && (mapResult.containsKey("ref-integrity-attr")))
      {
        // The names follow the Hashtable's iteration order, not the argument number. Only the
        // first value of each argument is used.
        Collection attrNamesCollection = argumentsMap.values();
        String[] attrNames = new String[attrNamesCollection.size()];
        int pos = 0;
        for (Iterator iterator = attrNamesCollection.iterator(); iterator.hasNext(); )
        {
          String[] attrValues = (String[]) iterator.next();
          attrNames[pos] = attrValues[0];
          pos++;
        }
        mapResult.put("ref-integrity-attr", attrNames);
      }
    }


    /////////////////////////////////////////////////////////////
    // 6: Special cn=config for the strong password check
    /////////////////////////////////////////////////////////////


    DN strongPwdCheckConfigDN
            = server.getEntryDN(ctx, 11);
    // Entry id 11 is the strong password check plugin. If its DN is unknown, the call fails with
    // error 21.
    if (strongPwdCheckConfigDN == null)
    {
      throw new SlapyException(21,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    11);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] strongPwdCheckAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              11)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(strongPwdCheckConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, strongPwdCheckAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + strongPwdCheckConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map for getting the cn=config some properties
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }


    ///////////////////////////////////////////////////
    // 7: Special cn=config for some RSA Information //
    ///////////////////////////////////////////////////


    DN encryptionRSAConfigDN
            = server.getEntryDN(ctx, 9);
    // Entry id 9 holds the RSA settings.
    if (encryptionRSAConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    9);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {
      String configMappingAttr = null;

      String[] encryptionRSAAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              9)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(encryptionRSAConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, encryptionRSAAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + encryptionRSAConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // The ServerPropDesc is used for getting a matching between
      // server property name and the LDAP attribute to use.
      if (mapResult.containsKey("ssl-rsa-cert-name"))
      {
        // The attribute name comes from the property mapping. If the attribute is absent, the
        // value stays "" and later receives the default.
        configMappingAttr =
                serverPropDesc.getPropMappingAttribute("ssl-rsa-cert-name");

        Attribute attr = entryAttributes.get(configMappingAttr);
        if (attr != null)
        {
          String[] values = getAttributeValues(attr);
          mapResult.put("ssl-rsa-cert-name", values);
        }
      }
      if (mapResult.containsKey("ssl-rsa-security-device"))
      {
        configMappingAttr =
                serverPropDesc.getPropMappingAttribute("ssl-rsa-security-device");

        Attribute attr = entryAttributes.get(configMappingAttr);
        if (attr != null)
        {
          String[] values = getAttributeValues(attr);
          mapResult.put("ssl-rsa-security-device", values);
        }
      }
    }


    /////////////////////////////////////////////////////
    // 8: Special cn=config for some Encryption Information //
    /////////////////////////////////////////////////////


    DN encryptionConfigDN
            = server.getEntryDN(ctx, 8);
    if (encryptionRSAConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    // Entry id 8 holds the cipher family and client authentication settings.
    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    8);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {
      String configMappingAttr = null;

      String[] encryptionAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              8)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(encryptionConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, encryptionAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + encryptionConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // The ServerPropDesc is used for getting a matching between
      // server property name and the LDAP attribute to use.

      if (mapResult.containsKey("ssl-cipher-family"))
      {
        configMappingAttr =
                serverPropDesc.getPropMappingAttribute("ssl-cipher-family");

        Attribute attr = entryAttributes.get(configMappingAttr);
        if (attr != null)
        {
          String[] values = getAttributeValues(attr);
          mapResult.put("ssl-cipher-family", values);
        }
      }

      if (mapResult.containsKey("ssl-client-auth-mode"))
      {
        configMappingAttr =
                serverPropDesc.getPropMappingAttribute("ssl-client-auth-mode");

        Attribute attr = entryAttributes.get(configMappingAttr);
        if (attr != null)
        {
          String[] values = getAttributeValues(attr);
          mapResult.put("ssl-client-auth-mode", values);
        }
      }
    }


    /////////////////////////////////////////////////////
    // 9: Special cn=config for some PWD Policy        //
    /////////////////////////////////////////////////////

    DN pwpConfigDN
            = server.getEntryDN(ctx, 5);
    // Entry id 5 holds the password policy settings.
    if (pwpConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    5);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {

      String[] pwpAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              5)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(pwpConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, pwpAttrToSearch);
      }
      catch (NameNotFoundException nnfe)
      {
        SlapyException se = new SlapyUnexpectedException(
                "Internal: " + pwpConfigDN + " cannot be found");
        se.setAssociatedException(nnfe);
        throw se;
      }

      // Now fill the result map for getting the cn=config some properties
      fillMapResultForGetMethods(mapResult, currentPropNameList,
              serverPropDesc, entryAttributes);
    }


    /////////////////////////////////////////////////////
    // 10: Special cn=config for some LegacyConsumer   //
    /////////////////////////////////////////////////////


    DN legacyconsConfigDN
            = server.getEntryDN(ctx, 6);
    // Entry id 6 is the legacy consumer entry. Unlike the other entries, it may legitimately not
    // exist.
    if (legacyconsConfigDN == null)
    {
      throw new SlapyException(33,
              new Vector());
    }

    currentPropNameList =
            getPropNamesMappingAttrInEntryNameId(serverPropDesc,
                    6);

    if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList))
    {
      String configMappingAttr = null;


      String[] legacyAttrToSearch
              = (String[]) (getAttrNamesInEntryNameId(serverPropDesc,
              6)).toArray(new String[0]);

      try
      {
        Name jndiName
                = DN.getJNDIName(legacyconsConfigDN.toString());
        entryAttributes
                = ctx.getAttributes(jndiName, legacyAttrToSearch);

        // The ServerPropDesc is used for getting a matching between
        // server property name and the LDAP attribute to use.
        if (mapResult.containsKey("legacy-consumer-bind-dn"))
        {
          configMappingAttr =
                  serverPropDesc.getPropMappingAttribute("legacy-consumer-bind-dn");

          Attribute attr = entryAttributes.get(configMappingAttr);
          if (attr != null)
          {
            String[] values = getAttributeValues(attr);
            mapResult.put("legacy-consumer-bind-dn", values);
          }
        }
        if (mapResult.containsKey("legacy-consumer-pwd"))
        {
          configMappingAttr =
                  serverPropDesc.getPropMappingAttribute("legacy-consumer-pwd");

          Attribute attr = entryAttributes.get(configMappingAttr);
          if (attr != null)
          {
            String[] values = getAttributeValues(attr);
            mapResult.put("legacy-consumer-pwd", values);
          }
        }
      }
      catch (NameNotFoundException nnfe)
      {
        // No legacy consumer entry: the values are empty
        if (mapResult.containsKey("legacy-consumer-bind-dn"))
        {
          // A missing legacy consumer entry is reported as empty values, not as an error.
          mapResult.put("legacy-consumer-bind-dn", new String[]{""});
        }
        if (mapResult.containsKey("legacy-consumer-pwd"))
        {
          mapResult.put("legacy-consumer-pwd", new String[]{""});
        }
      }
    }

    // Finally, the properties which have not been found still have the "" value;
    // they take their server default value.
    Set keyProps = mapResult.keySet();
    Iterator propValuesNotFound = keyProps.iterator();
    String propName;
    while (propValuesNotFound.hasNext())
    {
      propName = (String) propValuesNotFound.next();
      String[] values = (String[]) mapResult.get(propName);
      // Any property still holding "" here is replaced with its server default value from the
      // property descriptor.
      if (values[0].equals(""))
      {
        setSlapdDefaultValueToProp(mapResult, serverPropDesc, propName);
      }
    }

    return mapResult;

  }
}
