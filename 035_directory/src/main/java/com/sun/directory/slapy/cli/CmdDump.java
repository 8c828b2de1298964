package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.slapy.context.SlapyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;

class CmdDump extends CmdTask {
	/** Values accepted by the flags option. */
	private Vector _allowedFlags = null;

	// The options
	private final String OPTION_FLAGS = "--flags";
	private final String OPTION_EXCLUDE = "--exclude";
	private final String OPTION_INCLUDE = "--include";
	private final String OPTION_NO_REPL = "--no-repl";
	private final String OPTION_DECRYPT_ATTR = "--decrypt-attr";
	private final String OPTION_CERT_PWD_FILE = "--cert-pwd-file";

	// The alias option
	protected final static String ALIAS_FLAGS = "-f";
	protected final static String ALIAS_EXCLUDE = "-x";
	protected final static String ALIAS_INCLUDE = "-s";
	protected final static String ALIAS_NO_REPL = "-Q";
	protected final static String ALIAS_DECRYPT_ATTR = "-y";
	protected final static String ALIAS_CERT_PWD_FILE = "-C";

	// The option variable name
	protected final static String OPTION_VALUE_NAME_FLAG = I18N.getString("help-token-option-value-name-flag");

	// Potential operands values
	private ArrayList _suffixDNs = null;
	private ArrayList _dbNames = null;
	private String _ldifFile = null;

	private String[] _baseDnToInclude = null;
	private String[] _baseDnToExclude = null;
	private ArrayList _flagList = null;
	private String _certPwd = null;

	/**
	 * Creates the export command and registers its options.
	 *
	 */
	public CmdDump() {
		TASK_PREFIX = "export";

		registerBooleanOption("--async", false);
		registerAliasOption("-a", "--async");

		registerBooleanOption("--backend", false, true);
		registerAliasOption("-b", "--backend");

		registerCollectOption(OPTION_FLAGS, false);
		registerAliasOption(ALIAS_FLAGS, OPTION_FLAGS);

		registerCollectOption(OPTION_EXCLUDE, false);
		registerAliasOption(ALIAS_EXCLUDE, OPTION_EXCLUDE);

		registerCollectOption(OPTION_INCLUDE, false);
		registerAliasOption(ALIAS_INCLUDE, OPTION_INCLUDE);

		registerBooleanOption(OPTION_NO_REPL, false);
		registerAliasOption(ALIAS_NO_REPL, OPTION_NO_REPL);

		registerBooleanOption(OPTION_DECRYPT_ATTR, false);
		registerAliasOption(ALIAS_DECRYPT_ATTR, OPTION_DECRYPT_ATTR);

		registerRegularOption(OPTION_CERT_PWD_FILE, false);
		registerAliasOption(ALIAS_CERT_PWD_FILE, OPTION_CERT_PWD_FILE);

		// These are the flag values accepted by validateOptionValuesType. opends-export is also
		// accepted there as a special case.
		_allowedFlags = new Vector();
		_allowedFlags.addElement("multiple-output-file");
		_allowedFlags.addElement("use-main-db-file");
		_allowedFlags.addElement("not-export-unique-id");
		_allowedFlags.addElement("output-not-folded");
		_allowedFlags.addElement("not-print-entry-ids");

		// Operand count must be at least 2: SUFFIX_DN and LDIF_FILE
		setOperandMinCount(2);
	}

	/**
	 * Get the name of the command.
	 *
	 * @return The name of the command.
	 */
	@Override
	public String getName() {
		return "export";
	}

	/**
	 * Get the task type of the command.
	 *
	 * @return The task type of the command.
	 */
	@Override
	protected int getTaskType() {
		return 2;
	}

