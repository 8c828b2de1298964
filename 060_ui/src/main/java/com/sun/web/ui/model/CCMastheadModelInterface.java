/*
 * The model of the primary masthead: the product image, the user/server/date status line, the running tasks
 * and the alarm counts with their links, the help window's settings and the utility links (label, tooltip,
 * status and the child view of each).
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;

/**
 * Values are exchanged as Strings, including sizes, counts and show flags; the exceptions are the
 * four alarm show flags, the extra date, server and user role setters, and the link count and
 * positions.
 */
public interface CCMastheadModelInterface extends Model {
    /**
     * The product image's attributes; height, width and border are Strings too, so callers format
     * any numbers themselves.
     */
    String getSrc();
    void setSrc(String src);
    String getAlt();
    void setAlt(String alt);
    String getBorder();
    void setBorder(String border);
    String getHeight();
    void setHeight(String height);
    String getWidth();
    void setWidth(String width);
    String getShowDate();
    void setShowDate(String showDate);
    String getShowServer();
    void setShowServer(String showServer);
    String getShowUserRole();
    void setShowUserRole(String showUserRole);
    String getNumTasks();
    void setNumTasks(String numTasks);
    String getTaskStatusHREF();
    void setTaskStatusHREF(String taskStatusHREF);
    String getAlarmCountHREF();
    void setAlarmCountHREF(String alarmCountHREF);
    String getCurrentAlarmsHREF();
    void setCurrentAlarmsHREF(String currentAlarmsHREF);
    String getCurrentAlarmsLabel();
    void setCurrentAlarmsLabel(String currentAlarmsLabel);
    /**
     * Each severity's alarm count is a String; whether that count shows is set apart, through the
     * boolean ShowDownAlarms to ShowMinorAlarms pairs.
     */
    String getDownAlarms();
    void setDownAlarms(String downAlarms);
    String getCriticalAlarms();
    void setCriticalAlarms(String criticalAlarms);
    String getMajorAlarms();
    void setMajorAlarms(String majorAlarms);
    String getMinorAlarms();
    void setMinorAlarms(String minorAlarms);
    String getHelpAnchor();
    void setHelpAnchor(String helpAnchor);
    String getHelpAppName();
    void setHelpAppName(String helpAppName);
    String getHelpFileName();
    void setHelpFileName(String helpFileName);
    String getHelpPathPrefix();
    void setHelpPathPrefix(String helpPathPrefix);
    String getHelpStatus();
    void setHelpStatus(String helpStatus);
    String getHelpTooltip();
    void setHelpTooltip(String helpTooltip);
    String getHelpMastheadTitle();
    void setHelpMastheadTitle(String helpMastheadTitle);
    String getHelpWindowTitle();
    void setHelpWindowTitle(String helpWindowTitle);
    String getHelpHeight();
    void setHelpHeight(String helpHeight);
    String getHelpWidth();
    void setHelpWidth(String helpWidth);
    String getHelpShowCloseButton();
    void setHelpShowCloseButton(String helpShowCloseButton);
    String getHelpLogoHeight();
    void setHelpLogoHeight(String helpLogoHeight);
    String getHelpLogoWidth();
    void setHelpLogoWidth(String helpLogoWidth);
    boolean getShowDownAlarms();
    void setShowDownAlarms(boolean showDownAlarms);
    boolean getShowCriticalAlarms();
    void setShowCriticalAlarms(boolean showCriticalAlarms);
    boolean getShowMajorAlarms();
    void setShowMajorAlarms(boolean showMajorAlarms);
    boolean getShowMinorAlarms();
    void setShowMinorAlarms(boolean showMinorAlarms);
    /**
     * A boolean argument is boxed to reach this overload, because the other setShowDate takes a
     * String, while the server and user role overloads take a primitive boolean.
     */
    void setShowDate(Boolean showDate);
    void setShowServer(boolean showServer);
    void setShowUserRole(boolean showUserRole);
    /**
     * The utility links are read by position, with getNumLinks as their count; each position
     * yields a label, tooltip, status and child view name.
     */
    int getNumLinks();
    String getLinkLabel(int i);
    String getLinkTooltip(int i);
    String getLinkStatus(int i);
    String getLinkChildViewName(int i);
    /**
     * The child view name comes first here, ahead of label, tooltip and status, which is not the
     * order in which the getters above are declared.
     */
    void addLink(String childViewName, String label, String tooltip, String status);
}
