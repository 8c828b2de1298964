package com.sun.directory.wps.ui.model;

/**
 * Interface for those UI Models whose data is to be persisted.
 * This is a "marker interface" which allows the UI Model
 * to communicate info to the presentation layer
 * view-controller for how the UI object is to be used and presented.
 *
 */
public interface PersistentUIModel extends UIModel {}
