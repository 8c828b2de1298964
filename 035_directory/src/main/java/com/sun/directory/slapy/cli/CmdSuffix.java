/*
 * Provides the shared checks for the suffix commands: validating suffix DN operands, checking that
 * a replication bind entry has a password, and validating single property values before they are
 * applied. Each validator prints its own error messages and returns 0 for accepted input or 1 for
 * rejected input, so callers only test the returned code. Help text lookups answer for the
 * suffix-specific option and operand and hand every other name or position to the superclass.
 */
package com.sun.directory.slapy.cli;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.NoSuchAttributeException;

/**
 * This class handles common code to the command line commands manipulating
 * suffixes
 */
abstract class CmdSuffix extends CmdSlapy {

  /**
   * Long form of the option whose help value name comes from OPTION_VALUE_NAME_REPL_ID.
   */
  protected final static String OPTION_REPL_ID = "--repl-id";

  /**
   * Short form of the same option.
   */
  protected final static String ALIAS_REPL_ID = "-d";
  /*
   * Value name shown in the help for the repl-id option
   */
  protected final static String OPTION_VALUE_NAME_REPL_ID =
    I18N.getString("help-token-option-value-name-replid");

  /**
   * Names the kind of object these commands act on.
   */
  protected String getEntityName() {
    return "suffix";
  }

  /**
   * Get the option help argument for a given option (<optionname>)
   * 
   * @param optionName the option name as returned by getOptionName
   * @return the option argument associated to this option
   */
  protected String getOptionHelpArgument(String optionName) {
    // Only OPTION_REPL_ID is resolved here; optArgName stays null for any other name so the
    // superclass is asked next.
    String optArgName = null;
    if (optionName.equals(OPTION_REPL_ID)) {
      optArgName = OPTION_VALUE_NAME_REPL_ID;
    }

    if (optArgName == null) {
      optArgName = super.getOptionHelpArgument(optionName);
    }

    return(optArgName);
  }

  /**
   * Get the operand help argument for a given operand (<operandname>)
   * 
   * @param operandIndex operand position
   * @return the operand argument associated to this object
   */
  protected String getOperandHelpArgument(int operandIndex) {

    // Position 0 is the suffix DN operand; other positions are resolved by the superclass.
    switch (operandIndex) {
      case 0:
        return(OPERAND_SUFFIX_DN);
      default:
        return(super.getOperandHelpArgument(operandIndex));
    }

  }

  /**
   * Returns 0 when suffixDN is syntactically a DN and is not a reserved name, otherwise 1 after
   * printing the reason.
   */
  protected int validateSuffixDNValueType(String suffixDN) {
    // Make sure that the value is a valid DN value
    int result = 0;

    if (!validateDNValue(suffixDN)) {
      displayNonVerboseErrorMessage(I18N.getString2(
          "slapy-invalid-syntax-type-value", suffixDN,
          OPERAND_SUFFIX_DN));
      result = 1;
    }

    // we don't allow cn=config, cn=monitor, cn=schema and cn=changelog
    if ((result == 0)
        && (suffixDN.equals("cn=config") || suffixDN.equals("cn=monitor")
            || suffixDN.equals("cn=schema") || suffixDN
            .equals("cn=changelog"))) {
      displayNonVerboseErrorMessage(I18N.getString1(
          "slapy-state-cn-config-system-suffix", suffixDN));
      displayNonVerboseErrorMessage(I18N.getString(
          "slapy-state-cn-config-system-suffix-restrictions"));
      result = 1;
    }

    return(result);
  }

  /**
   * Validates every DN in the list and also rejects duplicates, stopping at the first failure; an
   * empty list returns 0. Example: for ["o=a", "o=b", "o=a"] the third element is reported as a
   * repeated operand and 1 is returned.
   */
  protected int validateSuffixDNValuesType(List suffixDNsList) {
    // Make sure all DN values are correct
    int result = 0;

    // Because this result will contain the list of suffix dns to
    // plan, we try not to plan twice the same suffix
    Vector newPlannedSuffixes = new Vector();
    // The loop condition ends the scan as soon as result becomes 1, so only the first error is
    // printed.
    for (int pos=0; (pos < suffixDNsList.size()) && (result == 0); pos++) {
      String suffixDN = (String)suffixDNsList.get(pos);
      result = validateSuffixDNValueType(suffixDN);
      if ((result == 0)
           && checkCollectionContainsKey(newPlannedSuffixes, suffixDN)) {
        displayNonVerboseErrorMessage(I18N.getString2("slapy-several-occurence-operand",
            suffixDN, OPERAND_SUFFIX_DN));
        result = 1;
      }

      // A DN is recorded only after it passes both checks, and later elements are compared against
      // this record.
      if (result == 0) {
        newPlannedSuffixes.addElement(suffixDN);
      }

    }

    return(result);
  }

