/*
 * Node as drawn on screen: it holds a position, a type, a filter status, status flags and the
 * model objects it stands for. Nodes are ordered by domain, then by name.
 */
package com.sun.web.admin.directory.dcc.topology;

class RenderNode implements Comparable
{
    public double x;
    public double y;
    public int nodeType;
    /**
     * Every node starts as directly in the filter until its status is changed.
     */
    public int filterStatus = DIRECTLY_IN_FILTER; // initially it is in filter.
    public Object[] modelNodes;
    public String name;
    public String domain;
    public boolean isAccessible;
    public boolean isStarted;
    public boolean isRegistered;

    public static final int MASTER = 0;
    public static final int HUB = 1;
    public static final int CONSUMER = 2;
    public static final int GROUP_MASTERS = 3;
    public static final int GROUP_HUBS = 4;
    public static final int GROUP_CONSUMERS = 5;
    public static final int DPS = 6;


    public static final int DIRECTLY_IN_FILTER = 0;
    public static final int INDIRECTLY_IN_FILTER = 1;
    public static final int NOT_IN_FILTER = 2;

    /**
     * Copies the fields one by one, but shares the modelNodes array instead of copying it.
     * filterStatus is not copied, so the clone starts as DIRECTLY_IN_FILTER.
     */
    @Override
    public Object clone()
    {
        RenderNode node = new RenderNode();

        node.x = this.x;
        node.y = this.y;

        node.name = this.name;
        node.domain = this.domain;
        node.nodeType = this.nodeType;

        node.modelNodes = this.modelNodes;
        node.isAccessible = this.isAccessible;
        node.isStarted = this.isStarted;
        node.isRegistered = this.isRegistered;

        return node;
    }   // end clone...

    /**
     * Always domain first, then name, with no exception guard. For example, ("a", "west") sorts
     * after ("b", "east").
     */
    public int compareTo(Object o)
    {
        int domainComparison = domain.compareTo(((RenderNode)o).domain);
        if (domainComparison == 0)
        {
            return name.compareTo(((RenderNode)o).name);
        }   // end if domainComparison == 0...
        else
        {
            return domainComparison;
        }   // end else...
    }   // end compareTo...
}   // end class RenderNode...
