package com.sun.directory.common.ldif;

/**
 * The content of an LDIF record (what follows its "dn:" line).
 */
public interface LDIFContent {
}
