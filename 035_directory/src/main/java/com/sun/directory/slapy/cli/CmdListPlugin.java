/*
 * Implements the list-plugins subcommand, which takes no operands and lists every plugin the Slapy
 * context reports. performSubCmd first collects the plugin names from listPlugins. In verbose mode
 * it then fetches five properties per plugin and maps fetch errors to exit codes. It then prints
 * one row per plugin, or in record mode one row per property, through a shared TablePrinter whose
 * column order follows _propToDisplay. Unlike the index listing, a plugin with no fetched
 * properties is still printed with just its name.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class :
 * - takes into account the command line parameters specific to the list plugin
 *   command
 * - converts and redirects the CLI parameters to the Slapy context API
 * - converts the results from the Slapy context API and display them on the
 *   standard output
 */
class CmdListPlugin extends CmdPlugin {

  /**
   * The property of the plugins to display in verbose mode.
   */
  private Vector _propToDisplay;

  /**
   * Creates the list plugin sub command and initializes the option lists.
   */
  public CmdListPlugin() {
    super();

    // The -E/--record flag switches output to one row per plugin property; see
    // listPluginPropertiesInfo.
    registerBooleanOption(
      "--record",
      false
    );
    registerAliasOption("-E", "--record");

    // This order fixes the column order of headers and rows; a property missing from a plugin's
    // result leaves no cell.
    _propToDisplay = new Vector();
    _propToDisplay.addElement("enabled");
    _propToDisplay.addElement("lib-path");
    _propToDisplay.addElement("init-func");
    _propToDisplay.addElement("type");
    _propToDisplay.addElement("argument");

    // Minimum and maximum are both zero, so the command accepts no operands.
    setOperandMinCount(0);
    setOperandMaxCount(0);

  }

  public String getName() {
    return "list-plugins";
  }

  protected String getSynopsis() {
    return "[-E]";
  }
  
  /**
   * Operand index 0 gets no help text; others fall back to the parent.
   */
  protected String getOperandHelpArgument(int i) {
    switch (i) {
      case 0 :
        return null ;
    }
    return super.getOperandHelpArgument(i);
  }

  /**
   * No options or operands need conversion or checking for this command.
   */
  protected int initAndValidateOptionsAndOperands() {
    int result = 0;

    return result;
  }

  protected int performSubCmd() throws Exception {
    int result = 0;

    if (result == 0) {
      result = performSlapyContext();
    }

    Map existingPluginsMap = null;
    ArrayList pluginNameList = new ArrayList();
    if (result == 0) {
      try {
        // An empty property set is passed because only the plugin names, the map keys, are needed
        // here.
        existingPluginsMap = _slapyContext.listPlugins(new HashSet());
      } catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }

      // If listPlugins threw, the map stays null, the name list stays empty and the nonzero result
      // skips every later step.
      if (existingPluginsMap != null) {
        Set pluginsNameSet = existingPluginsMap.keySet();
        Iterator pluginsNameSetIterator = pluginsNameSet.iterator();
        while (pluginsNameSetIterator.hasNext()) {
          String pluginName = (String)pluginsNameSetIterator.next();
          pluginNameList.add(pluginName);
        }
      }
    }

