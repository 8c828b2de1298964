/*
 * Implements the list-indexes subcommand: operands are read either as suffix DNs, which are
 * normalized and checked for DN syntax, or as backend names when the backend option is set.
 * initAndValidateOptionsAndOperands must run before performSubCmd, because it fills _suffixDNs or
 * _dbNames and performSubCmd reads them. performSubCmd opens the Slapy context and lists suffixes
 * with their db-name, then maps backend names to suffix DNs and checks that every requested suffix
 * exists. With no operands it takes every existing suffix. It then fetches the indexes of each
 * suffix and prints them through one TablePrinter, with columns in _propToDisplay order, or one
 * row per property in record mode.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class :
 * - takes into account the command line parameters specific to the list index
 *   command
 * - converts and redirects the CLI parameters to the Slapy context API
 * - converts the results from the Slapy context API and display them on the
 *   standard output
 */
class CmdListIndex extends CmdIndex {


  /**
   * The property of the indexes to display in verbose mode.
   */
  private Vector _propToDisplay;

  /**
   * The suffix values specified as command parameter. The underlying
   * backends should exist.
   */
  private ArrayList _suffixDNs = null;

  /**
   * The backend values specified as command parameter. The underlying
   * backends should exist.
   */
  private ArrayList _dbNames = null;
  
  /**
   * Creates the list index sub command and initializes the option lists.
   */
  public CmdListIndex() {
    super();

    // The -E/--record flag switches output from one row per index to one row per index property;
    // see listAttrPropertiesInfo.
    registerBooleanOption(
      "--record",
      false
    );
    registerAliasOption("-E", "--record");

    // When isBackendOptionRequired reports this flag as set, operands are taken as backend names
    // instead of suffix DNs.
    registerBooleanOption(
      OPTION_BACKEND,
      false,
      true
    );
    registerAliasOption(ALIAS_BACKEND, OPTION_BACKEND);
    
    // This order fixes the column order in both the header and the data rows; a property absent
    // from an index's result gets no cell at all, not a placeholder.
    _propToDisplay = new Vector();
    _propToDisplay.addElement("eq-enabled");
    _propToDisplay.addElement("pres-enabled");
    _propToDisplay.addElement("sub-enabled");
    _propToDisplay.addElement("approx-enabled");
    _propToDisplay.addElement("system");

    // Zero operands is allowed and means every existing suffix is listed.
    setOperandMinCount(0);

  }

  public String getName() {
    return "list-indexes";
  }

  protected String getSynopsis() {
    return "[-E] [" + getOperandHelpArgument(0) + "...]";
  }
  
  /**
   * For operand index 1 no help text is returned; every other index falls back to the parent's
   * help argument.
   */
  protected String getOperandHelpArgument(int i) {
    switch (i) {
      case 1 :
        return null;
    }
    return super.getOperandHelpArgument(i);
  }

  /**
   * Gets the suffix values and create the corresponding JNDI strings
   * for the subsequent CL API call.
   */
  protected int initAndValidateOptionsAndOperands() {
    int result = 0;
    // Only one of the two lists is filled here; in backend mode _suffixDNs is built later in
    // performSubCmd, once the suffix list has been read.
    if (isBackendOptionRequired() == true) {
      _dbNames = new ArrayList(getOperands());
    } else {
      _suffixDNs = getSuffixDNs();
    }
    // validateOperandValuesType checks only _suffixDNs, so backend names given in backend mode get
    // no DN syntax check.
    if (result == 0) {
      result = validateOperandValuesType();
    }
    return result;
  }
  
