package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Instances of this class represent the 'reindex' sub-command.
 */
class CmdReindex extends CmdTask
{  // CmdReindex

  ///////////////////////////////////////////////////////////////////////////
  //                              Constants                                //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Help token and names of the attribute option.
   */
  protected static final String OPTION_VALUE_NAME_ATTR = I18N.getString("help-token-option-value-name-attr");
  protected static final String OPTION_ATTR = "--attr";
  protected static final String ALIAS_ATTR = "-t";

  /** The suffix DN argument. */
  private ArrayList _suffixDNs = null;

  /** The name of the Directory Server backends to handle. */
  private ArrayList _dbNames = null;

  /** The name of the attributes to reindex. */
  private ArrayList _attrList = null;


  ///////////////////////////////////////////////////////////////////////////
  //                              Constructor                              //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Creates a new instance of this command.
   */
  public CmdReindex()
  {
    TASK_PREFIX = "index";

    // Register the native options
    registerBooleanOption("--async", false);
    registerAliasOption("-a", "--async");

    // May be repeated. Each value adds one attribute to reindex.
    registerCollectOption(OPTION_ATTR, false);
    registerAliasOption(ALIAS_ATTR, OPTION_ATTR);

    // Switches the meaning of every operand from suffix DN to backend name.
    registerBooleanOption("--backend", false, true);
    registerAliasOption("-b", "--backend");

    // At least one operand should be supplied.
    setOperandMinCount(1);
  }

  public String getName()
  {
      return "reindex";
  }
  ///////////////////////////////////////////////////////////////////////////
  //                            Abstract Methods                           //
  ///////////////////////////////////////////////////////////////////////////


  /**
   *  {@inheritDoc}
   */
  protected int getTaskType()
  {
    // Must match the task type passed to createTask in performSubCmd.
    return 5;
  }



  /**
   *  {@inheritDoc}
   */
  protected String getSynopsis()
  {
    // The suffix DN label is shown for the operands even in --backend mode.
    return "[-a] [-t "+getOptionHelpArgument(OPTION_ATTR)+"]..."+" "+
           getOperandHelpArgument(0)+" ["+getOperandHelpArgument(0)+"...]";
  }


  /**
   *  {@inheritDoc}
   */
  protected String getOptionHelpArgument(String optionName)
  {
    String optArgName = null;

    if (optionName.equals(OPTION_ATTR))
    { // reindex
      optArgName = OPTION_VALUE_NAME_ATTR;
    }

    if (optArgName == null)
    { // call upper
      optArgName = super.getOptionHelpArgument(optionName);
    }


    return optArgName;
  }


  /**
   *  {@inheritDoc}
   */
  protected String getOperandHelpArgument(int i)
  {
    switch (i)
    {
      case 0:
        return OPERAND_SUFFIX_DN;

      default:
        return super.getOperandHelpArgument(i);
    }
  }


  /**
   * Get the base DNs to reindex.
   *
   * @return  list of the base DNs to reindex.
   */
  protected ArrayList getSuffixDNs()
  {
    ArrayList suffixDNs = null;
    int       pos       = 0;
    String    suffixDN  = null;

    // Works on a copy, so the operands held by the parent command are not changed.
    suffixDNs = new ArrayList(getOperands());

    for (pos=0; pos < suffixDNs.size(); pos++)
    {
      // If normalization fails (null), the raw operand is kept. validateOptionValuesType then
      // reports it as an invalid DN.
      suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos), 0);

