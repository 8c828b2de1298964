/*
 * Imports the private key and certificate chain from a PKCS#12 file into a JKS keystore, creating
 * the keystore if its file does not exist. main reads the arguments as option/value pairs into the
 * OptionEnum constants and checks that the mandatory ones are set. It then reads any password not
 * given on the command line from standard input and calls doPkcs12import. The process ends through
 * System.exit with an ExitCode. The debug helper writes a trace file only when doTrace is set.
 */
package com.sun.directory.proxy.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * Utility to import private key and server certificate from a PKCS#12 file
 * into a JKS keystore. The PKCS#12 file must contain exactly one entry.
 */
public class Pkcs12Import {

    /**
     * Process exit statuses. main passes the numeric code, not the enum ordinal, to System.exit.
     */
    enum ExitCode {
        SUCCESS(0),
        BAD_PARAMS(1),
        IMPORT_FAILED(2),
        OTHER(3);

        private int _code = 0;
        ExitCode(int code) {
            _code = code;
        }
        public int getCode() {
            return _code;
        }
    }

    /**
     * Recognised command-line options. Each constant stores its parsed value in a field, so the
     * values live in static enum state shared by main and paramsOk for the whole run. Only -file
     * and -ksFile are mandatory.
     */
    enum OptionEnum {
        PKCS12_FILE ("-file","<pkcs12 file>", true),
        PKCS12_PWD ("-password","<pkcs12 password>", false),
        KEYSTORE_FILE ("-ksFile","<keystore file>", true),
        KEYSTORE_PWD ("-ksPassword","<keystore password>", false),
        KEY_PWD ("-keyPassword","<key password>", false),
        NEW_ALIAS ("-alias", "<new alias>", false);

        private String _optionName;
        private String _valueName;
        /**
         * Stays null until the option appears on the command line. paramsOk treats null as
         * missing, and main treats it as "prompt for it".
         */
        private String _optionValue = null;
        private boolean _mandatory;

        private OptionEnum (String optionName, String valueName, boolean mandatory) {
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

        /**
         * Comparison ignores case, so "-KSFILE" matches -ksFile.
         */
        public boolean match(String optionName) {
            return optionName.equalsIgnoreCase(_optionName);
        }
        public boolean isMandatory() {
            return _mandatory;
        }
        public boolean valueIsNull() {
            return (_optionValue == null);
        }

        /**
         * Returns false as soon as any mandatory option has no value. Optional options may stay
         * null.
         */
        public static boolean paramsOk() {
            boolean checkOk = true;
            for (OptionEnum option : OptionEnum.values()) {
                if (option.valueIsNull() && option.isMandatory()) {
                    checkOk = false;
                    break;
                }
            }
            return checkOk;
        }
        /**
         * Optional options are printed in brackets, e.g. "   [-password <pkcs12 password>]".
         */
        public static void displayOptions() {
            for (OptionEnum option : OptionEnum.values()) {
                String msg = option.getOptionName() + " " + option.getValueName();
                if (option.isMandatory()) {
                    System.out.println("   " + msg);
                } else {
                    System.out.println("   [" + msg + "]");
                }
            }
        }
    }

    public static void main(String[] argv) throws Exception {
        ExitCode exitCode = ExitCode.SUCCESS;
        String pkcs12Filename = null;
        String pkcs12passwd = null;
        String keystoreFilename = null;
        // No option sets the type, so the target keystore is always JKS.
        String keystoreType = "jks";
        String keystorePasswd = null;
        String keyPasswd = null;
        String keyAlias = null;
        boolean paramsOk = true;

    // Even number of parameters expected.
    if (argv.length %2 != 0) {
        paramsOk = false;
    }
    if (paramsOk) {
        //Controle and load parameters.
        for (int i=0; i < argv.length; i+=2) {
            // Reading argv[i+1] stays in bounds only because the odd-length case was rejected
            // above.
            String optionName = argv[i];
            String optionValue = argv[i+1];
            boolean match = false;
            // If an option is repeated, the later value overwrites the earlier one.
            for (OptionEnum option : OptionEnum.values()) {
                if (option.match(optionName)) {
                match = true;
                option.setValue(optionValue);
                break;
                }
            }
            // An unknown option name stops parsing. main later shows usage without any extra
            // message.
            if (! match) {
                paramsOk = false;
                break;
            }
        }
        // parameters controls.
        if (OptionEnum.paramsOk()) {
            // set private variables
            pkcs12Filename = OptionEnum.PKCS12_FILE.getValue();
            pkcs12passwd = OptionEnum.PKCS12_PWD.getValue();
            keystoreFilename = OptionEnum.KEYSTORE_FILE.getValue();
            keystorePasswd = OptionEnum.KEYSTORE_PWD.getValue();
            keyPasswd = OptionEnum.KEY_PWD.getValue();
            keyAlias = OptionEnum.NEW_ALIAS.getValue();

            // check passwords
            BufferedReader inBuffer = new BufferedReader(new InputStreamReader(System.in));
            // Missing passwords are read one line each from standard input, in this order:
            // keystore, key, pkcs12. If input has ended, readLine gives null, doPkcs12import then
            // throws, and main reports IMPORT_FAILED.
            if (keystorePasswd == null) {
                debug("ask keystore password...", null, null);
                keystorePasswd = inBuffer.readLine();
                // Only the mask "***" goes to the trace, never the password that was read.
                debug(" got: ", "***", "\n");
            }
            if (keyPasswd == null) {
                debug("ask key password...", null, null);
                keyPasswd = inBuffer.readLine();
                debug(" got: ", "***", "\n");
            }
            if (pkcs12passwd == null) {
                debug("ask pkcs12 password...", null, null);
                pkcs12passwd = inBuffer.readLine();
                debug(" got: ", "***", "\n");
            }
        } else {
            // This message appears only when a mandatory option is absent. Parsing errors lead
            // straight to usage.
            System.err.println("Missing mandatory parameter(s).");
            paramsOk = false;
        }
    }

        // Bad or incomplete arguments print usage and give exit status 1.
        if (! paramsOk) {
        usage();
        exitCode = ExitCode.BAD_PARAMS;
        } else {
        try {
            debug("call doPkcs12Import()...\n", null, null);
            doPkcs12import(pkcs12Filename, pkcs12passwd,
                        keystoreFilename, keystoreType, keystorePasswd,
                        keyPasswd, keyAlias);
        } catch (Exception e) {
            // Any exception from the import, including a wrong password or an unreadable file,
            // gives exit status 2.
            System.err.println("Failed to import the certificate: " + e.getMessage());
            exitCode = ExitCode.IMPORT_FAILED;
        }
    }
        // Every run ends here, so the process always terminates with the chosen code.
        System.exit(exitCode.getCode());
    }

