package com.sun.directory.replcheck;

import com.sun.directory.common.LDAPControl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

/**
 * Wraps one LDAP connection to a replicated server and reads its replica entry for one suffix. If
 * the connection fails, ctx stays null and every replica-related field keeps its default.
 */
public class Host {
    private String ldapHost;
    private int ldapPort;
    private String bindDN;
    private String bindPW;
    private String suffixDN;
    private InitialLdapContext ctx;
    //This field is optional, it is used to display the host
    private String label = null;
    private String srcClass = new String("replck.Host");

    //This field reflects the replicaType
    private int replicaType;
    // set replicaFlag bits to this value for dependent replicas
    private static final int CONSUMER_FLAG = 0;
    private static final int MASTER_FLAG = 1;
    private static final int CONSUMER_TYPE = 2;
    private static final int HUB_TYPE = CONSUMER_TYPE;
    private static final int MASTER_TYPE = 3;
    private static final int REPLICA_TYPE_CONSUMER = 0;
    private static final int REPLICA_TYPE_MASTER = 1;
    private static final int REPLICA_TYPE_HUB = 2;

    //This field reflects whether the replica supports secondTestControl control
    //or not
    private boolean supportsControl; //secondTestControl

    //OID of second test control
    private static final String latencyControlOid = "1.3.6.1.4.1.42.2.27.9.5.7";

    private String baseReplica;

    private Csn brokenUpdate;
    private Csn lastFixedUpdate;

    // Constructors for class Host
    public Host (String ldapHost, int ldapPort, String bindDN, String bindPW, String suffixDN) {
        this.ldapHost = ldapHost;
        this.ldapPort = ldapPort;
        this.bindDN = bindDN;
        this.bindPW = bindPW;
        this.suffixDN = suffixDN;
        // The label defaults to "host:port", for example "host1:389".
        this.label = ldapHost + ":" + Integer.toString(ldapPort);
        //Warning - this assumes use of cn=config
        this.baseReplica = "cn=replica,cn=\"" + suffixDN + "\",cn=mapping tree,cn=config";

        this.brokenUpdate = null;
        this.lastFixedUpdate = null;
            
        // replicaType and supportsControl are only computed after a successful bind. On failure
        // they keep their defaults: 0 (consumer) and false.
        try {
            this.ctx = new InitialLdapContext((Hashtable) getLDAPProperties(), null);
        } catch(NamingException e) {
            Logging.displayMsg(Logging.DISPLAY_LOGFILE, "Problem in connecting to " + this.label + ": " + e + "\n");
            this.ctx = null;
            return;
        }
        //Check the replicaType
        this.replicaType = getReplicaType();

        //Check if this directory supports the control
        this.supportsControl = supportsControl(); 
    }
    
    public Host (String ldapHost, int ldapPort, String bindDN, String bindPW, String suffixDN, String label) {
        this.ldapHost = ldapHost;
        this.ldapPort = ldapPort;
        this.bindDN = bindDN;
        this.bindPW = bindPW;
        this.suffixDN = suffixDN;
        this.label = label;
        // A null label falls back to "host:port", the same as in the other constructor.
        if(this.label == null)
            this.label = ldapHost + ":" + Integer.toString(ldapPort);

        //Warning - this assumes use of cn=config
        this.baseReplica = "cn=replica,cn=\"" + suffixDN + "\",cn=mapping tree,cn=config";

        this.brokenUpdate = null;
        this.lastFixedUpdate = null;

        try {
            this.ctx = new InitialLdapContext((Hashtable) getLDAPProperties(), null);
        } catch(NamingException e) {
            Logging.displayMsg(Logging.DISPLAY_LOGFILE, "Problem in connecting to " + label + ": " + e + "\n");
            this.ctx = null;
            return;
        }
        //Check the replicaType
        this.replicaType = getReplicaType();
        //Check if this directory supports the control
        this.supportsControl = supportsControl();
    }


