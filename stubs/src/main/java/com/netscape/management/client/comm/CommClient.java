package com.netscape.management.client.comm;

import java.io.InputStream;

/**
 * Stand-in for the management console's CommClient: the receiver of an admin-server request's
 * reply, error and credentials.
 */
public interface CommClient {
    void replyHandler(InputStream replyStream, CommRecord cr);

    void errorHandler(Exception exception, CommRecord cr);

    String username(Object authObject, CommRecord cr);

    String password(Object authObject, CommRecord cr);
}
