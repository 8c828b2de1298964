/*
 * Deploys a small WAR with the Deploy command's main, run through ServerRootFixture.runMain on a
 * fresh fixture server root, then lists the deployed applications. Each test gets a new fixture in
 * setUp and deletes it in tearDown. The checks cover the printed status and message, the expanded
 * files under webapps, the WEBAPP entry in server.xml, a reconfigure marker under logs and the
 * list output.
 */
package com.sun.web.admin.cmds;

import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DeployTest {
    private ServerRootFixture ws;

    @Before
    public void setUp() throws Exception {
        ws = new ServerRootFixture();
    }

    @After
    public void tearDown() {
        ws.delete();
    }

    @Test
    public void deploysAWarIntoAVirtualServerAndListsIt() throws Exception {
        File war = new File(ws.root, "shop.war");
        // A WAR is a zip; this one holds a WEB-INF/web.xml and an index.html, whose presence after
        // deploy shows the archive was expanded.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war));
        zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
        zip.write("<web-app/>".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write("shop".getBytes("UTF-8"));
        zip.close();
        String[] props = { "-Dcom.sun.web.instanceRoot=" + ws.root.getPath() };

        String out = ServerRootFixture.runMain(ws.root, props, "com.sun.web.admin.cmds.Deploy",
            "deploy", "-u", "/shop", "-i", "https-test", "-v", "https-test", war.getPath());
        // The output begins with the status line, 0 for success.
        assertTrue(out, out.startsWith("0\n") && out.contains("Web application deploy successful"));
        // For instance https-test and URI /shop, the expanded files are expected at
        // webapps/https-test/shop.
        File dir = new File(ws.instance, "webapps/https-test/shop");
        assertTrue(new File(dir, "index.html").isFile());
        assertTrue(ServerRootFixture.read(new File(ws.instance, "config/server.xml"))
            .contains("<WEBAPP uri=\"/shop\" path=\"" + dir.getPath() + "\" enabled=\"true\"/>"));
        // the server was told to reload its configuration
        assertTrue(new File(ws.instance, "logs/reconfigured").isFile());

        out = ServerRootFixture.runMain(ws.root, props, "com.sun.web.admin.cmds.Deploy",
            "list", "-i", "https-test", "-v", "https-test");
        // The list shows the URI and a count of 1.
        assertTrue(out, out.contains("URI Path:    /shop")
            && out.contains("Total number of web applications deployed: 1"));
    }
}
