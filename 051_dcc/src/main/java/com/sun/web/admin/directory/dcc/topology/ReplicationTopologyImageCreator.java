package com.sun.web.admin.directory.dcc.topology;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

import javax.imageio.ImageIO;

/**
 * This class is used to create an image of the replication
 * topology.
 * This class does not extend UIComponent and does not
 * have a corresponding tag or viewbean.
 * It returns the image as a byte array, or saves it to a file.
 */

public class ReplicationTopologyImageCreator implements UIConstants
{

    private IPositioner _positioner;
    private boolean _nodeGrouping;
    private boolean _domainGrouping;
    private boolean _showDelay;
    private String _instanceFilter;
    private Graphics2D _graphics;


    public ReplicationTopologyImageCreator(IMHCModel model)
    {
        INodeRenderer renderer = new IconNodeRenderer();
        _positioner = new Positioner();
        _positioner.setIMHCModel(model);
        _positioner.setNodeRenderer(renderer);
    }

    /**
     * If <CODE>groupNodes</CODE> is <CODE>true</CODE>, replication
     * nodes are grouped by sub geographic groups.
     *
     * @param groupNodes <CODE>true</CODE> to group geographic groups
     */
    public void setGroupNodes(boolean groupNodes)
    {
        _positioner.setGroupNodes(groupNodes);
    }

    /**
     * If <CODE>groupDomains</CODE> is <CODE>true</CODE>, replication
     * nodes are grouped by domain inside geographic groups.
     *
     * @param groupDomains <CODE>true</CODE> to group domains
     */
    public void setGroupDomains(boolean groupDomains)
    {
        _positioner.setGroupDomains(groupDomains);
    }

    /**
     * Sets the instance filter. Only the nodes which are
     * included in the filter are displayed, and the agreements
     * are only displayed between displayed nodes and hubs.
     * If <CODE>instanceFilter</CODE> is <CODE>null</CODE>, all the nodes and
     * all the agreements are displayed.
     *
     * @param instanceFilter The instance filter
     */
    public void setInstanceFilter(String instanceFilter)
    {
        if (instanceFilter == null)
        {
            _positioner.setReplicasToDisplay(null);
        }
        else
        {
            ArrayList replicasToDisplay = new ArrayList();
            replicasToDisplay.add(instanceFilter);
            _positioner.setReplicasToDisplay(replicasToDisplay);
        }
    }

    /**
     * If <CODE>hideFiltered</CODE> is <CODE>true</CODE>,
     * nodes which are not in the filter that has been set
     * will not be displayed on the screen. Otherwise, all nodes are
     * still displayed.
     *
     * @param hideFiltered If <CODE>hideFiltered</CODE> is <CODE>true</CODE>
     */
    public void setHideFiltered(boolean hideFiltered)
    {
        if (hideFiltered)
        {
            _positioner.setFilterMode(1);
        }
        else
        {
            _positioner.setFilterMode(0);
        }
    }

    /**
     * If <CODE>showDelay</CODE> is <CODE>true</CODE>, replication delay
     * information is displayed for each node which is displayed on the screen.
     *
     * @param showDelay If <CODE>showDelay</CODE> is <CODE>true</CODE>
     */
    public void setShowDelay(boolean showDelay)
    {
        _showDelay = showDelay;
    }



    /**
     * Returns the image as a byte array
     *
     * @param imageFormat 'jpg', 'png', 'gif' or 'bmp'
     * @return A byte array of the image data
     * @throws IOException
     */
    public byte[] getImageBytes(String imageFormat) throws IOException
    {
        // Once to get the dimension
        BufferedImage fakeImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_BGR);
        // The 100x100 image only supplies a Graphics2D so the renderer can measure fonts and node
        // sizes; the positioner needs those measurements before it can compute the real image
        // size.
        getNodeRenderer().setGraphics((Graphics2D) fakeImage.getGraphics());

