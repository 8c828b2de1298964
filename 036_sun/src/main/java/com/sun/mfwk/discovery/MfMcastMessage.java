/*
 * Encodes and decodes the datagrams exchanged on the discovery multicast group. One constructor
 * builds a message from product fields, the other parses received bytes, and toBytes writes the
 * layout given in the class comment. The static checks (isMcastMessage, isRequestPacket and the
 * like) look only at the header, so a receiver can sort packets without parsing them. Byte fields
 * may carry data encrypted with MfCrypto, which the getters taking a PrivateKey decrypt.
 */
package com.sun.mfwk.discovery;

import com.sun.mfwk.security.crypto.MfCrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

/**
 * A discovery datagram. Layout: the magic "MFWK", a version byte (1), the message type
 * (MfDiscoveryInfo.REQUEST, HELLO or LEAVE), a flags byte (1: the credentials are encrypted), the
 * time stamp (long), the product name, code name, prefix, collection id and URI (each as DataOutput UTF), then the user
 * data, the password and the keystore password, each as a short size followed by its bytes.
 */
public class MfMcastMessage implements MfDiscoveryInfo, Serializable {

    /**
     * The four magic bytes and the version byte form a five-byte header, checked by isMcastMessage
     * before any parsing.
     */
    private static final byte[] MAGIC = { 'M', 'F', 'W', 'K' };
    private static final byte VERSION = 1;

    private byte messageType;
    private boolean encryptedCredentials;
    private long timeStamp;
    private String productName = "";
    private String productCodeName = "";
    private String productPrefix = "";
    private String productCollectionId = "";
    private String uri = "";
    /**
     * toBytes does not write these size fields. They only hold the lengths read from a packet, or
     * values given to their setters, and are shown by printMcastMessage.
     */
    private short userDataSize;
    private byte[] userData;
    private short passwordSize;
    private byte[] password;
    private short keystorePasswordSize;
    private byte[] keystorePassword;

    /**
     * Null strings become empty strings because DataOutputStream.writeUTF cannot write null; a
     * REQUEST is built with all five fields null.
     */
    public MfMcastMessage(byte messageType, String productName, String productCodeName, String productPrefix,
                          String productCollectionId, String uri) {
        this.messageType = messageType;
        this.productName = nn(productName);
        this.productCodeName = nn(productCodeName);
        this.productPrefix = nn(productPrefix);
        this.productCollectionId = nn(productCollectionId);
        this.uri = nn(uri);
    }

    /** Reads a datagram; IOException when it is not a whole discovery message. */
    public MfMcastMessage(byte[] packet) throws IOException {
        if (!isMcastMessage(packet)) {
            throw new IOException("Not a discovery message");
        }
        // Reading starts at offset 5, just after the magic and the version byte; the length
        // argument exceeds what remains, but ByteArrayInputStream limits it to the end of the
        // array.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet, MAGIC.length + 1, packet.length));
        messageType = in.readByte();
        // Only bit 0 of the flags byte is read.
        encryptedCredentials = (in.readByte() & 1) != 0;
        timeStamp = in.readLong();
        productName = in.readUTF();
        productCodeName = in.readUTF();
        productPrefix = in.readUTF();
        productCollectionId = in.readUTF();
        uri = in.readUTF();
        userData = readBytes(in);
        // A zero length reads back as null, so an absent field and an empty one both give size 0.
        userDataSize = (short) len(userData);
        password = readBytes(in);
        passwordSize = (short) len(password);
        keystorePassword = readBytes(in);
        keystorePasswordSize = (short) len(keystorePassword);
    }

    private static String nn(String s) {
        return (s == null) ? "" : s;
    }

