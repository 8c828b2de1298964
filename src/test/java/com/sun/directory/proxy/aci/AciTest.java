/*
 * Tests the proxy's ACI classes directly: Aci.main's own sample, what a parsed ACI reports, syntax
 * that must be refused, how AciCache applies dpsaci modifications, and how DN targets and IP bind
 * rules match. Each ACI string is wrapped in an ASN1OctetString before parsing. refused fails the
 * test unless the constructor throws AciSyntaxErrorException.
 */
package com.sun.directory.proxy.aci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.Modification;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import org.junit.Test;

/**
 * The ACI parser: the sample of Aci.main and the syntax errors it must refuse.
 */
public class AciTest
{
    @Test
    public void mainParsesItsSampleAci() throws Exception
    {
        // System.out is swapped for a buffer so the line main prints can be compared after
        // trimming. It is restored even if main throws.
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Aci.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        assertEquals("Valid Aci", out.toString().trim());
    }

    private static Aci parse(String aci) throws AciSyntaxErrorException
    {
        return new Aci(new ASN1OctetString(aci));
    }

    private static void refused(String aci)
    {
        try {
            parse(aci);
            // fail throws an AssertionError, which the catch below does not catch, so an accepted
            // string fails the test.
            fail("accepted: " + aci);
        } catch (AciSyntaxErrorException expected) {
        }
    }

    @Test
    public void readsTargetsRightsAndBindRules() throws Exception
    {
        Aci aci = parse("(targetattr=\"cn || sn\")(version 3.0; acl \"a\"; allow (read, search) "
                        + "userdn=\"ldap:///anyone\";)");
        assertTrue(aci.hasAccessType(EnumAccessType.ALLOW));
        assertTrue(aci.hasRight(EnumRight.SEARCH));
        assertFalse(aci.hasRight(EnumRight.WRITE));
        assertFalse(aci.getTargetattr().isAllAttributes());
        // "cn || sn" names two attributes, so the target is not all attributes and gives two
        // canonical names.
        assertEquals(2, aci.getTargetattr().getCanonicalAttributes(null).length);
    }

    @Test
    public void refusesBadSyntax() throws Exception
    {
        // Each string breaks one part and keeps the rest valid: an unknown target keyword, an
        // unknown right, a verb other than allow, an unknown bind keyword, an IP octet above 255,
        // and an unknown day.
        refused("(targetfoo=\"*\")(version 3.0; acl \"a\"; allow (read) userdn=\"ldap:///anyone\";)");
        refused("(version 3.0; acl \"a\"; allow (fly) userdn=\"ldap:///anyone\";)");
        refused("(version 3.0; acl \"a\"; permit (read) userdn=\"ldap:///anyone\";)");
        refused("(version 3.0; acl \"a\"; allow (read) colour=\"blue\";)");
        refused("(version 3.0; acl \"a\"; allow (read) ip=\"300.1.2.3\";)");
        refused("(version 3.0; acl \"a\"; allow (read) dayofweek=\"someday\";)");
    }

    @Test
    public void deletingADpsaciValueDropsItsAci() throws Exception
    {
        String kept = "(version 3.0; acl \"k\"; allow (read) userdn=\"ldap:///anyone\";)";
        String gone = "(version 3.0; acl \"g\"; allow (all) userdn=\"ldap:///anyone\";)";
        AciCache cache = new AciCache();
        cache.addAci("o=sql", new Attribute("dpsaci", new String[] { kept, gone }));
        // The deleted value arrives as a new octet string, as a modify request decodes it.
        cache.modifyAci("o=sql", new Modification(Modification.MOD_TYPE_DELETE, new Attribute("dpsaci", gone)));
        // Only the value equal to gone is removed, leaving kept as the single value.
        assertEquals(kept, cache.getAttribute("o=sql").getStringValue());

        // A replace with no value clears the attribute, and so the entry's ACIs.
        cache.modifyAci("o=sql", new Modification(Modification.MOD_TYPE_REPLACE, new Attribute("dpsaci", new String[0])));
        assertNull(cache.getAttribute("o=sql"));
    }

    @Test
    public void targetsADnWithAnAsteriskAsWritten() throws Exception
    {
        Targetentry target = new Targetentry(EnumTargetOperator.EQUALITY, "ldap:///ou=r*d,o=x");
        // The asterisk is matched as a literal character: ou=r*d matches but ou=rnd does not.
        assertTrue(target.targets("uid=a,ou=r*d,o=x"));
        assertFalse(target.targets("uid=a,ou=rnd,o=x"));
    }

    @Test
    public void ipBindRulesMatchAddressesPatternsAndMasks() throws Exception
    {
        IpCriteria ip = new IpCriteria(new String[] { "10.1.*", "192.168.5.0+255.255.255.0" });
        assertTrue(ip.match(InetAddress.getByName("10.1.200.3")));
        assertTrue(ip.match(InetAddress.getByName("192.168.5.77")));
        assertFalse(ip.match(InetAddress.getByName("10.2.0.1")));
        assertFalse(ip.match(InetAddress.getByName("192.168.6.1")));
        assertTrue(new IpCriteria(new String[] { "ALL" }).match(InetAddress.getByName("8.8.8.8")));
    }
}
