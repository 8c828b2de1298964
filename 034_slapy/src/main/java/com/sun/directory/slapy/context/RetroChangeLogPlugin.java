package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

/**
 * Holds one retro change log configuration request: null fields mean "leave unchanged", and the
 * built property map is kept between calls until cleared.
 */
class RetroChangeLogPlugin {
  Hashtable _pluginConfigPropMap;

  Server _server;
  String _mode;
  String _dir;
  String _maxAge;
  String _maxEntries;
  String[] _attrsToIgnore;
  String[] _suffixes;
  String[] _deletedEntryAttrs;

  /**
   * Creates a new instance of the plugin.
   * @param server The server entity.
   * @param mode The change log mode.
   * @param dir The change log directory.
   * @param maxAge The change log maximum age.
   * @param maxEntries The change log maximum entries.
   * @param attrsToIgnore The change log attributes to ignore.
   * @param suffixes The change log suffixes.
   * @param deletedEntryAttrs The change log deleted entry attributes.
   */
   public RetroChangeLogPlugin(
          Server server,
          String mode, String dir,
          String maxAge, String maxEntries,
          String[] attrsToIgnore, String[] suffixes,
          String[] deletedEntryAttrs) {

           _server = server;
           // Starts empty, not null, so getPluginArgConfigPropMap returns an empty map before any
           // build; cleanPluginArgConfigPropMap sets it back to null.
           _pluginConfigPropMap = new Hashtable();
           _mode = mode;
           _dir = dir;
           _maxAge = maxAge;
           _maxEntries = maxEntries;
           _attrsToIgnore = attrsToIgnore;
           _suffixes = suffixes;
           _deletedEntryAttrs = deletedEntryAttrs;

  }

  /**
   * Creates a new instance of the plugin.
   * @param server The server entity.
   */
  public RetroChangeLogPlugin(Server server) {
     // All values null, so a later build produces no changes; only readCurrentPluginConfigPropMap
     // is useful with this form.
     this(server, null, null, null, null, null, null, null);
  }

  /**
   * Retrieve the plugin entry DN from the ServerEntryDNsCache.
   * @return plugin entry DN
   */
  protected String getPluginEntryDN() {

      // The plugin entry is entry name id 3 in the server's entry DN cache.
      DN pluginDN = ServerEntryDNsCache.getDefaultEntryDN(
          _server, 3);

      return pluginDN.toString();
  }

