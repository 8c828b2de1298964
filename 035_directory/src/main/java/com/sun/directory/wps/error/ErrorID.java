/*
 * Gives each identity synchronization error or message a fixed identifier whose name doubles as
 * its key in the error bundle, and turns an identifier plus arguments into text. The static
 * constants are the only instances. The three getLocalizedMessage overloads all funnel into the
 * array form. That form asks getResourceString for the pattern and fills it with MessageFormat, or
 * falls back to the bare name followed by the arguments when the bundle or key is absent. Each
 * call looks the bundle up again through ResourceBundle rather than holding it in a field.
 */
package com.sun.directory.wps.error;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The identifier of an identity synchronization error or message. Its text is the entry of the
 * same name in the bundle com.sun.directory.wps.error.ErrorMessages, with the values the code
 * passes in its {0}, {1}...
 */
public class ErrorID {
    /**
     * Base name of the bundle searched on the class path; ResourceBundle picks the variant for the
     * default locale on each lookup, and an absent bundle is treated the same as an absent key.
     */
    private static final String BUNDLE = "com.sun.directory.wps.error.ErrorMessages";

    /**
     * Each constant's name must match its bundle key character for character; a misspelled or
     * missing key does not fail, it only makes getLocalizedMessage fall back to printing the name
     * with its arguments.
     */
    public static final ErrorID CLI_CANNOT_CONTACT_MQ_BROKER_2 = new ErrorID("CLI_CANNOT_CONTACT_MQ_BROKER_2");
    public static final ErrorID CLI_CROM_MODEL_EXCEPTION = new ErrorID("CLI_CROM_MODEL_EXCEPTION");
    public static final ErrorID CLI_CS_INITIALIZATION_ERROR = new ErrorID("CLI_CS_INITIALIZATION_ERROR");
    public static final ErrorID CLI_ICFG_CANNOT_OVERWRITE_EXISTING_CONFIG = new ErrorID("CLI_ICFG_CANNOT_OVERWRITE_EXISTING_CONFIG");
    public static final ErrorID CLI_IDS_UNREC_SUBCMD_2 = new ErrorID("CLI_IDS_UNREC_SUBCMD_2");
    public static final ErrorID CLI_INVALID_DIRECTORY_SOURCE_NAME_2 = new ErrorID("CLI_INVALID_DIRECTORY_SOURCE_NAME_2");
    public static final ErrorID CLI_MESSAGES_IN_MQ_1 = new ErrorID("CLI_MESSAGES_IN_MQ_1");
    public static final ErrorID CLI_MESSAGES_ON_TOPIC_2 = new ErrorID("CLI_MESSAGES_ON_TOPIC_2");
    public static final ErrorID CLI_NO_MESSAGES_IN_MQ = new ErrorID("CLI_NO_MESSAGES_IN_MQ");
    public static final ErrorID CLI_OPTION_PROVIDED_IS_INVALID_1 = new ErrorID("CLI_OPTION_PROVIDED_IS_INVALID_1");
    public static final ErrorID CLI_PRINTSTATUS_NO_CONNECTORS = new ErrorID("CLI_PRINTSTATUS_NO_CONNECTORS");
    public static final ErrorID CLI_PRINTSTATUS_STARTUP = new ErrorID("CLI_PRINTSTATUS_STARTUP");
    public static final ErrorID CLI_PSD_INVALID_USAGE_1 = new ErrorID("CLI_PSD_INVALID_USAGE_1");
    public static final ErrorID CLI_REGISTRY_FACADE_EXCEPTION = new ErrorID("CLI_REGISTRY_FACADE_EXCEPTION");
    public static final ErrorID CLI_VALIDATION_ERRORS_IN_CONFIGURATION = new ErrorID("CLI_VALIDATION_ERRORS_IN_CONFIGURATION");
    public static final ErrorID CLI_WPS_EXCEPTION_EXCEPTION = new ErrorID("CLI_WPS_EXCEPTION_EXCEPTION");
    public static final ErrorID CLI_WPS_INVALID_ARGUMENT_VALUE_2 = new ErrorID("CLI_WPS_INVALID_ARGUMENT_VALUE_2");
    public static final ErrorID CLI_WPS_REPEATED_ARGUMENT_1 = new ErrorID("CLI_WPS_REPEATED_ARGUMENT_1");
    public static final ErrorID CMM_AD_HOST_HAS_NO_CREDS = new ErrorID("CMM_AD_HOST_HAS_NO_CREDS");
    public static final ErrorID CMM_AD_HOSTS_OOB_1 = new ErrorID("CMM_AD_HOSTS_OOB_1");
    public static final ErrorID CMM_AD_NT_TO_SUN_MAP_NOT_FOUND_2 = new ErrorID("CMM_AD_NT_TO_SUN_MAP_NOT_FOUND_2");
    public static final ErrorID CMM_ATTRIBUTES_ALREADY_MAPPED_4 = new ErrorID("CMM_ATTRIBUTES_ALREADY_MAPPED_4");
    public static final ErrorID CMM_ATTRIBUTES_DEFAULT_MAPPED_2 = new ErrorID("CMM_ATTRIBUTES_DEFAULT_MAPPED_2");
    public static final ErrorID CMM_ATTRIBUTES_IN_CREATION_EXPRESSION_NOT_MAPPED_3 = new ErrorID("CMM_ATTRIBUTES_IN_CREATION_EXPRESSION_NOT_MAPPED_3");
    public static final ErrorID CMM_CANNOT_BIND_TO_HOST_1 = new ErrorID("CMM_CANNOT_BIND_TO_HOST_1");
    public static final ErrorID CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_1 = new ErrorID("CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_1");
    public static final ErrorID CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_2 = new ErrorID("CMM_COULD_NOT_DETERMINE_FSMO_ROLE_OWNER_2");
    public static final ErrorID CMM_DEFAULT_MAP_CONFLICT_4 = new ErrorID("CMM_DEFAULT_MAP_CONFLICT_4");
    public static final ErrorID CMM_DIR_SRC_DOUBLE_HOSTS_HOS_1 = new ErrorID("CMM_DIR_SRC_DOUBLE_HOSTS_HOS_1");
    public static final ErrorID CMM_DIR_SRC_SINGLE_HOST_HOS_1 = new ErrorID("CMM_DIR_SRC_SINGLE_HOST_HOS_1");
    public static final ErrorID CMM_DISABLES_MODE_NOT_SET = new ErrorID("CMM_DISABLES_MODE_NOT_SET");
    public static final ErrorID CMM_DISABLE_VALUE_TO_SET_NOT_DETECTABLE = new ErrorID("CMM_DISABLE_VALUE_TO_SET_NOT_DETECTABLE");
    public static final ErrorID CMM_DS_PORT_SSL_OPTION_MISMATCH_1 = new ErrorID("CMM_DS_PORT_SSL_OPTION_MISMATCH_1");
    public static final ErrorID CMM_DUPLICATE_DISPLAY_NAME_1 = new ErrorID("CMM_DUPLICATE_DISPLAY_NAME_1");
    public static final ErrorID CMM_DUPLICATE_SSDS_5 = new ErrorID("CMM_DUPLICATE_SSDS_5");
    public static final ErrorID CMM_ENABLE_AND_DISABLE_VALUE_CAN_NOT_BOTH_BE_NULL = new ErrorID("CMM_ENABLE_AND_DISABLE_VALUE_CAN_NOT_BOTH_BE_NULL");
    public static final ErrorID CMM_ENABLE_VALUE_TO_SET_NOT_DETECTABLE = new ErrorID("CMM_ENABLE_VALUE_TO_SET_NOT_DETECTABLE");
    public static final ErrorID CMM_EQUIVALENT_BASEDN_FILTER_ERROR_3 = new ErrorID("CMM_EQUIVALENT_BASEDN_FILTER_ERROR_3");
    public static final ErrorID CMM_FLOW_CREATES_MISMATCH_1 = new ErrorID("CMM_FLOW_CREATES_MISMATCH_1");
    public static final ErrorID CMM_FLOW_DELETES_SET_FOR_NT = new ErrorID("CMM_FLOW_DELETES_SET_FOR_NT");
    public static final ErrorID CMM_FLOW_DELETES_MISMATCH_1 = new ErrorID("CMM_FLOW_DELETES_MISMATCH_1");
    public static final ErrorID CMM_FLOW_MODIFIES_MISMATCH_1 = new ErrorID("CMM_FLOW_MODIFIES_MISMATCH_1");
    public static final ErrorID CMM_FSMO_ROLE_OWNER_NOT_SELECTED_3 = new ErrorID("CMM_FSMO_ROLE_OWNER_NOT_SELECTED_3");
    public static final ErrorID CMM_HOST_NOT_DNS_RESOLVABLE_1 = new ErrorID("CMM_HOST_NOT_DNS_RESOLVABLE_1");
    public static final ErrorID CMM_ILLEGAL_ATTR_IN_FILTER_3 = new ErrorID("CMM_ILLEGAL_ATTR_IN_FILTER_3");
    public static final ErrorID CMM_ILLEGAL_LOCATION_2 = new ErrorID("CMM_ILLEGAL_LOCATION_2");
    public static final ErrorID CMM_INT_OUT_OF_RANGE_3 = new ErrorID("CMM_INT_OUT_OF_RANGE_3");
    public static final ErrorID CMM_INVALID_CHARACTERS_2 = new ErrorID("CMM_INVALID_CHARACTERS_2");
    public static final ErrorID CMM_INVALID_CREDENTIALS_FOR_HOST_1 = new ErrorID("CMM_INVALID_CREDENTIALS_FOR_HOST_1");
    public static final ErrorID CMM_INVALID_DISABLE_MODE = new ErrorID("CMM_INVALID_DISABLE_MODE");
    public static final ErrorID CMM_INVALID_FILTER_2 = new ErrorID("CMM_INVALID_FILTER_2");
    public static final ErrorID CMM_INVALID_LOG_LEVEL_1 = new ErrorID("CMM_INVALID_LOG_LEVEL_1");
    public static final ErrorID CMM_INVALID_NT_DOMAIN_NAME = new ErrorID("CMM_INVALID_NT_DOMAIN_NAME");
    public static final ErrorID CMM_INVALID_STRUCTURE = new ErrorID("CMM_INVALID_STRUCTURE");
    public static final ErrorID CMM_INVALID_SUL_ID_1 = new ErrorID("CMM_INVALID_SUL_ID_1");
    public static final ErrorID CMM_LDAP_EXCEPTION_2 = new ErrorID("CMM_LDAP_EXCEPTION_2");
    public static final ErrorID CMM_LOCATION_IS_NOT_ON_HOST_4 = new ErrorID("CMM_LOCATION_IS_NOT_ON_HOST_4");
    public static final ErrorID CMM_MAP_CONFLICT_5 = new ErrorID("CMM_MAP_CONFLICT_5");
    public static final ErrorID CMM_MISSING_SUN_SIG_ATTR_1 = new ErrorID("CMM_MISSING_SUN_SIG_ATTR_1");
    public static final ErrorID CMM_MISSING_WINDOWS_DS = new ErrorID("CMM_MISSING_WINDOWS_DS");
    public static final ErrorID CMM_MISSING_WINDOWS_SIG_ATTR_1 = new ErrorID("CMM_MISSING_WINDOWS_SIG_ATTR_1");
    public static final ErrorID CMM_NESTED_BASEDN_ERROR_8 = new ErrorID("CMM_NESTED_BASEDN_ERROR_8");
    public static final ErrorID CMM_NETSCAPEROOT_MISSING_1 = new ErrorID("CMM_NETSCAPEROOT_MISSING_1");
    public static final ErrorID CMM_NO_DISABLE_VALUES = new ErrorID("CMM_NO_DISABLE_VALUES");
    public static final ErrorID CMM_NO_ENABLE_VALUES = new ErrorID("CMM_NO_ENABLE_VALUES");
    public static final ErrorID CMM_NO_PRIMARY_HOST_SELECTED = new ErrorID("CMM_NO_PRIMARY_HOST_SELECTED");
    public static final ErrorID CMM_NT_HOSTS_OOB_1 = new ErrorID("CMM_NT_HOSTS_OOB_1");
    public static final ErrorID CMM_NULL_ARGUMENT = new ErrorID("CMM_NULL_ARGUMENT");
    public static final ErrorID CMM_SCHEMA_LOCATION_NOT_CONFIG_DIR = new ErrorID("CMM_SCHEMA_LOCATION_NOT_CONFIG_DIR");
    public static final ErrorID CMM_SSDS_AD_SUN_LOCATION_REQUIRED_1 = new ErrorID("CMM_SSDS_AD_SUN_LOCATION_REQUIRED_1");
    public static final ErrorID CMM_SSDS_ATTR_IN_CE_MUST_BE_MAPPED_2 = new ErrorID("CMM_SSDS_ATTR_IN_CE_MUST_BE_MAPPED_2");
    public static final ErrorID CMM_SSDS_CE_CONTAINS_UNKNOWN_ATTRIBUTE_2 = new ErrorID("CMM_SSDS_CE_CONTAINS_UNKNOWN_ATTRIBUTE_2");
    public static final ErrorID CMM_SSDS_CE_MUST_ENDWITH_LOCATION_2 = new ErrorID("CMM_SSDS_CE_MUST_ENDWITH_LOCATION_2");
    public static final ErrorID CMM_SSDS_CREATION_EXPRESSION_REQUIRED_1 = new ErrorID("CMM_SSDS_CREATION_EXPRESSION_REQUIRED_1");
    public static final ErrorID CMM_SSDS_ILLEGAL_RDN_IN_CREATION_EXPRESSION_2 = new ErrorID("CMM_SSDS_ILLEGAL_RDN_IN_CREATION_EXPRESSION_2");
    public static final ErrorID CMM_SSDS_INDEX_CONFLICT_8 = new ErrorID("CMM_SSDS_INDEX_CONFLICT_8");
    public static final ErrorID CMM_SSDS_LOCATION_NOT_IN_NAMESPACE_2 = new ErrorID("CMM_SSDS_LOCATION_NOT_IN_NAMESPACE_2");
    public static final ErrorID CMM_SSDS_MULTIPLE_SULS_1 = new ErrorID("CMM_SSDS_MULTIPLE_SULS_1");
    public static final ErrorID CMM_SSDS_NO_SULS_1 = new ErrorID("CMM_SSDS_NO_SULS_1");
    public static final ErrorID CMM_SSDS_NT_LOCATION_NOT_VALID_1 = new ErrorID("CMM_SSDS_NT_LOCATION_NOT_VALID_1");
    public static final ErrorID CMM_SSDS_REQUIRES_DS_AND_SSDS_PARENT_1 = new ErrorID("CMM_SSDS_REQUIRES_DS_AND_SSDS_PARENT_1");
    public static final ErrorID CMM_STRING_OUT_OF_RANGE_3 = new ErrorID("CMM_STRING_OUT_OF_RANGE_3");
    public static final ErrorID CMM_SUL_REQUIRES_SUN_AND_WINDOWS_SSDS_1 = new ErrorID("CMM_SUL_REQUIRES_SUN_AND_WINDOWS_SSDS_1");
    public static final ErrorID CMM_SUN_DIR_SRC_BAD_NUM_HOSTS_1 = new ErrorID("CMM_SUN_DIR_SRC_BAD_NUM_HOSTS_1");
    public static final ErrorID CMM_SUN_TO_AD_MAP_NOT_FOUND_2 = new ErrorID("CMM_SUN_TO_AD_MAP_NOT_FOUND_2");
    public static final ErrorID CMM_SUN_TO_NT_MAP_NOT_FOUND_2 = new ErrorID("CMM_SUN_TO_NT_MAP_NOT_FOUND_2");
    public static final ErrorID CMM_UNKNOWN_MODEL_1 = new ErrorID("CMM_UNKNOWN_MODEL_1");
    public static final ErrorID CMM_UNKNOWN_MODEL_PROPERTY_2 = new ErrorID("CMM_UNKNOWN_MODEL_PROPERTY_2");
    public static final ErrorID CMM_VALID_SECURE_PORT_FOR_SSL_HOST_1 = new ErrorID("CMM_VALID_SECURE_PORT_FOR_SSL_HOST_1");
    public static final ErrorID CROM_FACADE_EXCEPTION = new ErrorID("CROM_FACADE_EXCEPTION");
    public static final ErrorID CROM_INTERNAL_ERROR = new ErrorID("CROM_INTERNAL_ERROR");
    public static final ErrorID CROM_INVALID_ARGUMENT_2 = new ErrorID("CROM_INVALID_ARGUMENT_2");
    public static final ErrorID CROM_INVALID_DEPLOYMENT_PASSWORD = new ErrorID("CROM_INVALID_DEPLOYMENT_PASSWORD");
    public static final ErrorID CROM_MANDATORY_VALUE_MISSING_2 = new ErrorID("CROM_MANDATORY_VALUE_MISSING_2");
    public static final ErrorID CROM_NOT_CONNECTED = new ErrorID("CROM_NOT_CONNECTED");
    public static final ErrorID CROM_REFLECTION_ERROR_1 = new ErrorID("CROM_REFLECTION_ERROR_1");
    public static final ErrorID INSTALL_DSPLUGIN_UPLOAD_FAILED = new ErrorID("INSTALL_DSPLUGIN_UPLOAD_FAILED");
    public static final ErrorID SYSMGR_RESULT_TIMEOUT = new ErrorID("SYSMGR_RESULT_TIMEOUT");
    public static final ErrorID SYSMGR_RESULT_UNEXPECTED_RESULT = new ErrorID("SYSMGR_RESULT_UNEXPECTED_RESULT");
    public static final ErrorID SYSMGR_USER_LINKING_CANCELED_BY_USER_1 = new ErrorID("SYSMGR_USER_LINKING_CANCELED_BY_USER_1");
    public static final ErrorID SYSMGR_USER_LINKING_CANCEL_TIMED_OUT_1 = new ErrorID("SYSMGR_USER_LINKING_CANCEL_TIMED_OUT_1");
    /**
     * Constants need not stay in any order: each is built once when the class loads and is found
     * by its bundle key only through its own name.
     */
    public static final ErrorID MQ_CLIENT_EXCEPTION_1 = new ErrorID("MQ_CLIENT_EXCEPTION_1");
    public static final ErrorID CMM_INVALID_CREATION_EXPRESSION_2 = new ErrorID("CMM_INVALID_CREATION_EXPRESSION_2");
    public static final ErrorID INSTALL_STEP_CONFIGURE = new ErrorID("INSTALL_STEP_CONFIGURE");
    public static final ErrorID INSTALL_STEP_CONNECTOR_1 = new ErrorID("INSTALL_STEP_CONNECTOR_1");
    public static final ErrorID XML_PARSE_ERROR_2 = new ErrorID("XML_PARSE_ERROR_2");
    public static final ErrorID CMM_INVALID_LOGGING_SELECTION_1 = new ErrorID("CMM_INVALID_LOGGING_SELECTION_1");
    public static final ErrorID CMM_INVALID_SYSLOG_FACILITY_1 = new ErrorID("CMM_INVALID_SYSLOG_FACILITY_1");
    public static final ErrorID MQ_NO_BROKER_CONFIGURED = new ErrorID("MQ_NO_BROKER_CONFIGURED");
    public static final ErrorID XML_FILE_NOT_FOUND_1 = new ErrorID("XML_FILE_NOT_FOUND_1");

