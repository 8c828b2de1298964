package com.sun.cmm.relations;

/**
 * The CMM relation Application In Domain.
 */
public interface CMM_ApplicationInDomain {
}
