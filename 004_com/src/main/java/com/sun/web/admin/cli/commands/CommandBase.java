package com.sun.web.admin.cli.commands;

import com.sun.enterprise.cli.framework.Command;
import com.sun.enterprise.cli.framework.CommandEnvironment;
import com.sun.enterprise.cli.framework.CommandException;
import com.sun.enterprise.cli.framework.CommandValidationException;
import com.sun.enterprise.cli.framework.LocalStringsManagerFactory;
import com.sun.web.admin.cli.shelladapter.EnvHolder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the wadm commands. runCommand makes the descriptor's MBean call (objectname, operation,
 * params, paramtypes) on the administration server and shows its result. A descriptor parameter
 * "${name}" stands for the value of option "name", and "${operands}" for the operands.
 */
public abstract class CommandBase extends Command {

    /** How a descriptor parameter type is turned into a value. */
    protected enum Type { HashMap, ArrayList, Boolean, Integer, String }

    public static final String ADMIN_SERVER = "admin-server";
    /**
     * Matches "${name}", where name is any non-empty run of characters other than "}".
     */
    private static final Pattern PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

    private ByteArrayOutputStream _outStream = new ByteArrayOutputStream();

    protected abstract String getMBeanObjectName();
    protected abstract String getOperationName();
    protected abstract Object[] getParamsInfo() throws Exception;
    protected abstract String[] getTypesInfo() throws Exception;
    public abstract Object command(String objectName, Object[] paramsInfo, String operation,
                                   String[] types) throws Exception;
    protected abstract void showSuccess();

    public void validate() throws Exception { }

    public Message displayResult(Object result) throws Exception {
        // A null result shows the success message, any other result shows nothing. Commands that
        // print results override this.
        return (result == null) ? Message.ShowSuccess : Message.NoMessage;
    }

    public void runCommand() throws CommandException, CommandValidationException {
        try {
            Object result = command(getMBeanObjectName(), getParamsInfo(), getOperationName(),
                                    getTypesInfo());
            // Only "connect" carries its options over into the session.
            if (getName().equals("connect"))
                keepConnection();
            if (displayResult(result) == Message.ShowSuccess)
                showSuccess();
        } catch (Exception e) {
            // Every failure, including one from the getters, goes through handleException.
            handleException(e);
        }
    }

    /**
     * After connecting, the connection options become the session's wadm_* variables, so the
     * banner and the commands that follow use them.
     */
    private void keepConnection() {
        // getOption falls back to the session, so session values already in place are written back
        // as well.
        for (String o : new String[] { "user", "password-file", "host", "port", "ssl" }) {
            if (getOption(o) != null)
                EnvHolder.opt(o, getOption(o));
        }
    }

