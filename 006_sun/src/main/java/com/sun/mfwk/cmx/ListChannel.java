package com.sun.mfwk.cmx;

import com.sun.mfwk.util.log.MfLogService;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

//We use this class to manage the list of allowed channels
public class ListChannel {
  
  private List listChannelFree; // list of remaining available channels
  final int maxListChannel = 1;
  private boolean stopped = false;
  
  protected static Logger logger = MfLogService.getLogger("ListChanenel");
  
  /**
   * The free list starts as 0 .. maxListChannel-1, so with maxListChannel = 1 only channel 0
   * exists and a second caller blocks until it is released.
   */
  ListChannel() {
	  listChannelFree = new LinkedList();
	  // Add all available channels, for later reuse.
	  for (int i = 0; i < maxListChannel; i++) {
		   listChannelFree.add(new Integer(i));
	  }
  }
  
  public int getMaxListChannel() {
	  return maxListChannel;
  }
  
  /*
   * get a Free channel or wait for it
   */
  synchronized public int getChannelNumber() {
	  while (listChannelFree.size() == 0) {
		  if (stopped) {
			  throw new IllegalStateException("ListChannel stopped");
		  }
		  try {
			  wait();
		  } catch (InterruptedException e) {
			  Thread.currentThread().interrupt();
			  throw new IllegalStateException("Interrupted while waiting for a channel");
		  }
	  }
	  // A loop, not a single if: a waiter that wakes with the list still empty waits again,
	  // unless the list is stopped or the thread is interrupted.
	  return ((Integer)listChannelFree.remove(0)).intValue();
  }

  /*
   * release a channel. Add it to the free channel list
   */
  synchronized public void releaseChannel(int channel) {
	  listChannelFree.add(new Integer(channel));
	  // notifyAll wakes every waiter, but each one removes only one entry from the list.
	  notifyAll();
  }
  
  /*
   * wake up all waiting threads and mark the list as stopped.
   */
  synchronized public void clearAll() {
	  logger.entering("ListChannel", "ClearAll");
	  logger.finer("ClearAll started");
	  // Waiters are woken before stopped is set, but they cannot run until this method leaves the
	  // monitor, so they see stopped as true.
	  notifyAll();
	  stopped = true;
	  logger.finer("ClearAll sone");
	  logger.exiting("ListChannel", "ClearAll");
	  
  }
  
  synchronized public boolean status() {
	  return stopped;
  }
}