  /**
   * Read all available attributes from the plugin entry.
   * Retrieve the one needed to run the config plugin operation
   * and put them in a hashtable.
   *
   * @param ctx dirContext.
   * @return a hashtable containing the original config values.
   * @exception SlapyException.
   */
  protected Hashtable readCurrentPluginConfigPropMap(DirContext ctx)
  throws SlapyException {

      // Keys are the retro-cl-* property names; values are the raw Attribute read from the entry,
      // except retro-cl-ignored-attr which holds a two-element BasicAttribute array.
      Hashtable currentPluginConfigPropMap = new Hashtable();
      Vector currentPluginAttributes = null;

      // We first read all values from the plugin entry then we extract
      // the available values of the attributes associated with the
      // change log mode, its directory, max entries count and max age.

      try {
          String pluginDN = getPluginEntryDN();
          currentPluginAttributes = SlapyUtils.readAttributeValues(
                  ctx, pluginDN);
      } catch (NamingException ne) {
          // Any read failure aborts the whole read; no partial map is returned.
          throw new SlapyException(ne);
      }

      String pluginargPrefix = "nsslapd-pluginarg";

      // if ignoreAttrArgNumInt != -1 then -ignore_attributes exists
      // the position of the value of this attribute is given by
      // ignoreAttrArgNumInt + 1
      int ignoreAttrArgNumInt = -1;
      // Recorded but not used afterwards; the second pass finds the value attribute by name
      // instead.
      int ignoreAttrArgPosition = -1;

      ServerPropDesc serverPropDesc = (ServerPropDesc) ServerPropDesc.getInstance();
      // A property whose mapping attribute is absent from the entry is simply left out of the map,
      // which later tells the build step no current value exists.
      for (int position = 0; position < currentPluginAttributes.size(); position++) {
          Attribute attr = (Attribute) currentPluginAttributes.elementAt(position);

          // look for the change log mode, path, max entry count and max age attributes
          // look for nsslapd-pluginarg(n): -ignore_attributes
          // look for nsslapd-pluginarg(n): suffixes=...
          // look for nsslapd-pluginarg(n): deletedentryattributes=...
          String id = attr.getID();

          // The mapping names are looked up on every attribute; a null mapping disables that match
          // rather than failing.
          String changeLogModeAttrName =
              serverPropDesc.getPropMappingAttribute("retro-cl-enabled");
          String changeLogDirAttrName =
              serverPropDesc.getPropMappingAttribute("retro-cl-path");
          String changeLogMaxEntriesAttrName =
              serverPropDesc.getPropMappingAttribute("retro-cl-max-entry-count");
          String changeLogMaxAgeAttrName =
              serverPropDesc.getPropMappingAttribute("retro-cl-max-age");

          if ((changeLogModeAttrName != null) && (id.equalsIgnoreCase(changeLogModeAttrName))) {
              currentPluginConfigPropMap.put("retro-cl-enabled", attr);
          }

          if ((changeLogDirAttrName != null) && (id.equalsIgnoreCase(changeLogDirAttrName))) {
              currentPluginConfigPropMap.put("retro-cl-path", attr);
          }

          if ((changeLogMaxEntriesAttrName != null) && (id.equalsIgnoreCase(changeLogMaxEntriesAttrName))) {
              currentPluginConfigPropMap.put("retro-cl-max-entry-count", attr);
          }

          if ((changeLogMaxAgeAttrName != null) && (id.equalsIgnoreCase(changeLogMaxAgeAttrName))) {
              currentPluginConfigPropMap.put("retro-cl-max-age", attr);
          }

          // Case-sensitive prefix test, unlike the case-insensitive id matches above.
          if (id.startsWith(pluginargPrefix)) {
              // For "nsslapd-pluginarg3" this yields "3"; an id with no number after the prefix
              // makes parseInt fail and the read throws.
              String argNum = id.substring(pluginargPrefix.length());
              String val = null;
              // retrieve the value of attr and check if attribute to ignore, suffixes, or deletedentryattributes
              try {
                  // Only the first value is inspected; a plugin arg with no value throws here.
                  val = (String) attr.get(0);
              } catch (NamingException ne) {
                  throw new SlapyException(ne);
              }
              try {
                  int argNumIntValue = Integer.parseInt(argNum);
                  // A later -ignore_attributes argument replaces an earlier one, so only the last
                  // seen counts.
                  if (val.toLowerCase().equalsIgnoreCase("-ignore_attributes")) {
                      ignoreAttrArgNumInt = argNumIntValue;
                      ignoreAttrArgPosition = position;
                  } else {
                      if (val.toLowerCase().startsWith("suffixes=")) {
                          currentPluginConfigPropMap.put("retro-cl-suffix-dn", attr);
                      }
                      if (val.toLowerCase().startsWith("deletedentryattributes=")) {
                          currentPluginConfigPropMap.put("retro-cl-deleted-entry-attr", attr);
                      }
                  }
              } catch (NumberFormatException nfe) {
                  throw new SlapyException(nfe);
              }
          }

      }

      // Second pass: the ignore list is the argument numbered one higher than the
      // -ignore_attributes flag, e.g. flag in pluginarg2, list in pluginarg3.
      if (ignoreAttrArgNumInt != -1) {
          // recuperer la valeur suivante
          boolean attrFound = false;
          int position = 0;

          BasicAttribute[] attrs = new BasicAttribute[2];

          // Stops at the first match; if no n+1 argument exists the flag is dropped and
          // retro-cl-ignored-attr is not set.
          while ((position < currentPluginAttributes.size()) && (!attrFound)) {
              Attribute attr = (Attribute) currentPluginAttributes.elementAt(position);
              String id = attr.getID();

              // Names are rebuilt from the number, so "nsslapd-pluginarg03" would not be matched
              // as argument 3.
              if (id.equalsIgnoreCase(pluginargPrefix + (ignoreAttrArgNumInt + 1))) {
                  String val = null;
                  try {
                      val = (String) attr.get(0);
                  } catch (NamingException ne) {
                      throw new SlapyException(ne);
                  }

                  // we prepare the argument pair
                 attrs[0] = new BasicAttribute(pluginargPrefix + ignoreAttrArgNumInt, "-ignore_attributes");
                 attrs[1] = new BasicAttribute(pluginargPrefix + (ignoreAttrArgNumInt + 1), val);
                 // Stored as a new pair with canonical ids and the flag value, keeping the
                 // original list value.
                 currentPluginConfigPropMap.put("retro-cl-ignored-attr", attrs);

                 attrFound = true;
              }

              position++;
          }

      }

      return currentPluginConfigPropMap;
  }