  /**
   * Reports only warnings and never signals failure: it warns when the entry is missing or has no
   * userPassword value. NamingExceptions other than the two caught below propagate to the caller.
   */
  protected void checkReplicaPersonWithPasswordExists(
    DirContext dirCtx, String entrydn) throws NamingException {

    try {
      final String pwdAttr = "userPassword";

      /* Retrieves only the entry and its pwd attribute */
      Name jndiName = normalizeAndGetJNDIName(entrydn);
      // Only objectclass and the password attribute are requested.
      Attributes attributes =
        dirCtx.getAttributes(jndiName,
            new String[] {"objectclass", pwdAttr});

      NamingEnumeration attrEnum = attributes.getAll();

      boolean passwordFound = false;

      while (attrEnum.hasMore()) {
        Attribute attr = (Attribute) (attrEnum.next());

        // Attribute IDs are compared ignoring case, because the directory may return the ID with
        // different capitalisation.
        if (attr.getID().equalsIgnoreCase(pwdAttr)) {
          NamingEnumeration pwdValues = attr.getAll();

          // The password counts as present only if the attribute has at least one value.
          if (pwdValues != null && pwdValues.hasMore()) {
            passwordFound = true;
          }

          pwdValues.close();
        }
      }/* while */
      attrEnum.close();

      if (!passwordFound) {
        displayNonVerboseMessage(I18N.getString1("slapy-prefix-warning",
            I18N.getString1("slapy-state-entry-has-no-pwd", entrydn)));
      }
    } catch (NameNotFoundException ne) {
      displayNonVerboseMessage(I18N.getString1("slapy-prefix-warning",
          I18N.getString1("slapy-state-entry-does-not-exist", entrydn)));
    } catch (NoSuchAttributeException nse) {
      displayNonVerboseMessage(I18N.getString1("slapy-prefix-warning",
          I18N.getString1("slapy-state-entry-has-no-pwd", entrydn)));
    }
  }

  /**
   * Checks one value of one named property. Each block applies only to its own property name, so
   * at most one block does any work; names that no block matches are accepted with 0. Each failure
   * prints a syntax message, sometimes followed by the allowed range, and sets result to 1.
   */
  protected int validatePropertyMonoValueType(
    String propertyName, String propertyValue) {

    int result = 0;

    // Long.MAX_VALUE = 2^63-1, that's why we use 2^64-1 for max value
    // because we use some 64-bit number for some properties
    double max64bit = Math.pow(2, 64) - 1;
    int max32bit = Integer.MAX_VALUE;

    // The literal "undefined" is accepted; any other value must be a valid DN and must not be
    // blank.
    if ((result == 0)
         && propertyName.equals("parent-suffix-dn")
         && !propertyValue.equals("undefined")
         && (!validateDNValue(propertyValue) || propertyValue.trim().equals(
          ""))) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      result = 1;
    }

