package com.sun.directory.proxy.server;

import static com.sun.directory.proxy.log.Category.CONN;
import static com.sun.directory.proxy.log.Category.EXCEPTION;

import com.sun.directory.proxy.aci.AciLayer;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.plugin.SearchEntryPluginResult;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Context;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedHashMap;

/**
 * A persistent search request (outstanding search waiting for changes).
 */
public class PersistentSearchRequest implements RequestContext
{
    ClientConnection clientConnection;
    DistributionServer distributionServer;

    private int messageID;
    // message ID to use for sending search results.
    SearchOperation searchOperation;            // original search operation requesting persistent search
    DataViewOpContext[] dataViewContexts;         // data view contexts (used to maintain client connections)
    int activityTimeout;                // activity timeout (as per criticality)
    long activityTimeoutMilli;                // corresponding activity timeout in milliseconds
    long nextActivity;                // next activity time
    private LinkedHashMap<Object,Context> contextualMap = null ;    // contextual information associated with this search
    boolean abandonned;                 // indicates whether the search is now dead
    boolean sendSearchDone = false ;
    int resultCode;
    String errorMessage;

    PersistentSearchThread persistentSearchThread;         // thread currently processing this persistent search

    /**
     * Constructs and initializes a new persistent search from the specified
     * search operation and with the specified data views.
     *
     * @param searchOperation search operation from which to construct the search.
     * @param dataViews data views to participate in the search.
     */
    public PersistentSearchRequest( SearchOperation searchOperation, DataView[] dataViews )
        throws IOException
    {
        abandonned = false;

        this.searchOperation = searchOperation;
        this.messageID = searchOperation.getMessageID();
        searchOperation.persistentSearch = this;
        distributionServer = searchOperation.distributionServer;
        clientConnection = searchOperation.clientConnection;

        // Construct contexts.
        dataViewContexts = new DataViewOpContext[dataViews.length];

        LDAPError ldapError;
        int j;

        for ( int i = 0; i < dataViews.length; i++ )
        {
            ldapError = new LDAPError();
            this.dataViewContexts[i] = dataViews[i].getSearchContext(
                    searchOperation, true, ldapError, null );

            // Contexts obtained so far are released before throwing; the failing slot and later
            // ones are null.
            if ( this.dataViewContexts[i] == null )
            {
                for ( j = 0; j < i; j++ )
                {
                    this.dataViewContexts[j].release();
                }

                throw ( new IOException( "Unable to process the persistent " +
                                         "search request. Reason: " +
                                         ldapError.toString() ) );
            }
        }

        /*
         * Launch searches.  If writing the search request to any of the
         * backend servers should fail, then nuke the search and throw.
         */

        LDAPMessage anErrorMessage;

        for ( int i = 0; i < dataViewContexts.length; i++ )
        {
            // A snapshot is taken before each send and restored after it, so every data view
            // receives the original request even if sending alters it. On the error path the
            // restore is skipped.
            this.searchOperation.requestMessage.takeSnapshot();

            anErrorMessage = this.dataViewContexts[i].
                                 sendSearchRequest( this.searchOperation.requestMessage );
            if ( anErrorMessage != null )
            {
                // abandonSearch releases every context, including those whose request was never
                // sent, and sends the backend's result to the client. The constructor then still
                // throws.
                this.abandonSearch( true,
                                    anErrorMessage.getSearchResultDone().getResultCode(),
                                    anErrorMessage.getSearchResultDone().getErrorMessage() +
                                    " (could not send search request to backend)" );

                throw ( new IOException( "Unable to create persistent " +
                                         "search -- could not send search request to data " +
                                         "view context " + this.dataViewContexts[i].toString() +
                                         "." ) );
            }

            this.searchOperation.requestMessage.restoreSnapshot();
            if ( this.dataViewContexts[i] instanceof LDAPDataViewOpContext )
            {
                LDAPDataViewOpContext lDAPDataViewOpContext = (LDAPDataViewOpContext) dataViewContexts[i] ;
                SocketChannel socketChannel = lDAPDataViewOpContext.opConnection.socketChannel ;
            }
        }

        activityTimeout = -1;
        int to ;
        for ( int i = 0; i < dataViewContexts.length; i++ )
        {
            to = dataViewContexts[i].keepAliveTimeout;
            if ( ( to > 0 ) && ( ( this.activityTimeout < 0 ) || ( this.activityTimeout > to ) ) )
            {
                this.activityTimeout = to;
                // The timeout is in seconds: 30 gives 30000 ms. The product is computed in int, so
                // it holds only up to 2147483 seconds.
                this.activityTimeoutMilli = this.activityTimeout * 1000;
            }
        }

        if ( this.activityTimeout > 0 )
        {
            nextActivity = TimeThread.getTime() + this.activityTimeoutMilli;
        }
        else
        {
            // 0 means there is no activity deadline.
            nextActivity = 0;
        }
    }

