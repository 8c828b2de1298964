/*
 * Node of the replication topology model that holds a server's display name, its domain and its
 * replica. It orders itself for sorted sets either by domain then name, or by name then domain,
 * according to the sort type given at construction.
 */
package com.sun.web.admin.directory.dcc.topology;

import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

class ModelNode implements Comparable
{
    String name;
    String domain;
    ReplicaCacheEntry replicaEntry;
    private int _sortType;

    static final int FIRST_BY_DOMAIN = 0;
    static final int FIRST_BY_NAME = 1;

    public ModelNode(int sortType)
    {
        _sortType = sortType;
    }   // end ModelNode ctor

    /**
     * Example with FIRST_BY_DOMAIN: ("b", "east") against ("a", "west") sorts first, because the
     * domains differ before the names are compared. Any exception, such as an unknown sort type or
     * a null field, is logged and 0 is returned.
     */
    public int compareTo(Object o)
    {
        int result = 0;
        try
        {
            if (_sortType == FIRST_BY_DOMAIN)
            {
                int domainComparison = domain.compareTo(((ModelNode)o).domain);
                if (domainComparison == 0)
                {
                    result = name.compareTo(((ModelNode)o).name);
                }   // end if domainComparison == 0...
                else
                {
                    result = domainComparison;
                }   // end else...

            }   // end if _sortType == FIRST_BY_DOMAIN...
            else if (_sortType == FIRST_BY_NAME)
            {
                int nameComparison = name.compareTo(((ModelNode)o).name);
                if (nameComparison == 0)
                {
                    result = domain.compareTo(((ModelNode)o).domain);
                }   // end if nameComparison == 0...
                else
                {
                    result = nameComparison;
                }   // end else...
            }   // end else if _sortType == FIRST_BY_NAME
            else
            {
                throw new IllegalArgumentException("Unknown sorting type " + _sortType);
            }   // end else throw unknown...
        }   // end try...
        catch(Exception ex)
        {
            ViewBeanUtils.debug("Exception: " + ex);
            ViewBeanUtils.debug(ex);
        }   // end catch

        return result;
    }   // end compareTo...

}   // end class ModelNode...