	/**
	 * Get the synopsis of the command.
	 *
	 * @return The synopsis (i.e. example of usage) of the command.
	 */
	@Override
	protected String getSynopsis() {
		// The synopsis combines the async and no-repl aliases into one bracket, for example
		// "[-aQ]". Include and exclude are shown as alternatives.
		return "[-a" + ALIAS_NO_REPL.substring(1) + "]" + " "
		    + "[" + ALIAS_FLAGS + " " + getOptionHelpArgument(OPTION_FLAGS)
		    + "]..." + " " + "[" + "["
		    + ALIAS_INCLUDE + " " + getOptionHelpArgument(OPTION_INCLUDE)
		    + "]..." + " |"
		    + "[" + ALIAS_EXCLUDE + " " + getOptionHelpArgument(OPTION_EXCLUDE)
		    + "]..." + "]" + " "
		    + "[" + ALIAS_DECRYPT_ATTR + " "
		    + "[" + ALIAS_CERT_PWD_FILE + " " + getOptionHelpArgument(OPTION_CERT_PWD_FILE)
		    + "]]" + " "
		    + getOperandHelpArgument(0) + " [" + getOperandHelpArgument(0) + "...]" + " "
		    + getOperandHelpArgument(1);
	}

	/**
	 * Get the help argument values of an option.
	 *
	 * @param optionName The name of the option.
	 * @return The help argument values of the option.
	 */
	@Override
	protected String getOptionHelpArgument(String optionName) {
		String optArgName = null;

		if (optionName.equals(OPTION_FLAGS)) {
			optArgName = OPTION_VALUE_NAME_FLAG;
		}

		if (optionName.equals(OPTION_EXCLUDE)) {
			optArgName = OPTION_VALUE_NAME_DN;
		}

		if (optionName.equals(OPTION_INCLUDE)) {
			optArgName = OPTION_VALUE_NAME_DN;
		}

		if (optionName.equals(OPTION_CERT_PWD_FILE)) {
			optArgName = OPTION_VALUE_NAME_FILE;
		}

		if (optArgName == null) {
			optArgName = super.getOptionHelpArgument(optionName);
		}

		return optArgName;
	}

	/**
	 * Get the help argument values of an operand.
	 *
	 * @param operandPosition The position of the operand.
	 * @return The help argument values of the operand.
	 */
	@Override
	protected String getOperandHelpArgument(int operandPosition) {
		switch (operandPosition) {
		case 0:
			return OPERAND_SUFFIX_DN;

		case 1:
			return OPERAND_LDIF_FILE;

		default:
			return super.getOperandHelpArgument(operandPosition);
		}
	}

	/**
	 * Get the description of an option.
	 *
	 * @param optionName The name of the option.
	 * @return The description of the option.
	 */
	@Override
	protected String getOptionHelpDescription(String optionName) {
		String msg = null;

		try {
			if (optionName.equals(OPTION_FLAGS)) {
				// A missing resource makes the description null instead of throwing.
				msg = I18N.getString1("opt-help-desc-export-flags", getClipParser().getCommandName() + "(" + ((SlapyMain) getClipParser()).getHelpManPageSection() + ")");
			} else {
				msg = super.getOptionHelpDescription(optionName);
			}
		} catch (MissingResourceException mre) {
			msg = null;
		}

		return msg;
	}

	/**
	 * return db-names operand value as argument.
	 *
	 *@return The db-names operand values as a structured ArrayList.
	 */
	protected ArrayList getBackendNames() {
		ArrayList operandList = getOperands();
		// Every operand but the last is a backend name; the last is always the LDIF file. With
		// operands "db1 db2 out.ldif" this returns [db1, db2]. The constructor sets a minimum of
		// two operands, so the list holds at least one name.
		ArrayList dbNames = new ArrayList(operandList.subList(0, operandList.size() - 1));

		return dbNames;
	}

