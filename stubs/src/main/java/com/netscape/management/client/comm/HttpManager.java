package com.netscape.management.client.comm;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * Stand-in for the management console's HttpManager: posts a request to an admin server over
 * HTTP and gives the reply stream (or the error) to the CommClient. A 401 reply is answered
 * once with Basic credentials from the client. Flag bit 1 posts on a thread of its own.
 */
public class HttpManager {
    public static final int FORCE_ASYNC = 1;

    private static boolean sendUTF8 = false;

    private int responseTimeout = 0;

    public static void setSendUTF8(boolean b) {
        sendUTF8 = b;
    }

    public void setResponseTimeout(int ms) {
        responseTimeout = ms;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    public CommRecord post(final URL url, final CommClient client, Object arg,
                           final InputStream data, final int length, int flags) {
        final CommRecord cr = new CommRecord(url, arg);
        Runnable send = new Runnable() {
            public void run() {
                send(url, client, cr, data, length);
            }
        };
        if ((flags & FORCE_ASYNC) != 0) {
            Thread t = new Thread(send, "HttpManager " + url);
            t.setDaemon(true);
            t.start();
        } else {
            send.run();
        }
        return cr;
    }

    private void send(URL url, CommClient client, CommRecord cr, InputStream data, int length) {
        try {
            HttpURLConnection c = open(url, data, length, null);
            if (c.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                String auth = client.username(url, cr) + ":" + client.password(url, cr);
                c = open(url, null, 0, "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
            }
            if (c.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + c.getResponseCode() + " " + c.getResponseMessage()
                                              + " from " + url);
            }
            InputStream in = c.getInputStream();
            try {
                client.replyHandler(in, cr);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            client.errorHandler(e, cr);
        }
    }

    private HttpURLConnection open(URL url, InputStream data, int length, String authorization)
        throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setReadTimeout(responseTimeout);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"
                             + (sendUTF8 ? "; charset=UTF-8" : ""));
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        OutputStream out = c.getOutputStream();
        byte[] buf = new byte[4096];
        int left = length;
        while (data != null && left > 0) {
            int n = data.read(buf, 0, Math.min(buf.length, left));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            left -= n;
        }
        out.close();
        return c;
    }
}
