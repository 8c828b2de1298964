/*
 * Builds a two-column table of directory server resource figures: a label key from LABELS in
 * column one and the matching value in column two. The caller sets the server with setInstance and
 * then calls repopulateData, which reads each value through getValue. The remaining-connections
 * row has no property of its own, so it is computed from descriptor limits and the open connection
 * count. Any missing or unparseable value shows the general not-available message.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.servlet.ServletContext;

/**
 * Table model showing the resource usage of a directory server.
 */
public class DSResourceUsageTableModel
    extends ActionTableModel
{ 
     /**
      * Server whose properties fill the table; while it is null, every row shows the not-available
      * message.
      */
     private DSServerCacheEntry _server;

     private static final String CHILD_COLUMN = "DSResourceUsageCol";
     private static final String CHILD_COLUMN_TEXT = CHILD_COLUMN + "Text";
     private static final String REMAINING_AVAILABLE_CONNECTIONS =
         "remaining available connections";
     /**
      * Must stay the same length and order as LABELS, because repopulateData pairs them by index.
      */
     private static final String[] ATTRIBUTES = {
         "active-threads",
         "active-psearches",
         "open-connections",
         REMAINING_AVAILABLE_CONNECTIONS,
         "threads-waiting-to-read",
         "databases-in-use"
     };

     private static final String[] LABELS = {
         "dsresourceusage.activethreads",
         "dsresourceusage.activepsearches",
         "dsresourceusage.openconnections",
         "dsresourceusage.remainingavailableconnections",
         "dsresourceusage.threadswaiting",
         "dsresourceusage.databasesinuse"
     };

     /**
     * Constructs a <code>DSResourceUsageTableModel</code> object.
     */
    public DSResourceUsageTableModel() 
    {
        // Takes the servlet context from the current request context, so this constructor relies
        // on one being present.
        this( RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath() + "/dsresourceusagetable.xml" );
    }

    public DSResourceUsageTableModel( ServletContext sc, String fileName )
    {
        super( sc, fileName );
        initModel();
    }

    public void setInstance( DSServerCacheEntry server )
    {
        _server = server;
    }

    protected void initModel() 
    {
        int nCols = 2;
        for( int i=1; i <= nCols; i++ ) {
            // Binds the two column headers to the message keys dsresourceusage.heading1 and
            // dsresourceusage.heading2.
            setActionValue( CHILD_COLUMN + i, "dsresourceusage.heading" + i );
        }
    }

    @Override
    public void repopulateData() 
    {
        clearModelData();
        for( int i = 0; i < ATTRIBUTES.length; i++ ) {            
            // The first label goes into the row left by clearModelData; each later label appends a
            // row first.
            if ( i != 0 ) {
                appendRow();
            }
            setValue( CHILD_COLUMN_TEXT + '1', LABELS[i] );
            setValue( CHILD_COLUMN_TEXT + '2', getValue( _server,
                ATTRIBUTES[i] ) );
        }
    }

    private String getValue( DSServerCacheEntry server, String attrName )
    {
        String value = null;

        if ( server != null  ) {
            // This name is not a server property, so its value is derived; the getValue calls
            // inside use other names and do not come back here.
            if ( attrName.equals( REMAINING_AVAILABLE_CONNECTIONS ) ) {
                value = getRemainingAvailableConnections( server );
            } else {
                value = (String)ViewBeanUtils.getFirstValue( server.getProperties(),
                    attrName );
            }
        }

        // Covers a null server, a missing property and a failed computation alike.
        if ( value == null || value.length() == 0 ) {
            value = getI18n().getMessage( "general.notavailable" );
        }

        return value;
    }

    private String getRemainingAvailableConnections( DSServerCacheEntry server )
    {
        String value = null;

        String sDTableSize = getValue( server, "d-table-size" );
        String sOpenConnections =
            getValue( server, "open-connections" );
        String sFileDescriptors = (String)ViewBeanUtils.getFirstValue( server.getProperties(),
            "file-descriptor-count" );
        String sReservedFileDescriptors = (String)ViewBeanUtils.getFirstValue(
            server.getProperties(), "file-descriptors-reserve" );

        try {
            long dTableSize = Long.parseLong( sDTableSize );
            long openConnections = Long.parseLong( sOpenConnections );
            // file-descriptor-count takes precedence over d-table-size when it is present, and the
            // reserve defaults to 0. Example: d-table-size 1024, no descriptor count, a reserve of
            // 64 and 10 open connections give 1024 - 64 - 10 = 950. d-table-size and
            // open-connections are parsed in every case, so if either one is not numeric the
            // method returns null.
            long maxDesc = ( sFileDescriptors == null || sFileDescriptors.length() == 0 )
                ? dTableSize : Long.parseLong( sFileDescriptors );
            long reservedDesc =  ( sReservedFileDescriptors == null
                || sReservedFileDescriptors.length() == 0 )
                ? 0 : Long.parseLong( sReservedFileDescriptors );

            value = String.valueOf( maxDesc - reservedDesc - openConnections );
        } catch( NumberFormatException nfe ) {
            // one (or more) of the values was not in a parseable range
            // do nothing.
        }

        return value;
    }
}
