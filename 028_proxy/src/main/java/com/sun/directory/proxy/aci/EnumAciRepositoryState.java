/*
 * Two states, accessible or not, with no data or behaviour attached.
 */
package com.sun.directory.proxy.aci;

enum EnumAciRepositoryState {
    ACCESSIBLE,
    UNACCESSIBLE;
}
