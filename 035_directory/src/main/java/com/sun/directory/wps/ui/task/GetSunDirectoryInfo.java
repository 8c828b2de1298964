/*
 * Discovers directory-server instances and their databases for a set of topology hosts, and
 * exposes the results as synchronization host models. doExecute connects to each host and searches
 * cn=config for nsslapdConfig entries. For each entry it builds a SunDirectoryHostModel from the
 * host, port, secure-port and security attributes, attaches it to a model obtained from
 * ModelFactory, and fills its database list through getDatabaseNames over a second connection that
 * uses the host's credentials. Results collect in ldapServerInfo, which getSourceInformation,
 * getListNames and getSourceInformationByListName read, so those return empty results until a run
 * has finished. setHosts must supply a non-null array before a run, because doExecute iterates it
 * directly.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.enum_.ReplicationType;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

public class GetSunDirectoryInfo extends AbstractTask
    implements DirectoryInfo {
    public static final int LDAP_CONNECTION_TIMEOUT = 5000; //ms
   public static final String NAMING_CONTEXTS_ATTRIBUTE = "namingContexts";

    public
        GetSunDirectoryInfo()
    {
        // Hosts stay null here, so the task is not executable until setHosts supplies an array.
        super(true);
    }

    public
        GetSunDirectoryInfo(TopologyHostModel[] hosts)
    {
        super(true);
        // Goes through setHosts rather than assigning the field, so the executable flag is updated
        // as well.
        setHosts(hosts);
    }



  public String
    getName()
    {
        return (PSWResourceSet.getString("taskCdInfo", "NAME"));
    }

    public String
        getDescription()
    {
        return ("");
    }


  /**
     * Return the hosts for which information is gathered by this task.
     * @return TopologyHostModel[]  array of TopologyHostModel objects
     */
    public TopologyHostModel[]
      getHosts()
    {
        return (hosts);
    }
    /**
     * sets the hosts to gather information for by this task
     * @param hosts TopologyHostModel[]
     */
    public void
        setHosts(TopologyHostModel[] hosts)
    {
        this.hosts = hosts;
        // Executability follows only whether the array is non-null; an empty array still counts as
        // executable and simply yields no results.
        setExecutability();
    }


    /**
     * @return SynchronizationHostModel[]
     */
    public SynchronizationHostModel[]
        getSourceInformation()
    {
        // Copies the current contents of ldapServerInfo into a new array in HashSet iteration
        // order; it is empty before doExecute has run or after a run that found nothing.
        return ((SynchronizationHostModel[]) ldapServerInfo.toArray(
                    new SynchronizationHostModel[0]));
    }

  /**
   * Get all the lists from SunDirectoryHostModel object.
   * @return array of String.
   */
  public String[]
    getListNames()
    {
        // A HashSet collapses names shared by several servers, so each database name appears once;
        // the returned order is unspecified.
        HashSet v = new HashSet();
        SynchronizationHostModel[] info = (SynchronizationHostModel[]) ldapServerInfo.toArray(
                    new SynchronizationHostModel[0]);

      if (info != null) {
        for (int i = 0; i < info.length; i++) {
            // Relies on each stored model carrying a SunDirectoryHostModel with a non-null list;
            // doExecute sets one on every model it stores, using an empty set when discovery
            // failed.
            SunDirectoryHostModel sunDirectoryHostModel = (SunDirectoryHostModel)info[i].getSourceInfo();
            Iterator iter = sunDirectoryHostModel.getListNameInfo().iterator();

          while (iter.hasNext()) {
            DatabaseInfo di = (DatabaseInfo)iter.next();
            // di.database holds either a namingContexts value from the root entry or a cleaned
            // mapping-tree cn, as filled by getDatabaseNames.
            v.add(di.database);
          }
        }
      }

       return (String[])v.toArray(new String[0]);
   } // getListNames()


