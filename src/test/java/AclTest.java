import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ACL editor applet's model (002_part; AclApplet hands every call on to ACL, and an applet needs a
 * display): parsing an ACL, editing its entries as the page's script does, and the text it saves.
 */
public class AclTest {
    static final String DOCS = "version 3.0;\nname /docs/index.html;\n"
        + "type authenticate;\nattrs user,group;\nexprs database=\"default\" method=\"basic\";\n"
        + "type deny;\nrights all;\nexprs user = \"anyone\";\n"
        + "type allow;\nrights read, execute, info;\nexprs user = \"anyone\";\n"
        + "type allow;\nabsolute true;\nrights all;\nexprs (user = admin or group = webadmins);\n";

    @Test
    public void parseEditAndSave() {
        ACL acl = new ACL();
        acl.parse_acl(DOCS);
        assertEquals("basic", acl.get_auth_method());
        // Positions count only the access entries, from 0. The authenticate section takes no
        // position, so 2 is the absolute allow.
        assertTrue(acl.setACEPosition(2));
        assertTrue(acl.if_absolute());
        assertEquals("admin", acl.get_users());
        assertEquals("webadmins", acl.get_group());

        // the page selects the second entry, makes it a deny for one network and moves it first
        acl.setACEPosition(1);
        acl.set_active(1);
        acl.toggle_allow();
        acl.set_ip("192.168.1.*");
        // Moves the selected second entry above the first, which is why the edited deny prints
        // first below.
        assertTrue(acl.moveUpACE(1));
        assertEquals("authenticate (user,group) {\n\tdatabase = \"default\";\n\tmethod = \"basic\";\n};\n"
            + "deny (read,execute,info) \n (user = \"anyone\") and\n (ip = \"192.168.1.*\");\n\n"
            + "deny (all) \n (user = \"anyone\");\n\n"
            + "allow absolute (all) \n (user = \"admin\" or group = \"webadmins\");\n\n", acl.outputSelf());
    }

    @Test
    public void entryRules() {
        ACL acl = new ACL();
        acl.parse_acl(DOCS);
        // The first entry cannot move up and the last cannot move down. Both calls report false
        // and change nothing.
        assertFalse(acl.moveUpACE(0));
        assertFalse(acl.moveDownACE(2));
        // past the end nothing is selected; the last entry counts as active while no other is
        assertFalse(acl.setACEPosition(3));
        assertTrue(acl.if_active(2));
        acl.addnewACE();
        assertTrue(acl.if_active(3));
        assertFalse(acl.if_active(2));
        // deleting every entry drops the authenticate section too
        for (int i = 3; i >= 0; i--) {
            acl.setACEPosition(i);
            acl.deleteACE();
        }
        assertEquals("", acl.outputSelf());
        // a statement without a keyword and its value marks the ACL as flawed
        ACL bad = new ACL();
        bad.parse_acl("version 3.0;\nallow;\n");
        assertTrue(bad.evil);
    }

    @Test
    public void newEntryWithNoRightsListedGrantsNone() {
        ACL acl = new ACL();
        acl.parse_acl(DOCS);
        acl.addnewACE();
        assertTrue(acl.setACEPosition(3));
        // An empty rights list is kept and prints as "()". A new entry prints as a deny for
        // anyone.
        acl.setRights("");
        assertFalse(acl.if_rights("all"));
        assertTrue(acl.outputSelf().endsWith("deny () \n (user = \"anyone\");\n\n"));
    }
}
