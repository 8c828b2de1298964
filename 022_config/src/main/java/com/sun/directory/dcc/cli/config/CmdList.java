/*
 * Lists the server instances held in the DSCC registry as a table, and can also probe each one
 * over LDAP, Start TLS and LDAPS. perform creates the directory context, loads an ADSCache from
 * it, runs checkAllAccess when --check-access is set, then prints one row per shown entry and a
 * count line. checkAllAccess starts one thread per server. Each thread calls checkAccess three
 * times and stores the status strings in three maps keyed by the cache entry objects, which the
 * printing loop reads back later. Every write to those maps goes through putIfAbsent under one
 * shared lock, so the first status stored for a server and protocol is the one printed.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.common.ssl.LdapContextUtils;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.ADSServerCacheEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.InterruptedNamingException;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.net.ssl.SSLException;

class CmdList extends CmdBase {

  // Option names
  public static final String OPTION_CHECK_ACCESS = "--check-access";

  // Alias names
  public static final String ALIAS_CHECK_ACCESS = "-C";

  public CmdList() {
    // Both flags default to false, and -C and -a are registered below as short aliases for them.
    registerBooleanOption(OPTION_CHECK_ACCESS, false);
    registerBooleanOption("--all", false);
    registerAliasOption(ALIAS_CHECK_ACCESS, OPTION_CHECK_ACCESS);
    registerAliasOption("-a", "--all");
  }


  public String getName() {
    return "list-servers";
  }


  /**
   * Returns 0 on success, 125 when the registry load fails, or the nonzero code from
   * performCreateDirContext; each later step runs only while rc is still 0.
   */
  protected int perform() {
    // Local variables
    ADSCache           adsCache     = null;
    // These maps are filled only when --check-access is set; each maps a cache entry to a status
    // string such as "Ok", "Down" or "Timeout".
    Map<ADSServerCacheEntry,String> ldapAccessMap  = new HashMap();
    Map<ADSServerCacheEntry,String> ldapsAccessMap  = new HashMap();
    Map<ADSServerCacheEntry,String> startTlsAccessMap  = new HashMap();
    int                rc;

    // Create directory context
    rc = performCreateDirContext();

    // Load ADS contents into cache
    if (rc == 0) {
      adsCache = new ADSCache(getDirContext());
      adsCache.load();
      // The load reports failure through lastLoadException rather than by throwing, so the result
      // must be checked before any entry is read.
      if (adsCache.lastLoadException() != null) {
        adsCache.lastLoadException().printStackTrace();
        rc = 125;
      }
    }

    // Check all server instances (if requested)
    if ((rc == 0) && getBooleanOptionArg(OPTION_CHECK_ACCESS)) {
      checkAllAccess(adsCache, ldapAccessMap, startTlsAccessMap, ldapsAccessMap);
    }

    // Table contents
    if (rc == 0) {
      Set serverSet = adsCache.getAllServerEntries();
      int printedEntries = 0;
      // With an empty registry no table is printed, only the count line with zero.
      if (serverSet.size() >= 1) {
        boolean       all              = getBooleanOptionArg("--all");
        TablePrinter tb             = new TablePrinter();
        Iterator      iter             = serverSet.iterator();

        tb.print("Hostname");
        tb.print("Port");
        tb.print("sPort");
        tb.print("Type");
        tb.print("Owner");
        tb.print("Flags");
        tb.print("iPath");
        // Rows are sorted by the first column, the hostname.
        tb.setSortColumnIndex(0);
        // With --check-access the three access columns take the place of Description, so the
        // header must match the cells printed per row below.
        if (getBooleanOptionArg(OPTION_CHECK_ACCESS)) {
          tb.print("LDAP");
          tb.print("sTLS");
          tb.print("LDAPS");
        }
        else {
          tb.print("Description");
        }
        tb.println();
        tb.setHeaderSize(1);

        while(iter.hasNext()) {
          ADSServerCacheEntry server      = (ADSServerCacheEntry)iter.next();
          Map                 props       = server.getProperties();
          String              hostname    = (String)props.get("hostname");
          String              port        = (String)props.get("port");
          String              secureport  = (String)props.get("secureport");
          String              type        = (String)props.get("servertype");
          String              ipath       = (String)props.get("ipath");
          String              owner       = (String)props.get("instanceowner");
          String              description = (String)props.get("description");
          Set                 flags       = (Set)   props.get("agentflags");

          // ADS instances are reserved to DSCC and only shown with --all
          if (all || (!"ADS".equals(type))) {
            tb.print((hostname   == null) ? "" : hostname);
            // portString turns a stored port of "0" into "Disabled" and a missing port into an
            // empty cell.
            tb.print(portString(port));
            tb.print(portString(secureport));
            tb.print((type       == null) ? "" : type);
            tb.print((owner      == null) ? "" : owner);
            tb.print(flagString(flags));
            tb.print((ipath      == null) ? "" : ipath);
            if (getBooleanOptionArg(OPTION_CHECK_ACCESS)) {
              // This lookup works because server is the same entry object the check pass used as
              // key, since both come from adsCache.getAllServerEntries(), and the timeout pass
              // fills in "Timeout" for any entry left without a value.
              tb.print(ldapAccessMap.get(server));
              tb.print(startTlsAccessMap.get(server));
              tb.print(ldapsAccessMap.get(server));
            }
            else {
              tb.print((description == null) ? "" : description);
            }
            tb.println();
            printedEntries++;
          }
        }

        tb.flush();
      }

      // printedEntries counts only the rows actually shown, not the ADS entries filtered out.
      System.out.println(printedEntries + " server instance(s) found in DSCC on " +
        getNiceHostnameAndPort() + ".");
    }

    // Close directory context
    closeDirContext();

    // Done
    return rc;
  }


  public String getHelpDescription() {
    return "List server instances added to DSCC registry";
  }


  protected String getHelpSynopsis(int synopsisNumber) {
    String synopsis = null;
    if (synopsisNumber == 0) {
      synopsis = getClipParser().getCommandName() + " " + getName() + " [" + "-a" + "] " +
        "[" + ALIAS_CHECK_ACCESS + "]";
    }
    return synopsis;
  }


  protected String getOptionHelpDescription(String optionName) {
    String description = null;
    if (optionName.equals(OPTION_CHECK_ACCESS)) {
      description = "Indicates whether a server instance is accessible from DSCC or not";
    }
    else if (optionName.equals("--all")) {
      description = "Displays DS instances reserved to DSCC's private use";
    }
    return description;
  }


  /**
   * Return port number as a string.
   *
   * @param port Server port.
   */
  String portString(String port) {
    // Example: "389" is returned as is, "0" becomes "Disabled" and null becomes an empty string.
    String result = null;
    if (port == null) {
      result = "";
    }
    else if (port.equals("0")) {
      result = "Disabled";
    }
    else {
      result = port;
    }
    return result;
  }


  /**
   * Returns "v6" unless the flags mark the server as v7.
   */
  String flagString(Set flags) {
    // The result starts empty, so a set containing "v7" shows a blank cell, while a null set or
    // any other set shows "v6".
    String flagString = "";
    if ((flags == null) || !flags.contains("v7")) {
      flagString = "v6";
    }
    return flagString;
  }


  /**
   * Starts one thread per server, each running three checks in turn. The three maps are plain
   * HashMaps, so every write from the threads or the timeout pass holds the lock of ldapAccessMap.
   */
  private void checkAllAccess(ADSCache adsCache, Map ldapAccessMap, Map startTlsAccessMap, Map ldapsAccessMap) {
    // Local variables
    boolean multiThreaded = true;
    // Each server gets its own thread, so slow or unreachable hosts are probed in parallel rather
    // than one after another.
    Iterator iter               = adsCache.getAllServerEntries().iterator();
    Set      threadSet          = new HashSet();

    // Check access for all servers
    while (iter.hasNext()) {
      ADSServerCacheEntry server = (ADSServerCacheEntry)iter.next();
      // Configure thread
      if (multiThreaded) {
        Runnable r = new Runnable() {
          public void run() {
            // Each thread runs its three checks in order, so one server can take up to the sum of
            // three connection attempts; ldapAccessMap serves as the lock for all three maps.
            putIfAbsent(ldapAccessMap, ldapAccessMap,     server, checkAccess(server, adsCache, ACCESS_TYPE_LDAP));
            putIfAbsent(ldapAccessMap, startTlsAccessMap, server, checkAccess(server, adsCache, ACCESS_TYPE_START_TLS));
            putIfAbsent(ldapAccessMap, ldapsAccessMap,    server, checkAccess(server, adsCache, ACCESS_TYPE_LDAPS));
          }
        };

        // Create and start the new thread
        Thread t = new Thread(r);
        t.start();
        threadSet.add(t);
      }
      // Call method directly
      else {
        ldapAccessMap.put(server, checkAccess(server, adsCache, ACCESS_TYPE_LDAP));
        startTlsAccessMap.put(server, checkAccess(server, adsCache, ACCESS_TYPE_START_TLS));
        ldapsAccessMap.put(server, checkAccess(server, adsCache, ACCESS_TYPE_LDAPS));
      }
    }

    // Join threads in set
    joinThreadSet(threadSet, 4000);

    // Check that all threads have finished
    iter = adsCache.getAllServerEntries().iterator();
    // Any server whose thread was still running at its join, or was interrupted before it stored a
    // value, gets "Timeout" here. Values already stored are kept, and a thread that finishes after
    // this pass cannot overwrite "Timeout", because putIfAbsent skips keys that already hold a
    // value.
    while(iter.hasNext()) {
      ADSServerCacheEntry server = (ADSServerCacheEntry)iter.next();
      putIfAbsent(ldapAccessMap, ldapAccessMap, server, "Timeout");
      putIfAbsent(ldapAccessMap, startTlsAccessMap, server, "Timeout");
      putIfAbsent(ldapAccessMap, ldapsAccessMap, server, "Timeout");
    }
  }


  private static void putIfAbsent(Object lock, Map map, Object key, Object value) {
    // One lock shared by all callers makes the check and the put a single step, so a worker thread
    // and the timeout pass never both store a value for the same key.
    synchronized (lock) {
      // A key mapped to null counts as absent here, just like a missing key.
      if (map.get(key) == null) {
        map.put(key, value);
      }
    }
  }


  /**
   * These codes select which connection checkAccess opens.
   */
  private final int ACCESS_TYPE_LDAP     = 1;
  private final int ACCESS_TYPE_START_TLS = 2;
  private final int ACCESS_TYPE_LDAPS    = 3;
  /**
   * Opens a connection of the given type, bound with the command's own bind DN and password, reads
   * cn=config and maps the outcome to a status string; any connection that was opened is closed in
   * the finally block.
   */
  private String checkAccess(ADSServerCacheEntry server, ADSCache adsCache, int accessType) {
    // Local variables
    Map            props    = server.getProperties();
    String         hostname = (String)props.get("hostname");
    String         cport    = (String)props.get("port");
    String         sport    = (String)props.get("secureport");
    String         protocol = (accessType == ACCESS_TYPE_LDAPS) ? "ldaps" : "ldap";
    String         port     = (accessType == ACCESS_TYPE_LDAPS) ? sport   : cport;
    String         ldapURL  = protocol + "://" + hostname + ":" + port;

    int            timeout  = 4000;
    String         accessString;
    DirContext     ctx      = null;

    // Connect and read the config entry
    if (port.equals("0")) {
      accessString = "Disabled";
    }
    else {
      try {
        // Connect
        switch (accessType) {
          case ACCESS_TYPE_LDAP:
            ctx = LdapContextUtils.createLdapContext(ldapURL, getBindDN(), getBindPW(), timeout, null);
            break;
          case ACCESS_TYPE_LDAPS:
            ctx = LdapContextUtils.createLdapsContext(ldapURL, getBindDN(), getBindPW(), 0, null,
              adsCache.getServerTrustManager());
            break;
          case ACCESS_TYPE_START_TLS:
            ctx = LdapContextUtils.createStartTLSContext(
              ldapURL, getBindDN(), getBindPW(), timeout, null, adsCache.getServerTrustManager(),
              adsCache.getHostnameVerifier());
            break;
          default:
            System.out.println("Unexpected access type " + accessType );
            ctx = LdapContextUtils.createLdapContext(ldapURL, getBindDN(), getBindPW(), timeout, null);
        }

        // Read config entry
        Attributes attrs = ctx.getAttributes("cn=config");
        // Reading cn=config with at least one attribute means both the bind and the read worked;
        // an empty result is reported as "Denied".
        accessString = (attrs.size() >= 1) ? "Ok" : "Denied";
      }
      // No Authentication supported
      catch (AuthenticationNotSupportedException x) {
        accessString = "Denied";
      }
      // Thread interruption
      catch (InterruptedNamingException x) {
        // This is raised when joinThreadSet interrupts a thread that is still connecting;
        // putIfAbsent still keeps whatever value was stored first.
        accessString = "Timeout";
      }
      // Communication exception
      catch (CommunicationException x) {
       // A communication failure whose root cause is in the SSL layer, such as a failed handshake,
       // is shown as "Denied"; any other cause, such as a refused connection, is shown as "Down".
       if (x.getRootCause() instanceof javax.net.ssl.SSLException) {
         accessString = "Denied";
       }
       else {
         accessString = "Down";
       }
      }
      // Other naming exception
      catch (NamingException x) {
        accessString = "Error";
      }
      finally {
        // Disconnect
        if (ctx != null) {
          try {
            ctx.close();
            ctx = null;
          }
          catch (NamingException x) {
            x.printStackTrace();
          }
        }
      }
    }

    // Done
    return accessString;
  }

  /**
   * This method simply waits for all the threads in the passed in set to
   * finish. If a thread is not finished after the specified timout, it is
   * interrupted.
   *
   * @param  threadSet A set containing all the threads we want to wait on
   * @param  timeOut   Timeout value (in msec) passed to Thread.join().
   */
  private static void joinThreadSet(Set threadSet, long timeOut) {
    // Threads are joined one after another, each with its own limit, so with three servers the
    // wait can reach 3 × 4000 ms; threads that finished while earlier ones were being joined
    // return at once. A thread still alive after its join is interrupted and then left running.
    Iterator iter = threadSet.iterator();
    while(iter.hasNext()) {
      Thread t = (Thread)iter.next();
      try {
        t.join(timeOut);
      }
      catch(InterruptedException x) {
        // An interrupt of the waiting thread is only reported; the loop still interrupts t if it
        // is alive and moves on to the next thread.
        System.out.println("Note : interrupted exception detected and ignored");
      }
      if (t.isAlive()) {
        t.interrupt();
      }
    }
  }
}