      if (suffixDN != null)
      {
        suffixDNs.set(pos, suffixDN);
      }
    }

    return suffixDNs;
  }

  /**
   * Get the back end names to reindex.
   *
   * @return  list of back end names to reindex.
   */
  protected ArrayList getBackendNames()
  {
    return new ArrayList(getOperands());
  }


  /**
   *  {@inheritDoc}
   */
  protected int initAndValidateOptionsAndOperands()
  {
    int result = 0;

    // The operands are stored according to the backend option used
    //    . if the backend option has been true -> the operands contains the
    //      the back end name
    //    . if the backend option has been false -> the operands contains the
    //      the suffix DNs

    if (isBackendOptionRequired())
    { // The operands contains the backend names
      // In backend mode the operands are kept as given and are not normalized or DN-checked.
      // _suffixDNs stays null until performSubCmd fills it.
      _dbNames = new ArrayList(getOperands());
    }
    else
    { // The operands contains the suffixes
      _suffixDNs = getSuffixDNs();
    }

    // Get the attributes to reindex
    _attrList = getAttrToReindex();

    // Validate the values type i.e. if values are DN then they must be
    // well formed
    if (result == 0)
    {
      result = validateOptionValuesType();
    }

    return result;
  }

  /**
   * Tells if the operands are back end names.
   *
   * @return  true if the back end option has been set to true.
   */
  protected boolean isBackendOptionRequired()
  {
    boolean result = false;

    // Retrieve the Boolean result of the back end option
    result = getBooleanOptionArg("--backend");

    return result;
  }


  /**
   * Get the list of attributes to re-index.
   *
   * @return  list of attributes to re-index.
   */
  protected ArrayList getAttrToReindex()
  {
    List      attrsList  = null;
    ArrayList attrNames = null;


    // Retrieve the list of attributes from the command line
    attrsList = getCollectOptionArg(OPTION_ATTR);

    if (attrsList != null)
    { // Copy the list coming from the command line
      // Copied so that later use does not depend on the list the option parser owns. Returns null
      // when no --attr was given, and callers treat that as "all indexed attributes".
      attrNames = new ArrayList(attrsList);
    }

    return attrNames;
  }


  /**
   *  {@inheritDoc}
   */
  protected int performSubCmd()
      throws Exception
  {
    int    result = 0;
    String taskName = null;

    // All later steps are guarded by result == 0, so a failed context setup skips the lookups and
    // task creation and returns its own code.
    result = performSlapyContext();

    Map suffixesInfoMap = null;

    // Retrieve the suffixes internal properties for back end retrieval
    // needs
    //
    // If the backend option has not been used then get the backend name
    // associated with the suffix because the backend to reindex has to be
    // given to the task
    //
    if (result == 0)
    {
      if (isBackendOptionRequired())
      {
        // _suffixDNs wil be used later on so we have to initialise it
        // with the corresponding suffix DNs
        try
        {
          HashSet hashset = new HashSet();
          hashset.add("db-name");

          // Every suffix is listed with its "db-name", so that a backend name given as an operand
          // can be mapped back to its suffix DN.
          suffixesInfoMap = _slapyContext.listSuffixes(hashset);
        }
        catch(SlapyException pe)
        {
          result = manageSlapyException(pe);
        }

        if (result == 0)
        {
          if (suffixesInfoMap != null)
          {
            int pos = 0;
            String dbName = null;
            String suffixDN = null;

            // Here _suffixDNs is rebuilt from the backend names, so that the index listing and the
            // task loop can handle both modes the same way.
            _suffixDNs = new ArrayList();

            // Stops at the first backend with no matching suffix. The lists already built stay
            // partial, but result 4 prevents them from being used.
            while ((result == 0) && (pos < _dbNames.size()))
            {
              dbName = (String)_dbNames.get(pos);

              suffixDN = getSuffixDNFromCnConfig(dbName, suffixesInfoMap);

              if (suffixDN == null)
              { // the back end doesn't exist
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", dbName));

                result = 4;
              }
              else
              {
                _suffixDNs.add(suffixDN);
              }

              pos++;
            }
          }
          else
          {
            // When no suffix information is returned at all, only the first backend name is
            // reported, even if several were given.
            displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", (String)_dbNames.get(0)));

            result = 4;
          }
        }
      }
      else
      {
        suffixesInfoMap = new Hashtable();
        Map suffixInfoMap = null;
        int pos = 0;
        String suffixDN = null;

        // Initialise the table that will contains the backend name from the
        // suffixes.
        // Then before messing with back end name we have to check that
        // the suffixes command line is argument are OK
        _dbNames = new ArrayList();

        while ((result == 0) && (pos < _suffixDNs.size()))
        {
          suffixDN = (String)_suffixDNs.get(pos);

          // Retrieve the back end name associated with the suffix
          try
          {
            HashSet hashset = new HashSet();
            hashset.add("db-name");

            suffixInfoMap = _slapyContext.getSuffixProperties(suffixDN, hashset);

            // The properties are stored under the normalized suffix DN. The task loop later finds
            // the backend name again from this map using the same key.
            suffixesInfoMap.put(suffixDN, suffixInfoMap);
          }
          catch (SlapyException pe)
          {
            int exceptionId = pe.getExceptionId();

            switch (exceptionId)
            {
              case 6:
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));

                result = 125;
                break;

              default:
                result = manageSlapyException(pe);
                break;

            } // switch
          }

          if (result == 0)
          { // retrieve the back end name of the suffix
            // A lookup that returns no properties and throws nothing is treated the same as a
            // missing suffix (exception id 6), with the same result code 125.
            if (suffixInfoMap == null)
            {
              displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));

              result = 125;
            }
            else
            {
              // Only the first "db-name" value is read here. Suffixes with several values are
              // rejected later in validateOptionValuesRegardingCnConfig. An empty first value
              // means the suffix has no backend.
              String dbName = ((String[])suffixInfoMap.get("db-name"))[0];

              if (dbName.equals(""))
              { // suffix with no backend.
                displayNonVerboseErrorMessage(I18N.getString1("slapy-suffix-with-no-backend", suffixDN));
                displayNonVerboseErrorMessage(I18N.getString2("slapy-server-state-on-suffix-op-impossible", suffixDN, getHostName()+":"+getPortNumber()));

                result = 6;
              }
              else
              {
                _dbNames.add(dbName);
              }
            }
          }

          pos++;
        } // while loop
      }
    }

    // A suffix can be indexed. If the command line contains an attribute
    // which is not indexed then it's an error.
    //
    // Hence list all the current indexes.
    //
    // Hashtable with entry (suffixDN, String[] listOfIndexedAttributes)
    Hashtable suffixesIndexedAttrsInfoMap = new Hashtable();

    if ((result == 0) && (_suffixDNs != null))
    {
      Map indexedAttrsInfoMap = null;
      int pos = 0;
      String              suffixDN             = null;
      Set  indexedAttrNamesSet = null;      // set of String ( attr name)

      while (pos < _suffixDNs.size())
      {
        suffixDN = (String)_suffixDNs.get(pos);

        try
        {
          // An empty property set is passed, and only the keys of the returned map are used. These
          // keys are the attribute names indexed on the suffix.
          indexedAttrsInfoMap = _slapyContext.listIndexes(suffixDN, new HashSet());

          indexedAttrNamesSet = indexedAttrsInfoMap.keySet();

          String[] indexedAttrNames = (String[])indexedAttrNamesSet.toArray(new String[0]);

          suffixesIndexedAttrsInfoMap.put(suffixDN, indexedAttrNames);
        }
        catch (SlapyException pe)
        {
          // A failure on one suffix does not stop the loop. The remaining suffixes are still
          // listed, and the last error code is kept.
          result = manageSlapyException(pe);
        }

        pos++;
      } // while loop
    }

    // Validate the option values against the suffix configuration
    if (result == 0)
    {
      result = validateOptionValuesRegardingCnConfig(suffixesInfoMap, suffixesIndexedAttrsInfoMap);
    }


    if (result == 0)
    {
      // Start a task to perform the reindex.
      Hashtable propertiesMap = new Hashtable();
      String[] attrNameArray = null;

      // Each backend gets its own task. A failure on one backend does not stop the loop, and the
      // first failure met is the outcome returned.
      int firstFailure = 0;
      for (int pos=0; pos < _dbNames.size(); pos++)
      {
        String suffixDN = (String)_suffixDNs.get(pos);

        // The back end is retrieved from the suffix
        String dbName = ((String[])((Map)getMapKeyValue(suffixesInfoMap, suffixDN)).get("db-name"))[0];

        propertiesMap.clear();

        // Prepare the attribute list we will provide to the task
        // Two cases :
        //  . either the commad has been called without attribute list then
        //    we provide the list of all attributes indexed for the argument
        //    suffix
        //  . either is has but then we indexed all the attributes contained in
        //    the list
        attrNameArray = null;

        if (_attrList != null)
        { // Create an array a String from the array list
          attrNameArray = new String[_attrList.size()];

          for (int pos1=0; pos1 < _attrList.size(); pos1++)
          {
            attrNameArray[pos1] = (String)_attrList.get(pos1);
          }

        }
        else
        { // Use the list of indexed attributes found for the argument suffix
          // With no --attr option, every attribute currently indexed on the suffix is reindexed.
          attrNameArray = (String[])getMapKeyValue(suffixesIndexedAttrsInfoMap, suffixDN);
        }

        propertiesMap.put("reindex-attr-list", attrNameArray);

        // Compute the TTL of the task
        int ttl = TASK_TTL;

        // Compute a task name.
        taskName = generateTaskName();

        // The backend name will be stored into the task properties.
        // The back end has been retrieved before
        propertiesMap.put("db-name", dbName);
        propertiesMap.put("task-ttl",             ""+ttl);

        try
        {
          // Create the task
          if (!isBackendOptionRequired())
          {
            displayVerboseMessage(I18N.getString1("slapy-op-"+getName()+"-running", suffixDN));
          }
          else
          {
            displayVerboseMessage(I18N.getString1("slapy-op-"+getName()+"-running", dbName));
          }
          _slapyContext.createTask(taskName, 5, propertiesMap);

          // Without --async, the command blocks until the task finishes or its TTL runs out, and
          // returns the task's result.
          if (!isAsynchrounousModeRequired())
          {
            final int TIMER_PERIOD = 100;

            // Follow and wait for the task completion.
            result = followTaskProcess(_slapyContext, taskName, ttl);
          }
        }
        catch (SlapyException pe)
        {
          int exceptionId = pe.getExceptionId();

          switch (exceptionId)
          {
            case 6:
              displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));

              result = 4;
              break;

            case 9:
              if (!isBackendOptionRequired())
              {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", suffixDN));
              }
              else
              {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", dbName));
              }

              result = 48;
              break;

            case 19:
              displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", dbName));

              result = 4;
              break;

            default:
              result = manageSlapyException(pe);
              break;

          }
        }

        displayVerboseMessage("");

        if (firstFailure == 0)
        {
          firstFailure = result;
        }

      } // For loop (database to index)
      result = firstFailure;
    }


    return result;
  } // performSubCmd


  ///////////////////////////////////////////////////////////////////////////
  //                      Command Line Arguments Management                //
  ///////////////////////////////////////////////////////////////////////////


  /**
   * Called to validate the value type of an option or operands.
   *
   * @return  the result of the method.
   *          <br> <b>0 : the method has been executed successfully.</b>
   *          <br> Other error code : the method has failed. The
   *          failure reason is defined by the error code.
   */
  protected int validateOptionValuesType()
  {
    int    result    = 0;
    String suffixDN  = null;

    // Validate each base DN as a distinguished name.
    if ((result == 0) && (_suffixDNs != null))
    {
      for (int pos=0; (pos < _suffixDNs.size()) && (result == 0); pos++)
      {
        suffixDN = (String)_suffixDNs.get(pos);

        if (!validateDNValue(suffixDN))
        {
          displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", suffixDN, OPERAND_SUFFIX_DN));

          result = 1;
        }
      }
    }

    return result;
  }

  /**
   * Called to validate some option values against the suffix configuration.
   *
   * <br><b>The checks are :</b>
   *
   * <ul>
   * <li>A suffix must not be associated with several back ends
   * <li>If attributes are specified then they must be indexed
   * </ul>
   *
   * @param suffixesInfoMap              properties of each suffix.
   * @param suffixesIndexedAttrsInfoMap  indexed attribute names of each suffix.
   *
   * @return  the result of the method.
   *          <br> <b>0 : The method has been successfully executed.</b>
   *          <br> Other error code : the method has failed. The
   *          failure reason is defined by the error code.
   */
  protected int validateOptionValuesRegardingCnConfig(Map suffixesInfoMap, Hashtable suffixesIndexedAttrsInfoMap)
  {
    int    result    = 0;
    int    pos       = 0;
    String suffixDN  = null;

    // Validate each suffix argument
    if (result == 0)
    {
      Map suffixInfoMap = null;

      // Stops at the first suffix that fails. This relies on _suffixDNs having been filled by
      // performSubCmd in both the backend and the suffix mode.
      for (pos=0; (pos < _suffixDNs.size()) && (result == 0); pos++)
      {
        suffixDN = (String)_suffixDNs.get(pos);

        // check that the suffix properties doesn't contain a multi-value
        // attribute : db-name
        suffixInfoMap = (Map)getMapKeyValue(suffixesInfoMap, suffixDN);

        // A suffix with more than one "db-name" value maps to several backends. This is rejected
        // because the reindex task is given a single backend name.
        if (suffixInfoMap.containsKey("db-name"))
        {
          String[] dnMamevalues = (String[])suffixInfoMap.get("db-name");

          if ((dnMamevalues != null) && (dnMamevalues.length > 1))
          {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-several-backend", suffixDN));

            result = 48;
          }
        }

        if (_attrList != null)
        {
          // Check the requested attributes against the indexed attributes
          // of the argument suffix
          String[] attrNames = (String[])getMapKeyValue(suffixesIndexedAttrsInfoMap, suffixDN);

          // The check only runs when the suffix has more than one indexed attribute. With exactly
          // one or none, the requested attributes are accepted without comparison.
          if ((attrNames != null) && (attrNames.length > 1))
          {

            int pos2 = 0;
            String requestedAttr = null;
            boolean attFound  = false;
            String  attrName  = null;


            // Check that all the attributes we want to re-index are actually
            // already indexed.
            // If one doesn't we generate an error
            while ((pos2 < _attrList.size()) && (result == 0))
            {
              requestedAttr = (String)_attrList.get(pos2);
              attFound = false;

              for (int pos3=0; (pos3 < attrNames.length) && !attFound; pos3++)
              {
                attrName = attrNames[pos3];

                // Attribute names are compared case-insensitively, so "CN" matches an index listed
                // as "cn".
                if (requestedAttr.equalsIgnoreCase(attrName))
                {
                  attFound = true;
                }
              }

              pos2++;

              // We didn't find once the requested attribute so generate and
              // error
              if (!attFound)
              {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-index", requestedAttr, suffixDN));

                result = 6;
              }
            } // while ((pos2 < _attrList.size()) && (result == 0))

          }
        }
      }
    }

    return result;
  }


}  // CmdReindex
