package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.slapy.utils.CSN;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * this class provides a set of utilities in order to manipulate slapy data
 *
 */
public class SlapyUtils {

	public static final int REPL_AGMT_STATUS_UNKNOWN = 1;
	public static final int REPL_AGMT_DISABLED = 2;
	public static final int REPL_AGMT_INITIALIZING_DEST = 3;
	public static final int REPL_AGMT_OK = 0;
	public static final int REPL_AGMT_DEST_NOT_INITIALIZED = 4;
	public static final int REPL_AGMT_ERROR_SENDING_UPDATES = 5;

	/**
	 * Check if is a name of a property can be managed by slapy
	 * @param propertyName the name of the name to query
	 * @return currently always false
	 */
	public static boolean isValidPropertyName(String propertyName) {
		return false;
	}

	/**
	 * Check if is a name of a server property can be managed by slapy
	 * This check is much more precise than isValidPropertyName.
	 * @param propertyName the name of the name to query
	 * @return currently always false
	 */
	public static boolean isLegalServerPropertyName(String propertyName) {
		return false;
	}

	/**
	 * Check if is a name of a suffix property can be managed by slapy
	 * This check is much more precise than isValidPropertyName.
	 * @param propertyName the name of the name to query
	 * @return currently always false
	 */
	public static boolean isLegalSuffixPropertyName(String propertyName) {
		return false;
	}

	/**
	 * Check if is a name of a replication agreements attribute can be managed by slapy
	 * This check is much more precise than isValidPropertyName.
	 * @param propertyName the name of the name to query
	 * @return currently always false
	 */
	public static boolean isLegalReplAgmtPropertyName(String propertyName) {
		return false;
	}

	/**
	 * Check if a property can contain a provided value
	 * @param propertyName the name of the property
	 * @param value the value to verify
	 * @return currently always false
	 */
	public static boolean isLegalValueForProperty(String propertyName, Object value) {
		return false;
	}

	/**
	 * Get the attribute associated to a property
	 * @param propertyName the name of the property
	 * @return currently always null
	 */
	public static String findMatchingAttributeForProperty(String propertyName) {
		return null;
	}

	/**
     * Return if the provided string is verifying a DN syntax
     *
     * @param dn a string to be checked
     * @return true if the string is an DN, false otherwise
     */
	public static boolean isDNValid(String dn) {
		return DN.isDN(dn);
	}

	/**
	 * Return if 2 DNs are equal according the LDAP syntax (eg. uid=buser is equal to UID= buser) 
	 * @param dn1 a string if the left part of the operator
	 * @param dn2 a string if the right part of the operator
	 * @return true if the strings are equal as a DN, false otherwise
	 */
	public static boolean areDNsEqual(String dn1, String dn2) {
		DN theDN1 = new DN(dn1);
		DN theDN2 = new DN(dn2);
		return theDN1.equals(theDN2);
	}

    /**
     * Return an array that has the different RDNs of the DN. It returns null if the argument is not a DN
     *
     * @param dn a string to be parsed
     * @param noTypes if false, it returns strings that have the type=value syntax. Otherwise it only returns the values
     *
     * @return the different RDNs of the DN or null for an invalid DN
     */
	public static String[] explodeDN(String dn, boolean noTypes) {
		String[] res;
		if (DN.isDN(dn)) {
			DN theDN = new DN(dn);
			res = theDN.explodeDN(noTypes);
		} else {
			res = null;
		}
		return res;
	}

    /**
     * Return a string usable as a RDN value of an entry. This string is quoted according to the LDAP convention in order
     * to avoid problems when parsing the RDN. This string is also compatible with a use in a filter.
     * 
     * @param attrValue the attribute value to write in a RDN
     * @return the escaped value to use in DN
     */
	static String getRdnValue(String attrValue) {
		return RDN.escapeValue(attrValue);
	}

	//-internal
	static boolean doesEntryDNExist(DirContext ctx, String dn) throws NamingException {
		// Only NameNotFoundException means the entry is absent; any other naming error propagates
		// instead of returning false.
		try {
			Name jndiName = DN.getJNDIName(dn);
			ctx.getAttributes(jndiName);
			return true;
		} catch (NameNotFoundException ne) {
			return false;
		}

	}

