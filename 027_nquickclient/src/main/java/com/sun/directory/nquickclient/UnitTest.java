/*
 * An interactive console client that connects to a remote agent and runs dsadm and dpadm commands
 * on it through two MBean proxies. The constructor sets up an empty in-memory truststore and then
 * loops over a numbered menu. Each choice either edits the connection settings, connects or
 * disconnects, or builds a subcommand, option array and per-option flag array to send to DSMBean
 * or DPSMBean. Synchronous calls print their result directly. Asynchronous calls register this
 * object as a notification listener and poll a shared table until handleNotification reports that
 * the command ended. If the server certificate is rejected, checkServerTrusted asks the user
 * whether to add the chain to the truststore, and the next connection attempt uses it.
 */
package com.sun.directory.nquickclient;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.SlapxNotification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

/**
 * Implements NotificationListener so that asynchronous command output sent by the proxies is
 * delivered to handleNotification.
 */
public class UnitTest implements
        NotificationListener {
    /**
     * Connection state is static and set together: the c3 branch fills all of these, and d, c3 and
     * q release the connector and clear them.
     */
    private static NquickClient nquickClient = null;
    private static NquickConnector nquickConnector = null;
    private static DSMBean dsProxy = null;
    private static DPSMBean dpsProxy = null;
    /**
     * Holds one key per asynchronous command still running, keyed by the handback object passed at
     * listener registration. The command loop polls for that key, and handleNotification removes
     * it when a terminal notification arrives.
     */
    private Hashtable waitForCmdExecution;
    /**
     * Handback object for the asynchronous command now in progress, used both as the wait-table
     * key and as the listener registration's handback.
     */
    private Object o;

    /**
     * Runs on the notification thread and reports command output by type. Only returnCode,
     * exception and unrecognised-type notifications remove the handback from the wait table and so
     * release the polling loop. stdout and stderr notifications only print.
     */
    public void handleNotification(Notification notif,
        Object handback) {
        SlapxNotification notification = null;

        // Any other notification class is printed and ignored, and its handback stays in the wait
        // table.
        if (notif instanceof SlapxNotification) {
            notification = (SlapxNotification) notif;
        } else {
            System.out.println("Unknow notification : " + notif);
            return;
        }

        // The command id printed with each line matches the uid returned by the async call, so
        // output from different requests can be told apart.
        String type = notification.getType();
        long seqnum = notification.getSequenceNumber();
        int uid = notification.getSlapxCommandId();

        // Output lines are not terminal, so the waiting command keeps polling after them.
        if (type.equals("com.sun.directory.nquick.stdout")) {
            System.out.println("uid:" + uid + "/sdtout/seq:" + seqnum +
                "\t: " + notification.getSlapxCommandoutputString());
        } else if (type.equals("com.sun.directory.nquick.stderr")) {
            System.out.println("uid:" + uid + "/sdterr/seq:" + seqnum +
                "\t: " + notification.getSlapxCommandoutputString());
        } else if (type.equals("com.sun.directory.nquick.returnCode")) {
            System.out.println("uid:" + uid + "/ret co/seq:" + seqnum +
                "\t: " + notification.getSlapxCommandReturnCode());
            waitForCmdExecution.remove(handback);
        } else if (type.equals("com.sun.directory.nquick.exception")) {
            System.out.println("uid:" + uid + "/except/seq:" + seqnum +
                "\t: " + notification.getSlapxCommandException());
            waitForCmdExecution.remove(handback);
        } else {
            // Unknown types are treated as terminal too, so a waiting command is not left polling
            // forever on them.
            System.err.println("unknow type : " + type);
            System.err.println("message     : " + notification.getMessage());
            waitForCmdExecution.remove(handback);
        }
    }

    /**
     * Defaults used by the c3 connection; options 1 and 3 overwrite them.
     */
    private String agentHost = "cacao-agent.example";
    private int agentPort = 11162;
    private String unixName = "root";
    private String unixPass = "";

    /**
     * In-memory truststore passed to every connection attempt; checkServerTrusted adds the
     * certificates the user accepts.
     */
    private KeyStore truststore = null;

    /**
     * Prints the server's certificate chain and asks the user whether to trust it. Accepted
     * certificates are stored in the truststore so that the next connection attempt can succeed.
     * Declining only prints a message; no exception is thrown in that case.
     */
    public void checkServerTrusted(final X509Certificate[] chain,
        final String authType)
        throws CertificateException
    {
        System.out.println(
            "=====================================================");
        System.out.println("We'we got to validate to following certifs: ");
        System.out.println("Authentication type = " + authType);

        for (int i = 0; i < chain.length; i++) {
            System.out.println("certification[" + i + "]");
            System.out.println(chain[i]);
        }

        System.out.println("");
        System.out.print("Do you want to accept it (y/n) [y] ?");

        // The answer defaults to yes: an empty line or any text other than exactly "n" accepts the
        // chain.
        String choice = "y";

        try {
            choice = new BufferedReader(new InputStreamReader(System.in)).
                readLine();
        } catch (IOException ioe) {
        }

        if (choice.equals("n")) {
            System.out.println("certif not accepted by user");
        } else {
            try {
                for (int i = 0; i < chain.length; i++) {
                    // Each certificate is stored under its subject DN name.
                    // KeyStore.setCertificateEntry replaces a trusted-certificate entry already
                    // stored under the same alias.
                    String alias = chain[i].getSubjectDN().getName();
                    truststore.setCertificateEntry(alias, chain[i]);
                }
            } catch (Exception e) {
                // Any keystore failure is rethrown as a CertificateException, with the original
                // error kept as its cause.
                CertificateException ex =
                    new CertificateException("Unable to register certificate");

                ex.initCause(e);
                throw ex;
            }
        }
    }

    /**
     * All work happens in the constructor, which returns only by System.exit.
     */
    public static void main(String[] args) {
        new UnitTest(args);
    }

    /**
     * Builds the session and runs the menu loop. A connection needs the truststore to be loaded
     * first, and the proxies exist only after a successful c3.
     */
    public UnitTest(String[] args) {
        waitForCmdExecution = new Hashtable();

        System.getProperty("cacao.properties");

        try {
            // KeyStore.load(null, null) initialises an empty store. Without it, aliases and
            // setCertificateEntry would throw because the store is not initialised.
            truststore = KeyStore.getInstance("JKS");
            truststore.load(null, null);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

        // The most detailed log level is set before the client is fetched, so connection activity
        // is logged too.
        NquickClient.setLogLevel(Level.FINEST);

        nquickClient = NquickClient.getClient();

        boolean goOn = true;
        boolean connected = false;

        // Counts displayed menus. It also grows when a branch skips ahead with continue.
        int i = 0;

        // goOn is never cleared, so the loop ends only through the q branch's System.exit.
        while (goOn) {
            i++;
            System.out.println();
            System.out.println();
            System.out.print("(" + i + ") =====================");

            if (connected) {
                System.out.println("(Connected)");
            } else {
                System.out.println("(Not connected)");
            }

            // The menu shown depends on the connection state. Command options are listed only when
            // connected, but every branch can be typed either way; 31, 35 and 41 skip when not
            // connected.
            if (!connected) {
                System.out.println("\t 1) Set cacao info (current = '" +
                    agentHost + ":" + agentPort + "')");
                System.out.println(
                    "\t 3) Set user  name/password for UNIX authentication (current = '" +
                    unixName + "/" + "..." + "')");
                System.out.println("\t 5) List certification");
                System.out.println();
                System.out.println(
                    "\t c3) Connection to the CACAO Agent for Nquick MODULE using system authentication");
            } else {
                System.out.println("\t 1) Set cacao info (already connected)");
                System.out.println(
                    "\t 3) Set user  name/password for UNIX authentication (already connected)");
                System.out.println();
                System.out.println("\t31) dsadm");
                System.out.println();
                System.out.println("\t35) dpadm");
                System.out.println("\t41) Get connection Nonuse timeout");
                System.out.println();
                System.out.println("\t d) disconnection");
                System.out.println(
                    "\tc3) Reconnection to the CACAO Agent for Nquick MODULE using system authentication");
            }

            System.out.println();
            System.out.println("\t i) Connection information");
            System.out.println();
            System.out.println("\t q) quit");

            System.out.print("\t\tChoice ==> ");

            String choice = "";

            try {
                choice = new BufferedReader(new InputStreamReader(System.in)).
                    readLine();
            } catch (IOException ioe) {
            }

            System.out.println();

            try {
                // Changes the agent host and port. A blank answer keeps the current value.
                if (choice.equals("1")) {
                    if (connected) {
                        System.out.print("Already Connected");
                        System.out.println(
                            "current agent info = '" + agentHost + ":" +
                            agentPort + "'");
                    }

                    // When already connected, the new values take effect only at the next c3,
                    // which reconnects.
                    System.out.print("new agent host: ");

                    String input =
                        new BufferedReader(new InputStreamReader(System.in)).
                            readLine();

                    if (!input.equals("")) {
                        agentHost = input;
                    }

                    System.out.print("new agent port: ");

                    input = new BufferedReader(new InputStreamReader(System.in)).
                            readLine();

                    // A port that does not parse as an int leaves agentPort unchanged and prints a
                    // warning.
                    if (!input.equals("")) {
                        try {
                            int port = Integer.parseInt(input);
                            agentPort = port;
                        } catch (Exception exc) {
                            System.out.print(
                                "invalid interger input - Please retry ");
                        }
                    }
                } else if (choice.equals("3")) {
                    // Changes the UNIX credentials used by the next c3.
                    if (connected) {
                        System.out.print("Already Connected");
                        System.out.println(
                            "current Root Credential info = '" + unixName +
                            "/...." );
                    }

                    System.out.print("new unix user name:     ");

                    String input =
                        new BufferedReader(new InputStreamReader(System.in)).
                            readLine();

                    if (!input.equals("")) {
                        unixName = input;
                    }

                    System.out.print("new unix user password: ");

                    // Unlike the user name, the password is always replaced, so a blank line sets
                    // it to the empty string.
                    unixPass =
                        new BufferedReader(new InputStreamReader(System.in)).
                            readLine();
                } else if (choice.equals("5")) {
                    // Lists the aliases in the truststore, which are the subject DNs of the
                    // certificates accepted so far.
                    Enumeration e = truststore.aliases();

                    while (e.hasMoreElements()) {
                        System.out.println(e.nextElement());
                    }
                } else if (choice.equals("31")) {
                    // Without a connection the proxy is null, so the branch skips back to the
                    // menu.
                    if (!connected) {
                        continue;
                    }

                    String[] optionsFull = null;
                    String[] options = null;
                    int[] fileOptions = null;
                    String subcommand = null;
                    String password = null;
                    String input = null;

                    String lang = null;

                    boolean sync = true;
                    Locale locale = null;

                    String cont;

                    // Collects the command parameters and repeats until the user confirms them. An
                    // empty answer or n, no or N ends the loop; anything else asks for every value
                    // again.
                    do {
                        BufferedReader buff =
                            new BufferedReader(new InputStreamReader(System.in));

                        System.out.print("synchronous execution (y/n) [y]: ");
                        String syncValue = buff.readLine();

                        if (syncValue.equals("n")) {
                            sync = false;
                        }

                        System.out.print("options (cmd line)             : ");
                        String opt = buff.readLine();
                        // The command line is split on single spaces. The first token becomes the
                        // subcommand and the rest are options. An empty line yields one empty
                        // token, so the subcommand is empty and there are no options. Double
                        // spaces produce empty options.
                        optionsFull = opt.split(" ");
                        subcommand = optionsFull[0];

                        System.out.print("password                       : ");
                        password = buff.readLine();

                        // Each options slot has a parallel fileOptions flag. Example without a
                        // password: "create -p 1389 /x" gives options [-p, 1389, /x] and flags [0,
                        // 0, 0].
                        if (password.equals("")) {
                            options = new String[optionsFull.length - 1];
                            fileOptions = new int[optionsFull.length - 1];

                            for (int ii = 0; ii < optionsFull.length - 1; ii++) {
                                options[ii] = optionsFull[ii + 1];
                                fileOptions[ii] = 0;
                            }
                        } else {
                            // With a password, "-w" and the password are put in front, two extra
                            // slots. Example: "create -p 1389 /x" with password s gives options
                            // [-w, s, -p, 1389, /x] and flags [0, 1, 0, 0, 0]. Only the password
                            // slot is flagged 1.
                            options = new String[optionsFull.length - 1 + 2];
                            fileOptions = new int[optionsFull.length - 1 + 2];

                            options[0] = "-w";
                            options[1] = password;

                            fileOptions[0] = 0;
                            fileOptions[1] = 1;

                            for (int ii = 1; ii < optionsFull.length; ii++) {
                                options[ii + 1] = optionsFull[ii];
                                fileOptions[ii + 1] = 0;
                            }
                        }

                        System.out.print("input                          : ");
                        input = buff.readLine();

                        // A blank input line is sent as null rather than as an empty string.
                        if (input.equals("")) {
                            input = null;
                        }

                        System.out.print("Local                          : ");
                        lang = buff.readLine();

                        // A blank answer uses the JVM default locale; otherwise the text is taken
                        // as a language code.
                        if (lang.equals("")) {
                            locale = Locale.getDefault();
                        } else {
                            locale = new Locale(lang);
                        }

                        if (sync) {
                            System.out.println("synchronous execution: yes");
                        } else {
                            System.out.println("synchronous execution: no");
                        }

                        // Echoes the assembled command with each option's flag in parentheses, so
                        // the user can check it before confirming.
                        System.out.print("options (cmd line)   :");
                        System.out.print(subcommand + " ");

                        for (int ii = 0; ii < options.length; ii++) {
                            System.out.print(options[ii] + "(" +
                                fileOptions[ii] + ") ");
                        }

                        System.out.print("Locale language = " +
                            locale.getLanguage());
                        System.out.println();
                        System.out.println();

                        System.out.print(
                            "do you want to change those values (y/n) [n]:");

                        cont = buff.readLine();
                    }while (!cont.equals("") &&
                            !cont.equals("n") &&
                            !cont.equals("no") &&
                            !cont.equals("N"));

                    try {
                        // Synchronous mode prints the value returned by slapx_sync once the remote
                        // command completes.
                        if (sync) {
                            System.out.println(dsProxy.slapx_sync(subcommand,
                                    options, fileOptions, input, locale));
                        } else {
                            // A fresh handback is created for each asynchronous run and entered in
                            // the wait table before the listener is registered.
                            this.o = new Object();
                            waitForCmdExecution.put(o, "");

                            // The listener is registered with no filter and before slapx_async is
                            // called, so notifications sent as soon as the command starts are not
                            // missed.
                            dsProxy.addNotificationListener(this, null, o);

                            int uid = dsProxy.slapx_async(subcommand, options,
                                    fileOptions, input, locale);
                            System.out.println("uid for this request : " + uid);

                            // Polls every 100 ms until handleNotification removes this handback,
                            // meaning a return code, exception or unknown-type notification
                            // arrived.
                            while (waitForCmdExecution.containsKey(o)) {
                                Thread.sleep(100);
                            }

                            // The three-argument removeNotificationListener is declared on
                            // NotificationEmitter, hence the cast. It removes only the
                            // registration made with this listener, null filter and handback.
                            NotificationEmitter dsProxyEmitter =
                                (NotificationEmitter) dsProxy;
                            dsProxyEmitter.removeNotificationListener(this,
                                null, o);
                        }
                    } catch (UndeclaredThrowableException e) {
                        // Unwrap the throwable initCause ...
                        Throwable cause1 = e.getCause();
                        // The proxy wraps the remote error twice, so the second-level cause is
                        // checked.
                        Throwable cause2 = cause1.getCause();

                        // A NoSuchMethodException naming slapx_sync means the agent does not offer
                        // this operation, and a specific message is printed for it.
                        if ((cause2 instanceof NoSuchMethodException) &&
                                cause2.getMessage().equals("slapx_sync")) {
                            System.out.print("");
                            System.out.println(
                                "cannot perform operation: the remote agent is an old one");
                            cause2.printStackTrace();
                        } else {
                            System.out.println("We've got and exception:");
                            e.printStackTrace();
                        }
                    } catch (InvocationException e) {
                        System.out.println("We've got and exception:");

                        // Only the first invocation status is printed.
                        InvocationStatus status =
                            e.getInvocationStatusArray()[0];

                        System.out.println(status);
                    }
                } else if (choice.equals("35")) {
                    // Same flow as the dsadm branch, but built for the DPSMBean proxy through
                    // dpadm_sync and dpadm_async.
                    if (!connected) {
                        continue;
                    }

                    String[] optionsFull = null;
                    String[] options = null;
                    int[] fileOptions = null;
                    String subcommand = null;
                    String password = null;
                    String input = null;

                    String lang = null;

                    boolean sync = true;
                    Locale locale = null;

                    String cont;

                    do {
                        BufferedReader buff =
                            new BufferedReader(new InputStreamReader(System.in));

                        System.out.print("synchronous execution (y/n) [y]: ");
                        String syncValue = buff.readLine();

                        if (syncValue.equals("n")) {
                            sync = false;
                        }

                        System.out.print("options (cmd line)             : ");
                        String opt = buff.readLine();
                        optionsFull = opt.split(" ");
                        subcommand = optionsFull[0];

                        System.out.print("password                       : ");
                        password = buff.readLine();

                        // Options and flags are built the same way: with a password, "-w" and the
                        // password come first and only the password slot is flagged 1.
                        if (password.equals("")) {
                            options = new String[optionsFull.length - 1];
                            fileOptions = new int[optionsFull.length - 1];

                            for (int ii = 0; ii < optionsFull.length - 1; ii++) {
                                options[ii] = optionsFull[ii + 1];
                                fileOptions[ii] = 0;
                            }
                        } else {
                            options = new String[optionsFull.length - 1 + 2];
                            fileOptions = new int[optionsFull.length - 1 + 2];

                            options[0] = "-w";
                            options[1] = password;

                            fileOptions[0] = 0;
                            fileOptions[1] = 1;

                            for (int ii = 1; ii < optionsFull.length; ii++) {
                                options[ii + 1] = optionsFull[ii];
                                fileOptions[ii + 1] = 0;
                            }
                        }

                        System.out.print("input                          : ");
                        input = buff.readLine();

                        if (input.equals("")) {
                            input = null;
                        }

                        System.out.print("Local                          : ");
                        lang = buff.readLine();

                        if (lang.equals("")) {
                            locale = Locale.getDefault();
                        } else {
                            locale = new Locale(lang);
                        }

                        if (sync) {
                            System.out.println("synchronous execution: yes");
                        } else {
                            System.out.println("synchronous execution: no");
                        }

                        System.out.print("options (cmd line)   :");
                        System.out.print(subcommand + " ");

                        for (int ii = 0; ii < options.length; ii++) {
                            System.out.print(options[ii] + "(" +
                                fileOptions[ii] + ") ");
                        }

                        System.out.print("Locale language = " +
                            locale.getLanguage());
                        System.out.println();
                        System.out.println();

                        System.out.print(
                            "do you want to change those values (y/n) [n]:");

                        cont = buff.readLine();
                    }while (!cont.equals("") &&
                            !cont.equals("n") &&
                            !cont.equals("no") &&
                            !cont.equals("N"));

                    try {
                        if (sync) {
                            System.out.println(dpsProxy.dpadm_sync(subcommand,
                                    options, fileOptions, input, locale));
                        } else {
                            // As in the dsadm branch: new handback, wait entry, then the listener,
                            // all registered before the async call.
                            this.o = new Object();
                            waitForCmdExecution.put(o, "");

                            dpsProxy.addNotificationListener(this, null, o);

                            int uid = dpsProxy.dpadm_async(subcommand, options,
                                    fileOptions, input, locale);
                            System.out.println("uid for this request : " + uid);

                            // Blocks until a terminal notification for this handback is handled.
                            while (waitForCmdExecution.containsKey(o)) {
                                Thread.sleep(100);
                            }

                            NotificationEmitter dpsProxyEmitter =
                                (NotificationEmitter) dpsProxy;
                            dpsProxyEmitter.removeNotificationListener(this,
                                null, o);
                        }

                    } catch (UndeclaredThrowableException e) {
                        // Unwrap the throwable initCause ...
                        Throwable cause1 = e.getCause();
                        // The dpadm_sync method name identifies the missing operation on the
                        // agent.
                        Throwable cause2 = cause1.getCause();

                        if ((cause2 instanceof NoSuchMethodException) &&
                                cause2.getMessage().equals("dpadm_sync")) {
                            System.out.print("");
                            System.out.println(
                                "cannot perform operation: the remote agent is an old one");
                            cause2.printStackTrace();
                        } else {
                            System.out.println("We've got and exception:");
                            e.printStackTrace();
                        }
                    } catch (InvocationException e) {
                        System.out.println("We've got and exception:");

                        InvocationStatus status =
                            e.getInvocationStatusArray()[0];

                        System.out.println(status);
                    }
                } else if (choice.equals("41")) {
                    // Reads a timeout value from the live connector, so a connection is required.
                    if (!connected) {
                        continue;
                    }

                    System.out.print(" connection Nonuse timeout : ");
                    System.out.println(
                        nquickConnector.getConnectionNonuseTimeout());
                } else if (choice.equals("c3")) {
                    // An existing connection is released first, so c3 always starts with a new
                    // connector.
                    if (connected) {
                        System.out.print("Already connected --> Disconnection ...");
                        nquickClient.releaseConnector(nquickConnector);
                        nquickConnector = null;
                        dsProxy = null;
                        dpsProxy = null;
                        connected = false;
                        System.out.println();
                    }

                    try {
                        System.out.println(
                            "Connection  to '" + agentHost + ":" + agentPort +
                            "' ");
                        System.out.println("      Unix credential (" + unixName +
                            "/" + "..." + ")");

                        // Connects with system authentication using the current truststore. The
                        // proxies are fetched only after this returns.
                        nquickConnector =
                                nquickClient.getConnectorSystemAuthentication(agentHost,
                            agentPort, false, truststore, unixName, unixPass);

                        connected = true;
                        dsProxy = nquickConnector.getDSMBean();
                        dpsProxy = nquickConnector.getDPSMBean();
                    } catch (NquickCertificateException e) {
                        // A rejected server certificate sends its chain to the user for approval.
                        // The connection is not retried here; the user must choose c3 again, and
                        // that attempt uses the updated truststore.
                        try {
                            checkServerTrusted(e.getChain(), null);
                            System.out.println(
                                "Connection failed -  Please retry");
                        } catch (Exception ee) {
                            System.out.println("We get the following exception");
                            ee.printStackTrace();
                        }
                    } catch (Exception e) {
                        System.out.println("We get the following exception");
                        e.printStackTrace();
                    }
                } else if (choice.equals("i")) {
                    // Prints the connection state and settings with the password masked.
                    System.out.println(
                        "----------------------------------------------------------------------");
                    System.out.println("Connection Information:");

                    if (connected) {
                        System.out.println("\tConnected ");
                    } else {
                        System.out.println("\tNot connected");
                    }

                    System.out.println("\tcacao agent:");
                    System.out.println("\t\thost = " + agentHost);
                    System.out.println("\t\tport = " + agentPort);
                    System.out.println();

                    System.out.println("\tUnix info:");
                    System.out.println("\t\tuser = " + unixName);
                    System.out.println("\t\tpass = ...");
                    System.out.println(
                        "----------------------------------------------------------------------");
                } else if (choice.equals("d")) {
                    // Disconnects by releasing the connector and clearing the proxies, so 31, 35
                    // and 41 skip until the next c3.
                    if (!connected) {
                        System.out.print("Not yet connected");

                        continue;
                    } else {
                        nquickClient.releaseConnector(nquickConnector);
                        nquickConnector = null;
                        dsProxy = null;
                        dpsProxy = null;
                        connected = false;
                    }
                } else if (choice.equals("q")) {
                    // Releases any open connector before the process exits.
                    if (connected) {
                        nquickClient.releaseConnector(nquickConnector);
                    }

                    System.out.println("\nBye! Bye!");
                    System.exit(0);
                } else {
                    System.out.println(" Invalid choice");
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        System.exit(0);
    }
}
