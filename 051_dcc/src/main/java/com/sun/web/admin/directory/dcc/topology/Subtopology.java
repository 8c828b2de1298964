package com.sun.web.admin.directory.dcc.topology;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A subtopology is a subpart of a whole replication
 * topology. There can be many subtopologies when the
 * nodes are grouped together.
 * A subtopology holds its nodes, its domain rectangles
 * and its bounding rectangle.
 */

class Subtopology implements ISubtopology
{
    /**
     * Because this is a TreeSet, RenderNode must be comparable, and nodes that compare equal are
     * stored only once.
     */
    private SortedSet _nodes; // SortedSet<RenderNode>

    private ArrayList _domainRectangles; // ArrayList<DomainRectangle>

    /**
     * Remains null until set; painting reads it without checking for null.
     */
    private Rectangle _subTopologyRectangle;

    private boolean _isFiltered; // Whether this subtopology contains a node which is filtered


    public Subtopology()
    {
        _nodes = new TreeSet();
        _domainRectangles = new ArrayList();
        _isFiltered = false;
    }


    /**
     * Returns the list of nodes which are in the subtopology,
     * including nodes in domain rectangles and nodes in the master rectangle
     * @return The List of nodes inside the topology
     */
    public SortedSet getNodes()
    {
        // This is the live set, not a copy, so changes made by callers alter the subtopology.
        return _nodes;
    }

    /**
     * Returns the list of domain rectangles
     * @return The domain Rectangles
     */
    public ArrayList getDomainRectangles()
    {
        // This is the live list; callers can add rectangles to it directly.
        return _domainRectangles;
    }

    /**
     * Returns the bounding rectangle of the subtopology
     * @return the bounding Rectangle
     */
    public Rectangle getSubtopologyRectangle()
    {
        return _subTopologyRectangle;
    }

    /**
     * Sets the rectangle which bounds the whole subtopology
     * @param r The bounding rectangle
     */
    public void setSubtopologyRectangle(Rectangle r)
    {
        _subTopologyRectangle = r;
    }

    // Whether this subtopology contains a node which is filtered
    public boolean isFiltered()
    {
        return _isFiltered;
    }

    // Whether this subtopology contains a node which is filtered
    public void setFiltered(boolean isFiltered)
    {
        _isFiltered = isFiltered;
    }


}
