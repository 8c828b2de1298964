package namefinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Turns getopt-style queries into LDAP filters and returns rows of strings whose columns follow
 * the configured field table. Per-query state such as argCount and oneLevelOnly lives in
 * unsynchronized fields, so concurrent searches on one instance interfere.
 */
public class NameFinderLdap {
    /**
     * Each code indexes errorCodeStr, so a new code must stay below MAXERRORS, the array size.
     */
    public static final int SUCCESS = 0;
    public static final int PropertyFileNotFound = 1;
    public static final int SyntaxError = 2;
    public static final int NoUniqueIdField = 3;
    public static final int NoTableFields = 4;
    public static final int InvalidSearchFilter = 5;
    public static final int NamingError = 6;
    public static final int LdapPortNotDefined = 7;
    public static final int LdapBaseNotDefined = 8;
    public static final int LdapServerNotDefined = 9;
    public static final int NoCommunication = 10;
    public static final int UnknownException = 11;
    public static final int UnknownError = 12;
    public static final int MAXERRORS = 13;

    private final String pipeSign = "\\u007c";
    private String ldapServers[];
    private String ldapServer;
    private String ldapPort;
    private String ldapBase;
    private String ldapUser;
    private String ldapPasswd;
    private String ldapVersion;
    private String extraSearch;
    private String emptyEntryStr;
    private String scanEntryStr;
    private String lastEntryStr;
    private String entryStr;
    private int lastNameField;
    private int firstNameField;
    private int nickNameField;
    private int emailField;
    private int uidField;
    private int locationField;
    private int isManagerField;
    private String isManagerValue;
    private int calendarServerField;
    private int calidField;
    private int titleField;
    private int timeZoneField;
    private int uniqueIdField;
    private int phoneField;
    private int vcfPhoneField;
    private int mobilePhoneField;
    private int managerField;
    private int managerSearchField;
    private int photoUrlField;
    private int sortField;
    private int argCount;  // not local because getSearchString counts it too

    /**
     * The number of filters createSearchStrings builds for one query: levels 0 to 5.
     */
    private int maxLevels = 6;

    private int currentDepth;
    private int maxDepth;
    private int errno;
    private long treeEntryCount;
    private int tableFieldList[];
    private int defaultTableFieldList[];
    private int reportsTableFieldList[];
    private int phoneFieldList[];
    private int emailFieldList[];
    private int teamTableFieldList[];
    private String servletName;
    private String jndiTimeOut;
    private String serverURL;
    private String optionsList;
    private String propertyName;
    private ArrayList entries;
    private DirContext ldapConnection;
    private long    timeUsed;
    private boolean	useMailTargets;
    private boolean	allLowercase;
    private boolean oneLevelOnly;
    private boolean sortEntries;
    private boolean sortNumbers;
    private boolean restrictFields;
    private boolean managersOnly;
    private boolean debug;
    private String  extraOptions;
    private String  errorCodeStr[];
    private String  lineEnd;

    private NameFinderCache cache;


    /**
     * Creates a NameFinderLdap object.
     *
     * @param propertyName String - the name of the property list
     */
    public NameFinderLdap(String propertyName) {
        this(propertyName, false);
    } // NameFinderLdap


    /**
     * Creates a NameFinderLdap object.
     *
     * @param propertyName String - the name of the property list
     * @param debug boolean - enable debug statements
     */
    public NameFinderLdap(String propertyName, boolean debug) {
        this.propertyName = propertyName;
        ldapConnection = null;
        // The field table: an entry's position is the column index in every result row.
        entries = new ArrayList(0);
        timeUsed = 0;
        sortField = 0;

        treeEntryCount = 0;
        currentDepth = 1;
        maxDepth = 10;

        errno = 0;
        useMailTargets = true;
        allLowercase = true;
        oneLevelOnly = false;
        managersOnly = false;
        sortEntries = true;
        sortNumbers = false;
        restrictFields = false;

        this.debug = debug;
        extraOptions = "";
        serverURL = "";
        optionsList = "";
        isManagerValue = "";

        lineEnd = System.getProperty("line.separator");

        ldapServer = "";
        ldapServers = new String[0];
        // The "file not found" text is filled in before getBundle runs, so it is available when
        // the bundle load throws. In that case the other messages stay null.
        errorCodeStr = new String[MAXERRORS];
        cache = null;

        // This value is passed as com.sun.jndi.ldap.connect.timeout, in milliseconds, and is used
        // for each server that connect() tries.
        jndiTimeOut = "1500";

        errorCodeStr[SUCCESS] = "";
        errorCodeStr[PropertyFileNotFound] = "Property file '" + propertyName + "' not found.";
        try {
          ResourceBundle rb = ResourceBundle.getBundle(propertyName);

          errorCodeStr[SyntaxError] = Utils.assignResource(rb, "NameFinder.errorStr.SyntaxError", "Syntax error in property file.");
          errorCodeStr[NoUniqueIdField] = Utils.assignResource(rb, "NameFinder.errorStr.NoUniqueIdField", "No uniqueIdField specified.");
          errorCodeStr[NoTableFields] = Utils.assignResource(rb, "NameFinder.errorStr.NoTableFields", "No tableFields specified.");
          errorCodeStr[InvalidSearchFilter] = Utils.assignResource(rb, "NameFinder.errorStr.InvalidSearchFilter", "Invalid search filter.");
          errorCodeStr[NamingError] = Utils.assignResource(rb, "NameFinder.errorStr.NamingError", "Naming Exception occurred.");
          errorCodeStr[LdapPortNotDefined] = Utils.assignResource(rb, "NameFinder.errorStr.LdapPortNotDefined", "LDAP port not defined.");
          errorCodeStr[LdapBaseNotDefined] = Utils.assignResource(rb, "NameFinder.errorStr.LdapBaseNotDefined", "LDAP base not defined.");
          errorCodeStr[LdapServerNotDefined] = Utils.assignResource(rb, "NameFinder.errorStr.LdapServerNotDefined", "LDAP server not defined.");
          errorCodeStr[NoCommunication] = Utils.assignResource(rb, "NameFinder.errorStr.NoCommunication", "Can not communicate with LDAP server.");
          errorCodeStr[UnknownException] = Utils.assignResource(rb, "NameFinder.errorStr.UnknownException", "Unknown exception occurred.");
          errorCodeStr[UnknownError] = Utils.assignResource(rb, "NameFinder.errorStr.UnknownError", "Unknown Error.");

          // A pipe-separated list of servers that connect() tries in order. If the list is empty
          // the array stays empty and connect() returns false without setting errno.
          String ldapServerList = Utils.getResourceString(rb, "NameFinder.ldapServers");
          if (ldapServerList.length() > 0) {
              ldapServers = ldapServerList.split(pipeSign);
          } // if
          ldapPort = Utils.getResourceString(rb, "NameFinder.ldapPort");
          ldapBase = Utils.getResourceString(rb, "NameFinder.ldapBase");
          ldapUser = Utils.getResourceString(rb, "NameFinder.ldapUser");
          ldapPasswd = Utils.getResourceString(rb, "NameFinder.ldapPasswd");
          ldapVersion = Utils.getResourceString(rb, "NameFinder.ldapVersion");

          extraSearch = Utils.getResourceString(rb, "NameFinder.extraSearch");

          emptyEntryStr = Utils.getResourceString(rb, "NameFinder.emptyEntry");
          scanEntryStr = Utils.getResourceString(rb, "NameFinder.scanEntry");
          lastEntryStr = Utils.getResourceString(rb, "NameFinder.lastEntry");
          entryStr = Utils.getResourceString(rb, "NameFinder.entry");

          String servlet = Utils.getResourceString(rb, "NameFinder.servletName");
          if (servlet.length() > 0) {
              servletName = servlet;
          } else {
              servletName = "NameFinder";
          } // if

		  String timeout = Utils.getResourceString(rb, "NameFinder.timeout");
		  if (timeout.length() > 0) {
			  jndiTimeOut = timeout;
		  } // if

          // The four default tree prefixes are each 5 chars wide, so nested levels stay aligned.
          // Replacements set in the properties should share one width.
          if (emptyEntryStr.length() == 0) {
              emptyEntryStr = "     ";
          } // if

          if (scanEntryStr.length() == 0) {
              scanEntryStr = "  |  ";
          } // if

          if (lastEntryStr.length() == 0) {
              lastEntryStr = "  \\--";
          } // if

          if (entryStr.length() == 0) {
              entryStr = "  |--";
          } // if

          // 389 is the standard LDAP port.
          if (ldapPort.length() == 0) {
              ldapPort = "389";
          } // if

          int    idx = 1;
          String attrStr;
          char   keyChar;
          char   optionChar;

          // Reads NameFinder.attr1, attr2, ... and stops at the first missing or empty key, so a
          // gap in the numbering hides every later line. A line is
          // key|option|ldapField[|label[|tableLabel]], and the table label defaults to the label.
          do {
              attrStr = Utils.getResourceString(rb, "NameFinder.attr"+idx);
              if (attrStr.length() > 0) {
                  String entryList[] = attrStr.split(pipeSign);
                  if (entryList.length > 2) {
                      keyChar = ' ';
                      if (entryList[0].length() > 0) {
                          keyChar = entryList[0].charAt(0);
                      } // if
                      optionChar = ' ';
                      if (entryList[1].length() > 0) {
                          optionChar = entryList[1].charAt(0);
                          // optionsList gets exactly one character per attr line, a space when
                          // there is no option. createTableFieldList uses a character's position
                          // here as the entries index.
                          optionsList += optionChar;
                      } else {
                          optionsList += " ";
                      } // if
                      LdapListEntry entry;
                      if (entryList.length > 3) {
                          String tableStr;
                          if (entryList.length > 4) {
                              tableStr = entryList[4];
                          } else {
                              tableStr = entryList[3];
                          } // if
                          entry = new LdapListEntry(keyChar, optionChar, entryList[2], entryList[3], tableStr);
                      } else {
                          entry = new LdapListEntry(keyChar, optionChar, entryList[2], "", "");
                      } // if
                      if (debug) {
                          String tmpStr = entry.toString();
                          if (tmpStr.length() > 0) {
                              System.out.println(tmpStr);
                          } // if
                      } // if
                      entries.add(entry);
                  } else {
                      System.err.println("??? " + attrStr);
                      errno = SyntaxError;
                      optionsList += " ";
                  } // if
              } // if
              idx++;
          } while (attrStr.length() > 0);

          // The standard fields are resolved after the attr lines. A configured attribute that is
          // missing from them is appended as an extra entry with no option letter, so it is
          // fetched but cannot be searched with "-x". An empty setting gives -1.
          lastNameField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.lastNameField"), ' ');
          if (lastNameField >= 0) {
              sortField = lastNameField;
          } // if
          firstNameField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.firstNameField"), ' ');
          nickNameField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.nickNameField"), ' ');
          emailField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.emailField"), ' ');
          uidField  = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.uidField"), ' ');
          locationField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.locationField"), ' ');
          calendarServerField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.calendarServerField"), ' ');
          calidField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.calidField"), ' ');
          titleField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.titleField"), ' ');
          timeZoneField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.timeZoneField"), ' ');
          // Unlike the other standard fields, a missing unique id entry is created with the key
          // character ':'.
          uniqueIdField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.uniqueIdField"), ':');
          phoneField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.phoneField"), ' ');
          vcfPhoneField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.vcfPhoneField"), ' ');
          mobilePhoneField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.mobilePhoneField"), ' ');
          photoUrlField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.photoUrlField"), ' ');

          managerField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.managerField"), ' ');

          isManagerField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.isManagerField"), ' ');
          isManagerValue = Utils.getResourceString(rb, "NameFinder.isManagerValue");

          managerSearchField = forceEntryIndex(Utils.getResourceString(rb, "NameFinder.managerSearchField"), ' ');
          // The manager lookup uses the unique id field unless managerSearchField is set.
          if ((managerSearchField == -1) && (uniqueIdField >= 0)) {
              managerSearchField = uniqueIdField;
          } // if
          // These tables resolve names through getEntryIndex, so they must be read after the attr
          // lines and the forced fields are in entries. tableFieldList and the default table are
          // parsed separately so that setTableFieldList can replace one without touching the
          // other.
          tableFieldList = getResourceTable(rb, "NameFinder.tableFields");
          defaultTableFieldList = getResourceTable(rb, "NameFinder.tableFields");
          reportsTableFieldList = getResourceTable(rb, "NameFinder.reportsTableFields");
          phoneFieldList = getResourceTable(rb, "NameFinder.phoneFields");
          emailFieldList = getResourceTable(rb, "NameFinder.emailFields");
          teamTableFieldList = getResourceTable(rb, "NameFinder.teamTableFields");
          // Configuration problems do not throw; they only set errno, and a later check overwrites
          // an earlier one. Callers must check getErrno() after construction.
          if (uniqueIdField == -1) {
              errno = NoUniqueIdField;
              System.err.println("Error: NameFinder.uniqueIdField not defined in property file '" + this.propertyName + "'.");
          } // if
          if (tableFieldList.length == 0) {
              errno = NoTableFields;
              System.err.println("Error: NameFinder.tableFields not defined in property file '" + this.propertyName + "'.");
          } // if
        } catch (MissingResourceException e) {
        	errno = PropertyFileNotFound;  // property file not found
        	System.err.println("Error: " + e);
        }
    } // NameFinderLdap


