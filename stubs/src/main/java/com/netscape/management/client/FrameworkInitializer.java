package com.netscape.management.client;

import java.awt.Image;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Stand-in for the management console's FrameworkInitializer: what a console window is made of
 * (its pages, title, banner and icon), set up by the plug-in before the Framework opens.
 */
public class FrameworkInitializer {
    private final Vector pages = new Vector();
    private String frameTitle = "";
    private String bannerText = "";
    private Image bannerImage;
    private Image minimizedImage;

    public void addPage(IPage page) {
        pages.add(page);
    }

    public int getPageCount() {
        return pages.size();
    }

    public IPage getPageAt(int index) {
        return (IPage) pages.get(index);
    }

    public String getFrameTitle() {
        return frameTitle;
    }

    public void setFrameTitle(String title) {
        frameTitle = title;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String text) {
        bannerText = text;
    }

    public Image getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(Image image) {
        bannerImage = image;
    }

    public Image getMinimizedImage() {
        return minimizedImage;
    }

    public void setMinimizedImage(Image image) {
        minimizedImage = image;
    }

    /** Called by Help > About; nothing by default. */
    public void aboutInvoked(JFrame parent) {
    }

    /** The About box, made on first use by a plug-in's aboutInvoked. */
    protected AboutDialog aboutDialog;
}
