package com.sun.web.admin.directory.dcc.topology;

import java.awt.Rectangle;

/**
 * Represents the rectangle that surrounds a group of nodes when they belong
 * to the same domain. A domain rectangle is longer than wider when nodes
 * are vertically offered and wider than longer when nodes are horizontally
 * offered.
 *
 * A domain rectangle is empty when there is only one node representing the
 * entire domain.
 */
class DomainRectangle {

    /**
     * Name of the domain whose nodes this rectangle surrounds.
     */
    public String domainName;

    /**
     * Even a ZERO height rectangle represent a domain when there is only one
     * node representing the entire domain.
     */
    public Rectangle rectangle;

    /**
     * A rectangle to be used in case of grouped masters, where not all domain
     * nodes are masters. When this is null, it means that this domain is
     * entirely formed by masters so it will draw using the 'rectangle'.
     */
    public Rectangle masterRectangle;
}