    /**
     * Creates a list of indices for the fields specified by a list of characters.
     * With this list a table is formed with the specified fields.
     * All fields which are not defined are ignored.
     *
     * @param inputStr list of option characters
     * @return array of ldap entry field indices
     */
    public int [] createTableFieldList(String inputStr) {
        // Maps option letters to entries indexes in the order given, dropping unknown letters and
        // repeats. For example, with optionsList "lfe", the input "fxlf" gives [1, 0]. The first
        // column also becomes sortField; an empty result leaves sortField unchanged.
        int fieldList[] = new int[inputStr.length()];
        int idx = 0;
        int idx2;
        boolean found;
        char c;

        for (int n=0; n<inputStr.length(); n++) {
           	fieldList[n] = -1;
        } // for

		for (int n=0; n<inputStr.length(); n++) {
            c = inputStr.charAt(n);
            idx2 = optionsList.indexOf(c);
            if (idx2 >= 0) {
                found = false;
                for (int n2=0; n2<n; n2++) {
                    if (fieldList[n2] == idx2) {
                        found = true;
                        break;
                    } // if
                } // for
                if (found == false) {
                	fieldList[idx++] = idx2;
                } // if
            } // if
        } // for

        int tmpList[];
        if (idx > 0) {
           	tmpList = new int[idx];
            for (int n=0; n<idx; n++) {
              tmpList[n] = fieldList[n];
            } // for

            sortField = tmpList[0];
        } else {
            tmpList = new int[0];
        } // if

        return tmpList;
    } // createTableFieldList


    /**
     * Returns the field index for the field with the ldap attribute 'field'
     * or '-1' if the attribute is not defined.
     *
     * @param field
     * @return field index
     */
    public int getEntryIndex(String field) {
        // Matches case-insensitively and returns the first entry with that attribute. A null or
        // empty name gives -1.
        int index=-1;
        int max = entries.size();
        int n;

        if ((field != null) && (field.length() > 0)) {
		    for (n=0; n<max; n++) {
                if (field.equalsIgnoreCase(getLdapListEntry(n).getLdapField())) {
                  	index = n;
        		  	break;
            	} // if
        	} // for
		} // if

        return index;
    } // getEntryIndex


    /**
     * Return entry index for field or creates an entry if it is not defined.
     * Used to assure that all standard fields exist.
     *
     * @param field
     * @param keyChar
     * @return index value
     */
    private int forceEntryIndex(String field, char keyChar) {
    	// Appends a new entry only when the name is not known yet, then looks the index up again.
    	// An empty name still gives -1.
    	int index = getEntryIndex(field);

    	if (index == -1) {
			LdapListEntry entry = new LdapListEntry(keyChar, ' ', field, "", "");
        	if (debug) {
        		String tmpStr = entry.toString();
        		if (tmpStr.length() > 0) {
        			System.out.println(tmpStr);
        		} // if
        	} // if
        	entries.add(entry);

    		index = getEntryIndex(field);
		} // if

		return index;
    } // forceEntryIndex


    /**
     * Returns number of field entries
     *
     * @return int - number of field entries
     */
    public int getEntryCount() {
        return entries.size();
    } // getEntryCount


    /**
     * Returns the index of the field with the option character
     * as specified by 'optionChar' or -1
     *
     * @param optionChar
     *
     * @return int - index
     */
    private int getOptionIndex(char optionChar) {
        // A blank option letter marks an entry with no option, so it never matches.
        int optIndex = -1;
        int n = 0;
        int max = entries.size();

        if (optionChar == ' ') {
            return optIndex;
        } // if

        while (n < max) {
            if (optionChar == getLdapListEntry(n).getOptionChar()) {
                optIndex = n;
                break;
            } // if
            n++;
        } // while

        return optIndex;
    } // getOptionIndex


    /**
     * Returns the option character for a field with specified 'index'.
     *
     * @param index ldap entry index
     *
	 * @return option character for entry
	 */
    public char getLdapOptionCharWithIndex(int index) {
        // Any index that getLdapListEntry rejects, including negative ones, falls through to the '
        // ' default.
        if (index > entries.size()) {
            return ' ';
        } // if

        char keyChar = ' ';
        LdapListEntry entry = getLdapListEntry(index);
        if (entry != null) {
            keyChar = entry.getOptionChar();
        } // if

        return keyChar;
    } // getLdapOptionCharWithIndex


    /**
     * Returns a string with the field characters of the fields
     * as specified by the list of field indices.
     *
     * @param fieldList int[] - list of field indices
     * @return String - string with field characters
     */
    private String getTableFieldString(int fieldList[]) {
        String tmpStr = "";
        for (int n=0; n<fieldList.length; n++) {
            LdapListEntry entry = getLdapListEntry(fieldList[n]);
            if (entry != null) {
                tmpStr = tmpStr + entry.getFieldChar();
            } // if
        } // for

        return tmpStr;
    } // getTableFieldString


    /**
     * Returns string with field characters for the current table entry fields.
     *
     * @return String - string with field characters that represents the current table entry fields
     */
    public String getLdapTableFieldString() {
        return getTableFieldString(tableFieldList);
    } // getLdapTableFieldString


    /**
     * Returns string with field characters for the default table entry fields.
     *
     * @return String - string with field characters that represents the default table entry fields
     */
    public String getDefaultLdapTableFieldString() {
        return getTableFieldString(defaultTableFieldList);
    } // getDefaultLdapTableFieldString


    /**
     * Returns field name for the field with specified 'index'.
     *
     * @param index ldap entry index
     * @return ldap field name for entry
     */
    public String getLdapFieldWithIndex(int index) {
        if (index > entries.size()) {
            return "";
        } // if

        String fieldStr = "";

        LdapListEntry entry = getLdapListEntry(index);
        if (entry != null) {
            fieldStr = entry.getLdapField();
        } // if

        return fieldStr;
    } // getLdapFieldWithIndex


    /**
     * Returns label for the field with specified 'index'.
     *
     * @param index ldap entry index
     * @return label for entry
     */
    public String getLdapLabelWithIndex(int index) {
        if (index > entries.size()) {
            return "";
        } // if

        String labelStr = "";

        LdapListEntry entry = getLdapListEntry(index);
        if (entry != null) {
            labelStr = entry.getLabelStr();
        } // if

        return labelStr;
    } // getLdapLabelWithIndex


    /**
     * Returns name of the ldap attribute for the specified 'index'
     *
     * @param index ldap entry index
     * @return name of ldap attribiute
     */
    public String getLdapAttributeWithIndex(int index) {
        if (index > entries.size()) {
            return "";
        } // if

        String attributeStr = "";

        LdapListEntry entry = getLdapListEntry(index);
        if (entry != null) {
            attributeStr = entry.getLdapField();
        } // if

        return attributeStr;
    } // getLdapAttributeWithIndex


    /**
     * Returns table label for the field with specified 'index'.
     *
     * @param index ldap entry index
     * @return table label for entry
     */
    public String getLdapTableLabelWithIndex(int index) {
        if (index > entries.size()) {
            return "";
        } // if

        String tableLabelStr = "";

        LdapListEntry entry = getLdapListEntry(index);
        if (entry != null) {
            tableLabelStr = entry.getTableLabelStr();
        } // if

        return tableLabelStr;
    } // getLdapTableLabelWithIndex


    /**
     * Returns an array with the strings defined for an entry table header.
     *
     * @param fieldList int[] - list of field indices
     * @return ArrayList - array with the strings defined for an entry table header
     */
    public ArrayList getTitleTableStrings(int fieldList[]) {
    	// Empty labels become "&nbsp;" so header cells are never empty.
    	ArrayList list = new ArrayList(0);
    	for (int n=0; n<fieldList.length; n++) {
    		String str = getLdapTableLabelWithIndex( fieldList[n] );
    		if (str.length() == 0) {
    			str = "&nbsp;";
    		} // if
    		list.add(str);
    	} // for

    	return list;
    } // getTitleTableStrings


	/**
	 * Sets cache object
	 *
	 * @param cache cache object 
	 */ 
	public void setCache(NameFinderCache cache) {
		this.cache = cache;
	} // setCache


	/**
	 * Return entry from cache for specified keys
	 *
	 * @param optionKeys String - keys
	 */
	public ArrayList getFromCache(String optionKeys) {
		// optionKeys is a comma-separated list of cache keys. The result is all-or-nothing: if any
		// key is missing, an empty list is returned, never a partial one. Each row is copied into
		// a new list, so callers can change it without touching the cache.
		ArrayList list = new ArrayList();
		boolean found = true;

		if (cache != null) {
			String keys[] = optionKeys.split(",");
			for (int n=0; (found == true) && (n<keys.length); n++) {
				ArrayList entries = (ArrayList)cache.getCacheData(keys[n]);
				found = ((entries == null) ? false : true);
				if (found == true) {
					ArrayList tmpList = new ArrayList();
					for (int n2=0; n2<entries.size(); n2++) {
						String str = (String)entries.get(n2);
						tmpList.add( new String(str) );
					} // for
					list.add(tmpList);
				} // if
			} // for
		} else {
			found = false;
		} // if

		if (found == true) {
			return list;
		}
		return new ArrayList();
	} // getFromCache


