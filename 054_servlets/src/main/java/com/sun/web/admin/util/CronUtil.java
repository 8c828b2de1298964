package com.sun.web.admin.util;

import com.sun.web.admin.beans.AdminConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The cron entries of an instance: the EVENT elements of its conf_bk/server.xml (under the server
 * root -Dcom.sun.web.installRoot), each running its EVENTACTION's COMMAND at its EVENTTIME.
 */
public class CronUtil {

    /**
     * Removes the entries whose command works on the search collection collname, that is names it
     * after "-collection" as the search administration's commands take it, and saves the file.
     */
    public static void removeCronEntries(String collname, String instanceId) throws IOException {
        // For example, root /srv and instance https-a give /srv/https-a/conf_bk/server.xml.
        String root = System.getProperty("com.sun.web.installRoot");
        String path = root + File.separator + instanceId + File.separator + "conf_bk"
            + File.separator + "server.xml";
        XmlNode server;
        try {
            XmlConfig config = new XmlConfig(path);
            config.setValidation(false);
            server = config.parseConfig().findConfig("SERVER");
        } catch (Exception e) {
            // Any parse failure becomes an IOException that carries only the message.
            throw new IOException(e.getMessage());
        }
        // Matches are collected first and removed after the loop, so the iteration over EVENT is
        // not disturbed.
        List gone = new ArrayList();
        for (Iterator it = server.iterate("EVENT"); it.hasNext();) {
            XmlNode event = (XmlNode) it.next();
            XmlNode action = event.findChildNode("EVENTACTION");
            XmlNode command = action == null ? null : action.findChildNode("COMMAND");
            if (command != null && namesCollection(command.getValue(), collname)) {
                gone.add(event);
            }
        }
        // When nothing matched, the file is not rewritten.
        if (gone.isEmpty()) {
            return;
        }
        for (int i = 0; i < gone.size(); i++) {
            server.removeChild((XmlNode) gone.get(i));
        }
        AdminConfig.writeXmlToFile(server, root, path);
    }

    /**
     * Tokens are split on whitespace, and "-collection" must be followed directly by the exact
     * name, case included. So "-collection docs" matches docs but not docs2. A null command
     * matches nothing.
     */
    private static boolean namesCollection(String command, String collname) {
        StringTokenizer st = new StringTokenizer(command == null ? "" : command);
        while (st.hasMoreTokens()) {
            if (st.nextToken().equals("-collection") && st.hasMoreTokens()
                && st.nextToken().equals(collname)) {
                return true;
            }
        }
        return false;
    }
}