	//- internal
	static void replaceEntriesAttrValues(DirContext ctx, Map entriesToModify) throws NamingException {
		modifyEntries(ctx, entriesToModify);
	}
	//- internal
	static void removeAttributes(DirContext ctx, Map entriesToModify) throws NamingException {
		// Map < entry DN, Attributes to remove >
		Set keys = entriesToModify.keySet();
		// Each value is an Attributes whose listed attributes are removed whole. A failure leaves
		// the earlier entries changed.
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Attributes attributes = (Attributes) entriesToModify.get(key);
			Name jndiName = DN.getJNDIName(key);
			ctx.modifyAttributes(jndiName, DirContext.REMOVE_ATTRIBUTE, attributes);
		}
	}

	//- internal
	static void modifyEntries(DirContext ctx, Map entriesToModify) throws NamingException {
		// Map < entry DN, Hashtable of ModificationItem >
		Set keys = entriesToModify.keySet();
		Iterator iterator = keys.iterator();
		// Each entry gets one modifyAttributes call carrying all its items, one per attribute id,
		// in Hashtable order. A failure stops the loop and leaves the entries already processed
		// modified.
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Hashtable modifItemsByAttrId = (Hashtable) entriesToModify.get(key);
			Collection modifItemCollection = modifItemsByAttrId.values();
			ModificationItem[] modifItemArray = (ModificationItem[]) modifItemCollection
					.toArray(new ModificationItem[0]);
			Name jndiName = DN.getJNDIName(key);
			ctx.modifyAttributes(jndiName, modifItemArray);
		}
	}

	//- internal
	static void deleteTree(DirContext ctx, String dnToRemove, boolean followReferrals)
			throws NamingException {
		// The tree is deleted depth-first, because LDAP refuses to delete an entry that still has
		// children.
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		// The second term lets the search also return LDAP subentries, which a plain objectClass=*
		// search may leave out. Without them the parent delete would fail.
		String filter = "(|(objectClass=*)(objectclass=ldapsubentry))";
		Name jndiName = DN.getJNDIName(dnToRemove);

		NamingEnumeration entryDNs = ctx.search(jndiName, filter, ctls);
		String entryDNFound = dnToRemove;
		while (entryDNs.hasMore()) {
			SearchResult sr = (SearchResult) entryDNs.next();
			// returns DN in escaped form
			String rdn = DN.JNDINameToDN(sr.getName());
			// Result names are relative to dnToRemove. An empty name would denote the base itself,
			// and recursing on it would never end.
			if (!rdn.equals("")) {
				entryDNFound = rdn + "," + dnToRemove;
				deleteTree(ctx, entryDNFound, followReferrals);
			}
		}
		// The enumeration is closed once all children are gone; only then is the base, now a leaf,
		// destroyed.
		entryDNs.close();
		Name jndiNametodelete = DN.getJNDIName(dnToRemove);
		ctx.destroySubcontext(jndiNametodelete);
	}

	//-internal
	static Vector readAttributeValues(DirContext ctx, String dn) throws NamingException {
		Name jndiName = DN.getJNDIName(dn);
		Attributes attributes = ctx.getAttributes(jndiName);
		NamingEnumeration enumAttr = attributes.getAll();
		// This collects Attribute objects, each holding all of its values, not individual values.
		Vector attrVector = new Vector();
		while (enumAttr.hasMore()) {
			Attribute attr = (Attribute) enumAttr.next();
			attrVector.addElement(attr);
		}
		enumAttr.close();
		return attrVector;
	}

	//-internal
	static void harmonizeReplAgmtClearAuth(String suffixDN, String replAgmtHost,
			String replAgmtPort, SlapyContext srcSlapyCtx, SlapyContext destSlapyCtx) throws SlapyException {
		// Get the repl manager credential (dn + pwd) information from destination server
		HashSet destReplManagerPropSet = new HashSet();
		// The RMCE copy is the only place the clear password the source agreement needs can be
		// recovered from, so both values are read together.
		destReplManagerPropSet.add("repl-manager-pwd");
		destReplManagerPropSet.add("repl-manager-rmce-pwd");

		boolean replManagerAlreadyExists = true;

		Map destReplManagerMap = null;
		try {
			destReplManagerMap = destSlapyCtx.getReplManagerProperties(destReplManagerPropSet);
		} catch (SlapyException se) {
			int exceptionId = se.getExceptionId();
			switch (exceptionId) {
			case 35:
				// Replica manager does not exist.
				// May be it will not be necessary to create it if a good password already exists for repl-agmt 
				// (however in order to limit the number of different cases, harmonize will always replace repl manager password 
				//if (value == '')  or (repl-agmt pwd != repl-manager pwd)
				replManagerAlreadyExists = false;
				break;
			default:
				// just reraise the exception
				throw se;
			}
		}
		String destReplManagerPwd = null;
		if (destReplManagerMap != null) {
			String destReplManagerEncodedPwd = ((String[]) destReplManagerMap.get("repl-manager-pwd"))[0];
			String destReplManagerRmceCryptedPwd = ((String[]) destReplManagerMap.get("repl-manager-rmce-pwd"))[0];
			// The two password attributes must be both set or both empty. A mix throws with id 33
			// before anything is written on either server.
			if ((!destReplManagerEncodedPwd.equals("") && destReplManagerRmceCryptedPwd.equals("")) ||
					(destReplManagerEncodedPwd.equals("") && !destReplManagerRmceCryptedPwd.equals(""))) {
				throw new SlapyException(33, new Vector());
			}

			// Only the RMCE copy is decrypted; the other value serves only in the consistency
			// check above.
			if (!destReplManagerRmceCryptedPwd.equals("")) {
				// Decrypt the password
				destReplManagerPwd = decryptRMCEEncodedString(destSlapyCtx, destReplManagerRmceCryptedPwd);
			}
		}
		
		// If repl-manager password is an empty password, generate a random one and use it 
		if ((destReplManagerPwd == null) || (destReplManagerPwd.trim().equals(""))) {

			// This runs when no manager exists, when both attributes were empty, or when the
			// decrypted text is blank. The password is set on the destination before the source
			// agreement is pointed at it.
			Map replManagerPropertiesMap = new Hashtable();
			// Generate a random password for the replication manager
			destReplManagerPwd = generatePwd(50);

			replManagerPropertiesMap.put("repl-manager-pwd", destReplManagerPwd);

			// replManagerAlreadyExists is false only for exception id 35, because every other
			// failure was rethrown above.
			if (!replManagerAlreadyExists) {
				// Create the replica manager if it does not exist
				destSlapyCtx.createReplManager(replManagerPropertiesMap);
			} else {
				// set the password with the password rather than the password encrypted
				destSlapyCtx.setReplManagerProperties(replManagerPropertiesMap);
			}

		}

		// Set the authorization on suffix on the supplier side (destination server) to allow accept replica manager credeantials
		HashSet destSuffixPropSet = new HashSet();
		destSuffixPropSet.add("repl-manager-bind-dn");
		Map destSuffixMap = destSlapyCtx.getSuffixProperties(suffixDN, destSuffixPropSet);
		String[] allowedReplManagerBindDNs = (String[]) destSuffixMap.get("repl-manager-bind-dn");
		if (allowedReplManagerBindDNs[0].equals("N/A")) {
			// it means that suffix is not a replicated suffix
			throw new SlapyException(12, new Vector());
		}
		String[] newAllowedReplManagerBindDNs = null;
		if ((allowedReplManagerBindDNs == null) || (allowedReplManagerBindDNs.length == 0)) {
			newAllowedReplManagerBindDNs = new String[1];
			newAllowedReplManagerBindDNs[0] = "cn=replication manager,cn=replication,cn=config";
		} else {
			// Test if Replication Manager is already authorized
			// If it is not the case, than update the authorization
			boolean replManagerFound = false;
			int pos = 0;
			// Blank entries are skipped and the rest are compared as DNs, so a differently cased
			// or spaced spelling of the manager DN counts as already authorized.
			while ((pos < allowedReplManagerBindDNs.length) && (!replManagerFound)) {
				String allowedReplManagerBindDN = allowedReplManagerBindDNs[pos];
				if (!allowedReplManagerBindDN.equals("")) {
					replManagerFound = areDNsEqual(allowedReplManagerBindDN, "cn=replication manager,cn=replication,cn=config");
				}
				pos++;
			}
			if (!replManagerFound) {
				// A blank first value is treated as a placeholder and overwritten: [""] becomes
				// [manager DN], while ["cn=a"] becomes ["cn=a", manager DN].
				if (!allowedReplManagerBindDNs[0].trim().equals("")) {
					newAllowedReplManagerBindDNs = new String[allowedReplManagerBindDNs.length + 1];
				} else {
					newAllowedReplManagerBindDNs = new String[allowedReplManagerBindDNs.length];
				}
				// propagate the old values to the new array
				for (int i = 0; i < newAllowedReplManagerBindDNs.length - 1; i++) {
					newAllowedReplManagerBindDNs[i] = allowedReplManagerBindDNs[i];
				}
				// add the new values
				newAllowedReplManagerBindDNs[newAllowedReplManagerBindDNs.length - 1] = "cn=replication manager,cn=replication,cn=config";
			}

		}

		// This is still null when the manager DN was already authorized, so the suffix is written
		// only when its list changes.
		if (newAllowedReplManagerBindDNs != null) {
			// only if there is a need to update

			Map suffixPropertiesMap = new Hashtable();
			suffixPropertiesMap.put("repl-manager-bind-dn", newAllowedReplManagerBindDNs);
			destSlapyCtx.setSuffixProperties(suffixDN, suffixPropertiesMap);
		}
		
		// Configuring the authentication information on the replication agreements on source server
		Map replAgmtPropertiesMap = new Hashtable();
		replAgmtPropertiesMap.put("auth-bind-dn", "cn=replication manager,cn=replication,cn=config");
		replAgmtPropertiesMap.put("auth-pwd", destReplManagerPwd);
		// As the last step, the source agreement gets the same clear password now set on the
		// destination.
		srcSlapyCtx.setReplAgmtProperties(suffixDN, replAgmtHost, replAgmtPort, replAgmtPropertiesMap);
	}

	/**
	 * next % n keeps the sign of next, so negatives are flipped. For next = -27, -27 % 26 = -1,
	 * which becomes 1 and gives 'b' in the lowercase branch. The result is always in '0'-'9',
	 * 'a'-'z' or 'A'-'Z'.
	 */
	private static char getSecureRandomChar(SecureRandom secureRandom, int type) {
		int next = secureRandom.nextInt();

		char generatedChar;
		int d;
		switch (type) {

		case 0: // degit
			d = next % 10;
			if (d < 0) {
				d *= -1;
			}
			// 48 is ascii '0'
			generatedChar = (char) (d + 48);
			break;
		case 1: // minuscule
			d = next % 26;
			if (d < 0) {
				d *= -1;
			}
			generatedChar = (char) (d + 97);
			break;
		case 2: // majuscule
		// Any type other than 0 or 1 lands here, so type 3 from generatePwd also yields an
		// uppercase letter.
		default:
			d = next % 26;
			if (d < 0) {
				d *= -1;
			}
			generatedChar = (char) (d + 65);
			break;

		}

		return generatedChar;
	}

	private static int getSecureRandomInt(SecureRandom secureRandom, int modulo) {
		int value = 0;
		// This is a bit mask, not a remainder. It gives the range 0..modulo only when modulo is
		// one less than a power of two; 3 gives 0..3.
		value = secureRandom.nextInt() & modulo;

		return value;

	}

	/**
	 * this method generate pseudo random one. The length of the generated password is provided
	 * as a parameter
	 * @param length the expected length of the password
	 * @return the generated password
	 */
	public static String generatePwd(int length) {

		char[] pwd = new char[length];

		SecureRandom secureRandom = new SecureRandom();
		for (int pos = 0; pos < length; pos++) {
			//get randomly the type of character 0,1,2 or 3 (3 handled as 2)
			int type = getSecureRandomInt(secureRandom, 0x00000003);

			// Because types 2 and 3 are both uppercase, a character is on average a digit 1/4,
			// lowercase 1/4 and uppercase 1/2 of the time. A length of 0 yields "".
			char nextChar = getSecureRandomChar(secureRandom, type);
			pwd[pos] = nextChar;
		}

		String pwdString = new String(pwd);

		return pwdString;
	}

	/**
	 * This methods generates a changeNumber (CSN) from a replica number and the current time
	 * @param replicaId the replica Id of the server on which the CSN is generated
	 * @return the generated CSN
	 */
	public static CSN generateCSN(int replicaId) {

		// The timestamp has second resolution, so two calls within the same second with the same
		// replicaId pass identical arguments to CSN.
		long timeStamp = System.currentTimeMillis() / 1000;
		CSN csn = new CSN(timeStamp, 0, replicaId, 0);

		return csn;
	}

	//- internal
	static void harmonizeReplAgmtSslSimpleAuth(String suffixDN, String replAgmtHost,
			String replAgmtPort, SlapyContext srcSlapyCtx, SlapyContext destSlapyCtx) throws SlapyException {
		// ssl-simple is handled as the same way as Clear auth
		// So apply Clear auth method
		harmonizeReplAgmtClearAuth(suffixDN, replAgmtHost, replAgmtPort, srcSlapyCtx, destSlapyCtx);
	}

	//- internal
	static void harmonizeReplAgmtClientAuth(String suffixDN, String replAgmtHost,
			String replAgmtPort, Byte[] srcSlapdCert, SlapyContext srcSlapyCtx, SlapyContext destSlapyCtx) throws SlapyException {
		// ssl-client authentication is not supported
		throw new SlapyException(9, new Vector());
	}

	/**
	 * Utility to build day-time-size value out of its array representation
	 * @param logRotationDelayTimeSizeValue the array representation of day-time-size
	 * @return the string representation of day-time-size
	 */
	public static String buildRotationDelayTimeSize(String[] logRotationDelayTimeSizeValue) {
		// The array needs at least 3 elements. Blank time or size parts are dropped along with
		// their separator: ["1","*",""] gives "1 *" and ["1","",""] gives "1".
		String logRotationTimeValue = logRotationDelayTimeSizeValue[0];
		if (!logRotationDelayTimeSizeValue[1].trim().equals("")) {
			logRotationTimeValue += " " + logRotationDelayTimeSizeValue[1];
		}
		if (!logRotationDelayTimeSizeValue[2].trim().equals("")) {
			logRotationTimeValue += " " + logRotationDelayTimeSizeValue[2];
		}

		return logRotationTimeValue;
	}

	/**
	 * Utility to extract day-time-size value out of its string representation
	 * @param logRotationTimeValue the string representation of day-time-size to extract
	 * @return a string array containing day, time and size
	 */
	public static String[] extractRotationDelayTimeSize(String logRotationTimeValue) {
		// Null, empty or all-blank input keeps all three "N/A". One token gives [t, "*", ""], two
		// give [a, b, ""], and tokens after the third are ignored. So "1" comes back from
		// buildRotationDelayTimeSize as "1 *".
		String[] array = { "N/A", "N/A", "N/A" };
		if (logRotationTimeValue == null) {
			return array;
		}
		StringTokenizer st = new StringTokenizer(logRotationTimeValue);
		if (st.hasMoreTokens()) {
			array[0] = st.nextToken();
			if (st.hasMoreTokens()) {
				array[1] = st.nextToken();
				if (st.hasMoreTokens()) {
					array[2] = st.nextToken();
				} else {
					array[2] = "";
				}
			} else {
				array[1] = "*";
				array[2] = "";
			}
		}
		return array;
	}

	/**
	 * Set up replication agreement authentication information. The replication manager information are
	 * configured on all the server that involve replication and the replication agreement is configuring
	 * for authenticating using dedicated the authentication information.
	 * This method will configure the appropriate authentication information on the appropriate
	 * replication server
	 *
	 * @param suffixDN the DN of the replicated suffix
	 * @param replAgmtHost the replication agreement Host string
	 * @param replAgmtPort the replication agreement Port string
	 * @param srcSlapdCert the certificate to use during SSL Client auth
	 * @param srcSlapyCtx the replication master SlapyContext
	 * @param destSlapyCtx the replication consumer (or destination) SlapyContext
	 * @throws SlapyException
	 */
	public static void harmonizeReplAgmtAuth(String suffixDN, String replAgmtHost, String replAgmtPort,
			Byte[] srcSlapdCert, SlapyContext srcSlapyCtx, SlapyContext destSlapyCtx)
			throws SlapyException, InvalidParameterException {

		HashSet replAgmtPropSet = new HashSet();
		replAgmtPropSet.add("auth-protocol");
		Map srcReplAgmtMap = srcSlapyCtx.getReplAgmtProperties(suffixDN, replAgmtHost, replAgmtPort, replAgmtPropSet);
		// Only the first auth-protocol value is used and matching ignores case. A protocol other
		// than clear, ssl-simple or ssl-client leaves both servers untouched.
		String authProtocol = ((String[]) srcReplAgmtMap.get("auth-protocol"))[0];

		// A certificate is rejected for the password-based protocols before either server is
		// modified.
		if ((srcSlapdCert != null) &&
				((authProtocol.equalsIgnoreCase("clear")) ||
				(authProtocol.equalsIgnoreCase("ssl-simple")))) {

			throw new InvalidParameterException();
		}

		if (authProtocol.equalsIgnoreCase("clear")) {
			harmonizeReplAgmtClearAuth(suffixDN, replAgmtHost, replAgmtPort, srcSlapyCtx, destSlapyCtx);
		}
		if (authProtocol.equalsIgnoreCase("ssl-simple")) {
			harmonizeReplAgmtSslSimpleAuth(suffixDN, replAgmtHost, replAgmtPort, srcSlapyCtx, destSlapyCtx);
		}
		if (authProtocol.equalsIgnoreCase("ssl-client")) {
			// harmonizeReplAgmtClientAuth always throws, so an ssl-client agreement always ends in
			// a SlapyException.
			harmonizeReplAgmtClientAuth(suffixDN, replAgmtHost, replAgmtPort, srcSlapdCert, srcSlapyCtx, destSlapyCtx);
		}

	}

	/**
	 * this method is used to convert the memory size expression to the equivalent the string
	 * value of the size in megabyte. It handles G suffix for Giga and M suffix for Mega Byte.
	 * By default it consider the value as a megabyte expression.
	 *
	 * eg.
	 * cannonizeMemorySizeValueInMegaByte("1024M").equals(new BigDecimal(1024))
	 * cannonizeMemorySizeValueInMegaByte("1G").equals(new BigDecimal(1024))
	 * cannonizeMemorySizeValueInMegaByte("0.5G").equals(new BigDecimal(512))
	 *
	 * @param size a string (its format has not been checked before) representing a memory size in Mega Byte.
	 * @return the BigDecimal representing the converted size
	 * @throws IllegalArgumentException when one argument is invalid
	 */
	public static BigDecimal cannonizeMemorySizeValueInMegaByte(String size) throws IllegalArgumentException {
		BigDecimal sizeInMegaByte = null;
		try {
			// The unit letter is the split delimiter, and with no unit the split returns the input
			// unchanged; that is how the unit-less case is detected. Only the text before the
			// first unit letter is parsed, so "1.5G" parses "1.5".
			String[] splitedPart = size.split("[GM]{1}+");
			if (splitedPart[0].equals(size)) {
				// no unit. Considers that it is a mega byte unit
				BigDecimal bd = new BigDecimal(size);
				// Rounding is half-down to whole megabytes: "2.5" gives 2 and "2.6" gives 3.
				sizeInMegaByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
			} else {
				String stringValue = splitedPart[0];
				double doubleValue = Double.parseDouble(stringValue);
				// Anything not ending in 'M' is taken as G: "1G" gives 1024, and "1.5M" gives 1
				// because of half-down rounding.
				if (size.endsWith("M")) {
					BigDecimal bd = new BigDecimal(doubleValue);
					sizeInMegaByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
				} else {
					// For example "0.5G" gives 512.0, hence 512, and "0.0007G" gives 0.7168, which
					// rounds to 1.
					double convertedDoubleValue = doubleValue * 1024;
					BigDecimal bd = new BigDecimal(convertedDoubleValue);
					if ((bd.scale() <= 0) && (!(bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == convertedDoubleValue))) {
						sizeInMegaByte = bd;
					} else {
						sizeInMegaByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
					}
				}
			}
		} catch (NumberFormatException nfe) {
			// Only NumberFormatException is converted here; a null size already fails in split
			// with NullPointerException.
			IllegalArgumentException iae = new IllegalArgumentException("Internal Error: Invalid size to convert in Mega Byte (" + size + ")");
			iae.initCause(nfe);
			throw iae;
		}

		return sizeInMegaByte;
	}

	/**
	 * this method is used to convert the memory size expression to the equivalent the string
	 * value of the size in byte. It handles G suffix for Giga, M suffix for Mega, k suffix for Kilo
	 * and b suffix for Byte.
	 * By default it consider the value as a byte expression.
	 *
	 * eg.
	 * cannonizeMemorySizeValueInByte("1k").equals(new BigDecimal(1024))
	 * cannonizeMemorySizeValueInByte("1M").equals(new BigDecimal(1048576))
	 * cannonizeMemorySizeValueInByte("0.5k").equals(new BigDecimal(512))
	 *
	 * @param size a string (its format has not been checked before) representing a memory size in Byte.
	 * @return the BigDecimal representing the converted size
	 * @throws IllegalArgumentException when one argument is invalid
	 */
	public static BigDecimal cannonizeMemorySizeValueInByte(String size) throws IllegalArgumentException {
		BigDecimal sizeInByte = null;
		try {
			// This uses the same split trick with units b, k, G and M. The multiplier follows the
			// last character of the input, so "1.5k" gives 1536 and "3b" gives 3.
			String[] splitedPart = size.split("[bkGM]{1}+");
			if (splitedPart[0].equals(size)) {
				// no unit. Considers that it is a byte unit
				BigDecimal bd = new BigDecimal(size);
				sizeInByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
			} else {
				String stringValue = splitedPart[0];
				double doubleValue = Double.parseDouble(stringValue);
				// define 1024
				int kiloUnit = (int) Math.pow(2, 10);
				int megaUnit = (int) Math.pow(kiloUnit, 2);
				int gigaUnit = (int) Math.pow(kiloUnit, 3);

				double convertedDoubleValue = doubleValue;
				if (size.endsWith("G")) convertedDoubleValue = doubleValue * gigaUnit;
				if (size.endsWith("M")) convertedDoubleValue = doubleValue * megaUnit;
				if (size.endsWith("k")) convertedDoubleValue = doubleValue * kiloUnit;
				if (size.endsWith("b")) convertedDoubleValue = doubleValue;
				BigDecimal bd = new BigDecimal(convertedDoubleValue);
				if ((bd.scale() <= 0) && (!(bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == convertedDoubleValue))) {
					sizeInByte = bd;
				} else {
					sizeInByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
				}
			}
		} catch (NumberFormatException nfe) {
			IllegalArgumentException iae = new IllegalArgumentException("Internal Error: Invalid size to convert in byte (" + size + ")");
			iae.initCause(nfe);
			throw iae;
		}

		return sizeInByte;
	}

	/**
	 * this method is used to convert the delay expression to the equivalent the string
	 * value of the delay in second. It handles h suffix for hours, m suffix for minutes, s suffix for second,
	 * d suffix for day, and w suffix for week.
	 * By default it consider the value as a second expression.
	 *
	 * eg.
	 * cannonizeTimeValueInSecond("60s").equals(new BigDecimal(60))
	 * cannonizeTimeValueInSecond("1w").equals(new BigDecimal(604800))
	 * cannonizeTimeValueInSecond(".5h").equals(new BigDecimal(1800))
	 *
	 * @param delay a string (its format has not been checked before) representing a delay in second.
	 * @return the BigDecimal representing the converted delay
	 * @throws IllegalArgumentException when one argument is invalid
	 */
	public static BigDecimal cannonizeTimeValueInSecond(String delay) throws IllegalArgumentException {
		BigDecimal delayInSecond = null;

		try {
			// Lowercase 'm' means minutes here, unlike the 'M' of the size parsers. For example
			// "1.5m" gives 90 and "2d" gives 172800.
			String[] splitedPart = delay.split("[smhdw]{1}+");
			if (splitedPart[0].equals(delay)) {
				// no unit. Considers that it is a second unit
				BigDecimal bd = new BigDecimal(delay);
				delayInSecond = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
			} else {
				String delayValue = splitedPart[0];
				double doubleValue = Double.parseDouble(delayValue);
				int weekUnit = 60 * 60 * 24 * 7;
				int dayUnit = 60 * 60 * 24;
				int hourUnit = 60 * 60;
				int minuteUnit = 60;
				int secondUnit = 1;

				double convertedDoubleValue = doubleValue;
				if (delay.endsWith("w")) convertedDoubleValue = doubleValue * weekUnit;
				if (delay.endsWith("d")) convertedDoubleValue = doubleValue * dayUnit;
				if (delay.endsWith("h")) convertedDoubleValue = doubleValue * hourUnit;
				if (delay.endsWith("m")) convertedDoubleValue = doubleValue * minuteUnit;
				if (delay.endsWith("s")) convertedDoubleValue = doubleValue * secondUnit;

				BigDecimal bd = new BigDecimal(convertedDoubleValue);
				if ((bd.scale() <= 0) && (!(bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == convertedDoubleValue))) {
					delayInSecond = bd;
				} else {
					delayInSecond = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
				}
			}
		} catch (NumberFormatException nfe) {
			IllegalArgumentException iae = new IllegalArgumentException("Internal Error: Invalid delay to convert in second (" + delay + ")");
			iae.initCause(nfe);
			throw iae;
		}

		return delayInSecond;
	}

	/**
	 * extract CSN from replica RUV string representation. The expect String format is the following.<br>
	 * {replica [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 * {PRIO [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 *
	 * @param ruv the whole RUV or prio RUV to extract data from
	 * @return the the map of (hostname:port) - replica CSNs (constituted of hostname + port)
	 */
	public static Map extractMastersFirstChangesCSN(String[] ruv) {
		// The trailing space keeps "{replica " from matching the "{replicageneration}" line.
		return extractMastersFirstChangesCSN(ruv, "{replica ");
	}
	/**
	 * extract CSN from prio replica RUV string representation. The expect String format is the following.<br>
	 * {replica [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 * {PRIO [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 *
	 * @param prioRuv the whole RUV or prio RUV to extract data from
	 * @return the the map of (hostname:port) - replica CSNs (constituted of hostname + port)
	 */
	public static Map extractMastersFirstChangesPrioCSN(String[] prioRuv) {
		return extractMastersFirstChangesCSN(prioRuv, "{PRIO ");
	}

	/**
	 * extract CSN from replica RUV or prio RUV string representation. The expect String format is the following.<br>
	 * {replica [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 * {PRIO [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 *
	 * @param ruv the RUV (prio or not depending on ruvTag)  to extract data from
	 * @param ruvTag the header tag that determine which is the RUV to process
	 * @return the the map of (hostname:port) - replica CSNs (constituted of hostname + port)
	 */
	private static Map extractMastersFirstChangesCSN(String[] ruv, String ruvTag) {
		Hashtable mastersCSN = new Hashtable();
		for (int pos = 0; pos < ruv.length; pos++) {
			String value = ruv[pos];

			// The tag may sit anywhere in the value, but tokens are read from its start. The first
			// token is skipped as the tag, the second is the id, and the third is the url with its
			// last char removed. A line with fewer than three tokens throws
			// NoSuchElementException.
			int posReplica = value.indexOf(ruvTag);
			if (posReplica != -1) {
				StringTokenizer st = new StringTokenizer(value);

				String id = "";
				String url = "";

				//read the id
				st.nextToken();
				id = st.nextToken();
				//read the url
				url = st.nextToken();
				url = url.substring(0, url.length()-1); //get ride of pending ']'

				if (st.hasMoreTokens()) {
					String firstCSN = st.nextToken();
					CSN csn = new CSN(firstCSN.trim());
					// Entries are keyed by url, so a later line with the same url replaces an
					// earlier one. A line with no CSN adds nothing.
					mastersCSN.put(url, csn);
				}

				// skip the last CSN
				if (st.hasMoreTokens()) {
					st.nextToken();
				}

			}
		}
		return mastersCSN;
	}

	/**
	 * extract CSN from replica RUV or prio RUV string representation. The expect String format is the following.<br>
	 * {replica [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 * {PRIO [ID] [ADDRESS:PORT] [[FIRST CSN LAST CSN] | [FIRST CSN]]<br>
	 *
	 * @param ruv the whole RUV to extract data from
	 * @return the the map of (hostname:port) - replica CSNs (constituted of hostname + port)
	 */
	public static Map extractMastersLastChangesCSN(String[] ruv) {
		Hashtable mastersCSN = new Hashtable();
		for (int pos = 0; pos < ruv.length; pos++) {
			String value = ruv[pos];

			int posReplica = value.indexOf("{replica ");
			if (posReplica != -1) {
				StringTokenizer st = new StringTokenizer(value);

				String id = "";
				String url = "";

				//read the id
				st.nextToken();
				id = st.nextToken();
				//read the url
				url = st.nextToken();
				url = url.substring(0, url.length()-1); //get ride of pending ']'

				// skip the first CSN
				if (st.hasMoreTokens()) {
					st.nextToken();
				}

				// Only lines with both CSNs contribute; a lone CSN is consumed as the first one
				// and nothing is added.
				if (st.hasMoreTokens()) {
					String lastCSN = st.nextToken();
					CSN csn = new CSN(lastCSN.trim());
					mastersCSN.put(url, csn);
				}

			}
		}
		return mastersCSN;
	}

	/**
	 * extract CSN from replica RUV string representation. The expect String format is the following.<br>
	 * {replicageneration} [CSN]<br>
	 *
	 * @param ruv the whole RUV or prio RUV to extract data from
	 * @return the replica generation CSNs
	 * @throws IllegalArgumentException when {replicageneration} tag is not found
	 */
	public static CSN extractReplicaGenerationCSN(String[] ruv) throws IllegalArgumentException {
		for (int pos = 0; pos < ruv.length; pos++) {
			String value = ruv[pos];
			int posReplicageneration = value.indexOf("{replicageneration}");
			if (posReplicageneration != -1) {
				// The first line carrying the tag wins, and the CSN is the trimmed text after the
				// tag.
				String csnString = value.substring(posReplicageneration + 19); //["{replicageneration}".length()] = 19
				return new CSN(csnString.trim());
			}

		}
		throw new IllegalArgumentException();
	}

    /**
     * Remove from a string array value the text before and including the last "/" character. It returns the extracted information.
     * If the string array does not contain "/" or if the string array is null, the method returns null
     * @param version
     * @return the version number extracted (eg. "6.0")
     */
	public static String extractVersionNumber(String[] version) {
		String result;
		if (version == null) {
			result = null;
		} else if (version.length >= 1) {
			// Only the first element is examined: "Server/6.0" gives "6.0", and a trailing '/'
			// gives "".
			int i = version[0].lastIndexOf('/');
			if (i == -1) {
				result = null;
			} else {
				result = version[0].substring(i + 1);
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * this method guess the object classes to put on the top entry of the suffix
	 * @param suffixDN the suffix DN to figure the object classes
	 * @return the proposed object class
	 */
	public static String guessTopEntryObjectClass(String suffixDN) {

		// default value
		String topEntryObjectClass = null;

		DN dn = new DN(suffixDN);
		String[] explodedDN = dn.explodeDN(false);

		if (explodedDN != null) {
			// The leftmost RDN decides: "ou=people,dc=example,dc=com" gives organizationalunit.
			// Any other type, or a null from explodeDN, falls back to extensibleObject.
			String type = explodedDN[0];
			// The Identification is supposed to be done only with the first part of the DN
			int pos = type.indexOf("=");
			type = type.substring(0, pos);
			if (type.equalsIgnoreCase("o")) {
				topEntryObjectClass = "organization";
			}
			if (type.equalsIgnoreCase("c")) {
				topEntryObjectClass = "country";
			}
			if (type.equalsIgnoreCase("ou")) {
				topEntryObjectClass = "organizationalunit";
			}
			if (type.equalsIgnoreCase("dc")) {
				topEntryObjectClass = "domain";
			}
		}
		if (topEntryObjectClass == null) {
			topEntryObjectClass = "extensibleObject";
		}

		return topEntryObjectClass;

	}

	/**
	 * this method create the toplevel suffix entry
	 * @param suffixDN the DN of the suffix
	 * @param objectclass the object class of the top entry suffix
	 * @throws NamingException
	 */
	public static void createTopEntry(DirContext dirCtx, String suffixDN,
			String objectclass) throws NamingException {

		Attributes attrs = new BasicAttributes();
		Attribute oc = new BasicAttribute("objectClass");
		oc.add("top");
		oc.add(objectclass);
		attrs.put(oc);

		Name jndiName = DN.getJNDIName(suffixDN);
		// The returned context is closed right away because only the entry creation matters.
		DirContext newdirctx = dirCtx.createSubcontext(jndiName, attrs);
		newdirctx.close();

	}

	/**
	 * compute the replication agreement status from a Map of the replication agreement attributes
	 * @param replAgmtProperties the replication agreement properties retrieved as a JNDI Map
	 * @return one of the status codes defined in {@link SlapyUtils#REPL_AGMT_STATUS_UNKNOWN}, {@link SlapyUtils#REPL_AGMT_DISABLED}, {@link SlapyUtils#REPL_AGMT_INITIALIZING_DEST},
	 * {@link SlapyUtils#REPL_AGMT_OK}, {@link SlapyUtils#REPL_AGMT_DEST_NOT_INITIALIZED} or {@link SlapyUtils#REPL_AGMT_ERROR_SENDING_UPDATES}
	 * @throws PropertyException
	 */
	public static int computeReplAgmtStatus(Map replAgmtProperties) throws PropertyException {
		// REPL_AGMT_STATUS_UNKNOWN is never returned, since every path assigns another status or
		// throws.
		int status = REPL_AGMT_STATUS_UNKNOWN;
		if (!replAgmtProperties.containsKey("enabled") ||
				!replAgmtProperties.containsKey("last-update-message") ||
				!replAgmtProperties.containsKey("init-in-progress")) {

			// The exception lists the keys that are present, not the missing one.
			throw new PropertyException(0,
					new Vector(replAgmtProperties.keySet()));
		}
		String enableStateAttrVal =
			((String[])(replAgmtProperties.get("enabled")))[0];
		String lastUpdateStatusAttrVal =
			((String[])(replAgmtProperties.get("last-update-message")))[0];
		String initStateAttrVal =
			((String[])(replAgmtProperties.get("init-in-progress")))[0];

		// Order matters: disabled beats initializing, which beats the last update code. Only the
		// first value of each property is used.
		if (enableStateAttrVal.equals("off")) {
			status = REPL_AGMT_DISABLED;
		} else if (initStateAttrVal.equals("start")) {
			status = REPL_AGMT_INITIALIZING_DEST;
		} else if (lastUpdateStatusAttrVal.startsWith("0")) {
			status = REPL_AGMT_OK;
		} else if (lastUpdateStatusAttrVal.startsWith("906") ||
				lastUpdateStatusAttrVal.startsWith("402")) {
			status = REPL_AGMT_DEST_NOT_INITIALIZED;
		} else {
			status = REPL_AGMT_ERROR_SENDING_UPDATES;
		}

		return status;
	}

    /**
     * Extracts the last message status code if possible.
     * The last message status are of the form "status message"
     * @param lastMessageStatusValue the attribute value to parse
     * @return the status code as a positive integer
     *   or -1 in case of failure to parse. Such cases of failures are
     *   null argument, or not a positive integer before "<SP>" separator
     */
    public static int extractReplAgmtLastMessageExitCode(String lastMessageStatusValue) {
        int result = -1;
        if (lastMessageStatusValue != null) {
            StringTokenizer st = new StringTokenizer(lastMessageStatusValue);
            if (st.hasMoreTokens()) {
                String resultString = st.nextToken();
                try {
                    // Only the first whitespace-delimited token is parsed: "0 Replica acquired"
                    // gives 0. parseInt accepts a leading sign, so "-3 x" gives -3.
                    result = Integer.parseInt(resultString);
                } catch (NumberFormatException nfe) {
                    result = -1; // not a positive integer
                } catch (Exception e) {
                    result = -1; // other failure cases
                }
            }
        }
        return result;
    }

    /**
     * Extracts the last message status text if possible.
     * The last message status are of the form "status message"
     * @param lastMessageStatusValue the attribute value to parse
     * @return the status message
     *   or null in case of invalid status corresponding to an absence of "<SP>" in
     *   lastMessageStatusValue, or a null argument
     */
    public static String extractReplAgmtLastMessage(String lastMessageStatusValue) {
        String result = null;
        if (lastMessageStatusValue != null) {
            int startMsgPos = lastMessageStatusValue.indexOf(" ");
            if (startMsgPos != -1) {
               // This returns the text after the first space, so "0 " gives "" and "0" gives null.
               result = lastMessageStatusValue.substring(startMsgPos+1);
            }
        }
        return result;
    }

    /**
     * test if a provided clear password is crypted thanks to server on server current configuration
     * @param slapyCtx the SlapyContext used for retrieving crypting algorithms
     * @param pwdValue the password to check
     * @return true if the password is crypted, false otherwise
     * @exception SlapyException when bindContext has a problem
     */
    public static boolean isPasswordCrypted(SlapyContext slapyCtx, String pwdValue)  throws SlapyException {

    	boolean isSchemeIdentified = false;
    	if (pwdValue.startsWith("{") && (pwdValue.indexOf("}") != -1)) {
    		// "{SSHA}xyz" gives the scheme "SSHA", which is compared case-insensitively against
    		// the server's supported schemes. A value without a leading '{' and a '}' returns
    		// false without querying the server.
    		String storageScheme = pwdValue.substring(1, pwdValue.indexOf("}"));
    		// extract hash algorithms
    		HashSet hashSet = new HashSet();

    		hashSet.add("pwd-supported-storage-scheme");
    		Map serverMapResult = slapyCtx.getProperties(hashSet);

    		String[] supportedHashAlgo =
    			(String[]) serverMapResult.get("pwd-supported-storage-scheme");

    		// loop on the different tag in order to identify a supported scheme
    		int index = 0;
    		while (index < supportedHashAlgo.length  && !isSchemeIdentified) {

    			if (supportedHashAlgo[index].equalsIgnoreCase(storageScheme)) {
    				isSchemeIdentified = true;
    			}

    			index++;
    		}
    	}

    	return isSchemeIdentified;
    }


    /**
     * Represents the string for cipher algo CLEAR
     */
    public static String CST_CLEAR_ALGO = "CLEAR";
    /**
     * Represents the string for cipher algo RMCE
     */
    public static String CST_RMCE_ALGO = "RMCE";

	/**
	 * crypt the provided string with the RMCE algorithm with the the conf param instance-path as a key
	 * @param slapyCtx the SlapyContext used for retrieving the instance path key
	 * @param clearValue the string to crypted
	 * @return the string crypted encoded in Base64 and with a standard tag
	 * @exception SlapyException raised when an error occurs
	 */
    public static String cryptRMCEEncodedString(SlapyContext slapyCtx, String clearValue)  throws SlapyException {

    	if (clearValue == null) {
    		throw new SlapyException(new IllegalArgumentException("Internal Error: string to crypt in RMCE is null"));
    	}
    	// extract conf param to be used as key to crypt the password
    	HashSet propertiesSet = new HashSet();
    	propertiesSet.add("instance-path");
    	Map resultMap = slapyCtx.getProperties(propertiesSet);
    	// The key is the first value of instance-path. Values crypted here decrypt only with the
    	// same path string, so changing that path orphans every stored RMCE value.
    	String instanceDir = ((String[])resultMap.get("instance-path"))[0];

    	return cryptRMCEEncodedString(instanceDir, clearValue);
    }

    /**
     * crypt the provided string with the RMCE algorithm with the provided key
     * @param key the key to use to crypt the string
     * @param clearValue the string to crypted
     * @return the string crypted encoded in Base64 and with a standard tag
     * @exception SlapyException raised when an error occurs
     */
    public static String cryptRMCEEncodedString(String key, String clearValue)  throws SlapyException {
    	String charset = "UTF-8";

    	try {

    		if (clearValue == null) {
    			throw new SlapyException(new IllegalArgumentException("Internal Error: string to crypt in RMCE is null"));
    		}

    		if( key == null) {
    			throw new SlapyException(new IllegalArgumentException("Internal Error: key to  be used for crypting in RMCE is null"));
    		}

    		Cipher pbeCipher = initRMCECipher(key, Cipher.ENCRYPT_MODE);

    		// Encode the String into bytes
    		byte[] cleartext = clearValue.getBytes(charset);
    		// Encrypt the cleartext
    		byte[] ciphertext = pbeCipher.doFinal(cleartext);

    		// return the encoded string in base 64
    		String encoded64Pwd = java.util.Base64.getEncoder().encodeToString(ciphertext);
    		// add tag to indicate that the password is RMCE encrypted
    		String rmceTag = "{"+CST_RMCE_ALGO+"}";
    		// The output is the "{RMCE}" tag followed by basic Base64 with no line breaks;
    		// decryptRMCEEncodedString checks and strips that tag.
    		return rmceTag + encoded64Pwd;
    	} catch (UnsupportedEncodingException uee) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: Charset " + charset + " is unsupported ");
    		sue.initCause(uee);
    		throw sue;
    	} catch (IllegalBlockSizeException ibse) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when crypting string");
    		sue.initCause(ibse);
    		throw sue;
    	} catch (IOException ioe) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when crypting string");
    		sue.initCause(ioe);
    		throw sue;
    	} catch (BadPaddingException bpe) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: Bad Padding Exception on RMCE");
    		// This uses the same exception id as the padding failure on the decrypt side.
    		sue.setExceptionId(33);
    		sue.initCause(bpe);
    		throw sue;
    	} catch (DigestException de) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when crypting string");
    		sue.initCause(de);
    		throw sue;
    	}
    }

    /**
     * decrypt the provided string with the RMCE algorithm with the the conf param instance-path as a key
	 * @param slapyCtx the SlapyContext used for retrieving the instance path key
     * @param cryptedValueWithTag the tagged Base64 string to decrypt
     * @return the decrypted clear string
     * @exception SlapyException raised when an error occurs
     */
    public static String decryptRMCEEncodedString(SlapyContext slapyCtx, String cryptedValueWithTag)  throws SlapyException {

    	if (cryptedValueWithTag == null) {
    		throw new SlapyUnexpectedException(new IllegalArgumentException("Internal Error: string to decrypt in RMCE is null"));
    	}
    	// extract conf param to be used as key to crypt the password
    	HashSet propertiesSet = new HashSet();
    	propertiesSet.add("instance-path");
    	Map resultMap = slapyCtx.getProperties(propertiesSet);
    	// This must read the same property as cryptRMCEEncodedString so both sides derive the same
    	// key.
    	String instanceDir = ((String[])resultMap.get("instance-path"))[0];

    	return decryptRMCEEncodedString(instanceDir, cryptedValueWithTag);
    }

    /**
     * decrypt the provided string with the RMCE algorithm with the provided key
     * @param key the key to use to decrypt the string
     * @param cryptedValueWithTag the tagged Base64 string to decrypt
     * @return the decrypted clear string
     * @exception SlapyException raised when an error occurs
     */
    public static String decryptRMCEEncodedString(String key, String cryptedValueWithTag)  throws SlapyException {

    	try {

    		if (cryptedValueWithTag == null) {
    			throw new SlapyUnexpectedException(new IllegalArgumentException("Internal Error: string to decrypt in RMCE is null"));
    		}

    		if( key == null) {
    			throw new SlapyUnexpectedException(new IllegalArgumentException("Internal Error: key string to be used for decrypting in RMCE is null"));
    		}

    		// The tag is built from CST_RMCE_ALGO, which is a mutable field. Changing it changes
    		// both the tag produced and the tag accepted, so values already stored would be
    		// rejected here.
    		String rmceTag = "{"+CST_RMCE_ALGO+"}";
    		if (!cryptedValueWithTag.startsWith(rmceTag)) {
    			throw new SlapyUnexpectedException(new IllegalArgumentException("Internal Error: string to crypt in RMCE does not start with " + CST_RMCE_ALGO + " tag"));
    		}
    		// This skips the tag: two braces plus the 4 chars of "RMCE" make 6 chars.
    		String cryptedValue = cryptedValueWithTag.substring(2+CST_RMCE_ALGO.length());
    		Cipher pbeCipher = initRMCECipher(key, Cipher.DECRYPT_MODE);

    		// decode cryptedValue in base64
    		byte[] decoded64PwdByte = java.util.Base64.getMimeDecoder().decode(cryptedValue);

    		// Decrypt the ciphertext
    		byte[] cleartext = pbeCipher.doFinal(decoded64PwdByte);
    		// Return the string corresponding to the cleartext
    		return new String(cleartext, "UTF-8");
    	} catch (UnsupportedEncodingException uee) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when decrypting string");
    		sue.initCause(uee);
    		throw sue;
    	} catch (IllegalBlockSizeException ibse) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when decrypting string");
    		sue.initCause(ibse);
    		throw sue;
    	} catch (IOException | IllegalArgumentException ioe) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when decrypting string");
    		sue.initCause(ioe);
    		throw sue;
    	} catch (BadPaddingException bpe) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when decrypting string");
    		sue.initCause(bpe);
    		// A wrong key usually fails here as a padding error; id 33 lets callers tell this case
    		// apart from the other decrypt failures.
    		sue.setExceptionId(33);
    		throw sue;
    	} catch (DigestException de) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error raised when decrypting string");
    		sue.initCause(de);
    		throw sue;
    	}
    }

    /**
     * generate a hex string from a byte in its Unicode hex form
     * @param b the byte to be translated
     * @return the hex String representation of the byte b
     */
    private static String byteToHex(byte b) {

    	//Returns a string of hexadecimal digits from a byte.
    	char[] hexDigit = {
    			'0','1','2','3','4','5','6','7',
    			'8','9','a','b','c','d','e','f',
    	};
    	// Masking with 0x0f drops the sign extension of negative bytes, so (byte)0xA5 gives "a5".
    	char[] array = {
    			hexDigit[(b >> 4) & 0x0f],
    			hexDigit[b & 0x0f]};

    	return new String (array);
    }

    private static byte[] generateIV(String keyValue) throws SlapyException, DigestException {

    	String algo = "MD5";
    	String charset = "UTF-8";
    	try {
    		// Create MessageDigest object for MD5
    		MessageDigest md = MessageDigest.getInstance(algo);


    		// Convert the key string into bytes
    		byte[] key = keyValue.getBytes(charset);

    		// Use method update
    		md.update(key);

    		// MD5 always yields 16 bytes, which shakeIV turns into four dash-separated groups of 8
    		// hex digits.
    		byte[] iv = md.digest();

    		return iv;
    	} catch  (NoSuchAlgorithmException nsae) {
    		throw new DigestException(
    				"Internal Error: couldn't make digest of partial content (algo MD5 is unknown)"
    				+ nsae.getMessage());
    	} catch (UnsupportedEncodingException uee) {
    		throw new SlapyUnexpectedException(
    				"Internal Error: Charset " + charset + " is unsupported "
    				+ uee.getMessage());
    	}
    }

    private static String shakeIV(byte[] iv) {

    	// hex-encode the digest, inserting a '-' after the 4th, 8th and 12th bytes
    	String asciiKey = "";
    	for (int k=0; k < iv.length; k++) {
    		asciiKey = asciiKey+""+ byteToHex( iv[k] )+ "";
    		if (k==3 || k ==7  || k==11)
    		{
    			asciiKey = asciiKey +"-";
    		}

    	}

    	return asciiKey;

    }


    /**
     * The key string only feeds an MD5 hex text that serves as both PBE password and salt source.
     * Encrypt and decrypt derive identical parameters from it, so changing the digest, hex layout,
     * salt order, iteration count or algorithm makes every stored RMCE value undecryptable.
     */
    private static Cipher initRMCECipher(String instanceDir, int cipherMode) throws SlapyException, DigestException {
    	String encryptionAlgo = "PBEWithMD5AndDES";
    	String transformation = "PBEWithMD5AndDES/CBC/PKCS5Padding";

    	try {

    		// use MD5 to make the generate an Ascii string out of instance path
    		byte[] iv = generateIV(instanceDir);

    		// use the ascii instance path to build salt for encryption
    		String hashMD5 = shakeIV(iv);

    		// get 8 bytes long salt: the first 8 ascii chars in reverse order
    		byte[] salt = new byte[8];
    		// The default charset is harmless here because the text holds only hex digits and '-'.
    		byte[] asciiKeyByte = hashMD5.getBytes();
    		// The hex text is 35 chars: 32 hex digits plus three '-'. Its first 8 chars are the
    		// hex of the first 4 digest bytes, so a text starting "0a1b2c3d-" yields the salt
    		// "d3c2b1a0". PBEWithMD5AndDES needs exactly 8 salt bytes.
    		for (int pos = 0; pos < 8; pos++) {
    			salt[pos] = asciiKeyByte[7 - pos];
    		}

    		// Iteration count
    		int count = 2;

    		// Create PBE parameter set
    		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

    		// the ascii string is also used as the PBE password
    		char[] pbePassword = hashMD5.toCharArray();


    		PBEKeySpec pbeKeySpec = new PBEKeySpec(pbePassword);

    		// Create a secret key object
    		SecretKeyFactory keyFac = SecretKeyFactory.getInstance(encryptionAlgo);
    		SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);

    		// Create PBE Cipher
    		Cipher pbeCipher = Cipher.getInstance(transformation);

    		// Initialize PBE Cipher with key and parameters
    		pbeCipher.init(cipherMode, pbeKey, pbeParamSpec);
    		return pbeCipher;

    	} catch (NoSuchAlgorithmException nsae) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: Encryption algo used to init RMCE cipher is unknown");
    		sue.initCause(nsae);
    		throw sue;
    	} catch (NoSuchPaddingException nspe) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: Encryption transformation padding used to init RMCE cipher is unknown");
    		sue.initCause(nspe);
    		throw sue;
    	} catch (InvalidKeySpecException ikese) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: could not create the secret key for RMCE cipher");
    		sue.initCause(ikese);
    		throw sue;
    	} catch (InvalidKeyException ike) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: could not create the secret key for RMCE cipher");
    		sue.initCause(ike);
    		throw sue;
    	} catch (InvalidAlgorithmParameterException iape) {
    		SlapyUnexpectedException sue =
    			new SlapyUnexpectedException("Internal Error: " + cipherMode + " is not a valid mode to initialize a cipher");
    		sue.initCause(iape);
    		throw sue;
    	}
    }

	/**
	 * Create suffix, as a subsuffix of an existing suffix when a parent suffix is found
	 *
	 * @param suffixDN the suffix dn
	 * @param properties the properties associated to the Map
	 * @param existingSuffixDNs the currently existing suffix DNs
	 * @param createAsSubsuffixIfPossible not used
	 * @return the parent suffix DN or null if none has been found
	 * @throws SlapyException
	 */
	public static DN createSuffix(SlapyContext ctx, String suffixDN,
			Map properties, Set existingSuffixDNs, boolean createAsSubsuffixIfPossible)
	throws SlapyException {

		// check that suffixDN can be a subsuffix of one of the system-created suffix
		DN parentSuffixDNCandidate = identifyParentSuffixDN(suffixDN, existingSuffixDNs);
		// The caller's properties map is modified in place when a parent is found.
		if (parentSuffixDNCandidate != null) {
			//Suffix to create is a subsuffix suffix of an existing suffix (named parentSuffixDNCandidate)
			properties.put("parent-suffix-dn", parentSuffixDNCandidate.toString());
		}
		ctx.createSuffix(suffixDN, properties);

		return parentSuffixDNCandidate;
	}

	/**
	 * Identify if the suffix DN is a subsuffix of one of the existing suffixes
	 * and returns a DN that is its parent or null if no parent has been found.
	 * 
	 * @param suffixDN the suffix dn
	 * @param existingSuffixDNs the currently existing suffix DNs
	 * @return DN a dn representing the <b>theoretical</b> parent suffix candidate 
	 *         or null if no suffix has been identified as a parent 
	 */
	private static DN identifyParentSuffixDN(String suffixDN, Set existingSuffixDNs) {

		DN subsuffixCandidateDN = new DN(suffixDN);

		// determine if suffixDN to create could be a subsuffix of an existing suffix
		// suffixDN must be a strict descendant of the existing suffix (suffixDN != theExistingSuffix)
		Set parentCanditateDNs = new HashSet();
		Iterator existingSuffixesIterator = existingSuffixDNs.iterator();
		while (existingSuffixesIterator.hasNext()) {
			DN existingSuffixDN = new DN((String) existingSuffixesIterator.next());

			if (subsuffixCandidateDN.isDescendantOf(existingSuffixDN)
					&& !subsuffixCandidateDN.equals(existingSuffixDN)) {
				parentCanditateDNs.add(existingSuffixDN);
			}
		}

		// Determine which candidate is the parent of the suffix to create
		// within the candidate list, the selected candidate is the one with the most RDNs
		int maxRDNLength = 0;
		DN parentSuffix = null;
		Iterator canditateIterator = parentCanditateDNs.iterator();
		while (canditateIterator.hasNext()) {
			DN canditateDN = (DN) canditateIterator.next();

			int candidateRDNNum = canditateDN.explodeDN(false).length;
			// The deepest ancestor wins. With "dc=com" and "dc=example,dc=com" existing,
			// "ou=a,dc=example,dc=com" gets "dc=example,dc=com".
			if (maxRDNLength < candidateRDNNum) {
				maxRDNLength = candidateRDNNum;
				parentSuffix = canditateDN;
			}
		}

		return parentSuffix;
	}

	// List of characters that have to be escaped in filter (the escape backslash included)
	public final static char[] ESCAPED_CHAR_FOR_DN_FILTER = { ',', '+', '\"', '<', '>', ';', '(', ')' , '*', '\\'};

	/**
	 * Return true if the character is one of those the are escaped in DN filter,
	 * including the backslash
	 * @param c the char to check
	 * @return true if c is a char to escape, false otherwise
	 */
	private static boolean isEscapeForFilter(char c) {
		// This is a linear scan of ESCAPED_CHAR_FOR_DN_FILTER; adding a char there changes the
		// output of escapeValueForDNFilter.
		boolean isEscapeForFilter = false;

		// Check if char is a char to escape
		int i = 0;
		while (i < ESCAPED_CHAR_FOR_DN_FILTER.length && !isEscapeForFilter) {
			isEscapeForFilter = (c == ESCAPED_CHAR_FOR_DN_FILTER[i]);
			i++;
		}

		return isEscapeForFilter;
	}

	/**
	 * Escape a DN to fit the LDAPv3 syntax. An entry DN is a sequence of RDNs
	 * tokenized with either a ',' (comma) or a ';' (semicolon character). A RDN is composed of
	 * pairs type=value tokenized eith a '+' (plus character). A DN value is a string that can
	 * contain any characters, however, because type=vakue pairs are tokenized by some characters,
	 * those character occurrences need to be escaped. All other characters remain unchanged.
	 * In a stringified DN, characters `,', `+' `"' `\' `<' `>' `;' `(' `)' and `*' in stringified DN values 
	 * are escaped by a preceding `\'. Escape filter also
	 * @param dnvalue
	 * @return the DN with the characters needing escaping escaped
	 */
	public static String escapeValueForDNFilter(String dnvalue) {
		// Each listed char gets a backslash, a single leading or trailing space becomes "\20", and
		// a leading '#' gets a backslash. For example " a(b) " gives "\20a\(b\)\20". Only the
		// first and last characters are examined for spaces, so "  a" gives "\20 a".
		StringBuffer buffer = new StringBuffer(dnvalue);

		// Read every char in the buffer
		for (int i = 0; i < buffer.length(); ++i) {
			// After an insert the index moves past the inserted text so the same original char is
			// not handled twice. The loop bound rereads the growing length on every pass.
			char c = buffer.charAt(i);

			// If the character is one a char to be escaped
			if (isEscapeForFilter(c)) {
				// insert a backslash before
				buffer.insert(i, '\\');
				// increment index to continue from the next char inserted
				i++;
			} else if (i == 0) {
			    // If a string starts with a character from the set `#
			    // <space>', or it ends with a <space> character, then
			    // each such character shall also be escaped by a
			    // preceding '\' with the exception of the '#' character
			    // occurring at the beginning of a string.
				if (c == ' ') {
					buffer.deleteCharAt(i);
					buffer.insert(i, "\\20");
					// "\20" replaces one char with three, so the index moves two here and the loop
					// increment moves past the third.
					i = i + 2;
				} else if (c == '#') {
					buffer.insert(i, '\\');
					i++;
				}

			} else if (i == buffer.length() - 1) {
				// If a string ends with a <space> character, then
			    // each such character shall also be escaped by a
			    // preceding '\' with the exception of the '#' character
			    // occurring at the beginning of a string.
				if (c == ' ') {
					// The end test uses the current length, which already includes earlier
					// insertions, so it still refers to the last original character. A value of
					// just " " takes the leading branch and becomes "\20".
					buffer.deleteCharAt(i);
					buffer.insert(i, "\\20");
					i = i + 2;
				}
			}
		}

		return buffer.toString();
	}
	
	/**
	 * Clean a given host name such as IP address by removing double bracket if needed.
	 * 
	 * @param host a String representation of the host to be cleaned
	 * @return the cleaned host String
	 */
	private static String cleanHostName(String host) {
		String shorterHost = host;
		// Brackets are stripped only when the host holds a ':', and the recursion peels nested
		// ones: "[[::1]]" gives "::1", while "[ldap1]" stays as it is.
		if ((host.indexOf(":") != -1) && (host.startsWith("[")) && (host.endsWith("]"))) {
			shorterHost = host.substring(1, host.length() - 1);
		}
		if (!shorterHost.equals(host)) {
			return cleanHostName(shorterHost);
		} else {
			return shorterHost;
		}
		
	}

	/**
	 * as a canonical host port string. The canonical form of hostport String is the host and the port
	 * separated by a colon. If the host field is IPv6, then hostname need to be bracketed.
	 * you cannot have 2 colons in hostname if not bracketed
	 * eg. fe80::214:c2ff:fe22:f14e.<br>
	 * It uses the last colon to separate the host from the port.<br>
	 * if the host is [fe80::214:c2ff:fe22:f14e]:1234 or fe80::214:c2ff:fe22:f14e:1234,
	 *    then it will be returned as [fe80::214:c2ff:fe22:f14e]:1234<br>
	 * If the host is ldap1.example:1234, then it will be returned unchanged ldap1.example:1234
	 *
	 * @param String hostColonPort the host port string to cannonize
	 * @return the cannonized host port string
	 * @throws IllegalArgumentException when the provided hostColonPort is not matching hostport syntax
	 */
	public static String adjustHostPortString(String hostColonPort) throws IllegalArgumentException {
		String res = null;
		if (hostColonPort.indexOf(":") == -1) {
			// the String test is not a hostport form.
			throw new IllegalArgumentException("Internal Error: Invalid hostport syntax to cannonize (" + hostColonPort + ")");
		}
		// use the last index of ":" in order to identify the right ':' for host:port separation
		int posColon = hostColonPort.lastIndexOf(":");
		// Splitting at the last ':' turns "fe80::1:389" into host "fe80::1" and port "389", giving
		// "[fe80::1]:389". Any text after that colon is kept as the port, even an empty one.
		String host = hostColonPort.substring(0, posColon);
		String port = hostColonPort.substring(posColon +1);
		host = cleanHostName(host);
		
		res = host + ":" + port;
		// Brackets are added back only when the cleaned host still contains a ':', so IPv4
		// addresses and host names stay bare.
		if (host.indexOf(":")!=-1) {
			res = "["+ host +"]" + ":" + port;
		}
		return res;
	}

	/**
	 * Make host port string from host and port strings
	 * The method will add a colon between host and
	 * port. If host is IPv6, then brackets will also be inserted.
	 * @param String host the host string to Make
	 * @param String port the port string to Make
	 * @return the hostport string
	 * @throws IllegalArgumentException when the resulting host port string is not matching hostport syntax
	 */
	public static String makeHostPortString(String host, String port) {

		// A host given with or without brackets gives the same result, since adjustHostPortString
		// strips them and adds them back.
		return adjustHostPortString(host+":"+port);
	}

	/**
	 * split into host and port an hostport string. It simply look for the last ':' in order to
	 * split the string, and removes the brackets around an IPv6 host
	 *
	 * eg. [fe80::214:c2ff:fe22:f14e]:1234 -> [fe80::214:c2ff:fe22:f14e, 1234]
	 * eg. ldap1.example:1234              -> [ldap1.example, 1234]
	 *
	 * @param String hostColonPort the hostColonPort string to split the port of
	 * @return the host and port found in hostColonPort as String array : res[0] = hostname, res[1] = portAsString
	 * @throws IllegalArgumentException when the provided hostColonPort is not matching hostport syntax
	 */
	public static String[] splitHostPort(String hostColonPort) throws IllegalArgumentException {
		String adjustedHostPortString = adjustHostPortString(hostColonPort);


		// Now parse the provided hostColonPort matching the proper hostport syntax
		int posColon = adjustedHostPortString.lastIndexOf(":");
		String host = adjustedHostPortString.substring(0, posColon);
		String port = adjustedHostPortString.substring(posColon +1);
		// After adjustHostPortString only IPv6 hosts carry brackets, so "[fe80::1]:389" splits
		// into "fe80::1" and "389".
		if (host.startsWith("[") && host.endsWith("]")) {
			host = host.substring(1, host.length()-1);
		}
		return new String[] {host , port};
	}

	/**
	 * build all ids infolist map
	 *
	 * @return Map result
	 */
	public static Map buildAllIdsInfoMap(String[] filterUse) throws InvalidParameterException {
		Map resultMap = new HashMap();

		// Null or empty input yields an empty map, never null.
		if ((filterUse == null) || (filterUse.length == 0)) {
			return resultMap;
		}

		// examples
		// (objectclass=<LEFT ANGLE BRACKET)(description=<LEFT ANGLE BRACKET)(cn=<LEFT ANGLE BRACKET)(nsuniqueid=<LEFT ANGLE BRACKET)(uid=<LEFT ANGLE BRACKET)(parentid=<LEFT ANGLE BRACKET) type:index hits:0 allids: asrootdn: maxmatches:
		Pattern.compile(" ");


		for (int k=0; k < filterUse.length; k++) {
			String line = filterUse[k];

			Map splitedInfoMap = splitAllIdsInfo(line);

			String filterName = (String)splitedInfoMap.get("filter-elem");
			// extract from filterElem the attribute name
			// (sn                    ) ---> sn
			// (ttl=<LEFT ANGLE BRACKET) ---> ttl

			// white space between '(' parenthesis and attribute name should not be considered as an attribute name
			String[] filterElems = filterName.split("[=)]");

			// "(cn=<LEFT ANGLE BRACKET)" gives "cn" and "(sn    )" gives "sn". "(age<=5)" splits
			// to "(age<", and the '<' is removed below.
			String attrName = filterElems[0].substring(1).trim();

			if (attrName.endsWith("<")|| attrName.endsWith(">") ) {
				// (ttl=<LEFT ANGLE BRACKET)
				attrName = attrName.substring(0,attrName.length()-1);
			}

			// Values are HashSets of per-line maps, so two identical lines collapse into one
			// element.
			if (resultMap.containsKey(attrName)) {
				// get value
				HashSet val = (HashSet)resultMap.get(attrName);
				// add new element
				val.add(splitedInfoMap);
			} else {
				// Create a new value
				HashSet val = new HashSet();
				// add entry to it
				val.add(splitedInfoMap);
				// add it to the map
				resultMap.put(attrName, val);
			}
		}

		return resultMap;

	}

	private static Map splitAllIdsInfo(String lineInfo) {

		HashMap mapRes = new HashMap();

		// constants
		String SEP_TYPE = "type:";
		String SEP_HITS = "hits:";
		String SEP_ALLIDS = "allids:";
		String SEP_ASROOTDN = "asrootdn:";
		String SEP_MAXMATCHES = "maxmatches:";

		// extract filterElem
		int pos = lineInfo.lastIndexOf(")");
		if (pos == -1) {
			throw new InvalidParameterException("index monitoring data are invalid. filter use attribute value = [" + lineInfo + "]");
		}
		// The filter part runs through the last ')', which must be followed by a separator char
		// that is skipped. A line ending at ')' fails with StringIndexOutOfBoundsException.
		String filterName = lineInfo.substring(0, pos+1);
		mapRes.put("filter-elem", filterName);

		String study = lineInfo.substring(pos + 2);
		Pattern pattern = Pattern.compile(" ");
		// Splitting on single spaces leaves empty tokens for repeated spaces; they match no key
		// and are ignored. Each value is the text after "key:", so "hits:0" gives "0" and
		// "allids:" gives "".
		String[] array = pattern.split(study);

		for (int k=0; k < array.length; k++) {
			String val = array[k];
			if (val.startsWith("type")) {
				mapRes.put("type", val.substring("type".length()+1));
				continue;
			}
			if (val.startsWith("hits")) {
				mapRes.put("hits", val.substring("hits".length()+1));
				continue;
			}
			if (val.startsWith("allids")) {
				mapRes.put("allids", val.substring("allids".length()+1));
				continue;
			}
			if (val.startsWith("asrootdn")) {
				mapRes.put("asrootdn", val.substring("asrootdn".length()+1));
				continue;
			}

			if (val.startsWith("maxmatches")) {
				mapRes.put("maxmatches", val.substring("maxmatches".length()+1));
				continue;
			}

		}

		return mapRes;

	}

}
