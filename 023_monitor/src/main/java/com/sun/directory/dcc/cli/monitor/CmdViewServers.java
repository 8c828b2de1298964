/*
 * Prints the view-servers table, one row per directory server in the topology cache. It skips
 * other server kinds and, unless --all is set, servers whose registry entry has servertype ADS.
 * displayView checks that the registry loaded, then builds the rows through per-column formatter
 * methods and can also dump each server's load exception. Two formatters bump instance counters as
 * a side effect, and displayFooter reads those counters, so the footer depends on the table having
 * been built first. When a period is given, the topology cache is reloaded after the view is
 * printed.
 */
package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.slapy.context.ServerConfigException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

class CmdViewServers
    extends CmdView
{

    /**
     * Registers this subcommand's own options with their short aliases; the period option takes a
     * value and the other two are flags.
     */
    public CmdViewServers()
    {
        registerBooleanOption(OPTION_ERROR, false);
        registerBooleanOption(OPTION_IPATH, false);
        registerRegularOption(OPTION_PERIOD, false);
        registerAliasOption(ALIAS_ERROR, OPTION_ERROR);
        registerAliasOption(ALIAS_IPATH, OPTION_IPATH);
        registerAliasOption(ALIAS_PERIOD, OPTION_PERIOD);
    }

    public String getName()
    {
        return "view-servers";
    }

    public String getHelpDescription()
    {
        return "Displays server monitoring view";
    }

    // Flag to force display of a warning if at least an error occured
    private int _errorStatusCount = 0;
    // Flag to force display of a warning if at least an orphan is detected
    private int _orphanServerCount = 0;

    /**
     * When the registry could not be read, only that failure and its stack trace are printed;
     * otherwise the table comes first, then the error dump if requested.
     */
    protected void displayView()
    {
        if (getADSCache().lastLoadException() != null) {
            System.out.println("Failed to read the DSCC registry");
            getADSCache().lastLoadException().printStackTrace();
        }
        else {
            displayRegularView();
            if (getBooleanOptionArg(OPTION_ERROR)) {
                displayErrorView();
            }
        }

        // The reload happens after printing and runs whether or not the registry read failed.
        if (getRegularOptionArg(OPTION_PERIOD) != null) {
            getTopoCache().load();
        }
    }

    /**
     * Prints nothing when the error option is set. Otherwise it depends on the counters that
     * serverStatusString and serverHostPortString filled while displayRegularView formatted its
     * rows.
     */
    protected void displayFooter()
    {
        if (!getBooleanOptionArg(OPTION_ERROR)) {
            // One leading separator line is printed if at least one of the two notes follows.
            if ((_errorStatusCount + _orphanServerCount) >= 1) {
                System.out.println("##");
            }
            if (_errorStatusCount >= 1) {
                System.out.println("## Note: some errors have been detected");
                System.out.println("## Using option " + ALIAS_ERROR +
                    " may be give more details");
                System.out.println("##");
            }
            if (_orphanServerCount >= 1) {
                System.out.println("## Note: *"
                + " denotes servers which are not registered with the DSCC"
                + " registery");
                System.out.println("##");
            }
        }
    }

    /**
     * Column indexes are shifted by offset so the sort and alignment settings still land on
     * Server, Entry#, Suffix# and Roles when a Time column comes first; with a period set, offset
     * is 1, so Entry# is column 4.
     */
    protected void displayRegularView()
    {
        // Computed once before the loop so every row of this view carries the same time.
        String currentDate = DateFormat.getTimeInstance(DateFormat.MEDIUM).
            format(new Date());
        boolean periodic = getRegularOptionArg(OPTION_PERIOD) != null;

        // Periodic views get an extra leading "Time" column
        int offset = periodic ? 1 : 0;

        // Display the easy bit
        TablePrinter tp = new TablePrinter();
        tp.setSortColumnIndex(offset + 0); // Server
        tp.setAlignment(offset + 3, 1); // Entry#
        tp.setAlignment(offset + 4, 1); // Suffix#
        tp.setAlignment(offset + 5, 1); // Roles

        // The header row is printed only for a run that is neither brief nor periodic.
        if (!getBooleanOptionArg(OPTION_BRIEF)
            && getRegularOptionArg(OPTION_PERIOD) == null)
        {
            tp.setHeaderSize(1);
            if (periodic) {
                tp.print("Time");
            }
            tp.print("Server");
            tp.print("Status");
            tp.print("Version");
            tp.print("Entry#");
            tp.print("Suffix#");
            tp.print("Roles");
            if (getBooleanOptionArg(OPTION_IPATH)) {
                tp.print("iPath");
            }
            tp.println();
        }

        // Entries that are not directory servers are skipped, as are hidden servers unless --all
        // is set.
        Iterator it = getTopoCache().getAllServers().iterator();
        while (it.hasNext()) {
            ServerCacheEntry e = (ServerCacheEntry) it.next();
            if (!(e instanceof DSServerCacheEntry)) {
                continue;
            }

            DSServerCacheEntry server = (DSServerCacheEntry) e;
            if (!getBooleanOptionArg("--all") && isHiddenServer(server)) {
                continue;
            }

            if (periodic) {
                tp.print(currentDate);
            }
            // These calls must stay in the same order as the header cells; serverHostPortString
            // and serverStatusString also update the footer counters.
            tp.print(serverHostPortString(server));
            tp.print(serverStatusString(server.getLastLoadException()));
            tp.print(serverVersionString(server));
            tp.print(entryCountString(server));
            tp.print(suffixCountString(server));
            tp.print(serverRoleString(server));
            if (getBooleanOptionArg(OPTION_IPATH)) {
                tp.print(serverPathString(server));
            }
            tp.println();
        }
        tp.flush();
    }

    /**
     * Applies the same filtering as the table, then prints each visible server's load exception
     * inside braces, followed by a total line.
     */
    protected void displayErrorView()
    {
        int count = 0;
        Iterator it = getTopoCache().getAllServers().iterator();
        while (it.hasNext()) {
            ServerCacheEntry e = (ServerCacheEntry) it.next();
            if (!(e instanceof DSServerCacheEntry)) {
                continue;
            }

            DSServerCacheEntry server = (DSServerCacheEntry) e;
            if (!getBooleanOptionArg("--all") && isHiddenServer(server)) {
                continue;
            }

            ServerCacheException x = server.getLastLoadException();
            if (x != null) {
                System.out.println(e.getHostnameAndPort() + " {");
                x.printStackTrace();
                System.out.println("}");   
                count++;
            }
        }
        if (count >= 1) {
            System.out.println(count + " server error(s) displayed");
        }
        else {
            System.out.println("No server error to be displayed");
        }
    }

    /**
     * A server is hidden only when it has a registry entry whose servertype property equals ADS
     * exactly; a missing entry or a missing property means it is shown.
     */
    protected boolean isHiddenServer(ServerCacheEntry server)
    {
        boolean result;

        ADSServerCacheEntry adsEntry = server.getADSEntry();
        if (adsEntry == null) {
            result = false;
        }
        else {
            String serverType = (String) adsEntry.getProperties().
                get("servertype");
            if (serverType == null) {
                result = false;
            }
            else {
                result = serverType.equals("ADS");
            }
        }

        return result;
    }

    /**
     * Appends * to getHostnameAndPort() for a server with no registry entry and counts it, which
     * makes the footer print the note explaining the marker.
     */
    protected String serverHostPortString(ServerCacheEntry server)
    {
        String result = server.getHostnameAndPort();
        if (server.getADSEntry() == null) {
            result = result + '*';
            _orphanServerCount++;
        }
        return result;
    }

    /**
     * Maps the load exception's error code to a status word, with null meaning the load succeeded.
     * Only code 100 and unknown codes feed the footer error note, so DENIED, DOWN, TIMEOUT and the
     * version results do not.
     */
    protected String serverStatusString(ServerCacheException x)
    {
        String result;

        if (x == null) {
            result = "OK";
        }
        else {
            switch (x.getErrorCode())
            {
                case 2: 
                    result = "DENIED";
                    break;
                case 100: 
                    result = "ERROR";
                    _errorStatusCount++;
                    break;
                // Code 3 needs the cause to be a ServerConfigException for the cast to succeed;
                // its exception id 32 gives TOO RECENT, 31 gives TOO OLD, and any other id gives
                // INCOMPATIBLE.
                case 3: 
                    {
                        ServerConfigException xx = 
                            (ServerConfigException) x.getCause();
                        switch (xx.getExceptionId())
                        {
                            case 32:
                                result = "TOO RECENT";
                                break;
                            case 31:
                                result = "TOO OLD";
                                break;
                            default:
                                result = "INCOMPATIBLE";
                                break;
                        }
                    }
                    break;
                case 1: 
                    result = "DOWN";                    
                    break;
                case 4: 
                    result = "TIMEOUT";
                    break;
                // An unlisted code such as 7 shows as ERROR(7).
                default:
                    result = "ERROR(" + x.getErrorCode() + ")";
                    _errorStatusCount++;
                    break;
            }
        }

        return result;
    }

    /**
     * Shows - when the server has a load exception, ? when it loaded but reported no version, and
     * the version otherwise.
     */
    protected String serverVersionString(ServerCacheEntry server)
    {
        String result;

        if (server.getLastLoadException() != null) {
            result = "-";
        }
        else {
            result = server.getVersionNumber();
            if (result == null) {
                result = "?";
            }
        }

        return result;
    }

    /**
     * Sums entry counts over every replica, including replicas whose suffixes suffixCountString
     * would hide, and accumulates them in a long.
     */
    protected String entryCountString(DSServerCacheEntry server)
    {
        long result = 0;

        Iterator it = server.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry) it.next();
            result += replicaEntry.getEntryCount();
        }

        return String.valueOf(result);
    }

    /**
     * Counts replicas, then subtracts those whose suffix DN isHiddenSuffix reports as hidden,
     * unless --all is set; for example, 5 replicas with 2 hidden suffixes show 3.
     */
    protected String suffixCountString(DSServerCacheEntry server)
    {
        int result = server.getReplicas().size();

        // Filter out intern replicas
        if (!getBooleanOptionArg("--all")) {
            int hiddenSuffixCount = 0;

            Iterator it = server.getReplicas().iterator();
            while (it.hasNext()) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
                if (isHiddenSuffix(replica.getSuffix().getDN())) {
                    hiddenSuffixCount++;
                }
            }
            result = result - hiddenSuffixCount;
        }

        return String.valueOf(result);
    }

    /**
     * Builds a three-character role code: M if any replica has role 1, H if any has role 2, then C
     * for role 3, else c for role 4, else -. Replicas with roles 1 and 4 give M-c, and role values
     * outside 1 to 4 are ignored.
     */
    protected String serverRoleString(DSServerCacheEntry server)
    {
        int masterCount = 0;
        int hubCount = 0;
        int consumerCount = 0;
        int orphanConsumerCount = 0;

        Iterator it = server.getReplicas().iterator();
        while (it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
            switch (replica.getRole()) {
                case 1:
                    masterCount++;
                    break;
                case 2:
                    hubCount++;
                    break;
                case 3:
                    consumerCount++;
                    break;
                case 4:
                    orphanConsumerCount++;
                    break;
                default:
                    break;
            }
        }

        StringBuffer result = new StringBuffer();
        result.append(masterCount >= 1 ? 'M' : '-');
        result.append(hubCount >= 1 ? 'H' : '-');
        // C takes precedence over c when both kinds of consumer are present.
        if (consumerCount >= 1) {
            result.append('C');
        }
        else if (orphanConsumerCount >= 1) {
            result.append('c');
        }
        else {
            result.append('-');
        }

        return result.toString();
    }

    /**
     * Returns the registry entry's ipath property, or an empty cell when the entry or the property
     * is missing.
     */
    protected String serverPathString(DSServerCacheEntry server)
    {
        String result;

        ADSServerCacheEntry adsEntry = server.getADSEntry();
        if (adsEntry == null) {
            result = "";
        }
        else {
            result = (String) adsEntry.getProperties().get("ipath");
            if (result == null) {
                result = "";
            }
        }

        return result;
    }
}
