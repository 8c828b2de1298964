package com.netscape.management.client.topology;

/**
 * Stand-in for the management console's NodeData: one named value of a topology node.
 */
public class NodeData {
    private final String id;
    private final String name;
    private Object value;

    public NodeData(String id, String name, Object value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