  /**
   * Simply set the value of this._pluginConfigPropMap to null
   */
  protected void cleanPluginArgConfigPropMap() {
    _pluginConfigPropMap = null;
  }

  /**
   * Get the config attribute values map with new change log configuration.
   * @return the hashtable used to modify the config attribute.
   */
  protected Hashtable getPluginArgConfigPropMap()
  throws SlapyException {
    return _pluginConfigPropMap;
  }

  /**
   * See if any change log value were passed in. if yes, set the corresponding
   * map. We need here to check what attributes the plugin uses, relevant
   * to the plugin argument. suffixes, attributes to ignore, and so on.
   * we have to check for that first.
   */
  protected void buildNewPluginArgConfigPropMap(
                                    Hashtable currentPluginConfigPropMap)
  throws SlapyException {

      // Rebuilt from scratch each call, so properties from a previous build are not carried over.
      _pluginConfigPropMap = new Hashtable();

      // Get the user define values for the attributes
      // whether an attribute has to be updated is based on the null value

      ServerPropDesc serverPropDesc = (ServerPropDesc) ServerPropDesc.getInstance();

      if (null != _mode) {
          String changeLogModeAttrName =
                serverPropDesc.getPropMappingAttribute("retro-cl-enabled");
          _pluginConfigPropMap.put("retro-cl-enabled",
                               new BasicAttribute(changeLogModeAttrName, _mode));
      }

      if (null != _dir) {
          String changeLogDirAttrName =
                serverPropDesc.getPropMappingAttribute("retro-cl-path");
          _pluginConfigPropMap.put("retro-cl-path",
                               new BasicAttribute(changeLogDirAttrName, _dir));
      }

      if (null != _maxAge) {
          String changeLogMaxAgeAttrName =
                serverPropDesc.getPropMappingAttribute("retro-cl-max-age");
          // we assume the value is in seconds
          _pluginConfigPropMap.put("retro-cl-max-age",
                               new BasicAttribute(changeLogMaxAgeAttrName, _maxAge+"s"));
      }

      if (null != _maxEntries) {
          String changeLogMaxEntriesAttrName =
                serverPropDesc.getPropMappingAttribute("retro-cl-max-entry-count");
          _pluginConfigPropMap.put("retro-cl-max-entry-count",
                               new BasicAttribute(changeLogMaxEntriesAttrName, _maxEntries));
      }

      // plugin argument ids (nsslapd-pluginarg(n)) already taken, either by
      // the new values built here or by the current plugin configuration
      Vector pluginArgNumUsed = new Vector();
      // Argument ids held by the current entry; they block fresh allocation but are reused below
      // when replacing the same setting.
      Vector currentPluginArgNumUsed = new Vector();

      // Collecting ids requires reading the current map, so a null argument fails here rather than
      // at the later null checks.
      if (currentPluginConfigPropMap.size() > 0) {
          if (currentPluginConfigPropMap.containsKey("retro-cl-ignored-attr")) {
              BasicAttribute[] basicAttrs = (BasicAttribute[]) currentPluginConfigPropMap.get("retro-cl-ignored-attr");
              currentPluginArgNumUsed.addElement(basicAttrs[0].getID());
              currentPluginArgNumUsed.addElement(basicAttrs[1].getID());
              // nsslapd-pluginarg(n)
          }

          if (currentPluginConfigPropMap.containsKey("retro-cl-suffix-dn")) {
              BasicAttribute basicAttr = (BasicAttribute) currentPluginConfigPropMap.get("retro-cl-suffix-dn");
              currentPluginArgNumUsed.addElement(basicAttr.getID());
              // nsslapd-pluginarg(n)
          }

          if (currentPluginConfigPropMap.containsKey("retro-cl-deleted-entry-attr")) {
              BasicAttribute basicAttr = (BasicAttribute) currentPluginConfigPropMap.get("retro-cl-deleted-entry-attr");
              currentPluginArgNumUsed.addElement(basicAttr.getID());
              // nsslapd-pluginarg(n)
          }
      }

      String pluginargPrefix = "nsslapd-pluginarg";

      if (null != _suffixes) {
          // we have to generate the attribute id nsslapd-pluginarg(n)
          // if it is not already used.
          String suffixesAttrName = null;
          boolean attrNamesFound = false;
          int argNum = 0;
          // Takes the lowest free index: with pluginarg0 and pluginarg1 taken, suffixes get
          // pluginarg2.
          while (!attrNamesFound) {
              if ((!pluginArgNumUsed.contains(pluginargPrefix + argNum))
                  && (!currentPluginArgNumUsed.contains(pluginargPrefix + argNum))) {

                  // attrName found
                  suffixesAttrName = pluginargPrefix + argNum;
                  attrNamesFound = true;
              } else {
                  argNum++;
              }
          }

          // in case the change log has been already configured and the change is made
          // to update the change log. We need to modify the existing change log.
          if ((currentPluginConfigPropMap != null) && currentPluginConfigPropMap.containsKey("retro-cl-suffix-dn")) {
              Attribute currentBasicAttr = (Attribute) currentPluginConfigPropMap.get("retro-cl-suffix-dn");
              suffixesAttrName = currentBasicAttr.getID();
          }

          String value = "";
          for (int pos = 0; pos < _suffixes.length; pos++) {
              // Each suffix is quoted and joined with commas, e.g. {"dc=a","dc=b"} gives
              // "\"dc=a\",\"dc=b\"".
              value += "\"" + _suffixes[pos] + "\"";
              if (pos < (_suffixes.length - 1)) {
                  value += ",";
              }
          }

          BasicAttribute basicAttr = null;

          // to remove the value of suffixes
          if (value.equals("\"\"")) {
              basicAttr = new BasicAttribute(suffixesAttrName, null);
          } else {
              value = "suffixes=" + value;
              basicAttr = new BasicAttribute(suffixesAttrName, value);
          }
          _pluginConfigPropMap.put("retro-cl-suffix-dn", basicAttr);

          // Reserving the id keeps the following allocations from picking the same index.
          pluginArgNumUsed.addElement(suffixesAttrName);
      }

      if (null != _deletedEntryAttrs) {
          // we have to generate the attribute id nsslapd-pluginarg(n)
          // if it is not already used.
          String deletedEntryAttrsAttrName = null;
          boolean attrNamesFound = false;
          int argNum = 0;
          while (!attrNamesFound) {
              if ((!pluginArgNumUsed.contains(pluginargPrefix + argNum))
                  && (!currentPluginArgNumUsed.contains(pluginargPrefix + argNum))) {

                  // attrName found
                  deletedEntryAttrsAttrName = pluginargPrefix + argNum;
                  attrNamesFound = true;
              } else {
                  argNum++;
              }
          }

          // in case the change log has been already configured and the change is made
          // to update the change log. We need to modify the existing change log.
          if ((currentPluginConfigPropMap != null)
              && currentPluginConfigPropMap.containsKey("retro-cl-deleted-entry-attr")) {

              Attribute currentBasicAttr = (Attribute)
                           currentPluginConfigPropMap.get(
                           "retro-cl-deleted-entry-attr");
              deletedEntryAttrsAttrName = currentBasicAttr.getID();
          }

          // Unlike suffixes, names are joined unquoted, e.g. {"cn","sn"} gives "cn,sn".
          String value = "";
          for (int pos = 0; pos < _deletedEntryAttrs.length; pos++) {
              value += _deletedEntryAttrs[pos];
              if (pos < (_deletedEntryAttrs.length - 1)) {
                  value += ",";
              }
          }

          BasicAttribute basicAttr = null;

          // to remove the value of deleted entry attributes
          if (value.equals("")) {
              basicAttr = new BasicAttribute(deletedEntryAttrsAttrName, null);
          } else {
              value = "deletedentryattributes=" + value;
              basicAttr = new BasicAttribute(deletedEntryAttrsAttrName, value);
          }
          _pluginConfigPropMap.put("retro-cl-deleted-entry-attr", basicAttr);

          pluginArgNumUsed.addElement(deletedEntryAttrsAttrName);
      }
      // nsslapd-pluginarg(n): -ignore_attributes
      // nsslapd-pluginarg(n+1): attributes to ignore
      if (null != _attrsToIgnore) {
          // ignoreKeyAttrName <=> -ignore_attributes
          // attrsToIgnoreAttrName <=> attributes to ignore
          String ignoreKeyAttrName = null;
          String attrsToIgnoreAttrName = null;

          boolean attrNamesFound = false;
          int argNum = 0;
          // Needs two consecutive free indexes, n for the flag and n+1 for the list, since the
          // plugin reads the list right after the flag.
          while (!attrNamesFound) {
              if ((!pluginArgNumUsed.contains(pluginargPrefix + argNum))
                  && (!pluginArgNumUsed.contains(pluginargPrefix + (argNum + 1)))
                  && (!currentPluginArgNumUsed.contains(pluginargPrefix + argNum))
                  && (!currentPluginArgNumUsed.contains(pluginargPrefix + (argNum + 1)))) {

                  // attrName found
                  ignoreKeyAttrName = pluginargPrefix + argNum;
                  attrsToIgnoreAttrName = pluginargPrefix + (argNum + 1);
                  attrNamesFound = true;
              } else {
                  argNum++;
              }
          }

          // in case the change log has been already configured and the change is made
          // to update the change log. We need to modify the existing change log.
          if ((currentPluginConfigPropMap != null)
              && currentPluginConfigPropMap.containsKey("retro-cl-ignored-attr")) {

              BasicAttribute[] currentBasicAttrs = (BasicAttribute[])
                        currentPluginConfigPropMap.get("retro-cl-ignored-attr");

              // An existing pair keeps both of its ids so both arguments are replaced in place.
              ignoreKeyAttrName = currentBasicAttrs[0].getID();
              attrsToIgnoreAttrName = currentBasicAttrs[1].getID();
          }

          String value = "";
          for (int pos = 0; pos < _attrsToIgnore.length; pos++) {
              value += _attrsToIgnore[pos];
              if (pos < (_attrsToIgnore.length - 1)) {
                  value += ",";
              }
          }

          BasicAttribute[] basicAttrs = new BasicAttribute[2];

          // to remove the attributes to ignore
          if (value.equals("")) {
              basicAttrs[0] = new BasicAttribute(ignoreKeyAttrName, null);
              basicAttrs[1] = new BasicAttribute(attrsToIgnoreAttrName, null);
          } else {
              basicAttrs[0] = new BasicAttribute(ignoreKeyAttrName, "-ignore_attributes");
              basicAttrs[1] = new BasicAttribute(attrsToIgnoreAttrName, value);
          }
          _pluginConfigPropMap.put("retro-cl-ignored-attr", basicAttrs);

          pluginArgNumUsed.addElement(ignoreKeyAttrName);
          pluginArgNumUsed.addElement(attrsToIgnoreAttrName);
      }

  }
}