    Hashtable pluginsInfoMap = new Hashtable();
    if (result == 0) {
      HashSet propertiesSet = new HashSet();
      if (isVerboseModeRequired()) {
        propertiesSet.add("lib-path");
        propertiesSet.add("init-func");
        propertiesSet.add("type");
        propertiesSet.add("argument");
        propertiesSet.add("enabled");
      }
      String pluginName = null;
      for (int pos = 0; pos<pluginNameList.size(); pos++) {
        pluginName = (String)pluginNameList.get(pos);
        try {
          Map pluginInfoMap = new Hashtable();
          // In non-verbose mode no property call is made, and each plugin gets an empty map so its
          // name is still printed.
          if (propertiesSet.size() > 0) {
             pluginInfoMap = _slapyContext.getPluginProperties(pluginName, propertiesSet);
          }
          pluginsInfoMap.put(pluginName, pluginInfoMap);
        } catch (SlapyException pe) {

          // Exception id 9 maps to code 48 and id 21 (unknown plugin) to code 4; anything else
          // goes through manageSlapyException. The loop continues with later plugins, but any
          // error code blocks printing.
          int exceptionId = pe.getExceptionId();
          switch (exceptionId) {
            case 9 :
              displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", pluginName));
              result = 48;
              break;
            case 21 :
              displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-plugin", pluginName));
              result = 4;
              break;
            default :
              result = manageSlapyException(pe);
          }
        }
      }
    }
    // Every plugin is printed, using an empty map when nothing was fetched. The header comes from
    // the first plugin with a non-empty property map, so non-verbose output has no header.
    if (result == 0) {
      TablePrinter tp = new TablePrinter();
      boolean columnPrinted = false;
      String pluginName = null;
      for (int pos = 0; pos<pluginNameList.size(); pos++) {
        pluginName = (String)pluginNameList.get(pos);
        Map resultMap = (Map) getMapKeyValue(pluginsInfoMap, pluginName);
        Hashtable map = new Hashtable();
        if ((resultMap != null) && (resultMap.size() > 0)) {
          map.put(pluginName, resultMap);
        } else {
          map.put(pluginName, new Hashtable());
        }
        if ((!columnPrinted) && (resultMap != null) && (resultMap.size() > 0)) {
          printColumnName(tp, resultMap);
          columnPrinted = true;
        }
        listPluginsInfo(tp, map);
      }
      tp.flush();
    }
    return result;
  }

  /**
   * Displays the plugin info in the standard output.
   * The display depends on the command options.
   *
   * @param tp The tablePrinter used for display.
   * @param mapProperties The map of the result (plugin names are the
   *                      map keys).
   * @return error code. 0 = success
   */
  protected int listPluginsInfo(
    TablePrinter tp,
    Map mapProperties
  ) {
    int result = 0;

    if (mapProperties != null) {
      Set keySet = mapProperties.keySet();
      if (keySet != null) {
        // Rows are sorted on the first column, the plugin name.
        tp.setSortColumnIndex(0);
        // Both branches make the same call; the record/non-record layout is chosen inside
        // listPluginPropertiesInfo.
        if (!isRecordModeRequired()) {
          Iterator keys = keySet.iterator();
          String pluginName;
          Map propertiesValues;

          while (keys.hasNext() && (result == 0)) {
            pluginName = (String) keys.next();
            propertiesValues =
              (Map) getMapKeyValue(mapProperties, pluginName);

            result = listPluginPropertiesInfo(tp, pluginName, propertiesValues);
          }
        } else {
          Iterator keys = keySet.iterator();
          String pluginName;
          Map propertiesValues;

          while (keys.hasNext() && (result == 0)) {
            pluginName = (String) keys.next();
            propertiesValues = (Map) getMapKeyValue(mapProperties, pluginName);
            result = listPluginPropertiesInfo(tp, pluginName, propertiesValues);
          }
        }
      }
    }
    return result;
  }

  /**
   * Displays the properties info in the standard output
   * Display depend on the command options.
   *
   * @param tp The tablePrinter used for display.
   * @param pluginName The name of the plugin that owns these properties.
   * @param propertiesValuesMap The map of the results.
   * @return error code. 0 = success
   */
  protected int listPluginPropertiesInfo(
    TablePrinter tp,
    String pluginName,
    Map propertiesValuesMap
  ) {
    int result = 0;

    Hashtable mapPropertiesForCli =  new Hashtable();
    if (propertiesValuesMap != null) {

      String noValue = "-";
      // Multi-valued properties are joined with single spaces, for example {"a","b"} becomes "a
      // b"; only properties named in _propToDisplay are kept.
      for (int pos = 0; pos < _propToDisplay.size(); pos++) {
        String propName = (String)_propToDisplay.elementAt(pos);
        if (propertiesValuesMap.containsKey(propName)) {
          String[] values = (String[]) propertiesValuesMap.get(propName);
          String propValue = values[0];

          if (values.length > 1) {
            for (int valpos = 1; valpos < values.length; valpos++) {
              propValue = propValue + " " + values[valpos];
            }
          }
          mapPropertiesForCli.put(propName, propValue);
        }
      }

      // Non-record row: plugin name followed by each present property value in _propToDisplay
      // order.
      if (!isRecordModeRequired()) {
        tp.print(pluginName);
        for (int pos = 0; pos < _propToDisplay.size(); pos++) {
          String propName = (String)_propToDisplay.elementAt(pos);
          if (mapPropertiesForCli.containsKey(propName)) {
            tp.print((String) mapPropertiesForCli.get(propName));
          }
        }
        tp.println();
      } else {
        // In record mode a plugin with no displayable properties still gets a row with its name
        // alone.
        if (mapPropertiesForCli.size() == 0) {
          tp.print(pluginName);
          tp.println();
        }
        if (mapPropertiesForCli.size() > 0) {
          // One row per present property: plugin name, property name, value.
          for (int pos = 0; pos < _propToDisplay.size(); pos++) {
            String propName = (String)_propToDisplay.elementAt(pos);
            if (mapPropertiesForCli.containsKey(propName)) {
              tp.print(pluginName);
              tp.print(propName);
              tp.print((String) mapPropertiesForCli.get(propName));
              tp.println();
            }
          }
        }
      }
    }
    return result;
  }

  private void printColumnName(TablePrinter tp, Map resultMap) {
    // Calculate the number of column
    Set propertiesSet = resultMap.keySet();
    // One plugin-name column plus one per property. Only non-empty maps are passed in, so this is
    // at least 2 and the header row is always completed.
    int columnNum = propertiesSet.size() + 1;

    tp.print(I18N.getString("help-token-operand-value-name-pluginname"));

    // Non-record headers list only the properties present in this sample map, in _propToDisplay
    // order; record mode uses fixed property/value headers.
    if (!isRecordModeRequired()) {
      for (int pos = 0; pos < _propToDisplay.size(); pos++) {
        String propName = (String)_propToDisplay.elementAt(pos);
        if (!propName.equals("repl-id")){
          if (propertiesSet.contains(propName)) {
            tp.print(propName);
          }
        }
      }
    } else if (columnNum > 1) {
      tp.print(I18N.getString("help-token-operand-value-name-prop"));
      tp.print(I18N.getString("help-token-operand-value-name-val"));
    }
    
    if (columnNum > 1) {
      tp.setHeaderSize(1);
      tp.println();
    }
  }

}
