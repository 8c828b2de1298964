package com.sun.symon.base.client;

import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;

/** Stand-in for the Sun Management Center server API (com.sun.symon): makes and removes rows of agent tables (see SMRawDataRequest). */
public class SMRowStatusRequest {
    private final SMRawDataRequest request;

    public SMRowStatusRequest(SMRawDataRequest request) { this.request = request; }

    /** Makes the row rowIndex with the columns given; false when it already exists. The scm-container agent's
     * container table is indexed by "zone,projectID" (or the project ID alone): its new row also reports them as its
     * zoneName and projectID columns, and its own figures (usage, memory, default flag) as none measured yet. */
    public boolean createAndGo(String tableURL, String rowIndex, String statusColumn, String[] columns, StObject[] data)
        throws SMAPIException {
        if (columns.length != data.length) throw new SMAPIException("columns and values differ in number");
        if (SMRawDataRequest.table(tableURL).endsWith("/mod/scm-container/Containers/ContTable/ContEntry")) {
            java.util.Map row = new java.util.LinkedHashMap();
            int comma = rowIndex.lastIndexOf(',');
            String[] agent = {"projectID", rowIndex.substring(comma + 1), "zoneName", comma < 0 ? "global" : rowIndex.substring(0, comma),
                "primaryUsers", "", "cpuUsage", "0", "memVirtual", "0", "memRSS", "0", "defaultContainer", "0"};
            for (int i = 0; i < agent.length; i += 2) row.put(agent[i], new StString(agent[i + 1]));
            for (int i = 0; i < columns.length; i++) row.put(columns[i], data[i]);
            columns = (String[]) row.keySet().toArray(new String[0]);
            data = (StObject[]) row.values().toArray(new StObject[0]);
        }
        return SMRawDataRequest.createRow(tableURL, rowIndex, columns, data);
    }

    public void destroy(String tableURL, String rowIndex, String statusColumn) throws SMAPIException {
        if (!SMRawDataRequest.destroyRow(tableURL, rowIndex)) throw new SMAPIException(2, "no row " + rowIndex + " in " + tableURL);
    }
}