    /**
     * Returns a Hashtable with the connection parameters used to authenticate against the LDAP.
     */
    private Map getLDAPProperties() {
        Map env = new Hashtable();
        
        // Choose the JNDI directory service provider for LDAP
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // DS LDAP server URI
        env.put(Context.PROVIDER_URL, "ldap://" + this.ldapHost + ":" + String.valueOf(this.ldapPort));
        //Authentication type
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // Bind DN
        env.put(Context.SECURITY_PRINCIPAL, this.bindDN);
        // Bind Password
        env.put(Context.SECURITY_CREDENTIALS, this.bindPW);
        
        return env;
    }

    /**
     * This function returns the label used to display this instance
     */
    public String getLabel () {
        return label;
    }
    
    /**
     * This function just return ldapHost of the server
     */
    public String getHost () {
        return ldapHost;
    }
    
    /**
     * This function return "real" hostname of this instance.
     * Hostname returned is not qualified
     */
    public String getHostnameNotQualified () {
        // Everything before the first dot is kept. For example, "host1.domain.net" gives "host1",
        // and a name with no dot is returned unchanged.
        int index = ldapHost.indexOf('.');
        if(index == -1)
            return ldapHost;
        
        return ldapHost.substring(0, index);
    }

    /**
     * This function return the port of this server
     */
    public int getPort() {
        return ldapPort;
    }

    /**
     * This function return the bindDN
     */
    public String getBindDN() {
        return bindDN;
    }
    
    /**
     * This function return the password
     */
    public String getBindPW() {
        return bindPW;
    }
    
    /**
     * This function return the suffix configured for this host
     */
    public String getSuffixDN() {
        return suffixDN;
    }


    public String baseReplica() {
        return baseReplica;
    }


    /**
     * This function shows whether this Host is a master or not.
     */
    public boolean isMaster () {
        // The replica type is fixed at construction. An unreachable host reports as a consumer.
        return this.replicaType == REPLICA_TYPE_MASTER;
    }

    public boolean isHub () {
        return this.replicaType == REPLICA_TYPE_HUB;
    }

    public boolean isSupplier () {
        // A hub counts as a supplier, the same as a master.
        return (isMaster() || isHub());
    }

    /**
     * This function shows whether this Host supports secondTestControl or not
     */
    public boolean doesSupportControl() {
        return supportsControl;
    }


    public Csn getBrokenUpdate () { return brokenUpdate; }
    public void setBrokenUpdate (Csn value) { brokenUpdate = value; }
    
    public Csn getLastFixedUpdate () { return lastFixedUpdate; }
    public void setLastFixedUpdate (Csn value) { lastFixedUpdate = value; }


    /**
     * This function gets the connection to LDAPServer and returns a
     * DirContext variable
     */
    public DirContext getConnection() {
        String methodName = new String("LDAPConnection");
        return ctx;
    } // end getConnection()
    

