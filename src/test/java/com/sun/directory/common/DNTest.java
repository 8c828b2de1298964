/*
 * Pins down DN and RDN behaviour with literal examples: parsing and validity, normalized equality
 * and hash codes, ancestry and parent lookup, and splitting into RDNs. It also covers value
 * escaping and conversion to and from JNDI names. Each test builds its DNs from strings, so every
 * expected value can be traced by hand.
 */
package com.sun.directory.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The DN rules the configuration tools rest on: which strings are DNs, when
 * two DNs are the same entry, where an entry sits, and how values and JNDI
 * names are escaped.
 */
public class DNTest {

    @Test
    public void validity() {
        // The empty string is a valid DN with no RDNs.
        assertTrue(DN.isDN(""));
        assertTrue(DN.isDN("cn=config"));
        // Both comma and semicolon separate RDNs.
        assertTrue(DN.isDN("cn=Directory Manager, dc=example;dc=com"));
        // Attribute types may be names, oid.-prefixed OIDs or bare OIDs, and + joins values within
        // one RDN; quotes or backslashes let a value hold separators.
        assertTrue(DN.isDN("cn=a\\,b+uid=x,oid.2.5.4.11=\"q,u+o;ted\",1.2.3=v"));
        assertFalse(DN.isDN("example"));
        // These are all rejected, as is null: an empty RDN, a trailing separator, a missing type,
        // a space inside the type, a dangling backslash and an unclosed quote.
        assertFalse(DN.isDN("cn=a,,dc=com"));
        assertFalse(DN.isDN("cn=a,dc=com,"));
        assertFalse(DN.isDN("=a,dc=com"));
        assertFalse(DN.isDN("c n=a"));
        assertFalse(DN.isDN("cn=a\\"));
        assertFalse(DN.isDN("cn=\"a,dc=com"));
        assertFalse(DN.isDN(null));
        // An invalid string still builds a DN, with zero RDNs.
        assertEquals(0, new DN("example").countRDNs());
    }

    @Test
    public void equalityIgnoresCaseSpacesAndEscapeForm() {
        DN dn = new DN("uid=buser,dc=example,dc=com");
        // Case, spaces around separators and ; versus , don't affect equality, and equal DNs have
        // equal hash codes.
        DN same = new DN("UID= BUser , DC=Example;dc=com ");
        assertEquals(dn, same);
        assertEquals(dn.hashCode(), same.hashCode());
        assertEquals(new DN("cn=a\\,b,dc=com"), new DN("cn=\"a,b\",dc=com"));
        // A comma written with a backslash, inside quotes or as hex 2C compares equal; hex escapes
        // are read as UTF-8 bytes, so C3 A9 equals é.
        assertEquals(new DN("cn=a\\,b,dc=com"), new DN("cn=a\\2Cb,dc=com"));
        assertEquals(new DN("cn=Jos\\C3\\A9,dc=com"), new DN("cn=Jos\u00e9,dc=com"));
        // Values within one RDN are unordered, but the sequence of RDNs is ordered.
        assertEquals(new DN("cn=a+sn=b,dc=com"), new DN("SN=B+CN=A,dc=com"));
        assertNotEquals(new DN("cn=a,dc=com"), new DN("cn=a,dc=org"));
        assertNotEquals(new DN("cn=a,dc=com"), new DN("dc=com,cn=a"));
        // Runs of inner spaces collapse, and an escaped trailing space is dropped for comparison.
        assertEquals(new DN("cn=John  Smith\\ ,dc=com"), new DN("cn=john smith,dc=com"));
        // toString keeps the original case but drops the extra spaces and writes ; as a comma.
        assertEquals("UID=BUser,DC=Example,dc=com", same.toString());
        // toRFCString turns a quoted value into backslash form.
        assertEquals("cn=a\\,b,dc=com", new DN("cn=\"a,b\", dc=com").toRFCString());
    }

    @Test
    public void hierarchy() {
        DN entry = new DN("cn=John,ou=People,dc=example,dc=com");
        DN suffix = new DN("dc=example, dc=com");
        assertTrue(entry.isDescendantOf(suffix));
        // A DN counts as its own descendant, and every DN descends from the empty DN.
        assertTrue(suffix.isDescendantOf(suffix));
        assertTrue(entry.isDescendantOf(new DN("")));
        assertFalse(suffix.isDescendantOf(entry));
        assertFalse(entry.isDescendantOf(new DN("dc=com,dc=example")));
        assertFalse(new DN("dc=example,dc=org").isDescendantOf(new DN("dc=com")));
        assertEquals(new DN("ou=people,dc=example,dc=com"), entry.getParent());
        // Two parents up from a two-RDN suffix is the empty DN.
        assertEquals(0, suffix.getParent().getParent().countRDNs());
        assertEquals(4, entry.countRDNs());
        assertArrayEquals(new String[] {"cn=John", "ou=People", "dc=example", "dc=com"}, entry.explodeDN(false));
        // With true, only the values are returned, still escaped.
        assertArrayEquals(new String[] {"a\\,b", "com"}, new DN("cn=a\\,b, dc=com").explodeDN(true));
        RDN rdn = (RDN)new DN("cn=a+uid=b,dc=com").getRDNs().elementAt(0);
        // The types and values of a multi-valued RDN come back as parallel arrays, in the order
        // written.
        assertArrayEquals(new String[] {"cn", "uid"}, rdn.getTypes());
        assertArrayEquals(new String[] {"a", "b"}, rdn.getValues());
    }

    @Test
    public void escapingAndJndiNames() throws Exception {
        String raw = "#a,b+c\"d\\e<f>g;h=i ";
        String escaped = RDN.escapeValue(raw);
        // A leading #, a trailing space and each of , + " \ < > ; = get a backslash. Unescaping
        // restores the raw string, also after a round trip through the RDN parser.
        assertEquals("\\#a\\,b\\+c\\\"d\\\\e\\<f\\>g\\;h\\=i\\ ", escaped);
        assertEquals(raw, RDN.unEscapeValue(escaped));
        assertEquals(raw, RDN.unEscapeValue(new RDN("cn=" + escaped).getValues()[0]));
        // A quoted value loses its quotes.
        assertEquals("host:389@/var/ds", RDN.unEscapeValue("\"host:389@/var/ds\""));
        // a DN holding "/" or quotes must reach the server as one name and come back unchanged
        String dn = "cn=Files /opt/a \"b\",dc=com";
        javax.naming.Name name = DN.getJNDIName(dn);
        // The whole DN is one name component, so / and quotes do not split it.
        assertEquals(1, name.size());
        assertEquals(dn, name.get(0));
        assertEquals(dn, DN.JNDINameToDN(name.toString()));
        assertEquals("cn=config", DN.JNDINameToDN("cn=config"));
        // The empty DN maps to the empty string and to a name with no components.
        assertEquals("", DN.JNDINameToDN(""));
        assertEquals(0, DN.getJNDIName("").size());
    }
}
