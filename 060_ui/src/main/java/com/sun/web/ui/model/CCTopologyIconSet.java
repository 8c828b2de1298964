/*
 * Icons of a topology view.
 */
package com.sun.web.ui.model;

public class CCTopologyIconSet {
}