    //secondTestControl
    /**
     * This function shows whether this Host supports secondTestControl
     * by actually making a search with the request control
     * It returns true if the control is supported and false if not
     */
    private boolean supportsControl2 () {
        // This is the fallback probe. It sends the latency control with the maximum CSN value and
        // treats any returned entry as proof of support.
        String secondTestControlMethod = new String("secondTestControl");
        String entryFromLDAPServer;

        entryFromLDAPServer = new String(
                "Enter " + secondTestControlMethod + " method...\n");
        
        String[] attrIDs = {"dscl5nextcsn", "dscl5nextuniqueid", "dscl5isValidCSN", "dscl5nextdn"};
        
        SearchControls ctls  = new SearchControls();
        ctls.setReturningAttributes(attrIDs);
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
        ctls.setDerefLinkFlag(false);
        
        String filter = "(objectclass=*)";
        
        try {
            
            // A maximal CSN only needs to be accepted, not matched, so no real update is required
            // for the probe.
            Csn dummyCsn = new Csn();
            dummyCsn.setCsnMaxValue ();
            
            byte[] array_form_csn = dummyCsn.getCsn().getBytes();
            Control[] ctxCtls = { new LDAPControl(latencyControlOid, false, array_form_csn) };
            // Request controls set on the context stay in effect for later operations on the same
            // ctx.
            ctx.setRequestControls(ctxCtls);
            
            // Any error or empty answer means the control is reported as unsupported.
            NamingEnumeration answer = ctx.search(this.baseReplica, filter, ctls);
            if (answer.hasMore()) {
                return true;
            } else {
                return false;
            }
            
        } catch(InvalidSearchFilterException e) {
            System.err.println(e.getMessage());
            return false;
        } catch(InvalidSearchControlsException e) {
            System.err.println(e.getMessage());
            return false;
        } catch(NoSuchElementException e) {
            System.err.println(e.getMessage());
            return false;
        } catch(NamingException e) {
            System.err.println("Error when searching for next csn " + e);
            return false;
        }
    } // end supportsControl2()
    

    /**
     * This function shows whether this Host supports secondTestControl
     * by checking if "secondTestControl" is in list of supportedControl or not
     * It returns true if the control is supported and false if not
     */
    private boolean supportsControl () {

        // The root DSE is read first because its supportedControl list is cheaper than a real
        // search.
        String[] attrIDs = {"supportedControl"};
        try {
            //get list of control
            Attributes answer = ctx.getAttributes("", attrIDs);  // RootDSE
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
            ctls.setDerefLinkFlag(false);
            
            Attribute supportedControl = answer.get("supportedControl");
            if (supportedControl == null)
                return supportsControl2();

            String value;
            for (NamingEnumeration ne = supportedControl.getAll(); ne.hasMore(); ) {
                value = (String)ne.next();
                // The comparison is an exact string match on the OID.
                if (value.equals(latencyControlOid)) {
                    return true;
                }
            }
        } catch(NamingException e) {
            System.err.println("Problem getting \"supportedControl\" attribute from " + this.label + ": " + e);
        }

        // if we got here, the control is not listed in the root dse or the
        // lookup failed; try another way
        return supportsControl2();
    } // end supportsControl()


