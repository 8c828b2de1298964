package com.sun.directory.wps.registry.model;

/**
 * A host of a directory source's topology.
 */
public class TopologyHostBean extends BasicHostBean {



    /**
     * WindowsDirectoryGlobalsBean is a DirectoryGlobalsBean too, so it can come back here.
     */
    public DirectoryGlobalsBean getDirectoryGlobals() {
        return (DirectoryGlobalsBean) getParent(DirectoryGlobalsBean.class);
    }
}
