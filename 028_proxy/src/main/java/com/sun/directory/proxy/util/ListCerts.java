package com.sun.directory.proxy.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * This tool deals with the JKS keystores. <br>
 * It is meant to realize the following lists :<br>
 * (1) list of the aliases and their corresponding certificates
 * found in a given keystore (the servers' certificates)<br>
 * (2) list of the CA (Certificate Authority) certificates found in the
 * given keystore and in the builtin cacerts file of Java.<br>
 * 
 * Depending on the -ca option :<br>
 * <li>The option is not set :<br>
 * (the list of the aliases of the key entries,
 * the validity period of each servers' certificate,
 * if the servers' certificates are self-signed,
 * and the issuer and owner of each servers' certificate.<br>)
 * </li>
 * <li>The option is set :<br>
 * (the list of the CA certificates, with their validity period,
 * issuer and owner, coming from the user's keystore and from
 * the builtin cacerts file of Java, each one flagged as built-in or not.)
 * </li>
 */
public class ListCerts {
	
	/**
	 * Denotes an exit code
	 */
	enum ExitCode {
		/**
		 * These codes are passed to System.exit and form the program's result for callers.
		 */
		SUCCESS(0), BAD_PARAMS(1), LIST_FAILED(2), OTHER(3);
		
		private int _code = 0;
		
		ExitCode(int code) {
			_code = code;
		}
		
		public int getCode() {
			return _code;
		}
	}
	
	/**
	 * The types of certificates to list.
	 */
	enum CertificateType {
		CA_CERT,
		SERVER_CERT;
	}
	
	/**
	 * This enum defines all the options as visible by the user, being the
	 * option name and value (if it exists, ie, not the case for
	 * the {@link OptionEnum#CA_CERT}
	 * The prefixed name should be displayed by the user interface.
	 * A prefixed option may have a value, otherwise, the value name
	 * is empty.
	 * If a value is attached to this option, two attributes are
	 * attached to this option :<br>
	 * (1) An optional flag <code>Mandatory</code> which shows whether or not
	 * the user should provide the option value <br>
	 * (2) A value name that will be displayed to the user (so as not to have
	 * call it "value" as this does not tell the user the kind of value to set)
	 *
	 */	
	enum OptionEnum {
		KEYSTORE_FILE("-ksFile", "<keystore file>", true),
		KEYSTORE_PWD("-ksPassword", "<keystore password>", false),
		BUILTIN_PWD("-builinPassword", "<builtin keystore password>", false),
		SEPARATOR("-separator", "<char>", false),
		UNIT_TIME("-unitTime", "<unit>", false),
		CA_CERT("-ca", "", false);
		
		private String _optionName;
		
		private String _valueName;
		
		/**
		 * Enum constants are single instances, so a parsed value set here stays for the rest of
		 * the run and is read back in main.
		 */
		private String _optionValue = null;
		
		private boolean _mandatory;
		
		OptionEnum(String optionName, String valueName, boolean mandatory) {
			_optionName = optionName;
			_mandatory = mandatory;
			_valueName = valueName;
		}
		
		public String getOptionName() {
			return _optionName;
		}
		
		public String getValueName() {
			return _valueName;
		}
		
		public void setValue(String value) {
			_optionValue = value;
		}
		
		public String getValue() {
			return _optionValue;
		}
		
		public boolean match(String optionName) {
			// Option names match case-insensitively, so "-KSFILE" is accepted.
			return optionName.equalsIgnoreCase(_optionName);
		}
		
		public boolean isMandatory() {
			return _mandatory;
		}
		
		public boolean valueIsNull() {
			return _optionValue == null;
		}
		
		/**
		 * Check if each option which is mandatory has a non-null value in this enum (after parsing).
		 * @return true if this enum is consistent in this sense.
		 */
		public static boolean paramsOk() {
			boolean checkOk = true;
			for (OptionEnum option : OptionEnum.values()) {
				// A missing optional value is fine; only a mandatory option without a value fails
				// the check.
				if (option.valueIsNull() && option.isMandatory()) {
					checkOk = false;
					break;
				}
			}
			return checkOk;
		}
		
		/**
		 * Display all the available options, giving each option name and either
		 * it is mandatory or not (in the latter case, between []s).
		 */
		public static void displayOptions() {
			for (OptionEnum option : OptionEnum.values()) {
				String msg = option.getOptionName() + " " + option.getValueName();
				if (option.isMandatory())
					System.out.println("   " + msg);
				else
					System.out.println("   [" + msg + "]");
			}
		}
	}

	/**
	 * Each certificate has a set of dedicated fields, this class is the
	 * representation of the certificate of each Subject/Owner.
	 *
	 */
	public static class CertInfo {
		/**
		 * Indicate the certificate is either not a X.509, or read failed.
		 */
		private String _notX509Cert = "not a X.509 cert";
		
		/**
		 * The certificate alias
		 */
		public String _alias = _notX509Cert;
		/**
		 * The certificate owner
		 */
		public String _owner = _notX509Cert;
		/**
		 * The certificate issuer
		 */
		public String _issuer = _notX509Cert;
		/**
		 * Start date of the certificate validity period
		 */
		public String _validFrom = _notX509Cert;
		/**
		 * End date of the certificate validity period
		 */
		public String _validUntil = _notX509Cert;
		/**
		 * Indicate whether or not this certificate is self-signed (true if it is).
		 */
		public boolean _selfSigned = true;
		/**
		 * Indicate whether or not this certificate comes from the built-in keystore (true if it does).
		 */
		public boolean _builtin = false;
		
		/**
		 * Headers'names for the display
		 */
		private static String _headerAlias = "Alias";
		private static String _headerOwner = "Issued to";
		private static String _headerIssuer = "Issued by";
		private static String _headerValidFrom = "Valid from";
		private static String _headerValidUntil = "Expires on";
		private static String _headerSelfsigned = "Self-signed?";
		private static String _headerBuiltin = "Built-in?";
		
		/**
		 * Maximum length (in terms of characters) for all the
		 * fields of the certificates (being displayed). Note that
		 * the initial value of each length is the length of
		 * the header of the corresponding field
		 */
		private static int _maxLengthAlias = _headerAlias.length();
		/**
		 * Starts at 9 + 5 = 14 characters, the length of "Same as issuer", which self-signed rows
		 * print in this column instead of the subject. The column is therefore never narrower than
		 * that text.
		 */
		private static int _maxLengthOwner = _headerOwner.length() + 5;
		private static int _maxLengthIssuer = _headerIssuer.length();
		private static int _maxLengthValidFrom = _headerValidFrom.length();
		private static int _maxLengthValidUntil = _headerValidUntil.length();
		private static int _maxLengthSelfsigned = _headerSelfsigned.length();		
		private static int _maxLengthBuiltin = _headerBuiltin.length();
		
		/**
		 * Indicate the header of each field has been displayed to the user (this
		 * is shared by all the objects, so the header is displayed only once).
		 */
		private static boolean _headerDisplayed = false;
		
		
		/**
		 * All the certificates are stored in a linked list.
		 */
		private static List<CertInfo> _allCertInfos = new LinkedList<CertInfo>();
		
		/**
		 * The number of certificates (being stored in the list
		 * _allCertInfos)
		 */
		public static int _nbCerts = 0;
				
		/**
		 * If this attribute is set, the display will not be the
		 * formatted (it will be on only one line per each new
		 * information or certificate, one field being delimited by
		 * the character set in this attribute.
		 */
		private static String _separator = null;
		
		/**
		 * Encompass in a class an attribute explaining the user request
		 * either to list the CA certificates ({@link ListCerts#OptionEnum#CA_CERT}
		 * is set or not.
		 */
		private static boolean _requestCACerts = false;
		
		/**
		 * Indicates the value of the time (yyyy/MM/dd or milliseconds, depending on the user input)
		 */
		private static String _unitTime = null;
		
		
		/**
		 * Defines the separator used to distinguish fields of the certificates
		 * when an option is set, in order to facilitate the post-processing of
		 * this information with dedicated "parsing" tool, like awk.
		 * @param separator The separator to use.
		 */
		public static void setSeparator(String separator) {
			_separator = separator;
		}
		
		/**
		 * Defines the date format.
		 * @param unitTime The modifier of the date format in the display.
		 */
		public static void setUnitTime(String unitTime) {
			_unitTime = unitTime;
		}
		
		/**
		 * Set the flag which says whether or not the CA certificates are requested.
		 * @param requestCACerts The new value of the flag to set.
		 */
		public static void setRequestCACerts(boolean requestCACerts) {
			_requestCACerts = requestCACerts;
		}
		
		/**
		 * Set the value of the built/non-builtin flag, reflecting the source of the
		 * certificate (built-in or user keystore).
		 * @param builtin
		 */
		public void setBuiltin(boolean builtin) {
			_builtin = builtin;
		}
		
		/**
		 * Set the alias field and recalculate the maximum length for
		 * the headers/fields.
		 * @param alias New value for the alias field.
		 */
		public void setAlias(String alias) {
			_alias = alias;
			if (_alias.length() > _maxLengthAlias)
				_maxLengthAlias = _alias.length();
		}
		
		/**
		 * Set the owner field and recalculate the maximum length for
		 * the headers/fields.
		 * @param owner New value for the owner field.
		 */
		public void setOwner(String owner) {
			_owner = owner;
			// Only non-self-signed owners widen the column, because self-signed rows never print
			// their owner. This depends on setSelfSigned having been called first.
			if (!_selfSigned && _owner.length() > _maxLengthOwner) {
				_maxLengthOwner = _owner.length();
			}
		}
		
		/**
		 * Set the issuer field and recalculate the maximum length for
		 * the headers/fields.
		 * @param issuer New value for the issuer field.
		 */
		public void setIssuer(String issuer) {
			_issuer = issuer;
			if (_issuer.length() > _maxLengthIssuer) {
				_maxLengthIssuer = _issuer.length();
			}
		}
		
		/**
		 * Set the self-signed field.
		 * @param selfsigned New value of the self-signed notion of
		 * the corresponding certificate.
		 */
		public void setSelfSigned(boolean selfsigned) {
			_selfSigned = selfsigned;
		}
		
		/**
		 * Set the validFrom field and recalculate the maximum length for
		 * the headers/fields.
		 * @param validFrom New value for the validFrom field.
		 */
		public void setValidFrom(Date validFrom) {
			_validFrom = formatDate(validFrom);
			if (_validFrom.length() > _maxLengthValidFrom) {
				_maxLengthValidFrom = _validFrom.length();
			}
		}
		
		/**
		 * Set the validUntil field and recalculate the maximum length for
		 * the headers/fields.
		 * @param validUntil New value for the validUntil field.
		 */
		public void setValidUntil(Date validUntil) {
			_validUntil = formatDate(validUntil);
			if (_validUntil.length() > _maxLengthValidUntil) {
				_maxLengthValidUntil = _validUntil.length();
			}
		}
		
		/**
		 * Generate a string representation of a date, depending
		 * on the unit time option.
		 * @param date The date to be represented.
		 * @return The string representation of the date, following
		 * the date format selected by the user.
		 */
		private static String formatDate(Date date) {
			String newDateString;
			if (_unitTime != null) {
				// Only "ms" is recognised. Any other unit is not an error: it is written into the
				// date field as text.
				if (_unitTime.contentEquals("ms")) {
					newDateString = "" + date.getTime();
				} else {
					newDateString = "bad unit time (" + _unitTime + ")";
				}
			} else {
				// Without -unitTime, dates use this pattern in the default locale.
				String newDateFormat = "yyyy/MM/dd HH:mm";
				SimpleDateFormat newSdf = new SimpleDateFormat(newDateFormat, Locale.getDefault());
				newDateString = newSdf.format(date);
			}
			return newDateString;
		}
		
		/**
		 * Pad a value string, for instance an alias string, to match
		 * the requested string size, using the given padding character.
		 * @param sourceString
		 * @param stringSize
		 * @param paddingChar
		 * @return The new string (not always with a modification,
		 * it is not modified if it was already of the right size).
		 */
		private static String elabString(String sourceString, int stringSize, char paddingChar) {
			String result;
			int sourceLength = sourceString.length();
			// A value longer than the target width is returned unchanged. Example: "Alias" padded
			// to 8 becomes "Alias" plus 3 spaces.
			if (sourceLength > stringSize)
				result = sourceString;
			else {
				String paddingString = new String();
				for(int i = 0; i < stringSize - sourceLength; i++) {
					paddingString = paddingString + paddingChar;
				}
				result = sourceString.concat(paddingString);
			}
			return result;
		}
		
		/**
		 * Escape all the separator character found in a certificate field.
		 * @param source The current value of the field.
		 * @return The escaped value of the field.
		 */
		private static String escape(String source) {
			String result = "";
			if (_separator == null) {
				result = source;
			} else {
				// Only the first character of the separator is escaped, with a backslash, although
				// the whole separator string is printed between fields.
				char sepchar = _separator.charAt(0);
				for(int i = 0; i < source.length(); i++) {
					char curchar = source.charAt(i);
					if (curchar == sepchar) {
						result = result + '\\' + curchar;
					} else {
						result = result + curchar;
					}
				}
			}
			return result;
		}
			
		/**
		 * Push the certificate (this object) in the list
		 * and increment the counter.
		 */
		public void push() {
			_allCertInfos.add(this);
			// The counter always equals the list size, since this is the only place either one
			// changes.
			_nbCerts++;
		}
		
		/**
		 * Display the certificate in a formatted line, the attribute of _headerDisplayed
		 * determines whether or not the headers still have to be displayed.
		 */
		private void displayFormattedLine() {
			
				// Widths are static maxima that grow with every pushed certificate. The header is
				// printed only while displaying, after all certificates are pushed, so it uses the
				// final widths shared by every row.
				if (!_headerDisplayed) {
					_headerDisplayed = true;
			
					String displayAlias = elabString(_headerAlias, _maxLengthAlias, ' ');
					String displayOwner = elabString(_headerOwner, _maxLengthOwner, ' ');
					String displayIssuer = elabString(_headerIssuer, _maxLengthIssuer, ' ');
					String displaySelfsigned = elabString(_headerSelfsigned, _maxLengthSelfsigned, ' ');
					String displayBuiltin = elabString(_headerBuiltin, _maxLengthBuiltin, ' ');
					String displayValidFrom = elabString(_headerValidFrom, _maxLengthValidFrom, ' ');
					String displayValidTo = elabString(_headerValidUntil, _maxLengthValidUntil, ' ');
			
					System.out.println(displayAlias + " " + displayValidFrom + " " + displayValidTo + " " + (_requestCACerts ? displayBuiltin :
							displaySelfsigned )+ " " +  displayIssuer + " " + displayOwner);
			
					displayAlias = elabString("", _maxLengthAlias, '-');
					displayOwner = elabString("", _maxLengthOwner, '-');
					displayIssuer = elabString("", _maxLengthIssuer, '-');
					displaySelfsigned = elabString("", _maxLengthSelfsigned, '-');
					displayBuiltin = elabString("", _maxLengthBuiltin, '-');
					displayValidFrom = elabString("", _maxLengthValidFrom, '-');
					displayValidTo = elabString("", _maxLengthValidUntil, '-');

					System.out.println(displayAlias + " " + displayValidFrom + " " + displayValidTo + " " + (_requestCACerts ? displayBuiltin :
						displaySelfsigned )+ " " +  displayIssuer + " " + displayOwner);
				}
			
			String displayAlias = elabString(_alias, _maxLengthAlias, ' ');
			String displayOwner = elabString(_owner, _maxLengthOwner, ' ');
			String displayIssuer = elabString(_issuer, _maxLengthIssuer, ' ');
			String displayValidFrom = elabString(_validFrom, _maxLengthValidFrom, ' ');
			String displayValidTo = elabString(_validUntil, _maxLengthValidUntil, ' ');
			String displaySelfsigned = elabString(_selfSigned ? "y" : "n", _maxLengthSelfsigned, ' ');
			String displayBuiltin = elabString(_builtin ? "y" : "n", _maxLengthBuiltin, ' ');
			
			// The owner is replaced after padding. It is the last column, so its width does not
			// matter, and it is at least 14 characters anyway.
			if (_selfSigned) {
				displayOwner = "Same as issuer";
			}
			System.out.println(displayAlias + " " + displayValidFrom + " " + displayValidTo + " " + (_requestCACerts ? displayBuiltin :
					displaySelfsigned )+ " " +  displayIssuer + " " + displayOwner);
		}
		
		/**
		 * Display the certificate on one line, fields delimited by the separator,
		 * after escaping the separator character in each field.
		 */
		private void displaySeparator() {
			
			if (!_headerDisplayed) {
				_headerDisplayed = true;
				// In delimited mode the header fields are escaped like the values, and the fifth
				// column header follows the -ca choice just like the rows.
				System.out.println(escape(_headerAlias) + _separator + escape(_headerValidFrom) + _separator + escape(_headerValidUntil)
						+ _separator + escape(_requestCACerts ? _headerBuiltin : _headerSelfsigned) + _separator + escape(_headerIssuer) + _separator + escape(_headerOwner));
			}

			String displayOwner;
			if (_selfSigned) {
				displayOwner = "Same as issuer";
			} else {
				displayOwner = _owner;
			}
			String selfsigned = _selfSigned ? "y" : "n";
			String builtin = _builtin ? "y" : "n";
			System.out.println(escape(_alias) + _separator + escape(_validFrom) + _separator + escape(_validUntil) + _separator +
					escape(_requestCACerts ? builtin : selfsigned) + _separator + escape(_issuer) + _separator + escape(displayOwner));			
		}		
		
		/**
		 * Front-end for the display.
		 */
		public static void displayAllCerts() {
			// The mode is chosen once per row from the static separator. Setting -separator
			// switches every row, header included, to delimited output.
			Iterator<CertInfo> iter = _allCertInfos.iterator();
			while (iter.hasNext()) {
				CertInfo curCertInfo = iter.next();
				if (_separator != null) {
					curCertInfo.displaySeparator();
				} else {
					curCertInfo.displayFormattedLine();
				}
			}
		}
	}
	
	/**
	 * Fully print the help of this Java program.
	 * 
	 */	
	private static void usage() {
		System.out.println("ListCerts ");
		OptionEnum.displayOptions();
	}
	
	/**
	 * Load a keystore from a file, using a password.
	 * @param keystoreType The keystore type (for instance, "jks" for Java Key Store).
	 * @param keystoreFilename The file of the key store (an empty keystore is loaded
	 * if the file does not exist).
	 * @param keystorePassword the password to decrypt it.
	 * @return The keystore.
	 * @throws Exception The keystore could not be loaded.
	 */
	private static KeyStore loadKeystore(String keystoreType, String keystoreFilename, String keystorePassword) throws Exception {		

		char[] keystorePasswordArray = keystorePassword.toCharArray();
		KeyStore keystore = KeyStore.getInstance(keystoreType);
		FileInputStream keystoreFileIn = null;
				
		File ksFile = new File(keystoreFilename);
		// A missing file passes null to load, which initialises an empty keystore. That keystore
		// contributes no certificates, and no error is raised.
		if (ksFile.exists())
			keystoreFileIn = new FileInputStream(keystoreFilename);
		keystore.load(keystoreFileIn, keystorePasswordArray);
		
		// The stream is closed only after a successful load. An exception from load propagates to
		// main and ends as LIST_FAILED.
		if (keystoreFileIn != null)
			keystoreFileIn.close();
		
		return keystore;
	}
	
	/**
	 * Retrieve a substring, given a search pattern and an end marker
	 * @param sourceString the source string to be searched
	 * @param searchPattern The search pattern (the opening marker)
	 * @param endMarker A closing charater for the opening marker
	 * (like ')' for a '(' marker, or '\n' for the begin of anything).
	 * @return The found substring, or "undef" if the pattern is not found
	 * @throws Exception The substring extraction may have failed.
	 */
	private static String getSubstring(String sourceString, String searchPattern, char endMarker) throws Exception {
		String substring = null;
		// Returns "undef" when the pattern is absent. Otherwise the text after the pattern up to
		// the first end marker found from the pattern's start.
		int index = sourceString.indexOf(searchPattern);
		if (index == -1) {
			substring = "undef";
		} else {
			int indexBegin = index + searchPattern.length();
			int indexEnd = sourceString.indexOf(endMarker, index);
			substring = sourceString.substring(indexBegin, indexEnd);
		}
		return substring;
	}
	
	/**
	 * Construct a CertInfo from a keystore, using the given certificate alias.
	 * @param alias The alias of the certificate, from the keystore
	 * @param keystore The keystore to search in.
	 * @return The certinfo built from the certificate.
	 */
	private static CertInfo retrieveCert(String alias, KeyStore keystore) {
		
		String subjectDn = null;
		String issuerDn = null;		
		Date validFrom = null;
		Date validUntil = null;
		boolean selfsigned = true;
		
		
		// If the alias cannot be read, or the certificate is not X.509, the DNs, dates and the
		// self-signed default of true stay as initialised above.
		try {
			Certificate cert = keystore.getCertificate(alias);
			if (cert instanceof X509Certificate) {
				X509Certificate x509cert = (X509Certificate) cert;
				Principal principal = x509cert.getSubjectDN();
				subjectDn = principal.getName();
				principal = x509cert.getIssuerDN();
				issuerDn = principal.getName();
				validFrom = x509cert.getNotBefore();
				validUntil = x509cert.getNotAfter();
				// Self-signed is decided by a case-insensitive comparison of the subject and
				// issuer DN strings, not by checking the signature.
				selfsigned = subjectDn.equalsIgnoreCase(issuerDn);
			} 
		} catch (KeyStoreException e) {
			// do nothing
		}

		CertInfo certinfo = new CertInfo();				
		certinfo.setAlias(alias);
		// Must stay before setOwner, whose width update reads the self-signed flag.
		certinfo.setSelfSigned(selfsigned);
		certinfo.setIssuer(issuerDn);
		certinfo.setOwner(subjectDn);
		certinfo.setValidFrom(validFrom);
		certinfo.setValidUntil(validUntil);
		
		return certinfo;
	}
	
	/**
	 * For the keystore, collect all the certificates of the given type.
	 * @param certType The type of certificates to collect.
	 * @param keystoreFilename The file to open and retrieve the certificates in it.
	 * @param keystorePassword the keystore password to be used.
	 * @param builtin Whether the keystore is the built-in one.
	 * @throws Exception Something bad has happened.
	 */
	private static void doListCerts(CertificateType certType, String keystoreFilename, String keystorePassword, boolean builtin) throws Exception {
		
		// The keystore type is always "jks", for both the user file and the built-in cacerts file.
		KeyStore keystore = loadKeystore("jks", keystoreFilename, keystorePassword);
		int nbCerts = 0;

		Enumeration aliases = keystore.aliases();
		while (aliases.hasMoreElements())
		{
			boolean processIt = false;
			String curalias = (String)aliases.nextElement();
			// Key entries are treated as server certificates, and every other entry as a CA
			// certificate. Each alias therefore falls into exactly one of the two lists.
			if (keystore.isKeyEntry(curalias)) {
				if (certType == CertificateType.SERVER_CERT) // user wants to list server's certs
					processIt = true;
			} else {
				if (certType == CertificateType.CA_CERT) { // user wants to lists CA certs
					processIt = true; 
				}
			}

			if (processIt) {
				nbCerts++;
				CertInfo certinfo = retrieveCert(curalias, keystore);
				certinfo.setBuiltin(builtin);
				certinfo.push();
			}
		}
	}
	
	/**
	 * Parse the program's arguments to set all the internal options, then list the certificates.
	 * @param argv The arguments to parse from the cmdline.
	 * @throws Exception Reading the passwords from the standard input may have failed.
	 */
	public static void main(String[] argv) throws Exception {

		String keystoreFilename = null;
		String keystorePassword = null;
		String builtinPassword = null;
		String separator = null;
		String unitTime = null;
		boolean listCACerts = false;
		
		boolean paramsOk = true;
		
		if (paramsOk) {
			for (int i = 0; i < argv.length; i++) {
				String optionName = argv[i];
				boolean match = false;
				for (OptionEnum option : OptionEnum.values()) {
					if (option.match(optionName)) {
						if (!option.getValueName().contentEquals("")) {
							// A value option given last, with no value after it, leaves match
							// false, so the whole command line is rejected as bad parameters.
							if (i + 1 >= argv.length)
								break;
							String optionValue = argv[i+1];
							// Skips the consumed value, so it is not parsed as an option name.
							i++;
							option.setValue(optionValue);
						} else {
							// CA_CERT is the only option with an empty value name, so it acts as a
							// flag.
							if (option == OptionEnum.CA_CERT) {
								listCACerts = true;
							}
						}
						match = true;
						break;
					}
				}
				if (!match) {
					paramsOk = false;
					break;
				}
			}

			// This runs even when an unknown option has already cleared paramsOk, so passwords may
			// still be read before usage is printed.
			if (OptionEnum.paramsOk()) {
				// Set all the attributes
				keystoreFilename = OptionEnum.KEYSTORE_FILE.getValue();
				keystorePassword = OptionEnum.KEYSTORE_PWD.getValue();
				builtinPassword = OptionEnum.BUILTIN_PWD.getValue();
				separator = OptionEnum.SEPARATOR.getValue();
				unitTime = OptionEnum.UNIT_TIME.getValue();
				
				// Grab password if not set
				BufferedReader inBuffer = new BufferedReader(new InputStreamReader(System.in));
				// Missing passwords are read from standard input, one line each: the keystore
				// password first, then the built-in one. The built-in password is requested even
				// when -ca is absent.
				if (keystorePassword == null)
					keystorePassword = inBuffer.readLine();
				if (builtinPassword == null)
					builtinPassword = inBuffer.readLine();
			} else {
				System.err.println("Missing mandatory parameter(s).");
				paramsOk = false;
			}
		}
		
		ExitCode exitCode = ExitCode.SUCCESS;
		
		if (!paramsOk) {
			usage();
			exitCode = ExitCode.BAD_PARAMS;
		} else {

			/* Set the display settings from the user params */
			CertInfo.setSeparator(separator);
			CertInfo.setUnitTime(unitTime);
			CertInfo.setRequestCACerts(listCACerts);
			
			try {
				if (listCACerts) {
					// The user keystore is read first, so its CA rows are listed before the
					// built-in ones.
					doListCerts(CertificateType.CA_CERT, keystoreFilename, keystorePassword, false);
					// The separator replacement applies only to the literal suffix. The java.home
					// value is used as the JVM reports it.
					String builtinKeystore = System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar);
					doListCerts(CertificateType.CA_CERT, builtinKeystore, builtinPassword, true);
				} else {
					doListCerts(CertificateType.SERVER_CERT, keystoreFilename, keystorePassword, false);
				}
				CertInfo.displayAllCerts();
				// The count covers every pushed certificate from both keystores. The plural is
				// used only above 1, so 0 prints "certificate".
				System.out.println(CertInfo._nbCerts + " certificate" + (CertInfo._nbCerts > 1 ? "s" : "") + " found.");
			} catch (Exception e) {
				System.err.println("Failed to list the certificates: " + e.getMessage());
				exitCode = ExitCode.LIST_FAILED;
			}
		}
		// The process exits with the chosen code in every path, including success.
		System.exit(exitCode.getCode());
	}
}
