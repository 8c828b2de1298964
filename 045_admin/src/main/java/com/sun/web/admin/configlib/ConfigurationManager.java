package com.sun.web.admin.configlib;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configurator.ServerInstance;
import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.util.TemplateProcessor;
import com.sun.web.admin.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes configurations in the administration server's config store, from the configuration
 * templates of the install root (lib/install/templates/config), and their zips, from which
 * instances are made.
 */
public class ConfigurationManager {

    /**
     * Writes the templates' files, with the %%%TOKEN%%% marks replaced, into config/ of the new
     * configuration's folder; instance tokens (${...}) stay for the instance. Returns null when
     * the templates make no server.xml.
     */
    public static Configuration createConfiguration(String name, HashMap tokens)
            throws AdminException {
        // tokens must hold WS_INSTALL_ROOT; without it the path starts with "null".
        String templates = tokens.get("WS_INSTALL_ROOT") + "/lib/install/templates/config";
        String dir = AdminEnvironment.SERVER_ENVIRONMENT.getConfigurationPath(name);
        // An existing folder, even an empty one, refuses the name, so a configuration is never
        // written over.
        if (new File(dir).exists()) {
            throw new AdminException("Configuration " + name + " exists already");
        }
        // Also makes the configuration's own folder.
        if (!new File(dir, "config").mkdirs()) {
            throw new AdminException("Could not create directory: " + dir);
        }
        ServerInstance.createConfigFilesFrom(templates, dir, tokens,
            new TemplateProcessor("%%%", "%%%"), Util.getLogger());
        // The folder stays when no server.xml was made, so a later call with the same name fails
        // with "exists already".
        if (!new File(dir, "config/server.xml").isFile()) {
            return null;
        }
        return new Configuration(name);
    }

    /**
     * Zips the configuration's config/ folder into its zip and returns the zip's CRC-32 checksum.
     */
    public static long createZip(String name) throws IOException {
        String dir = AdminEnvironment.SERVER_ENVIRONMENT.getConfigurationPath(name);
        File zip = new File(AdminEnvironment.SERVER_ENVIRONMENT.getConfigurationZipPath(name));
        // The zip is overwritten, and closed before its bytes are read back, since the checksum
        // covers the finished file.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            add(out, new File(dir, "config"), "config/");
        } finally {
            out.close();
        }
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(zip);
        try {
            byte[] buf = new byte[8192];
            // read gives -1 at end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0;) {
                crc.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // A CRC-32 value, 0 to 2^32-1, held in a long.
        return crc.getValue();
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        // Every folder, config/ included, gets its own entry ending in "/", so empty folders are
        // kept in the zip.
        out.putNextEntry(new ZipEntry(prefix));
        out.closeEntry();
        // A missing folder lists as null, leaving just its own entry.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                add(out, files[i], prefix + files[i].getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + files[i].getName()));
            InputStream in = new FileInputStream(files[i]);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
