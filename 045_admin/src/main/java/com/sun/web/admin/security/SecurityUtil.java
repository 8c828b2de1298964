/*
 * Keeps the admin certificate database as a PKCS#12 file whose place and password sit in static
 * fields set by setupDB, so setupDB must run first or load throws. Each change loads the whole
 * file, edits the key store and writes all of it back, and the one password guards both the file
 * and every private key. sign builds X.509 v3 certificates that createSelfSignedCert and
 * createCert store as key entries with their chains.
 */
package com.sun.web.admin.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * The administration server's certificate database: a PKCS#12 key store (certs.p12) in the
 * folder setupDB made, holding the admin CA, server and client certificates with their keys.
 */
public class SecurityUtil {

    /** What a certificate is for. */
    public enum CertType { SSLCA, SSLSERVER, SSLCLIENT }

    private static final String DB_FILE = "certs.p12";
    private static File db = null;
    /**
     * Shared by every call and replaced by each setupDB, so the folder set up last is the one in
     * use; a null password becomes this empty one.
     */
    private static char[] dbPassword = new char[0];

    /** Makes an empty database in the folder (keeps one that is there) and uses it from now on. */
    public static void setupDB(String dir, String password) throws Exception {
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        db = new File(d, DB_FILE);
        dbPassword = password == null ? new char[0] : password.toCharArray();
        // An existing file is kept without being opened and is read later with the password just
        // given; a new file starts as an empty store.
        if (!db.exists()) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            store(ks);
        }
    }

    private static KeyStore load() throws Exception {
        if (db == null) {
            throw new IOException("No certificate database set up");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(db);
        try {
            ks.load(in, dbPassword);
        } finally {
            in.close();
        }
        return ks;
    }

    private static void store(KeyStore ks) throws Exception {
        OutputStream out = new FileOutputStream(db);
        try {
            ks.store(out, dbPassword);
        } finally {
            out.close();
        }
    }

    /** The name CN=cn, OU=ou, O=o, L=l, ST=st, C=c of the parts given; null without cn. */
    public static Name getName(String cn, String ou, String o, String l, String st, String c) {
        // A missing or blank cn gives null whatever else is given; other null parts are left out
        // and the rest are added in order C, ST, L, O, OU, CN, so cn "admin" with only o "Ex" adds
        // O=Ex then CN=admin.
        if (cn == null || cn.trim().length() == 0) {
            return null;
        }
        String[] types = { "C", "ST", "L", "O", "OU", "CN" };
        String[] values = { c, st, l, o, ou, cn };
        Name name = new Name();
        for (int i = 0; i < types.length; i++) {
            if (values[i] != null) {
                name.add(types[i], values[i]);
            }
        }
        return name;
    }

    /** Makes a certificate of the key pair, signed by itself, valid for months, under alias. */
    public static boolean createSelfSignedCert(KeyPair keyPair, String alias, Name name, int months,
            CertType type) throws Exception {
        // Issuer and subject are the same name and the pair's own private key signs; the chain is
        // this one certificate, and it replaces any entry already under alias.
        X509Certificate cert = sign(keyPair.getPrivate(), name, name, keyPair.getPublic(), months, type);
        KeyStore ks = load();
        ks.setKeyEntry(alias, keyPair.getPrivate(), dbPassword, new Certificate[] { cert });
        store(ks);
        return true;
    }

    /**
     * Makes a new key pair for subject and its certificate signed with the issuer's key, valid for
     * months, under alias; the issuer's certificate, when the database holds it, ends its chain.
     */
    public static boolean createCert(PrivateKey issuerKey, String alias, Name issuer, Name subject,
            int months, CertType type) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // Each call makes a fresh 2048-bit RSA pair for the subject; the issuer's key only signs.
        gen.initialize(2048);
        KeyPair keyPair = gen.genKeyPair();
        X509Certificate cert = sign(issuerKey, issuer, subject, keyPair.getPublic(), months, type);
        KeyStore ks = load();
        List chain = new ArrayList();
        chain.add(cert);
        // The chain's second link is the first certificate, in alias order, whose subject equals
        // the issuer name; without a match the chain holds the new certificate alone, and no
        // further links are sought.
        X500Principal issuerName = new X500Principal(issuer.getRFC2253());
        for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
            Certificate c = ks.getCertificate((String) e.nextElement());
            if (c instanceof X509Certificate
                && ((X509Certificate) c).getSubjectX500Principal().equals(issuerName)) {
                chain.add(c);
                break;
            }
        }
        ks.setKeyEntry(alias, keyPair.getPrivate(), dbPassword,
            (Certificate[]) chain.toArray(new Certificate[chain.size()]));
        store(ks);
        return true;
    }

    /** Keeps another party's certificate, as trusted, under alias. */
    public static void addTrustedCertificate(String alias, Certificate cert) throws Exception {
        KeyStore ks = load();
        // A trusted certificate already under this alias is overwritten.
        ks.setCertificateEntry(alias, cert);
        store(ks);
    }

    public static Certificate getCertificate(String alias) throws Exception {
        // Reads the file on every call; a key entry gives the first certificate of its chain and
        // an unknown alias gives null.
        return load().getCertificate(alias);
    }

    private static X509Certificate sign(PrivateKey issuerKey, Name issuer, Name subject,
            PublicKey key, int months, CertType type) throws Exception {
        // Validity runs from now until the same time months later by calendar months; a day past
        // the end of the target month is clamped, so one month from day 31 ends on day 30 when the
        // next month has 30 days.
        Calendar cal = Calendar.getInstance();
        Date from = cal.getTime();
        cal.add(Calendar.MONTH, months);
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(
            new X500Principal(issuer.getRFC2253()), BigInteger.valueOf(System.nanoTime()), from,
            cal.getTime(), new X500Principal(subject.getRFC2253()), key);
        // A CA certificate gets a critical CA basic constraint with certificate and CRL signing;
        // any other type gets signature and key encipherment usage plus an extended key usage,
        // server authentication only for SSLSERVER and client authentication otherwise, so for
        // SSLCLIENT.
        if (type == CertType.SSLCA) {
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            b.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature));
        } else {
            b.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
                type == CertType.SSLSERVER ? KeyPurposeId.id_kp_serverAuth : KeyPurposeId.id_kp_clientAuth));
        }
        // The signer is SHA256withRSA over issuerKey, so the signing key, self-signed or not, must
        // be RSA.
        return new JcaX509CertificateConverter().getCertificate(
            b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }
}
