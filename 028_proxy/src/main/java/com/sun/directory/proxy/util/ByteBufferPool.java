/*
 * Recycles heap ByteBuffers so callers can reuse them instead of allocating new ones. Released
 * buffers go to one of two lists by capacity: standard for capacity up to bufferSize, and
 * oversized for anything larger. Each list has a counter that is kept equal to its size. The
 * getBuffer methods take from the standard list first, then the oversized list, and allocate only
 * when no pooled buffer fits, recording a hit, an empty miss or a size miss in the stat collector.
 * Callers return buffers through releaseBuffer, which clears each buffer and files it by capacity.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.monitoring.ByteBufferPoolStatCollector;
import com.sun.directory.proxy.server.DistributionServer;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class ByteBufferPool {
        
    /**
     * Capacity of every buffer this pool allocates unless a larger one is asked for, and the
     * threshold that sends a released buffer to the standard or oversized list.
     */
    int bufferSize;
    LinkedList standardList;
    LinkedList oversizedList; // Special List for recently released oversize byte buffers
    /**
     * Each counter changes together with its list, so both equal the list sizes; the get methods
     * test these counts rather than the lists.
     */
    public int availableStandardBuffers;
    public int availableOversizedBuffers;

    ByteBufferPoolStatCollector statCollector;
    
    public ByteBufferPool(DistributionServer distribServer, int bufferSize, String threadName, String threadType)    
    {
        this.bufferSize=bufferSize;
        this.standardList=new LinkedList();
        this.oversizedList=new LinkedList();
        this.availableStandardBuffers = 0;
        this.availableOversizedBuffers = 0;
        this.statCollector=new ByteBufferPoolStatCollector(distribServer, this,threadName,threadType);
    }
    
    public PooledByteBuffer getBuffer()
    {
        ByteBuffer b;
        
        
        statCollector.numTries++;
        if(availableStandardBuffers>0)
        {
            statCollector.numHits++;
            availableStandardBuffers--;
            // Buffers are appended on release, so removeLast hands back the most recently released
            // one.
            return (PooledByteBuffer)standardList.removeLast();
        }
        else if(availableOversizedBuffers>0)
        {
            statCollector.numHits++;
            availableOversizedBuffers--;
            return (PooledByteBuffer)oversizedList.removeLast();
        }
        else
        {
            statCollector.numMissesEmpty++;
            b= ByteBuffer.allocate(bufferSize);
            return  new PooledByteBuffer(b, this);    
        }
        
    }
    
    public PooledByteBuffer getBuffer(int size)
    {
        ByteBuffer b;
        PooledByteBuffer nb;
        
        statCollector.numTries++;
        // First, check to see if standard size buffer would suffice (common case)
        if (size<=bufferSize && availableStandardBuffers>0)
        {
            statCollector.numHits++;
            availableStandardBuffers--;
            return (PooledByteBuffer)standardList.removeLast();
        }
        // Oversized buffers are scanned in release order for the first one large enough. For
        // example, with bufferSize 4096 and a request for 10000 against pooled capacities 8192
        // then 16384, the 8192 buffer is skipped and the 16384 buffer is returned.
        if(availableOversizedBuffers>0)
        {
            Iterator i=oversizedList.iterator();
            while (i.hasNext())
            {
                nb= (PooledByteBuffer)i.next();
                if(nb.buffer.capacity()>=size)
                {
                    statCollector.numHits++;
                    i.remove();
                    availableOversizedBuffers--;
                    return nb;
                }
            }
            // Reached only when every pooled oversized buffer is smaller than size.
            statCollector.numMissesSize++;
        }
        else
        {
            statCollector.numMissesEmpty++;
        }
        
        // Small requests are rounded up, so a request for 100 with bufferSize 4096 allocates 4096
        // and can later be filed as a standard buffer.
        if (size<bufferSize)size=bufferSize;
        b=ByteBuffer.allocate(size);

        nb= new PooledByteBuffer(b, this);
        return nb;
    }
    
    public void releaseBuffer(PooledByteBuffer pb)
    {
        statCollector.numReleases++;
        // clear resets position and limit for the next user; the old bytes stay in the buffer.
        pb.buffer.clear();
        if (pb.buffer.capacity()>bufferSize)
        {
            // contains scans the whole list, so its cost grows with the list. A second release of
            // a buffer already pooled is dropped, and it is reported only when MEMORY debug
            // logging is on.
            if(oversizedList.contains(pb))
            {
                if (Category.MEMORY.logsAtDebug())
                {
                    Log.debug(Category.MEMORY,
                              "ERROR:  Releasing a byte buffer that has already been relased.  Called from " +
                              Log.stackTraceToString(new Throwable()));
                    Log.debug(Category.MEMORY, "It was last released by "+pb.releaser);
                }
            }
            else
            {
                // Saves the releasing stack trace so that a later duplicate release can say who
                // released the buffer first.
                if( Category.MEMORY.logsAtDebug())pb.releaser=Log.stackTraceToMultiLineString(new Throwable());
                oversizedList.add(pb);
                availableOversizedBuffers++;
            }
        }
        else
        {
            if(standardList.contains(pb))
            {
                if (Category.MEMORY.logsAtDebug())
                {
                    Log.debug(Category.MEMORY,
                              "ERROR:  Releasing a byte buffer that has already been relased.  Called from " +
                              Log.stackTraceToString(new Throwable()));
                    Log.debug(Category.MEMORY, "It was last released by "+pb.releaser);
                }
            }
            else
            {
                if( Category.MEMORY.logsAtDebug())pb.releaser=Log.stackTraceToMultiLineString(new Throwable());
                standardList.add(pb);
                availableStandardBuffers++;
            }
            
        }
    }
}