    /**
     * Reads the single PKCS#12 entry and writes it into the target keystore under keyAlias. If
     * that entry is not a key entry, nothing is written and the method returns normally, so main
     * still exits with SUCCESS.
     */
    private static void doPkcs12import( String pkcs12Filename,
                        String pkcs12passwd,
                                        String keystoreFilename,
                                        String keystoreType,
                                        String keystorePasswd,
                                        String keyPasswd,
                                        String keyAlias) throws Exception {
        char[] pkcs12Password = pkcs12passwd.toCharArray();
        char[] keystorePassword = keystorePasswd.toCharArray();
        char[] keyPassword = keyPasswd.toCharArray();
        // Load pkcs12 file
        KeyStore pkcs12Keystore = KeyStore.getInstance("PKCS12");
        FileInputStream pkcs12File = new FileInputStream(pkcs12Filename);
        // Loading with the wrong pkcs12 password throws here, before the target keystore is
        // touched.
        pkcs12Keystore.load(pkcs12File, pkcs12Password);
        pkcs12File.close();

        // Load the target keystore, or create an empty one if the file does not exist
        KeyStore keystore = KeyStore.getInstance(keystoreType);
        FileInputStream keystoreFileIn = null;
        File ksFile = new File(keystoreFilename);
        // With no existing file the stream stays null. load(null, password) then creates an empty
        // keystore, which store writes out later.
        if (ksFile.exists()) {
            keystoreFileIn = new FileInputStream (keystoreFilename);
        }
        keystore.load(keystoreFileIn, keystorePassword);
        if (keystoreFileIn != null) {
            keystoreFileIn.close();
        }
        // locate the private key
        Enumeration aliases = pkcs12Keystore.aliases();
        // The file must hold exactly one alias. Zero or two or more entries throw
        // IllegalArgumentException.
        if (!aliases.hasMoreElements()) {
            throw new IllegalArgumentException("pkcs12 file " + pkcs12Filename + " does not contain any entry.");
        }
        String pkcs12Alias = (String)aliases.nextElement();
        if (aliases.hasMoreElements()) {
            throw new IllegalArgumentException("pkcs12 file " + pkcs12Filename + " contains more than one entry.");
        }
        // With no -alias, the entry keeps its PKCS#12 alias.
        if (keyAlias == null) {
            keyAlias = pkcs12Alias;
        }
        // Reading the key uses the pkcs12 password. setKeyEntry protects the key with keyPassword
        // and replaces any existing entry under the same alias.
        if (pkcs12Keystore.isKeyEntry(pkcs12Alias)) {
            Key key = pkcs12Keystore.getKey(pkcs12Alias,
                            pkcs12Password);
            Certificate[] certChain = pkcs12Keystore.getCertificateChain(
                            pkcs12Alias);
            keystore.setKeyEntry( keyAlias, key,
                        keyPassword,
                                      certChain);
            // Save keystore file
            FileOutputStream keystoreFileOut = new FileOutputStream (keystoreFilename);
            // The whole keystore is rewritten to the same file, protected by keystorePassword.
            keystore.store(keystoreFileOut, keystorePassword);
            keystoreFileOut.close();
        }
    }
    private static void usage() {
        System.out.println("Pkcs12Import ");
        OptionEnum.displayOptions();
    }

    // debug
    private static boolean doTrace = false;
    /**
     * Trace output goes to this fixed path and is written only when doTrace is true.
     */
    private static String traceFilename = "/tmp/pkcs12import.trace";
    private static boolean initDone = false;
    private static FileWriter outFile = null;
    /**
     * The trace file is opened lazily on the first traced call and truncated. If opening fails, it
     * is retried on each later call. The parts are joined with spaces, so debug(" got: ", "***",
     * "\n") writes " got:  *** \n".
     */
    private static void debug(String msg, String arg1, String arg2)
    {
        if (doTrace) {
            if (!initDone) {
                try {
                    outFile = new FileWriter(traceFilename);
                    initDone = true;
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
            if (initDone) {
            try {
                    String allMsg = msg;
                    if (arg1 != null) allMsg = allMsg + " " + arg1;
                    if (arg2 != null) allMsg = allMsg + " " + arg2;
                outFile.write(allMsg);
                    outFile.flush();
            } catch (Exception e) {
                    System.err.println(e);
            }
            }
        }
    }
}
