/*
 * Checks the magnus.conf handling of MagObj and the virtual-server lookup of VSBean against a
 * ServerRootFixture. The fixture builds a fresh server root before each test and deletes it
 * afterwards. The main program runs in a separate process and its output and rewritten file are
 * checked. The beans are used in process.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MagObjTest {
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
    public void mainTurnsSecurityOnInTheMagnusConfOfTheCurrentFolder() throws Exception {
        File config = new File(ws.instance, "config");
        // main runs with the instance's config folder as working directory and no arguments, so it
        // finds magnus.conf relative to that folder. Its first output line is expected to be 0.
        String out = ServerRootFixture.runMain(config, new String[0],
            "com.sun.web.admin.beans.MagObj");
        assertTrue(out, out.startsWith("0\n"));
        String magnus = ServerRootFixture.read(new File(config, "magnus.conf"));
        assertTrue(magnus, magnus.contains("Security On\n") && !magnus.contains("Security off"));
        assertTrue(magnus.contains("ServerID https-test\n"));
    }

    @Test
    public void readsAndSetsVariablesOfAnInstance() throws Exception {
        MagObj mag = new MagObj();
        mag.init(ws.root.getPath(), "https-test");
        assertEquals("https-test", mag.get_mag_var("ServerID"));
        // An unknown variable gives an empty string, not null.
        assertEquals("", mag.get_mag_var("NoSuchVariable"));
    }

    @Test
    public void virtualServerBeansKeepTheirOwnInstance() throws Exception {
        // A second instance is copied from the first with its listener changed from ls1 to ls2.
        // Initialising a bean for it after the first bean must not change what the first bean
        // reports: only https-test uses ls1.
        File other = new File(ws.root, "https-other/conf_bk/server.xml");
        ServerRootFixture.write(other, ServerRootFixture.read(new File(ws.instance, "conf_bk/server.xml"))
            .replace("connections=\"ls1\"", "connections=\"ls2\""));
        VSBean test = new VSBean();
        test.init(ws.root.getPath(), "https-test");
        new VSBean().init(ws.root.getPath(), "https-other");
        assertArrayEquals(new String[] { "https-test" }, test.getAllVSUsingLS("ls1"));
    }
}
