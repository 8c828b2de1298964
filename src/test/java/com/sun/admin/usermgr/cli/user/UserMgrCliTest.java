/*
 * Runs the user tool through EtcFiles and follows one user through add, long and short listing,
 * modify and delete, checking the passwd, group and shadow lines each step leaves. Other tests
 * cover refusals. A shell has to be listed in the shells file only while that file exists, and a
 * bad or unknown extended option stops the change with exit code 2 before any file is written.
 */
package com.sun.admin.usermgr.cli.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.common.cli.EtcFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserMgrCliTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EtcFiles etc;
    private final String tool = UserMgrCliInfo.BEANCLASS;

    @Before
    public void setUp() throws Exception {
        etc = new EtcFiles(tmp.getRoot());
    }

    @Test
    public void addsListsModifiesAndDeletesAUser() throws Exception {
        // staff resolves to gid 10; -G appends bob to the sysadmin member list; -a assigns a role;
        // -x pwmin=2 goes to shadow.
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "bob", "-u", "1002", "-g", "staff", "-G", "sysadmin",
                "-c", "Bob Jones", "-d", "/home/bob", "-s", "/bin/bash", "-a", "operator", "-x", "pwmin=2"));
        assertTrue(etc.read("passwd").contains("bob:x:1002:10:Bob Jones:/home/bob:/bin/bash"));
        assertTrue(etc.read("group").contains("sysadmin::14:alice,bob"));
        // The new account is locked with *LK*, and 2 lands in the minimum-days field.
        assertTrue(etc.read("shadow").contains("bob:*LK*::2:"));

        // -l with -n gives a long listing, which includes secondary groups and assigned roles.
        assertEquals(0, etc.run(tool, "-K", "l", "-n", "bob", "-l"));
        assertTrue(etc.out.contains("Secondary groups: sysadmin\n"));
        assertTrue(etc.out.contains("Assigned Roles: operator\n"));

        // Fields that are not given keep their old values; pwmax fills the maximum-days field.
        assertEquals(0, etc.run(tool, "-K", "m", "-n", "bob", "-c", "Robert Jones", "-x", "pwmax=90"));
        assertTrue(etc.read("passwd").contains("bob:x:1002:10:Robert Jones:/home/bob:/bin/bash"));
        assertTrue(etc.read("shadow").contains("bob:*LK*::2:90:"));
        assertEquals(0, etc.run(tool, "-K", "l", "-n", "bob", "-l"));
        assertTrue(etc.out.contains("Min days change: 2\nMax days change: 90\n"));

        // The short listing shows name, uid and comment separated by tabs; operator, a role, is
        // left out.
        assertEquals(0, etc.run(tool, "-K", "l"));
        assertTrue(etc.out.contains("bob\t\t1002\t\tRobert Jones\n"));
        assertTrue(!etc.out.contains("operator"));

        assertEquals(0, etc.run(tool, "-K", "d", "-n", "bob"));
        // Delete also removes bob from sysadmin's member list.
        assertTrue(!etc.read("passwd").contains("bob") && !etc.read("group").contains("bob"));
    }

    @Test
    public void shellMustBeListedInShellsWhenThatFileExists() throws Exception {
        // /bin/zsh is not in the shells file, so the add is refused.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "carl", "-s", "/bin/zsh"));
        assertTrue(!etc.read("passwd").contains("carl"));
        // With the shells file gone, any shell is accepted.
        etc.dir.toPath().resolve("shells").toFile().delete();
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "carl", "-s", "/bin/zsh"));
    }

    @Test
    public void badExtendedOptionsStopTheChange() throws Exception {
        // colour is not a known key.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "dan", "-x", "colour=red"));
        // mailserver is refused on modify.
        assertEquals(2, etc.run(tool, "-K", "m", "-n", "alice", "-x", "mailserver=mx"));
        // pwmax must be numeric.
        assertEquals(2, etc.run(tool, "-K", "m", "-n", "alice", "-x", "pwmax=abc"));
        // The refused calls leave alice's shadow line untouched.
        assertTrue(!etc.read("passwd").contains("dan") && etc.read("shadow").contains("alice:*LK*:::::::"));
    }
}
