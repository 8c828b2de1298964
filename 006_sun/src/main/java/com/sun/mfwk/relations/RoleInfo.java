package com.sun.mfwk.relations;

import java.io.Serializable;

/**
 * One end of a relation type: the interface its objects implement and how many relations of the
 * type one object may take part in on that end (-1: no upper limit). A minimum above 0 on the
 * source end makes the relation a containment: the destination exists only inside a source.
 */
public class RoleInfo implements Serializable {

    private final Class referencedClass;
    private final int minDegree;
    private final int maxDegree;

    /**
     * The degrees are stored as given, with no check that minDegree is at most maxDegree or that
     * either is non-negative.
     */
    public RoleInfo(Class referencedClass, int minDegree, int maxDegree) {
        this.referencedClass = referencedClass;
        this.minDegree = minDegree;
        this.maxDegree = maxDegree;
    }

    public Class getReferencedClass() { return referencedClass; }
    public int getMinDegree() { return minDegree; }
    public int getMaxDegree() { return maxDegree; }
}
