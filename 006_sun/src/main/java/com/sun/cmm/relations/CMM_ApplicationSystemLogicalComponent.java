package com.sun.cmm.relations;

/**
 * The CMM relation Application System Logical Component.
 */
public interface CMM_ApplicationSystemLogicalComponent {
}
