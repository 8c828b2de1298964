package com.netscape.management.client.topology;

/**
 * Stand-in for the management console's INodeInfo: the values a topology node shows.
 */
public interface INodeInfo {
    int getNodeDataCount();

    NodeData getNodeData(int index);
}