    /**
     * Sets the message id associated with the search operation.
     */
    public void setMessageID( int messageID )
    {
        this.messageID = messageID;
    }

    /**
     * Reads the LDAP messages available from the given context and pushes them out to the client.
     *
     * @return the number of entries sent.
     */
    private int readElements( DataViewOpContext theContext ) throws IOException
    {
        LDAPMessage responseMessage;
        int count = 0;
        // The first message comes from nextEntry; later ones come from nextEntryFromBuffer. The
        // loop stops at the first null.
        responseMessage = theContext.nextEntry();
        if ( responseMessage == null )
        {
            return count;
        }

        do
        {
            switch ( responseMessage.getProtocolOpType() )
            {
                case 101: // search result done
                {
                    // A backend search-done ends the whole persistent search and forwards the
                    // backend's result code and message to the client.
                    this.setAbandonSearch( true,
                                           responseMessage.getSearchResultDone().getResultCode(),
                                           responseMessage.getSearchResultDone().getErrorMessage() );
                    return count;
                }

                case 100: // search result entry
                {
                    if ( !sendSearchResultEntry( responseMessage, theContext.dataView ) )
                    {
                        this.setAbandonSearch( true, 0, "BER element can't be parsed" );
                        return count;
                    }
                    else
                    {
                        // Only entries are counted; references are forwarded but not counted.
                        count++;
                    }

                    break;
                }

                case 115: // search result reference
                {
                    if ( !sendSearchResultReference( responseMessage, theContext.dataView ) )
                    {
                        this.setAbandonSearch( true, 0, "BER element can't be parsed" );
                        return count;
                    }

                    break;
                }

                default:
                {
                    // 1 is the LDAP operationsError result code.
                    this.setAbandonSearch( true, 1,
                                           "Unexpected LDAPMessage returned for persistent search " +
                                           "against data view context " +
                                           theContext.toString() + " -- " +
                                           responseMessage.toString() );
                    return count;
                }
            }

            responseMessage = theContext.nextEntryFromBuffer();
        }
        while ( responseMessage != null );

        return count;
    }

    /**
     * Here we check if this search request has been abandonned, either
     * by the client or due to a backend server connection's abrupt
     * disconnection.
     */
    public boolean checkForAbandon()
    {
        return this.abandonned;
    }

    public void doRead( LDAPDataViewOpContext dataViewOpContext ) throws IOException
    {
        int responseCount = 0, entries ;
        SocketChannel socketChannel = dataViewOpContext.opConnection.socketChannel ;
        try
        {
            if ( CONN.logsAtDebug() )
                Log.debug( CONN, "PersistentSearchRequest.checkForResults : [" +
                           Thread.currentThread().getName() +
                           "] this=" + this + " Will read" +
                           " MsgID:" + dataViewOpContext.getMessageID() );
            entries = this.readElements( dataViewOpContext );
            if ( this.abandonned )
            {
                // readElements only flags the abandon. The stored code, message and send-done
                // choice are applied here.
                setAbandonSearch( sendSearchDone, resultCode, errorMessage );
                return ;
            }

            if ( CONN.logsAtDebug() )
                Log.debug( CONN, "PersistentSearchRequest.checkForResults : [" +
                           Thread.currentThread().getName() +
                           "] this=" + this + " Has read" +
                           " MsgID:" + dataViewOpContext.getMessageID() );
        }
        catch ( IOException ioe )
        {
            // 52 is the LDAP unavailable result code. The search is flagged before the exception
            // is rethrown.
            this.setAbandonSearch( true, 52,
                                   "I/O exception caught while communicating " +
                                   "with data view " +
                                   dataViewOpContext.toString() + " -- " +
                                   ioe );
            throw ioe;
        }

        responseCount += entries;
        if ( responseCount == this.dataViewContexts.length )
        {
            if ( this.activityTimeout > 0 )
            {
                this.nextActivity = TimeThread.getTime() + this.activityTimeoutMilli;
            }
        }

    }

