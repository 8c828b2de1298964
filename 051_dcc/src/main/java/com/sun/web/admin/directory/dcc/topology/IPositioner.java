package com.sun.web.admin.directory.dcc.topology;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Interface for positioning control elements. In this case: masters, hubs and
 * suffix, plus the replica layout, which will contain replica separators with
 * the associated title and the replicas which are corresponding to the title
 * of the on top replica separators.
 *
 * All coordinate units are on panel units, that is, we don't use a virtual panel
 * where zooming and scrolling affect this coordinates. Our units are the same
 * units that the panel would use for drawing directly in it.
 *
 * All angles are in radians.
 */
interface IPositioner {

    /**
     * Values for setDisplayOrientation: vertical stacks subtopologies, horizontal puts them side
     * by side.
     */
    public static final int VERTICAL_ORIENTATION = 0;
    public static final int HORIZONTAL_ORIENTATION = 1;

    /**
     * Values for setFilterMode: filtered nodes are either kept in the layout or left out of it.
     */
    public static final int KEEP_FILTERED_NODES = 0;
    public static final int REMOVE_FILTERED_NODES = 1;



    /**
     * This method must be called first, but it always must be called before
     * a panel size is known.
     * It tells the positioner the space that the NodeRenderer that he's going
     * to use will need
     */
    public void setNodeRenderer(INodeRenderer nodeRenderer);
    public INodeRenderer getNodeRenderer();


    public void setIMHCModel(IMHCModel model);
    public IMHCModel getIMHCModel();

    /**
     * Tells the orientation you want to give to this topology. The orientation
     * means if subtopologies are going to be positioned one over the other
     * or one beside the other.
     */
    public int getDisplayOrientation();
    public void setDisplayOrientation(int displayOrientation);

    /**
     * What mode are we going to use for displaying filtered nodes?
     */
    public int getFilterMode();
    public void setFilterMode(int filterMode);

    /**
     * Sets if groups of only masters or groups of only consumers will be grouped?
     * Otherwise they will be shown as individual nodes.
     */
    public boolean getGroupNodes();
    public void setGroupNodes(boolean groupNodes);


    /**
     * Sets if the different domains to be displayed should be shown grouped, so
     * they draw a rectangle around them on the displayer or show the nodes as
     * if the domains wasn't defined at all.
     */
    public boolean getGroupDomains();
    public void setGroupDomains(boolean groupDomains);



    /**
     * Limits which replicas are laid out. The list elements are model-defined.
     */
    public void setReplicasToDisplay(ArrayList replicaToDisplay);
    public ArrayList getReplicasToDisplay();

    /**
     * Returns what is the minimum Dimension that the panel should have for
     * this positioner to show on it what the application wants.
     */
    public Dimension getMinDimension();

    /**
     * Results below are only meaningful after doCalculations has run with the renderer, model and
     * options set.
     */
    public ArrayList getNodesInMastersPanel();
    public double getMastersPanelRadius();
    public Point getMastersPanelCenter();
    public Rectangle getMastersPanelRectangle();
    public ArrayList getSubtopologies();
    public Rectangle getSuffixRectangle();

    /**
     * Does the MHC model to display have anything to be displayed in a mater
     * panel?
     */
    public boolean displayMasterPanel();

    /**
     * Does the MHC model to display have anything to be displayed in a
     * topology panel?
     */
    public boolean displayTopologyPanel();


    /**
     * Computes every position returned by the getters above from the current model, renderer and
     * options. Call it again after any setter changes.
     */
    public void doCalculations();

}
