package com.sun.web.admin.exceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Exception for handling operations accross multiple nodes
 * 
 */

public class MultiNodeException extends AdminException {

    /**
     * Maps each node name to the list of exceptions raised on that node.
     */
    private HashMap exceptionNodes = new HashMap();

    private ArrayList successNodes = new ArrayList();

    private String nodeMsgKey = "exceptions.cli_error_node";

    private String errMsgKey = "exceptions.multi_exception_totalfailure";

    public MultiNodeException() {
        super("exceptions.multi_exception_partialsuccess");
    }

    public MultiNodeException(String msgKey) {
        super();
        errMsgKey = msgKey;
    }

    /**
     * Add excpetion related to the specified node name
     */

    public void addError(String nodeName, Exception e) {
        ArrayList list = (ArrayList) exceptionNodes.get(nodeName);
        if (list == null) {
            list = new ArrayList();
            exceptionNodes.put(nodeName, list);
        }
        list.add(e);
        // A node with any error is removed from the success list. A later addSuccessNode call can
        // add it back.
        successNodes.remove(nodeName);
    }

    /**
     * Return number of exception nodes
     */

    public int getExceptionNodeCount() {
        return exceptionNodes.keySet().size();
    }

    /**
     * Get list of exception nodes as a list of Strings.
     * Return null if not exception nodes
     */

    public ArrayList getExceptionNodes() {
        // Returns null rather than an empty list, so callers must check for null.
        if (getExceptionNodeCount() == 0)
            return null;
        ArrayList list = new ArrayList();
        list.addAll(exceptionNodes.keySet());
        return list;
    }

    /**
     * Get list of success nodes as a list of Strings.
     * Return null if there are no success nodes
     */

    public ArrayList getSuccessNodes() {
        if (successNodes.size() == 0)
            return null;
        // The copy keeps callers from changing the internal list.
        ArrayList list = (ArrayList) successNodes.clone();
        return list;
    }

    /**
     * Add specified node to list of success nodes
     */

    public void addSuccessNode(String node) {
        if (!successNodes.contains(node))
            successNodes.add(node);
    }

    /**
     * Get list of all exception details (AdminExceptions) as ArrayList
     */

    public ArrayList getExceptionDetailsForNode(String node) {
        // Returns null for a node with no recorded errors.
        return (ArrayList) exceptionNodes.get(node);
    }

    /**
     * Return a detailed error message for this MultiNodeException
     */
    public String getVerboseMessage() {
        return getMessageInternal(true);
    }

    /**
     * Return an error message for this MultiNodeException
     */
    public String getMessage() {
        return getMessageInternal(false);
    }

    /**
     * When some nodes succeeded, the partial-success key is formatted with the list of success
     * nodes. Otherwise errMsgKey is used. A line is then added for each exception on each node.
     */
    private String getMessageInternal(boolean verboseMode) {
        StringBuffer result = new StringBuffer();

        // Append success array nodes to the result.
        if (successNodes.size() > 0) {
            // Each call overwrites the inherited params, so a message is always built from the
            // current success list.
            super.setParams(new Object[] { successNodes.toString() });
            result.append(super.getMessage()).append("\n");
        }
        else if (errMsgKey != null)
            // no success nodes, use the error message key.
            result.append(getMessage(getLocale(), errMsgKey)).append("\n");

        // Iterate through all nodes with Exceptions.
        Set keys = exceptionNodes.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String nodeName = (String) iter.next();

            // Get set of AdminException objects.
            ArrayList exceptionDetails = getExceptionDetailsForNode(nodeName);
            // The node label is repeated before every exception, not once per node.
            for (int i = 0, arrSize = exceptionDetails.size(); i < arrSize; i++) {
                // Print the Node Name in which the error occurred,
                // then print the actual error.
                result.append(getMessage(getLocale(), nodeMsgKey, nodeName));

                Exception e = (Exception) exceptionDetails.get(i);
                if (e instanceof AdminException) {
                    result.append( ((AdminException) e).getMessage(
                        getLocale())).append("\n");
                    if (verboseMode) {
                        String details =((AdminException) e).getDetails();
                        if (details != null && details.trim().length() > 0)
                        result.append(details).append("\n");
                    }
                } else
                // If not Admin exception then only get message.
                    result.append(e.getMessage()).append("\n");

            }

        }
        String msg = result.toString().trim();
        if (_fromGUI) {
            // Only after trimming, so a final newline never becomes a trailing <br>.
            msg = msg.replaceAll("\n", "<br>");
        }
        return msg;
    }

    public void setFromGUI() {
        super.setFromGUI();
        // The GUI node label key replaces the CLI one. Call this before building messages.
        nodeMsgKey = "exceptions.gui_error_node";
    }
}
