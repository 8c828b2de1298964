package com.sun.web.admin.directory.dcc.topology;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.image.FilteredImageSource;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * This nodeRenderer draw icons for all the types of nodes.
 */
class IconNodeRenderer implements INodeRenderer, UIConstants {

    private Graphics2D _graphics;
    private Dimension _nodeDimension;

    /**
     * This hashMap uses the ImageIcon as its key, and contains as its values
     * the filtered ones
     */
    private HashMap _hmFilteredIcons;

    private IconFilter _iconFilter;

    // The node size is bigger than the icons, which leaves more distance
    // between them.
    private static final int MAX_ICON_WIDTH = 40;
    private static final int MAX_ICON_HEIGHT = 48;



    public void setGraphics(Graphics2D graphics) {
        _graphics = graphics;
    }
    public Graphics2D getGraphics() {
        return _graphics;
    }



    /**
     * The node argument is ignored. The same 40x48 Dimension instance is created once and returned
     * for every node.
     */
    public Dimension getNodeDimension(RenderNode node) {
        // Even when the name is longer than 20 characters we truncate it, so
        // the dimensions for all nodes are the same.
        if(_nodeDimension == null) {
            int totalWidth = MAX_ICON_WIDTH;
            int totalHeight = MAX_ICON_HEIGHT;

            _nodeDimension = new Dimension(totalWidth, totalHeight);
        }
        return _nodeDimension;
    }



    /**
     * nodes must hold at least one element, since nodes[0] is always read. The domain is taken
     * from the first node only.
     */
    public RenderNode createRenderNode(Object[] nodes, int nodeType, IMHCModel model) {
        RenderNode renderNode = new RenderNode();

        // A group name lists the count and then every member, for example "2 nodes: a, b".
        if(nodes.length > 1) {
            renderNode.name = nodes.length + " nodes: " +
                              model.getName(nodes[0]);

            for(int i = 1; i < nodes.length; i++) {
                renderNode.name += ", " + model.getName(nodes[i]);
                // The flags are ORed, so the group counts as started, accessible or registered if
                // any member from nodes[1] onward is.
                renderNode.isStarted |= model.isStarted(nodes[i]);
                renderNode.isAccessible |= model.isAccessible(nodes[i]);
                renderNode.isRegistered |= model.isRegistered(nodes[i]);
            }
        } else {
            renderNode.name = model.getName(nodes[0]);
            renderNode.isStarted = model.isStarted(nodes[0]);
            renderNode.isAccessible = model.isAccessible(nodes[0]);
            renderNode.isRegistered = model.isRegistered(nodes[0]);
        }
        renderNode.domain = model.getDomain(nodes[0]);

        renderNode.modelNodes = nodes;
        renderNode.nodeType = nodeType;

        return renderNode;
    }


    public void paintNode(RenderNode node) {
        // Coordinates are truncated to whole pixels for drawing.
        int x = (int) node.x;
        int y = (int) node.y;

        Dimension dim = getNodeDimension(node);
        int w = (int) dim.getWidth();
        int h = (int) dim.getHeight();

        ImageIcon icon = getIconForNode(node);

        // Draw the icon horizontally centered in the node, at the top of it.
        // (x + ((w - icon.getIconWidth()) / 2)) is the real x (upper left
        // corner) in this icon being painted.
        AffineTransform translator = new AffineTransform();
        // The icon is centered horizontally in the node and sits at its top edge. For example, a
        // 32-pixel icon in a 40-pixel node is drawn at x + 4.
        translator.translate(
                x + ((w - icon.getIconWidth()) / 2),
                y);
        getGraphics().drawImage(icon.getImage(), translator, icon.getImageObserver());

        // filterStatus 2 selects the faded icon and the filtered name color.
        boolean isFilteredIcon = (node.filterStatus == 2);
        Color nameColor = isFilteredIcon ?
                          NODE_NAME_COLOR_FILTERED :
                          NODE_NAME_COLOR;
        getGraphics().setColor(nameColor);
        getGraphics().setFont(NODE_NAME_FONT);

        // Draw the name below the icon
        FontMetrics fm = getFontMetrics();
        String[] toDraw = getDisplayLines(node.name);
        for(int i = 0; i < toDraw.length; i++) {
            int stringWidth = fm.stringWidth(toDraw[i]);
            int xString = x +
                          ((w - stringWidth) / 2);
            // Each name line sits one font ascent further below the node box. The first line's
            // baseline is at y + h + ascent.
            int yString = y + h + ((i + 1) * fm.getAscent());

            getGraphics().drawString(toDraw[i], xString, yString);
        }
    }