    if ((result == 0)
         && propertyName.equals("referral-mode")
         && !propertyValue.equalsIgnoreCase("disabled")
         && !propertyValue.equalsIgnoreCase("enabled")
         && !propertyValue.equalsIgnoreCase("only-on-write")) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      result = 1;
    }

    // These three on/off switches accept "on" or "off" in any letter case.
    if ((result == 0)
         && (propertyName.equals("repl-rewrite-referrals-enabled")
             || propertyName.equals("enabled") || propertyName
             .equals("require-index-enabled"))
         && !propertyValue.equalsIgnoreCase("on")
         && !propertyValue.equalsIgnoreCase("off")) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      result = 1;
    }

    // Same as the on/off switches, but "inherited" is also allowed.
    if ((result==0)
         && (propertyName.equals("moddn-enabled"))
         && !propertyValue.equalsIgnoreCase("on")
         && !propertyValue.equalsIgnoreCase("off")
         && !propertyValue.equalsIgnoreCase("inherited")) {
      displayPropertySyntaxErrorMsg(
          propertyValue, propertyName, 11);
      result = 1;
    }

    // The accepted range is 1 to 65534 inclusive.
    if ((result == 0) && propertyName.equals("repl-id")
        && !validateIntValue(propertyValue, 1, 65534)) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      displayNonVerboseErrorMessage(I18N.getString3(
          "slapy-required-type-value-min-max-value", propertyName,
          "1", "65534"));
      result = 1;
    }

    // Either "inherited" or a number from 100 up to the 64-bit maximum.
    if ((result == 0)
         && propertyName.equals("all-ids-threshold")
         && !propertyValue.equalsIgnoreCase("inherited")
         && !validateDoubleValue(propertyValue, 100, max64bit)) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      displayNonVerboseErrorMessage(I18N.getString2(
          "slapy-required-type-value-min-value", propertyName, "100"));
      result = 1;
    }

    // Either "unlimited" or a number of at least 1.
    if ((result == 0)
         && propertyName.equals("entry-cache-count")
         && !propertyValue.equalsIgnoreCase("unlimited")
         && !validateDoubleValue(propertyValue, 1, max64bit)) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      displayNonVerboseErrorMessage(I18N.getString2(
          "slapy-required-type-value-min-value", propertyName, "1"));
      result = 1;
    }

    if ((result == 0)
         && propertyName.equals("compression-mode")
         && !propertyValue.equalsIgnoreCase("none")
         && !propertyValue.equalsIgnoreCase("DSZ")) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      result = 1;
    }

    if ((result == 0)
         && propertyName.equals("compressed-entries")
         && !propertyValue.equalsIgnoreCase("all")
         && !propertyValue.equalsIgnoreCase("overflow")) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      result = 1;
    }

    // Validated as a big integer, so values above Long.MAX_VALUE up to the 64-bit maximum can
    // still pass.
    if ((result == 0)
         && propertyName.equals("repl-cl-max-entry-count")
         && !validateBigIntValue(propertyValue, 0, max64bit)) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      displayNonVerboseErrorMessage(I18N.getString2(
          "slapy-required-type-value-min-value", propertyName, "0"));
      result = 1;
    }

    if ((result == 0)
         && propertyName.equals("index-filter-analyzer-max-entries")
         && !validateBigIntValue(propertyValue, 1, max64bit)) {
      displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
      displayNonVerboseErrorMessage(I18N.getString2(
          "slapy-required-type-value-min-value", propertyName, "1"));
      result = 1;
    }

    // Only values in one of the three accepted shapes are converted; conversion happens after the
    // shape check.
    if ((result == 0) && propertyName.equals("entry-cache-size")) {
      /*
       * entry-cache-size is
       * - 1337
       * or
       * - 1337b or 13k or 1337M or 1.4G
       * and the value should be >= 200k
       */
      if (!Pattern.matches("\\d++.\\d++[kGM]{1}+", propertyValue)
          && !Pattern.matches(
              "\\d++[bkGM]{1}+", propertyValue)
          && !Pattern.matches(
              "\\d++", propertyValue)) {
        displayPropertySyntaxErrorMsg(propertyValue,
            propertyName, 11);
        displayNonVerboseErrorMessage(I18N.getStringN(
            "slapy-required-memory-size-range-GMkb",
            new String[] {"MEMORY_SIZE", "G", "M", "k", "b"}));
        result = 1;
      } else {// check the value is >=200k
        BigDecimal convertedValue = convertSizeMemoryUnitInByteUnit(propertyValue);
        // 204800 is 200 × 1024, which matches the "200k" minimum shown in the message. A null
        // conversion is also rejected.
        if ((convertedValue == null)
             || (convertedValue.doubleValue() < 204800)
             || (convertedValue.doubleValue() >= max64bit)) {
          displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
          displayNonVerboseErrorMessage(I18N.getString2(
              "slapy-required-memory-size-min-value", propertyName, "200k"));
          result = 1;
        }
      }/* else */
    }/* entry-cache-size processing */

    // "never" skips the check; otherwise the value is a duration whose unit groups are each
    // optional but must appear in the order w, d, h, m, s. For example, "1w2d" matches and "2d1w"
    // does not.
    if ((result == 0) && propertyName.equals("repl-purge-delay")
        && !propertyValue.equalsIgnoreCase("never")) {
      if (!Pattern.matches("(\\d++w)??(\\d++d)??(\\d++h)??(\\d++m)??(\\d++s)??",
          propertyValue)) {
        displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
        displayNonVerboseErrorMessage(I18N.getStringN(
            "slapy-required-duration-range-wdhms", new String[] {
                "DURATION", "w", "d", "h", "m", "s"}));
        result = 1;
      } else {// parse the value to check if it is >= 0 and <= 2^64-1
        // A result of -1 from the conversion is treated as unparsable, and the seconds value is
        // then range-checked as a string.
        long longValInSecond = convertTimeUnitInSecondUnit(propertyValue);
        if (longValInSecond == -1
            || !validateBigIntValue(longValInSecond + "", 0, max64bit)) {
          displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
          displayNonVerboseErrorMessage(I18N.getString3(
              "slapy-required-type-value-min-max-value", propertyName, "0s",
              "2^64s"));
          result = 1;
        }
      }/* else */
    }

    // Like repl-purge-delay, except "undefined" is the skip value and the upper bound is
    // Integer.MAX_VALUE, that is 2147483647 seconds.
    if ((result == 0) && propertyName.equals("repl-cl-max-age")
        && !propertyValue.equalsIgnoreCase("undefined")) {
      if (!Pattern.matches("(\\d++w)??(\\d++d)??(\\d++h)??(\\d++m)??(\\d++s)??",
          propertyValue)) {
        displayPropertySyntaxErrorMsg(propertyValue, propertyName, 11);
        displayNonVerboseErrorMessage(I18N.getStringN(
            "slapy-required-duration-range-wdhms", new String[] {
                "DURATION", "w", "d", "h", "m", "s"}));
        result = 1;
      } else {// parse the value to check if it is >= 0 and <= Integer.MAX_VALUE
        long longValInSecond = convertTimeUnitInSecondUnit(propertyValue);
        if (longValInSecond == -1
            || !validateBigIntValue(longValInSecond + "", 0, max32bit)) {
          displayPropertySyntaxErrorMsg(propertyValue, propertyName, 10);
          displayNonVerboseErrorMessage(I18N.getString3(
              "slapy-required-type-value-min-max-value", propertyName,
              "0s", (max32bit + "s")));
          result = 1;
        }
      }/* else */
    }/* repl-cl-max-age processing */

    // Returns 0 if no block rejected the value, otherwise 1.
    return(result);
  }

}