	/**
	 * Update cache entries with the specified entries
	 *
	 * @param list entries which are inserted into cache
	 */
	public void updateCache(ArrayList list) {
	    // Rows are cached under their unique id column, and rows with an empty id are skipped. An
	    // existing cached row is updated cell by cell in place, which assumes the new row has no
	    // more columns than the cached one.
	    if ((cache != null) && (uniqueIdField >= 0)) {
	    	for (int n=0; n<list.size(); n++) {
	    		ArrayList newList = new ArrayList();
	    		ArrayList entry = (ArrayList)list.get(n);
	    		String uniqueId = (String)entry.get(uniqueIdField);
	    		if (uniqueId.length() > 0) {
					ArrayList cacheList = (ArrayList)cache.getCacheData(uniqueId);
		    		if (cacheList == null) {
		    			for (int n2=0; n2<entry.size(); n2++) {
		    				String str = (String)entry.get(n2);
		    				newList.add(new String(str));
			    		} // for
			    		cache.addCacheEntry(uniqueId, newList);
			    	} else {
			    		for (int n2=0; n2<entry.size(); n2++) {
			    			String cacheStr = (String)cacheList.get(n2);
			    			String str = (String)entry.get(n2);
			    			if (cacheStr.equals(str) == false) {
			    				cacheList.set(n2, new String(str));
			    			} // if
			    		} // for
			    		cache.setTimeStamp(uniqueId);
			    	} // if
			    } // if
			} // for
		} // if
	} // updateCache


    /**
     * searchs entries found for uniqueId
     *
     * return ArrayList entries which fit to uniqueId
     */
    public ArrayList findUniqueIdEntry(String uniqueId) {
        // Checks the cache first, then runs a single strict LDAP query. Exactly one matching row
        // is returned as the entry. Zero or several matches give an empty list.
        ArrayList list = new ArrayList();
        if (debug) {
            System.out.println("findUniqueIdEntry(" + uniqueId + ")");
        } // if
        if (uniqueIdField >= 0) {
        	ArrayList tmpList = list;
        	if (cache != null) {
        		tmpList = getFromCache(uniqueId);
        	} // if

        	if (tmpList.size() == 0) {
            	char uniqueIdOptionChar = getLdapOptionCharWithIndex(uniqueIdField);
            	String searchQuery = "-" + uniqueIdOptionChar + " " + uniqueId;
            	// oneLevelOnly is forced on only for this lookup. It is restored after the try
            	// block, so an exception from connect() or search() cannot leave it changed.
            	boolean oneLevelOnly = this.oneLevelOnly;

            	try {
                	this.oneLevelOnly = true;
                	connect();
                	tmpList = search(searchQuery);
                	if (tmpList.size() > 0) {
                		updateCache(tmpList);
                	} // if
            	} catch (Exception e) {
                	System.err.println("LDAP connect failed. " + e);
            	} // try
            	this.oneLevelOnly = oneLevelOnly;
            } // if
            if (tmpList.size() == 1) {
                list = (ArrayList)tmpList.get(0);
            } // if
        } // if

        return list;
    } // findUniqueIdEntry


    /**
     * Sets option 'use mail targets' - if true mail targets are allowed -
     * if false email lookup is disabled.
     *
     * @param useMailTargets true if mail targets are allowed
     */
    public void setUseMailTargets(boolean useMailTargets) {
        this.useMailTargets = useMailTargets;
    } // setUseMailTargets


    /**
     * Sets ldap connection
     * allows to share an ldap connection with other queries
     *
     * @param ldapConnection connection to an ldap server
     */
    public void setLdapConnection(DirContext ldapConnection) {
        // The instance uses this connection for all queries and close() will close it.
        this.ldapConnection = ldapConnection;
    } // setLdapConnection


    /**
     * Returns ldap connection for external use
     *
     * @return ldap connection
     */
    public DirContext getLdapConnection() {
        return ldapConnection;
    } // getLdapConnection


    /**
     * Sets option 'sort entries'- if true entries sorted - if false in raw sequence.
     *
     * @param sortEntries flag for sorting of entries
     */
    public void setSortEntries(boolean sortEntries) {
       this.sortEntries = sortEntries;
    } // setSortEntries


    /**
     * Sets option 'sort number'- if true entries sorted as numbers - if false sorted as character strings.
     *
     * @param sortNumbers flag to sort entries as numbers
     */
    public void setSortNumbers(boolean sortNumbers) {
       this.sortNumbers = sortNumbers;
    } // setSortNumbers


    /**
     * Sets option 'returning attributes'- if true only specified attribute columns are returned -
     * if false all available attributes are returned.
     *
     * @param restrictFields flag to restrict returned fields
     */
    public void setRestrictFields(boolean restrictFields) {
        this.restrictFields = restrictFields;
    } // setRestrictFields


    /**
     * Returns return attribute restriction option.
     *
     * @return boolean - true if result attributes are restricted
     */
    public boolean isRestrictFields() {
        return restrictFields;
    } // isRestrictFields


    /**
     * Sets debug option
     *
     * @param debug enable debug statements
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    } // setDebug


	/**
     * Returns extra options string which is added to the arguments string
     *
     * @return String - extra options string which is added to the arguments string  
	 */
    public String getExtraOptions() {
        return extraOptions;
    } // getExtraOptions


	/**
     * Sets extra options string which is added to the arguments string
     *
     * @param extraOptions extra options string which is added to the arguments string  
	 */
    public void setExtraOptions(String extraOptions) {
		this.extraOptions = extraOptions;
    } // setExtraOptions


    /**
     * Returns property name.
     *
     * @return property name
     */
    public String getPropertyName() {
        return propertyName;
    } // getPropertyName


    /**
     * Returns error number of last error
     *
     * @return error number
     */
    public int getErrno() {
        return errno;
    } // getErrno


    /**
     * Returns error string of last error
     *
     * @return error string
     */
    public String getErrorString() {
        // Codes outside the known range, and UnknownError itself, map to the UnknownError text.
        if ((errno < 0) || (errno >= MAXERRORS-1)) {
            return errorCodeStr[UnknownError];
        } // if

        return errorCodeStr[errno];
    } // getErrorString


    /**
     * Sets index of field used for sort operation.
     *
     * @param sortField index of ldap field
     */
    public void setSortField(int sortField) {
        this.sortField = sortField;
    } // setSortField
    

    /**
     * Sorts list with complete entry data.
     *
     * @param entries list with ldap data
     */
    public void sortList(ArrayList entries) {
        // Nothing is sorted when sorting is off, the list is empty or sortField is negative.
        if ((sortEntries == true) && ((entries.size() > 0) && (sortField >= 0))) {
    		Comparator comp;

    		// sortNumbers takes precedence. The name comparator is used only when sorting by last
    		// name and a first name field exists.
    		if (sortNumbers == true) {
    			comp = new NumberComparator(sortField);
    			if (debug) {
        			System.out.println("NumberComparator");
    			} // if
   	    	} else if (sortField == lastNameField) {
				if (firstNameField >= 0) {
	    			comp = new NameComparator(firstNameField, lastNameField);
	    			if (debug) {
	        			System.out.println("NameComparator");
	    			} // if
				} else {
	    			comp = new AnyFieldComparator(sortField);
	    			if (debug) {
	        			System.out.println("AnyFieldComparator");
	    			} // if
	    		} // if
   	    	} else {
    			comp = new AnyFieldComparator(sortField);
    			if (debug) {
        			System.out.println("AnyFieldComparator");
    			} // if
    		} // if

            Collections.sort(entries, comp);
        } // if
    } // sortList


    /**
     * Sets option to convert search arguments to lower case
     *
     * @param allLowercase enable lower case conversion
     */
    public void setAllLowercase(boolean allLowercase) {
        this.allLowercase = allLowercase;
    } // setAllLowercase


    /**
     * Sets option for one level search only
     *
     * @param oneLevelOnly enable search in first level only
     */
    public void setOneLevelOnly(boolean oneLevelOnly) {
        this.oneLevelOnly = oneLevelOnly;
    } // setOneLevelOnly


    /**
     * Sets 'manager only' search option
     *
     * @param managersOnly enable manager only search
     */
    public void setManagersOnly(boolean managersOnly) {
        this.managersOnly = managersOnly;
    } // setManagersOnly


    /**
     * Returns last name field index
     *
     * @return int - index of last name field
     */
    public int getLastNameField() {
        return lastNameField;
    } // getLastNameField


    /**
     * Returns first name field index
     *
     * @return int - index of first name field
     */
    public int getFirstNameField() {
        return firstNameField;
    } // getFirstNameField


    /**
     * Returns nick name field index
     *
     * @return int - index of nick name field
     */
    public int getNickNameField() {
        return nickNameField;
    } // getNickNameField


    /**
     * Returns table field list
     *
     * @return int[] - index list of table fields
     */
    public int[] getTableFieldList() {
        return tableFieldList;
    } // getTableFieldList


    /**
     * Sets the table field list.
     * The field list defines which attributes are shown in HTML output
     *
     * @param tableFieldList list of fields that are shown in HTML output
     */
    public void setTableFieldList(int tableFieldList[]) {
    	this.tableFieldList = tableFieldList;
    } // setTableFieldList


    /**
     * Returns team table field list
     *
     * @return int[] - index list of team table fields
     */
    public int[] getTeamTableFieldList() {
        return teamTableFieldList;
    } // getTeamTableFieldList


    /**
     * Returns reports table field list
     *
     * @return int[] - index list of reports table fields
     */
    public int[] getReportsTableFieldList() {
        return reportsTableFieldList;
    } // getReportsTableFieldList


    /**
     * Returns unique ID field
     *
     * @return int - index of unique ID field
     */
    public int getUniqueIdField() {
        return uniqueIdField;
    } // getUniqueIdField


    /**
     * Returns phone number field
     *
     * @return int - index of phone number field
     */
    public int getPhoneField() {
        return phoneField;
    } // getPhoneField


    /**
     * Returns phone number field for VCF data
     *
     * @return int - index of VCF phone number field
     */
    public int getVcfPhoneField() {
        return vcfPhoneField;
    } // getVcfPhoneField


    /**
     * Returns mobile telephone field
     *
     * @return int - index of mobile telephone field
     */
    public int getMobilePhoneField() {
        return mobilePhoneField;
    } // getMobilePhoneField


    /**
     * Returns manager field
     *
     * @return int - index of manager field
     */
    public int getManagerField() {
        return managerField;
    } // getManagerField


    /**
     * Returns manager search field
     *
     * @return int - index of manager search field
     */
    public int getManagerSearchField() {
        return managerSearchField;
    } // getManagerSearchField


    /**
     * Returns isManager field
     *
     * @return int - index of isManager boolean
     */
    public int getIsManagerField() {
        return isManagerField;
    } // getIsManagerField