    public void paintAgreement(RenderNode supplierNode, RenderNode consumerNode,
                               IMHCModel model) {

        // The line runs between gap points, not node centers, so it does not cross the icons or
        // the names.
        Point[] points = getIntersectionPointsOfAgreement(supplierNode, consumerNode);
        int x1 = points[0].x;
        int y1 = points[0].y;
        int x2 = points[1].x;
        int y2 = points[1].y;

        // The enabled state is looked up using the first model node of each render node, which is
        // also the case for groups.
        boolean isEnabled = model.isAgreementEnabled(supplierNode.modelNodes[0],
                                                     consumerNode.modelNodes[0]);
        if(isEnabled) {
            getGraphics().setStroke(AGREEMENT_STROKE);
        } else {
            getGraphics().setStroke(DISABLED_AGREEMENT_STROKE);
        }

        // Take the colors to draw the line and paint it
        boolean useFilterColor = (supplierNode.filterStatus != 0) &&
                                 (consumerNode.filterStatus != 0);
        Color agreementColor;
        if(isEnabled) {
            if(useFilterColor) {
                agreementColor = AGREEMENT_COLOR_FILTERED;
            } else {
                agreementColor = AGREEMENT_COLOR;
            }
        } else {
            if(useFilterColor) {
                agreementColor = DISABLED_AGREEMENT_COLOR_FILTERED;
            } else {
                agreementColor = DISABLED_AGREEMENT_COLOR;
            }
        }
        getGraphics().setColor(agreementColor);
        getGraphics().drawLine(x1, y1, x2, y2);

        // Draw the arrow head at the consumer end of the line
        if(isEnabled) {
            // The tip is at distance 0, so it touches the consumer end of the line. Each barb is
            // 10 pixels long at 30 degrees.
            paintArrow(x1, y1, x2, y2, 0, 10, Math.PI / 6, 10, agreementColor);
        } else {
            paintArrow(x1, y1, x2, y2, 0, 10, Math.PI / 6, 10, agreementColor);
        }
    }




