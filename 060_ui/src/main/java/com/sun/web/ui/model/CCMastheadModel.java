/*
 * The model of the primary masthead (see CCMastheadModelInterface), with its tabs as nav nodes. Alarm kinds are
 * shown by default.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the masthead's settings for the view to read. Most of them are strings that are stored and
 * returned unchanged, so "true"/"false" flags and alarm counts are strings here; only the close
 * flag and the four alarm visibility switches are booleans.
 */
public class CCMastheadModel extends CCNavModelBase implements CCMastheadModelInterface {
    private String src;
    private String alt;
    private String border;
    private String height;
    private String width;
    private String showDate;
    private String showServer;
    private String showUserRole;
    private String numTasks;
    private String taskStatusHREF;
    private String alarmCountHREF;
    private String currentAlarmsHREF;
    private String currentAlarmsLabel;
    /**
     * The counts of down, critical, major and minor alarms are kept as text, exactly as the
     * setters receive them.
     */
    private String downAlarms;
    private String criticalAlarms;
    private String majorAlarms;
    private String minorAlarms;
    private String helpAnchor;
    private String helpAppName;
    private String helpFileName;
    private String helpPathPrefix;
    private String helpStatus;
    private String helpTooltip;
    private String helpMastheadTitle;
    private String helpWindowTitle;
    private String helpHeight;
    private String helpWidth;
    /**
     * The help window's close button is a string setting, separate from the boolean hasClose.
     */
    private String helpShowCloseButton;
    private boolean hasClose;
    private String helpLogoHeight;
    private String helpLogoWidth;
    /**
     * All four alarm kinds start visible; each one is hidden only by passing false to its setter.
     */
    private boolean showDownAlarms = true;
    private boolean showCriticalAlarms = true;
    private boolean showMajorAlarms = true;
    private boolean showMinorAlarms = true;
    /**
     * Each entry is a String[4] of {childViewName, label, tooltip, status}, kept in the order
     * addLink was called.
     */
    private final List links = new ArrayList();

    public CCMastheadModel() {
    }

    public String getSrc() { return src; }
    public void setSrc(String v) { src = v; }
    public String getAlt() { return alt; }
    public void setAlt(String v) { alt = v; }
    public String getBorder() { return border; }
    public void setBorder(String v) { border = v; }
    public String getHeight() { return height; }
    public void setHeight(String v) { height = v; }
    public String getWidth() { return width; }
    public void setWidth(String v) { width = v; }
    public String getShowDate() { return showDate; }
    public void setShowDate(String v) { showDate = v; }
    public String getShowServer() { return showServer; }
    public void setShowServer(String v) { showServer = v; }
    /**
     * The boolean form stores the text "true" or "false", so getShowServer always returns a
     * String.
     */
    public void setShowServer(boolean v) { showServer = String.valueOf(v); }
    public String getShowUserRole() { return showUserRole; }
    public void setShowUserRole(String v) { showUserRole = v; }
    /**
     * Like setShowServer(boolean), this stores "true" or "false" as text.
     */
    public void setShowUserRole(boolean v) { showUserRole = String.valueOf(v); }
    public String getNumTasks() { return numTasks; }
    public void setNumTasks(String v) { numTasks = v; }
    public String getTaskStatusHREF() { return taskStatusHREF; }
    public void setTaskStatusHREF(String v) { taskStatusHREF = v; }
    public String getAlarmCountHREF() { return alarmCountHREF; }
    public void setAlarmCountHREF(String v) { alarmCountHREF = v; }
    public String getCurrentAlarmsHREF() { return currentAlarmsHREF; }
    public void setCurrentAlarmsHREF(String v) { currentAlarmsHREF = v; }
    public String getCurrentAlarmsLabel() { return currentAlarmsLabel; }
    public void setCurrentAlarmsLabel(String v) { currentAlarmsLabel = v; }
    public String getDownAlarms() { return downAlarms; }
    public void setDownAlarms(String v) { downAlarms = v; }
    public String getCriticalAlarms() { return criticalAlarms; }
    public void setCriticalAlarms(String v) { criticalAlarms = v; }
    public String getMajorAlarms() { return majorAlarms; }
    public void setMajorAlarms(String v) { majorAlarms = v; }
    public String getMinorAlarms() { return minorAlarms; }
    public void setMinorAlarms(String v) { minorAlarms = v; }
    private String helpType;
    private String versionFileName;
    private String versionProductName;
    private String versionProductNameSrc;
    private String versionNumber;

    /** "help2": the help link opens the help navigator window (cchelp2) rather than the help window. */
    public String getHelpType() { return helpType; }
    public void setHelpType(String v) { helpType = v; }
    /** The version window's file, product name and product name image. */
    public String getVersionFileName() { return versionFileName; }
    public void setVersionFileName(String v) { versionFileName = v; }
    public String getVersionProductName() { return versionProductName; }
    public void setVersionProductName(String v) { versionProductName = v; }
    public String getVersionProductNameSrc() { return versionProductNameSrc; }
    public void setVersionProductNameSrc(String v) { versionProductNameSrc = v; }
    /** The version number the version window shows. */
    public String getVersionNumber() { return versionNumber; }
    public void setVersionNumber(String v) { versionNumber = v; }

