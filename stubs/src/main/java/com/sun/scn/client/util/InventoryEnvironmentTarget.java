/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): which inventory service a client talks to.
 */
package com.sun.scn.client.util;

public enum InventoryEnvironmentTarget {
    PROD, TEST
}