    /**
     * Returns the points where the agreement line between the supplier and
     * the consumer starts and ends, leaving a small gap around each node and
     * its name.
     */
    private Point[] getIntersectionPointsOfAgreement(RenderNode supplier,
                                                     RenderNode consumer) {
        int ix1, ix2;
        int iy1, iy2;
        double angle;

        Dimension supplierDimension = getNodeDimension(supplier);
        Dimension consumerDimension = getNodeDimension(consumer);

        double x1 = supplier.x + (supplierDimension.width / 2);
        double y1 = supplier.y + (supplierDimension.height / 2);
        double x2 = consumer.x + (consumerDimension.width / 2);
        double y2 = consumer.y + (consumerDimension.height / 2);

        // Equal x values would divide by zero in atan, so vertical and horizontal lines are
        // handled separately.
        if(x1 == x2) {
            // Vertical agreement
            ix1 = ix2 = 0;
            iy1 = (int) supplierDimension.getHeight() / 2;
            iy2 = (int) consumerDimension.getHeight() / 2;

            // Leave a gap of 3 pixels away from the icon
            if(y2 > y1) {
                iy1 += 3;
                iy2 += 3;
            } else {
                iy1 += 3;
                iy2 += 3;
            }

            angle = Math.PI / 2;
        } else if(y1 == y2) {
            // Horizontal agreement
            ix1 = (int) supplierDimension.getWidth() / 2;
            ix2 = (int) consumerDimension.getWidth() / 2;
            iy1 = iy2 = 0;

            if(x2 > x1) {
                ix1 += 3;
                ix2 += 3;
            } else {
                ix1 += 3;
                ix2 += 3;
            }

            angle = 0;
        } else {

            // angle lies in (-PI/2, PI/2). Only its absolute value is used for choosing which side
            // of the node the line crosses.
            angle = Math.atan((y1 - y2) / (x1 - x2));

            // Using the angle calculate if the intersection is in the left or
            // right border of the node or in its top or bottom border
            double angleBySupplierIcon, angleByConsumerIcon;

            int extraSpace = 0;
            // TODO: the first angle always will be a constant we can store on
            // screen, I don't have to recalculate it every time, we already know
            // offsets for the first time.

            // These angles by the icons will help us to give a border distance
            // of 3 pixels away from the icons to draw the agreements
            angleBySupplierIcon = Math.atan(supplierDimension.getHeight() /
                                            supplierDimension.getWidth());
            if(Math.abs(angleBySupplierIcon) >= Math.abs(angle)) {
                // The intersection point is on the left or right border
                ix1 = supplierDimension.width / 2;
                if(x2 > x1) ix1 += 3; else ix1 += 3;
                // Following the line, the vertical offset is the horizontal offset times
                // tan(angle).
                iy1 = (int) (ix1 * Math.abs(Math.tan(angle)));
            } else {
                // The intersection point is on the top or bottom border
                iy1 = supplierDimension.height / 2;
                if(y2 > y1) iy1 += 3; else iy1 += 3;
                // On the top or bottom side, the horizontal offset is the vertical offset divided
                // by tan(angle).
                ix1 = (int) (iy1 / Math.abs(Math.tan(angle)));
            }

            angleByConsumerIcon = Math.atan(consumerDimension.getHeight() /
                                            consumerDimension.getWidth());
            if(Math.abs(angleByConsumerIcon) >= Math.abs(angle)) {
                // The intersection point is on the left or right border
                ix2 = consumerDimension.width / 2;
                if(x2 > x1) ix2 += 3; else ix2 += 3;
                iy2 = (int) (ix2 * Math.abs(Math.tan(angle)));
            } else {
                // The intersection point is on the top or bottom border
                iy2 = consumerDimension.height / 2;
                if(y2 > y1) iy2 += 3; else iy2 += 3;
                ix2 = (int) (iy2 / Math.abs(Math.tan(angle)));
            }
        }

        // The name will be shown centered below the icon, so agreements
        // might collide with text rectangle if the agreement is more
        // vertical than horizontal, i.e, > math.PI/3
        if(Math.abs(angle) > Math.PI / 3) {
            // The intersection point found is on the node icon border, so
            // move it beyond the name of the upper node
            getGraphics().setFont(NODE_NAME_FONT);
            // The name font has just been set, so the metrics match the text drawn by paintNode.
            FontMetrics fm = getFontMetrics();

            int nLines;
            if(y2 > y1) {
                nLines = getDisplayLines(supplier.name).length;
            } else {
                nLines = getDisplayLines(consumer.name).length;
            }
            // For example, a name split into 2 lines with ascent 12 adds 24 pixels.
            int extraVerticalSpace = fm.getAscent() * nLines;

            if(y2 > y1) {
                iy1 += extraVerticalSpace;

                if(angle != 1.4707963267948965) {
                    // Extend the offset because the name of the upper node, the
                    // supplier, adds vertical space below it.
                    ix1 += extraVerticalSpace / Math.abs(Math.tan(angle));
                }
            } else {
                // Add the height for the name in the consumer node
                iy2 += extraVerticalSpace;

                if(angle != 1.4707963267948965) {
                    ix2 += extraVerticalSpace / Math.abs(Math.tan(angle));
                }
            }
        }

        // Absolute positions representing points in the icons border with
        // offset from center of the original point found
        if(x2 > x1)  ix2 = -ix2; else ix1 = -ix1;
        if(y2 > y1)  iy2 = -iy2; else iy1 = -iy1;

        Point[] result = new Point[2];
        result[0] = new Point((int) (x1 + ix1), (int) (y1 + iy1));
        result[1] = new Point((int) (x2 + ix2), (int) (y2 + iy2));
        return result;
    }



