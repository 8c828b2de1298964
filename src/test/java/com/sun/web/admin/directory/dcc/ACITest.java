/*
 * Checks how ACI reads a raw access-control instruction together with the DN of the entry that
 * holds it. It covers the name, the target DN and scope, the rights of the allow and deny clauses,
 * the operator and value of a target keyword, and whether the ACI is one of the admin ACIs.
 */
package com.sun.web.admin.directory.dcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.ads.ADSUtils;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

/** The access-control pages' reading of raw ACI values. */
public class ACITest {

    @Test
    public void readsTargetNameAndRights() {
        // The holding entry is the suffix, while the target names ou=People below it, so the
        // expected target DN shows that the target keyword wins over the holding entry.
        ACI aci = new ACI("(target=\"ldap:///ou=People,dc=example,dc=com\")(targetattr != \"userPassword\")"
            + "(targetscope=\"onelevel\")(version 3.0; acl \"People read; no write\"; "
            + "allow (read, search) userdn=\"ldap:///anyone\"; deny (write) userdn=\"ldap:///anyone\";)",
            "dc=example,dc=com");
        assertEquals("People read; no write", aci.getName());
        assertEquals("ou=People,dc=example,dc=com", aci.getTargetDN());
        assertEquals("onelevel", aci.getTargetScope());
        assertEquals(new HashSet(Arrays.asList("read", "search")), aci.getAllowedRights());
        assertEquals(new HashSet(Arrays.asList("write")), aci.getDeniedRights());
        // Target keywords are looked up by keyword in the parsed list, and the negated form keeps
        // its operator apart from its value.
        ACIAttribute attr = ACIAttribute.getAttribute(ACI.KEYWORD_TARGETATTRIBUTE, aci.getACIAttributes());
        assertEquals("!=", attr.getOperator());
        assertEquals("userPassword", attr.getValue());
        assertFalse(aci.isBuiltIn());
    }

    @Test
    public void withoutTargetAppliesToItsEntryAndKnowsTheAdminACIs() {
        ACI aci = new ACI("(targetattr=\"*\")(version 3.0; acl \"all\"; allow (all) userdn=\"ldap:///self\";)",
            "ou=Groups,dc=example,dc=com");
        // With no target keyword, the holding entry becomes the target DN and the scope falls back
        // to the subtree constant.
        assertEquals("ou=Groups,dc=example,dc=com", aci.getTargetDN());
        assertEquals(ACI.SCOPE_SUB, aci.getTargetScope());
        assertTrue(aci.getDeniedRights().isEmpty());

        ACI admin = new ACI(ADSUtils.getAdminACI1(), "");
        assertTrue(admin.isBuiltIn());
        assertEquals("Enable full access for Directory Services Managers", admin.getName());
        assertEquals(new HashSet(Arrays.asList("all")), admin.getAllowedRights());
    }
}