    /**
     * Sends a search entry to the client.
     */
    private boolean sendSearchResultEntry( LDAPMessage entryMessage, DataView entrySource )
    {
        NetworkGroup networkGroup = clientConnection.getNetworkGroup();
        if ( networkGroup != null )
        {
            RequestFilteringProperty reqFiltProp = networkGroup.getRequestFilteringProperty();
            if ( ( reqFiltProp != null ) &&
                 ( !reqFiltProp.filterSearchEntry(
                         clientConnection, entryMessage,
                         getContextValue( "RequestFilteringProperty" ) ) ) )
            {
                // A false return makes readElements abandon the whole search, not just skip this
                // entry.
                return false;
            }
        }

        // Pass result through access control filter, if necessary.
        if ( ( getContextValue( "AciContext" ) != null ) &&
             ( !AciLayer.doPreSendSearchResultEntry(
                     getContextValue( "AciContext" ), entryMessage ) ) )
            return ( true );

        // Invoke search result entry plugins, if necessary.
        SearchEntryPluginResult pluginResult =
            distributionServer.callSearchResultEntryPlugins(
                searchOperation, entryMessage, entrySource );
        if ( pluginResult == null )
        {
            clientConnection.sendMessage( entryMessage );
            return ( true );
        }

        if ( pluginResult.continueProcessingSearch() == false )
        {
            // Flags the abandon without asking for a search-done. The caller reacts to the false
            // return with its own setAbandonSearch call.
            setAbandonSearch( false, 0, null );
            return ( false );
        }

        if ( pluginResult.sendEntryToClient() )
        {
            clientConnection.sendMessage( pluginResult.getResponseMessage() );
            return ( true );
        }

        // The plugin kept the search going but chose not to send this entry.
        return ( true );
    }

    /**
     * Sends a search reference to the client.
     */
    private boolean sendSearchResultReference( LDAPMessage referenceMessage, DataView refSource )
    {
        // Invoke search result reference plugins, if necessary.
        SearchEntryPluginResult pluginResult =
            distributionServer.callSearchResultReferencePlugins(
                searchOperation, referenceMessage, refSource );
        if ( pluginResult == null )
        {
            clientConnection.sendMessage( referenceMessage );
            return ( true );
        }

        if ( pluginResult.continueProcessingSearch() == false )
        {
            setAbandonSearch( false, 0, null );
            return ( false );
        }

        if ( pluginResult.sendEntryToClient() )
        {
            clientConnection.sendMessage( pluginResult.getResponseMessage() );
            return ( true );
        }

        return ( true );
    }

    /**
     * Sends a search done message to the client.
     */
    private void sendSearchResultDone( LDAPMessage searchDoneMessage )
    {
        PluginResult pluginResult = distributionServer.callPostSearchPlugins(
                searchOperation, searchDoneMessage );
        if ( pluginResult == null )
        {
            clientConnection.sendMessage( searchDoneMessage );
        }
        else
        {
            clientConnection.sendMessage( pluginResult.getResponseMessage() );
        }
    }

    public void abandonSearch()
    {
        // Applies the state stored by the last setAbandonSearch call.
        this.abandonSearch( sendSearchDone, resultCode, errorMessage ) ;
    }

