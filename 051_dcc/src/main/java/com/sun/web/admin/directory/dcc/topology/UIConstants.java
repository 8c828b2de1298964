/*
 * Holds the fixed drawing settings for a topology picture: icons fetched through
 * ViewBeanUtils.getImage, gradient start and end colours with their angles, flat colours, arrow
 * sizes, name-length limits, strokes, paddings, grid and separation distances, and fonts. Every
 * value is a constant computed once, when the interface is first initialized. If getImage throws
 * for any path, that initialization fails with an ExceptionInInitializerError, and every field
 * here becomes unusable.
 */
package com.sun.web.admin.directory.dcc.topology;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

/**
 * Package-private, so only classes in this package can implement it or refer to it; fields
 * declared in an interface are implicitly public, static and final, so the repeated modifiers add
 * nothing.
 */
interface UIConstants {

    // DCC image icons
    public static final ImageIcon MASTER_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/master.png");
    /**
     * The GROUP_ icons pair with the single-node icons above and below: master, hub and consumer
     * each have a single form and a group form, all loaded from the same images folder.
     */
    public static final ImageIcon GROUP_MASTERS_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/group-masters.png");
    public static final ImageIcon HUB_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/hub.png");
    public static final ImageIcon GROUP_HUBS_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/group-hubs.png");
    public static final ImageIcon CONSUMER_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/consumer.png");
    public static final ImageIcon GROUP_CONSUMERS_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/group-consumers.png");
    /**
     * Both consumer-state icons use the same folder prefix as the rest; only the file name
     * differs.
     */
    public static final ImageIcon STOPPED_CONSUMER_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/stopped-consumers.png");
    public static final ImageIcon NOT_ACCESSIBLE_CONSUMER_IMAGE = 
        ViewBeanUtils.getImage("com/sun/web/admin/directory/" +
                               "dcc/topology/images/notaccessible-consumers.png");

    // main panel background
    public static final Color DOMAIN_START_BACKGROUND_COLOR = 
                          new Color(255, 255, 255);
    /**
     * DOMAIN_START and DOMAIN_END are the two ends of one gradient, white (255, 255, 255) to light
     * grey (216, 216, 214), and DOMAIN_BACKGROUND_ANGLE below gives its direction.
     */
    public static final Color DOMAIN_END_BACKGROUND_COLOR = 
                          new Color(216, 216, 214);
    /**
     * Math.PI / 2.0 is about 1.5708 radians, that is 90 degrees; the subtopology and suffix angles
     * use the same value.
     */
    public static final double DOMAIN_BACKGROUND_ANGLE = Math.PI / 2.0;
    public static final Color SUBTOPOLOGY_START_BACKGROUND_COLOR = 
                          new Color(184, 191, 199);
    public static final Color SUBTOPOLOGY_END_BACKGROUND_COLOR = 
                          new Color(212, 217, 223);
    public static final double SUBTOPOLOGY_BACKGROUND_ANGLE = Math.PI / 2.0;
    /**
     * Same RGB value as SUFFIX_BORDER_COLOR, so the two borders match unless one is changed alone.
     */
    public static final Color SUBTOPOLOGY_BORDER_COLOR = new Color(154, 162, 164);

    public static final Color SUFFIX_START_BACKGROUND_COLOR = 
                          new Color(215, 215, 223);
    public static final Color SUFFIX_END_BACKGROUND_COLOR = 
                          new Color(225, 226, 230);
    public static final double SUFFIX_BACKGROUND_ANGLE = Math.PI / 2.0;
    public static final Color SUFFIX_BORDER_COLOR = new Color(154, 162, 164);

    // masters panel background
    public static final Color MASTER_BACKGROUND_COLOR = new Color(204, 220, 175);
    /**
     * The circle colour (194, 208, 157) is a slightly darker shade of the master background (204,
     * 220, 175).
     */
    public static final Color MASTER_CIRCLE_BACKGROUND_COLOR = new Color(194, 208, 157);
    public static final Color MASTER_BORDER_COLOR = new Color(153, 163, 162);

    // shadow
    public static final Color SHADOW_START_COLOR = new Color(129, 138, 135);
    /**
     * The shadow runs from one start colour to two end colours, one horizontal and one vertical;
     * the horizontal end equals DOMAIN_END_BACKGROUND_COLOR (216, 216, 214).
     */
    public static final Color SHADOW_END_HORIZONTAL_COLOR = new Color(216, 216, 214);
    public static final Color SHADOW_END_VERTICAL_COLOR = new Color(197, 204, 210);

    // background
    public static final Color PANEL_BACKGROUND_COLOR = Color.white;