    /**
     * findNextUpdate is a method used to find the next update
     * after a given Csn. If success, return a NextUpdate object;
     * if not, return null.
     */
    public NextUpdate findNextUpdate (Csn csn) {
        String methodName  = new String("findNextUpdate");
        String entryFromLDAPServer;
        entryFromLDAPServer = new String("Enter " + methodName + " method...\n");
        
        String[] attrIDs = {"dscl5nextcsn", "dscl5nextuniqueid", "dscl5isValidCSN", "dscl5nextdn"};
        
        // Without the control the server cannot answer a next-update query, so null is returned
        // before any search.
        if(! this.supportsControl)
            return null;
        
        SearchControls ctls  = new SearchControls();
        ctls.setReturningAttributes(attrIDs);
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
        ctls.setDerefLinkFlag(false);
        
        String filter = "(objectclass=*)";
        
        try {
            // The control value is the CSN in byte-array form. The server uses it as the starting
            // point and returns the update that follows it.
            byte[] array_form_csn = csn.byteArrayCSN();
            byte[] array_form_csn2 = csn.getBytes();
            Control[] ctxCtls = { new LDAPControl(latencyControlOid, false, array_form_csn) };
            ctx.setRequestControls(ctxCtls);
            
            NamingEnumeration answer = ctx.search(this.baseReplica, filter, ctls);

            if (answer.hasMore()) {
                SearchResult sr = (SearchResult)answer.next();
                NextUpdate update = new NextUpdate();
                
                // The result starts out invalid. It only becomes valid when the server returns
                // dscl5isValidCSN equal to "true", case ignored.
                update.setIsValidCSN (false);		
                // An empty relative name means the returned entry is the replica entry itself.
                if (sr.getName ().equals ("")) {
                    Attributes attrs = sr.getAttributes();
                    if (attrs == null) {
                    } else {
                        
                        Attribute dscl5isValidCSN_attr = attrs.get("dscl5isValidCSN");
                        
                        if (dscl5isValidCSN_attr!= null) {
                            String isValidCSN = (String)dscl5isValidCSN_attr.get();
                            
                            if (isValidCSN != null) {
                                if (isValidCSN.equalsIgnoreCase("true")) {
                                    update.setIsValidCSN (true);
                                    
                                    Attribute dscl5nextcsn_attr = attrs.get("dscl5nextcsn");
                                    if (dscl5nextcsn_attr != null) {
                                        // setNextCSN silently keeps the old value when the CSN
                                        // fails its own validity check.
                                        update.setNextCSN(new Csn((String)dscl5nextcsn_attr.get()));
                                    }                                 
                                    Attribute dscl5nextuniqueid_attr = attrs.get("dscl5nextuniqueid");
                                    if (dscl5nextuniqueid_attr != null) {
                                        update.setNextUniqueid((String)dscl5nextuniqueid_attr.get());
                                    }                           
                                    Attribute dscl5nextdn_attr = attrs.get("dscl5nextdn");
                                    if (dscl5nextdn_attr != null) {
                                        update.setNextDn((String)dscl5nextdn_attr.get());
                                    }                                
                                }
                            }
                        }
                    }
                }
                // A non-null result can still have isValidCSN false and no next CSN, unique id or
                // DN. Callers must check getIsValidCSN.
                return update;
            } else {
                // null means there is no answer or an error occurred. The same value is returned
                // when the control is unsupported.
                return null;
            }
            
        } catch(InvalidSearchFilterException e) {
            System.err.println(e.getMessage());
            return null;
        } catch(InvalidSearchControlsException e) {
            System.err.println(e.getMessage());
            return null;
        } catch(NoSuchElementException e) {
            System.err.println(e.getMessage());
            return null;
        } catch(NamingException e) {
            System.err.println("Error when searching " + this.label + " for next csn of " + csn.getCsn() + ": " + e);
            return null;
        }
    } // end findNextUpdate()
    

    /**
     * sameDN is a method used to compare two DN strings.
     * Returns true if the two strings are identical, except spaces
     */
    public boolean sameDN (String Dn1, String Dn2) {
        //take off space " " in Dn1 and Dn2 before comparing them
        String shrinkDn1 = Dn1.replaceAll(" ", "");
        // All spaces are removed and the comparison ignores case. For example, "cn=a, o=b" equals
        // "CN=a,o=b".
        String shrinkDn2 = Dn2.replaceAll(" ", "");
        return shrinkDn1.equalsIgnoreCase(shrinkDn2);
    }


