package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Method Of EJB.
 */
public interface CMM_J2eeMethodOfEJB {
}
