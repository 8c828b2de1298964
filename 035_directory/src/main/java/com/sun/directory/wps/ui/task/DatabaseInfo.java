/*
 * Holds a probed database name and its replication type, which defaults to NONE. Equality and
 * hashing use only the name, compared without regard to case, so two entries that differ only in
 * type or letter case count as one in a hash set.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.registry.enum_.ReplicationType;

import java.util.Locale;

/**
 *
 * Holder class for information models abouts database probes
 *
 */
public class DatabaseInfo {

    public String database;
    public ReplicationType type = ReplicationType.NONE;

    @Override
    public String toString() {
        return database + ":" + type;
    }

    @Override
    public int hashCode() {
        // case-insensitive, consistent with equals()
        return database == null ? 0 : database.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            DatabaseInfo info = (DatabaseInfo) obj;
            // Two null names count as equal; a null name never equals a non-null one.
            if (info.database == null && this.database == null) {
                return true;
            } else if (info.database != null && this.database != null &&
                info.database.equalsIgnoreCase(this.database)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