    private ImageIcon getIconForNode(RenderNode node) {
        ImageIcon icon;

        // Only filterStatus 2 gives a faded icon. Other nonzero statuses change line colors only.
        boolean isFilteredIcon = (node.filterStatus == 2);

        // Node types 0 to 2 are single master, hub and consumer. Types 3 to 5 are the matching
        // groups. Any other type throws.
        switch(node.nodeType) {
            case 0:
                icon = MASTER_IMAGE;
                break;
            case 1:
                icon = HUB_IMAGE;
                break;

            case 2:
                // Consumer state is checked in order: stopped wins over not accessible, which wins
                // over not registered.
                if(node.isStarted == false) {
                    icon = STOPPED_CONSUMER_IMAGE;
                } else if(node.isAccessible == false) {
                    icon = NOT_ACCESSIBLE_CONSUMER_IMAGE;
                } else if(node.isRegistered == false) {
                    icon = NOT_ACCESSIBLE_CONSUMER_IMAGE;
                } else {
                    icon = CONSUMER_IMAGE;
                }
                break;

            case 3:
                icon = GROUP_MASTERS_IMAGE;
                break;
            case 4:
                icon = GROUP_HUBS_IMAGE;
                break;
            case 5:
                icon = GROUP_CONSUMERS_IMAGE;
                break;

            default:
                throw new IllegalArgumentException("The replica named " +
                                                   node.name +
                                                   " is of unknown type");
        }

        if(isFilteredIcon) {
            icon = getFilteredIcon(icon);
        }

        return icon;
    }


    /**
     * Returns a filtered version of the original icon, created once and
     * cached.
     */
    private ImageIcon getFilteredIcon(ImageIcon icon) {
        // Each faded icon is built once per source ImageIcon and reused on later paints. The map
        // is created lazily.
        if(_hmFilteredIcons == null) {
            _hmFilteredIcons = new HashMap();
        }

        ImageIcon filteredIcon = (ImageIcon) _hmFilteredIcons.get(icon);
        if(filteredIcon == null) {
            if(_iconFilter == null) {
                // A single filter instance is shared by all icons.
                _iconFilter = new IconFilter(20);
            }

            // Create a filtered Image, from the original icon Image
            Toolkit toolKit = Toolkit.getDefaultToolkit();
            // The image is produced by running the original image's pixels through the icon
            // filter.
            Image img = toolKit.createImage(
                             new FilteredImageSource(
                                 icon.getImage().getSource(),
                                 _iconFilter));
            filteredIcon = new ImageIcon(img);

            _hmFilteredIcons.put(icon, filteredIcon);
        }

        return filteredIcon;
    }


    /**
     * Returns the name parsed in lines of 20 chars.
     */
    private String[] getDisplayLines(String line) {
        // Get a maximun of 3 lines of 20 caracters each one
        ArrayList lines = new ArrayList(3);

        int beginIndex = 0;
        int endIndex = 20;
        int nLine = 1;

        // Get the first lines, each of 20 chars. When the name doesn't fit in
        // 3 lines, the last one is cut and ends with '...'
        while((endIndex < (line.length() - 1)) && (nLine < 3)) {
            lines.add(line.substring(beginIndex, endIndex));
            beginIndex = endIndex;
            endIndex += 20;
            nLine++;
        }

        // A null name throws here. An empty name gives one empty line.
        if(nLine <= 3) {
            if(endIndex < (line.length() - 1)) {
                String cutLine = line.substring(beginIndex, endIndex - 3) + "...";
                lines.add(cutLine); // Use "endIndex - 3" to leave room for
                                    // the "..."
            } else {
                lines.add(line.substring(beginIndex));
            }
        }

        String[] displayLines = new String[lines.size()];
        lines.toArray(displayLines);

        return displayLines;
    }



