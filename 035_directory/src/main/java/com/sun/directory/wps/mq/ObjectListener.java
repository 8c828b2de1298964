package com.sun.directory.wps.mq;

/**
 * Told of each object that arrives on a topic.
 */
public interface ObjectListener {

    /**
     * When bridged, called inside onMessage with an object of the registered class.
     */
    void incomingObject(Object obj);
}
