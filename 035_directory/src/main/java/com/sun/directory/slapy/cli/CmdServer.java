/*
 * Checks one value given for a named server property and returns 0 when it is accepted or 1 when
 * it is not. A single method runs a chain of blocks, each keyed on propName and each guarded by
 * result == 0, so once one block fails the rest are skipped; in practice only the block whose name
 * list contains propName does any work. A rejected value prints a syntax error through
 * displayPropertySyntaxErrorMsg and, in most blocks, a second localized message giving the
 * expected type, unit or range. Numeric, DN, duration, memory-size and password-file checks go to
 * inherited helpers. A property name that no block lists falls through and returns 0.
 */
package com.sun.directory.slapy.cli;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * This class will be extended by all the Server commands.
 */
abstract class CmdServer extends CmdSlapy {

    /**
     * get the name of this entity. i.e. (server or backend or root-dn)...
     *
     * @return the name of this entity.
     */
    @Override
    protected String getEntityName() {
        // Fixed label for every server command; subclasses get "server" unless they override this.
        return "server";
    }


     /**
     * Validate if the property (with one single value)
     *
     * @param propName the name of the property..
     * @param propValue the value of the property..
     * @return the exit code (0 valid ) (0 is ok )  ( 1 non-valid).
     */
    protected int validatePropertyMonoValueType(String propName, String propValue) {
        // must check in first ( 0 is ok 1 is not valid)
        int result = 0;

        // for huge number...
        double maxunsignedLong = Math.pow(2, 64) - 1.;
        // maxunsignedLong above holds 2^64 - 1 as a double and is the upper bound for most counts
        // and byte sizes below. maximumIPC is 2147483647 and caps retro-cl-max-entry-count and the
        // durations measured in seconds.
        int maximumIPC = Integer.MAX_VALUE;

        // Password-file properties come first. propName must be non-null because every block
        // dereferences it, and propValue is dereferenced as soon as a block matches.
        if (result == 0) {
            // as for root-pwd-file and repl-manager-pwd-file value, we check that the file
            // can be read on that machine.
            // An empty value is only skipped for def-repl-manager-pwd-file
            if ((propName.equals("root-pwd-file")) ||
                (propName.equals("def-repl-manager-pwd-file"))) {
                // Only whether the file can be read decides the outcome here.
                String pwdFile = propValue;
                String content = null;
                // root-pwd-file is always read, even when blank. def-repl-manager-pwd-file is
                // skipped when its value trims to empty, so "   " for it returns 0 without
                // touching the file system.
                if ((!pwdFile.trim().equals("")) || (propName.equals("root-pwd-file"))) {
                    try {
                        content = this.readPasswordInFile(pwdFile);
                    } catch (FileNotFoundException fe) {
                        // FileNotFoundException is a subclass of IOException, so Java requires its
                        // catch to come before the IOException one. Both report the same
                        // invalid-value message.
                        this.displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-invalid-value-property", propValue, propName));
                        // Setting result to 1 makes every later block skip, because each one tests
                        // result == 0 first.
                        result = 1;
                    } catch (IOException ie) {
                        this.displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-invalid-value-property", propValue, propName));
                        result = 1;
                    }
                }
            }
        }

        // read-write-mode
        if ((result == 0) && (propName.equals("read-write-mode"))) {
            // The keywords match case-insensitively, so "READ-ONLY" or "Frozen" pass. Only the
            // syntax message is shown, with no range message.
            if (!propValue.equalsIgnoreCase("read-only") &&
                    !propValue.equalsIgnoreCase("frozen") &&
                    !propValue.equalsIgnoreCase("read-write")) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                result = 1;
            }
        }