        // Then to really paint the image
        _positioner.doCalculations();
        Dimension d = _positioner.getMinDimension();
        BufferedImage image = new BufferedImage(
            (int) d.getWidth(), (int) d.getHeight(), BufferedImage.TYPE_INT_BGR);
        // The renderer is switched to the real image's graphics so that painting lands in the
        // image that gets encoded.
        _graphics = (Graphics2D)image.getGraphics();
        _graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        getNodeRenderer().setGraphics(_graphics);
        paintImage(d);
        // Now write the image data
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // ImageIO.write returns false without writing anything when no writer exists for the
        // format, so an unknown format yields an empty array rather than an exception.
        ImageIO.write(image, imageFormat, byteStream);
        byte [] imageBytes = byteStream.toByteArray();
        return imageBytes;
    }

    /**
     * Creates a picture and saves it.
     *
     * @param fileName the file name
     * @param imageFormat 'jpg', 'png', 'gif' or 'bmp'
     * @throws IOException
     */
    public void savePicture(String fileName, String imageFormat) throws IOException
    {
        // Once to get the dimension
        BufferedImage fakeImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_BGR);
        // Same two-pass sequence as getImageBytes: measure on a throwaway image, then size and
        // paint the real one.
        getNodeRenderer().setGraphics((Graphics2D) fakeImage.getGraphics());

        // Then to really paint the image
        _positioner.doCalculations();
        Dimension d = _positioner.getMinDimension();
        BufferedImage image = new BufferedImage(
            (int) d.getWidth(), (int) d.getHeight(), BufferedImage.TYPE_INT_BGR);
        _graphics = (Graphics2D)image.getGraphics();
        _graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        getNodeRenderer().setGraphics(_graphics);
        paintImage(d);
        // Now save file
        ImageIO.write(image, imageFormat, new File(fileName));
    }


    /**
     * Returns the width of the image
     * @return The image width
     */
    public int getImageWidth()
    {
        // Only meaningful after getImageBytes or savePicture has run doCalculations; before that
        // the positioner has not computed a size.
        return (int)_positioner.getMinDimension().getWidth();
    }

    /**
     * Returns the height of the image
     * @return The image height
     */
    public int getImageHeight()
    {
        return (int)_positioner.getMinDimension().getHeight();
    }




    /**
     * Paint order sets the stacking: background, then subtopologies, then the masters panel, then
     * the suffix panel, each drawn over what came before.
     */
    private void paintImage(Dimension d)
    {
        // Paint background
        _graphics.setColor(PANEL_BACKGROUND_COLOR);
        _graphics.fillRect(0, 0, d.width, d.height);

        _positioner.getIMHCModel();
        boolean displayTopologyPanel = _positioner.displayTopologyPanel();
        boolean displayMasterPanel = _positioner.displayMasterPanel();

        // Paint topology subtopologies
        if (displayTopologyPanel)
        {
            paintSubtopologies();
        }
        // Paint master panels
        if (displayMasterPanel)
        {
            paintMastersPanel();
        }
        // Paint suffix name panel
        paintSuffixNamePanel();
    }


    /**
     * Paint all the subtopology rectangles, and the nodes and agreements which are
     * in each subtopology
     */
    private void paintSubtopologies()
    {
        Iterator it = _positioner.getSubtopologies().iterator();
        boolean first = true;
        while (it.hasNext())
        {
            ISubtopology topology = (ISubtopology)it.next();
            paintSubtopology(topology);
            // The legend is drawn only once, in the first subtopology returned, so it appears a
            // single time even when nodes are grouped into several subtopologies.
            if (first)
            {
                paintSubtopologyLegend(topology);
                first = false;
            }
        }
    }

    /**
     * Paints a subtopology rectangle and the nodes and agreements which are
     * in the subtopology
     * @param topology The subtopology to paint
     */
    private void paintSubtopology(ISubtopology topology)
    {
        // Order matters: domain rectangles cover the subtopology fill, and nodes and agreements
        // cover the domain rectangles.
        paintSubtopologyRectangle(topology);
        paintSubtopologyDomainRectangles(topology);
        paintSubtopologyMainPanel(topology);
    }

    /**
     * Paints the subtopology rectangle
     * @param topology The topology to paint
     */
    private void paintSubtopologyRectangle(ISubtopology topology)
    {
        Rectangle r = topology.getSubtopologyRectangle();
        GradientPaint gradient = getGradientPaint(r,
            SUBTOPOLOGY_START_BACKGROUND_COLOR, SUBTOPOLOGY_END_BACKGROUND_COLOR, Math.PI / 2);
        _graphics.setPaint(gradient);
        // Make fillrect inside rectangle
        _graphics.fillRect(r.x, r.y, r.width, r.height);

        // Paint border
        _graphics.setColor(SUBTOPOLOGY_BORDER_COLOR);
        _graphics.setStroke(SUBTOPOLOGY_RECTANGLE_STROKE);
        _graphics.drawRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Paints the legend string at the top-left of the subtopology rectangle
     * @param topology The topology to paint
     */
    private void paintSubtopologyLegend(ISubtopology topology)
    {
        Rectangle r = topology.getSubtopologyRectangle();
        String legend = _positioner.getIMHCModel().getMainPanelLegend();
        // Paint legend
        if (legend != null && legend.length() > 0)
        {
            _graphics.setColor(MAIN_PANEL_LEGEND_COLOR);
            _graphics.setFont(MAIN_PANEL_LEGEND_FONT);
            FontMetrics fm = _graphics.getFontMetrics();
            int height = (int)fm.getStringBounds(legend, _graphics).getHeight();

            int xString = r.x + 8;
            // The baseline is placed one text height plus 8 pixels below the top, because
            // drawString positions text by its baseline and not its top edge.
            int yString = r.y + height + 8;
            _graphics.setColor(MAIN_PANEL_LEGEND_COLOR);
            _graphics.drawString(legend, xString, yString);
        }
    }

    /**
     * Paints the suffix panel
     */
    private void paintSuffixNamePanel()
    {
        Rectangle r = _positioner.getSuffixRectangle();
        GradientPaint gradient = getGradientPaint(r, SUFFIX_START_BACKGROUND_COLOR,
            SUFFIX_END_BACKGROUND_COLOR, Math.PI / 2);
        _graphics.setPaint(gradient);

        // Make fillrect inside rectangle
        _graphics.fillRect(r.x, r.y, r.width, r.height);

        // Paint border
        _graphics.setStroke(SUFFIX_RECTANGLE_STROKE);
        _graphics.setColor(SUFFIX_BORDER_COLOR);
        _graphics.drawRect(r.x, r.y, r.width, r.height);

        // Write suffix name
        _graphics.setColor(SUFFIX_NAME_COLOR);
        _graphics.setFont(SUFFIX_NAME_FONT);
        String toDraw = getIMHCModel().getSuffixDn();
        FontMetrics fm = _graphics.getFontMetrics();
        int width = (int) fm.getStringBounds(toDraw, _graphics).getWidth();
        // An 8-pixel margin is kept on each side of the name.
        int maxSuffixNameWidth = r.width - 16;
        // Each pass drops 4 characters and appends "...", a net loss of one character, until the
        // text fits. If the rectangle is too narrow even for "...", the string eventually becomes
        // shorter than 4 and substring throws.
        while (width > maxSuffixNameWidth)
        {
            toDraw = toDraw.substring(0, toDraw.length() - 4) + "...";
            width = (int) fm.getStringBounds(toDraw, _graphics).getWidth();
        }

        int height = (int) fm.getStringBounds(toDraw, _graphics).getHeight();
        _graphics.setColor(SUFFIX_NAME_COLOR);
        // Vertically centres the baseline: with r.height 30 and text height 14 the baseline sits
        // at r.y + 22 - 3 = r.y + 19.
        Point p = new Point(r.x + 8, r.y + (r.height + height) / 2 - 3);
        _graphics.drawString(toDraw, p.x, p.y);
    }


    /**
     * Finds in nodes the RenderNode whose modelNodes contains
     * modelNode
     * @param modelNode The model node to find
     * @param nodes Where to search for the model node
     * @return The RenderNode which contains the model node
     */
    private RenderNode findNode(Object modelNode, Collection nodes)
    {
        RenderNode node = null;
        Iterator it = nodes.iterator();
        // Stops at the first match; nodes are compared by identity, not equals. Returns null when
        // no render node holds modelNode.
        while (it.hasNext() && node == null)
        {
            RenderNode currentNode = (RenderNode)it.next();
            // Find modelNodes in this renderNode
            Object [] modelNodes = currentNode.modelNodes;
            for (int i = 0; i < modelNodes.length && node == null; i++)
            {
                if (modelNodes[i] == modelNode)
                {
                    // Found correct render node
                    node = currentNode;
                }
            }
        }
        return node;
    }

    /**
     * Paint all the domain rectangles which are in a topology
     * @param topology The topology to paint
     */
    private void paintSubtopologyDomainRectangles(ISubtopology topology)
    {
        ArrayList rectangles = topology.getDomainRectangles();
        if (rectangles != null)
        {
            Iterator it = rectangles.iterator();
            while (it.hasNext())
            {
                DomainRectangle domainRectangle = (DomainRectangle)it.next();
                // Paint shadow around
                Rectangle r = domainRectangle.rectangle;
                // Drawn first so that the domain fill covers the inner edge of the shadow.
                paintDomainShadow(r);

                // Paint domain background rectangle
                Color start = DOMAIN_START_BACKGROUND_COLOR;
                Color end = DOMAIN_END_BACKGROUND_COLOR;
                GradientPaint gradient = getGradientPaint(r, start, end, Math.PI / 2);
                _graphics.setPaint(gradient);

                // Make fillrect inside rectangle
                _graphics.fillRect(r.x, r.y, r.width, r.height);

                // Paint master rectangle if any
                Rectangle masterRectangle = domainRectangle.masterRectangle;
                if (masterRectangle != null)
                {
                    _graphics.setColor(MASTER_BACKGROUND_COLOR);
                    _graphics.fillRect(masterRectangle.x, masterRectangle.y,
                        masterRectangle.width, masterRectangle.height);
                }

                // Paint domain name in bottom right
                String domainName = domainRectangle.domainName;
                if (domainName != null)
                {
                    _graphics.setFont(DOMAIN_NAME_FONT);
                    FontMetrics fm = _graphics.getFontMetrics();
                    int maxDomainNameWidth = r.width - 16;

                    String toDraw = domainName;
                    int width = (int) fm.getStringBounds(toDraw, _graphics).getWidth();
                    // Same shortening as the suffix name: one character fewer per pass plus "...".
                    while (width > maxDomainNameWidth)
                    {
                        toDraw = toDraw.substring(0, toDraw.length() - 4) + "...";
                        width = (int) fm.getStringBounds(toDraw, _graphics).getWidth();
                    }
                    int stringWidth = fm.stringWidth(toDraw);

                    // Right-aligned with an 8-pixel margin, using the width of the shortened text.
                    int xString = r.x + r.width - stringWidth - 8;
                    int yString = r.y + r.height - 8;
                    _graphics.setColor(DOMAIN_NAME_COLOR);
                    _graphics.drawString(toDraw, xString, yString);
                }
            }
        }
    }

    /**
     * Paints the shadow which is around a domain (bottom and right edges)
     * @param r The domain rectangle
     */
    private void paintDomainShadow(Rectangle r)
    {
        // Bottom horizontal rectangle
        Point p1 = new Point(r.x, r.y + r.height);
        // The shadow is offset by 8 pixels to the right and 9 pixels down, forming a parallelogram
        // along the bottom edge.
        Point p2 = new Point(p1.x + 8, p1.y + 9);
        Point p3 = new Point(p2.x + r.width, p2.y);
        Point p4 = new Point(p1.x + r.width, p1.y);
        int xPointsHorizontal [] = new int [] {p1.x, p2.x, p3.x, p4.x};
        int yPointsHorizontal [] = new int [] {p1.y, p2.y, p3.y, p4.y};
        Polygon horizontalShadow = new Polygon(xPointsHorizontal, yPointsHorizontal, 4);
        GradientPaint gradient = new GradientPaint(p1.x + 8,
            p1.y, SHADOW_START_COLOR, p1.x + 8, p1.y + 9, SHADOW_END_HORIZONTAL_COLOR);
        _graphics.setPaint(gradient);
        _graphics.fill(horizontalShadow);


        // Vertical rectangle
        p1 = new Point(r.x + r.width, r.y);
        // p3 and p4 are intentionally reused from the bottom shadow, so the vertical polygon
        // closes at the rectangle's bottom-right corner and its offset corner.
        p2 = new Point(p1.x + 8, p1.y + 9);
        int xPointsVertical [] = new int [] {p1.x, p2.x, p3.x, p4.x};
        int yPointsVertical [] = new int [] {p1.y, p2.y, p3.y, p4.y};
        Polygon verticalShadow = new Polygon(xPointsVertical, yPointsVertical, 4);
        gradient = new GradientPaint(p1.x,
            p4.y, SHADOW_START_COLOR, p1.x + 8, p4.y, SHADOW_END_VERTICAL_COLOR);
        _graphics.setPaint(gradient);
        _graphics.fill(verticalShadow);
    }

    /**
     * Paints all the nodes and the agreements which are
     * in the domains within the subtopology
     * @param topology The topology to paint
     */
    private void paintSubtopologyMainPanel(ISubtopology topology)
    {
        // Copied into a list before painting; the shared node set itself is not passed on.
        ArrayList nodes = new ArrayList(topology.getNodes());
        paintNodesAndConnections(nodes);
    }

    /**
     * Paints the master panel
     */
    private void paintMastersPanel()
    {
        Rectangle r = _positioner.getMastersPanelRectangle();
        // Paint background
        _graphics.setColor(MASTER_BACKGROUND_COLOR);
        _graphics.fillRect(r.x, r.y, r.width, r.height);

        // Paint border
        _graphics.setColor(MASTER_BORDER_COLOR);
        _graphics.setStroke(MASTERS_PANEL_BORDER_STROKE);
        _graphics.drawRect(r.x, r.y, r.width, r.height);

        // Paint legend
        String legend = _positioner.getIMHCModel().getMastersPanelLegend();
        if (legend != null && legend.length() > 0)
        {
            _graphics.setColor(MASTERS_PANEL_LEGEND_COLOR);
            _graphics.setFont(MASTERS_PANEL_LEGEND_FONT);
            FontMetrics fm = _graphics.getFontMetrics();

            int maxLegendWidth = r.width - 16;

            int height = (int)fm.getStringBounds(legend,_graphics).getHeight();
            int xString = r.x + 8;
            int yString = r.y + height + 8;
            _graphics.setColor(MASTERS_PANEL_LEGEND_COLOR);
            _graphics.drawString(legend, xString, yString);
        }


        // Paint circle
        double radius = _positioner.getMastersPanelRadius();
        ArrayList nodes = _positioner.getNodesInMastersPanel();
        int horizontalOffset = _positioner.getMastersPanelCenter().x - (int)radius;
        int verticalOffset = _positioner.getMastersPanelCenter().y - (int)radius;
        // If there are no nodes in the masters panel, we dont display the circle
        if (nodes.size() > 0)
        {
            _graphics.setColor(MASTER_CIRCLE_BACKGROUND_COLOR);
            _graphics.fillArc(horizontalOffset, verticalOffset, (int)(2 * radius), (int)(2 * radius), 0, 360);
        }
        paintNodesAndConnections(nodes);
    }

    /**
     * Paints the nodes and all the agreements which are originating from
     * one of the node which is in the nodes list
     * @param nodes The list of RenderNodes which are to be painted
     */
    private void paintNodesAndConnections(Collection nodes)
    {
        // First paint the agreements (under the nodes)
        Iterator it = nodes.iterator();
        while (it.hasNext())
        {
            RenderNode from = (RenderNode)it.next();
            paintAgreements(from, nodes);
        }
        // Second, paint the nodes (above the agreements)
        it = nodes.iterator();
        while (it.hasNext())
        {
            RenderNode node = (RenderNode)it.next();
            getNodeRenderer().paintNode(node);
            if (_showDelay)
            {
                // Paint delay
                paintDelayForNode(node);
            }
        }
    }

    /**
     * Paints the agreements from 'supplier' if the other
     * node of the agreement is also listed in the 'availableNodes' collection
     * @param supplier The supplier. Note that the supplier may not be in the
     * list of availableNodes (but must be in the modelNodes)
     * @param availableNodes
     */
    private void paintAgreements(RenderNode supplier, Collection availableNodes)
    {
        IMHCModel model = getIMHCModel();
        // Get all the model nodes for this render node
        SortedSet set = model.getConnections(supplier.modelNodes[0]);
        if (set != null)
        {
            Iterator consumerIterator = set.iterator();
            while (consumerIterator.hasNext())
            {
                Object o = consumerIterator.next();
                // Agreements to consumers outside availableNodes are skipped, so each panel draws
                // only its internal links.
                RenderNode consumer = findNode(o, availableNodes);
                if (consumer != null && displayAgreement(supplier, consumer))
                {
                    getNodeRenderer().paintAgreement(supplier, consumer, model);
                }
            }
        }
    }

    /**
     * Returns whether or not the agreement from 's' to 'c' should be displayed.
     * If the positioner is set to hide filtered out nodes, only the agreements
     * in which 's' or 'c' is in the filter are displayed.
     * @param s The supplier
     * @param c The consumer
     * @return true if the agreement has to appear (is not hidden)
     */
    private boolean displayAgreement(RenderNode s, RenderNode c)
    {
        // Check the filters for hiding
        boolean displayAgreement;
        // 0 shows all agreements, and 1 shows only those where at least one end has filterStatus
        // 0. Any other mode throws.
        int mode = _positioner.getFilterMode();
        if (mode == 0)
        {
            displayAgreement = true;
        }
        else if (mode == 1)
        {
            displayAgreement = s.filterStatus == 0 ||
                c.filterStatus == 0;
        }
        else
        {
            throw new IllegalArgumentException("Unknown filter Mode");
        }

        // Even if the display filter mode is not enabled, we verify that the 2 nodes
        // are not displayed in the masters panel
        if (displayAgreement)
        {
            // Node types 0 and 3 count as masters here.
            boolean supplierIsMaster = s.nodeType == 0 || s.nodeType ==
                3;
            boolean consumerIsMaster = c.nodeType == 0 || c.nodeType ==
                3;
            boolean isMastersPanel = _positioner.getNodesInMastersPanel().contains(s);
            // Outside the masters panel, a link between two masters is hidden whenever the masters
            // panel is shown, because that panel draws such links itself.
            if (!isMastersPanel)
                displayAgreement = !supplierIsMaster || !consumerIsMaster || !_positioner.displayMasterPanel();
        }
        return displayAgreement;
    }



    /**
     * Returns the node renderer used to paint the nodes
     * @return The node renderer
     */
    private INodeRenderer getNodeRenderer()
    {
        return _positioner.getNodeRenderer();
    }

    /**
     * Returns the replication topology model
     * @return The topology model
     */
    private IMHCModel getIMHCModel()
    {
        return _positioner.getIMHCModel();
    }


    /**
     * A utility method to get a gradient paint class to paint background
     * rectangles in gradient colors
     * @param r The rectangle to paint
     * @param startColor The start color
     * @param endColor the end color
     * @param angle The angle (not used, the gradient is always vertical)
     * @return The gradient paint
     */
    private GradientPaint getGradientPaint(Rectangle r, Color startColor, Color endColor,
        double angle)
    {
        // x1 equals x2, so the gradient always runs vertically from the top edge to the bottom
        // edge whatever the angle argument is.
        float x1 = (float)r.x;
        float y1 = (float)r.y;
        float x2 = (float)r.x;
        float y2 = (float)(r.y + r.height);

        return new GradientPaint(x1, y1, startColor, x2, y2, endColor);
    }



    /**
     * Paints the pending change number and delay for a node
     * @param node The node which to paint
     */
    private void paintDelayForNode(RenderNode node)
    {
        // -1 means that no value is known
        int pendingChanges = -1;
        int delay = -1;
        String sDelay = null;
        String sPendingChanges = null;

        Object [] modelNodes = node.modelNodes;
        IMHCModel model = getIMHCModel();
        for (int i = 0; i < modelNodes.length; i++)
        {
            Object modelNode = modelNodes[i];
            int pending = model.getPendingChanges(modelNode);
            if (pending != -1)
            {
                pendingChanges = Math.max(pendingChanges, pending);
            }
            int delayValue = model.getDelay(modelNode);
            if (delayValue != -1)
            {
                delay = Math.max(delay, delayValue);
            }
        }

        if (delay != -1)
        {
            sDelay = getSecondsInHourMinuteSecond(delay);
        }
        if (pendingChanges != -1)
        {
            sPendingChanges = String.valueOf(pendingChanges);
        }
        // Produces "pending - delay", either value alone, or "-" when neither is known.
        String toDraw;
        if (sPendingChanges != null)
        {
            if (sDelay != null)
                toDraw = sPendingChanges + " - " + sDelay;
            else
                toDraw = sPendingChanges;
        }
        else if (sDelay != null)
                toDraw = sDelay;
            else
                toDraw = "-";
        _graphics.setColor(DELAY_COLOR);
        _graphics.setFont(DELAY_FONT);

        FontMetrics fm = _graphics.getFontMetrics();
        Rectangle2D bounds = fm.getStringBounds(toDraw, _graphics);
        // A 2-pixel padding on each side of the text.
        int width = (int) (bounds.getWidth() + 4);
        int height = (int) (bounds.getHeight() + 4);
        Dimension nodeDimension = getNodeRenderer().getNodeDimension(node);
        // The box sits just right of the node and is aligned with the node's bottom edge.
        int delayX = (int) (node.x + nodeDimension.getWidth());
        int delayY = (int) (node.y + nodeDimension.getHeight() - height);

        _graphics.setColor(DELAY_BACKGROUND_COLOR);
        _graphics.fillRect(delayX, delayY, width, height);
        _graphics.setColor(DELAY_BORDER_COLOR);
        _graphics.setStroke(DELAY_BORDER_STROKE);

        _graphics.drawRect(delayX, delayY, width, height);

        // Text inside the box
        int xString = delayX + 2 + 1;
        int yString = delayY + height - 2 - 1;
        _graphics.setColor(DELAY_COLOR);
        _graphics.drawString(toDraw, xString, yString);
    }

    private String getSecondsInHourMinuteSecond(int seconds)
    {
        return ViewBeanUtils.getSecondsInHourMinuteSecond(seconds);
    }


}
