/*
 * Parses the command descriptors from the class path once and keeps the resulting CommandsList in
 * a single shared instance. getCommandsList runs read on the first call and caches the list, and
 * getCommand looks names up in it. read turns each command element into a ValidCommand that holds
 * its options, its required flags and its property value lists.
 */
package com.sun.enterprise.cli.framework;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the commands from cli-descriptor.xml on the class path:
 * <pre>
 * &lt;commands&gt;
 *   &lt;command name="list-configs" class="..." operands="0"&gt;
 *     &lt;option name="all" short="l" type="boolean" default="false" required="false"/&gt;
 *     &lt;property name="objectname"&gt;&lt;value&gt;ws:type=config&lt;/value&gt;&lt;/property&gt;
 *   &lt;/command&gt;
 * &lt;/commands&gt;
 * </pre>
 */
public class CLIDescriptorsReader {
    public static final String DESCRIPTOR = "com/sun/web/admin/cli/cli-descriptor.xml";
    /**
     * Created when the class loads, so every getInstance caller shares the same cached list.
     */
    private static final CLIDescriptorsReader _instance = new CLIDescriptorsReader();
    /**
     * Null until the first successful getCommandsList; a failed read leaves it null, so the next
     * call parses again.
     */
    private CommandsList _commands = null;
    private int _serialize = 0;

    public static CLIDescriptorsReader getInstance() { return _instance; }

    /** How the read descriptors are kept; they are read once and kept in memory either way. */
    public void setSerializeDescriptorsProperty(int serialize) { _serialize = serialize; }

    /**
     * Synchronized so that concurrent first callers parse the file only once; every later call
     * returns the same object.
     */
    public synchronized CommandsList getCommandsList() throws CommandValidationException {
        if (_commands == null)
            _commands = read();
        return _commands;
    }

    /**
     * Returns null for a name the descriptor does not declare, which CLIMain reports as an invalid
     * command.
     */
    public ValidCommand getCommand(String name) throws CommandValidationException {
        return getCommandsList().getValidCommand(name);
    }

    private CommandsList read() throws CommandValidationException {
        // Looked up through this class's loader, so the path is relative to the class path root
        // and has no leading slash.
        InputStream in = getClass().getClassLoader().getResourceAsStream(DESCRIPTOR);
        if (in == null)
            throw new CommandValidationException(DESCRIPTOR + " not found");
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            CommandsList list = new CommandsList();
            // getElementsByTagName finds command elements at any depth, in document order; a
            // repeated name replaces the earlier command in the list.
            NodeList cmds = doc.getElementsByTagName("command");
            for (int i = 0; i < cmds.getLength(); i++) {
                Element c = (Element) cmds.item(i);
                // DOM getAttribute returns an empty string for an absent attribute, so a command
                // without "operands" gets "", which checkOperands accepts for any count.
                ValidCommand vc = new ValidCommand(c.getAttribute("name"),
                    c.getAttribute("class"), c.getAttribute("operands"));
                // Searches every descendant of this command element, not only its direct children.
                NodeList opts = c.getElementsByTagName("option");
                for (int j = 0; j < opts.getLength(); j++) {
                    Element o = (Element) opts.item(j);
                    String type = o.getAttribute("type");
                    // hasAttribute tells an absent default (null, so CLIMain sets nothing) apart
                    // from default="" (an empty value that is set).
                    String def = o.hasAttribute("default") ? o.getAttribute("default") : null;
                    // A missing type becomes "string"; required and deprecated are true only for
                    // the exact text "true".
                    vc.addOption(new ValidOption(o.getAttribute("name"), type.length() == 0 ? "string" : type,
                        o.getAttribute("short"), def, "true".equals(o.getAttribute("deprecated"))),
                        "true".equals(o.getAttribute("required")));
                }
                NodeList props = c.getElementsByTagName("property");
                for (int j = 0; j < props.getLength(); j++) {
                    Element p = (Element) props.item(j);
                    Vector values = new Vector();
                    NodeList vs = p.getElementsByTagName("value");
                    for (int k = 0; k < vs.getLength(); k++)
                        values.add(vs.item(k).getTextContent());
                    // Each property maps to the text of its value elements in order; a repeated
                    // property name replaces the earlier list.
                    vc.getProperties().put(p.getAttribute("name"), values);
                }
                list.addCommand(vc);
            }
            return list;
        } catch (Exception e) {
            // Parser failures and failed casts alike come back as a CommandValidationException
            // that keeps the cause.
            throw new CommandValidationException("Bad " + DESCRIPTOR + ": " + e.getMessage(), e);
        } finally {
            // The stream is closed whether parsing succeeds or fails; a failure to close it is
            // ignored.
            try { in.close(); } catch (java.io.IOException e) { }
        }
    }
}
