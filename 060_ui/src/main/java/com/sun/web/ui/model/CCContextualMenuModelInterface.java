/*
 * The model of a contextual menu.
 */
package com.sun.web.ui.model;

/**
 * Declares no methods; it only marks a class as a contextual menu's model.
 */
public interface CCContextualMenuModelInterface {
}