        // pwd-check-enabled / pwd-accept-hashed-pwd-enabled
        if ((result == 0) && ((propName.equals("pwd-check-enabled")) ||
                (propName.equals("pwd-accept-hashed-pwd-enabled")))) {
            // Only "on" or "off" are accepted, in any letter case; "yes", "true" or "1" fail.
            if (!propValue.equalsIgnoreCase("on") &&
                    !propValue.equalsIgnoreCase("off")) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                result = 1;
            }
        }

        // moddn-enabled/mod-tracking-enabled/ssl-enabled
        // check-syntax-enabled/repl-user-schema-enabled/check-schema-enabled
        // pwd-strong-check-enabled/pwd-must-change-enabled/pwd-expire-no-warning-enabled
        // pwd-lockout-enabled/pwd-user-change-enabled/pwd-root-dn-bypass-enabled
        // pwd-safe-modify-enabled/pwd-lockout-repl-priority-enabled
        //  pwd-keep-last-auth-time-enabled/dsml-enabled / retro-cl-enabled
        // ref-integrity-enabled / require-bind-pwd-enabled
        if ((result == 0) && (
                (propName.equals("moddn-enabled")) ||
                (propName.equals("mod-tracking-enabled")) ||
                (propName.equals("ssl-enabled")) ||
                (propName.equals("check-syntax-enabled")) ||
                (propName.equals("repl-user-schema-enabled")) ||
                (propName.equals("check-schema-enabled")) ||
                (propName.equals("pwd-strong-check-enabled")) ||
                (propName.equals("pwd-must-change-enabled")) ||
                (propName.equals("pwd-expire-no-warning-enabled")) ||
                (propName.equals("pwd-lockout-enabled")) ||
                (propName.equals("pwd-user-change-enabled")) ||
                (propName.equals("pwd-root-dn-bypass-enabled")) ||
                (propName.equals("pwd-safe-modify-enabled")) ||
                (propName.equals("pwd-lockout-repl-priority-enabled")) ||
                (propName.equals("pwd-keep-last-auth-time-enabled")) ||
                (propName.equals("dsml-enabled")) ||
                (propName.equals("retro-cl-enabled")) ||
                (propName.equals("ref-integrity-enabled")) ||
                (propName.equals("require-bind-pwd-enabled")))) {
            // The same on/off rule is shared by every toggle property named in the condition, so a
            // new toggle only needs its name added to that list.
            if (!propValue.equalsIgnoreCase("on") &&
                    !propValue.equalsIgnoreCase("off")) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                result = 1;
            }
        }

        // dn-cache-count
        if ((result == 0) && (propName.equals("dn-cache-count"))) {
            // The keywords "unlimited" or "disabled" are checked before any number, so they pass
            // without parsing. Any other value must satisfy validateDoubleValue between 1.0 and
            // maxunsignedLong. On failure two messages print, the second naming the minimum 1.
            if (!propValue.equalsIgnoreCase("unlimited") &&
                !propValue.equalsIgnoreCase("disabled") &&
                !this.validateDoubleValue(propValue, 1.0, maxunsignedLong)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-required-type-value-min-value", propName, "1"));
                result = 1;
            }
        }

        // root-dn
        if ((result == 0) && (propName.equals("root-dn"))) {
            // Only validateDNValue decides whether the DN is accepted; there is no keyword escape
            // here.
            if (!this.validateDNValue(propValue)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                result = 1;
            }
        }

        // all-ids-threshold
        if ((result == 0) && (propName.equals("all-ids-threshold"))) {
            // The lower bound is 100, so "99" fails and "100" passes. The upper limit is
            // maxunsignedLong, and it is not mentioned in the message.
            if (!this.validateDoubleValue(propValue, 100.0, maxunsignedLong)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString2(
                    "slapy-required-type-value-min-value", propName, "100"));
                result = 1;
            }
        }

        // file-descriptor-count
        if ((result == 0) && (propName.equals("file-descriptor-count"))) {
            // validateIntValue is given the range 1 to 65535. Both limits appear in the range
            // message.
            if (!this.validateIntValue(propValue, 1, 65535)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                 this.displayNonVerboseErrorMessage(I18N.getString3(
                         "slapy-required-type-value-min-max-value", propName, "1", "65535"));
                result = 1;
            }
        }

        // db-batched-transaction-count
        if ((result == 0) && (propName.equals("db-batched-transaction-count"))) {
            // The allowed range is 0 to 30, so 0 is a legal value here.
            if (!this.validateIntValue(propValue, 0, 30)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString3(
                    "slapy-required-type-value-min-max-value", propName, "0", "30"));
                result = 1;
            }
        }

        // db-lock-count
        if ((result == 0) && (propName.equals("db-lock-count"))) {
            // validateBigIntValue is used instead of validateIntValue, with the upper bound
            // maxunsignedLong and the minimum 1.
            if (!this.validateBigIntValue(propValue, 1.0, maxunsignedLong)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-required-type-value-min-value", propName, "1"));
                result = 1;
            }
        }

        // db-checkpoint-interval: minutes and/or seconds, between 10s and 300s
        if ((result == 0) && (propName.equals("db-checkpoint-interval"))) {
            // Pattern.matches must match the whole string. It accepts optional minutes followed by
            // optional seconds, in that order: "2m", "45s" and "1m30s" match, while "30s1m", "1h"
            // and "90" do not.
            if (!Pattern.matches("(\\d++m)??(\\d++s)??", propValue)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(
                        I18N.getString3("slapy-required-duration-range-ms", "DURATION", "m", "s"));
                result = 1;
            } else {
                // The syntax passed, so the value is turned into seconds. A -1 from the conversion
                // counts as failure. The total is turned back into a string so validateIntValue
                // can enforce 10 to 300: 120 passes, while 5 or 330 fail.
                long longValInSecond = convertTimeUnitInSecondUnit(propValue);
                if ((longValInSecond == -1) || (!validateIntValue(longValInSecond + "", 10, 300))) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString3(
                            "slapy-required-type-value-min-max-value", propName, "10s", "300s"));
                    result = 1;
                }
            }
        }

        // Heap threshold (heap-low-threshold-size /heap-high-threshold-size)
        if ((result == 0) && ((propName.equals("heap-low-threshold-size")) ||
                (propName.equals("heap-high-threshold-size")))) {
            // The keyword "undefined" skips every check for both heap thresholds.
            if (!propValue.equalsIgnoreCase("undefined")) {
                // Three shapes are allowed: a decimal-looking form such as "1.5G" with an
                // uppercase K, G or M unit; an integer followed by one of b, k, G or M; or a bare
                // integer. Lowercase "k" is accepted only in the integer form.
                if (!(Pattern.matches("\\d++.\\d++[KGM]{1}+", propValue)
                || Pattern.matches("\\d++[bkGM]{1}+", propValue)
                || Pattern.matches("\\d++", propValue))) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getStringN(
                            "slapy-required-memory-size-range-GMkb", new String[]{"MEMORY_SIZE", "G", "M", "k", "b"}));
                    result = 1;
                } else {
                    // A null result from the byte conversion is treated as invalid, as is any
                    // value at or above maxunsignedLong.
                    BigDecimal convertedValue = convertSizeMemoryUnitInByteUnit(propValue);
                    if ((convertedValue == null) || (convertedValue.doubleValue() >= maxunsignedLong)) {
                        this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                        this.displayNonVerboseErrorMessage(I18N.getString1(
                                "slapy-required-memory-size-range-GMkb", propName));
                        result = 1;
                    }
                    // heap-high-threshold-size must be at least 1G
                    if ((result == 0) && (convertedValue != null) && (propName.equals("heap-high-threshold-size")) &&
                        (convertedValue.doubleValue() < 1L * 1024 * 1024 * 1024)) {
                        // This is reached only when conversion succeeded and the previous check
                        // passed. The high threshold must be at least 1073741824 bytes, so a
                        // converted 1073741823 fails. Only the minimum message prints here, not
                        // the syntax message.
                        this.displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-required-type-value-min-value", propName, "1G"));
                        result = 1;
                    }
                }
            }
        }

        // db-log-buf-size
        if ((result == 0) && (propName.equals("db-log-buf-size"))) {
            // The same three size shapes as the heap thresholds apply, but there is no "undefined"
            // keyword.
            if (!(Pattern.matches("\\d++.\\d++[KGM]{1}+", propValue)
                || Pattern.matches("\\d++[bkGM]{1}+", propValue)
                || Pattern.matches("\\d++", propValue))) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getStringN(
                        "slapy-required-memory-size-range-GMkb", new String[]{"MEMORY_SIZE", "G", "M", "k", "b"}));
                result = 1;
            } else {
                BigDecimal convertedValue = convertSizeMemoryUnitInByteUnit(propValue);
                // The lower bound is 32768 bytes, which the message shows as "32k". A converted
                // 32767 fails and 32768 passes.
                if ((convertedValue == null) || (convertedValue.doubleValue() < 32768)
                        || (convertedValue.doubleValue() >= maxunsignedLong)) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-required-memory-size-min-value", propName, "32k"));
                    result = 1;
                }
            }
        }

        // max-thread-count max-psearch-count dsml-min-parser-count / dsml-max-parser-count
        if ((result == 0) &&
                ((propName.equals("max-thread-count")) || (propName.equals("max-psearch-count")) ||
                (propName.equals("dsml-min-parser-count")) ||
                (propName.equals("dsml-max-parser-count")))) {
            // The four count properties share a range of at least 1, up to maxunsignedLong.
            if (!this.validateBigIntValue(propValue, 1, maxunsignedLong)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-required-type-value-min-value", propName, "1"));
                result = 1;
            }
        }

        // retro-cl-max-entry-count
        if ((result == 0) && (propName.equals("retro-cl-max-entry-count"))) {
            // The range is 0 to 2147483647; both limits are printed, the upper one built from
            // maximumIPC.
            if (!this.validateBigIntValue(propValue, 0, maximumIPC)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString3(
                        "slapy-required-type-value-min-max-value", propName, "0", maximumIPC + ""));
                result = 1;
            }
        }

        // search-size-limit / look through limit
        if ((result == 0) &&
                ((propName.equals("search-size-limit")) || (propName.equals("look-through-limit")) ||
                (propName.equals("search-time-limit")))) {
            // "unlimited" is accepted in any letter case for all three limits. Otherwise the value
            // must be 0 or more, so "0" is legal.
            if (!propValue.equalsIgnoreCase("unlimited")) {
                if (!this.validateBigIntValue(propValue, 0, maxunsignedLong)) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-required-type-value-min-value", propName, "0"));
                    result = 1;
                }
            }
        }

        // pwd-min-length
        if ((result == 0) && (propName.equals("pwd-min-length"))) {
            if (!propValue.equalsIgnoreCase("disabled")) {
                // In that case make the check
                try {
                    // Unless "disabled", the value must lie between 2 and 512 inclusive.
                    if (!this.validateBigIntValue(propValue, 2, 512)) {
                         this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                        this.displayNonVerboseErrorMessage(I18N.getString3(
                                "slapy-required-type-value-min-max-value", propName, "2", "512"));
                        result = 1;
                    }
                } catch (NumberFormatException nfe) {

                }
            }
        }

        // pwd-mod-gen-length
        if ((result == 0) && (propName.equals("pwd-mod-gen-length"))) {
            if (!propValue.equalsIgnoreCase("disabled")) {
                // In that case make the check
                try {
                    // The same shape as pwd-min-length, but the minimum is 6.
                    if (!this.validateBigIntValue(propValue, 6, 512)) {
                         this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                        this.displayNonVerboseErrorMessage(I18N.getString3(
                                "slapy-required-type-value-min-max-value", propName, "6", "512"));
                        result = 1;
                    }
                } catch (NumberFormatException nfe) {

                }
            }
        }

        // PWD-GRACE-LOGIN-LIMIT / PWD-MAX-FAILURE-COUNT
        if ((result == 0) &&
                ((propName.equals("pwd-grace-login-limit")) ||
                (propName.equals("pwd-max-failure-count")))) {
            // "disabled" bypasses the check. Any other value must be a number of at least 0.
            if (!propValue.equalsIgnoreCase("disabled")) {
                // In that case make the check
                if (!this.validateBigIntValue(propValue, 0, maxunsignedLong)) {
                     this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-required-type-value-min-value", propName, "0"));
                    result = 1;
                }
            }
        }

        // pwd-expire-warning-delay / pwd-max-age /pwd-failure-count-interval pwd-lockout-duration
        // /pwd-min-age
        if ((result == 0) &&
                ((propName.equals("pwd-expire-warning-delay")) ||
                (propName.equals("pwd-max-age")) ||
                (propName.equals("pwd-failure-count-interval")) ||
                (propName.equals("pwd-lockout-duration")) ||
                (propName.equals("pwd-min-age")))) {
            // "disabled" bypasses the duration checks for these five password timers.
            if (!propValue.equalsIgnoreCase("disabled")) {
                // Units must appear in the order weeks, days, hours, minutes, seconds, each part
                // optional: "1w2d" and "3h15m" match, while "2d1w" and "10" do not.
                if (!(Pattern.matches("(\\d++w)??(\\d++d)??(\\d++h)??(\\d++m)??(\\d++s)??",
                        propValue))) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(
                            I18N.getStringN("slapy-required-duration-range-wdhms", 
                            new String[]{"DURATION", "w", "d", "h", "m", "s"}));
                    result = 1;
                } else {
                    // After the syntax passes, the total in seconds must be between 0 and
                    // 2147483647. A -1 from the conversion is rejected.
                    long longValInSecond = convertTimeUnitInSecondUnit(propValue);
                    if ((longValInSecond == -1) ||
                            (!validateBigIntValue(longValInSecond + "", 0, maximumIPC))) {
                        this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                        this.displayNonVerboseErrorMessage(I18N.getString3(
                                "slapy-required-type-value-min-max-value", propName, "0s", maximumIPC + "s"));
                        result = 1;
                    }
                }
            }
        }

        // retro-cl-max-age
        if ((result == 0) && (propName.equals("retro-cl-max-age"))) {
            // retro-cl-max-age uses "undefined" rather than "disabled" as its keyword.
            if (!propValue.equalsIgnoreCase("undefined")) {
                if (!(Pattern.matches("(\\d++w)??(\\d++d)??(\\d++h)??(\\d++m)??(\\d++s)??",
                        propValue))) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(
                            I18N.getStringN("slapy-required-duration-range-wdhms", 
                            new String[]{"DURATION", "w", "d", "h", "m", "s"}));
                    result = 1;
                } else {
                    // The minimum is 1 second here, unlike the password timers, so a value that
                    // converts to 0 seconds is rejected.
                    long longValInSecond = convertTimeUnitInSecondUnit(propValue);
                    if ((longValInSecond == -1) ||
                            (!validateBigIntValue(longValInSecond + "", 1, maximumIPC))) {
                        this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                        this.displayNonVerboseErrorMessage(I18N.getString3(
                                "slapy-required-type-value-min-max-value", propName, "1s", maximumIPC
                                + "s"));
                        result = 1;
                    }
                }
            }
        }

        // ref-integrity-check-delay
        if ((result == 0) && (propName.equals("ref-integrity-check-delay"))) {
            // This is the same check as retro-cl-max-age: the "undefined" keyword, the w/d/h/m/s
            // order and a range from 1 second to 2147483647 seconds.
            if (!propValue.equalsIgnoreCase("undefined")) {
                if (!(Pattern.matches("(\\d++w)??(\\d++d)??(\\d++h)??(\\d++m)??(\\d++s)??",
                        propValue))) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getStringN(
                            "slapy-required-duration-range-wdhms", new String[]{"DURATION", "w", "d", "h", "m", "s"}));
                    result = 1;
                } else {
                    long longValInSecond = convertTimeUnitInSecondUnit(propValue);
                    if ((longValInSecond == -1) ||
                            (!validateBigIntValue(longValInSecond + "", 1, maximumIPC))) {
                        this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                        this.displayNonVerboseErrorMessage(I18N.getString3(
                                "slapy-required-type-value-min-max-value", propName, "1s", maximumIPC
                                + "s"));
                        result = 1;
                    }
                }
            }
        }


        // pwd-max-history-count
        if ((result == 0) && (propName.equals("pwd-max-history-count"))) {
            // Unless "disabled", the value must be a small int between 0 and 24 inclusive.
            if (!propValue.equalsIgnoreCase("disabled")) {
                // in that case we make the test
                if (!this.validateIntValue(propValue, 0, 24)) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString3(
                            "slapy-required-type-value-min-max-value", propName, "0", "24"));
                    result = 1;
                }
            }
        }

        // dsml-buffer-size / dsml-request-max-size / dsml-answer-size
        if ((result == 0) && ((propName.equals("dsml-buffer-size")) ||
                (propName.equals("dsml-request-max-size")) || (propName.equals("dsml-answer-size")))) {
            // Only an integer followed by lowercase "k" is accepted, such as "64k". "64K", "65536"
            // and "1M" all fail the pattern.
            if (!Pattern.matches("\\d++[k]{1}+", propValue)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-required-memory-size-range-k", "MEMORY_SIZE", "k"));
                result = 1;
            } else {
                // Only the upper bound is tested after conversion; a null conversion also fails.
                BigDecimal convertedValue = convertSizeMemoryUnitInByteUnit(propValue);
                if ((convertedValue == null) || (convertedValue.doubleValue() >=
                        maxunsignedLong)) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-required-memory-size-min-value", propName, "1k"));
                    result = 1;
                }
            }
        }

        // ldap-port /ldap-secure-port / dsml-port / dsml-secure-port
        if ((result == 0) &&
                ((propName.equals("ldap-port")) || (propName.equals("ldap-secure-port")) ||
                (propName.equals("dsml-port")) || (propName.equals("dsml-secure-port")))) {
            // All four ports accept "disabled" or a port number from 1 to 65535.
            if (!propValue.equalsIgnoreCase("disabled")) {
                if (!this.validateIntValue(propValue, 1, 65535)) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                     this.displayNonVerboseErrorMessage(I18N.getString3(
                             "slapy-required-type-value-min-max-value", propName, "1", "65535"));
                    result = 1;
                }
            }
        }

        // max-thread-per-connection-count
        if ((result == 0) && (propName.equals("max-thread-per-connection-count"))) {
            // The range checked is 1 to maxunsignedLong. The message names max-thread-count as the
            // text for the upper limit.
            if (!this.validateBigIntValue(propValue, 1, maxunsignedLong)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString3(
                        "slapy-required-max-thread-per-con-property-range", propName, "1",
                        "max-thread-count"));
                result = 1;
            }
        }

        // polling-thread-count
        if ((result == 0) && (propName.equals("polling-thread-count"))) {
            // The minimum is 1, up to maxunsignedLong.
            if (!this.validateBigIntValue(propValue, 1, maxunsignedLong)) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-required-memory-size-min-value", propName, "1"));
                result = 1;
            }
        }

        // idle-timeout
        if ((result == 0) && (propName.equals("idle-timeout"))) {
            // "none" is accepted in any letter case. Any other value must be at least 1 and at
            // most maxunsignedLong.
            if (!propValue.equalsIgnoreCase("none")) {
                if (!this.validateBigIntValue(propValue, 1, maxunsignedLong)) {
                     this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-required-type-value-min-value", propName, "1"));
                    result = 1;
                }
            }
        }


        //  ssl-client-auth-mode
        if ((result == 0) && (propName.equals("ssl-client-auth-mode"))) {
            // Exactly three keywords are accepted, in any letter case; anything else gets only the
            // syntax message.
            if ((!propValue.equalsIgnoreCase("allowed")) &&
                    (!propValue.equalsIgnoreCase("required")) &&
                    (!propValue.equalsIgnoreCase("disabled"))) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                result = 1;
            }
        }

        // dsml-client-auth-mode
        if ((result == 0) && (propName.equals("dsml-client-auth-mode"))) {
            // Exactly three keywords are accepted, in any letter case.
            if ((!propValue.equalsIgnoreCase("client-cert-first")) &&
                    (!propValue.equalsIgnoreCase("http-basic-only")) &&
                    (!propValue.equalsIgnoreCase("client-cert-only"))) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                result = 1;
            }
        }

        // db-cache-size / import-cache-size / dn-cache-size
        if ((result == 0)
                && ((propName.equals("db-cache-size")) || (propName.equals("import-cache-size")) || (propName.equals("dn-cache-size")))) {
            // The three cache sizes accept the same three shapes as the heap thresholds.
            if (!(Pattern.matches("\\d++.\\d++[KGM]{1}+", propValue)
                    || Pattern.matches("\\d++[bkGM]{1}+", propValue) || Pattern.matches("\\d++", propValue))) {
                this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                this.displayNonVerboseErrorMessage(I18N.getStringN("slapy-required-memory-size-range-GMkb",
                        new String[]{"MEMORY_SIZE", "G", "M", "k", "b"}));
                result = 1;
            } else {
                // The minimum is chosen per property before conversion so that one comparison
                // serves all three. The byte count and its printed label are kept in step.
                int minSizeInByte = 0;
                String minSize = "0b";
                // The minimum size depends on the property being modified
                if (propName.equals("dn-cache-size")) {
                    // 1048576 bytes is 1024 * 1024, shown to the user as "1M".
                    minSizeInByte = 1048576;
                    minSize = "1M";
                } else {
                    // 512000 bytes is 500 * 1024, shown to the user as "500k".
                    minSizeInByte = 512000;
                    minSize = "500k";
                }

                // For db-cache-size, a converted 512000 passes and 511999 fails. dn-cache-size
                // needs at least 1048576. A null conversion, or a value at or above
                // maxunsignedLong, also fails.
                BigDecimal convertedValue = convertSizeMemoryUnitInByteUnit(propValue);
                if ((convertedValue == null) || (convertedValue.doubleValue() < minSizeInByte)
                        || (convertedValue.doubleValue() >= maxunsignedLong)) {
                    this.displayPropertySyntaxErrorMsg(propValue, propName, 10);
                    this.displayNonVerboseErrorMessage(I18N.getString2("slapy-required-memory-size-min-value", propName, minSize));
                    result = 1;
                }
            }
        }

        // Always 0 or 1. The messages explaining a failure have already been printed.
        return result;
    }
}
