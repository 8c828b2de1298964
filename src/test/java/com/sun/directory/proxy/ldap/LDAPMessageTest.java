package com.sun.directory.proxy.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Reader;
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
        char[] big = new char[300];
        Arrays.fill(big, 'x');
        ModifyRequest request = new ModifyRequest("uid=bob,ou=people,dc=example,dc=com", new Modification[] {
            new Modification(Modification.MOD_TYPE_REPLACE, new Attribute("sn", "Marley")),
            new Modification(Modification.MOD_TYPE_ADD, new Attribute("description", new String(big))) });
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
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new LDAPMessage(1, new DeleteRequest("cn=a")).encode().encode());
        stream.write(new LDAPMessage(2, new ModifyResponse(32)).encode().encode());
        byte[] bytes = stream.toByteArray();

        ASN1Reader reader = new ASN1Reader(new ByteArrayInputStream(bytes));
        assertEquals("cn=a", LDAPMessage.decode(reader.readElement()).getDeleteRequest().getEntryDN());
        assertEquals(32, LDAPMessage.decode(reader.readElement()).getModifyResponse().getResultCode());
        try {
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
}
