package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the id of an object the server keeps. */
public class SMDBObjectID implements java.io.Serializable {
    private static long next = 1;
    private final long id;

    public SMDBObjectID() {
        synchronized (SMDBObjectID.class) { id = next++; }
    }

    public long getID() { return id; }

    public boolean equals(Object o) { return o instanceof SMDBObjectID && ((SMDBObjectID) o).id == id; }

    public int hashCode() { return (int) id; }

    public String toString() { return "#" + id; }
}