    // agreements
    public static final Color AGREEMENT_COLOR = Color.black;    
    public static final Color AGREEMENT_COLOR_FILTERED = Color.gray;
    /**
     * These aliases copy the enabled agreement colours, so disabled agreements differ only in
     * their stroke; editing AGREEMENT_COLOR or AGREEMENT_COLOR_FILTERED changes both forms
     * together.
     */
    public static final Color DISABLED_AGREEMENT_COLOR = AGREEMENT_COLOR;
    public static final Color DISABLED_AGREEMENT_COLOR_FILTERED = AGREEMENT_COLOR_FILTERED;
    // dps connections
    public static final Color DPS_CONNECTION_COLOR = Color.black;    
    /**
     * Each _FILTERED variant is Color.gray, while its normal form is black.
     */
    public static final Color DPS_CONNECTION_COLOR_FILTERED = Color.gray;
    // nodes
    public static final Color NODE_NAME_COLOR = Color.black;
    public static final Color NODE_NAME_COLOR_FILTERED = Color.gray;
    // domain
    public static final Color DOMAIN_NAME_COLOR = Color.black;
    // suffix
    public static final Color SUFFIX_NAME_COLOR = Color.black;
    // legend
    public static final Color MAIN_PANEL_LEGEND_COLOR = Color.black;
    public static final Color MASTERS_PANEL_LEGEND_COLOR = Color.black;
    // delays
    public static final Color DELAY_COLOR = Color.black;
    /**
     * RGB (255, 255, 224) is a pale yellow fill, framed by the black border defined next.
     */
    public static final Color DELAY_BACKGROUND_COLOR = new Color(255, 255, 224);
    public static final Color DELAY_BORDER_COLOR = Color.black;

    // agreements
    public static final int AGREEMENT_ARROW_LENGTH = 10;
    public static final int AGREEMENT_ARROW_ARC_LENGTH = 10;
    // while creating a new circular arc, the first left and right arrow
    // can touch ; add some space between those arrows
    public static final int AGREEMENT_ARROW_SEP = 0;
    /**
     * Math.PI / 6.0 is about 0.5236 radians, or 30 degrees.
     */
    public static final double AGREEMENT_ARROW_ANGLE = Math.PI / 6.0;
    /**
     * The four DISABLED_ arrow values alias the enabled ones; a change to the base constant
     * carries over unless these are given their own literals.
     */
    public static final int DISABLED_AGREEMENT_ARROW_LENGTH = 
                          AGREEMENT_ARROW_LENGTH;
    public static final int DISABLED_AGREEMENT_ARROW_ARC_LENGTH = 
                          AGREEMENT_ARROW_ARC_LENGTH;
    public static final int DISABLED_AGREEMENT_ARROW_SEP = 
                          AGREEMENT_ARROW_SEP;
    public static final double DISABLED_AGREEMENT_ARROW_ANGLE = 
                          AGREEMENT_ARROW_ANGLE;
    // dps connections
    public static final int DPS_CONNECTION_ARROW_LENGTH = 10;
    public static final int DPS_CONNECTION_ARROW_ARC_LENGTH = 10;
    /**
     * Unlike agreements, whose separation is 0, DPS connections keep 20 units between their
     * arrows; length, arc length and angle match the agreement values.
     */
    public static final int DPS_CONNECTION_ARROW_SEP = 20;
    public static final double DPS_CONNECTION_ARROW_ANGLE = Math.PI / 6.0;
    // nodes
    public static final int NODE_NAME_LINE_MAX_CHARS = 20;
    /**
     * With NODE_NAME_LINE_MAX_CHARS of 20, these two limits together allow at most 20 × 3 = 60
     * characters for a node name.
     */
    public static final int NODE_NAME_MAX_LINES = 3;
    // suffix
    public static final int SUFFIX_NAME_MAX_CHARS_IF_NO_SPACE = 80;
    // domain
    public static final int DOMAIN_NAME_MAX_CHARS_IF_NO_SPACE = 25;

    // rectangles
    public static final BasicStroke SUBTOPOLOGY_RECTANGLE_STROKE = new BasicStroke(1);

    // agreements
    public static final BasicStroke AGREEMENT_STROKE = new BasicStroke(1);
    // disabled agreements are drawn dashed
    public static final BasicStroke DISABLED_AGREEMENT_STROKE = 
        new BasicStroke(1, BasicStroke.CAP_SQUARE, 
                        BasicStroke.JOIN_MITER, 1.0f, 
                        new float[] { 8.0f, 5.0f }, 0.0f);
    // dps connections
    public static final BasicStroke DPS_CONNECTION_STROKE = new BasicStroke(2);
    /**
     * Width-1 solid stroke with BasicStroke defaults (square caps, miter joins), like the
     * rectangle and agreement strokes. Only the disabled-agreement stroke above, dashed with 8
     * units drawn then 5 skipped starting at phase 0, and the width-2 DPS connection stroke
     * differ.
     */
    public static final BasicStroke SUFFIX_RECTANGLE_STROKE = new BasicStroke(1);
    public static final BasicStroke MASTERS_PANEL_BORDER_STROKE = new BasicStroke(1);
    public static final BasicStroke DELAY_BORDER_STROKE = new BasicStroke(1);

    // paddings

