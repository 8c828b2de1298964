package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.UserMatchingCriteria;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * idsync resync: links and refreshes the users of the synchronization user
 * lists. The file (-f) names, one a line, "SUL-ID attr1 attr2 ...": the list
 * and the attributes that match a user across directories; "-a" limits it to
 * the users of an LDAP filter, "-n" changes nothing.
 */
class ResyncUsers extends RefreshUsers {

    /**
     * Options are parsed, read and executed in the constructor.
     */
    protected ResyncUsers(String[] args) throws Exception {
        getOptions(args);
        readOptionProperties();
        execute();
    }

    protected String getSubCommandName() {
        return "resync";
    }

    protected SULUserRefreshOperationList getRefreshOperationList() throws IOException, WPSyncException {
        SULUserRefreshOperationList list = new SULUserRefreshOperationList();
        BufferedReader in = new BufferedReader(new FileReader(getXmlFile()));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Words are split on runs of whitespace: "SUL1 uid mail" gives list "SUL1" matched
                // on uid and mail.
                String[] words = line.trim().split("\\s+");
                // Blank lines, whose only word is empty, and lines starting with "#" are skipped.
                if (words[0].length() == 0 || words[0].startsWith("#")) {
                    continue;
                }
                // An unknown list id rejects the whole file, naming "-f" and the id; no partial
                // list is returned.
                if (SynchronizationUserListModel.findSynchronizationUserList(words[0]) == null) {
                    throw new CLIException(ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2, new Object[] { "-f", words[0] });
                }
                SULUserRefreshOperation operation = new SULUserRefreshOperation();
                operation.setSULID(words[0]);
                // The LDAP filter and safe mode from the options apply to every line alike.
                operation.setLDAPFilter(getLDAPFilter());
                operation.setSafeMode(getSafeMode());
                UserMatchingCriteria criteria = new UserMatchingCriteria();
                // A line holding only the list id gives criteria with no attributes.
                for (int k = 1; k < words.length; k++) {
                    criteria.addAttributeToMatch(words[k]);
                }
                operation.addUserMatchingCriteria(criteria);
                list.addSULUserRefreshOperation(operation);
            }
        } finally {
            // Closed even when a line is rejected.
            in.close();
        }
        return list;
    }
}
