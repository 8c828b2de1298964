/*
 * Records each file under config/ of a configuration's instance folder as a line of relative path,
 * byte size and modification time, and saves the lines to current.toc. buildTOC must run before
 * save, which writes only what the last build collected. The given environment chooses both the
 * folder scanned and the file written.
 */
package com.sun.web.admin.configlib;

import com.sun.web.admin.AdminEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents of a configuration's files in its instance (config/...): one line per
 * file with its path, size and time, by which later changes to the files are seen.
 */
public class ConfigTOC {
    private final String configName;
    private final AdminEnvironment env;
    private final List entries = new ArrayList();

    public ConfigTOC(String configName, AdminEnvironment env) {
        this.configName = configName;
        this.env = env;
    }

    public void buildTOC() {
        // Clearing first keeps a rebuild from duplicating lines.
        entries.clear();
        File dir = new File(env.getInstancePath(configName));
        list(new File(dir, "config"), "config/");
    }

    private void list(File dir, String prefix) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, so that folder adds no
        // entries.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                list(files[i], prefix + files[i].getName() + "/");
            } else {
                // Each line is space-separated, for example "config/server.xml 2048" followed by
                // the time in milliseconds.
                entries.add(prefix + files[i].getName() + " " + files[i].length() + " "
                    + files[i].lastModified());
            }
        }
    }

    public void save() throws IOException {
        File f = new File(env.getTOCPath(configName));
        f.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        try {
            for (int i = 0; i < entries.size(); i++) {
                w.write(entries.get(i) + "\n");
            }
        } finally {
            w.close();
        }
    }
}
