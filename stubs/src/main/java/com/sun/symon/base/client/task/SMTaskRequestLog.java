package com.sun.symon.base.client.task;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.service.SMNoSuchObjectException;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the logs of the task requests' runs. */
public class SMTaskRequestLog {
    static final Map logs = new HashMap();
    static final String DTD = "<!ELEMENT taskRequestLog (group, task, agent*, operation*, results)>\n"
        + "<!ATTLIST taskRequestLog name CDATA #REQUIRED time CDATA #REQUIRED>\n"
        + "<!ELEMENT group EMPTY>\n<!ATTLIST group name CDATA #REQUIRED>\n"
        + "<!ELEMENT task EMPTY>\n<!ATTLIST task name CDATA #REQUIRED type CDATA #IMPLIED>\n"
        + "<!ELEMENT agent EMPTY>\n<!ATTLIST agent name CDATA #REQUIRED port CDATA #REQUIRED>\n"
        + "<!ELEMENT operation EMPTY>\n<!ATTLIST operation index CDATA #REQUIRED command CDATA #REQUIRED operand CDATA #REQUIRED"
        + " value CDATA #IMPLIED valueType CDATA #IMPLIED userData CDATA #IMPLIED async CDATA #IMPLIED>\n"
        + "<!ELEMENT results (result*)>\n<!ELEMENT result EMPTY>\n"
        + "<!ATTLIST result host CDATA #REQUIRED port CDATA #REQUIRED index CDATA #REQUIRED status CDATA #REQUIRED message CDATA #IMPLIED>\n";

    public SMTaskRequestLog(SMRawDataRequest raw) { }

    /** The document type of the logs' XML. */
    public String getDTD() { return DTD; }

    /** The log of the named request's last run. */
    public SMTaskRequestLogData load(String requestName) throws SMNoSuchObjectException {
        synchronized (logs) {
            Object[] log = (Object[]) logs.get(requestName);
            if (log == null) throw new SMNoSuchObjectException("no log for " + requestName);
            return new SMTaskRequestLogData(requestName, (String) log[0], ((Long) log[1]).longValue());
        }
    }

    public void close() { }
}
