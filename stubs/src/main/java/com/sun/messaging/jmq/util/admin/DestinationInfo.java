/* Stand-in for Message Queue's DestinationInfo: a broker destination's name and counts, as the broker reports them. */
package com.sun.messaging.jmq.util.admin;

public class DestinationInfo {
    public String name;
    public int nConsumers;
    public int nMessages;
    public long nMessageBytes;
}
