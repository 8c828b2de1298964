/*
 * Drives the exec-attribute tool through EtcFiles against fresh account and rights files in a
 * temporary folder. It checks the exec_attr lines that add, modify and delete leave behind, and
 * the exit codes for refused input: 2 for rejected values and 1 for a bad option. setUp writes new
 * files for each test; the usermgr.policy property is cleared after each test so the trusted
 * policy set in one test cannot leak into the next.
 */
package com.sun.admin.usermgr.cli.execs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.common.cli.EtcFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserMgrExecCliTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EtcFiles etc;
    /**
     * The class name that EtcFiles.run creates a fresh instance of for each call.
     */
    private final String tool = UserMgrExecCliInfo.BEANCLASS;

    @Before
    public void setUp() throws Exception {
        // Writes the sample files and points usermgr.etc at this test's folder.
        etc = new EtcFiles(tmp.getRoot());
    }

    @After
    public void tearDown() {
        // Cleared because setting it changes which types the tool accepts.
        System.clearProperty("usermgr.policy");
    }

    @Test
    public void addsModifiesAndDeletesACommand() throws Exception {
        // -K picks the action: a adds, m modifies and d deletes.
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "Operator", "-t", "cmd", "-c", "/usr/sbin/ufsdump",
                "-u", "0", "-M", "all"));
        assertTrue(etc.read("exec_attr").contains("Operator:solaris:cmd:::/usr/sbin/ufsdump:euid=0;limitprivs=all"));

        // modify keeps what it is not given
        assertEquals(0, etc.run(tool, "-K", "m", "-n", "Operator", "-t", "cmd", "-c", "/usr/sbin/ufsdump", "-g", "3"));
        // egid is appended after the attributes already stored.
        assertTrue(etc.read("exec_attr").contains("Operator:solaris:cmd:::/usr/sbin/ufsdump:euid=0;limitprivs=all;egid=3"));
        // and saves the privileges it is given
        assertEquals(0, etc.run(tool, "-K", "m", "-n", "Operator", "-t", "cmd", "-c", "/usr/sbin/ufsdump",
                "-M", "basic", "-I", "proc_owner"));
        // limitprivs is replaced in place, and privs is added at the end.
        assertTrue(etc.read("exec_attr").contains("/usr/sbin/ufsdump:euid=0;limitprivs=basic;egid=3;privs=proc_owner"));

        assertEquals(0, etc.run(tool, "-K", "d", "-n", "Operator", "-t", "cmd", "-c", "/usr/sbin/ufsdump"));
        assertTrue(!etc.read("exec_attr").contains("ufsdump"));
    }

    @Test
    public void rightMustExistAndTypeFollowsPolicy() throws Exception {
        // Missing has no line in prof_attr, so the add is refused with 2.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "Missing", "-t", "cmd", "-c", "/bin/ls"));
        // The act type is refused under the default policy.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "Operator", "-t", "act", "-c", "Open;*;"));
        System.setProperty("usermgr.policy", "tsol");
        // With the policy set to tsol, the same act entry is accepted.
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "Operator", "-t", "act", "-c", "Open;*;"));
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "Operator", "-t", "bad", "-c", "/bin/ls"));
        // An unknown option is a usage error, which returns 1 and not 2.
        assertEquals(1, etc.run(tool, "-K", "a", "-n", "Operator", "-t", "cmd", "-c", "/bin/ls", "-z"));
    }
}
