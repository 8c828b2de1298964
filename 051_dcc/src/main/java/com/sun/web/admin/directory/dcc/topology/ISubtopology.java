package com.sun.web.admin.directory.dcc.topology;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.SortedSet;

/**
 * Sub topologies are portions of a topology that are isolated from the other
 * subtopologies, but still part of the same topology, i.e., replicated controls
 * that have different respective suffixes in separate nodes.
 *
 * This also applies to the case when the topology to be represented is formed
 * by only Masters of hubs (no consumers), which creates a different topology
 * for every master replicated suffix. Each one of this different topologies
 * is a sub topology of the main topology. Note that when there are Master
 * replicated suffixes in consumers, a subtopology might not be formed by
 * Master or Hubs. This is because here ANY replica
 * is a consumer of any other replica.
 *
 * It doesn't matter if the different suffixes in a subtopology are a parent
 * and a child (this will be formed by MOST of the other topologies out there).
 * This means this representation doesn't know domain at all. Handling grouping
 * of domains is of the upper-most level. Doesn't matter the complexity of
 * domain relationships in here (no scoping at all)
 */
interface ISubtopology {
    /**
     * Nodes that belong only to this subtopology. They have no agreements with nodes in other
     * subtopologies.
     */
    public SortedSet getNodes();

    /**
     * A subtopology will have a vector of domainRectangle when there are
     * domain. No domain means a null array
     */
    public ArrayList getDomainRectangles();

    /**
     * Returns the smallest Rectangle that covers all nodes of this Subtopology,
     * including domains. When panels are drawn they are drawn occupying all of
     * their surface, so this will return also the preferred size when displaying
     * in big screens or Kiosk mode.
     */
    public Rectangle getSubtopologyRectangle();

    /**
     * Whether this subtopology is marked as filtered.
     */
    boolean isFiltered();
    /**
     * Filtered subtopologies are kept or removed according to the positioner's filter mode.
     */
    void setFiltered(boolean filtered);
}
