/*
 * Checks that LDAP protocol objects survive a BER round trip: they are encoded with LDAPMessage or
 * the object's own encode, read back with ASN1Element.decode or ASN1Reader, and compared. Further
 * cases cover filters parsed from strings and copied, LDAP URLs and referrals, SASL binds, sort
 * and proxied-auth controls, and entries changed after decoding. Snapshots are also checked: a
 * request or attribute list restored from one must again show its earlier DN or attribute names.
 */
package com.sun.directory.proxy.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Reader;
import com.sun.directory.proxy.util.SequenceOfPattern;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;
import org.junit.Test;

/**
 * The BER encoding of the messages the proxy reads from clients and writes to backends.
 */
public class LDAPMessageTest
{
    @Test
    public void modifyRequestsSurviveEncodingAndDecoding() throws Exception
    {
        // 300 characters is more than a one-byte BER length can state, so the value's length is
        // written in long form.
        char[] big = new char[300];
        Arrays.fill(big, 'x');
        ModifyRequest request = new ModifyRequest("uid=bob,ou=people,dc=example,dc=com", new Modification[] {
            new Modification(Modification.MOD_TYPE_REPLACE, new Attribute("sn", "Marley")),
            new Modification(Modification.MOD_TYPE_ADD, new Attribute("description", new String(big))) });
        // The first encode builds the ASN.1 element, and the second turns it into bytes.
        byte[] bytes = new LDAPMessage(7, request).encode().encode();

        LDAPMessage decoded = LDAPMessage.decode(ASN1Element.decode(bytes));
        assertEquals(7, decoded.getMessageID());
        ModifyRequest copy = decoded.getModifyRequest();
        assertEquals("uid=bob,ou=people,dc=example,dc=com", copy.getEntryDN());
        Modification[] mods = copy.getModifications();
        assertEquals(2, mods.length);
        assertEquals(Modification.MOD_TYPE_REPLACE, mods[0].getModificationType());
        assertEquals("Marley", mods[0].getAttribute().getStringValue());
        assertEquals(300, mods[1].getAttribute().getStringValue().length());
    }

    @Test
    public void readerSplitsAStreamIntoElements() throws Exception
    {
        // Two messages are written back to back, so the reader must find each one's end from its
        // own length.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new LDAPMessage(1, new DeleteRequest("cn=a")).encode().encode());
        stream.write(new LDAPMessage(2, new ModifyResponse(32)).encode().encode());
        byte[] bytes = stream.toByteArray();

        ASN1Reader reader = new ASN1Reader(new ByteArrayInputStream(bytes));
        assertEquals("cn=a", LDAPMessage.decode(reader.readElement()).getDeleteRequest().getEntryDN());
        assertEquals(32, LDAPMessage.decode(reader.readElement()).getModifyResponse().getResultCode());
        try {
            // A stream that ends exactly at an element boundary raises EOFException instead of
            // returning an element.
            reader.readElement();
            fail("no element is left");
        } catch (EOFException expected) {
        }

        // A message cut short is an error, and trailing bytes are no single element.
        ASN1Reader cut = new ASN1Reader(new ByteArrayInputStream(Arrays.copyOf(bytes, 6)));
        try {
            cut.readElement();
            fail("the element is incomplete");
        } catch (EOFException expected) {
        }
        assertNull(ASN1Element.decode(Arrays.copyOf(bytes, bytes.length - 1)));
    }

    @Test
    public void filtersSurviveCopyingAndReencoding() throws Exception
    {
        // The RFC 4515 escapes \29 and \2a stand for ')' and '*'. They must come out as plain
        // characters in the copy, and the '*' after them marks a substring filter.
        SearchFilter[] copy = SearchFilter.createFilterFromString("(&(cn=a\\29b)(sn=x\\2a*))")
            .duplicate().getFilterComponents();
        assertEquals("a)b", copy[0].getAssertionValue());
        assertEquals("x*", copy[1].getSubInitialValue());
        SearchFilter not = SearchFilter.createFilterFromString("(!(|(cn=a)(cn=b)))");
        assertEquals(SearchFilter.OR_FILTER_TYPE, not.getFilterComponents()[0].getTypeWithoutFlags());
        // An AND with no components does not parse, so the result is null. An extensible match
        // with no rule id gives "", not null.
        assertNull(SearchFilter.createFilterFromString("(&)"));
        assertEquals("", SearchFilter.createFilterFromString("(cn:dn:=x)").getMatchingRuleID());

        // A leaf renamed below a decoded NOT is sent with its new name.
        SearchFilter decoded = SearchFilter.decode(ASN1Element.decode(not.encode().encode()));
        decoded.getFilterComponents()[0].getFilterComponents()[1].setAttributeName("sn");
        assertEquals("(!(|(cn=a)(sn=b)))",
                     SearchFilter.decode(ASN1Element.decode(decoded.encode().encode())).toString());
    }

