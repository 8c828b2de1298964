package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * This class is the table model for the tabular display which shows
 * information about the open connections for a directory
 * instance.
 *
 */
public class DSOpenConnectionsTableModel extends ActionTableModel {

    /**
     * Stays null until setInstance is called; getConnections then yields no rows.
     */
    private DSServerCacheEntry _server;

    // Child view names
    private static final String CHILD_COLUMN = "DSOpenConnectionsCol";
    private static final String CHILD_COLUMN_TEXT = "DSOpenConnectionsColText";

    /**
     * Constructs the DSOpenConnectionsTableModel object.
     */
    public DSOpenConnectionsTableModel() {
        // Uses the dsopenconnectionstable.xml table definition
        this(RequestManager.getRequestContext().getServletContext(),
            ViewBeanUtils.getXMLPath() +
	    "/dsopenconnectionstable.xml");
    }

    /**
     * Constructs the DSOpenConnectionsTableModel object.
     */
    public DSOpenConnectionsTableModel( ServletContext sc, String fileName ) {
        super( sc, fileName );
        initModel();
    }

    /**
     * Sets the instance for which entries are being displayed.
     */
    public void setInstance(DSServerCacheEntry server) {
        _server = server;
    }

    /**
     * Initializes the model
     */
    protected void initModel() {
        // Must match the six column headings in the table XML and the six values returned by
        // getConnectionAttrs.
        int nCols = 6;
        for ( int i = 1; i <= nCols; i++ ) {
	    setActionValue( CHILD_COLUMN + i, "dsopenconnections.heading" + i );
	}
    }

    /**
     * Repopulates the model with the latest data
     */
    public void repopulateData() {
        // The first row already exists after clearing, so a new row is appended only from the
        // second connection onward.
        clearModelData();
        Iterator it = getConnections().iterator();
        int index = 0;
        while ( it.hasNext() ) {
            if ( index > 0 ) {
                appendRow();
            }
            String[] connectionAttrs = (String[])it.next();
            for ( int i = 0; i < connectionAttrs.length; i++ ) {
                setValue(CHILD_COLUMN_TEXT + String.valueOf(i+1),
		    connectionAttrs[i]);
            }
            index++;
        }
    }

    /**
     * Returns a  set of connection information
     * for this instance
     */
    private Set getConnections() {
        // A HashSet of arrays compares them by identity, so rows keep no defined order and
        // duplicate strings still give separate rows.
        Set connections = new HashSet();
        if ( _server != null ) {
            String[] values =
                (String[])_server.getProperties().get("connection");
            if ( values != null ) {
                for ( int i = 0; i < values.length; i++ ) {
                    connections.add(getConnectionAttrs(values[i]));
                }
            }
        }
        return connections;
    }

    /**
     * Returns an array containing the connection attributes extracted
     * from the input String
     * The input String is assumed to have the following format:
     * Connection ID
     *     : Start time of connection
     *     : Number of operations initiated
     *     : Number of operations completed
     *     : Operation state
     *     : DN of bound-entry, if any
     *     : Connection type
     */
    private String[] getConnectionAttrs( String value ) {
        // Empty fields between colons are kept as empty strings, so the empty-string defaults
        // below apply and the remaining tokens keep their positions. An empty value (no
        // connection read) has no fields.
        String[] fields = (value.length() == 0) ? new String[0] : value.split(":", -1);
        Iterator st = Arrays.asList(fields).iterator();
        String timeOpened = null;
        String opInitiated = null;
        String opCompleted = null;
        String state = null;
        String boundAs = null;
        String type = null;

        // A non-numeric connection ID throws NumberFormatException, which is not caught here.
        try {
            // Connection id: parsed for validation only
            Integer.parseInt((String)st.next());
            timeOpened = (String)st.next();
            opInitiated = (String)st.next();
            if ( opInitiated.equals("") ) {
                opInitiated = "0";
            }
            opCompleted = (String)st.next();
            if ( opCompleted.equals("") ) {
                opCompleted = "0";
            }
            state = (String)st.next();
            boundAs = (String)st.next();
            type = (String)st.next();
        } catch ( NoSuchElementException ex ) {
            // Fewer fields: bound-as was the last one
            type = boundAs;  // type is actually bound-as
            boundAs = state; // bound-as is actually blocked status
            state = "";
        }

        // Corresponds to the following 'connection' array entry:
        // 'id:timeOpened:opInitiated:opCompleted:blocked:boundAs:type'
        // We are using the following display format for this connection
        //    "timeOpened", "opInitiated", "opCompleted", "boundAs",
        //    "blocked", "type"

        if ( timeOpened != null ) {
            timeOpened =
                ViewBeanUtils.getDateTime(timeOpened).toString();
        } else {
            timeOpened = "general.notavailable";
        }
        if ( boundAs == null ) {
            boundAs = "general.notavailable";
        } else if ( boundAs.equals("NULLDN") ) {
            boundAs = "dsopenconnections.notbound";
        }
        // Tests boundAs, which is never null by this point; a null state then throws on equals.
        if ( boundAs == null ) {
            state = "general.notavailable";
        } else if ( state.equals("") ) {
            state = "dsopenconnections.notblocked";
        } else if ( state.charAt(0) == 'r' ) {
            state = "dsopenconnections.blocked";
        }
        // Column order differs from the input: bound-as comes before the blocked state.
        return new String[] {timeOpened, opInitiated, opCompleted,
            boundAs, state, type};
    }
}