    // inside panel
    public static final int PANEL_INS_TOP = 9;
    /**
     * The right padding (27) is three times the top and bottom (9) and more than double the left
     * (13).
     */
    public static final int PANEL_INS_LEFT = 13;
    public static final int PANEL_INS_BOTTOM = 9;
    public static final int PANEL_INS_RIGHT = 27;
    // inside subtopology
    public static final int SUBTOPOLOGY_INS_TOP = 40;
    public static final int SUBTOPOLOGY_INS_LEFT = 18;
    public static final int SUBTOPOLOGY_INS_BOTTOM = 12;
    public static final int SUBTOPOLOGY_INS_RIGHT = 27;
    // inside domain
    public static final int DOMAIN_INS_TOP = 43;
    public static final int DOMAIN_INS_LEFT = 60;
    public static final int DOMAIN_INS_BOTTOM = 63;
    /**
     * A domain without a name uses a bottom padding of 43 instead of 63, which is 20 units less
     * and matches DOMAIN_INS_TOP.
     */
    public static final int DOMAIN_NO_NAME_INS_BOTTOM = 43;
    public static final int DOMAIN_INS_RIGHT = 60;
    // inside master panel
    public static final int MASTER_INS_TOP = 43;
    /**
     * The master panel paddings repeat the domain ones (43, 60, 63, 60) as separate constants, so
     * either set can change without the other.
     */
    public static final int MASTER_INS_LEFT = 60;
    public static final int MASTER_INS_BOTTOM = 63;
    public static final int MASTER_INS_RIGHT = 60;
    // around agreements arrows
    public static final int ARROW_ICON_INS_TOP = 3;
    /**
     * The four arrow-icon paddings are all 3.
     */
    public static final int ARROW_ICON_INS_LEFT = 3;
    public static final int ARROW_ICON_INS_BOTTOM = 3;
    public static final int ARROW_ICON_INS_RIGHT = 3;
    // around suffix names
    public static final int SUFFIX_NAME_INS_HORIZONTAL = 8;
    /**
     * Suffix names get 8 horizontal and 7 vertical padding; the domain name and both legend labels
     * below use 8 on each axis.
     */
    public static final int SUFFIX_NAME_INS_VERTICAL = 7;
    // around domain name label
    public static final int DOMAIN_NAME_INS_HORIZONTAL = 8;
    public static final int DOMAIN_NAME_INS_VERTICAL = 8;
    // around main panel legend label
    public static final int MAIN_PANEL_LEGEND_INS_HORIZONTAL = 8;
    public static final int MAIN_PANEL_LEGEND_INS_VERTICAL = 8;
    // around masters panel legend label
    public static final int MASTERS_PANEL_LEGEND_INS_HORIZONTAL = 8;
    public static final int MASTERS_PANEL_LEGEND_INS_VERTICAL = 8;
    // around delays
    public static final int DELAY_INS_HORIZONTAL = 2;
    public static final int DELAY_INS_VERTICAL = 2;

    // nodes
    public static final int NODE_GRIDX = 130;
    /**
     * Square grid of 130 × 130 units per node cell.
     */
    public static final int NODE_GRIDY = 130;

    // separation between suffixes
    public static final int SUBTOPOLOGY_SEP = 16;
    // separation between domains
    public static final int DOMAIN_SEP = 16;
    // separation between suffix and main panel
    public static final int SUFFIX_MAIN_SEP = 9;
    // separation between main node and master
    public static final int MAIN_MASTER_SEP_VERTICAL = 9;
    /**
     * Horizontal and vertical gaps are both 9, the same as SUFFIX_MAIN_SEP.
     */
    public static final int MAIN_MASTER_SEP_HORIZONTAL = 9;

    // master
    public static final int MASTER_RECTANGLE_HEIGHT = 108;

    // shadow
    public static final int SHADOW_WIDTH = 8;
    /**
     * The shadow is offset unevenly: 8 wide and 9 high.
     */
    public static final int SHADOW_HEIGHT = 9;

    // fonts
    public static final Font NODE_NAME_FONT = 
        Font.decode("Arial-PLAIN-11");
    /**
     * Font.decode reads the "family-STYLE-size" form, so this is the Sansserif family in italic at
     * 13 points; both legend fonts use the same string.
     */
    public static final Font DOMAIN_NAME_FONT = 
        Font.decode("Sansserif-ITALIC-13");
    public static final Font MAIN_PANEL_LEGEND_FONT = 
        Font.decode("Sansserif-ITALIC-13");
    public static final Font MASTERS_PANEL_LEGEND_FONT = 
        Font.decode("Sansserif-ITALIC-13");
    public static final Font SUFFIX_NAME_FONT = 
        Font.decode("Sansserif-PLAIN-15");
    /**
     * Arial plain at 10 points, one point smaller than NODE_NAME_FONT.
     */
    public static final Font DELAY_FONT = 
        Font.decode("Arial-PLAIN-10");
}