    private void paintArrow(
            int x1, int y1, int x2, int y2, int distance, int arrowLength,
            double arrowAngle, int arcLength, Color arrowColor) {
        // Only the absolute angle is used. The sign is applied to each offset from the x and y
        // ordering of the end points.
        double angle; // Direction changes to both left and right
        if(x1 != x2) {
            angle = Math.abs(Math.atan((double) (y1 - y2) / (x1 - x2)));
        } else {
            angle = Math.PI / 2; // 90 degrees, parallel to y axes
        }

        // The tip of the arrow is at "distance" from x2,y2 towards x1,y1
        int ix = (int) (Math.cos(angle) * distance);
        if(x2 > x1) {
            ix = -ix;
        }
        int iy = (int) (Math.sin(angle) * distance);
        if(y2 > y1) {
            iy = -iy;
        }
        // The tip point p1 lies "distance" back from (x2,y2) toward (x1,y1).
        Point p1 = new Point(x2 + ix, y2 + iy);

        // Point 2 is at, from point 1, the arrow length and the arrow angle
        // on one side of the line
        ix = (int) (Math.cos(angle + arrowAngle) * arrowLength);
        if(x2 > x1) {
            ix = -ix;
        }
        iy = (int) (Math.sin(angle + arrowAngle) * arrowLength);
        if(y2 > y1) {
            iy = -iy;
        }
        Point p2 = new Point(p1.x + ix, p1.y + iy);

        // Point3 should be at the other side of the line of this arrow
        ix = (int) (Math.cos(angle - arrowAngle) * arrowLength);
        if(x2 > x1) {
            ix = -ix;
        }
        iy = (int) (Math.sin(angle - arrowAngle) * arrowLength);
        if(y2 > y1) {
            iy = -iy;
        }
        Point p3 = new Point(p1.x + ix, p1.y + iy);

        // Draw the arrow triangle
        int[] xPoints = new int[]{p1.x, p2.x, p3.x};
        int[] yPoints = new int[]{p1.y, p2.y, p3.y};
        Polygon polygon = new Polygon(xPoints, yPoints, 3);

        // Substract a circle from the arrow to shape a sickle moon. The circle
        // of radius "arcLength" passes through the two back corners of the
        // triangle, so its center lies on the line of the arrow.
        double baseLength = Math.cos(arrowAngle) * arrowLength;
        // arcLength must be at least sin(arrowAngle) * arrowLength, otherwise asin returns NaN.
        double sinRatio = (Math.sin(arrowAngle) * arrowLength) / arcLength;
        double arcAngle = Math.asin(sinRatio);
        double centerDistance = baseLength +
                                (Math.cos(arcAngle) * arcLength);

        ix = (int) (centerDistance * Math.cos(angle));
        if(x2 > x1) {
            ix = -ix;
        }
        iy = (int) (centerDistance * Math.sin(angle));
        if(y2 > y1) {
            iy = -iy;
        }

        Point arcCenter = new Point(p1.x + ix, p1.y + iy);

        Arc2D arc = new Arc2D.Double(
                arcCenter.x - arcLength,
                arcCenter.y - arcLength,
                2 * arcLength,
                2 * arcLength,
                0, 360,
                Arc2D.PIE);

        // Create an area for the arrow polygon and another one for the circle
        // and then substract both areas
        Area area = new Area(polygon);
        // Removing the circle cuts a concave back into the triangle.
        area.subtract(new Area(arc));

        getGraphics().setColor(arrowColor);
        getGraphics().fill(area);
    }



    /**
     * Metrics come from the graphics' current font, so callers set NODE_NAME_FONT first.
     */
    private FontMetrics getFontMetrics() {
        // Make sure to use the font set with setFont method on graphics
        // before going through here
        return getGraphics().getFontMetrics();
    }

}
