package com.sun.web.admin.directory.dcc.topology;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * This class is used to sort a list of 'simulated' model nodes,
 * not real model nodes
 */
class SimulatedModelNode implements Comparable
{
    /**
     * Package fields set directly by callers; compareTo assumes name and domain are not null.
     */
    String name;
    String domain;
    String id;
    int role;
    private int _sortType;

    static final int FIRST_BY_DOMAIN = 0;
    static final int FIRST_BY_NAME = 1;

    public SimulatedModelNode(int sortType)
    {
        _sortType = sortType;
    }

    /**
    * Compares this object with the specified object for order.
    * Returns a negative integer, zero, or a positive integer
    * as this object is less than, equal to, or greater than the
    * specified object.
    *
    * Depending on the sort type, nodes are compared first by domain
    * and then by name, or first by name and then by domain.
    *
    * @param o the Object to be compared.
    * @return a negative integer, zero or a positive integer as this object
    *      is less than, equal to, or greater than the specified object.
    */
    public int compareTo(Object o)
    {
        // Any failure, such as a null field, a non-SimulatedModelNode argument or an unknown sort
        // type, is logged and the comparison returns 0. In a sorted set that makes the two nodes
        // equal, so one of them is dropped.
        int result = 0;
        try
        {
            if (_sortType == FIRST_BY_DOMAIN)
            {
                // The sort type of this object decides the ordering; the other object's type is
                // ignored.
                int domainComparison = domain.compareTo(((SimulatedModelNode)o).domain);
                if (domainComparison == 0)
                {
                    result = name.compareTo(((SimulatedModelNode)o).name);
                }
                else
                    result = domainComparison;
            }
            else if (_sortType == FIRST_BY_NAME)
            {
                int nameComparison = name.compareTo(((SimulatedModelNode)o).name);
                if (nameComparison == 0)
                {
                    result = domain.compareTo(((SimulatedModelNode)o).domain);
                }
                else
                    result = nameComparison;
            }
            else
                throw new IllegalArgumentException("Unknown sorting type " + _sortType);
        }
        catch (Exception ex)
        {
            ViewBeanUtils.debug("Exception: " + ex);
            ViewBeanUtils.debug(ex);
        }
        return result;
    }


}
