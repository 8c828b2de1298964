/*
 * Builds a NameFinder properties template from a live LDAP directory. main reads the server, an
 * optional port after a colon, the base and the filter from its arguments into the static fields,
 * then calls ldapConnect, searchAttributes and ldapClose in that order. All three share the static
 * ldapConnection. The search runs anonymously over the whole subtree and collects the IDs of every
 * attribute that holds at least one value. main then prints the template to System.out, numbering
 * one attr line per collected ID and mapping a fixed set of well-known IDs to option characters,
 * table characters, labels and special field properties.
 */
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class nfAttr {
    /**
     * Shared writer for the three Stdout helpers, created only in main. A helper called before
     * that throws NullPointerException, because they catch only IOException.
     */
    static OutputStreamWriter output;
    /**
     * Platform line separator that writelnStdout appends after each line.
     */
    static final String lineEnd = System.getProperty("line.separator");

    // LDAP params
    static DirContext ldapConnection = null;
    /**
     * Default host, replaced by args[0] when an argument is given.
     */
    static String	ldapServer = "ldap.example";
    /**
     * Kept as a string because it is only concatenated into the URL; main replaces it only when
     * args[0] splits into exactly two parts on ':'.
     */
    static String	ldapPort = "389";
    /**
     * Appended as the path of the provider URL, so it becomes the context's own name and the root
     * of the search in searchAttributes.
     */
    static String	ldapBase = "ou=people,dc=example,dc=com";
    /**
     * Default filter matches every entry that has a cn attribute; args[2] replaces it.
     */
    static String	searchString = "cn=*";

    /**
     * When true, ldapConnect prints the URL it is about to use.
     */
    static boolean debug = false;
    /**
     * Milliseconds spent in the last ldapConnect call that got past the early return, whether it
     * succeeded or failed.
     */
    static long timeUsed;

    
    //	Open LDAP Connection.
    
    public static boolean ldapConnect() {
        // Reuses an open connection; this early return also leaves timeUsed unchanged.
        if(ldapConnection != null)
            return true;

        Date start = new Date();

        // All three parameters must be non-empty. Otherwise each empty one is reported below and
        // ldapConnection stays null.
        if(ldapPort.length() > 0 && ldapBase.length() > 0 && ldapServer.length() > 0) {
            StringBuffer ldapString = new StringBuffer();
            ldapString.append("ldap://");
            ldapString.append(ldapServer);
            ldapString.append(":");
            ldapString.append(ldapPort);
            ldapString.append("/");
            ldapString.append(ldapBase);

            Hashtable env = new Hashtable();
            if(debug) {
                System.out.println("try to connect to " + 
                                   ldapString.toString());
                System.out.flush();
            }
            // Selects the JDK's built-in LDAP service provider for InitialDirContext.
            env.put(Context.INITIAL_CONTEXT_FACTORY, 
                    "com.sun.jndi.ldap.LdapCtxFactory" );
            env.put(Context.PROVIDER_URL, ldapString.toString());
            // Connect timeout in milliseconds for that provider; a slower connection fails and is
            // caught below as a failed connect.
            env.put("com.sun.jndi.ldap.connect.timeout", "2000");
            // "none" means anonymous access
            env.put(Context.SECURITY_AUTHENTICATION, "none");
            
            // Every failure is caught and turns into a false return instead of an exception, so
            // main can report it and exit.
            try {
                ldapConnection = new InitialDirContext(env);
            } catch (CommunicationException e) {
                // Raised when the host cannot be reached or does not answer within the timeout
                // above.
                System.err.println("Communication Error: ldapServer '"
                                   + ldapServer
                                   + "' not valid or not responding.");
                System.err.flush();
                ldapConnection = null;
            } catch (NamingException e) {
                System.err.println("Error: " + e);
                System.err.flush();
                ldapConnection = null;
            } catch (Exception e) {
                System.err.println("Error: " + e);
                System.err.flush();
                ldapConnection = null;
            }
        } else {
            // Each empty parameter is reported on its own line, so several can be listed at once.
            if(ldapPort.length() == 0) {
                System.err.println("LDAP port number is not defined.");
                System.err.flush();
            }
            if(ldapBase.length() == 0) {
                System.err.println("LDAP base is not defined.");
                System.err.flush();
            }
            if(ldapServer.length() == 0) {
                System.err.println("LDAP server is not defined.");
                System.err.flush();
            }
        }

        // Wall-clock duration of the attempt, measured with two Date snapshots.
        Date end = new Date();
        long elapsedTime = end.getTime() - start.getTime();
        timeUsed = elapsedTime;

        // Success flag that main checks before searching.
        return ldapConnection != null;
    }
    
    //	Close LDAP Connection.
    
    public static void ldapClose() {
        // A second call does nothing, and resetting the field to null lets ldapConnect open a
        // fresh connection later.
        if(ldapConnection != null) {
            try {
                ldapConnection.close();
            } catch (NamingException e) {
                System.err.println("Error: " + e);
            }
            // Cleared even when close threw, so the handle is never reused after a close attempt.
            ldapConnection = null;
        }
    }

    /**
     * Search all attributes and values.
     * <p>
     * @return hashmap with LDAP attributes
     */
    public static HashMap searchAttributes() {
        // Used as a set, with the attribute ID as both key and value. It stays empty when there is
        // no connection or when the search fails before the first result.
        HashMap attributes = new HashMap();

        if (ldapConnection == null) {
            return attributes;
        }
        
        SearchControls controls = new SearchControls();
        // Subtree scope covers the base entry and all entries below it.
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Caps the result at 10000 entries. Going past the cap raises SizeLimitExceededException,
        // which is caught silently below, so the IDs gathered from the first entries are still
        // returned.
        controls.setCountLimit(10000);
            
        try {
            Attribute currentAttribute = null;
            Attributes currentAttributes = null;
            SearchResult currentResult = null;
            NamingEnumeration currentAttributesEnum = null;
            // The empty name searches from the context's own name, which is ldapBase taken from
            // the provider URL.
            NamingEnumeration searchResultEnum 
                = ldapConnection.search("",
                                        searchString,
                                        controls);
                
            while ( searchResultEnum.hasMore() ) {
                currentResult = 
                    (SearchResult)searchResultEnum.next();

                currentAttributes = currentResult.getAttributes();
                currentAttributesEnum = currentAttributes.getAll();
                while (currentAttributesEnum.hasMore()) {
                    currentAttribute = 
                        (Attribute)currentAttributesEnum.next();
                    // Attributes present without any value are not recorded.
                    if(currentAttribute.size()>0) {
                        String id = currentAttribute.getID();
                        // The map compares IDs case-sensitively. Only the first occurrence of an
                        // exact ID is stored, but IDs that differ only in case are kept as
                        // separate entries.
                        if( !attributes.containsKey(id) ) {
                            attributes.put(id,id);
                        }
                    }
                }
            }
        } catch (SizeLimitExceededException e) {
        } catch (InvalidSearchFilterException e) {
            // The filter is printed as well, because a bad command-line filter is the usual cause
            // of this error.
            System.err.println("Error: " + e);
            System.err.println("searchString=" + searchString);
            System.err.flush();
        } catch (NamingException e) {
            System.err.println("Error: " + e);
            System.err.flush();
        } catch (Exception e) {
            System.err.println("Error: " + e);
            System.err.flush();
        }

        // Whatever was collected before an error is returned, so a failed search can yield a
        // partial or empty map.
        return attributes;
    }
    
    /**
     * Flush command line output.
     */
    public static void flushStdout() {
        // I/O errors are ignored.
        try {
            output.flush();
        } catch (IOException e) {
        }
    }
    
    /**
     * Write output to command line.
     *
     * @param outputLine the line to print
     */
    public static void writeStdout(String outputLine) {
        try {
            // Does not flush; output stays buffered until flushStdout or writelnStdout runs.
            output.write(outputLine);
        } catch (IOException e) {
        }
    }
    
    /**
     * Write output to command line.
     *
     * @param outputLine the line to print
     */
    public static void writelnStdout(String outputLine) {
        try {
            // Writes the line and the separator, then flushes, so each line appears immediately.
            output.write(outputLine);
            output.write(lineEnd);
            output.flush();
        } catch (IOException e) {
        }
    }
    
    /**
     * Main.
     *
     * @param args the command arguments
     * @exception IOException
     */
    public static void main(String[] args) throws IOException {
        // These hold the attribute IDs recognised in the loop below, in their original spelling.
        // Any that stay empty make the matching special-field property print as a commented-out
        // line.
        String givenNameAttr    = "";
        String snAttr    = "";
        String mailAttr  = "";
        String phoneAttr	 = "";
        String mobileAttr	 = "";
        String nickNameAttr    = "";
        String uidAttr	 = "";

        HashMap attributes;
        Object[] values;

        // Writer with a fixed ISO-8859-1 encoding for the helpers; the template itself is printed
        // through System.out.
        output = new OutputStreamWriter(System.out, "ISO-8859-1");

        if(args.length > 0) {
            ldapServer = args[0];

            // Splits "host:port". For example, "dir.example:636" gives server dir.example and port
            // 636. A value with no colon, or with more than one, is kept whole as the server name
            // and the port stays at its default.
            String[] ldapServerList = ldapServer.split(":");
            if(ldapServerList.length == 2) {
                ldapServer = ldapServerList[0];
                ldapPort = ldapServerList[1];
            }
        }

        if(args.length > 1) {
            ldapBase = args[1];
        }

        if(args.length > 2) {
            searchString = args[2];
        }

        // On failure, exits with status 1 before anything is printed to stdout.
        if( !ldapConnect() ) {
            System.err.println("Can't open " + ldapServer + ":" + ldapPort + "/" + ldapBase);
            System.err.flush();
            System.exit(1);
        }

        attributes = searchAttributes();

        // The connection can be closed here because every later step uses only the collected map.
        ldapClose();
        
        System.out.println("NameFinder.ldapBase=" + ldapBase);
        System.out.println("NameFinder.ldapPort=" + ldapPort);
        // Prints the host without any port that was split off above.
        System.out.println("NameFinder.ldapServers=" + ldapServer);
        System.out.println("");
        System.out.println("# LDAP version (default is 3).");
        System.out.println("#NameFinder.ldapVersion=3");
        System.out.println("");
        System.out.println("# Connection timeout in milliseconds (default is 1500)");
        System.out.println("#");
        System.out.println("#NameFinder.timeout=1500");
        System.out.println("");
        System.out.println("# Note that only simple authentication is supported (anonymous");
        System.out.println("# or user based). If you require SSL authentication, the");
        System.out.println("# connection must be provided by the servlet utilities.");
        System.out.println("#NameFinder.ldapUser=");
        System.out.println("#NameFinder.ldapPasswd=");
        System.out.println("");
        System.out.println("# The following table defines your LDAP attributes. The attr");
        System.out.println("# fields must be in ascending order. If an attribute number is");
        System.out.println("# missing, any attributes after the last valid sequential");
        System.out.println("# attribute are ignored.");
        System.out.println("#");
        System.out.println("# NameFinder obtains only the attributes specified here!");
        System.out.println("#");
        System.out.println("# ! Everything in this file is case-sensitive!");
        System.out.println("#");
        System.out.println("# The syntax for a line is:");
        System.out.println("# NameFinder.attr#=arg1|arg2|arg3|arg4|arg5");
        System.out.println("#");
        System.out.println("# In this syntax, # represents the attribute number, in");
        System.out.println("# ascending number");
        System.out.println("");
        System.out.println("# arg1 denotes the option character for a search. For example,");
        System.out.println("#      if you specify m for email address, you can search for");
        System.out.println("#      an email address using -m donald.duck");
        System.out.println("#");
        System.out.println("# !!! Do not use F as an option character. This is reserved");
        System.out.println("#     for directly entering an LDAP search filter !!!");
        System.out.println("");
        System.out.println("# arg2 denotes the tablefield character which can be used");
        System.out.println("#      with the fields option. This can only be used if");
        System.out.println("#      multiple entries are shown. The table is sorted by");
        System.out.println("#      the first entry. The default table is specified in");
        System.out.println("#      NameFinder.tablefields. For example &fields=nfeP");
        System.out.println("#      shows only Lastname, Firstname, eMail and Phone number.");
        System.out.println("");
        System.out.println("# arg3 is the corresponding LDAP attribute.");
        System.out.println("");
        System.out.println("# arg4 is the label to be used if a single entry is shown.");
        System.out.println("");
        System.out.println("# arg5 is the label for the table, which is shown if");
        System.out.println("#      multiple entries are found. If this argument is");
        System.out.println("#      not specified, the label from arg4 is used.");
        System.out.println("");
        System.out.println("# Directory attributes");
        System.out.println("#");

        // With an empty map, only the header lines and "No attributes found." are printed.
        if(attributes.size() > 0) {
            // HashMap iteration order is unspecified, so the attr numbers follow that order rather
            // than any sorting of the IDs.
            values = attributes.values().toArray();

            for(int i = 0; i<values.length; i++) {
                String tmpName = (String)values[i];

                String attrName = tmpName;
                String optionName  = "";
                String tableName   = "";
                String labelName = "";

                // The default label capitalises the first character, so "mail" becomes "Mail"; a
                // one-character ID is upper-cased whole.
                if(attrName.length()>1) {
                    labelName = Character.toUpperCase(attrName.charAt(0))
                        +attrName.substring(1,attrName.length());
                } else {
                    labelName = attrName.toUpperCase();
                }

                // A lower-cased copy is used for case-insensitive matching, while attrName keeps
                // the directory's spelling for output.
                tmpName = tmpName.toLowerCase();

                // Known IDs override the defaults. A '|' inside a label fills arg4 and arg5 of the
                // line, so "|Firstname" leaves the single-entry label empty and sets the table
                // label to Firstname.
                if(tmpName.equals("givenname")) {
                    givenNameAttr = attrName;
                    optionName = "f";
                    tableName = "f";
                    labelName = "|Firstname";
                }

                if(tmpName.equals("sn")) {
                    snAttr = attrName;
                    optionName = "n";
                    tableName = "n";
                    // Gives "Name" as the single-entry label and "Lastname" as the table label.
                    labelName = "Name|Lastname";
                }

                // nickname gets only a table character; its option stays empty and its label keeps
                // the capitalised default.
                if(tmpName.equals("nickname")) {
                    nickNameAttr = attrName;
                    tableName = "N";
                }

                // cn is also stored in nickNameAttr, so when both cn and nickname exist, whichever
                // comes later in the iteration order decides nickNameField.
                if(tmpName.equals("cn")) {
                    nickNameAttr = attrName;
                    optionName = "c";
                    tableName = "c";
                    labelName = "CN";
                }

                // The option character is m, but the table character is e, because m is used below
                // as the table character for mobile.
                if(tmpName.equals("mail")) {
                    mailAttr = attrName;
                    optionName = "m";
                    tableName = "e";
                    labelName = "eMail";
                }

                if(tmpName.equals("telephonenumber")) {
                    phoneAttr = attrName;
                    optionName = "p";
                    tableName = "p";
                    labelName = "Phone";
                }

                if(tmpName.equals("uid")) {
                    uidAttr = attrName;
                    optionName = "u";
                    tableName = "u";
                    labelName = "Loginname|UID";
                }

                // Both spellings of the mobile attribute feed mobileAttr, and the later one wins.
                // Neither gets an option character.
                if(tmpName.equals("mobile") || tmpName.equals("mobilephonenumber")) {
                    mobileAttr = attrName;
                    tableName = "m";
                }

                // For example, "mail" at index 0 prints "NameFinder.attr1=m|e|mail|eMail".
                System.out.println("NameFinder.attr" + (i+1) + "=" + optionName + "|" + tableName + "|" + attrName + "|" + labelName);
            }

            System.out.println("# This is the stub for the Reporting Line");
            System.out.println("# Implemented in PrepareOutput.java");
            System.out.println("#");
            // The extra entry takes the number after the last attribute; with 5 IDs it is attr6.
            System.out.println("NameFinder.attr" + (values.length+1) + "=||dummy2" + "|" + "Direct Reports" );

            System.out.println("");
            System.out.println("# Special field definitions");
            System.out.println("#");
            System.out.println("# All predefined fields denote LDAP attributes!");
            System.out.println("");
            System.out.println("# If lastNameField, firstNameField and/or emailField");
            System.out.println("# are specified, NameFinder automatically searches on");
            System.out.println("# these fields and will search up to six levels to find ");
            System.out.println("# an entry.");
            System.out.println("");
            System.out.println("# uniqueIdField determines the unique ID.");
            System.out.println("# !!! This field must be set and the search must");
            System.out.println("#     return exactly one entry !!!");
            // Printed uncommented even when no uid was found, which leaves the value empty, unlike
            // the optional fields further down.
            System.out.println("NameFinder.uniqueIdField=" + uidAttr);
            System.out.println("");
            System.out.println("# tableFields defines the column layout, if multiple entries");
            System.out.println("# are found.");
            // The four IDs are joined even when some are empty. With no givenName found, this
            // prints "sn||mail|telephoneNumber".
            System.out.println("NameFinder.tableFields=" + snAttr + "|" + givenNameAttr + "|" + mailAttr + "|" + phoneAttr);
            System.out.println("");
            System.out.println("# reportsTableFields defines the column layout of the");
            System.out.println("# direct reports table.");
            System.out.println("#NameFinder.reportsTableFields=" + snAttr + "|" + givenNameAttr + "|" + phoneAttr + "|" + mailAttr);
            System.out.println("");
            System.out.println("# teamTableFields defines output fields for the Team Viewer.");
            System.out.println("# firstNameField, lastNameField and locationField are used");
            System.out.println("# automatically.");
            System.out.println("#NameFinder.teamTableFields=" + snAttr + "|" + phoneAttr + "|" + mailAttr);
            System.out.println("");
            System.out.println("# phoneFields specifies all phone attributes. Searching on");
            System.out.println("# this field will invoke an OR search for all fields.");
            // phoneFields is only printed active when both a phone and a mobile attribute were
            // found.
            if(phoneAttr.length() >0 && mobileAttr.length() >0) {
                System.out.println("NameFinder.phoneFields=" + phoneAttr + "|" + mobileAttr);
            } else {
                System.out.println("#NameFinder.phoneFields=");
            }
            System.out.println("");
            System.out.println("# lastNameField determines which attribute is the last name.");
            if(snAttr.length() >0) {
                System.out.println("NameFinder.lastNameField=" + snAttr);
            } else {
                System.out.println("#NameFinder.lastNameField=");
            }
            System.out.println("");
            System.out.println("# firstNameField determines the first name.");
            if(givenNameAttr.length() >0) {
                System.out.println("NameFinder.firstNameField=" + givenNameAttr);
            } else {
                System.out.println("#NameFinder.firstNameField=");
            }
            System.out.println("");
            System.out.println("# nickNameField determines the nickname.");
            if(nickNameAttr.length() >0) {
                System.out.println("NameFinder.nickNameField=" + nickNameAttr);
            } else {
                System.out.println("#NameFinder.nickNameField=");
            }
            System.out.println("");
            System.out.println("# emailFields specifies all email attributes. Searching on");
            System.out.println("# this field will invoke an OR search for all fields.");
            // Uses the same single attribute for emailField.
            if(mailAttr.length() >0) {
                System.out.println("NameFinder.emailField=" + mailAttr);
            } else {
                System.out.println("#NameFinder.emailField=");
            }
            System.out.println("");
            System.out.println("# uidField determines the user ID.");
            if(uidAttr.length() >0) {
                System.out.println("NameFinder.uidField=" + uidAttr);
            } else {
                System.out.println("#NameFinder.uidField=");
            }
            System.out.println("");
            System.out.println("# phoneField determines the phone number.");
            if(phoneAttr.length() >0) {
                System.out.println("NameFinder.phoneField=" + phoneAttr);
            } else {
                System.out.println("#NameFinder.phoneField=");
            }
            System.out.println("");
            System.out.println("# mobilePhoneField determines the mobile/cell phone number.");
            if(mobileAttr.length() >0) {
                System.out.println("NameFinder.mobilePhoneField=" + mobileAttr);
            } else {
                System.out.println("#NameFinder.mobilePhoneField=");
            }
            System.out.println("");
            System.out.println("# photoUrlField determines the URL to a photograph.");
            // The fields from here on have no matching attribute detection, so they are always
            // printed commented out.
            System.out.println("#NameFinder.photoUrlField=");
            System.out.println("");
            System.out.println("# locationField determines the location.");
            System.out.println("#NameFinder.locationField=");
            System.out.println("");
            System.out.println("# calendarServerField determines the calendar server.");
            System.out.println("#NameFinder.calendarServerField=");
            System.out.println("");
            System.out.println("# calidField determines the calendar ID.");
            System.out.println("#NameFinder.calidField=");
            System.out.println("");
            System.out.println("# titleField determines the person's title.");
            System.out.println("#NameFinder.titleField=");
            System.out.println("");
            System.out.println("# timeZoneField determines the timezone.");
            System.out.println("#NameFinder.timeZoneField=");
            System.out.println("");
            System.out.println("# managerField determines the person's direct reports.");
            System.out.println("#NameFinder.managerField=");
            System.out.println("");
            System.out.println("# If you do not use the unique identifier (uniqueIdField)");
            System.out.println("# as a value in the managerField, you must set the");
            System.out.println("# managerSearchField.");
            System.out.println("# For example, if your uniqueIdField is the uid, and the");
            System.out.println("# managerField requires the employeenumber for a correct");
            System.out.println("# search, you must set the managerSearchField as follows:");
            System.out.println("");
            System.out.println("# NameFinder.managerSearchField=employeenumber");
            System.out.println("# These two fields are used to determine if somebody is");
            System.out.println("# a manager or not. The NameFinder.isManagerValue defines");
            System.out.println("# the value of the NameFinder.isManagerField if it's a");
            System.out.println("# manager.");
            System.out.println("#NameFinder.isManagerField=");
            System.out.println("#NameFinder.isManagerValue=");
        } else {
            // Reached when the search found nothing or failed; in both cases the header above has
            // already been printed.
            System.out.println("No attributes found.");
        }
    }
}
