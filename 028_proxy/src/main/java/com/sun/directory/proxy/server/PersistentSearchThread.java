/*
 * Multiplexes the backend socket channels of persistent searches over one NIO selector, so a
 * single thread serves them all. Callers add a request with registerPersistentSearch, which puts
 * it on the full list and the pending list under poolMutex and wakes the selector. Each pass of
 * run registers the pending requests' channels for reads, hands each readable channel to its
 * request in blocking mode, re-registers it unless the search is to be abandoned, and then
 * abandons every search that asks for it. init must be called first, because registration and run
 * both use the selector it opens. handleServerShutdown ends the loop, and every search still
 * listed is then abandoned.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayList;
import java.util.Iterator;

public class PersistentSearchThread extends Thread implements ShutdownListener {
    
    /**
     * Supplies psearchSelectTimeout, which is re-read on each pass so a change takes effect on the
     * next select.
     */
    DistributionServer distributionServer;
    /**
     * Opened by init and null until then.
     */
    Selector socketSelector = null;
    /**
     * Every registered search; scanned on each pass for abandon requests, and its size is reported
     * as the backlog. Changes to it are made under poolMutex.
     */
    ArrayList<PersistentSearchRequest> searchList;
    /**
     * Set by handleServerShutdown; run only tests it at the top of a pass, after the current
     * select has returned.
     */
    boolean shutdownRequested;
    /**
     * Guards both lists, which are shared by caller threads and the selector thread.
     */
    Object poolMutex;
    /**
     * Searches registered by callers whose channels are not yet on the selector; run swaps it for
     * a fresh list on each pass.
     */
    ArrayList<PersistentSearchRequest> pendingPersistentSearches;

    public PersistentSearchThread(DistributionServer distributionServer) {
        super();
        this.distributionServer = distributionServer;
        shutdownRequested = false;
        searchList = new ArrayList<PersistentSearchRequest>();
        pendingPersistentSearches = new ArrayList<PersistentSearchRequest>();
        poolMutex = new Object();
    }

    /**
     * Returns false, after logging, when the selector cannot be opened.
     */
    public boolean init() {
        try {
            socketSelector = SelectorProvider.provider().openSelector();
        } catch (Exception ex) {
            Log.debug(Category.EXCEPTION, "", ex);
            return false;
        }
        return true;
    }

    /**
     * Read without taking poolMutex, so the count may be slightly stale.
     */
    public int getBacklog() {
        if (searchList != null)
            return searchList.size();
        else
            return 0;
    }

    /**
     * Adds to both lists, then wakes the selector so the new channels are registered now rather
     * than after the select timeout. Returns false only if the wakeup throws.
     */
    public boolean registerPersistentSearch(PersistentSearchRequest persistentSearch) {
        synchronized (poolMutex) {
            searchList.add(persistentSearch);
            pendingPersistentSearches.add(persistentSearch);
        }
        try {
            socketSelector.wakeup();
        } catch (Exception ex) {
            Log.debug(Category.EXCEPTION, "", ex);
            return false;
        }
        return true;
    }
    
    /**
     * Removes only from the lists; selection keys already registered for the request are left as
     * they are.
     */
    public void removePersistentSearch(PersistentSearchRequest persistentSearch) {
        synchronized (poolMutex) {
            searchList.remove(persistentSearch);
            pendingPersistentSearches.remove(persistentSearch);
        }
    }
    
    /**
     * Makes a blocked select return at once, so the rest of the pass runs early.
     */
    public void wakeup() {
        try {
            socketSelector.wakeup();
        } catch (Exception ex) {
            Log.debug(Category.EXCEPTION, "", ex);
        }
    }

    public void run() {
        // Keys read during this pass; they are registered again only after selectNow has flushed
        // the cancelled keys.
        ArrayList<SelectionKey> keysToReRegister = new ArrayList<SelectionKey>();
        int theSelectTimeOut;

        while (!shutdownRequested) {
            theSelectTimeOut = distributionServer.psearchSelectTimeout;
            keysToReRegister.clear();
            try {
                // Returns on readiness, on wakeup or after the timeout; with a timeout of 0,
                // Selector.select blocks until a channel is ready or the selector is woken.
                socketSelector.select(theSelectTimeOut);
                boolean cancelled = false;
                if (socketSelector.keys().size() > 0) {
                    Iterator iterator = socketSelector.selectedKeys().iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = (SelectionKey) iterator.next();
                        PersistentRequestBackendChannelContext keyContext = (PersistentRequestBackendChannelContext) key.attachment();
                        try {
                            if (key.isValid() && key.isReadable()) {
                                LDAPDataViewOpContext dataViewOpContext = (LDAPDataViewOpContext) keyContext.backendContext;
                                PersistentSearchRequest persistentSearchRequest = keyContext.request;
                                SocketChannel backendChannel = dataViewOpContext.opConnection.socketChannel;
                                // Any cancelled key makes the loop call selectNow below, because
                                // registering a channel whose cancelled key has not yet been
                                // deregistered throws CancelledKeyException.
                                cancelled = true;
                                key.cancel();
                                iterator.remove();
                                // The key is cancelled first because a channel that still has a
                                // valid selection key cannot be switched to blocking mode.
                                backendChannel.configureBlocking(true);
                                try {
                                    persistentSearchRequest.doRead(dataViewOpContext);
                                    // A search that keeps running goes back to non-blocking mode
                                    // and is queued for re-registration; a search to be abandoned
                                    // stays off the selector, and the abandon scan below handles
                                    // it.
                                    if (!persistentSearchRequest.checkForAbandon()) {
                                        backendChannel.configureBlocking(false);
                                        keysToReRegister.add(key);
                                    }
                                } catch (Exception e) {
                                    Log.debug(Category.EXCEPTION, "Exception while reading from the socket channel", e);
                                    // A read failure marks the search for abandon with result code
                                    // 52 and the exception text.
                                    keyContext.request.setAbandonSearch(true, 52, e.getMessage());
                                }
                            }
                            else {
                                // A key that is invalid or not readable gets the same cleanup, and
                                // its search is marked for abandon.
                                cancelled = true;
                                key.cancel();
                                iterator.remove();
                                ((LDAPDataViewOpContext)keyContext.backendContext).opConnection.socketChannel.configureBlocking(true);
                                keyContext.request.setAbandonSearch(true, 52, "Invalid key" );
                            }
                        } catch (Exception ee) {
                            // Any other failure while handling a key also cancels it, restores
                            // blocking mode and marks the search for abandon.
                            Log.debug(Category.EXCEPTION, "Exception while processing psearch", ee);
                            cancelled = true;
                            key.cancel();
                            iterator.remove();
                            ((LDAPDataViewOpContext)keyContext.backendContext).opConnection.socketChannel.configureBlocking(true);
                            keyContext.request.setAbandonSearch(true, 52, ee.getMessage());
                        }
                    }
                }
                
                // Flushes cancelled keys so their channels can be registered again below.
                if (cancelled)
                    socketSelector.selectNow();

                ArrayList<PersistentSearchRequest> newSearches;
                synchronized (poolMutex) {
                    // Swaps the list under the lock so callers are not blocked while channels are
                    // being registered.
                    newSearches = pendingPersistentSearches;
                    pendingPersistentSearches = new ArrayList<PersistentSearchRequest>();
                }
                if ((newSearches != null) && (newSearches.size() != 0)) {
                    for (int i = 0; i < newSearches.size(); i++) {
                        PersistentSearchRequest currentRequest = newSearches.get(i);
                        // Each data view context of a request has its own backend channel, and
                        // each channel is registered with an attachment that pairs the request
                        // with that context.
                        for (int j = 0; j < currentRequest.dataViewContexts.length; j++) {
                            LDAPDataViewOpContext lDAPDataViewOpContext = (LDAPDataViewOpContext)currentRequest.dataViewContexts[j];
                            SocketChannel socketChannel = lDAPDataViewOpContext.opConnection.socketChannel;
                            try {
                                socketChannel.configureBlocking(false);
                                socketChannel.register(socketSelector, SelectionKey.OP_READ, new PersistentRequestBackendChannelContext(currentRequest, lDAPDataViewOpContext));
                            } catch (Exception e) {
                                Log.debug(Category.EXCEPTION, "Exception while registering the socket channel", e);
                                // A single channel that cannot be registered marks the whole
                                // request for abandon.
                                currentRequest.setAbandonSearch(true, 52, e.getMessage());
                            }
                        }
                    }
                }
                // Takes a snapshot under the lock, so checkForAbandon and abandonSearch run
                // without holding poolMutex.
                if (searchList.size() > 0) {
                    ArrayList<PersistentSearchRequest> searchesToAbandon = new ArrayList<PersistentSearchRequest>();
                    PersistentSearchRequest[] searches;
                    synchronized (poolMutex) {
                        searches = new PersistentSearchRequest[searchList.size()];
                        searchList.toArray(searches);
                    }
                    for (int i = 0; i < searches.length; i++) {
                        if (searches[i].checkForAbandon())
                            searchesToAbandon.add(searches[i]);
                    }

                    int cc = 0;
                    for (PersistentSearchRequest search : searchesToAbandon) {
                        search.abandonSearch();
                        cc++;
                    }
                    if (cc != 0)
                        cc += 0;
                }
                // Reuses the previous attachment, so the key keeps its request and context.
                for (SelectionKey key : keysToReRegister) {
                    SocketChannel socketChannel = (SocketChannel)key.channel();
                    try {
                        socketChannel.register(socketSelector, SelectionKey.OP_READ, key.attachment());
                    } catch (Exception e) {
                        Log.debug(Category.EXCEPTION, "Exception while registering again the socket channel", e);
                    }
                }
            } catch (Exception eee) {
                // A failure anywhere in the pass is logged and the loop goes on with the next
                // pass.
                Log.debug(Category.EXCEPTION, "Exception while registering again the socket channel", eee);
            }
        }

        // On shutdown, each search still listed is abandoned with result code 52 and a shutdown
        // message.
        synchronized (poolMutex) {
            for (int i = 0; i < searchList.size(); i++) {
                searchList.get(i).abandonSearch(true, 52, "The distribution server is shutting down.");
            }
        }
    }

    public String getShutdownListenerName() {
        return getName();
    }

    public void handleServerShutdown() {
        // Only sets the flag; the loop stops once the current select returns.
        shutdownRequested = true;
    }
    
    /**
     * Selection-key attachment that links a backend channel to its persistent search and to the
     * data view context holding that channel.
     */
    private class PersistentRequestBackendChannelContext {
        
        PersistentSearchRequest request;
        DataViewOpContext backendContext;
        
        public PersistentRequestBackendChannelContext(PersistentSearchRequest request, DataViewOpContext bContext) {
            this.request = request;
            this.backendContext = bContext;
        }
    }

}
