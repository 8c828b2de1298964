package com.sun.directory.proxy.server;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Pool of threads processing persistent searches.
 */
public class PersistentSearchPool
{
    int incr = 0 ;
    int threadCount = 1 ;
    LinkedList<PersistentSearchThread> theThreads = new LinkedList<PersistentSearchThread>() ;

    /**
     * Creates the persistent search threads; only those that initialize
     * successfully are kept.
     *
     * @param aServer the distribution server.
     */
    public
    PersistentSearchPool( DistributionServer aServer )
    {
        this.threadCount = aServer.numPSearchThreads ;

        for ( int i = 0 ; i< this.threadCount ; i++ )
        {
            PersistentSearchThread aThread = new PersistentSearchThread( aServer ) ;
            // Threads whose init fails are dropped. The pool can hold fewer than numPSearchThreads
            // threads, or none, in which case registerPersistentSearch returns false.
            if ( aThread.init() )
            {
                this.theThreads.add( aThread ) ;
                // Names count only kept threads, so they run 1..n without gaps.
                aThread.setName( "Persistent Search Thread " + ( ++this.incr ) );
                aServer.registerShutdownListener( aThread );
            }
        }
    }

    public void start()
    {
        Iterator<PersistentSearchThread> it = this.theThreads.iterator();

        while ( it.hasNext() )
        {
            PersistentSearchThread current = it.next();
            current.start();
        }
    }

    /**
     * Registers a persistent search request with the thread having the
     * smallest backlog.
     *
     * @param persistentSearch the persistent search request.
     * @return false if no thread is available.
     */
    public boolean registerPersistentSearch( PersistentSearchRequest persistentSearch )
    {
        Iterator<PersistentSearchThread> it = this.theThreads.iterator();
        PersistentSearchThread theWinner = null ;
        int theWinnerBacklog = Integer.MAX_VALUE ;

        while ( it.hasNext() )
        {
            PersistentSearchThread current = it.next() ;
            int aBacklog = current.getBacklog() ;
            // Strict less-than: on equal backlogs the earliest thread in the list wins.
            if ( aBacklog < theWinnerBacklog )
            {
                theWinner = current ;
                theWinnerBacklog = aBacklog ;
            }
        }

        if ( theWinner == null )
        {
            return ( false );
        }

        theWinner.registerPersistentSearch( persistentSearch );
        // This back-link is what removePersistentSearch and abandonSearch use to reach the owning
        // thread.
        persistentSearch.persistentSearchThread = theWinner;

        return ( true );
    }

    /**
     * Removes the specified persistent search request from the list of active persistent
     * searches.
     *
     * @param persistentSearch the persistent search request to remove.
     */
    public void removePersistentSearch( PersistentSearchRequest persistentSearch )
    {
        // The thread is null if the search was never registered; nothing is removed then.
        if ( persistentSearch.persistentSearchThread != null )
        {
            persistentSearch.persistentSearchThread.removePersistentSearch( persistentSearch );
        }
    }
}
