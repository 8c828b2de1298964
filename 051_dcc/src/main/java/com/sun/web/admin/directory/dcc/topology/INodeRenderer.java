package com.sun.web.admin.directory.dcc.topology;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Interface for rendering nodes in the MHC Topology Panel
 *
 * Note that paintNode and paintAgreement don't get a Graphics2D as parameters.
 * They use a Graphics2D previously set by setGraphics. This is because of
 * efficiency and simplicity: isn't worth to calculate it again, because it
 * will be the same one for all nodes and because extending this interface
 * forcing the use of a specific graphics type it not something to aim for.
 */
interface INodeRenderer {

    /**
     * Must be called before paintNode or paintAgreement, because both draw on the graphics stored
     * here.
     */
    public void setGraphics(Graphics2D g);
    public Graphics2D getGraphics();

    public void paintNode(RenderNode node);
    public Dimension getNodeDimension(RenderNode node);
    public void paintAgreement(RenderNode supplierNode, RenderNode consumerNode,
                               IMHCModel model);

    /**
     * Builds one render node from one or more model nodes of the given type. A group passes
     * several nodes.
     */
    public RenderNode createRenderNode(Object[] nodes, int nodeType,
                                       IMHCModel model);
}
