/*
 * Diagnoses a replica whose broken update no current supplier can deliver, and repairs it by
 * creating a replication agreement from another server to that replica. doDiag decides whether
 * this case applies. isRepairPossible picks a candidate and stores it in possibleNewSupplier,
 * which doRepair then reads, so isRepairPossible must run before doRepair. The repair asks for the
 * target's Replication Manager password and checks it with an LDAP bind. It then adds the
 * agreement entry on the candidate supplier and asks it to send updates at once, pausing so
 * replication can proceed. The description methods build the messages shown around these steps.
 */
package com.sun.directory.replcheck;

import com.sun.directory.clip.util.PasswordUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * Holds the three hosts of one diagnosis; only possibleNewSupplier changes after construction, and
 * only through isRepairPossible.
 */
public class DiagNeedNewSupplier {

    /**
     * Source host passed to the constructor; doDiag treats a non-null value as meaning some
     * supplier already knows the broken update.
     */
    private Host supplierKnowingBrokenUpdate ;
    private Host targetForDiagnosis ;
    private Host possibleNewSupplier ;
    /**
     * Used both for the test bind and inside the created agreement, so the password checked is the
     * one the agreement will use.
     */
    private final String  REPL_AGREEMENT_BIND_DN = "cn=Replication Manager,cn=config";
    private final String  REPL_AGREEMENT_BIND_METHOD   = "simple";

    public DiagNeedNewSupplier (Host source, Host target) {
        supplierKnowingBrokenUpdate =source;
        targetForDiagnosis = target ;
        possibleNewSupplier = null ;   //Computed by isRepairPossible()
    }

    /**
     * Interruption is ignored, so the pause may end early without any report.
     */
    private void wait(int t) {
        try {
            Thread.sleep(t);
            } catch (InterruptedException e) { ; }
    }


    public String descriptionDoDiag() {
        return (  "None of the current suppliers of "+targetForDiagnosis.getLabel() +" can update it") ;
    }

    public String descriptionDoRepair() {
        String desc1 ;

        desc1 = "Creation of a Replication Agreement with "+targetForDiagnosis.getLabel() ;
        if (targetForDiagnosis != null) {
            if (targetForDiagnosis.getBrokenUpdate() != null) {
                // The starting CSN is added only when the broken update carries a valid one.
                if (targetForDiagnosis.getBrokenUpdate().isValidCsn()) {
                    desc1 = desc1.concat ("\n update will start at "+targetForDiagnosis.getBrokenUpdate().getCsn());
                }
            }
        }
        return desc1 ;
    }

    public String descriptionPossibleRepair() {
        if (targetForDiagnosis == null) { return null ; }
        if (possibleNewSupplier == null) { return "No server is identified to update "+targetForDiagnosis.getLabel() ; }
        else { return "Server "+possibleNewSupplier.getLabel()+" becomes a new supplier of "+targetForDiagnosis.getLabel(); }
    }

    /**
     * When auto is 0 the recommendation is accepted without prompting; otherwise any answer except
     * "no" (in any case), an empty line included, counts as yes.
     */
    public boolean acceptRecommandation(int auto) {
        String answer=null ;
        if (targetForDiagnosis == null) { return  false ; }
        if (possibleNewSupplier == null) { return false ; }
        String recommandation  = "\tCreate replication agreement "+possibleNewSupplier.getLabel()+" -----> "+targetForDiagnosis.getLabel() ;
        if (auto == 0) {  return true ; }
        Logging.displayMsg (Logging.DISPLAY_ALL,recommandation+ " [yes]/no ? ");

        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        try {
            answer = br.readLine();
        } catch (java.io.IOException e) { System.out.println(e.getMessage()); return false; }
        if (answer.toLowerCase().equals("no")) { return false ; }
        return true ;

    }