    /**
     * Returns isManager value to determine if a user is viewed as manager
     * if there is a match of LDAP responded value with the value specified
     * in the property file the user is shown as manager
     * if no value is present any match succeeds
     *
     * @return String - value of manager field that counts as manager
     */
    public String getIsManagerValue() {
        return isManagerValue;
    } // getIsManagerValue


    /**
     * Returns photo URL field
     *
     * @return int - index of photo URL field
     */
    public int getPhotoUrlField() {
        return photoUrlField;
    } // getPhotoUrlField


    /**
     * Returns calendar server field
     *
     * @return int - index of calendar server field
     */
    public int getCalendarServerField() {
        return calendarServerField;
    } // getCalendarServerField


    /**
     * Returns calid field
     *
     * @return int - index of calid field
     */
    public int getCalidField() {
        return calidField;
    } // getCalidField


    /**
     * Returns title field
     *
     * @return int - index of title field
     */
    public int getTitleField() {
        return titleField;
    } // getTitleField


    /**
     * Returns time zone field
     *
     * @return int - index of time zone field
     */
    public int getTimeZoneField() {
        return timeZoneField;
    } // getTimeZoneField


    /**
     * Returns uid field
     *
     * @return int - index of uid field
     */
    public int getUidField() {
        return uidField;
    } // getUidField


    /**
     * Returns location field
     *
     * @return int - index of location field
     */
    public int getLocationField() {
        return locationField;
    } // getLocationField


    /**
     * Returns email field
     *
     * @return int - index of email field
     */
    public int getEmailField() {
        return emailField;
    } // getEmailField


    /**
     * Return name of servlet that provides the lookup service.
     *
     * @return String - servlet name
     */
    public String getServletName() {
        return servletName;
    } // getServletName


    /**
     * Return servlet URL
     *
     * @return String - servlet URL
     */
    public String getServerUrl() {
        return serverURL;
    } // getServerUrl


    /**
     * Sets servlet URL
     *
     * @param serverURL servlet URL
     */
    public void setServerUrl(String serverURL) {
        this.serverURL = serverURL;
    } // setServerUrl


    /**
     * Resets tree entry counter to zero
     */
    public void resetTreeEntryCount() {
        treeEntryCount = 0;
        currentDepth = 1;
    } // resetTreeEntryCount


    /**
     * Get tree entry count
     *
     * @return long - number of entries in current tree
     */
    public long getTreeEntryCount() {
        return treeEntryCount;
    } // getTreeEntryCount


    /**
     * Get maximum search depth
     *
     * @return int - maximum search depth
     */
    public int getMaxDepth() {
        return maxDepth;
    } // getMaxDepth


    /**
     * Set maximum search depth
     *
     * @param maxDepth - maximum search depth
     */
    public void setMaxDepth(int maxDepth) {
        // Changing the limit also restarts the depth count at 1.
        this.maxDepth = maxDepth;
        currentDepth = 1;
    } // setMaxDepth


    /**
     * Returns string with the name of ldap server
     *
     * @return ldap server name
     */
    public String getLdapServer() {
        // ldapServer holds the server connect() tried last. After a successful connect this is the
        // one in use.
        if (ldapServer == null) {
            return "";
		} // if

        return ldapServer;
    } // getLdapServer


    /**
     * Returns ldap server URL
     *
     * @return ldap server URL
     */
    public String getLdapUrl() {
        String url = "";

        if ((ldapPort != null) && (ldapBase != null)) {
            url = "ldap://" + ldapServer + ":" + ldapPort + "/" + ldapBase;
        } // if

        return url;
    } // getLdapUrl


	/**
	 * Returns all entries. Entries are represented by ArrayList objects.
	 *
	 * @return ArrayList' entries
	 */
	public ArrayList getAllEntries() {
		// Returns the live field table itself. Adding or removing items shifts the column indexes
		// of every result row.
		return entries;
	} // getAllEntries


	/**
	 * Returns time used for latest operation
	 *
	 * @return long used time
	 */
	public long getTimeUsed() {
		return timeUsed;
	} // getTimeUsed


	/**
	 * Returns ArrayList with string entries read from the label
	 * entry in the property file. The entries define the labels for the
	 * columns in an ldap result table.
	 *
	 * @return ArrayList with string entries
	 */
	public ArrayList getLabelStrings() {
		ArrayList list = new ArrayList(0);
  		for (int n=0; n<entries.size(); n++) {
  			list.add(getLdapLabelWithIndex(n));
		} // for

		return list;
	} // getLabelStrings


	/**
	 * Returns ArrayList with content names which match to the entries
	 * with the same index in getLabelStrings().
	 *
	 * @return array with string entries
	 */
	public ArrayList getAttributeStrings() {
		ArrayList list = new ArrayList(0);
  		for (int n=0; n<entries.size(); n++) {
  			list.add(getLdapAttributeWithIndex(n));
		} // for

		return list;
	} // getAttributeStrings
	

    /**
     * Reads the entry that is represented by the specified
     * ldap field name and argument string
     *
     * @param fieldIndex index of field that holds the unique ldap entry
     * @param argStr argument string which defines the entry
     * @return data of the entry or an empty list if no single entry was found
     */
    public ArrayList readOneEntry(int fieldIndex, String argStr) {
        // Like findUniqueIdEntry but without cache or connect(): it needs an open connection and
        // runs level 0 only. Any result other than exactly one row gives an empty list.
        char keyChar = getLdapOptionCharWithIndex(fieldIndex);
        String searchQuery = "-" + keyChar + " " + argStr;
        boolean oneLevelOnly = this.oneLevelOnly;
        ArrayList list = new ArrayList();

        this.oneLevelOnly = true;
        ArrayList tmpList = search(searchQuery);
        this.oneLevelOnly = oneLevelOnly;

        if (tmpList.size() == 1) {
            list = (ArrayList)tmpList.get(0);
		} // if

        return list;
    } // readOneEntry


    /**
     * Searchs reporting line for entry and returns list with all
     * entry data for managers 
     *
     * Warning: this method is slow and queries leads to high load
     * of the ldap server.
     *
     * @param searchField ldap field for first entry
     * @return list with all entries of the reporting line (first entry is specified user)
     */
    public ArrayList getReportingLine(String searchField) {
        // Walks upward: the person first, then each manager found by looking up the manager field
        // value in managerSearchField. Each step costs one query unless the unique id cache
        // answers it.
        ArrayList list = new ArrayList();
        ArrayList entries = null;

        if ((managerField >= 0) && (managerSearchField >= 0)) {
            if (managerSearchField == uniqueIdField) {
                entries = findUniqueIdEntry(searchField);
            } else {
                entries = readOneEntry(managerSearchField, searchField);
            } // if

            // The person must have a non-empty search value, otherwise the result is empty.
            if ((entries.size() > 0) && (!"".equals((String)entries.get(managerSearchField)))) {
                list.add(entries);
                String newEntryStr = (String)entries.get(managerField);
				while (newEntryStr.length() > 0) {
                    if (managerSearchField == uniqueIdField) {
                        entries = findUniqueIdEntry(newEntryStr);
                    } else {
                        entries = readOneEntry(managerSearchField, newEntryStr);
                    } // if

                    if (entries.size() > 0) {
                        // A manager row with an empty search value is not listed, but its own
                        // manager is still followed.
                        if (!"".equals((String)entries.get(managerSearchField))) {
                            list.add(entries);
                        } // if

                        newEntryStr = (String)entries.get(managerField);
                        // eliminate circle
                        for (int n=0; n<list.size(); n++) {
                            // The walk stops when the next manager value is already in the list.
                            // With A -> B -> A it ends after B instead of looping.
                            if (newEntryStr.equals((String)((ArrayList)list.get(n)).get(managerSearchField))) {
                                newEntryStr = "";
                            } // if
						} // for
                    } else {
                    	newEntryStr = "";
					} // if
				} // while
			} // if
		} // if

        return list;
    } // getReportingLine


    /**
     * Reads entries which are assigned to manager with search field 'managerId'
     *
     * @param managerId ldap field value that is used as manager entry
     * @param attrField attribute fields which are assigned to the resulting entry
     * @return list of entries that are assigned to the manager
     */
    private ArrayList readTreeEntries(String managerId, String attrField[]) {
        // attrField has a fixed layout: [0] first name, [1] last name, [2] the value used to
        // search this person's reports, [3] title and [4] the is-manager attribute. Row cells
        // follow that layout, not the field table.
        int max = attrField.length;
        ArrayList tree = new ArrayList(0);
        SearchControls searchControls = new SearchControls();
        // Matches the direct reports of managerId exactly, without wildcards.
        String searchStr = getFieldSearchString(managerField, managerId);

        if (ldapConnection == null) {
            return tree;
        } // if

        if (debug) {
			System.out.println("readTreeEntries=" + searchStr);
			System.out.flush();
		} // if

        errno = SUCCESS;
        Date startTime = new Date();

        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        searchControls.setReturningAttributes(attrField);

        if (searchStr.length() > 0) {
            try {
                NamingEnumeration results;

                results = ldapConnection.search("", searchStr, searchControls);
                while (results.hasMore()) {
                    Attributes attribs = ((SearchResult)results.next()).getAttributes();
                    NamingEnumeration contents = attribs.getAll();
                    ArrayList list = new ArrayList(max);

                    for (int n=0; n<max; n++) {
                        list.add("");
                    } // for

                    while (contents.hasMore()) {
                        Attribute attr = (Attribute)contents.next();
                        if (attr.size() > 0) {
                            for (int n=0; n<max; n++) {
                                if (attrField[n].equalsIgnoreCase(attr.getID())) {
                                    list.set(n, attr.get(0));
                                } // if
                            } // for
                        } // if
                    } // while

                    // A row counts as manager unless attribute [4] is something other than the
                    // unique id attribute. In that case an empty isManagerValue accepts every row,
                    // and otherwise the value must match case-insensitively.
                    boolean isManager = true;
                    if (!(attrField[4].equals(getLdapFieldWithIndex(uniqueIdField)))) {
                        String tmpStr = (String)list.get(4);
                        isManager = (isManagerValue.length() == 0) || (tmpStr.equalsIgnoreCase(isManagerValue));
		            } // if

		            if ((managersOnly == false) || ((managersOnly == true) && (isManager == true))) {
                    	tree.add( new LdapTreeEntry((String)list.get(0), (String)list.get(1), (String)list.get(2), (String)list.get(3), isManager, null) );
                    } // if
                } // while

                if ((tree.size() > 0) && (sortEntries)) {
                    Collections.sort(tree, new LdapTreeEntryComparator());
                } // if
            } catch (InvalidSearchFilterException e) {
                errno = InvalidSearchFilter;
                System.err.println("Error: " + e);
            } catch (NamingException e) {
                errno = NamingError;
                System.err.println("Error: " + e);
            } // try
        } // if

        Date endTime = new Date();
        // Time is added to timeUsed here and in search(), while connect() resets it. timeUsed
        // therefore covers the connect and all queries since then.
        timeUsed += endTime.getTime() - startTime.getTime();

        return tree;
    } // readTreeEntries