	/**
	 * return suffix-dn operand values as argument.
	 *
	 *@return The normalized suffix-dn operand values as an ArrayList.
	 */
	protected ArrayList getSuffixDNs() {
		ArrayList operandList = getOperands();

		// Takes the same operand slice as getBackendNames, but treats each entry as a suffix DN.
		// An entry whose normalization returns null keeps its raw text, and
		// validateOperandValuesType then checks that text.
		ArrayList suffixDNs = new ArrayList(operandList.subList(0, operandList.size() - 1));

		for (int pos=0; pos<suffixDNs.size(); pos++) {
			String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos), 0);
			if (suffixDN != null) {
				suffixDNs.set(pos, suffixDN);
			}
		}

		return suffixDNs;
	}

	/**
	 * return ldif-file operand value as argument.
	 *
	 *@return The ldif-file operand value as String.
	 */
	protected String getLdifFile() {
		ArrayList operandList = getOperands();
		// The LDIF file is always the last operand, whatever the operand count.
		return (String)operandList.get(operandList.size() - 1);
	}

	/**
	 * return if replication information are required or not.
	 *
	 *@return the calculated boolean.
	 */
	protected boolean isReplInfoRequired() {
		return !(getBooleanOptionArg(OPTION_NO_REPL));
	}

	/**
	 * return if attribute decryption is required or not.
	 *
	 *@return the calculated boolean.
	 */
	protected boolean isAttrDecryptionRequired() {
		return getBooleanOptionArg(OPTION_DECRYPT_ATTR);
	}

	/**
	 * return the credential value as argument.
	 *
	 *@return the calculated credential value.
 	 */
	protected String getDBPassword() {
		String certDbFile = getRegularOptionArg(OPTION_CERT_PWD_FILE);

		// A password file takes priority over prompting. If the file cannot be read, the password
		// stays null even when decryption was requested.
		if (certDbFile != null) {
			// Read password stored in a file.
			try {
				_certPwd = readPasswordInFile(certDbFile);
			} catch (IOException ioe) {
				displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-pwd-file", getClipParser().getCommandName(), certDbFile));
				_certPwd = null;
			}
		} else if (isAttrDecryptionRequired()) {
			// In non-interactive mode nothing is prompted. The error names the password-file
			// option as the way to supply the credential.
			if (isNonInteractiveRequested()) {
				// Do not prompt for password and just exit in error.
				displayNonVerboseErrorMessage(I18N.getString2("slapy-mandatory-credentials-no-inter-mode", "--no-inter", OPTION_CERT_PWD_FILE));
				_certPwd = null;
			} else {
				String prompt = null;
				String password = null;

				prompt = I18N.getString("slapy-interactive-ask-db-cert-pwd");

				int counter = 0;
				boolean tryAgain = true;
				// The user gets at most five prompts. An empty answer counts as a failed try, and
				// an IOException ends the loop at once with a null password.
				while (tryAgain && counter < 5) {
					try {
						password = PasswordUtils.getPassword(prompt);
						if ((password != null) && (password.length() > 0)) {
							// The password value is not empty, so quit the loop.
							tryAgain = false;
						}
					} catch (IOException e) {
						// An error occured: we quit the loop immediately.
						tryAgain = false;
						password = null;
					}

					counter++;

					// After the fifth empty answer the password is forced to null. The caller then
					// sees no credential, and validation fails.
					if ((counter == 5) && (tryAgain == true)) {
						// We have read the max number of time wrong password.
						// we stop trying and exit in error.
						tryAgain = false;
						password = null;
						displayNonVerboseErrorMessage(I18N.getString("slapy-exiting"));
					}
				}
				_certPwd = password;
			}
		}
		return _certPwd;
	}

	/**
	 * return baseDn to exclude mode.
	 *
	 *@return The baseDn to exclude mode.
	 */
	protected String[] getBaseDnToExclude() {
		String [] baseDnArray = null;
		List baseDnList = getCollectOptionArg(OPTION_EXCLUDE);
		if (baseDnList != null) {
			baseDnArray = new String[baseDnList.size()];

			for (int pos=0; pos<baseDnArray.length; pos++) {
				baseDnArray[pos] = (String)baseDnList.get(pos);

				String baseDN = normalizeAndGetJNDIStringName(baseDnArray[pos], 0);
				if (baseDN != null) {
					baseDnArray[pos] = baseDN;
				}
			}
		}
		return baseDnArray;
	}

	/**
	 * return baseDn to include mode.
	 *
	 *@return The baseDn to include mode.
	 */
	protected String[] getBaseDnToInclude() {
		String[] baseDnToIncludeArray = null;
		List baseDnToIncludeList = getCollectOptionArg(OPTION_INCLUDE);
		if (baseDnToIncludeList != null) {
			baseDnToIncludeArray = new String[baseDnToIncludeList.size()];

			for (int pos=0; pos<baseDnToIncludeArray.length; pos++) {
				baseDnToIncludeArray[pos] = (String)baseDnToIncludeList.get(pos);

				String baseDN = normalizeAndGetJNDIStringName(baseDnToIncludeArray[pos], 0);
				if (baseDN != null) {
					baseDnToIncludeArray[pos] = baseDN;
				}
			}
		}
		return baseDnToIncludeArray;
	}


	/**
	 * return get flags of the command-line.
	 *
	 *@return The collection of flags of the command-line.
	 */
	protected ArrayList getFlags() {
		List flags = getCollectOptionArg(OPTION_FLAGS);
		if (flags != null) {
			return new ArrayList(flags);
		} else {
			return null;
		}
	}

	/**
	 * Called by performSubCmd. This checks the combination of the command options against the server vendor version.
	 *
	 * @return 0 if succesful - non-zero otherwise
	 */
	private int validatePropListBelongVendorVersion() {
		int result = 0;

		// Versions 6.0 to 6.3 do not support the OpenDS export flag.
		if ((_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) ||
			 (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")) ||
				(_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")) || (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3"))) {

			if (_flagList != null) {
				for (int pos=0; pos<_flagList.size(); pos++) {
					// Once one flag fails, the rest are skipped, so the error messages are shown
					// only once.
					if (result == 0) {
						String flagName = (String)_flagList.get(pos);
						// Check if the flag is only allowed in an OpenDS backend.
						if (flagName.equals("opends-export")) {
							displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName() + ":" + getPortNumber(), _vendorVersion));
							displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-flag", "opends-export", "Sun-Directory-Server/7.0"));
							result = 6;
						}
					}
				}
			}
		}

		// The upgrade hint is shown only for the vendor-version failure above.
		if (result == 6) {
			displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server", getHostName() + ":" + getPortNumber()));
		}

		return result;
	}

	/**
	 * return if backend option is required or not.
	 *
	 *@return the calculated boolean.
	 */
	 protected boolean isBackendOptionRequired() {
		 return getBooleanOptionArg("--backend");
	 }

	/**
	 * This allows the initialization and the validation of the options and operands of the command line prior the execution of the sub command features.
	 *
	 * @return 0 if succesful - non-zero otherwise
	 */
	@Override
	protected int initAndValidateOptionsAndOperands() {
		int result = 0;

		_suffixDNs = null;
		_dbNames = null;

		// The backend flag decides how the leading operands are read. Only one of _dbNames and
		// _suffixDNs is filled here, and the other stays null. Later steps check for null to tell
		// which mode is active.
		if (isBackendOptionRequired()) {
			_dbNames = getBackendNames();
		} else {
			_suffixDNs = getSuffixDNs();
		}
 	_ldifFile = getLdifFile();

		_baseDnToInclude = getBaseDnToInclude();
		_baseDnToExclude = getBaseDnToExclude();

		_flagList = getFlags();

		// This must run before validateOptionValuesSyntax, which treats a null password as a
		// failure when decryption is requested. This call may also prompt the user before any
		// other validation runs.
		_certPwd = getDBPassword();


		// The checks run in a fixed order and stop at the first non-zero result, so only the first
		// kind of error is reported.
		if (result == 0) {
			result = validateOperandValuesType();
		}

		if (result == 0) {
			result = validateOptionValuesSyntax();
		}

		if (result == 0) {
			result = validateOptionValuesType();
		}

		return result;
	}

	/**
	 * This runs the sub command described by this instance of the command class.
	 *
	 * @return 0 if succesful - non-zero otherwise
	 * @throws Exception when slapy does not execute properly
	 */
	@Override
	protected int performSubCmd() throws Exception {
		int result = 0;

		// 0) Generate the taskName
		String taskName = generateTaskName();

		// 1) Set up the slapy context.
		if (result == 0) {
			result = performSlapyContext();
		}

		// Retrieving the server vendor version.
		if (result == 0) {
			try {
				readAndinitVendorVersion();
			} catch (SlapyException pe) {
				result = manageSlapyException(pe);
			}
		}

		if (result == 0) {
			result = validatePropListBelongVendorVersion();
		}

		Map suffixesInfoMap = null;
		if (result == 0) {
			if (isBackendOptionRequired()) {
				// Make sure the corresponding backend is valid.
				try {
					// The "db-name" property is asked for only when backend names were given. In
					// backend mode _dbNames is never null here.
					HashSet hashset = new HashSet();
					if (_dbNames != null) {
						hashset.add("db-name");
					}

					suffixesInfoMap = _slapyContext.listSuffixes(hashset);
				} catch (SlapyException pe) {
					result = manageSlapyException(pe);
				}

				if (result == 0) {
					if (suffixesInfoMap == null) {
						// A null map means no suffix was listed at all, so the first requested
						// backend is named in the error.
						displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", (String)_dbNames.get(0)));
						result = 4;
					} else {
						// Try to lookup the suffix DN for each backend
						for (int pos=0; (result == 0) && (pos < _dbNames.size()); pos++) {
							String dbName = (String)_dbNames.get(pos);
							String suffixDN = getSuffixDNFromCnConfig(dbName, suffixesInfoMap);

							if (suffixDN == null) {
								// if the suffixDN has not been found, just exit in error.
								displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", dbName));
								result = 4;
							}
						}
					}
				}
			} else {
				Map suffixInfoMap = null;
				int pos = 0;

				// Reset the DbNames.
				_dbNames = new ArrayList();

				while ((result == 0) && (pos < _suffixDNs.size())) {
					String suffixDN = (String)_suffixDNs.get(pos);

					// Look up the backend of the suffix
					try {
						HashSet hashset = new HashSet();
						hashset.add("db-name");
						suffixInfoMap = _slapyContext.getSuffixProperties(suffixDN, hashset);
					} catch (SlapyException pe) {
						int exceptionId = pe.getExceptionId();

						switch (exceptionId) {
						// This exception id is reported as a missing suffix with the suffix DN
						// named, instead of the generic handler.
						case 6:
							displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
							result = 4;
							break;

						default:
							result = manageSlapyException(pe);
							break;
						}
					}

					if (result == 0) {
						if (suffixInfoMap == null) {
							// if suffixInfoMap is null, then the suffix does not exists.
							displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
							result = 4;
						} else {
							// The first value of the "db-name" property is taken as the suffix's
							// backend. An empty string means the suffix has no backend, and the
							// export cannot run on it.
							String dbName = ((String[])suffixInfoMap.get("db-name"))[0];

							if (dbName.equals("")) {
								// suffix with no backend.
								displayNonVerboseErrorMessage(I18N.getString1("slapy-suffix-with-no-backend", suffixDN));
								displayNonVerboseErrorMessage(I18N.getString2("slapy-server-state-on-suffix-op-impossible", suffixDN, getHostName() + ":" + getPortNumber()));
								result = 6;
							} else {
								_dbNames.add(dbName);
							}
						}
					}

					pos++;
				}
			}
		}

		// An empty map is kept on failure, so later code never sees null. It is only used when the
		// result is still 0.
		Hashtable slapyPropValueMap = new Hashtable();
		if (result == 0) {
			// 2) Build a map with the corresponding (propertyName, value) couples
			slapyPropValueMap = buildPropertyMapForSlapy();
		}

		// 3) Create the export task:
		if (result == 0) {

			// Add the task-ttl parameter to the map.
			int ttl = TASK_TTL;

			// The task is given its time-to-live. The same ttl bounds how long followTaskProcess
			// waits in synchronous mode.
			slapyPropValueMap.put("task-ttl", new String(ttl+""));

			try {
				if (_suffixDNs != null) {
					String suffixDNsString = displayStringArray((String[])_suffixDNs.toArray(new String[0]), ", ");
					displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", suffixDNsString, _ldifFile));
				} else {
					// In backend mode the names are shown from the property map. That map holds
					// the same values as _dbNames.
					String dbNamesString = displayStringArray((String[])slapyPropValueMap.get("db-name"), ", ");
					displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", dbNamesString, _ldifFile));
				}

				// The task type passed here is the same value that getTaskType returns.
				_slapyContext.createTask(taskName, 2, slapyPropValueMap);

				// In asynchronous mode the command returns once the task is created, without
				// waiting for it to end.
				if (!isAsynchrounousModeRequired()) {
					result = followTaskProcess(_slapyContext, taskName, ttl);
				}
			} catch (SlapyException pe) {
				int exceptionId = pe.getExceptionId();

					switch (exceptionId) {
					case 6:
						if (_suffixDNs != null) {
							displayNonVerboseErrorMessage("One of "+displayStringArray((String[])_suffixDNs.toArray(new String[0]), ", ")+" suffix DN cannot be identified as an existing suffix");
						}
						if (_dbNames != null) {
							displayNonVerboseErrorMessage("One of "+displayStringArray((String[])_dbNames.toArray(new String[0]), ", ")+" db name cannot be identified as an existing suffix");
						}
						result = 4;
						break;

					case 9:
						if (_suffixDNs != null) {
							displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented-no-param"));
						}
						if (_dbNames != null) {
							displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented-no-param"));
						}
						result = 48;
						break;

					default:
						result = manageSlapyException(pe);
						break;
					}
			}
		}

		return result;
	}

	// VALIDATION METHODS.

	/**
	 * Validates all operands values type.
	 *
	 * @return 0 if succesful - non-zero otherwise.
	 */
	protected int validateOperandValuesType() {
		int result = 0;

		if (_suffixDNs != null) {
			for (int pos=0; (result == 0) && (pos < _suffixDNs.size()); pos++) {
			 	String suffixDN = (String)_suffixDNs.get(pos);
			 	if (!validateDNValue(suffixDN)) {
			 		displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", suffixDN, OPERAND_SUFFIX_DN));
			 		result = 1;
			 	}
		 	}
	 }

		return result;
	}

	/**
	 * Validates all options values syntax in combination with other options.
	 *
	 * @return 0 if succesful - non-zero otherwise.
	 */
	 protected int validateOptionValuesSyntax() {
		int result = 0;

		// The include and exclude options cannot be used together. Both fields are null when their
		// option is absent.
		if ((_baseDnToExclude != null) && (_baseDnToInclude != null)) {
			displayNonVerboseErrorMessage(I18N.getString2("slapy-option-exclusive", OPTION_INCLUDE, OPTION_EXCLUDE));
			result = 1;
		}

		// A password file is rejected unless attribute decryption is also requested.
		if ((!isAttrDecryptionRequired()) && (getRegularOptionArg(OPTION_CERT_PWD_FILE) != null)) {
			displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option-requires-option", OPTION_CERT_PWD_FILE, OPTION_DECRYPT_ATTR));
			result = 1;
		}

		// No extra message is shown here, because getDBPassword has already reported why the
		// credential is missing.
		if (isAttrDecryptionRequired()) {
			if (_certPwd == null) {
				// The option is specified but no credential has been found.
				result = 1;
			}
		}

		// The not-export-unique-id flag is allowed only together with the no-repl option, because
		// replication data is exported by default. The flag name is compared ignoring case.
		if ((isReplInfoRequired()) && (_flagList != null)) {
			boolean flagForDSEErrorFound = false;
			for (int pos=0; (!flagForDSEErrorFound) && (pos<_flagList.size()) && (result == 0); pos++) {
				String flagName = (String)_flagList.get(pos);
				if (flagName.equalsIgnoreCase("not-export-unique-id")) {
					displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-flag-requires-option", flagName, OPTION_NO_REPL));
					result = 1;
				}
			}
		}
		return result;
	}

	/**
	 * Validates all options values type.
	 *
	 * @return 0 if succesful - non-zero otherwise.
	 */
	protected int validateOptionValuesType() {
		int result = 0;

		if (_baseDnToExclude != null) {
			for (int pos=0; (result == 0) && (pos < _baseDnToExclude.length); pos++) {
				String baseDN = _baseDnToExclude[pos];

				// Check its syntax
				if (!validateDNValue(baseDN)) {
					displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", baseDN, OPTION_EXCLUDE));
					result = 1;
				}
			}
		}

		if (_baseDnToInclude != null) {
			for (int pos=0; (result == 0) && (pos < _baseDnToInclude.length); pos++) {
				String baseDN = _baseDnToInclude[pos];

				// Check its syntax
				if (!validateDNValue(baseDN)) {
					displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", baseDN, OPTION_INCLUDE));
					result = 1;
				}
			}
		}

		if (_flagList != null) {
			for (int pos=0; (pos<_flagList.size()) && (result == 0); pos++) {
				String flagName = (String)_flagList.get(pos);
				// opends-export is accepted here even though it is not in the allowed list. The
				// vendor-version check limits it later. After the first bad flag, the list of
				// allowed values is shown.
				if (!_allowedFlags.contains(flagName)) {
					if (!flagName.equals("opends-export")) {
						displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-flag", flagName, OPTION_FLAGS));
						result = 1;
					}
				}
			}

			if (result == 1) {
				String[] allowedValueArray = (String[])_allowedFlags.toArray(new String[0]);
				displayAllowedValues(allowedValueArray);
			}
		}
		return result;
	}

	/**
	 * Builds the property Map for calling the slapy primitive.
	 *
	 *@return The expected hashtable out of the options.
	 */
	protected Hashtable buildPropertyMapForSlapy() {
		Hashtable slapyPropValueMap = new Hashtable();
		if (_flagList != null) {
			for (int pos=0; pos<_flagList.size(); pos++) {
				String flag = (String)_flagList.get(pos);
				// Each flag becomes a property whose value is "true". Giving the same flag twice
				// just overwrites the same key.
				slapyPropValueMap.put(flag, "true");
			}
		}

		// Empty include or exclude arrays are left out of the map, just as a missing option would
		// be.
		if ((_baseDnToExclude != null) && (_baseDnToExclude.length > 0)) {
			slapyPropValueMap.put("basedn-to-exclude", _baseDnToExclude);
		}

		if ((_baseDnToInclude != null) && (_baseDnToInclude.length > 0)) {
			slapyPropValueMap.put("basedn-to-include", _baseDnToInclude);
		}

		// A non-null password turns on decryption in the task and carries the credential with it.
		if (_certPwd != null) {
			slapyPropValueMap.put("export-decrypt-attr-flag", "true");
			slapyPropValueMap.put("cert-pwd", _certPwd);
		}

		// _dbNames must not be null here. In suffix mode performSubCmd fills it before this method
		// is called.
		String[] dbNamesArray = new String[_dbNames.size()];
		for (int pos=0; pos<dbNamesArray.length; pos++) {
			dbNamesArray[pos] = (String)_dbNames.get(pos);
		}
		slapyPropValueMap.put("db-name", dbNamesArray);

		slapyPropValueMap.put("ldif-file", _ldifFile);

		// Replication information is exported unless the no-repl option was given. It is never set
		// to "false"; the key is simply left out.
		if (isReplInfoRequired()) {
			slapyPropValueMap.put("export-replica-info", "true");
		}


		return slapyPropValueMap;
	}
}
