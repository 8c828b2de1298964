/*
 * Prints the contents of the monitor's ADS cache and topology cache as text tables, for inspection
 * rather than normal use. perform first builds both caches. With no operand it prints ADS servers,
 * agents and trust-store certificates, then the server, suffix, replica and agreement tables. With
 * one operand it looks that server up, loads it completely and prints its properties, replicas and
 * indexes. Every section prints a title, a separator line and its own TablePrinter, flushed before
 * the next section starts; tables go to standard output and problems to standard error.
 */
package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.ADSNquickCacheEntry;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;

import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

class CmdDump
    extends CmdBase {
    /**
     * Allows zero or one operand; perform treats a single operand as the server URL to dump.
     */
    public CmdDump() {
	setOperandMinCount(0);
	setOperandMaxCount(1);
    }

    /**
     * Compares against the registry base DN from ADSContext ignoring case; dn must not be null
     * since equalsIgnoreCase is called on it.
     */
    boolean isHiddenSuffix(String dn) {
	return dn.equalsIgnoreCase(ADSContext.getRegistryBaseDN());
    }

    // CmdBase

    public String getName() {
	return "dump";
    }

    public boolean isHidden() {
	return true;
    }

    /**
     * Returns 0 on success, the nonzero code of performCreateADSAndTopoCaches if the caches cannot
     * be built, or 125 when the given URL is not found in the topology cache. A DPS entry or an
     * entry of any other type only produces a message on standard error and still returns 0.
     */
    protected int perform() {
	ServerCacheEntry serverEntry = null;

	// Both caches must exist before findServer or any dump method reads getTopoCache or
	// getADSCache.
	int result = performCreateADSAndTopoCaches();
	if (result == 0) {
	    if (getOperands().size() == 1) {
		String serverURL = (String) getOperands().get(0);
		serverEntry = getTopoCache().findServer(serverURL);
		if (serverEntry != null) {
		    // The entry is loaded completely here, before dumpDSServerEntry reads its properties,
		    // replicas and indexes.
		    serverEntry.loadCompletely();
		} else {
		    System.err.println(serverURL + " is unknown");
		    result = 125;
		}
	    }
	}

	if (result == 0) {
	    // serverEntry is still null only when no operand was given, because an unknown server sets
	    // result to 125 and skips this block.
	    if (serverEntry == null) {
		dumpADSCache();
		dumpTopologyCache();
	    } else if (serverEntry instanceof DSServerCacheEntry) {
		dumpDSServerEntry((DSServerCacheEntry) serverEntry);
	    } else if (serverEntry instanceof DPSServerCacheEntry) {
		System.err.println("Dump of DPS instances is not yet " +
				   "implemented...");
	    } else {
		System.err.println("C'est quoi ce machin ? " +
				   serverEntry);
	    }
	}
	return result;
    }

    public String getHelpDescription() {
	return "Dump the topology cache";
    }

    protected String getHelpSynopsis(int index) {
	String result;

	if (index == 0) {
	    // Only index 0 yields a synopsis, made of the command name and dump with no operand shown;
	    // any other index gives null.
	    result = getClipParser().getCommandName() + " " + getName();
	} else {
	    result = null;
	}
	return result;
    }

    /**
     * Prints three sections: one row per ADS server entry, one row per agent entry and one row per
     * trust-store alias. Rows read fixed property keys, and Map.get gives null for a key an entry
     * lacks; each value is cast to String, so a non-String value throws ClassCastException.
     */
    protected void dumpADSCache() {
	System.out.println("");
	System.out.println("ADSServerCacheEntry");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("servertype");
	tp.print("hostname");
	tp.print("port");
	tp.print("secureport");
	tp.print("instanceowner");
	tp.print("ipath");
	tp.print("description");
	tp.println();

	Iterator it = getADSCache().getAllServerEntries().iterator();
	while (it.hasNext()) {
	    ADSServerCacheEntry adsServerEntry =
		(ADSServerCacheEntry) it.next();
	    Map adsProperties = adsServerEntry.getProperties();

	    tp.print((String) adsProperties.get("servertype"));
	    tp.print((String) adsProperties.get("hostname"));
	    tp.print((String) adsProperties.get("port"));
	    tp.print((String) adsProperties.get("secureport"));
	    tp.print((String) adsProperties.get("instanceowner"));
	    tp.print((String) adsProperties.get("ipath"));
	    tp.print((String) adsProperties.get("description"));
	    tp.println();
	}
	tp.flush();

	System.out.println("");
	System.out.println("ADSAgentsCacheEntry");
	System.out.println("================================================" +
			   "================================");
	tp = new TablePrinter();
	tp.print("hostname");
	tp.print("port");
	tp.print("usercertificate");
	tp.println();

	it = getADSCache().getAllNquickEntries().iterator();
	while (it.hasNext()) {
	    ADSNquickCacheEntry adsNquickEntry =
		(ADSNquickCacheEntry) it.next();
	    Map adsProperties = adsNquickEntry.getProperties();

	    tp.print((String) adsProperties.get("hostname"));
	    tp.print((String) adsProperties.get("port"));
	    tp.print((String) adsProperties.get("usercertificate"));
	    tp.println();
	}
	tp.flush();

	// A load failure does not stop the dump; its stack trace is printed and the certificate table
	// still follows.
	if (getADSCache().lastLoadException() != null) {
	    System.out.println("ADSCache.lastLoadException() is non null");
	    getADSCache().lastLoadException().printStackTrace();
	}

	System.out.println("");
	System.out.println("Certificate");
	System.out.println("================================================" +
			   "================================");

	tp = new TablePrinter();
	tp.print("alias");
	tp.print("subject DN");
	tp.println();

	// A KeyStoreException from aliases or getCertificate ends the certificate section with a
	// message, and rows printed before it are not flushed because flush sits inside the try.
	try {
	    Enumeration e = getADSCache().getTrustStore().aliases();
	    while (e.hasMoreElements()) {
		String certAlias = (String) e.nextElement();
		// Each alias is expected to hold an X.509 certificate; the cast and getSubjectDN rely on
		// that.
		X509Certificate cert = (X509Certificate)
		    getADSCache().getTrustStore().getCertificate(certAlias);

		tp.print(certAlias);
		tp.print(cert.getSubjectDN().toString());
		tp.println();
	    }
	    tp.flush();
	} catch (KeyStoreException x) {
	    System.out.println("Caught exception while fetching certificate " +
			       "alias " + x);
	}

	if (getADSCache().lastLoadException() != null) {
	    System.out.println("ADSCache.lastLoadException() is non null");
	    getADSCache().lastLoadException().printStackTrace();
	}
    }

    /**
     * Prints the four topology tables in a fixed order: servers, suffixes, replicas, then
     * agreements.
     */
    protected void dumpTopologyCache() {
	dumpServerTable();
	dumpSuffixTable();
	dumpReplicaTable();
	dumpAgreementTable();
    }

    protected void dumpServerTable() {
	System.out.println("");
	System.out.println("ServerCacheEntry");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("getConfigURL()");
	tp.print("getADSEntry()");
	tp.print("getLastLoadException()");
	tp.print("isCompletelyLoaded()");
	tp.println();
	Iterator it = getTopoCache().getAllServers().iterator();
	while (it.hasNext()) {
	    ServerCacheEntry serverEntry = (ServerCacheEntry) it.next();
	    
	    // Columns show the config URL, whether an ADS entry is attached as yes or no, the last
	    // load exception text or null, and the completely-loaded flag.
	    tp.print(serverEntry.getConfigURL());
	    tp.print((serverEntry.getADSEntry() != null) ? "yes" : "no");
	    tp.print((serverEntry.getLastLoadException() != null) ?
		     serverEntry.getLastLoadException().toString() : "null");
	    tp.print(String.valueOf(serverEntry.isCompletelyLoaded()));
	    tp.println();
	}
	tp.flush();
    }

    protected void dumpSuffixTable() {
	System.out.println("");
	System.out.println("SuffixCacheEntry");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("getDN()");
	tp.print("getReplicas()");
	tp.print("getServerPools()");
	tp.println();
	
	Iterator it = getTopoCache().getAllSuffixes().iterator();
	while (it.hasNext()) {
	    SuffixCacheEntry suffixEntry = (SuffixCacheEntry) it.next();

	    // Collections are shown as sizes, not contents; a null collection prints null, so a suffix
	    // whose replica list was never set reads null while an empty list reads 0.
	    tp.print(suffixEntry.getDN());
	    tp.print((suffixEntry.getReplicas() == null) ?
		     "null" : String.valueOf(suffixEntry.getReplicas().size()));
	    tp.print((suffixEntry.getServerPools() == null) ?
		     "null" :
		     String.valueOf(suffixEntry.getServerPools().size()));
	    tp.println();
	}
	tp.flush();
    }

    protected void dumpReplicaTable() {
	System.out.println("");
	System.out.println("ReplicaCacheEntry");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("getRole()");
	tp.print("getSuffix()");
	tp.print("getServer()");
	tp.print("getAgreements()");
	tp.print("isShadow()");
	tp.println();
	
	Iterator it = getTopoCache().getAllReplicas().iterator();
	while (it.hasNext()) {
	    ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry) it.next();

	    // roleString converts the role to the text shown in the first column.
	    tp.print(roleString(replicaEntry.getRole()));
	    
	    // Each reference is null-checked so a replica not yet linked to a suffix or server still
	    // gets a row.
	    tp.print((replicaEntry.getSuffix() == null) ?
		     "null" : replicaEntry.getSuffix().getDN());
	    tp.print((replicaEntry.getServer() == null) ?
		     "null" : replicaEntry.getServer().getConfigURL());
	    tp.print((replicaEntry.getAgreements() == null) ?
		     "null" :
		     String.valueOf(replicaEntry.getAgreements().size()));

	    tp.print((replicaEntry.isShadow()) ? "yes" : "no");
	    tp.println();
	}
	tp.flush();
    }

    /**
     * Lists each agreement by its source replica's suffix DN and server URL and its target server
     * URL. getReplica is dereferenced without a check, so every agreement must have a replica;
     * only the suffix, server and target may be null.
     */
    protected void dumpAgreementTable() {
	System.out.println("");
	System.out.println("AgreementCacheEntry");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("getReplica().getSuffix()");
	tp.print("getReplica().getServer()");
	tp.print("getTargetServer()");
	tp.println();
	
	Iterator it = getTopoCache().getAllAgreements().iterator();
	while (it.hasNext()) {
	    AgreementCacheEntry agreementEntry =
		(AgreementCacheEntry) it.next();

	    tp.print((agreementEntry.getReplica().getSuffix() == null) ?
		     "null" :
		     agreementEntry.getReplica().getSuffix().getDN());
	    tp.print((agreementEntry.getReplica().getServer() == null) ?
		     "null" :
		     agreementEntry.getReplica().getServer().getConfigURL());
	    tp.print((agreementEntry.getTargetServer() == null) ?
		     "null" :
		     agreementEntry.getTargetServer().getConfigURL());
	    tp.println();
	}
	tp.flush();
    }

    /**
     * Prints a single DS server in three sections, properties, replicas and indexes, and then the
     * stack trace of its last load exception if it has one.
     */
    protected void dumpDSServerEntry(DSServerCacheEntry serverEntry) {
	dumpServerProperties(serverEntry);
	dumpReplicaTableForServer(serverEntry);
	dumpIndexTableForServer(serverEntry);

	if (serverEntry.getLastLoadException() != null) {
	    System.out.println("ServerCacheEntry.getLastLoadException() " +
			       "is non null");
	    serverEntry.getLastLoadException().printStackTrace();
	}
    }

    /**
     * Prints one row per property with no header row. Values are String arrays and only the first
     * is shown: {"a","b"} prints a..., {"a"} prints a, and an empty array prints <no-value>.
     */
    protected void dumpServerProperties(ServerCacheEntry serverEntry) {
	System.out.println("");
	System.out.println("ServerCacheEntry");
	System.out.println("================================================" +
			   "================================");

	TablePrinter tp = new TablePrinter();
	Map propMap = serverEntry.getProperties();
	Iterator it = propMap.keySet().iterator();
	while (it.hasNext()) {
	    String propName = (String) it.next();
	    String[] propValue = (String[]) propMap.get(propName);

	    tp.print(propName);
	    if (propValue.length >= 2) {
		tp.print(propValue[0] + "...");
	    } else if (propValue.length >= 1) {
		tp.print(propValue[0]);
	    } else {
		tp.print("<no-value>");
	    }
	    tp.println();
	}
	tp.flush();
    }

    /**
     * Same columns as dumpReplicaTable but limited to this server's replicas, plus the size of
     * each replica's properties map, which is not null-checked.
     */
    protected void dumpReplicaTableForServer(DSServerCacheEntry serverEntry) {
	System.out.println("");
	System.out.println("ReplicaCacheEntry (for " +
			   serverEntry.getConfigURL() + ")");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("getRole()");
	tp.print("getSuffix()");
	tp.print("getServer()");
	tp.print("getAgreements()");
	tp.print("getProperties()");
	tp.print("isShadow()");
	tp.println();
	
	Iterator it = serverEntry.getReplicas().iterator();
	while (it.hasNext()) {
	    ReplicaCacheEntry replicaEntry = (ReplicaCacheEntry) it.next();

	    tp.print(roleString(replicaEntry.getRole()));
	    
	    tp.print((replicaEntry.getSuffix() == null) ?
		     "null" : replicaEntry.getSuffix().getDN());
	    tp.print((replicaEntry.getServer() == null) ?
		     "null" : replicaEntry.getServer().getConfigURL());
	    tp.print((replicaEntry.getAgreements() == null) ?
		     "null" :
		     String.valueOf(replicaEntry.getAgreements().size()));

	    tp.print(String.valueOf(replicaEntry.getProperties().size()));
	    tp.print((replicaEntry.isShadow()) ? "yes" : "no");
	    tp.println();
	}
	tp.flush();
    }

    /**
     * Lists every index of every replica of this server, grouped by replica in the order
     * getReplicas returns them. getReplica().getSuffix() is read without a check, so each index
     * must belong to a replica that has a suffix.
     */
    protected void dumpIndexTableForServer(DSServerCacheEntry serverEntry) {
	System.out.println("");
	System.out.println("IndexCacheEntry (for " +
			   serverEntry.getConfigURL() + ")");
	System.out.println("================================================" +
			   "================================");
	TablePrinter tp = new TablePrinter();
	tp.print("getAttrName()");
	tp.print("getReplica().getSuffix()");
	tp.print("getProperties()");
	tp.println();

	Iterator replicaIt = serverEntry.getReplicas().iterator();
	while (replicaIt.hasNext()) {
	    ReplicaCacheEntry replicaEntry =
		(ReplicaCacheEntry) replicaIt.next();
	    Iterator indexIt = replicaEntry.getIndexes().iterator();
	    while (indexIt.hasNext()) {
		IndexCacheEntry indexEntry = (IndexCacheEntry) indexIt.next();

		tp.print(indexEntry.getAttrName());
		tp.print(indexEntry.getReplica().getSuffix().getDN());
		tp.print(String.valueOf(indexEntry.getProperties().size()));
		tp.println();
	    }
	}
	tp.flush();
    }
}