    /**
     * Searchs tree entries for manager and returns list with all entry data
     * which are assigned to the manager.
     * Field for search is the field which is assignes to the user (configured by
     * the property file managerSearchField).
     *
     * Warning: this method is slow and queries lead to high load
     * of the ldap server.
     *
     * @param searchField root field
     * @return list all subtree entries, each entry holds its list of subtree entries
     */
    public ArrayList getReportingTree(String searchField) {
        // Depth-first recursion with one subtree query per person who has reports, so the number
        // of queries grows with the number of managers. treeEntryCount keeps adding up until
        // resetTreeEntryCount().
        ArrayList treeEntries = new ArrayList(0);
        int titleFieldIdx = titleField;
        // If no title field is configured, the manager attribute is shown in the title slot
        // instead.
        if (titleFieldIdx < 0) {
            titleFieldIdx = managerField;
        } // if
        if ((searchField != null) && 
            (lastNameField>=0) && (firstNameField>=0) && (managerSearchField>=0)) {
            String attrField[] = new String[5];
            attrField[0] = getLdapFieldWithIndex(firstNameField);
            attrField[1] = getLdapFieldWithIndex(lastNameField);
            attrField[2] = getLdapFieldWithIndex(managerSearchField);
            attrField[3] = getLdapFieldWithIndex(titleFieldIdx);
            attrField[4] = getLdapFieldWithIndex(isManagerField);
            treeEntries = readTreeEntries(searchField, attrField);
            treeEntryCount += treeEntries.size();

			for (int n=0; n<treeEntries.size(); n++) {
				LdapTreeEntry entry = (LdapTreeEntry)treeEntries.get(n);
                // currentDepth counts nesting from 1 and maxDepth 0 means no limit. With maxDepth
                // 10 the recursion descends until currentDepth reaches 10.
                if (entry.hasReports() && ((maxDepth == 0) || (currentDepth < maxDepth))) {
                    currentDepth++;
                    entry.putSubList( getReportingTree(entry.getSearchField()) );
                    currentDepth--;
				} // if
			} // for
		} // if

        if (treeEntries.size() > 0) {
            return treeEntries;
		} // if

        // Returns null rather than an empty list when there are no reports. getTreeHtmlOutput and
        // LdapTreeEntry sublists accept that.
        return null;
    } // getReportingTree


	/**
	 * Creates HTML code for a person entry
	 *
	 * @param firstName - first name of the person
	 * @param lastName - last name of the person
	 * @param field - search field which is used to get person's reporting tree
	 * @param title - Title for the person
	 * @return String with HTML code for the person entry
	 */
	public String getEntryHtmlOutput(String firstName, String lastName, String field, String title) {
		// Names and title are HTML-escaped before they go into markup. The link value is
		// XML-encoded, but extraOptions is appended exactly as given.
		firstName = htmlEscape(firstName);
		lastName = htmlEscape(lastName);
		title = htmlEscape(title);
		String titleStr = "";
		if (title.length() > 0) {
			titleStr = "&nbsp;<span class=\"SMALL\">(" + title + ")</span>";
		} // if

		if (managerSearchField >= 0) {
    		return "<a href=\"" + serverURL + servletName + "?-" + getLdapOptionCharWithIndex(managerSearchField) +
    			"=" + Utils.encodeXml(field) + extraOptions + "\">" + firstName + "&nbsp;" + lastName + "</a>" + titleStr;
    	} else {
    		return firstName + "&nbsp;" + lastName + titleStr;
    	} // if
	} // getEntryHtmlOutput

	private static String htmlEscape(String text) {
		// '&' must be replaced first, otherwise the '&' in the entities added by the later
		// replacements would be escaped again.
		return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;");
	}


    /**
     * Creates HTML output for specified reporting tree
     *
     * @param tree - tree entries
     * @param indent - indent for current level
     * @return HTML output for tree
     */
    public StringBuffer getTreeHtmlOutput(ArrayList tree, String indent) {
        // Draws an indented text tree. Every child except the last gets entryStr and its
        // descendants continue with scanEntryStr. The last child gets lastEntryStr and its
        // descendants are indented with emptyEntryStr, which has no bar.
        StringBuffer list = new StringBuffer("");
        boolean endOfList = false;
        if (tree != null) {
            for (int n=0; n<tree.size(); n++) {
            	LdapTreeEntry entry = (LdapTreeEntry) tree.get(n);
                String entryStr = getEntryHtmlOutput( entry.getFirstName(), entry.getLastName(), entry.getSearchField(), entry.getTitle() );
                String nextIndent = "";
                if ((n+1) >= tree.size()) {
                    list.append(indent + lastEntryStr + entryStr + lineEnd);
                    nextIndent = indent + emptyEntryStr;
                    endOfList = true;
                } else {
                    list.append(indent + this.entryStr + entryStr + lineEnd);
                    nextIndent = indent + scanEntryStr;
                } // if
                list.append(getTreeHtmlOutput(entry.getSubList(), nextIndent));
                // After the last child of a nested block, a line holding only the prefix is added
                // when an ancestor's bar still runs through it. This separates the block from the
                // next sibling.
                if ((endOfList == true) && (nextIndent.indexOf(scanEntryStr) >= 0)) {
                    list.append(nextIndent + lineEnd);
				} // if
			} // for
		} // if

        return list;
    } // getTreeHtmlOutput


    /**
     * Splits a pipe-separated list of LDAP attribute names and returns one entries index per name.
     */
    private int[] getResourceTable(ResourceBundle rb, String rkey) {
        int table[];
        int idx = 0;
        String inputStr = Utils.getResourceString(rb, rkey);
        if (inputStr.length() > 0) {
            String entries[] = inputStr.split(pipeSign);
            table = new int[entries.length];
            for (int n=0; n<entries.length; n++) {
                idx = getEntryIndex(entries[n]);
                if (idx >= 0) {
                   	table[n] = idx;
                } // if
			} // for
        } else {
            table = new int[0];
        } // if

        return table;
    } // getResourceTable


   /**
     * Returns ldap list entry with specified index or null.
     *
     * @param index int - index of entry
     * @return LdapListEntry - entry with specified index
     */
    public LdapListEntry getLdapListEntry(int index) {
        // Negative or out-of-range indexes give null.
        if ((index >= 0) && (entries.size() > index)) {
            return (LdapListEntry)entries.get(index);
        } // if

        return null;
    } // getLdapListEntry
    

    /**
     * Returns the equality terms without an enclosing operator, for example "(a=x)(b=x)". Callers
     * wrap them in "(|...)".
     */
    private String getFieldListFilter(int fieldList[], String arg) {
        String tmpStr = "";

        for (int n=0; n<fieldList.length; n++) {
            tmpStr += "(" + getLdapFieldWithIndex(fieldList[n]) + "=" + arg + ")";
		} // for
    
        return tmpStr;
    } // getFieldListFilter
    

    /**
     * Builds the filter part for one option value. Comma-separated values are ORed, for example
     * level 2, value "ab,cd" gives "(|(x=*ab*)(x=*cd*))". Values are inserted without filter
     * escaping, so '*' typed by the user acts as a wildcard. The method also bumps the argCount
     * field that createSearchStrings uses to decide on "(&...)".
     */
    private String getSearchString(int level, int fieldIdx, String arg) {
        LdapListEntry entry = getLdapListEntry(fieldIdx);
        String tmpStr = "";

        if ((entry != null) && (arg.length() > 0)) {
            String argWord[] = arg.split(",");
			// The unique id field is always matched exactly and never gets wildcards, whatever the
			// level.
			if (fieldIdx == uniqueIdField) {
                for (int n=0; n<argWord.length; n++) {
                    tmpStr += "(" + entry.getLdapField() + "=" + argWord[n] + ")";
				} // for
			} else {
            	for (int n=0; n<argWord.length; n++) {
	                String prefixStr = "";
                    String suffixStr = "";
	                // From level 1 a trailing '*' is added and from level 2 a leading '*', unless
	                // the word already has one.
	                if ((argWord[n].startsWith("*")==false) && (level>=2) && (fieldIdx!=uniqueIdField)) {
	                	prefixStr = "*";
	                } // if
                    if ((argWord[n].endsWith("*")==false) && (level>=1) && (fieldIdx!=uniqueIdField)) {
                        suffixStr += "*";
                    } // if
                    // When the option selects the first field of a multi-field phone or email
                    // list, every field in that list is ORed with the same value.
                    if ((phoneFieldList.length > 1) && (fieldIdx == phoneFieldList[0])) {
                        tmpStr += "(|" + getFieldListFilter(phoneFieldList, prefixStr+argWord[n]+suffixStr) + ")";
                    } else if ((emailFieldList.length > 1) && (fieldIdx == emailFieldList[0])) {
                        String argStr = argWord[n];
                        // At levels 0 and 1 an email word without '@' is taken as the local part:
                        // "jdoe" becomes "jdoe@" at level 0 and "jdoe@*" at level 1.
                        if ((level < 2) && (argStr.indexOf("@") == -1)) {
                            argStr += "@";
                        } // if
                        tmpStr += "(|" + getFieldListFilter(emailFieldList, prefixStr+argStr+suffixStr) + ")";
                    } else {
                        tmpStr += "(" + entry.getLdapField() + "=" + prefixStr + argWord[n] + suffixStr + ")";
                    } // if
            	} // for
            } // if
            if (argWord.length > 1) {
                tmpStr = "(|"+tmpStr+")";
            } // if
            argCount++;
        } // if
        return tmpStr;
    } // getSearchString
    

    private String getFieldSearchString(int fieldIdx, String argStr) {
        String tmpStr = "";

        // A negative index gives "", so unconfigured fields drop out of the OR lists without
        // error.
        if (fieldIdx >= 0) {
            tmpStr = "(" + getLdapFieldWithIndex(fieldIdx) + "=" + argStr + ")";
        } // if
        return tmpStr;
    } // getFieldSearchString
    

    private String getEmailSearchString(String argStr) {
        String tmpStr;

        // More than one email field is searched as an OR. Otherwise only emailField is used, or
        // nothing if it is -1.
        if (emailFieldList.length > 1) {
            tmpStr = "(|" + getFieldListFilter(emailFieldList, argStr) + ")";
        } else {
            tmpStr = getFieldSearchString(emailField, argStr);
        } // if
        return tmpStr;
    } // getEmailSearchString
    

    /**
     * compare is the operator placed between name and value, for example "~=" for approximate
     * matching at level 4.
     */
    private String getSignedFieldSearchString(int fieldIdx, String compare, String argStr) {
        String tmpStr = "";

        if (fieldIdx >= 0) {
            tmpStr = "(" + getLdapFieldWithIndex(fieldIdx) + compare + argStr + ")";
        } // if
        return tmpStr;
    } // getSignedFieldSearchString
    