    /**
     * This function returns the replica update vector line for this replica
     * as an ArrayList of String
     * @return ArrayList
     */
    public ArrayList getRuv() {

        // Each element is either "min*max*rid" or "**rid". The list is empty on any error or when
        // the replica entry has no RUV.
        ArrayList<String> resultat = new ArrayList<String>();

        String[] attrIDs = {"nsds50ruv"};
        SearchControls ctls  = new SearchControls();
        ctls.setReturningAttributes(attrIDs);
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
        ctls.setDerefLinkFlag(false);
        String filter = "(objectclass=*)";

        try {
            NamingEnumeration answer = ctx.search(this.baseReplica, filter, ctls);
            if (answer.hasMore()) {
                SearchResult sr = (SearchResult)answer.next();
                if (sr.getName ().equals ("")) {
                    Attributes attrs = sr.getAttributes();
                    if (attrs == null) {
                    } else {

                        Attribute nsds50ruv_attr = attrs.get("nsds50ruv");
                        if (nsds50ruv_attr != null) {

                            javax.naming.directory.Attribute nsds50ruv_attribute = nsds50ruv_attr;
                            String value;
                            javax.naming.NamingEnumeration nsds50ruv_values = nsds50ruv_attribute.getAll();

                            while(nsds50ruv_values.hasMore()) {
                                value = (String)nsds50ruv_values.next();

                                // The replica generation line has no per-replica CSNs, so it is
                                // skipped.
                                if (!value.startsWith(new String("{replicageneration}"))) {
                                    //Extract both csns and the replica id from the value
                                    StringTokenizer st = new StringTokenizer(value, " ");
                                    
                                    String csns_rid = null;
                                    String rid = null;

                                    if (st.countTokens() < 5) {
                                        //the ruv is empty, because there are no csn belonging
                                        //to this replica id
                                        rid = st.nextToken();
                                        rid = st.nextToken();
                                        csns_rid = new String("**" + rid);
                                    } else {
                                        //the ruv is not empty
                                        String min_csn = null;
                                        String max_csn = null;

                                        rid = st.nextToken();
                                        rid = st.nextToken();

                                        // After the loop, max_csn holds the last token and min_csn
                                        // the one before it. In the example this gives
                                        // "csnA*csnB*1".
                                        while (st.hasMoreTokens()) {
                                            min_csn = max_csn;
                                            max_csn = st.nextToken();
                                        }
                                        //format of csns_rid = min_csn*max_csn*rid
                                        csns_rid = new String(min_csn + "*" + max_csn + "*" + rid);
                                    }
                                    resultat.add(csns_rid);
                                }
                            }
                        }
                    }
                }     
            }
            
        } catch(InvalidSearchFilterException e) {
            System.err.println(e.getMessage());
        } catch(InvalidSearchControlsException e) {
            System.err.println(e.getMessage());
        } catch(NoSuchElementException e) {
            System.err.println(e.getMessage());
        } catch(NamingException e) {
            System.err.println("Error when retrieving RUV for " + this.label + " replica: " + e);
        }

        return resultat;
    }
    /**
     * This function returns the replicaType of this host
     * by reading the replica entry of the suffix on the ldapHost
     * 0 if replica = consumer
     * 1 if replica = master
     * 2 if replica = hub
     * @return int
     */
    private int getReplicaType () {
        String[] attrIDs = {"nsDS5Flags", "nsDS5ReplicaType"};
        SearchControls ctls  = new SearchControls();
        ctls.setReturningAttributes(attrIDs);
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
        ctls.setDerefLinkFlag(false);
        String filter = "(objectclass=*)";

        // Consumer is the result whenever the entry is missing, unreadable or unparseable.
        int result = REPLICA_TYPE_CONSUMER;
        try {
            NamingEnumeration answer = ctx.search(this.baseReplica, filter, ctls);

            int flag = -1;
            int type = -1;
            String value;
            while (answer.hasMore()) {
                SearchResult sr = (SearchResult)answer.next();
                if (sr.getName ().equals ("")) {
                    Attributes attrs = sr.getAttributes();
                    if (attrs == null) {
                    } else {
                                                
                        Attribute replicaFlag_attr = attrs.get("nsDS5Flags");
                        if (replicaFlag_attr!= null) {
                            value = (String)replicaFlag_attr.get();
                            if (value != null) {
                                try {
                                    flag = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    System.err.println("Unable to get replicaFlag of " + this.label + ": " + e);
                                }
                            }
                        }
                        // A missing or non-numeric nsDS5Flags value stops the scan and returns the
                        // current result.
                        if (flag == -1)
                            return result;
                                                
                        replicaFlag_attr = attrs.get("nsDS5ReplicaType");
                        if (replicaFlag_attr!= null) {
                            value = (String)replicaFlag_attr.get();
                            if (value!= null) {
                                try {
                                    type = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    System.err.println("Unable to get replicaType of " + this.label + ": " + e);
                                }
                            }
                        }
                        if (type == -1)
                            return result;
                                                
                        // A replica type of 3 means master regardless of the flag. Otherwise a
                        // flag of 1 marks a hub, and anything else is a consumer.
                        if (type == MASTER_TYPE) {
                            result = REPLICA_TYPE_MASTER;
                            // The loop continues, so with several entries the last one examined
                            // decides the result. An object-scope search yields at most one entry.
                            continue;
                        }
                        if (flag == MASTER_FLAG) {
                            result = REPLICA_TYPE_HUB;
                            continue;
                        }
                        result = REPLICA_TYPE_CONSUMER;
                    }                              
                }
            }
            
        } catch(InvalidSearchFilterException e) {
            System.err.println(e.getMessage());
        } catch(InvalidSearchControlsException e) {
            System.err.println(e.getMessage());
        } catch(NoSuchElementException e) {
            System.err.println(e.getMessage());
        } catch(NamingException e) {
            System.err.println("Error when retrieving replicaId for " + this.label + " replica: " + e);
        }

        return result;
    }


