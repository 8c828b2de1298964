/*
 * Runs the profile tool through EtcFiles on fresh files and checks the prof_attr lines and
 * listings that add, modify, view and delete produce. It also checks refusals: exit code 2 for
 * names, descriptions or help files that cannot be stored, or profiles that do not exist, and 1
 * when a required option is missing. The sample data holds the Printer Management and Operator
 * profiles.
 */
package com.sun.admin.usermgr.cli.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.common.cli.EtcFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserMgrProfCliTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EtcFiles etc;
    private final String tool = UserMgrProfCliInfo.BEANCLASS;

    @Before
    public void setUp() throws Exception {
        etc = new EtcFiles(tmp.getRoot());
    }

    @Test
    public void addsModifiesListsAndDeletesAProfile() throws Exception {
        // Name and description fill the colon-separated fields, and the other values become the
        // auths, profiles and help attributes in that order.
        assertEquals(0, etc.run(tool, "-K", "a", "-n", "Backup", "-d", "Back up files", "-a", "solaris.backup",
                "-p", "Printer Management", "-m", "RtBackup.html"));
        assertTrue(etc.read("prof_attr").contains(
                "Backup:::Back up files:auths=solaris.backup;profiles=Printer Management;help=RtBackup.html"));

        // -a adds solaris.restore and -r removes solaris.backup, as the listing below shows.
        assertEquals(0, etc.run(tool, "-K", "m", "-n", "Backup", "-a", "solaris.restore", "-r", "solaris.backup"));
        // -l with -n gives a long listing of one profile, which etc.out captures.
        assertEquals(0, etc.run(tool, "-K", "l", "-n", "Backup", "-l"));
        assertTrue(etc.out.startsWith("Profile name:   Backup\n  Description:  Back up files\n"
                + "  auths:        solaris.restore\n  profiles:     Printer Management\n"));

        // Without -n, every profile is listed on one line with its description.
        assertEquals(0, etc.run(tool, "-K", "l"));
        assertTrue(etc.out.contains("Profile name: Operator   Description: Simple administrative tasks\n"));

        assertEquals(0, etc.run(tool, "-K", "d", "-n", "Backup"));
        assertTrue(!etc.read("prof_attr").contains("Backup"));
    }

    @Test
    public void addRefusesExistingNamesBadDescriptionsAndHelpFiles() throws Exception {
        // Operator already exists in prof_attr.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "Operator", "-d", "d", "-m", "x.html"));
        // A colon is refused in the name, since colons separate the fields of the line.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "A:B", "-d", "d", "-m", "x.html"));
        // A colon is also refused in the description.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "New", "-d", "a:b", "-m", "x.html"));
        // A space is refused in the help file name.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "New", "-d", "d", "-m", "x y.html"));
        // A referenced profile has to exist.
        assertEquals(2, etc.run(tool, "-K", "a", "-n", "New", "-d", "d", "-p", "Missing", "-m", "x.html"));
        // description and help file are required on add
        assertEquals(1, etc.run(tool, "-K", "a", "-n", "New", "-d", "d"));
        // None of the refused adds may have written a line.
        assertTrue(!etc.read("prof_attr").contains("New") && !etc.read("prof_attr").contains("A:B"));
    }

    @Test
    public void viewAndDeleteNeedExistingProfiles() throws Exception {
        // One missing name among several fails the whole view.
        assertEquals(2, etc.run(tool, "-K", "l", "-n", "Operator", "-n", "Missing"));
        assertEquals(2, etc.run(tool, "-K", "d", "-n", "Missing"));
    }
}