  /**
   * Gets the suffix values and create the corresponding JNDI strings
   * for the subsequent CL API call.
   * @return the arrayList of the normalized dn values.
   */
  protected ArrayList getSuffixDNs() {
    // Operands are copied so the parent's list is not changed; when normalization returns null the
    // operand stays as typed, and validateOperandValuesType then checks it.
    ArrayList suffixDNs = new ArrayList(getOperands());
    for (int pos = 0; pos < suffixDNs.size(); pos++) {
      String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos), 0);
      if (suffixDN != null) {
        suffixDNs.set(pos, suffixDN);
      }
    }
    return suffixDNs;
  }


  protected int performSubCmd() throws Exception {
    int result = 0;

    if (result == 0) {
      // Any nonzero code from opening the context skips every later step, because each following
      // block is guarded by result == 0.
      result = performSlapyContext();
    }

    Map suffixesInfoMap = null;
    if (result == 0) {
      try {
        // Only db-name is requested; the returned map is keyed by suffix DN and is used both to
        // resolve backend names and to check that a suffix exists.
        HashSet propertiesSet = new HashSet();
        propertiesSet.add("db-name");
        suffixesInfoMap = _slapyContext.listSuffixes(propertiesSet);
      } catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }

      
      if (result == 0) {
        // Backend names are resolved in operand order, and the first unknown name stops the loop
        // with code 4; if the suffix map is null, _suffixDNs stays empty.
        if (_dbNames != null) {
          _suffixDNs = new ArrayList();
          int pos = 0;
          if (suffixesInfoMap != null) {
            while ((pos < _dbNames.size()) && (result == 0)) {
              String dbName = (String)_dbNames.get(pos);
              String suffixDN = getSuffixDNFromCnConfig(dbName, suffixesInfoMap);
              if (suffixDN == null) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", dbName));
                result = 4;
              } else {
                _suffixDNs.add(suffixDN);
              }
              pos++;
            }
          }
        }
      }
    }

    // A missing suffix map counts as "not found" for every requested suffix, so the first
    // requested suffix fails with code 4.
    if (result == 0) {
      if (_suffixDNs.size() > 0) {
        for (int pos = 0; (pos < _suffixDNs.size()) && (result == 0); pos++) {
          String suffixDN = (String)_suffixDNs.get(pos);
          if ((suffixesInfoMap == null) || (!checkMapContainsKey(suffixesInfoMap, suffixDN))) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
            result = 4;
          }
        }
      }
    }
    
    if (result == 0) {
      // This default applies only when no backend names were given either; if backend names were
      // given but nothing resolved, nothing is listed.
      if ((_suffixDNs.size() == 0) && ((_dbNames == null) || (_dbNames.size() == 0))) {
          _suffixDNs = new ArrayList();
          if (suffixesInfoMap != null) {
            Set existingSuffixDNs = suffixesInfoMap.keySet();
            Iterator existingSuffixDNsIterator = existingSuffixDNs.iterator();
            while (existingSuffixDNsIterator.hasNext()) {
              String dn = (String)existingSuffixDNsIterator.next();
              _suffixDNs.add(dn);
            }
          }
        }
    }

    Hashtable suffixIndexesInfoMap = new Hashtable();

    if (result == 0) {

      // In non-verbose mode the property set stays empty, so only the index entries themselves are
      // requested, with none of the *-enabled or system flags.
      HashSet propertiesSet = new HashSet();
      if (isVerboseModeRequired()) {
        propertiesSet.add("approx-enabled");
        propertiesSet.add("eq-enabled");
        propertiesSet.add("pres-enabled");
        propertiesSet.add("sub-enabled");
        propertiesSet.add("system");
      }
       
      String suffixDN = null;
      for(int pos = 0; pos < _suffixDNs.size(); pos++) {
        suffixDN = (String)_suffixDNs.get(pos);
        try {
          Map indexesInfoMap = _slapyContext.listIndexes(suffixDN, propertiesSet);
          suffixIndexesInfoMap.put(suffixDN, indexesInfoMap);
        } catch (SlapyException pe) {

          // Exception id 6 reports the suffix as missing with code 125, and id 19 is silently
          // ignored. In both cases the suffix gets no entry, so the print loop skips it. The loop
          // goes on to the remaining suffixes even after an error.
          int exceptionId = pe.getExceptionId();
          switch (exceptionId) {

            case 6 :
              displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
              result = 125;
              break;

            case 19 : 
              // Don't notify the error
              break;
              
            default :
              result = manageSlapyException(pe);
          }
        }
      }
    }

    if (result == 0) {
      // The header is printed once, taken from the property keys of the first index of the first
      // suffix with a non-empty result. Each suffix is then passed to listIndexesInfo as a
      // one-entry map.
      TablePrinter tp = new TablePrinter();
      String suffixDN = null;
      boolean columnPrinted = false;

      for (int pos = 0; pos < _suffixDNs.size(); pos++) {
        suffixDN = (String) _suffixDNs.get(pos);
        Map resultMap = (Map) getMapKeyValue(suffixIndexesInfoMap, suffixDN);
        Hashtable map = new Hashtable();
        if ((resultMap != null) && (resultMap.size() > 0)) {
          map.put(suffixDN, resultMap);
          if (!columnPrinted) {
            Collection c = resultMap.values();
            if (c.size() > 0) {
              printColumnName(tp, (Map) c.iterator().next());
              columnPrinted = true;
            }
          }
          listIndexesInfo(tp, map);
        }
      }
      // Flushed once, after every suffix has added its rows to the shared printer.
      tp.flush();
    }
    return result;
  }

  /**
   * Validates the command line parameter values.
   * @return error code. 0 = success
   */
  protected int validateOperandValuesType() {
    int result = 0;

    if (_suffixDNs != null) {
      // Stops at the first DN that fails validateDNValue, prints the invalid-type message and
      // returns 1.
      for (int pos = 0; (pos < _suffixDNs.size()) && (result == 0); pos++) {
        String suffixDN = (String)_suffixDNs.get(pos);
        if (result == 0) {
          if (!validateDNValue(suffixDN)) {
            displayNonVerboseErrorMessage(I18N.getString2(
                                               "slapy-invalid-type-value",
                                               suffixDN,
                                               OPERAND_SUFFIX_DN));
            result = 1;
          }
        }
      }
    }
    
    return result;
  }

  /**
   * Displays the indexes info in the standard output.
   * The display depends on the command options.
   *
   * @param tp The tablePrinter used for display.
   * @param mapProperties The map of the result (suffix DNs are the
   *                      map keys).
   * @return error code. 0 = success
   */
  protected int listIndexesInfo(
    TablePrinter tp,
    Map mapProperties
  ) {
    int result = 0;

    if (mapProperties != null) {
      Set keySet = mapProperties.keySet();
      if (keySet != null) {
        // Rows are sorted on the first column, which is the suffix DN or, when that column is
        // omitted, the index attribute name.
        tp.setSortColumnIndex(0);
        if (!isRecordModeRequired()) {
          Iterator keys = keySet.iterator();
          String suffixDN;
          Map propertiesValues;

          while (keys.hasNext() && (result == 0)) {
            suffixDN = (String) keys.next();
            propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);
            // The suffix column is dropped when getOperandNumber returns 1, for example
            // "list-indexes dc=example,dc=com". With zero or two operands the suffix DN is printed
            // on every row.
            if (getOperandNumber() != 1) {
              result = listIndexPropertiesInfo(tp, suffixDN, propertiesValues);
            } else {
              result = listIndexPropertiesInfo(tp, null, propertiesValues);
            }
          }
        } else {
          Iterator keys = keySet.iterator();
          String suffixDN;
          Map propertiesValues;

          while (keys.hasNext() && (result == 0)) {
            suffixDN = (String) keys.next();
            propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);

            // In record mode a suffix whose index map is empty prints nothing; the non-record
            // branch passes it on regardless.
            if ((propertiesValues != null)&&(propertiesValues.size() > 0)) {
              if (getOperandNumber() != 1) {
                result =
                  listIndexPropertiesInfo(tp, suffixDN, propertiesValues);
              } else {
                result = listIndexPropertiesInfo(tp, null, propertiesValues);
              }
            }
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
   * @param suffixDN The suffix that owns these indexes.
   * @param mapProperties The map of the results.
   * @return error code. 0 = success
   */
  protected int listIndexPropertiesInfo(
    TablePrinter tp,
    String suffixDN,
    Map mapProperties
  ) {
    int result = 0;

    Set attrNamesSet = mapProperties.keySet();
    if (attrNamesSet != null) {
      Iterator attrNamesSetIterator = attrNamesSet.iterator();
      Map propertiesValues = null;
      if (suffixDN != null) {
        propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);
      }
      int pos = 0;
      // Each key of the map is an index attribute name whose value is that index's property map;
      // system values are converted to yes/no before printing.
      while (attrNamesSetIterator.hasNext()) {
        String attrName = (String)attrNamesSetIterator.next();
        Map attrPropertiesMap = (Map) getMapKeyValue(mapProperties, attrName);
        Hashtable convertedResultMap = convertResultValuesFromSlapy(attrPropertiesMap);
        listAttrPropertiesInfo(tp, suffixDN, attrName, convertedResultMap);
      }
    }
    return result;
  }

  protected int listAttrPropertiesInfo(
    TablePrinter tp,
    String suffixDN,
    String attrName,
    Map attrMapProperties
  ) {
    int result = 0;

    Hashtable attrMapPropertiesForCli =  new Hashtable();
    if (attrMapProperties != null) {
      
      String noValue = "-";
      // Multi-valued properties are joined with single spaces, for example {"on","off"} becomes
      // "on off". Only properties named in _propToDisplay are kept.
      for (int pos = 0; pos < _propToDisplay.size(); pos++) {
        String propName = (String)_propToDisplay.elementAt(pos);
        if (attrMapProperties.containsKey(propName)) {
          String[] values = (String[]) attrMapProperties.get(propName);
          String propValue = values[0];
          String value =  ((String[]) attrMapProperties.get(propName))[0];
          
          if (values.length > 1) {
            for (int valpos = 1; valpos < values.length; valpos++) {
              propValue = propValue + " " + values[valpos];
            }
          }
          attrMapPropertiesForCli.put(propName, propValue);
        }
      }
      
      // Non-record row: optional suffix, attribute name, then each present property value in
      // _propToDisplay order.
      if (!isRecordModeRequired()) {
        if (suffixDN != null) {
          tp.print(suffixDN);
        }
        tp.print(attrName);
        for (int pos = 0; pos < _propToDisplay.size(); pos++) {
          String propName = (String)_propToDisplay.elementAt(pos);
          if (attrMapPropertiesForCli.containsKey(propName)) {
            tp.print((String) attrMapPropertiesForCli.get(propName));
          }
        }
        tp.println();
      } else {
        // An index with no displayable properties still gets one record row with just its suffix
        // and name, so it is not dropped from the output.
        if (attrMapPropertiesForCli.size() == 0) {
          if (suffixDN != null) {
            tp.print(suffixDN);
          }
          tp.print(attrName);
          tp.println();
        }
        if (attrMapPropertiesForCli.size() > 0) {
          // One row per present property: optional suffix, attribute name, property name, value.
          for (int pos = 0; pos < _propToDisplay.size(); pos++) {
            String propName = (String)_propToDisplay.elementAt(pos);
            if (attrMapPropertiesForCli.containsKey(propName)) {
              if (suffixDN != null) {
                tp.print(suffixDN);
              }
              tp.print(attrName);
              tp.print(propName);
              tp.print((String) attrMapPropertiesForCli.get(propName));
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
    // Counts the suffix and attribute-name columns plus one per property, minus the suffix column
    // for a single operand. Example: non-verbose with one operand gives 0+2-1 = 1, so no header is
    // printed at all. Verbose with five properties and two operands gives 7.
    int columnNum = propertiesSet.size() + 2;
    if (getOperandNumber() == 1) {
      columnNum--;
    }

    if ((columnNum > 2) && (getOperandNumber() != 1)) {
      tp.print(I18N.getString("help-token-operand-value-name-suffixdn"));
    }
    if (columnNum > 2) {
      tp.print(I18N.getString("help-token-operand-value-name-attrname"));
    }
    
    // Non-record headers list only the properties present in this sample map; record mode uses
    // fixed property/value headers instead.
    if (!isRecordModeRequired()) {
      for (int pos = 0; pos < _propToDisplay.size(); pos++) {
        String propName = (String)_propToDisplay.elementAt(pos);
        if (propertiesSet.contains(propName)) {
          tp.print(propName);
        }
      }
    } else if (columnNum > 2) {
      tp.print(I18N.getString("help-token-operand-value-name-prop"));
      tp.print(I18N.getString("help-token-operand-value-name-val"));
    }
    
    if (columnNum > 2) {
      // The header size is set only when a header row was actually printed, so headerless output
      // has no row treated as a header.
      tp.setHeaderSize(1);
      tp.println();
    }
  }

  protected Hashtable convertResultValuesFromSlapy(Map slapyPropValueMap) {
    // The copy shares the String[] value arrays with the source map, so the yes/no rewrite also
    // shows through the original map.
    Hashtable cliPropValueMap = new Hashtable(slapyPropValueMap);
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "system", "true", "yes");
    convertSlapyPropValueInCliPropValue(cliPropValueMap, "system", "false", "no");
    return cliPropValueMap;
  }
  
  /**
   * Only the first value is compared, ignoring case; for example, "TRUE" for system becomes "yes".
   * Other values and other properties are left unchanged.
   */
  private void convertSlapyPropValueInCliPropValue(Hashtable cliPropValueMap, String propName, String slapyPropCstValue, String cliPropCstValue) {
    if (cliPropValueMap.containsKey(propName)) {
      String[] slapyValues = (String[])cliPropValueMap.get(propName);
      String slapyValue = slapyValues[0];
      if (slapyValue.equalsIgnoreCase(slapyPropCstValue)) {
        slapyValues[0] = cliPropCstValue;
      }
    }
  }
}
