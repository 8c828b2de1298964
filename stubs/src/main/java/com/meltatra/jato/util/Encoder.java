/* Stand-in for the JATO web framework (com.meltatra.jato): serialises objects to URL-safe Base64 text and back
   (page-session attributes travel this way). */
package com.meltatra.jato.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Encoder {
    public static String encodeHttp64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    public static byte[] decodeHttp64(String text) {
        return Base64.getUrlDecoder().decode(text.trim());
    }

    public static byte[] serialize(Object o, boolean compress) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = compress ? new GZIPOutputStream(bytes) : bytes;
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(o);
        oos.close();
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data, boolean compressed) throws IOException, ClassNotFoundException {
        InputStream in = new ByteArrayInputStream(data);
        if (compressed) in = new GZIPInputStream(in);
        ObjectInputStream ois = new ObjectInputStream(in) {
            protected Class resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                ClassLoader l = Thread.currentThread().getContextClassLoader();
                try {
                    return Class.forName(desc.getName(), false, l != null ? l : Encoder.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        };
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}
