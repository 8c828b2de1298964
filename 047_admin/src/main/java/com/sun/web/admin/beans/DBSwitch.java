package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The directory services (user databases) of the server root, as its userdb/dbswitch.conf lists
 * them: one "directory <id> <url>" line each, followed by "<id>:<setting> <value>" lines.
 */
public class DBSwitch {
    private Vector ids = new Vector();

    public void init(String sRoot, String instanceName) throws IOException {
        // Cleared first, so a missing file yields no ids rather than those read before.
        ids.clear();
        File conf = new File(sRoot + File.separator + "userdb" + File.separator + "dbswitch.conf");
        if (!conf.isFile()) {
            return;
        }
        BufferedReader br = new BufferedReader(new FileReader(conf));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                // Only lines whose first word is directory and that have a second word count;
                // "directory default <url>" adds default.
                if (st.countTokens() >= 2 && st.nextToken().equals("directory")) {
                    ids.add(st.nextToken());
                }
            }
        } finally {
            // Closed even when reading fails.
            br.close();
        }
    }

    public String[] get_ids() {
        return (String[]) ids.toArray(new String[ids.size()]);
    }
}