    /**
     * Builds one LDAP filter per search level, from strict to loose, and search() tries them in
     * order until one returns rows. Level 0 uses the words nearly as typed. Level 1 adds trailing
     * wildcards, level 2 adds leading ones, level 3 shortens the names, level 4 uses approximate
     * match and level 5 uses plain equality. The only exception is "-F", which yields a single
     * filter.
     */
    private String[] createSearchStrings(String argString, boolean useMailTargets, boolean allLowercase) {
        boolean doFirstLastCompare = (((lastNameField >= 0) && (firstNameField >= 0)) ? true : false);
        String searchStrings[] = null;
        boolean nameSearch = false;
      
        // special case: option '-F' passes a raw ldap filter
        if (argString.startsWith("-F ")) {
            searchStrings = new String[1];
            searchStrings[0] = argString.substring(3, argString.length()).replaceAll("\"", "").trim();
            return searchStrings;
        } // if

        // Every level starts from an empty filter and argCount 0. Each term that is appended bumps
        // argCount, and a final count above 1 wraps the level in "(&...)". Doubled "**" produced
        // by adding wildcards twice is collapsed to "*".
        searchStrings = new String[maxLevels];
        for (int level=0; level<maxLevels; level++) {

            String lastNameArgs = "";
            String lastName1Args = "";
            String firstNameArgs = "";
            searchStrings[level] = "";
            argCount = 0;

            // The arguments are parsed again for every level because the loop changes opts in
            // place (lowercasing, appending '*'). Parsing once outside the loop would carry one
            // level's wildcards into the next.
            String opts[] = Utils.parseOpts(argString);
            for (int n=0; n<opts.length; n++) {
                int idx = 0;
                int length = opts[n].length();
                if (length > 0) {
                    // An option is the two-char token "-x" followed by its value token. A trailing
                    // "-x" with no value is ignored, and an unknown option letter gives idx -1, so
                    // its value is consumed but adds no filter.
                    if ((opts[n].charAt(0) == '-') && (length > 1)) {
                        idx = getOptionIndex(opts[n].charAt(1));
                        if ((n+1) < opts.length) {
                            n++;
                            if (allLowercase) {
                                opts[n] = Utils.lowerCase(opts[n]);
                            } // if

                          // Values given with the last or first name option are only collected
                          // here. They are emitted in the level switch below, where they are
                          // combined with the name-specific wildcard rules. Any other option is
                          // emitted immediately.
                          if (idx == lastNameField) {
                                nameSearch = true;
                                lastNameArgs = opts[n];
                            } else if (idx == firstNameField) {
                                nameSearch = true;
                                firstNameArgs = opts[n];
                            } else if (idx >= 0) {
                                searchStrings[level] += getSearchString(level, idx, opts[n]);
                            } // if
                        } // if
                    } else {
                        if (allLowercase) {
                            opts[n] = Utils.lowerCase(opts[n]);
                        } // if
                        /*
                         * email default search if
                         * - opts.length==1 and opts[n] contains a dot '.'
                         * - opts[n] contains an '@'                                                           
                         */
                        if ((emailField >= 0) && ((opts.length==1 && opts[n].indexOf(".")>=0) || (opts[n].indexOf("@")>=0))) {
                            // Words that look like mail addresses (any '@', or a single word
                            // containing '.') become an email search with a trailing '*'. When
                            // useMailTargets is false they are dropped completely rather than
                            // treated as names.
                            if (useMailTargets) {
                                if (!opts[n].endsWith("*")) {
                                    opts[n] += "*";
                                } // if
                                searchStrings[level] += getEmailSearchString(opts[n]);
                            } // if
                        } else if (doFirstLastCompare == true) {
                            // Carriage returns are removed from the word before it is used as a
                            // name.
                            opts[n] = opts[n].replaceAll("\r", "");
                            // Bare words fill the name slots by position. One word is a last name.
                            // For "john smith", the first word moves to the first name and the
                            // second becomes the last name. Any further word is joined to the last
                            // name with '*' and also kept in lastName1Args. Commas are stripped,
                            // so "smith, john" behaves like "smith john".
                            if (lastNameArgs.length() == 0) {
                                lastNameArgs = opts[n].replaceAll(",", "");
                            } else if (firstNameArgs.length() == 0) {
                                firstNameArgs = lastNameArgs;
                                lastNameArgs = opts[n].replaceAll(",", "");
                            } else {
                                lastName1Args = opts[n].replaceAll(",", "");
                                lastNameArgs = lastNameArgs + "*" + lastName1Args;
                            } // if
                        } else if (uniqueIdField >= 0) {
                            searchStrings[level] += getSearchString(level, uniqueIdField, opts[n]);
                        } // if
                    } // if
                } // if
            } // for

            if (doFirstLastCompare == true) {
                if (lastNameArgs.length() > 0) {
                    // Each level recomputes the wildcards from the raw words. Last name: "smith"
                    // (5 chars) becomes "*smith*" at every level, while "li" stays "li" at level
                    // 0, is "li*" at levels 1 to 3 and "*li*" from level 4 on. The same rule
                    // applies to lastName1Args below.
                    if (((lastNameArgs.length() > 4) || (level>3)) && (!lastNameArgs.startsWith("*"))) {
                        lastNameArgs = "*" + lastNameArgs;
                    } // if
                    if (((lastNameArgs.length() > 4) || (level>0)) && (!lastNameArgs.endsWith("*"))) {
                        lastNameArgs = lastNameArgs + "*";
                    } // if
                } // if
                // A first name always gets a trailing '*'. It gets a leading one only when longer
                // than 3 chars from level 2, or at any length from level 4.
                if ((firstNameArgs.length() > 0) && (!firstNameArgs.startsWith("*"))) {
                    if ((firstNameArgs.length()>3 && level>1) || (level>3)) {
                        firstNameArgs = "*" + firstNameArgs;
                    } // if
                    if (!firstNameArgs.endsWith("*")) {
                        firstNameArgs = firstNameArgs + "*";
                    } // if
                } // if
                if (lastName1Args.length() > 0) {
                    if (((lastName1Args.length() > 4) || (level>3)) && (!lastName1Args.startsWith("*"))) {
                        lastName1Args = "*" + lastName1Args;
                    } // if
                    if (((lastName1Args.length() > 4) || (level>0)) && (!lastName1Args.endsWith("*"))) {
                        lastName1Args = lastName1Args + "*";
                    } // if
                } // if

                // Levels 0 and 1 build OR groups over the name, nickname, uid and email fields.
                // Level 2 searches last and first name separately and ANDs them through argCount.
                // Level 3 truncates, level 4 uses "~=" and the default level uses equality with
                // the wildcards added above.
                switch (level) {
                    case 0:
                    case 1: if (lastNameArgs.length() == 0) {
                                if (firstNameArgs.length() > 0) {
                                    searchStrings[level] += "(|" + getFieldSearchString(firstNameField, firstNameArgs) + 
                                                                   getFieldSearchString(nickNameField, firstNameArgs) + 
                                                                   getEmailSearchString(firstNameArgs+".*") + ")";
                                    argCount++;
                                } // if
                            } else if (firstNameArgs.length() == 0) {
                                if (nameSearch == true) {
                                    searchStrings[level] += "(|" + getFieldSearchString(lastNameField, lastNameArgs) + 
                                                                   getEmailSearchString("*."+lastNameArgs+"@*") + ")";
                                } else {
                                	// unique ids are matched without wildcards
                                	String uniqueIdStr = "";
                                	// Only a single bare word also probes uniqueIdField, with its
                                	// wildcards removed, because unique ids are matched exactly.
                                	// The probe is left out when uniqueIdField is the same field
                                	// as uidField, which the OR group already covers.
                                	if ((uniqueIdField >= 0) && (uniqueIdField != uidField)) {
                                		// The regex \x2a matches '*', so this removes every
                                		// wildcard from the word.
                                		String tmpStr = lastNameArgs.replaceAll("\\x2a", "");
                                		uniqueIdStr = getSearchString(level, uniqueIdField, tmpStr);
                                    } // if
                                    searchStrings[level] += "(|" + getFieldSearchString(lastNameField, lastNameArgs) + 
                                                                   getFieldSearchString(firstNameField, lastNameArgs) +
                                                                   getFieldSearchString(nickNameField, lastNameArgs) + 
                                                                   getFieldSearchString(uidField, lastNameArgs) +
                                                                   uniqueIdStr + 
                                                                   getEmailSearchString("*."+lastNameArgs+"@*") + 
                                                                   getEmailSearchString(lastNameArgs+"@*") + ")";
								} // if
                                argCount++;
                            } else {
                                if (nameSearch == true) {
                                    searchStrings[level] += "(|(&(|" + getFieldSearchString(firstNameField, firstNameArgs) + 
                                                                   getFieldSearchString(nickNameField, firstNameArgs) + 
                                                              ")" + getFieldSearchString(lastNameField, lastNameArgs) + ")" +
                                                              getEmailSearchString(firstNameArgs+"."+lastNameArgs+"@*") +
                                                              ")";
                                } else if (lastName1Args.length() > 0) {
                                    String firstNameWA = firstNameArgs;
                                    if (firstNameArgs.endsWith("*")==false) {
                                       	firstNameWA += "*";
                                    } // if
                                    searchStrings[level] += "(|" +
                                                           getFieldSearchString(lastNameField, firstNameWA + lastNameArgs) +
                                                           "(&(|" + getFieldSearchString(firstNameField, firstNameArgs) + 
                                                                   getFieldSearchString(nickNameField, firstNameArgs) + 
                                                              ")" + getFieldSearchString(lastNameField, lastNameArgs) + ")" + 
                                                           "(&(|" + getFieldSearchString(firstNameField, firstNameArgs) + 
                                                                   getFieldSearchString(nickNameField, firstNameArgs) + 
                                                              ")" + getFieldSearchString(lastNameField, lastName1Args) + ")" + 
                                                              getEmailSearchString(firstNameArgs+"."+lastNameArgs+"@*") +
                                                              getEmailSearchString(lastNameArgs+"."+firstNameArgs+"@*") +
                                                              ")";
                                } else { 
                                	// With two bare words the order is unknown, so the OR covers
                                	// both readings: "a b" as first a / last b and as first b /
                                	// last a. It also covers both words joined inside the last
                                	// name and the email forms a.b@* and b.a@*.
                                	String lastNameWA = lastNameArgs;
                                    if (lastNameArgs.endsWith("*")==false) {
                                       	lastNameWA = lastNameArgs + "*";
                                    } // if
                                    if (firstNameArgs.endsWith("*")) {
                                        lastNameWA += firstNameArgs.substring(0, firstNameArgs.length()-1);
                                    } // if
                                    searchStrings[level] += "(|" + 
                                                              "(|" + getFieldSearchString(lastNameField, firstNameArgs + lastNameArgs) + 
                                                                     getFieldSearchString(lastNameField, lastNameWA) +
                                                              ")" +  
                                                              "(&(|" + getFieldSearchString(firstNameField, firstNameArgs) + 
                                                                       getFieldSearchString(nickNameField, firstNameArgs) + 
                                                                ")" + getFieldSearchString(lastNameField, lastNameArgs) + ")" + 
                                                              "(&(|" + getFieldSearchString(firstNameField, lastNameArgs) + 
                                                                       getFieldSearchString(nickNameField, lastNameArgs) + 
                                                                ")" + getFieldSearchString(lastNameField, firstNameArgs) + ")" + 
                                                              getEmailSearchString(firstNameArgs+"."+lastNameArgs+"@*") + 
                                                              getEmailSearchString(lastNameArgs+"."+firstNameArgs+"@*") + 
                                                              ")";
                                } // if
                                argCount++;
                            } // if
                        break;

                    case 2: if (lastNameArgs.length() > 0) {
                                if (nameSearch == true) {
                                    searchStrings[level] += "(|" + getFieldSearchString(lastNameField, lastNameArgs) + 
                                                                   getEmailSearchString("*.*"+lastNameArgs+"@*") + ")";
								} else {
					                String lastNameWA = "*"+lastNameArgs;
					                if (lastNameArgs.startsWith("*")) {
	                                   	lastNameWA = lastNameArgs;
	                                } // if
                                    searchStrings[level] += "(|" + getFieldSearchString(lastNameField, lastNameArgs) + 
                                                                   getFieldSearchString(firstNameField, lastNameArgs) +
                                                                   getFieldSearchString(nickNameField, lastNameArgs) + 
                                                                   getEmailSearchString(lastNameWA+"@*") + ")";
                                } // if
                                argCount++;
                            } // if
                            if (firstNameArgs.length() > 0) {
                                searchStrings[level] += "(|" + getFieldSearchString(firstNameField, firstNameArgs) + 
                                                          getFieldSearchString(nickNameField, firstNameArgs) + ")";
                                argCount++;
                            } // if
                        break;

                    case 3: // shorten the names to widen the search
                            // This truncates to length/2+1 including the added wildcards. For
                            // example "schneider" is "*schneider*" (11 chars) at this level, is
                            // cut to "*schne" and searched as "*schne*".
                            if (lastNameArgs.length() > 3) {
                                lastNameArgs = lastNameArgs.substring(0, lastNameArgs.length()/2+1); // cut off right side
                            } // if
                            if (lastNameArgs.length() > 0) {
                                searchStrings[level] += getFieldSearchString(lastNameField, lastNameArgs + "*");
                                argCount++;
                            } // if
                            // A first name longer than 4 chars is halved the same way. Otherwise,
                            // if the (already truncated) last name is longer than 3 chars, a first
                            // name of 2 or more chars is cut to its first character.
                            if (firstNameArgs.length() > 4) {
                                firstNameArgs = firstNameArgs.substring(0, firstNameArgs.length()/2+1); // cut off right side
                            } else if (firstNameArgs.length() > 1 && lastNameArgs.length() > 3) {
                                firstNameArgs = firstNameArgs.substring(0, 1); // shorten to first character
                            } // if
                            if (firstNameArgs.length() > 0) {
                                searchStrings[level] += "(|" + getFieldSearchString(firstNameField, firstNameArgs + "*") + 
                                                               getFieldSearchString(nickNameField, firstNameArgs + "*") + ")";
                                argCount++;
                            } // if
                        break;

                    case 4: // approximate match
								if (lastNameArgs.length() > 0) {
                                    searchStrings[level] += getSignedFieldSearchString(lastNameField, "~=", lastNameArgs);
                                    argCount++;
                                } // if
                                if (firstNameArgs.length() > 0) {
                                    searchStrings[level] += "(|" + getSignedFieldSearchString(firstNameField, "~=", firstNameArgs) + 
                                                                   getSignedFieldSearchString(nickNameField, "~=", firstNameArgs) + ")";
                                    argCount++;
                                } // if
                        break;
                    default: if (lastNameArgs.length() > 0) {
                                searchStrings[level] += getFieldSearchString(lastNameField, lastNameArgs);
                                argCount++;
                            } // if
                } // switch
            } else if ((level == 1) && (extraSearch.length() > 0) && (opts.length > 0)) {
				String str = extraSearch;
				if (opts[0].charAt(0) != '-')  {
                	searchStrings[level] = str.replaceAll("@", opts[0]);
				} else if (opts.length > 1) {
					searchStrings[level] = str.replaceAll("@", opts[1]);
				} // if
            } // if

            // link individual search strings with "and"
            if (argCount > 1) {
                searchStrings[level] = "(&" + searchStrings[level] + ")";
            } // if

            // optimize string
            searchStrings[level] = searchStrings[level].replaceAll("\\*\\*", "\\*");
        } // for

        return searchStrings;
    } // createSearchStrings
	