/**
 *
 * @param list String
 * @return SynchronizationHostModel[]
 */
    public SynchronizationHostModel[]
      getSourceInformationByListName(String list)
    {
        Debug.println(5, "list = " + list);
        Vector v = new Vector();
        SynchronizationHostModel[] info = (SynchronizationHostModel[]) ldapServerInfo.toArray(
                    new SynchronizationHostModel[0]);
        Debug.println(5, "info.length=" + info.length);
      if (info != null) {
        for (int i = 0; i < info.length; i++) {
           SunDirectoryHostModel sunDirectoryHostModel = (SunDirectoryHostModel)info[i].getSourceInfo();

          // Unlike getListNames, this skips a model that has no source info.
          if (sunDirectoryHostModel != null) {
            Iterator iter = sunDirectoryHostModel.getListNameInfo().iterator();

            while (iter.hasNext()) {


              DatabaseInfo di = (DatabaseInfo)iter.next();
              // Matching ignores case, so "dc=Example" selects a host listing "dc=example"; a host
              // is appended once for every entry in its list that matches, not once overall.
              if (di.database.equalsIgnoreCase(list)) {
                v.add(info[i]);
              }
            }

          }
        }
      }
          // The array is sized exactly to the matches; no match gives an empty array, never null.
          SynchronizationHostModel[] infos = new SynchronizationHostModel[v.size()];
          v.copyInto(infos);
    return infos;
   } // getSourceInformationByListName()

    /**
     *
     * @throws TaskExecutionException
     * @return int
     */
    protected int
        doExecute() throws TaskExecutionException
    {
    Debug.println(0);
    // Starts at 5. A cancel sets 4, a connection or LDAP failure sets 3, and the final step turns
    // anything but 3 into 2.
    int returnCode = 5;
    // Clearing first means results describe only this run; models from an earlier run are dropped
    // even if their host cannot be reached now.
    ldapServerInfo.clear();

        for (int i = 0; i < hosts.length; i++) {

            // Cancellation is checked only between hosts, so a host that is already being
            // contacted is finished before the loop stops.
            if (isCanceled()) {
                returnCode = 4;
                break;
            }


      fireTaskStatusChanged(PSWResourceSet.getString("taskCdInfo",
                        "CONTACTING",
                        hosts[i].getHostname()+hosts[i].getPort()));


            LDAPConnection ldc = null;
            try {

        // A connection that does not report isConnected is treated as a failed host and sets 3
        // without throwing.
        ldc = PSWUtilities.createLdapConnection(hosts[i]);

                if (ldc.isConnected() == true) {
                    String filter = "(objectclass=nsslapdConfig)";
                    String[] attrs = { "nsslapd-localhost","nsslapd-port",
                                "nsslapd-secureport","nsslapd-security" };
                    LDAPSearchResults results = null;
          // Subtree search under cn=config for server configuration entries; only the four listed
          // attributes are requested, and each matching entry becomes one discovered instance.
          results = ldc.search("cn=config", LDAPConnection.SCOPE_SUB,
                                         filter, attrs, false);

                    fireTaskStatusChanged(PSWResourceSet.getString("taskCdInfo",
                                                                   "PARSING"));

          // Collects this host's models locally and adds them to ldapServerInfo only after all
          // entries are read, so an LDAPException part-way through discards the host's partial
          // results.
          Vector v = new Vector();

                  while (results.hasMoreElements()) {
                      SynchronizationHostModel hostModel = null;
            // A fresh source record for each entry; fields whose attribute is absent keep whatever
            // default SunDirectoryHostModel gives them.
            SunDirectoryHostModel sourceInfo = new SunDirectoryHostModel();
            LDAPEntry entry = results.next();

                    //////////////////////////////////////////////////////////
                    // Host
                    //////////////////////////////////////////////////////////
              LDAPAttribute hostAttribute = entry.getAttribute(
                                                              "nsslapd-localhost");

              if (hostAttribute != null) {

                String[] hostValues = hostAttribute.getStringValueArray();

                if (hostValues != null) {
                  // Only the first value of each attribute is used; extra values of a multi-valued
                  // attribute are ignored.
                  sourceInfo.host = hostValues[0];
                  sourceInfo.name = "Directory Server("+sourceInfo.host+")";

                }
              }

                    //////////////////////////////////////////////////////////
              // Port
                    //////////////////////////////////////////////////////////
              LDAPAttribute portAttribute = entry.getAttribute("nsslapd-port");

              if (portAttribute != null) {

                String[] portValues = portAttribute.getStringValueArray();

                if (portValues != null) {

                  try
                  {
                     // A non-numeric port is logged and the port is left at its default, so the
                     // model below is looked up with that default.
                     sourceInfo.port = Integer.parseInt(portValues[0]);
                  }
                  catch(NumberFormatException e)
                  {
                      Debug.println(0, "ERROR: SET PORT FAILED");
                  }

                }
              }

                    //////////////////////////////////////////////////////////
              // Secure Port
                    //////////////////////////////////////////////////////////
              LDAPAttribute securePortAttribute = entry.getAttribute(
                                                                    "nsslapd-secureport");

              if (securePortAttribute != null) {
                String[] securePortValues = securePortAttribute.getStringValueArray();
                if (securePortValues != null) {
                  try {
                    sourceInfo.securePort = Integer.parseInt(securePortValues[0]);
                  }
                  catch (NumberFormatException nfe) {
                    Debug.println("invalid secure port value " + securePortValues[0]);
                  }
                }
              }

                    //////////////////////////////////////////////////////////
              // Security Mode
                    //////////////////////////////////////////////////////////
              LDAPAttribute securityAttribute = entry.getAttribute(
                                                                  "nsslapd-security");

              if (securityAttribute != null) {
                String[] securityStatusValues = securityAttribute.getStringValueArray();

                if (securityStatusValues != null) {
                  // Stored as the raw string; getDatabaseNames decides through isSecurityEnabled
                  // whether to use the secure port.
                  sourceInfo.securityEnabled = securityStatusValues[0];
                }
              }

                    //////////////////////////////////////////////////////////
                    // save parsed information in the gui model
                    //////////////////////////////////////////////////////////
              try {
                // The model is obtained by host and port. An InvalidValueException leaves
                // hostModel null, which skips attaching the source info and keeps the entry out of
                // the results.
                hostModel = ModelFactory.createOrFindSynchronizationHostModelAndBean(
                                                                   sourceInfo.host, sourceInfo.port);

                // The port is set again even though it was passed to the factory. The secure port
                // is copied only when it is not -1, so -1 acts as "no secure port" and leaves the
                // model's existing value untouched.
                hostModel.setPort(sourceInfo.getPort());

                if (sourceInfo.getSecurePort() != -1) {
                  hostModel.setSecurePort(sourceInfo.getSecurePort());
                }

                Debug.println("hostModel.securePort "+hostModel.getSecurePort());
              }
              catch (InvalidValueException e) {
                Debug.println(0, "ERROR: CREATE HOSTMODEL FAILED IN TASK");
                PSWDebug.logUnexpectedException(e, getClass());
                }


              if (hostModel != null) {
                hostModel.setSourceInfo(sourceInfo);
              }

              try {
              // Database discovery opens its own connection with the host's stored user name and
              // cleartext password. On LDAPException the list is set to an empty set, so later
              // readers never find it missing.
              Set databases = getDatabaseNames(sourceInfo,
                                               hosts[i].findOrCreateCredentials().getUserName(),
                                               hosts[i].findOrCreateCredentials().getCleartextPassword().toCharArray());
              sourceInfo.setListNameInfo(databases);
               }
               catch (LDAPException lde)
               {
                Debug.println("could not determine db info for "+sourceInfo.host + ":" +sourceInfo.port);
                sourceInfo.setListNameInfo(new HashSet());
               }
             if(hostModel != null) {
                v.add(hostModel);
             } else {
              Debug.println("failed to add host "+sourceInfo.host+":"+sourceInfo.port);
             }

            } // MORE LDAP ENTRIES RESULTS TO LOOK AT


                    //////////////////////////////////////////////////////////
          // Cleanup
                    //////////////////////////////////////////////////////////
                    ldc.disconnect();
          // Runs only after a full pass over the results; because ldapServerInfo is a HashSet, a
          // model object added by more than one host is held once.
          ldapServerInfo.addAll(v);
                } else {
                    Debug.println("could not connect to "+hosts[i].getHostname()+":"+hosts[i].getPort());
                    returnCode = 3;
                }
                } catch(LDAPException lde) {

                // Any LDAPException marks the host's root status as missing before the code
                // decides whether to report it.
                hosts[i].setNetscapeRootStatusMissing();
          // NO_SUCH_OBJECT is only logged and leaves the return code unchanged. Other errors are
          // reported to listeners and set 3, unless the host's status afterwards reads 3.
          if (lde.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                    PSWDebug.logUnexpectedException(lde, getClass());
          // we're going to swallow this exception
          } else if (hosts[i].getNetscapeRootStatus() != 3) {
            PSWDebug.logUnexpectedException(lde, getClass());
            fireTaskStatusChanged(PSWResourceSet.getString("error",
                            "TASK_ERROR",
                            ExceptionMessageInterpreter.getFullLocalizedMessage(lde)));
            returnCode = 3;
          }

        } finally {
          // Disconnects only when the connection is still open, which covers paths where an
          // exception skipped the normal disconnect; a failed disconnect is logged so the loop
          // goes on to the next host.
          if (ldc != null && ldc.isConnected()) {
            try {
              ldc.disconnect();
            } catch (LDAPException e) {
              PSWDebug.logUnexpectedException(e, getClass());
            }
          }
        }
    } // for()

    // Dumping goes through getSourceInformation and getListNames, so it shows exactly what callers
    // will read.
    if (Debug.isEnabled()) {
      dump();
    }

   // Only 3 survives; 5, and the 4 set on cancellation, both end as 2. Example: host one fails
   // with 3 and host two succeeds, so the result is still 3.
   if (returnCode != 3) {
      returnCode = 2;
    }

    return (returnCode);
    } // doExecute()

    /**
     * Builds the database list for one instance from two sources, over a connection of its own:
     * the namingContexts values of the root entry, and the cn of each nsmappingtree entry under
     * cn=mapping tree,cn=config. Both kinds go into one set of DatabaseInfo. Connection or search
     * failures propagate as LDAPException to doExecute, which substitutes an empty set.
     */
    private Set
      getDatabaseNames(SunDirectoryHostModel sourceInfo, String userName, char[] pw)
    throws LDAPException
    {
      HashSet databases = new HashSet();
      LDAPConnection ldc2 = null;

      try {
          int port = sourceInfo.port;

          // When security is enabled, the secure port replaces the plain one and the connection is
          // opened with security on.
          if(sourceInfo.isSecurityEnabled()) {
              port = sourceInfo.securePort;
          }

          ldc2 = PSWUtilities.createLdapConnection(sourceInfo.host,
                                                   port,
                                                   sourceInfo.isSecurityEnabled(),
                                                   userName,
                                                   pw);

          fireTaskStatusChanged(PSWResourceSet.getString("taskCdInfo",
                                                         "DISCOVERING",
                                                         sourceInfo.name));

        // get the naming contexts.  these will include the ones that we're hosting and
        // will include the ones that we're not hosting.  we may not be hosting any so we
        // will pull all the information we can from this source, and the rest from the
        // database mapping tree

          LDAPEntry rootDSE = ldc2.read("");

          // If the root entry has no namingContexts attribute, this source adds nothing and only
          // the mapping tree contributes.
          LDAPAttribute att = rootDSE.getAttribute(NAMING_CONTEXTS_ATTRIBUTE);

          if(att != null) {
          Enumeration e = att.getStringValues();

            while(e.hasMoreElements()) {
                DatabaseInfo db = new DatabaseInfo();
                // Each naming context is taken as-is, unlike the mapping-tree names below, which
                // are stripped of quotes and backslashes.
                db.database = (String)(e.nextElement());
                databases.add(db);
              }
          }

          // Enumerate all databases
          String filter2 = "(objectclass=nsmappingtree)";
          String[] attrs2 = { "cn" };
          LDAPSearchResults results2 = null;

          // Subtree search for mapping-tree entries; only cn is requested, because it carries the
          // database name.
          results2 = ldc2.search("cn=mapping tree,cn=config",
                                 LDAPConnection.SCOPE_SUB, filter2, attrs2, false);

       if (results2.hasMoreElements()) {

          while (results2.hasMoreElements()) {
            LDAPEntry databaseEntry = results2.next();

            // Database name
            LDAPAttribute nameAttribute = databaseEntry.getAttribute("cn");

            if (nameAttribute != null) {
              // Parse database name to find attributes
              String[] dbName = nameAttribute.getStringValueArray();

              if ((dbName != null) && (dbName.length > 0)) {

                DatabaseInfo databaseInfo = new DatabaseInfo();

                try {
                  // remove all quotation marks
                  dbName[0] = dbName[0].replaceAll("\"", "");

                  // remove the escape characters

                  dbName[0] = dbName[0].replaceAll("\\\\", "");

                  // Every double quote and then every backslash has been removed; for example, a
                  // quoted cn of "o=a\,b" becomes o=a,b.
                  databaseInfo.database = dbName[0];

                  databases.add(databaseInfo);
                }
                catch (Exception e) {
                  Debug.println(
                                "ERROR unexpected database name format for " +
                                dbName[0]);
                  PSWDebug.logUnexpectedException(e, getClass());
                }
              }
            }
          }
       }

          // The finally block disconnects on every path, and logs a disconnect failure instead of
          // throwing it.
          ldc2.disconnect();
      }finally {
        if (ldc2 != null)
        {
          try
          {
            ldc2.disconnect();
          }
          catch(LDAPException e)
          {
            PSWDebug.logUnexpectedException(e, getClass());
          }
        }
      }
      return databases;
    }



    /**
     * Builds one DatabaseInfo per mapping-tree entry, keyed by its cleaned name, and assigns each
     * a replication type from the nsds5replica entries under the mapping tree, with
     * ReplicationType.NONE as the default. Because a Hashtable is keyed by name, a later entry
     * with the same cleaned name replaces the earlier one.
     */
    private Set
    getDatabaseInfo(SunDirectoryHostModel sourceInfo, String userName, char[] pw)
    throws LDAPException
  {
    Hashtable databases = new Hashtable();
    LDAPConnection ldc2 = null;

    try {
        // Determine database replication types
        if (sourceInfo.securityEnabled.equalsIgnoreCase("on")) {
          try {
              ldc2 = PSWUtilities.createLdapConnection(sourceInfo.host, sourceInfo.securePort, true, userName, pw);
          }
          catch(LDAPException lde) {

          }
        }

        if (ldc2 == null) {
            ldc2 = PSWUtilities.createLdapConnection(sourceInfo.host, sourceInfo.port, false, userName, pw);
        }

        fireTaskStatusChanged(PSWResourceSet.getString("taskCdInfo",
                                                       "DISCOVERING",
                                                       sourceInfo.name));

        // Enumerate all databases
        String filter2 = "(objectclass=nsmappingtree)";
        String[] attrs2 = { "cn" };
        LDAPSearchResults results2 = null;

        results2 = ldc2.search("cn=mapping tree,cn=config",
                               LDAPConnection.SCOPE_SUB, filter2, attrs2, false);

     if (results2.hasMoreElements()) {

        while (results2.hasMoreElements()) {
          LDAPEntry databaseEntry = results2.next();

          // Database name
          LDAPAttribute nameAttribute = databaseEntry.getAttribute("cn");

          if (nameAttribute != null) {
            // Parse database name to find attributes
            String[] dbName = nameAttribute.getStringValueArray();

            if ((dbName != null) && (dbName.length > 0)) {

              DatabaseInfo databaseInfo = new DatabaseInfo();
              databaseInfo.type = ReplicationType.NONE;

              try {
                // remove all quotation marks
                dbName[0] = dbName[0].replaceAll("\"", "");

                // remove the escape characters
                dbName[0] = dbName[0].replaceAll("\\\\", "");

                databaseInfo.database = dbName[0];

                // Storing by cleaned name is what lets replica entries below find their database
                // through the parent RDN.
                databases.put(databaseInfo.database, databaseInfo);
              }
              catch (Exception e) {
                Debug.println(
                              "ERROR unexpected database name format for " +
                              dbName[0]);
                PSWDebug.logUnexpectedException(e, getClass());
              }
            }
          }
        }
     }

        // Look for replication records to determine the type of replication for each database
        String filter3 = "(objectclass=nsds5replica)";
        String[] attrs3 = { "nsds5replicatype" };
        LDAPSearchResults results3 = null;

        // Each replica entry sits under the mapping-tree entry of its database, so the RDN of its
        // parent identifies the database.
        results3 = ldc2.search("cn=mapping tree,cn=config",
                               LDAPConnection.SCOPE_SUB, filter3, attrs3, false);

        if (results3.hasMoreElements() == true) {
          // Figure out the search DN (database's parent)
          while (results3.hasMoreElements() == true) {
            LDAPEntry databaseEntry = results3.next();

            LDAPAttribute replicationTypeAttribute = databaseEntry.getAttribute("nsds5replicatype");

            String dnString = databaseEntry.getDN();
            DN dn = new DN(dnString);
            // explodeDN(true) returns RDN values without their type names, and index 1 is the
            // parent. Example: cn=replica,cn=X,cn=mapping tree,cn=config gives rdns[1] = X, which
            // after quote removal is looked up among the stored names.
            String[] rdns = dn.explodeDN(true);

            String rdn = rdns[1];

            String key = rdn.replaceAll("\"", "");

            DatabaseInfo databaseInfo = (DatabaseInfo) databases.get(key);


            if(databaseInfo != null) {
            if (replicationTypeAttribute != null) {
              String[] replicationTypeValues = replicationTypeAttribute.getStringValueArray();

              if ((replicationTypeValues != null) && (replicationTypeValues.length > 0)) {
                for (int j = 0;
                     j < replicationTypeValues.length; j++) {
                  int type = 0;

                  try {
                    // A non-numeric type is logged and mapped through the value 0.
                    type = Integer.parseInt(
                                              replicationTypeValues[0]);
                  } catch (NumberFormatException nfe) {
                    PSWDebug.logUnexpectedException(nfe, getClass());
                    type = 0;
                  }
                  // The mapped type overwrites the NONE default set when the database was listed.
                  databaseInfo.type = ReplicationType.getReplicationTypeByValue(type);
                }
              }
            } // if (replicationTypeAttribute != null)

            } // if(databaseInfo != null) //


            else {
              // A replica whose parent name matches no stored database is logged and otherwise
              // ignored.
              Debug.println("ERROR null database info");
            }

          } // while (results3.hasMoreElements())
        } // if (results3.hasMoreElements() == true)

        ldc2.disconnect();
    }finally {
      if (ldc2 != null)
      {
        try
        {
          ldc2.disconnect();
        }
        catch(LDAPException e)
        {
          PSWDebug.logUnexpectedException(e, getClass());
        }
      }
    }

        // The values are returned in a new HashSet, so the caller does not hold the Hashtable.
        return new HashSet(databases.values());
    }

    private void
        setExecutability()
    {
    boolean executability = false;
    // Executable exactly when hosts is non-null.
    executability = hosts != null;
        setExecutable(executability);
    }
    private void
        dump()
    {
    SynchronizationHostModel[] sies = getSourceInformation();
    SunDirectoryHostModel sunDirectoryHostModel = null;

        for (int i = 0; i < sies.length; i++) {

      sunDirectoryHostModel = (SunDirectoryHostModel)sies[i].getSourceInfo();
      if (sunDirectoryHostModel != null) {
        // Prints each instance's own dump at debug level 5, then the deduplicated database names.
        Debug.println(5, sunDirectoryHostModel.dump());
      }
        }

    Debug.println(5, "--- Databases ---");
    String[] lists =  getListNames();
        for (int i = 0; i < lists.length; i++)
    {
      Debug.println(5, lists[i]);
        }
    }


    ////////////////////////////////////////////////////////////////////
    // Instance Variables
    ////////////////////////////////////////////////////////////////////
    private TopologyHostModel[] hosts = null;
    /**
     * Holds the SynchronizationHostModel objects found by the latest doExecute; it is cleared at
     * the start of each run and read by the getters.
     */
    private HashSet ldapServerInfo = new HashSet();


}
