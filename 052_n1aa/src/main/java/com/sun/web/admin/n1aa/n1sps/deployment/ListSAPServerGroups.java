/*
 * Finds the SAP logon or server groups tied to a central instance or message server resource by
 * running a remote SPS plan and parsing its output. The map-based execute checks the resource ID
 * and accepts a group type of l or s in either case. execute(String, char) reads the SID and the
 * logical host name from the resource's variable settings and looks up its host. The four-argument
 * execute builds a plan parameter file from the group type, host name, SID and the RFC client,
 * user and decoded password held in the database. It runs the plan with the timeout from the
 * database, always deletes the file afterwards, and passes stdout to setSapServerGroups, which
 * fills sapServerGroups.
 */
package com.sun.web.admin.n1aa.n1sps.deployment;

import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.host.Host;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * List SAP Server Groups on a host
 */
public class ListSAPServerGroups extends SpsAbstractFunction {
    /**
     * Set only when parsing finds at least one token, so a later run that yields nothing leaves
     * earlier names in place.
     */
    private String[] sapServerGroups = null;
    /**
     * Marker text that identifies the stdout line where the group list begins.
     */
    private static String OUTPUT_STRING = "OUTPUT";

    /**
     * list SAPServerGroups on a host
     * @param params key-value pairs
     */
    public boolean execute(Map params) {
        String resourceID = (String)params.get(SpsIdentifier.PARAM_RESOURCEID);
        
        if (resourceID == null) {
            setError(SpsIdentifier.PARAM_RESOURCEID + " not set");
            return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_RESOURCEID + "=" +
                    resourceID);

        String type = (String)params.get(SpsIdentifier.PARAM_SAP_GROUPTYPE);
        if (type == null) {
            setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + " not set");
            return false;
        } else if (!type.equalsIgnoreCase("l") && !type.equalsIgnoreCase("s")) {
                setError(SpsIdentifier.PARAM_SAP_GROUPTYPE + ": \"" + type +  "\" unkown");
                return false;
        }
        appendLog(LogManager.LOG_DEBUG, SpsIdentifier.PARAM_SAP_GROUPTYPE + "=" +
                    type);
        return execute(resourceID, type.charAt(0));
    }

    /**
     * list SAP Server Groups
     */
    public boolean execute(String resourceID, char groupType) {
        try {
                GeneratedVariableSettings ciVarset  =  spsGetInstalledComponentVarset(resourceID);
                String sapLhName = null;
                String sapSid = null;
                // The sys.name variable decides which logical host variable is read; both kinds
                // read the SID from sapSid, and any other value returns false.
                if (ciVarset.getVarValue("com.sun.sap#Generic:sys.name").equals("CentralInstance")) {
                        sapSid = ciVarset.getVarValue("com.sun.sap#Generic:sapSid");
                        sapLhName = ciVarset.getVarValue("com.sun.sap#Generic:ciLhName");
                } else if  (ciVarset.getVarValue("com.sun.sap#Generic:sys.name").equals("MessageServer")) {
                        sapSid = ciVarset.getVarValue("com.sun.sap#Generic:sapSid");
                        sapLhName = ciVarset.getVarValue("com.sun.sap#Generic:msgLhName");
                } else {
                        appendLog(LogManager.LOG_DEBUG, "ListSAPServerGroups: Invalid resourceID. It should be either CI resource id or MessageServer resource id");
                          return false;
                }
                String host =null;
                // A missing host is only logged, and the run continues with host set to null.
                Host h = spsGetInstalledComponentHost(resourceID);
                if (h != null) {
                        host = h.getName();
                } else appendLog(LogManager.LOG_DEBUG, "ListSAPServerGroups: Error in getting the host for the given resource id");
                return execute(sapSid, sapLhName, groupType, host);
        } catch (Exception se) {
                appendLog(LogManager.LOG_ERROR, se.getMessage());
                se.printStackTrace();
                return false;
        }
    }

    /**
     * list SAP Server Groups
     */
    public boolean execute(String sapSid, String sapLhName, char groupType, String host) {
        
        try {
            // The order of adds is the order of values given to spsConstructPlanParamFile: group
            // type, logical host name, SID, RFC client, RFC user, RFC password.
            Vector params = new Vector();
            
            params.add(String.valueOf(groupType));
            params.add(sapLhName);
            params.add(sapSid);
            String temp = DatabaseManager.getConfigurationValue("none.deployment.saprfc.client");
            params.add(temp);
        
            temp = DatabaseManager.getConfigurationValue("none.deployment.saprfc.user");
            params.add(temp);
            temp = DatabaseManager.getConfigurationValue("none.deployment.saprfc.password");
            // The stored password is decoded with SimpleCrypt before it is added to the plan
            // parameters.
            SimpleCrypt crypt = new SimpleCrypt();
            String rfcPassword = crypt.decode(temp);
            params.add(rfcPassword);
            appendLog(LogManager.LOG_DEBUG, "Got rfc clienti/user/passwd from database");

            String createPlanParamFile = spsConstructPlanParamFile("/com/sun/sap/GetSAPGroupsPlan", params);
            boolean result;
            // The finally block deletes the parameter file, which is built from values that
            // include the decoded password, whether spsRunPlan returns or throws.
            try {
                //now run the plan
                String pto = DatabaseManager.getConfigurationValue("none.deployment.saprfc.timeout");
                // The timeout is read as a string from configuration and passed to spsRunPlan
                // unchanged.
                appendLog(LogManager.LOG_INFO, "Got plan timeout from db " + pto);
                result = spsRunPlan("/com/sun/sap/GetSAPGroupsPlan",
                                    pto,
                                    null,
                                    null,
                                    createPlanParamFile,
                                    null,
                                    host,
                                    false);
            } finally {
                //delete the plan file
                spsDeleteFile(createPlanParamFile);
            }
            if (!result) {
                appendLog(LogManager.LOG_ERROR, "ListSAPServerGroups: Error in getting SAPserver groups on host");
                return false;
            }
            // Output is parsed only after the plan reports success.
            setSapServerGroups(getStdout());
            return true;
        } catch (Exception e) {
            appendLog(LogManager.LOG_ERROR, e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lines are scanned for the first one containing OUTPUT; collection starts there if that line
     * has a '<', and following lines are appended with spaces until one contains '>'. For example,
     * "OUTPUT: <PUBLIC" then "SPACE>" joins to "OUTPUT: <PUBLIC SPACE> ", which yields the names
     * PUBLIC and SPACE.
     */
    public void setSapServerGroups(String[] output) {
        if (output == null)
            return;

        if (output.length > 0 ) {
            int open  = -1;
            int close = -1;

            boolean start = false;
            String resultString = "";

            for (int i=0; i<output.length; i++) {
                String op = output[i];

                op.replaceAll("\n", " ");

                if (op.indexOf(OUTPUT_STRING) >= 0) {
                    open = op.indexOf("<");
                    if (open >= 0 ) {
                        resultString = resultString + op + " ";
                        start = true;
                    }
                    // The check runs even when the OUTPUT line has no '<', so a '>' on that line
                    // ends the scan with nothing collected.
                    close = op.indexOf(">");
                    if (close >= 0 ) {
                        break;
                    }
                } else if (start) {
                    resultString = resultString + op + " ";
                    close = op.indexOf(">");
                    if (close >= 0 )
                        break;
                }
            }

            if (!resultString.equals("")) {
                // The bracket positions are found again on the joined text, and only the text
                // between the first '<' and the first '>' is kept.
                open  = resultString.indexOf("<");
                close = resultString.indexOf(">");
                String logonGroups = resultString.substring(open+1, close);

                // The default StringTokenizer delimiters are spaces, tabs, newlines, carriage
                // returns and form feeds, so runs of whitespace produce no empty names.
                StringTokenizer st = new StringTokenizer(logonGroups);
                Vector temp = new Vector();
                while (st.hasMoreTokens()) {
                    String tkn = st.nextToken();
                    temp.add(tkn);            
                }

                // When the brackets enclose only whitespace, sapServerGroups keeps its previous
                // value.
                if (temp.size() > 0) {
                    sapServerGroups = new String[temp.size()];
                    temp.copyInto(sapServerGroups);
                }
            }
        }
    }

    public String[] getSapServerGroups() {
        return sapServerGroups;
    }

    public Object getResult() {
        return sapServerGroups;
    }

    /**
     * Returns one group name per line, or an empty string when no groups have been parsed.
     */
    public String print() {
        String output = "";

        if (sapServerGroups != null) {
            for (int i=0; i<sapServerGroups.length; i++) {
                output = output + sapServerGroups[i] + "\n";
            }
        }

        return output;
    }
}