    /**
     * Serves as both the bundle key and the toString result, and is never null for the constants,
     * which keeps getResourceString from being asked for a null key.
     */
    private final String name;

    /**
     * Being private, only the constants above can exist, and since equals is not overridden two
     * identifiers are equal only when they are the same constant, so comparing them with == gives
     * the same answer as equals.
     */
    private ErrorID(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the raw name, not the message text, so logging or concatenating an ErrorID directly
     * shows its key.
     */
    public String toString() {
        return name;
    }

    /** The text of id with no arguments. */
    public static String getLocalizedMessage(ErrorID id) {
        // Passes an empty array, so any {0} in the pattern is left in the text as written, since
        // MessageFormat keeps placeholders it has no argument for.
        return getLocalizedMessage(id, new Object[0]);
    }

    /** The text of id with its one argument. */
    public static String getLocalizedMessage(ErrorID id, Object arg) {
        // Wraps arg in a one-element array even when it is null, so a null value appears as the
        // word null rather than vanishing; an argument whose static type is Object[] selects the
        // array overload instead, spreading its elements over {0}, {1}...
        return getLocalizedMessage(id, new Object[] {arg});
    }

    /** The text of id with args put in its {0}, {1}...; the bare name and arguments if it has no text. */
    public static String getLocalizedMessage(ErrorID id, Object[] args) {
        // A null default is the signal that no text exists, since getString never returns null for
        // a key it finds.
        String pattern = getResourceString(id.name, null);
        if (pattern == null) {
            // Fallback when the bundle or key is absent: the name, a colon before the first
            // argument and commas between the rest; CMM_HOST_NOT_DNS_RESOLVABLE_1 with the
            // argument h1 gives CMM_HOST_NOT_DNS_RESOLVABLE_1: h1, and null or empty args give
            // just the name.
            StringBuffer sb = new StringBuffer(id.name);
            // The null test sits in the loop condition so a null args array ends the loop before
            // its length is read.
            for (int i = 0; args != null && i < args.length; i++) {
                sb.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            // Returned without passing through MessageFormat, so braces or quotes inside the
            // arguments appear exactly as given.
            return sb.toString();
        }
        // MessageFormat treats a single quote as an escape, so a bundle entry needs two of them
        // for one apostrophe; it formats numbers for the default locale, so 1234 passed for {0}
        // comes out as 1,234 in an English locale, and arguments beyond the pattern's placeholders
        // are ignored.
        return MessageFormat.format(pattern, (args == null) ? new Object[0] : args);
    }

    /** The text named key in the error bundle, or defaultValue. */
    public static String getResourceString(String key, String defaultValue) {
        // Catches MissingResourceException from both steps: getBundle throws it when no bundle
        // with the base name exists, and getString when the key is absent, so either case yields
        // defaultValue.
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            // The caller picks the default: getLocalizedMessage passes null to detect absence,
            // while a caller can pass readable text to get it back directly.
            return defaultValue;
        }
    }
}