    @Test
    public void urlsAndReferralsKeepTheirParts() throws Exception
    {
        // The '+' in the DN and in the filter is kept as it is. An empty attribute list gives an
        // array of length 0.
        LDAPURL url = new LDAPURL("ldap://h:389/cn=a+sn=b,o=x??one?(cn=a+b)");
        assertEquals("cn=a+sn=b,o=x", url.getDN());
        assertEquals("(cn=a+b)", url.getFilterString());
        assertEquals(0, url.getAttributes().length);

        // An empty host stays "" after printing and parsing again. The scope set on the object
        // must appear in toString, and a URL with no filter gives null.
        LDAPURL noHost = new LDAPURL("ldap:///o=x");
        noHost.setScope(2);
        LDAPURL again = new LDAPURL(noHost.toString());
        assertEquals("", again.getHost());
        assertEquals(2, again.getScope());
        assertNull(again.getFilterString());

        Referral referral = Referral.decode(new Referral(url).encodeForLDAPResult());
        referral.addReferralURLs(new LDAPURL[] { again });
        assertEquals(2, referral.getReferralURLs().length);
    }

    @Test
    public void requestsAndControlsEncodeAsSent() throws Exception
    {
        // A SASL bind without credentials
        BindRequest bind = new BindRequest("", "EXTERNAL", null);
        // A SASL bind sent with null credentials decodes with null credentials, not an empty
        // value.
        BindRequest read = LDAPMessage.decode(ASN1Element.decode(new LDAPMessage(1, bind).encode().encode()))
            .getBindRequest();
        assertEquals("EXTERNAL", read.getSASLMechanism());
        assertNull(read.getSASLCredentials());
        assertEquals("EXTERNAL", bind.duplicate().getSASLMechanism());

        // The sort key's ordering rule and reverse flag carry the tags [0] and [1].
        ASN1Element[] key = ASN1Element.decode(ServerSideSortControl.encodeValue("cn", "2.5.13.3", true)
            .getValue()).getSequenceElements()[0].getSequenceElements();
        assertEquals((byte) 0x80, key[1].getType());
        assertEquals((byte) 0x81, key[2].getType());

        // A request put back from its snapshot is routed by its first DN again.
        DeleteRequest delete = new DeleteRequest("cn=a,o=x");
        ModifyDNRequest rename = new ModifyDNRequest("cn=a,o=x", "cn=b", true);
        // Each request is snapshotted, changed by a different setter, then restored. Both must
        // report the DN they had before the change.
        delete.takeSnapshot();
        rename.takeSnapshot();
        delete.setEntryDN("cn=a,o=y");
        rename.setNormalizedDN("cn=a,o=y");
        delete.restoreSnapshot();
        rename.restoreSnapshot();
        assertEquals("cn=a,o=x", delete.getFullyNormalizedDN());
        assertEquals("cn=a,o=x", rename.getFullyNormalizedDN());
    }

    @Test
    public void aProxiedAuthControlSendsTheUserDNItWasLastGiven() throws Exception
    {
        // The control starts with an empty DN. The encoded value must hold the later DN, prefixed
        // "dn:".
        ProxiedAuthControl control = new ProxiedAuthControl("");
        control.setUserDN("uid=bob,o=x");
        Control sent = Control.decode(ASN1Element.decode(control.encode().encode()));
        assertEquals("dn:uid=bob,o=x", ASN1Element.decode(sent.getValue().getValue()).getStringValue());
    }

    @Test
    public void changedEntriesAreEncodedAgain() throws Exception
    {
        // "cn;lang-en" comes before "cn", yet getAttribute("cn") must return the untagged one.
        AttributeList list = new AttributeList(new Attribute[] { new Attribute("cn;lang-en", "Al"),
            new Attribute("cn", "Alice"), new Attribute("objectClass", "person") });
        byte[] bytes = new LDAPMessage(3, new SearchResultEntry("uid=a,o=x", list)).encode().encode();
        SearchResultEntry entry = LDAPMessage.decode(ASN1Element.decode(bytes)).getSearchResultEntry();
        assertEquals("Alice", entry.getAttribute("cn").getStringValue());
        // The pattern turns objectClass value person into inetOrgPerson. The entry is encoded
        // again after the change, and the decoded copy must show only the new value.
        assertTrue(entry.mapObjectclass(new SequenceOfPattern(new String[] { "inetOrgPerson#person" }, 0)));
        bytes = new LDAPMessage(3, entry).encode().encode();
        assertArrayEquals(new String[] { "inetOrgPerson" }, LDAPMessage.decode(ASN1Element.decode(bytes))
            .getSearchResultEntry().getAttribute("objectClass").getStringValues());

        Attribute cn = new Attribute("cn", "Alice");
        // The attribute is encoded before the merge. The test expects the merge to return 0 and
        // the next encoding to carry both values.
        cn.encode();
        assertEquals(0, cn.mergeValuesFrom(new Attribute("cn", "Ally"), true));
        assertEquals(2, Attribute.decode(cn.encode()).getValues().length);

        list.takeSnapshot();
        // The names are read once before the add. The later reads must still count the added
        // attribute, giving 4, and then the restored list, giving 3.
        list.getAttributeNames();
        list.addAttribute(new Attribute("sn", "Liddell"));
        assertEquals(4, list.getAttributeNames().length);
        list.restoreSnapshot();
        assertEquals(3, list.getAttributeNames().length);
    }
}