    /** The help link's settings in one call. */
    public void setHelpLinkAttributes(String anchor, String appName, String pathPrefix, String fileName,
            String status, String tooltip, String mastheadTitle, String windowTitle, String height, String width) {
        // The arguments fill ten help settings in the order given; note that pathPrefix comes
        // before fileName. Help type, close button and logo sizes are left unchanged and need
        // their own setters.
        helpAnchor = anchor;
        helpAppName = appName;
        helpPathPrefix = pathPrefix;
        helpFileName = fileName;
        helpStatus = status;
        helpTooltip = tooltip;
        helpMastheadTitle = mastheadTitle;
        helpWindowTitle = windowTitle;
        helpHeight = height;
        helpWidth = width;
    }

    public String getHelpAnchor() { return helpAnchor; }
    public void setHelpAnchor(String v) { helpAnchor = v; }
    public String getHelpAppName() { return helpAppName; }
    public void setHelpAppName(String v) { helpAppName = v; }
    public String getHelpFileName() { return helpFileName; }
    public void setHelpFileName(String v) { helpFileName = v; }
    public String getHelpPathPrefix() { return helpPathPrefix; }
    public void setHelpPathPrefix(String v) { helpPathPrefix = v; }
    public String getHelpStatus() { return helpStatus; }
    public void setHelpStatus(String v) { helpStatus = v; }
    public String getHelpTooltip() { return helpTooltip; }
    public void setHelpTooltip(String v) { helpTooltip = v; }
    public String getHelpMastheadTitle() { return helpMastheadTitle; }
    public void setHelpMastheadTitle(String v) { helpMastheadTitle = v; }
    public String getHelpWindowTitle() { return helpWindowTitle; }
    public void setHelpWindowTitle(String v) { helpWindowTitle = v; }
    public String getHelpHeight() { return helpHeight; }
    public void setHelpHeight(String v) { helpHeight = v; }
    public String getHelpWidth() { return helpWidth; }
    public void setHelpWidth(String v) { helpWidth = v; }
    public String getHelpShowCloseButton() { return helpShowCloseButton; }
    /** Whether the masthead's window has a Close button. */
    public void setHasClose(boolean v) { hasClose = v; }
    /**
     * hasClose is a plain boolean, false until it is set, and is independent of the string that
     * getHelpShowCloseButton returns.
     */
    public boolean getHasClose() { return hasClose; }
    public void setHelpShowCloseButton(String v) { helpShowCloseButton = v; }
    public String getHelpLogoHeight() { return helpLogoHeight; }
    public void setHelpLogoHeight(String v) { helpLogoHeight = v; }
    public String getHelpLogoWidth() { return helpLogoWidth; }
    public void setHelpLogoWidth(String v) { helpLogoWidth = v; }
    public boolean getShowDownAlarms() { return showDownAlarms; }
    public void setShowDownAlarms(boolean v) { showDownAlarms = v; }
    public boolean getShowCriticalAlarms() { return showCriticalAlarms; }
    public void setShowCriticalAlarms(boolean v) { showCriticalAlarms = v; }
    public boolean getShowMajorAlarms() { return showMajorAlarms; }
    public void setShowMajorAlarms(boolean v) { showMajorAlarms = v; }
    public boolean getShowMinorAlarms() { return showMinorAlarms; }
    public void setShowMinorAlarms(boolean v) { showMinorAlarms = v; }
    /**
     * A null Boolean clears showDate to null; otherwise it stores "true" or "false", the same as
     * setShowDate(String) with that text.
     */
    public void setShowDate(Boolean v) { showDate = v == null ? null : v.toString(); }

    /**
     * The link getters below take an index from 0 to getNumLinks() - 1; any other index makes the
     * list throw IndexOutOfBoundsException.
     */
    public int getNumLinks() { return links.size(); }
    /**
     * Slot 0 of each entry is the child view name passed to addLink.
     */
    public String getLinkChildViewName(int i) { return ((String[]) links.get(i))[0]; }
    public String getLinkLabel(int i) { return ((String[]) links.get(i))[1]; }
    public String getLinkTooltip(int i) { return ((String[]) links.get(i))[2]; }
    /**
     * Slot 3 holds the status text passed to addLink.
     */
    public String getLinkStatus(int i) { return ((String[]) links.get(i))[3]; }

    /** Adds a utility link: the child view (an href of the masthead's parent) and its texts. */
    public void addLink(String childViewName, String label, String tooltip, String status) {
        // Duplicates are not checked, so adding the same child view twice yields two links, both
        // counted by getNumLinks.
        links.add(new String[] { childViewName, label, tooltip, status });
    }
}