    /**
     * Abandon's the search, sending an optional result to the client
     * if it has been requested.
     *
     * @param sendSearchDone whether to send a search done message to the client.
     * @param resultCode the return result code.
     * @param errorMessage the associated error message.
     */
    public void abandonSearch( boolean sendSearchDone, int resultCode, String errorMessage )
    {
        // abandon the operation on the client connection
        try
        {
            // A failure here is only logged, so backend cleanup below still runs.
            clientConnection.abandon(
                searchOperation.operationID, searchOperation.messageID, null );
        }
        catch ( Exception e )
        {
            if ( EXCEPTION.logsAtDebug() )
            {
                Log.debug( EXCEPTION, "", e );
            }
        }

        for ( int i = 0; i < dataViewContexts.length; i++ )
        {
            try
            {
                try
                {
                    // make socket blocking
                    if ( dataViewContexts[i] instanceof LDAPDataViewOpContext )
                    {
                        OpConnection opconn = ((LDAPDataViewOpContext) dataViewContexts[i]).opConnection ;
                        if ( ( opconn != null ) && ( opconn.socketChannel != null ) )
                        {
                            // deregister if necessary
                            if ( opconn.socketChannel.isRegistered() )
                            {
                                Selector selector = persistentSearchThread.socketSelector ;
                                SelectionKey key = opconn.socketChannel.keyFor( selector ) ;
                                key.cancel() ;
                            }

                            // configureBlocking(true) is refused while the channel is still registered
                            // with a selector, so the key is cancelled first.
                            opconn.socketChannel.configureBlocking( true );
                        }

                    }
                }
                catch ( Exception e )
                {
                    if ( EXCEPTION.logsAtDebug() )
                    {
                        Log.debug( EXCEPTION, "", e );
                    }
                }

                // Each context has its own try block, so one failure does not stop the others from
                // being released.
                dataViewContexts[i].release();
            }
            catch ( Exception e )
            {
                if ( EXCEPTION.logsAtDebug() )
                {
                    Log.debug( EXCEPTION, "", e );
                }
            }
        }

        if ( sendSearchDone )
        {
            // This assigns the parameter, which shadows the field; the field keeps its value.
            sendSearchDone = false;
            try
            {
                SearchResultDone searchDone = new SearchResultDone( resultCode, errorMessage );
                // Uses the search operation's message ID, not the one set through setMessageID.
                LDAPMessage responseMessage = new LDAPMessage( searchOperation.getMessageID(), searchDone );
                clientConnection.sendMessage( responseMessage );
            }
            catch ( Exception e )
            {
                if ( EXCEPTION.logsAtDebug() )
                {
                    Log.debug( EXCEPTION, "", e );
                }
            }
        }

        distributionServer.deregisterPersistentSearch( this );
        searchOperation.releaseContext();
    }

    /**
     * Sets the abandon state of the persistent search (whether the
     * search is now complete).
     *
     * @param resultCode LDAP result code
     * @param errorMessage LDAP error message
     */
    public void setAbandonSearch( boolean sendSearchDone, int resultCode, String errorMessage )
    {
        this.resultCode = resultCode ;

        // sendSearchDone is only ever raised here, never cleared. resultCode and errorMessage are
        // overwritten, so the last caller's values win.
        if ( sendSearchDone )
            this.sendSearchDone = sendSearchDone ;

        this.errorMessage = errorMessage ;
        this.abandonned = true;
        // If no thread owns the search yet, the abandon is only recorded.
        if ( persistentSearchThread != null )
        {
            persistentSearchThread.wakeup() ;
        }
        else
        {
            int i = 0;
        }

    }

    /**
     * Returns the time at which this persistent search must take some
     * activity, otherwise be abandonned.
     *
     * @return the next activity time.
     */
    public long getNextActivityTime()
    {
        return nextActivity;
    }

    /**
     * Keep-alive hook; currently does nothing.
     */
    public void keepAlive() throws IOException
    {
    }

    /**
     * Gets the requested contextual value associated with the specified
     * key object.
     *
     * @param key identifying object key.
     * @return the requested context value.
     */
    public Context getContextValue( Object key )
    {
        return ( contextualMap == null) ? null : contextualMap.get( key );
    }

    /**
     * Sets the contextual value associated with the specified key object
     * to the specified value.
     *
     * @param key associated with context into which the
     *        object is to be inserted.
     *
     * @param value to be set as the context value.
     */
    public void setContextValue( Object key, Context value )
    {
        if ( contextualMap == null )
            contextualMap = new LinkedHashMap<Object,Context>( 2 );

        contextualMap.put( key, value );
    }

    /**
     * Removes the contextual value associated with the specified key
     * object.
     *
     * @param key identifying object key.
     */
    public void removeContextValue( Object key )
    {
        if ( contextualMap == null)
            return ;

        contextualMap.remove( key );
    }

    /**
     * Releases all the contextual objects associated with this object.
     */
    public void releaseContext( )
    {
        if ( ( contextualMap == null ) || ( contextualMap.values().isEmpty() ) )
            return ;

        // The map is not cleared, so a second call releases the same contexts again.
        for ( Context context : contextualMap.values() )
            context.release( );
    }

    public ClientConnection getClientConnection()
    {
        return clientConnection;
    }

    public LDAPSchema getSchema()
    {
        if ( ( clientConnection != null ) && ( clientConnection.getNetworkGroup() != null ) &&
             ( clientConnection.getNetworkGroup() != null ) )
            return clientConnection.getNetworkGroup().getSchema();
        else
            return ( null );
    }
}