    /**
     * Builds the JNDI environment for the JDK LDAP provider, binding simply as the Replication
     * Manager; a Hashtable is used so the caller can cast it for InitialLdapContext.
     */
    private Map getLDAPProperties (String server, String port, String password) {
        Map env = new Hashtable();
        env.put (Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put (Context.PROVIDER_URL, "ldap://"+server+":"+port);
        env.put (Context.SECURITY_AUTHENTICATION,  REPL_AGREEMENT_BIND_METHOD) ;
        env.put (Context.SECURITY_PRINCIPAL, REPL_AGREEMENT_BIND_DN) ;
        env.put (Context.SECURITY_CREDENTIALS, password);
        return env;
    }

    /**
     * Returns true only when the bind succeeds and a base-object search on the suffix returns the
     * suffix entry itself; any connect or search error yields false.
     */
    private boolean verifyReplMgrCred (Host host, String pwd) {
        boolean result = false ;
        InitialLdapContext testCredCtx ;

        try {
             // Creating the context performs the bind, so a wrong password fails here and is
             // logged rather than shown.
             testCredCtx = new InitialLdapContext( (Hashtable)getLDAPProperties(host.getHost(),
                                 String.valueOf(host.getPort()),pwd  ),null);
        } catch (NamingException e) {
                Logging.displayMsg (Logging.DISPLAY_LOGFILE , "Problem in connecting to "+host.getLabel()+": "+e);
                return false ;
        }

        String[] attrIDs = {"dn"} ;
        SearchControls ctls = new SearchControls();
        ctls.setReturningAttributes(attrIDs) ;
        // Object scope limits the search to the suffix entry, whose name relative to the search
        // base is therefore the empty string checked below.
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE) ;
        ctls.setDerefLinkFlag(false);
        String filter = "(objectclass=*)" ;
        try {
            NamingEnumeration answer = testCredCtx.search(host.getSuffixDN(), filter, ctls);
            if (answer.hasMore()) {
                SearchResult sr = (SearchResult) answer.next();
                if (sr.getName().equals("")) { result = true ; }  //Found base suffix
                else { result = false ; }
            }
        } catch (InvalidSearchFilterException e) { System.err.println(e.getMessage());
        } catch (InvalidSearchControlsException e) { System.err.println(e.getMessage());
        } catch (NoSuchElementException e) { System.err.println(e.getMessage());
        } catch (NamingException e) { System.err.println ("Error when searching "+host.getLabel()+": "+e); }
        try { testCredCtx.close(); } catch (NamingException e){System.err.println(e.getMessage());}
        return result ;
    }


    /**
     * Prompts at most three times; an IOException from the prompt uses up one attempt. Returns the
     * nsDS5ReplicaCredentials attribute holding the verified password, or null after three
     * failures.
     */
    private BasicAttribute getReplMgrCred (Host host) {
        String credential ;
        BasicAttribute attr ; 
        for (int i=0; i < 3; i++) {
            try {
                credential = PasswordUtils.getPassword("\tPlease provide the Replication Manager password on  "+host.getLabel()+" : ") ;
            } catch (java.io.IOException ex) { ex.printStackTrace(); continue ; }
            if (verifyReplMgrCred (host, credential)) { 
                attr = new BasicAttribute("nsDS5ReplicaCredentials");
                attr.add(credential);
                return attr ;
            }
            Logging.displayMsg (Logging.DISPLAY_ALL, "\tThe provided password is not the valid credential of "+REPL_AGREEMENT_BIND_DN+" on "+host.getLabel()) ;
        }
        System.out.println("too many failures");
        return null ;
    }