    /**
     * Search ldap data for specified 'argument' string.
     * The argument string has an unix getopt format. Field options can be used
     * to search for defined ldap attributes.
     *
     * @param argument String with search format - field options are separated by
     * hyphens '-' and defined field characters
     *
     * @return array list with found entries, which themselves are array lists
     */
    public ArrayList search(String argument) {
        // Every result row has exactly entries.size() columns, indexed like the field table.
        // Columns with no returned attribute stay "".
        int size = entries.size();
        String searchStr = "";
        ArrayList returnList = new ArrayList(0);
        // Without a connection this returns an empty list at once and leaves errno unchanged.
        // Callers must connect() first, as findUniqueIdEntry does.
        if (ldapConnection == null) {
            return returnList;
        } // if

        errno = SUCCESS;
        Date startTime = new Date();

        // An empty argument and a bare "*" are never sent to the server and return no rows.
        if ((argument.length() > 0) && (!"*".equals(argument))) {

            // A single apostrophe in the argument is turned into a '*'. Two or more apostrophes
            // are left as they are.
            int idx = argument.indexOf("'");
            if ((idx >= 0) && (argument.lastIndexOf("'")== idx)) {
            	argument = argument.replaceFirst("'", "*");
            } // if

            String attrField[];
            // With restrictFields, only the current table columns are requested. Otherwise every
            // configured field is requested. Empty names and names starting with "dummy" are never
            // sent as attributes.
            if ((restrictFields == true) && (tableFieldList.length > 0)) {
				attrField = new String[tableFieldList.length];
				idx = 0;
				for (int n=0; n<tableFieldList.length; n++) {
					String field = ((LdapListEntry)entries.get(tableFieldList[n])).getLdapField();
					if ((field.length() > 0) && (field.startsWith("dummy") == false)) {
						attrField[idx++] = field;
					} // if
				} // for
				if (idx < attrField.length) {
					attrField = Arrays.copyOf(attrField, idx);
				} // if
            } else { // search in all ldap fields
                idx = 0;
				for (int n=0; n<size; n++) {
					String field = ((LdapListEntry)entries.get(n)).getLdapField();
					if ((field.length() > 0) && (field.startsWith("dummy") == false)) {
						idx++;
					} // if
				} // for

				attrField = new String[idx];

                idx = 0;
				for (int n=0; n<size; n++) {
					String field = ((LdapListEntry)entries.get(n)).getLdapField();
					if ((field.length() > 0) && (field.startsWith("dummy") == false)) {
						attrField[idx++] = field;
					} // if
				} // for
            } // if

            int level = 0;
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchControls.setReturningAttributes(attrField);
            String oldSearchStr = "";
            // Filters are built once, before the loop. The 'useMailTargets' and 'allLowercase'
            // settings in force now apply to every level.
            String searchStrings[] = createSearchStrings(argument, useMailTargets, allLowercase);

            if (debug) {
            	System.out.println("Searchquery="+argument);
            	System.out.flush();
			} // if

            try {
                // Levels are tried until one returns rows. Empty filters and a filter equal to the
                // previous level's are skipped without a query. With oneLevelOnly only level 0
                // runs. The level < length checks keep the single-filter "-F" case from indexing
                // past its array.
                do {
                    if ((errno == SUCCESS) && (level < searchStrings.length) && 
                            (!oldSearchStr.equals(searchStrings[level])) && (searchStrings[level].length() > 0)) {
                        NamingEnumeration results;

                        if (debug) {
                        	System.out.println(level + "=" + searchStrings[level]);
                        	System.out.flush();
						} // if

                        results = ldapConnection.search("", searchStrings[level], searchControls);
                        while (results.hasMore()) {
                            ArrayList arrayList = new ArrayList(size);
                            for (int n=0; n<size; n++) {
                                arrayList.add("");
                            } // for

                            Attributes attribs = ((SearchResult)results.next()).getAttributes();
                            NamingEnumeration contents = attribs.getAll();

                            while (contents.hasMore()) {
                                Attribute attr = (Attribute)contents.next();
                                if (attr.size() > 0) {
                                    // Returned attributes are mapped back to columns by name,
                                    // case-insensitively. Attributes that are not in the field
                                    // table are dropped.
                                    idx = getEntryIndex(attr.getID());
                                    if (idx >= 0) {
                                        String tmpStr = (String)attr.get(0);
                                        // A multi-valued attribute is joined into one cell with
                                        // lineEnd between the values.
                                        for (int n=1; n<attr.size(); n++) {
                                            tmpStr += lineEnd + attr.get(n);
                                        } // for
                                        arrayList.set(idx, tmpStr);
                                    } // if
                                } // if
                            } // while
                            returnList.add(arrayList);
                        } // while
                    } // if

                    if (level < searchStrings.length) {
                       	oldSearchStr = searchStrings[level];
                    } // if

                    if (oneLevelOnly == true) {
                        level = maxLevels;
                    } else {
                        level++;
                    } // if
                } while ((returnList.size() == 0) && (level < maxLevels));

                if (debug) {
                	System.out.println(returnList.size() + " entries found.");
                	System.out.flush();
				} // if

                // Rows are sorted only on success. If an exception occurs, the rows collected so
                // far are returned unsorted and errno holds the error.
                sortList(returnList);

            } catch (InvalidSearchFilterException e) {
                errno = InvalidSearchFilter;
                System.err.println("Error: " + e);
                System.err.println("Searchquery="+argument);
                System.err.println("SearchString="+searchStrings[level]);
                System.err.flush();
            } catch (NamingException e) {
                errno = NamingError;
                System.err.println("Error: " + e);
                System.err.flush();
            } catch (Exception e) {
                errno = UnknownException;
                System.err.println("Error: " + e);
                System.err.flush();
            } // try
        } // if

        Date endTime = new Date();

        timeUsed += endTime.getTime() - startTime.getTime();

        return returnList;
    } // search
    

    /**
     * Create XML output for list with complete entry data
     *
     * @param entries list with ldap data
     * @param queryOptions - query options
     * @return StringBuffer - XML output for query result
     */
    public StringBuffer createXmlOutput(ArrayList entries, String queryOptions) {
        // Cell n of each row becomes an XML attribute named after entries[n]'s LDAP field. Empty
        // cells are left out, and values are XML-encoded.
        StringBuffer outputStr = new StringBuffer("");
        String[] ldapFieldList= new String[this.entries.size()];

        for (int n=0; n<this.entries.size(); n++) {
            ldapFieldList[n] = getLdapFieldWithIndex(n);
		} // for

        outputStr.append("<?xml version='1.0' encoding='UTF-8'?>" + lineEnd + lineEnd);
        outputStr.append("<!DOCTYPE nameFinderResult" + lineEnd +
					     "    PUBLIC \"-//NameFinder//DTD " + this.propertyName + "//EN\"" + lineEnd +
					     "    \"http://namefinder/" + this.propertyName + ".dtd\">" + lineEnd + lineEnd );
		outputStr.append("<nameFinderResult>" + lineEnd);
		outputStr.append("<query arguments=\""+Utils.encodeXml(queryOptions)+"\" />" + lineEnd);
		outputStr.append("<entries>" + lineEnd);

        for (int n=0; n<entries.size(); n++) {
        	ArrayList arrayList = (ArrayList)entries.get(n);

			outputStr.append("  <entry");

            for (int n2=0; n2<arrayList.size(); n2++) {
                String entryStr = (String)arrayList.get(n2);
                if (entryStr.length() > 0) {
                	outputStr.append(" " + ldapFieldList[n2] + "=\"" + Utils.encodeXml(entryStr) + "\"");
				} // if
            } // for
			outputStr.append(" />" + lineEnd);
        } // for

        outputStr.append("</entries>" + lineEnd);
        outputStr.append("</nameFinderResult>" + lineEnd);

		return outputStr;
    } // createXmlOutput