    private static int len(byte[] b) {
        return (b == null) ? 0 : b.length;
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // The short is masked with 0xffff so the length is read as unsigned, from 0 to 65535.
        int n = in.readShort() & 0xffff;
        if (n == 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        // The length goes first as a two-byte short; null writes a zero length and no bytes, which
        // readBytes turns back into null.
        out.writeShort(len(b));
        if (b != null) {
            out.write(b);
        }
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MAGIC);
        out.writeByte(VERSION);
        out.writeByte(messageType);
        out.writeByte(encryptedCredentials ? 1 : 0);
        out.writeLong(timeStamp);
        out.writeUTF(productName);
        out.writeUTF(productCodeName);
        out.writeUTF(productPrefix);
        out.writeUTF(productCollectionId);
        out.writeUTF(uri);
        writeBytes(out, userData);
        writeBytes(out, password);
        writeBytes(out, keystorePassword);
        out.flush();
        return bytes.toByteArray();
    }

    public static boolean isMcastMessage(byte[] packet) {
        // Seven bytes are needed at least: the five header bytes plus the type and flags bytes, so
        // that typeOf can read offset 5.
        if (packet == null || packet.length < MAGIC.length + 3) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (packet[i] != MAGIC[i]) {
                return false;
            }
        }
        return packet[MAGIC.length] == VERSION;
    }

    private static byte typeOf(byte[] packet) {
        // A packet that fails the header check gets type 0, which matches none of REQUEST (11),
        // HELLO (12) or LEAVE (13).
        return isMcastMessage(packet) ? packet[MAGIC.length + 1] : 0;
    }

    public static boolean isRequestPacket(byte[] packet) { return typeOf(packet) == REQUEST; }
    public static boolean isResponsePacket(byte[] packet) { return typeOf(packet) == HELLO; }
    public static boolean isLeavePacket(byte[] packet) { return typeOf(packet) == LEAVE; }

    public boolean isResponseType() { return messageType == HELLO; }
    public boolean isLeaveType() { return messageType == LEAVE; }

    public byte getMessageType() { return messageType; }
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long t) { timeStamp = t; }
    public String getProductName() { return productName; }
    public String getProductCodeName() { return productCodeName; }
    public String getProductPrefix() { return productPrefix; }
    public String getProductCollectionId() { return productCollectionId; }
    public String getUri() { return uri; }
    public byte[] getUserData() { return userData; }
    public byte[] getPassword() { return password; }
    public byte[] getKeystorePassword() { return keystorePassword; }

    /** The user data decrypted with the agent's private key. */
    public byte[] getUserData(PrivateKey key) throws InvalidKeyException { return MfCrypto.decrypt(userData, key); }
    /**
     * Like getUserData(PrivateKey), these pass the stored bytes to MfCrypto.decrypt;
     * isEncryptedCredentials tells whether the sender flagged them as encrypted.
     */
    public byte[] getPassword(PrivateKey key) throws InvalidKeyException { return MfCrypto.decrypt(password, key); }
    public byte[] getKeystorePassword(PrivateKey key) throws InvalidKeyException { return MfCrypto.decrypt(keystorePassword, key); }

    public boolean isEncryptedCredentials() { return encryptedCredentials; }
    public void setEncryptedCredentials(boolean b) { encryptedCredentials = b; }
    public void setUserData(byte[] b) { userData = b; }
    public void setUserDataSize(short n) { userDataSize = n; }
    public void setPassword(byte[] b) { password = b; }
    public void setPasswordSize(short n) { passwordSize = n; }
    public void setKeystorePassword(byte[] b) { keystorePassword = b; }
    public void setKeystorePasswordSize(short n) { keystorePasswordSize = n; }

    /**
     * Gives a multi-line text for logging that leaves out the byte arrays and shows only their
     * recorded sizes.
     */
    public String printMcastMessage() {
        return "type=" + messageType + " encrypted=" + encryptedCredentials + "\nproductName=" + productName
            + "\nproductCodeName=" + productCodeName + "\nproductPrefix=" + productPrefix
            + "\nproductCollectionId=" + productCollectionId + "\nuri=" + uri
            + "\nuserDataSize=" + userDataSize + " passwordSize=" + passwordSize
            + " keystorePasswordSize=" + keystorePasswordSize;
    }
}