    /**
     * This function shows whether this Host is reachable or not by
     * checking if this ctx established in the constructor is null
     */
    public boolean isReachable () {
        // This only reflects whether the constructor's bind succeeded. It does not test the
        // connection now.
        if(ctx == null)
            return false;
        else
            return true;
    }
    

    /**
     * This function shows whether this Host has the replica entry of the
     * suffix on the ldapHost or not
     * It returns true if the replica entry exists and false if not
     */
    public boolean isReplica () {
        // There is no connection, so there cannot be a known replica entry.
        if(ctx == null)
            return false;
        
        SearchControls ctls  = new SearchControls();
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
        ctls.setDerefLinkFlag(false);
        String filter = "(objectclass=*)";
        
        try {
            NamingEnumeration answer = ctx.search(this.baseReplica, filter, ctls);
            if (answer.hasMore()) {
                SearchResult sr = (SearchResult)answer.next();
                // True only when the replica entry itself comes back. An empty relative name
                // denotes the search base.
                if (sr.getName ().equals ("")) {
                    return true;
                } else
                    return false;
            } else {
                return false;
            }
            
        } catch(InvalidSearchFilterException e) {
            System.err.println(e.getMessage());
            return false;
        } catch(InvalidSearchControlsException e) {
            System.err.println(e.getMessage());
            return false;
        } catch(NoSuchElementException e) {
            System.err.println(e.getMessage());
            return false;
        } catch(NamingException e) {
            System.err.println("Host " + this.label + "unreachable: " + e);
            return false;
        }
    } // end isReplica()
    

    /**
     * This function takes a searchResult, writes its entry into the given
     * file and logs its dn
     */
    private void printEntry (SearchResult entry, PrintWriter dumped_entry_file) {
        String methodName = new String("printEntry");
        
        // No newline is written, so the dn line logged below continues this message.
        Logging.displayMsg(Logging.DISPLAY_LOGFILE, "\tThe failing entry is:   ");
        
        
        
        // Write the nscpentrywsi values of the entry, leaving out
        // parentid, entryid and entrydn
        NamingEnumeration enumVals = null;
        try {
            String val;
            Attributes attrs = entry.getAttributes();
            if (attrs != null) {
                Attribute nscpentrywsi_attr = attrs.get("nscpentrywsi");
                if (nscpentrywsi_attr != null) {
                    enumVals = nscpentrywsi_attr.getAll();

                    if (enumVals != null) {
                        while(enumVals.hasMore()) {
                            val = (String)enumVals.next();
                            // Internal bookkeeping lines (parentid, entryid, entrydn) are left out
                            // of the dump.
                            if (! val.startsWith("parentid") && ! val.startsWith("entryid") && 
                                ! val.startsWith("entrydn")) {
                                dumped_entry_file.println(val);
                                
                                // Only the DN line is logged. The full entry goes to the file.
                                if(val.startsWith("dn: ")) {
                                    Logging.displayMsg(Logging.DISPLAY_LOGFILE, val + "\n");
                                }
                            }
                        }
                    } // ends enumVals != null
                }
            }
            
        } catch(NamingException e) {
            System.out.println(e.getMessage());
        }
        
        return;
    } // end printEntry()


