/*
 * Runs ConfObjUtil's insertDAV and deleteDAV commands through main, with the server root, instance
 * name and configuration file name, against the obj.conf and magnus.conf of a fresh
 * ServerRootFixture instance. One test runs insertDAV twice and counts occurrences to show the DAV
 * name translation, the dav object and the plug-in load line are each added once. The other shows
 * deleteDAV gives back obj.conf exactly as it was before insertDAV, even with an extra object
 * appended to it.
 */
package com.sun.web.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfObjUtilTest {
    /**
     * A new server root is created before each test and deleted after it.
     */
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
    public void insertDAVAddsTheDavFunctionsToObjConfOnceAndLoadsThePlugInOnceInMagnusConf() throws Exception {
        String root = ws.root.getPath();
        // Called twice on purpose; the assertions below count occurrences to show the second call
        // adds nothing.
        ConfObjUtil.main(new String[] { "insertDAV", root, "https-test", "obj.conf" });
        ConfObjUtil.main(new String[] { "insertDAV", root, "https-test", "obj.conf" });
        String obj = ServerRootFixture.read(new File(ws.instance, "config/obj.conf"));
        // The DAV NameTrans line must come directly after the match-browser AuthTrans line.
        assertTrue(obj, obj.contains("AuthTrans fn=\"match-browser\" browser=\"*MSIE*\" "
            + "ssl-unclean-shutdown=\"true\"\nNameTrans fn=\"ntrans-dav\" name=\"dav\"\n"));
        assertTrue(obj.contains("<Object name=\"dav\">"));
        // Equal first and last index means a single occurrence, since the assertions above already
        // show it is present.
        assertEquals(obj.indexOf("ntrans-dav"), obj.lastIndexOf("ntrans-dav"));
        assertTrue(ConfObjUtil.isSAFsforDAVinObjConf(root, "https-test", "obj.conf", false));
        String magnus = ServerRootFixture.read(new File(ws.instance, "config/magnus.conf"));
        // The plug-in path is built from the fixture's root, so the expected line differs from one
        // run to the next.
        String load = "Init fn=\"load-modules\" shlib=\"" + root + "/bin/proxy/lib/libdavplugin.so\""
            + " funcs=\"init-dav,ntrans-dav,service-dav\"";
        assertTrue(magnus, magnus.contains(load) && magnus.contains("Init fn=\"init-dav\" LateInit=\"yes\"\n"));
        assertEquals(magnus, magnus.indexOf(load), magnus.lastIndexOf(load));
    }

    @Test
    public void deleteDAVGivesBackTheObjConfThatInsertDAVChanged() throws Exception {
        String root = ws.root.getPath();
        File conf = new File(ws.instance, "config/obj.conf");
        // Appends a cgi object after the fixture's content, so the round trip also shows deleteDAV
        // leaves objects it did not add in place.
        String obj = ServerRootFixture.read(conf) + "<Object name=\"cgi\">\n"
            + "ObjectType fn=\"force-type\" type=\"magnus-internal/cgi\"\nService fn=\"send-cgi\"\n</Object>\n";
        ServerRootFixture.write(conf, obj);
        ConfObjUtil.main(new String[] { "insertDAV", root, "https-test", "obj.conf" });
        ConfObjUtil.main(new String[] { "deleteDAV", root, "https-test", "obj.conf" });
        assertEquals(obj, ServerRootFixture.read(conf));
    }
}
