/*
 * Runs the role tool through EtcFiles and checks what a role add writes to passwd and user_attr,
 * what the role listing shows, and which shells and extended options are refused. A label option
 * is tested with and without the tsol policy, and tearDown clears that property after each test.
 */
package com.sun.admin.usermgr.cli.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.common.cli.EtcFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserMgrRoleCliTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EtcFiles etc;
    private final String tool = UserMgrRoleCliInfo.BEANCLASS;

    @Before
    public void setUp() throws Exception {
        etc = new EtcFiles(tmp.getRoot());
    }

    @After
    public void tearDown() {
        System.clearProperty("usermgr.policy");
    }

    @Test
    public void addsARoleAndListsItWithItsMembers() throws Exception {
        // The group name sysadmin is resolved to gid 14 from the group file.
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "secadm", "-u", "301", "-g", "sysadmin",
                "-s", "/bin/pfksh", "-p", "Operator"));
        // No comment is given, so that passwd field stays empty.
        assertTrue(etc.read("passwd").contains("secadm:x:301:14:::/bin/pfksh"));
        // type=role is added after the profiles given.
        assertTrue(etc.read("user_attr").contains("secadm::::profiles=Operator;type=role"));

        // Only entries with type=role are listed; members come from the roles= entries of users,
        // which is how alice appears under operator.
        assertEquals(0, etc.run(tool, "-K", "l", "-l"));
        assertTrue(etc.out.contains("User name: operator\n"));
        assertTrue(etc.out.contains("Role Members: alice\n"));
        assertTrue(etc.out.contains("User name: secadm\n"));
        assertTrue(!etc.out.contains("User name: alice"));
    }

    @Test
    public void roleNeedsAProfileShell() throws Exception {
        // /bin/bash is not a profile shell, so the role is refused and nothing is written.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "r1", "-s", "/bin/bash"));
        assertTrue(!etc.read("passwd").contains("r1"));
    }

    @Test
    public void labelsAreAcceptedOnlyUnderTrustedPolicy() throws Exception {
        // A label is refused under the default policy.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "r2", "-x", "label=ADMIN_LOW"));
        System.setProperty("usermgr.policy", "tsol");
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "r2", "-x", "label=ADMIN_LOW"));
        // Under tsol the label is stored as min_label, before type=role.
        assertTrue(etc.read("user_attr").contains("r2::::min_label=ADMIN_LOW;type=role"));
    }
}