    /*
     * Searches the replica for the entry with the given uniqueid and
     * prints out information including the entry itself if it can be found
     */
    public boolean dumpEntry(String uniqueid, File dumpEntryFile) {

        String methodName  = new String("dumpEntry");
        String msg = null;
        boolean entry_found = false;
        int loglvl = Logging.DISPLAY_LOGFILE;

        // Verbose mode also shows the found/not-found messages on the console.
        if ( CmdCheck.verbose) {
            loglvl = Logging.DISPLAY_ALL;
        }

        // The old dump is removed first, so the file only exists after this call if an entry was
        // found.
        if (dumpEntryFile.exists()) {
            dumpEntryFile.delete();
        }

        SearchControls my_ctls  = new SearchControls();
        String[] attrIDs = {"nscpentrywsi"};
        my_ctls.setReturningAttributes(attrIDs);

        my_ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        my_ctls.setDerefLinkFlag(false);

        // use the suffix as the starting point for the search
        String my_context = this.suffixDN;
        // the uniqueid is passed as a filter argument so that it gets escaped
        String my_filter = "(nsuniqueid={0})";

        try {
            // Passing uniqueid as a filter argument makes JNDI escape it before inserting it into
            // the filter.
            NamingEnumeration answer = ctx.search(my_context, my_filter, new Object[] { uniqueid }, my_ctls);

            if (answer.hasMore()) {
                msg = new String("\n\tEntry found and dumped from " + this.label + "\n");
                Logging.displayMsg(loglvl, msg);

                // Only the first match is dumped.
                SearchResult sr = (SearchResult)answer.next();
                PrintWriter dumped_entry_file = new PrintWriter(new FileWriter(dumpEntryFile));
                printEntry(sr, dumped_entry_file);
                dumped_entry_file.close();
                entry_found = true;
            } else {
                msg = new String("\n\tNo entry found on " + this.label + "\n");
                Logging.displayMsg(loglvl, msg);
            }
        } catch(InvalidSearchFilterException e) {
            System.err.println(e.getMessage());
        } catch(InvalidSearchControlsException e) {
            System.err.println(e.getMessage());
        } catch(NoSuchElementException e) {
            System.err.println(e.getMessage());
        } catch(NamingException e) {
            Logging.displayMsg(Logging.DISPLAY_ALL, "Error when dumping falling entry from " + this.label + ": " + e.getMessage() + "\n");
        } catch (IOException e) {
            msg = new String("Error when creating " + dumpEntryFile.getAbsolutePath() + ": " + e.toString() + "\n");
            Logging.displayMsg(Logging.DISPLAY_ALL, msg);
        }

        // True only if an entry was found and its file was written without an IOException.
        return entry_found;
    } // end dumpEntry


    /*
     * Two Host instances are equals if they have the
     * same host and port ldapHost attributes. instance attributes
     * are not compared
     */
    @Override
    public boolean equals(Object obj) {
        // Identity is host string plus port only. The label, bind DN and suffix are ignored.
        Host aux = (Host)obj;
        String lH = aux.getHost();
        int lP = aux.getPort();

        if (this.ldapHost.equals(lH) && this.ldapPort == lP)
            return true;
        return false;
    }
    
    @Override
    public String toString() {
        String h = null;
        String type;

        // The type names are padded to nine characters so that listings line up.
        if (isMaster())
            type = "Master   ";
        else if (isHub())
            type = "Hub      ";
        else
            type = "Consumer ";
        
        h = type + ldapHost + ":" + Integer.toString(ldapPort) + " (" + this.label + ") ";
        return h;
    }
} // end class
