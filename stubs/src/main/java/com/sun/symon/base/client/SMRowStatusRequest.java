package com.sun.symon.base.client;

import com.sun.symon.base.server.types.StObject;

/** Stand-in for the Sun Management Center server API (com.sun.symon): makes and removes rows of agent tables (see SMRawDataRequest). */
public class SMRowStatusRequest {
    private final SMRawDataRequest request;

    public SMRowStatusRequest(SMRawDataRequest request) { this.request = request; }

    /** Makes the row rowIndex with the columns given; false when it already exists. */
    public boolean createAndGo(String tableURL, String rowIndex, String statusColumn, String[] columns, StObject[] data)
        throws SMAPIException {
        if (columns.length != data.length) throw new SMAPIException("columns and values differ in number");
        return SMRawDataRequest.createRow(tableURL, rowIndex, columns, data);
    }

    public void destroy(String tableURL, String rowIndex, String statusColumn) throws SMAPIException {
        if (!SMRawDataRequest.destroyRow(tableURL, rowIndex)) throw new SMAPIException(2, "no row " + rowIndex + " in " + tableURL);
    }
}
