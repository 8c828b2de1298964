package com.sun.directory.wps.ui.task;

import java.util.Set;

/**
 * Holder for source data.
 */
public interface SourceInfo
{
    /**
     * Returns the set of list names held by the source, such as database entries.
     */
    Set getListNameInfo();

    void setListNameInfo(Set v);
}
