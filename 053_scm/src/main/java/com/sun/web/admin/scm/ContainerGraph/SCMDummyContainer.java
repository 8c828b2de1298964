package com.sun.web.admin.scm.ContainerGraph;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * A very simple container for sites that need an offscreen imaging
 * context that approximates a Container. It keeps track of a size
 * and location. 
 */
public class SCMDummyContainer extends JPanel {
    Image image;
    Point offset;
    boolean resizing = false;

    /**
     * The size is fixed from the image and the offset starts at (0, 0); a null image throws
     * NullPointerException.
     */
    public SCMDummyContainer(BufferedImage b) {
	super();
	image = b;
	Dimension size = new Dimension(b.getWidth(),
				       b.getHeight());
	offset = new Point(0, 0);

	setSize(size);
	setPreferredSize(size);
    }

    /**
     * Reports not showing during reshape, so code that checks isShowing skips work while the
     * bounds change.
     */
    public boolean isShowing() {
	// not showing while a resize is in progress
	return (!resizing);
    }

    /**
     * No configuration and no parent keep this panel detached from any screen or window hierarchy.
     */
    public GraphicsConfiguration getGraphicsConfiguration() {
        return null;
    }

    public Container getParent() {
	return null;
    }

    // draws into the offscreen image, clipped to the container's area
    public Graphics getGraphics() {
	// Each call makes a new Graphics on the image; callers must dispose it, as redraw does.
	Graphics g = image.getGraphics();
	Dimension size = getPreferredSize();
	g.setClip(getX(), getY(),
		  size.width, size.height);
	return g;
    }

    // draws the offscreen image at the current offset
    public void paint(Graphics g) {
	Dimension size = getPreferredSize();
	g.drawImage(image, getX(), getY(), size.width, size.height, this);
    }

    /**
     * Sizing and positioning follow the preferred size and the offset.
     */
    public Dimension size() {
	return getPreferredSize();
    }

    public Rectangle bounds() {
	Dimension size = getPreferredSize();
	return new Rectangle(getX(), getY(),
			     size.width, size.height);
    }

    /**
     * Position comes only from offset and size only from the preferred size, so reshape does not
     * change the reported geometry.
     */
    public int getX() {
	return offset.x;
    }

    public int getY() {
	return offset.y;
    }

    public int getWidth() {
	return getPreferredSize().width;
    }

    public int getHeight() {
	return getPreferredSize().height;
    }

    public void reshape(int x, int y, int width, int height) {
	resizing = true;
	super.reshape(x, y, width, height);
	resizing = false;
    }

    public void redraw() {
	Graphics g = getGraphics();
	// Order matters: background first, then border, then children on top.
	paintComponent(g);
	paintBorder(g);
	paintChildren(g);
	g.dispose();
    }

    /**
     * Installs the basic panel UI and draws into the offscreen image.
     */
    public void show() {
	// The UI delegate must be installed before redraw so paintComponent has something to paint
	// with.
	setUI(BasicPanelUI.createUI(this));
	redraw();
    }

    public void pack() {
	// Lays out the children before show draws them, so they appear in position.
	doLayout();
	show();
    }
}