    /**
     * Returns 0 when the agreement entry was added and 1 when the password could not be verified
     * or the add failed.
     */
    private int createTemporaryReplicaAgmt(Host supplier, Host consumer) {
        String cn, dn, answer = null ;
        Attribute attr ;
        DirContext ctx ;

        String method =new String("createTemporaryReplicaAgmt");
        // For a consumer on host h1 and port 389 this gives cn "cn=h1:389", placed under the
        // supplier's replica entry.
        cn   = "cn="+consumer.getHost()+":"+Integer.toString(consumer.getPort()) ;
        dn = cn+","+supplier.baseReplica() ;
        // Attribute IDs are matched without regard to case.
        Attributes attrs = new BasicAttributes(true);
        attr = new BasicAttribute("objectClass");
        attr.add("top");
        attr.add("nsds5replicationagreement");
        attrs.put(attr);

        attr = new BasicAttribute("nsDS5ReplicaRoot");
        attr.add( supplier.getSuffixDN() );
        attrs.put(attr);

        attr = new BasicAttribute("cn");
        attr.add( cn );
        attrs.put(attr);

        attr = new BasicAttribute("nsDS5ReplicaHost");
        attr.add( consumer.getHost() );
        attrs.put(attr);

        attr = new BasicAttribute("nsDS5ReplicaPort");
        attr.add( String.valueOf(consumer.getPort()) );
        attrs.put(attr);

        attr = new BasicAttribute("nsDS5ReplicaBindMethod");
        attr.add( REPL_AGREEMENT_BIND_METHOD );
        attrs.put(attr);

        attr = new BasicAttribute("nsDS5ReplicaBindDN");
        attr.add( REPL_AGREEMENT_BIND_DN );
        attrs.put(attr);

        // A schedule of "*" lets the agreement replicate at any time.
        attr = new BasicAttribute("nsDS5ReplicaUpdateSchedule");
        attr.add( "*" );
        attrs.put(attr);

        attr = new BasicAttribute("description");
        Date date = new Date() ;
        attr.add( "replfix created this RA with "+consumer.getLabel()+"("+date.toString()+")" );
        attrs.put(attr);

        // The password is asked for last, so a failure here returns before the supplier is
        // contacted.
        attr = getReplMgrCred(consumer) ;
        if (attr == null ) {  return 1 ; }
        attrs.put(attr);

        try {
            ctx = supplier.getConnection () ;
            // Binding a null object with attributes creates the agreement entry on the supplier.
            ctx.bind(dn, null, attrs);
            } catch (NamingException e) {System.out.println("Error: "+ e.toString()) ; return 1; }

        Logging.displayMsg (Logging.DISPLAY_ALL,"\tReplication agreement successfully created.");
        for (int i=0 ; i < 3 ; i++) { wait(1000); Logging.displayMsg (Logging.DISPLAY_CONSOLE,"."); }
        // Uses the fields rather than the parameters; doRepair passes these same two hosts in.
        ReplAgreement Ra = new ReplAgreement(possibleNewSupplier,targetForDiagnosis);
        // Both checks only print on failure; the method still returns 0 once the entry exists.
        if (!Ra.isSupplierOf() ) { System.out.println("Error "+supplier.getLabel()+" is not supplier of "+consumer.getLabel());}
        if (Ra.sendUpdatesNow() != 0) { System.out.println("Updates sending impossible..."); }
        for (int i=0 ; i < 3 ; i++) { wait(1000); Logging.displayMsg (Logging.DISPLAY_CONSOLE,"."); }

        return 0 ;
    }


    /**
     * True only when the target exists, has a broken update, and no known supplier holds that
     * update.
     */
    public boolean doDiag() {
        if (targetForDiagnosis == null) { return false ; } 
        if (targetForDiagnosis.getBrokenUpdate() == null) { return false ; }
        if (supplierKnowingBrokenUpdate != null) { return false ;}
        
        return true ;

    }

    /**
     * Sets possibleNewSupplier as a side effect. Returns false when no candidate is found, or when
     * the candidate already supplies the target, since a new agreement would then add nothing; the
     * candidate stays stored in that case.
     */
    public boolean isRepairPossible() {
        possibleNewSupplier =  Topology.findNewSupplier (targetForDiagnosis, targetForDiagnosis.getBrokenUpdate()) ;
        if (possibleNewSupplier == null) { return false ; }
        ReplAgreement Ra = new ReplAgreement(possibleNewSupplier,targetForDiagnosis);
        if (Ra.isSupplierOf() ) { return false ;}
        if (possibleNewSupplier != null) { return true ; }
        else { return false ; }
    }

    /**
     * Returns -1 when no candidate was chosen or the agreement could not be created, and 0
     * otherwise.
     */
    public int doRepair( ) {
        if (possibleNewSupplier == null) { return -1 ; }
        int r = createTemporaryReplicaAgmt(possibleNewSupplier, targetForDiagnosis);

        if (r != 0) { System.out.println("Fail to create a Replication Agreement "+possibleNewSupplier.getLabel()+" --> "+targetForDiagnosis.getLabel()); return -1 ; }
        // Recorded only after the agreement exists, so a failed creation leaves the target's last
        // fixed update unchanged.
        targetForDiagnosis.setLastFixedUpdate(targetForDiagnosis.getBrokenUpdate());
        //Update
        ReplAgreement Ra = new ReplAgreement(possibleNewSupplier,targetForDiagnosis);
        // The result is ignored here; the agreement creation has already made one send attempt.
        Ra.sendUpdatesNow();
        //Wait
        try { Thread.sleep (7*1000); } catch (InterruptedException e) {  }

        return 0 ;
    }

}//Class