    /** Failures of the call reach the user as a WadmException carrying the exit code. */
    protected void handleException(Exception e) throws CommandException {
        if (e instanceof CommandException)
            throw (CommandException) e;
        Throwable t = e;
        // An MBeanException wraps the exception raised on the server. That inner exception's
        // message is what gets shown.
        if (e instanceof javax.management.MBeanException && e.getCause() != null)
            t = e.getCause();
        // Falls back to toString() when there is no message.
        throw new WadmException(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }

    /** The option's value, else the session's value for it. */
    public String getOption(String optionName) {
        String v = super.getOption(optionName);
        // Session fallback. countGiven bypasses it by calling super.getOption.
        return (v != null) ? v : CommandEnvironment.getInstance().getEnvironment(optionName);
    }

    protected boolean getBooleanOption(String optionName) {
        // Anything other than "true" in any case, including a missing option, is false.
        return "true".equalsIgnoreCase(getOption(optionName));
    }

    public boolean longListing() { return getBooleanOption("all"); }

    public boolean verboseListing() { return getBooleanOption("verbose"); }

    protected String returnOutStream() { return _outStream.toString(); }

    public String getUser() {
        String u = getOption("user");
        // Defaults are user "admin", host "localhost" and port 8989.
        return (u == null) ? "admin" : u;
    }

    public String getHost() {
        String h = getOption("host");
        return (h == null) ? "localhost" : h;
    }

    public int getPort() throws WadmException {
        String p = getOption("port");
        try {
            return (p == null) ? 8989 : Integer.parseInt(p);
        } catch (NumberFormatException e) {
            // A non-numeric port fails with exit code 17.
            throw new WadmException(message("wscommand.bad_int", new Object[] { "port" }), 17);
        }
    }

    /**
     * Connects over JMX (RMI) to the administration server at host:port, signing in with the
     * user and the wadm_password of the password file.
     */
    protected MBeanServerConnection createConnection(String user, String passwordFile,
                                                     String host, int port) throws Exception {
        // The password file's wadm_password is tried first. Otherwise getPassword checks option
        // "password", then the file again, then the console, and fails with code 17 if all come up
        // empty.
        String password = readPasswordFile(passwordFile, "wadm_password");
        if (password == null)
            password = getPassword("password", false, true);
        JMXServiceURL url = new JMXServiceURL(
            "service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
        HashMap<String, Object> env = new HashMap<String, Object>();
        env.put(JMXConnector.CREDENTIALS, new String[] { user, password });
        JMXConnector connector = JMXConnectorFactory.connect(url, env);
        return connector.getMBeanServerConnection();
    }

    /** The value of "key=value" in the password file, or null. */
    private String readPasswordFile(String passwordFile, String key) throws Exception {
        if (passwordFile == null)
            return null;
        // Fails with code 4 if the path is not a readable file.
        BufferedReader r = new BufferedReader(new FileReader(getValidFile(passwordFile)));
        try {
            for (String line; (line = r.readLine()) != null;) {
                // Lines are trimmed and keys match case-sensitively. The first matching line wins,
                // and everything after the first "=" is the value. For example, "
                // wadm_password=abc " gives "abc".
                line = line.trim();
                if (line.startsWith(key + "="))
                    return line.substring(key.length() + 1);
            }
            return null;
        } finally {
            r.close();
        }
    }

    /**
     * A password from the option, the password file (wadm_NAME) or, at a console, typed (twice
     * with confirm). A required password that cannot be had fails with code 17.
     */
    protected String getPassword(String optionName, boolean confirm, boolean required)
        throws Exception {
        String p = getOption(optionName);
        if (p == null)
            p = readPasswordFile(getOption("password-file"), "wadm_" + optionName);
        Console console = System.console();
        // Prompts only at a console, and only when the shell variable prompt is not "false". An
        // empty entry counts as none.
        if (p == null && console != null && !"false".equals(EnvHolder.var("prompt"))) {
            char[] c = console.readPassword("Please enter %s> ", optionName);
            if (c != null && c.length > 0) {
                p = new String(c);
                if (confirm) {
                    char[] c2 = console.readPassword("Please enter %s again> ", optionName);
                    // The second entry is asked for only after a non-empty first one. A mismatch
                    // fails with code 17.
                    if (c2 == null || !p.equals(new String(c2)))
                        throw new WadmException(message("wscommand.password_mismatch"), 17);
                }
            }
        }
        if (p == null && required)
            throw new WadmException(message("wscommand.missing_password",
                                            new Object[] { optionName }), 17);
        return p;
    }

    protected void setPasswordOptions(Vector names, boolean confirm, boolean required)
        throws Exception {
        if (names == null)
            return;
        for (Object n : names) {
            String p = getPassword((String) n, confirm, required);
            // setOption stores the password in the option map, so later getOption calls see it. A
            // password not found is left unset.
            if (p != null)
                setOption((String) n, p);
        }
    }

    /** At most one of the options may be given. */
    protected void checkMuxOptions(Vector names) throws CommandValidationException {
        // Counts options present in the option map, which CLIMain also fills with session values
        // and defaults.
        if (names != null && countGiven(names) > 1)
            throw new CommandValidationException(
                message("wscommand.mux_options", new Object[] { names.toString() }));
    }

    protected void checkAtleastOneOptions(Vector names) throws CommandValidationException {
        if (names != null && countGiven(names) == 0)
            throw new CommandValidationException(
                message("wscommand.atleastone_option", new Object[] { names.toString() }));
    }

    protected void checkAtleastOneOptionsOrOperand(Vector names) throws CommandValidationException {
        // Any operand satisfies the check in place of the options.
        if (names != null && countGiven(names) == 0 && operands.size() == 0)
            throw new CommandValidationException(
                message("wscommand.atleastone_option_or_operand", new Object[] { names.toString() }));
    }

    private int countGiven(Vector names) {
        int n = 0;
        for (Object o : names) {
            if (super.getOption((String) o) != null)
                n++;
        }
        return n;
    }

    /**
     * A command whose descriptor says "adminallowed" false may not act on the administration
     * server's own configuration.
     */
    protected void checkAdminAllowed() throws WadmException {
        Vector v = (Vector) getProperty("adminallowed");
        // Only the property's first value is checked. config may come from the session. Fails with
        // exit code 11.
        if (v != null && "false".equals(v.get(0)) && ADMIN_SERVER.equals(getOption("config")))
            throw new WadmException(message("wscommand.admin_not_allowed",
                                            new Object[] { getName() }), 11);
    }

    /** The server named by an instance directory (its last path part). */
    protected String getServer(String instanceRoot) {
        // The last path part, so "/a/b/" gives "b" because File drops the trailing separator.
        return (instanceRoot == null) ? null : new File(instanceRoot).getName();
    }

    protected boolean isAdminServer(String server) {
        return ADMIN_SERVER.equals(server);
    }

    /** The file named by the option the "uploadfile" property names, if given. */
    protected String getUploadFile() {
        Vector v = (Vector) getProperty("uploadfile");
        // The property names an option, not a file, and only its first value is used.
        return (v == null || v.size() == 0) ? null : getOption((String) v.get(0));
    }

    protected File getValidFile(String fname) throws WadmException {
        File f = new File(fname);
        // Fails with code 4 for a missing file, a directory or an unreadable file.
        if (!f.isFile() || !f.canRead())
            throw new WadmException(message("wscommand.invalid_file", new Object[] { fname }), 4);
        return f;
    }

    protected Type getType(String type) {
        // Names must match exactly. Unknown types become String.
        if (type.equals("java.util.HashMap") || type.equals("java.util.Map"))
            return Type.HashMap;
        if (type.equals("java.util.ArrayList") || type.equals("java.util.List"))
            return Type.ArrayList;
        if (type.equals("java.lang.Boolean") || type.equals("boolean"))
            return Type.Boolean;
        if (type.equals("java.lang.Integer") || type.equals("int"))
            return Type.Integer;
        return Type.String;
    }

    /**
     * Puts option values in for each "${name}". A parameter that is one pattern alone gives the
     * option's value as it is, null when the option is not given.
     */
    protected String replacePattern(String pstr) {
        if (pstr == null)
            return null;
        Matcher m = PATTERN.matcher(pstr);
        // A parameter that is only a pattern returns the raw value, which may be null, so a
        // missing option can be told apart. Patterns inside text become "" when unset. For
        // example, "${host}:${port}" with only host "h" set gives "h:".
        if (m.matches())
            return getOption(m.group(1));
        StringBuffer buf = new StringBuffer();
        while (m.find()) {
            String v = getOption(m.group(1));
            // quoteReplacement keeps "$" and "\" in values literal.
            m.appendReplacement(buf, Matcher.quoteReplacement(v == null ? "" : v));
        }
        m.appendTail(buf);
        return buf.toString();
    }

    /** "${operands}" gives the operands; otherwise the comma-separated values. */
    protected ArrayList getListFromParam(String pstr) {
        ArrayList list = new ArrayList();
        // Only the exact text "${operands}" counts. The operand list is copied.
        if (pstr.equals("${operands}")) {
            list.addAll(operands);
            return list;
        }
        // Split on commas before substitution, so an option value containing commas stays one
        // item. Items are trimmed, and empty or unset ones are dropped. For example, "${a}, b"
        // with a="x,y" gives ["x,y", "b"].
        for (String s : pstr.split(",")) {
            String v = replacePattern(s.trim());
            if (v != null && v.length() > 0)
                list.add(handleQuotes(v));
        }
        return list;
    }

    /**
     * "${operands}" gives a map of the "name=value" operands (a name alone maps to null);
     * otherwise "key=value,..." with patterns in either, leaving out keys whose option is not
     * given.
     */
    protected HashMap getMapFromParam(String pstr) {
        HashMap map = new HashMap();
        if (pstr.equals("${operands}")) {
            for (Object o : operands)
                putPair(map, (String) o);
            return map;
        }
        for (String s : pstr.split(",")) {
            int eq = s.indexOf('=');
            // Entries without "=" are skipped. The split is at the first "=", so a value may
            // contain "=". A value whose option is unset maps to null.
            if (eq < 0)
                continue;
            String k = replacePattern(s.substring(0, eq).trim());
            if (k != null && k.length() > 0)
                map.put(k, handleQuotes(replacePattern(s.substring(eq + 1).trim())));
        }
        return map;
    }

    private void putPair(Map map, String pair) {
        // For example, "a=b=c" gives key "a" and value "b=c". A repeated name keeps its last
        // value.
        int eq = pair.indexOf('=');
        if (eq < 0)
            map.put(pair, null);
        else
            map.put(pair.substring(0, eq), handleQuotes(pair.substring(eq + 1)));
    }

    /** Drops one pair of surrounding double quotes. */
    protected String handleQuotes(String s) {
        // Only when both ends are quotes. A lone '"' and any inner quotes are kept.
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
            return s.substring(1, s.length() - 1);
        return s;
    }

    public String getLocalizedString(String key) {
        return message(key);
    }

    protected String message(String key) {
        return message(key, null);
    }

    protected String message(String key, Object[] values) {
        try {
            return LocalStringsManagerFactory.getCommandLocalStringsManager().getString(key, values);
        } catch (CommandValidationException e) {
            // A missing key or bundle yields the key itself, so building a message never fails.
            return key;
        }
    }

    protected void out(String s) {
        ReturnHandler.out(s);
    }

    protected void debug(String s) {
        ReturnHandler.debug(s);
    }

    protected void debug(Throwable t) {
        ReturnHandler.debug(t);
    }
}
