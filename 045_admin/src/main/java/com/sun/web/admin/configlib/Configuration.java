package com.sun.web.admin.configlib;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.exceptions.AdminException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A configuration in the administration server's config store: its files (config/server.xml,
 * ...) in the store's folder named after it, with server.xml read into a DOM to be changed and
 * saved.
 */
public class Configuration {
    private final String name;
    private final File serverXml;
    private final Document serverXmlDoc;

    /**
     * server.xml is parsed once, here; a missing or malformed file fails at construction with an
     * AdminException carrying only the cause's message.
     */
    public Configuration(String name) throws AdminException {
        this.name = name;
        this.serverXml = new File(AdminEnvironment.SERVER_ENVIRONMENT.getConfigurationPath(name),
            "config/server.xml");
        try {
            // The factory's defaults apply, so the parse is not namespace-aware.
            serverXmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml);
        } catch (Exception e) {
            throw new AdminException("Could not read " + serverXml + ": " + e.getMessage());
        }
    }

    public String getName() {
        return name;
    }

    public Document getServerXmlDocument() {
        // The live document: changes made to it are what save writes.
        return serverXmlDoc;
    }

    public void save() throws IOException {
        // Opening truncates server.xml, so a write that fails midway leaves the file partly
        // written.
        OutputStream out = new FileOutputStream(serverXml);
        try {
            new DOMWriter(serverXmlDoc).write(out);
        } finally {
            out.close();
        }
    }
}