	/**
	 * Returns the title of an entry if no title is given
	 *
	 * @param entryList single ldap entry
	 * @param title given title
	 * @return title string
	 */
	public String getTitle(ArrayList entryList, String title) {
		String tmpStr = title;

		// The row's title column is used only when the given title is empty and a title field
		// exists.
		if ((title.length() == 0) && (titleField >= 0)) {
			if (entryList.size() >= titleField) {
				tmpStr = (String) entryList.get(titleField);
			} // if
		} // if

		return tmpStr;
	} // getTitle


	/**
	 * Returns the photo URL of an entry
	 *
	 * @param entryList single ldap entry
	 * @return photo URL or empty string
	 */
	public String getPhotoUrl(ArrayList entryList) {
		String tmpStr = "";

		if (photoUrlField >= 0) {
			if (entryList.size() >= photoUrlField) {
				tmpStr = (String) entryList.get(photoUrlField);
			} // if
		} // if

		return tmpStr;
	} // getPhotoUrl


    /**
     * Create simple VCF string
     *
     * @param baseURL base URL string for current server
     * @param entryList single ldap entry
     * @return VCF string
     */
    public String createSimpleVcard(String baseURL, ArrayList entryList) {
		// Produces a URL parameter value in percent-encoded form: %3A is ':', %3B is ';', %0A is a
		// newline and %40 is '@'. Only the first '@' of the address is encoded.
		String tmpStr = "vcard=begin%3Avcard%0A";
        int vcfPhoneFieldIdx = ((vcfPhoneField >= 0) ? vcfPhoneField : phoneField);

		if ((firstNameField >= 0) && (lastNameField >= 0)) {
			tmpStr += "n%3A" + (String)entryList.get(lastNameField) + "%3B" + 
				(String)entryList.get(firstNameField) + "%0A";
		} // if
		if (emailField >= 0) {
			String emailStr = (String)entryList.get(emailField);
			if (emailStr.length() > 0) {
				tmpStr += "email%3Binternet%3A" + emailStr.replaceFirst("@", "%40") + "%0A";
			} // if
		} // if
		if (vcfPhoneFieldIdx >= 0) {
			String phoneStr = (String)entryList.get(vcfPhoneFieldIdx);
			if (phoneStr.length() > 0) {
				tmpStr += "tel%3Bwork%3A" + phoneStr + "%0A";
			} // if
		} // if
		if (mobilePhoneField >= 0) {
			String mobilePhoneStr = (String)entryList.get(mobilePhoneField);
			if (mobilePhoneStr.length() > 0) {
				tmpStr += "tel%3Bcell%3A" + mobilePhoneStr + "%0A";
			} // if
		} // if
		if (uniqueIdField >= 0) {
			String uniqueIdStr = (String)entryList.get(uniqueIdField);
			if (uniqueIdStr.length() > 0) {
				tmpStr += "url%3A" + baseURL + "/" + servletName + "?-" + getLdapOptionCharWithIndex(uniqueIdField) + "=" + uniqueIdStr + "%0A";
			} // if
		} // if
		tmpStr += "end%3Avcard%0A";

		return tmpStr;
    } // createSimpleVcard


    /**
     * Create VCF string
     *
     * @param baseURL base URL string for current server
     * @param entryList single ldap entry
     * @return VCF string
     */
    public StringBuffer createVcard(String baseURL, ArrayList entryList) {
		// Produces a vCard 2.1 text with lineEnd line breaks. The work phone uses vcfPhoneField
		// and falls back to phoneField.
		StringBuffer tmpStr = new StringBuffer("begin:vcard" + lineEnd);
        int vcfPhoneFieldIdx = ((vcfPhoneField >= 0) ? vcfPhoneField : phoneField);

		tmpStr.append("version:2.1" + lineEnd);
		if ((firstNameField >= 0) && (lastNameField >= 0)) {
            String nickStr = "";
            tmpStr.append("n:" + (String)entryList.get(lastNameField) + ";" + 
				(String)entryList.get(firstNameField) + ";" + lineEnd);

            if (nickNameField >= 0) {
                nickStr = (String)entryList.get(nickNameField);
            } // if
            // fn prefers the nickname over the first name, for example nick "Bob" and last name
            // "Smith" give "fn:Bob Smith".
            if (nickStr.length() == 0) {
                nickStr = (String)entryList.get(firstNameField);
            } // if
			tmpStr.append("fn:" + nickStr + " " + (String)entryList.get(lastNameField) + lineEnd);
		} // if
		if (emailField >= 0) {
			String emailStr = (String)entryList.get(emailField);
			if (emailStr.length() > 0) {
				tmpStr.append("email;internet:" + emailStr + lineEnd);
			} // if
		} // if
		if (vcfPhoneFieldIdx >= 0) {
			String phoneStr = (String)entryList.get(vcfPhoneFieldIdx);
			if (phoneStr.length() > 0) {
				tmpStr.append("tel;work:" + phoneStr + lineEnd);
			} // if
		} // if
		if (mobilePhoneField >= 0) {
			String mobilePhoneStr = (String)entryList.get(mobilePhoneField);
			if (mobilePhoneStr.length() > 0) {
				tmpStr.append("tel;cell:" + mobilePhoneStr + lineEnd);
			} // if
		} // if
		if (uniqueIdField >= 0) {
			String uniqueIdStr = (String)entryList.get(uniqueIdField);
			if (uniqueIdStr.length() > 0) {
				tmpStr.append("url:" + baseURL + "/" + servletName + "?-" + getLdapOptionCharWithIndex(uniqueIdField) + "=" + uniqueIdStr + lineEnd);
			} // if
		} // if
		tmpStr.append("end:vcard" + lineEnd);

		return tmpStr;
    } // createVcard


	/**
	 * Creates a HTML href string from the field content field of an ldap entry.
	 *
	 * @param value field content
	 * @param fieldIndex index of the ldap entry that provides field string
	 * @return search string represented as HTML href
     */
    public String createSimpleHref(String value, int fieldIndex) {
        // The value is XML-encoded both in the link and in the visible text, while extraOptions is
        // appended as given.
        return "<a href=\"" + serverURL + servletName + "?-" + getLdapOptionCharWithIndex(fieldIndex) + 
            "=" + Utils.encodeXml(value) + extraOptions + "\">" + Utils.encodeXml(value) + "</a>";
    } // createSimpleHref


    /**
     * Sets up an ldap connection.
     *
     * @return true if a connection is available
     */
    public boolean connect() {
        Date startTime = new Date();
        String ldapUrl;
        int idx;

        // An existing connection, including one passed in through setLdapConnection, is reused
        // without checking it.
        if (ldapConnection != null) {
            return true;
        } // if

        idx = 0;
        // Servers are tried in list order and the first one that connects wins. Each attempt can
        // wait up to jndiTimeOut, so 1500 ms with 3 unreachable servers means about 4.5 s before
        // returning false.
        while ((ldapConnection == null) && (idx < ldapServers.length)) {
			ldapServer = ldapServers[idx];
			if ((ldapPort.length() > 0) && (ldapBase.length() > 0) && (ldapServer.length() > 0)) {

				ldapUrl = "ldap://" + ldapServer + ":" + ldapPort + "/" + ldapBase;
	
				Hashtable env = new Hashtable(); 
				if (debug) {
					System.out.println("try to connect to " + ldapUrl);
					System.out.flush();
				} // if
		 
				// set the LDAP connection parameters. 
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
				env.put(Context.PROVIDER_URL, ldapUrl);
	
				env.put("com.sun.jndi.ldap.connect.timeout", jndiTimeOut);

				if (ldapVersion.length() > 0) {
					env.put("java.naming.ldap.version", ldapVersion);
				} // if

				// A simple bind is used only when both user and password are set. Otherwise the
				// bind is anonymous.
				if ((ldapUser.length() > 0) && (ldapPasswd.length() > 0)) {
					env.put(Context.SECURITY_AUTHENTICATION, "simple");
					env.put(Context.SECURITY_PRINCIPAL, ldapUser);    
					env.put(Context.SECURITY_CREDENTIALS, ldapPasswd);
	            } else {
	            	env.put(Context.SECURITY_AUTHENTICATION, "none");
	            } // if
		 
				try { 
					// Create the initial directory context 
					ldapConnection = new InitialDirContext( env );
				} catch (CommunicationException e) {
					errno = NoCommunication;
					System.err.println("Communication Error: ldapServer '" + ldapServer + "' not valid or not responding.");
					System.err.flush();
					ldapConnection = null;
				} catch (NamingException e) {
					errno = NamingError;
    	            System.err.println("Error: " + e);
        	        System.err.flush();
					ldapConnection = null;
	            } catch (Exception e) {
	            	errno = UnknownException;
    	            System.err.println("Error: " + e);
        	        System.err.flush();
					ldapConnection = null;
				} // try
			} else {
				if ( ldapPort.length() == 0 ) {
					errno = LdapPortNotDefined;
					System.err.println("LDAP port number is not defined.");
					System.err.flush();
				} // if
				if ( ldapBase.length() == 0 ) {
					errno = LdapBaseNotDefined;
					System.err.println("LDAP base is not defined.");
					System.err.flush();
				} // if
				if ( ldapServer.length() == 0 ) {
					errno = LdapServerNotDefined;
					System.err.println("LDAP server is not defined.");
					System.err.flush();
				} // if
			} // if
			
	        idx++;
        } // while

        Date endTime = new Date();
        // This resets timeUsed instead of adding to it, so a new connect starts a fresh time
        // total.
        timeUsed = endTime.getTime() - startTime.getTime();

        return (ldapConnection != null) ? true : false;
    } // connect


    /**
     * Closes ldap connection. This method should be called at the end
     * of the program to close the ldap connection properly.
     */
    public void close() {
        // This also closes a connection that was handed in with setLdapConnection. Instances that
        // share one must agree on who closes it.
        if (ldapConnection != null) {
            try {
                ldapConnection.close();
            } catch (NamingException e) {
                errno = NamingError;
                System.err.println("Error: " + e);
            } // try
            // The reference is cleared even when close fails, so the next connect() opens a new
            // connection.
            ldapConnection = null;
        } // if
    } // close

} // NameFinderLdap
