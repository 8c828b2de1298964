/*
 * Loads schema from directory hosts by running one schema-fetching task per host, caches each task
 * by host, and reports its progress to registered listeners on the Swing event thread. Every
 * loadSchema and loadSchemaAndWait overload ends in performLoad, which either replays the state of
 * a cached task or builds a new one through makeNewTask and hooks a task listener onto it. The
 * status queries and getSchemaManagerDataSource read that same per-host task cache, so their
 * answers change once performLoad stores a task. Subclasses supply the loader type, the default
 * host and the task factory; a null host argument falls back to that default host everywhere
 * except isSchemaLoaded.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.TopologyHostModel;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;
import com.sun.directory.wps.ui.task.schema.SchemaTaskDataSourceAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Handles the execution of the GetSchemaInfo task per host and notifies the
 * registered schema listeners about its progress.
 */
public abstract class AbstractSchemaLoader implements SchemaLoader {

  /**
   * Maps each host to the last task started for it; entries are replaced only by performLoad (via
   * saveSchemaTask) and all are dropped by resetLoader.
   */
  protected Map schemaTasks = null;
  /**
   * Holds ListenerContainer entries; membership is checked by a linear equals scan rather than by
   * hashing, so two containers count as the same when they wrap the same listener instance.
   */
  protected Set listeners = null;
  /**
   * Stored at construction and never read by the methods here.
   */
  protected Map initProperties = null;

  /**
   * Event kinds passed to notifyListeners; equality and hash follow the type string, but
   * notifyListeners compares with ==, so only the shared static constants below trigger delivery
   * there.
   */
  static public class EventType {
    public String type = null;

    public EventType(String type) {
      this.type = type;
    }

    public boolean equals(Object obj) {
      if (obj instanceof EventType) {
        EventType e = (EventType) obj;
        return type.equals(e.type);
      }
      return false;
    }

    public String toString() {
      return new String("EventType : [ " + type + " ] ");
    }

    public int hashCode() {
      return type.hashCode();
    }
  }

  /**
   * Pairs a listener with a flag saying whether it should be dropped after its first success or
   * failure event.
   */
  public class ListenerContainer {
    private SchemaListener listener = null;
    private boolean removeOnComplete = false;

    public ListenerContainer(SchemaListener listener, boolean removeOnComplete) {
      this.listener = listener;
      this.removeOnComplete = removeOnComplete;
    }

    public boolean removeOnComplete() {
      return removeOnComplete;
    }

    public SchemaListener getListener() {
      return listener;
    }

    /**
     * Compares by listener identity only, ignoring the removeOnComplete flag, so a probe container
     * built with false still matches a registered one built with true.
     */
    public boolean equals(Object obj) {
      if (obj instanceof ListenerContainer) {
        ListenerContainer o = (ListenerContainer) obj;
        if (o == null) {
          return false;
        }
        if (o.getListener() == listener) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * These shared instances are the values notifyListeners tests with ==, so callers must pass
   * these exact objects.
   */
  public static EventType SCHEMA_LOADING = new EventType("SCHEMA_LOADING");

  public static EventType SCHEMA_LOAD_SUCCESS = new EventType("SCHEMA_LOAD_SUCCESS");

  public static EventType SCHEMA_LOAD_FAILED = new EventType("SCHEMA_LOAD_FAILED");

  public static EventType SCHEMA_LISTENER_REGISTERED = new EventType("SCHEMA_LISTENER_REGISTERED");

  public static EventType SCHEMA_LISTENER_UNREGISTERED = new EventType(
      "SCHEMA_LISTENER_UNREGISTERED");

  public AbstractSchemaLoader(Map initProperties) {
    listeners = new HashSet();
    schemaTasks = new HashMap();
    this.initProperties = initProperties;
  }

  /**
   * Replaces both collections: registered listeners are dropped without receiving an unregistered
   * event, and cached tasks are forgotten, so the next load for any host builds a new task.
   */
  public void resetLoader() {
    listeners = new HashSet();
    schemaTasks = new HashMap();
  }

  public abstract String getSchemaLoaderType();

  // Get the default TopologyHostModel
  public abstract TopologyHostModel getDefaultSchemaHost();

  /**
   * Must return a task bound to the given host; notifyListeners reads the host back from the task
   * to fill each event.
   */
  protected abstract AbstractGetSchemaInfo makeNewTask(TopologyHostModel host);

  public void loadSchema() throws SchemaLoaderException {
    loadSchema(null, false);
  }

  public void loadSchema(boolean forceLoad) throws SchemaLoaderException {
    loadSchema(null, forceLoad);
  }

  public void loadSchema(TopologyHostModel host) throws SchemaLoaderException {
    loadSchema(host, false);
  }

  /**
   * Returns as soon as the task is started; events arrive later through the task listener.
   */
  public void loadSchema(TopologyHostModel host, boolean forceLoad) throws SchemaLoaderException {
    performLoad(host, forceLoad, false);
  }

  /**
   * Same as loadSchema, but the new task is run to completion before returning, so the task is
   * cached only after it finishes.
   */
  public void loadSchemaAndWait() throws SchemaLoaderException {
    loadSchemaAndWait(null, false);
  }

  public void loadSchemaAndWait(boolean forceLoad) throws SchemaLoaderException {
    loadSchemaAndWait(null, forceLoad);
  }

  public void loadSchemaAndWait(TopologyHostModel host) throws SchemaLoaderException {
    loadSchemaAndWait(host, false);
  }

  public void loadSchemaAndWait(TopologyHostModel host, boolean forceLoad)
      throws SchemaLoaderException {
    performLoad(host, forceLoad, true);
  }

  /**
   * Synchronized so that two concurrent calls for the same host cannot both miss the cache and
   * each start a task.
   */
  protected synchronized void performLoad(TopologyHostModel host, boolean forceLoad,
      boolean waitForExecution) throws SchemaLoaderException {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      host = getDefaultSchemaHost();
    }

    if (host == null) {
      throw new SchemaLoaderException("There is no default schema host");
    }

    // Without forceLoad, a cached task is reported instead of reloaded: for example, a finished
    // successful task yields one SCHEMA_LOAD_SUCCESS to every listener and returns without
    // contacting the host.
    if (!forceLoad) {
      task = getSchemaTask(host);
      if (task != null) { // no need to load schema, just pull it from the
                          // task
        // execution status 2 is treated as a successful load
        if (!task.isExecuting() && task.getExecutionStatus() == Task.SUCCESS) {
          notifyListeners(SCHEMA_LOAD_SUCCESS, task);
          return;
        } else if (!task.isExecuting() && task.getExecutionStatus() != Task.SUCCESS) {
          notifyListeners(SCHEMA_LOAD_FAILED, task);
          return;
        } else {
          // The cached task is still running, so listeners are told it is loading and will hear
          // the outcome later from the task listener attached when that task was created.
          notifyListeners(SCHEMA_LOADING, task);
          return;
        }
      }
    }

    Debug.println("load schema from ds " + host);
    try {
      task = makeNewTask(host);
      // A final copy is needed because the anonymous listener below captures it.
      final AbstractGetSchemaInfo finalTask = task;
      finalTask.addTaskListener(new TaskListenerAdapter() {
        public void taskStarted(TaskEvent evt) {
          notifyListeners(SCHEMA_LOADING, finalTask);
        }

        // Decides success or failure from the task's status at stop time, so any status other than
        // SUCCESS is reported as a failure.
        public void taskStopped(TaskEvent evt) {
          if (finalTask.getExecutionStatus() == Task.SUCCESS) {
            notifyListeners(SCHEMA_LOAD_SUCCESS, finalTask);
          } else {
            notifyListeners(SCHEMA_LOAD_FAILED, finalTask);
          }
        }
      });
      if (waitForExecution) {
        finalTask.executeAndWait();
      } else {
        finalTask.execute();
      }
      // Runs after execute returns, so the new task is cached only when starting it did not throw.
      saveSchemaTask(host, task);
    } catch (TaskExecutionException tee) {
      // On failure to execute the task is not cached, so a later non-forced load will try again
      // instead of replaying this failure.
      PSWDebug.logUnexpectedException(tee, getClass());
      notifyListeners(SCHEMA_LOAD_FAILED, task);
    }

  }

  public void addListener(SchemaListener listener) {
    addListener(listener, false);
  }

  /**
   * A listener already present is not added twice and keeps its original removeOnComplete flag,
   * yet it still receives a registered event either way.
   */
  public void addListener(SchemaListener listener, boolean removeOnComplete) {
    if (!isListenerRegistered(listener)) {
      ListenerContainer listenerContainer = new ListenerContainer(listener, removeOnComplete);
      listeners.add(listenerContainer);
      fireListenerRegistered(listener);
    } else {
      fireListenerRegistered(listener);
    }
  }

  public void removeListener(SchemaListener listener) {
    // The unregistered event is fired before the search, so the listener receives it even if it
    // was never registered.
    fireListenerUnregistered(listener);
    ListenerContainer listenerContainer = new ListenerContainer(listener, false);
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {
      ListenerContainer l = (ListenerContainer) iter.next();
      // Removing the exact element found and returning at once avoids continuing to use the
      // iterator after the set has changed.
      if (l != null && l.equals(listenerContainer)) {
        listeners.remove(l);
        return;
      }
    }
  }

  public boolean isListenerRegistered(SchemaListener listener) {
    ListenerContainer listenerContainer = new ListenerContainer(listener, false);
    Iterator iter = listeners.iterator();
    while (iter.hasNext()) {
      ListenerContainer l = (ListenerContainer) iter.next();
      if (l != null && l.equals(listenerContainer)) {
        return true;
      }
    }
    return false;
  }

  public boolean isLoading() {
    return isLoading(null);
  }

  /**
   * True only while a task cached for the host is executing; with no resolvable host or no cached
   * task the answer is false.
   */
  public boolean isLoading(TopologyHostModel host) {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      host = getDefaultSchemaHost();
    }

    if (host == null) {
      return false;
    }

    task = getSchemaTask(host);
    if (task != null && task.isExecuting()) {
      return true;
    } else {
      return false;
    }
  }

  public boolean hasLoadFailed() {
    return hasLoadFailed(null);
  }

  /**
   * Reports failure whenever the host's task is absent or not in SUCCESS status, so it is also
   * true before any load and while a load is still running.
   */
  public boolean hasLoadFailed(TopologyHostModel host) {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      host = getDefaultSchemaHost();
    }

    // With neither a given nor a default host nothing can have loaded, so this counts as a
    // failure.
    if (host == null) {
      return true;
    }

    task = getSchemaTask(host);
    if (task != null && task.getExecutionStatus() == Task.SUCCESS) {
      return false;
    }
    return true;
  }

  /**
   * Returns the last exception thrown during the loading of schema or null if
   * no exception was thrown or schema has not yet been loaded
   */
  public SchemaLoaderException getLastLoadException() {
    return getLastLoadException(null);
  }

  /**
   * Returns the last exception thrown during the loading of schema or null if
   * no exception was thrown or schema has not yet been loaded
   */
  public SchemaLoaderException getLastLoadException(TopologyHostModel host) {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      host = getDefaultSchemaHost();
    }

    if (host == null) {
      return null;
    }

    task = getSchemaTask(host);
    // Only a FAILURE status yields an exception; a cause that is an Error rather than an Exception
    // also gives null.
    if (task != null && task.getExecutionStatus() == Task.FAILURE) {
      Throwable t = task.getExecutionFailureCause();
      if (t instanceof Exception) {
        Exception e = (Exception) t;
        SchemaLoaderException sle = new SchemaLoaderException(e, e.getMessage());
        return sle;
      }
    }
    return null;
  }

  public String getLastLoadFailureMessage() {
    return getLastLoadFailureMessage(null);
  }

  public String getLastLoadFailureMessage(TopologyHostModel host) {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      host = getDefaultSchemaHost();
    }

    if (host == null) {
      return null;
    }

    task = getSchemaTask(host);
    // Returns the task's own failure message, and only for FAILURE status; a running or successful
    // task gives null.
    if (task != null && task.getExecutionStatus() == Task.FAILURE) {
      return task.getExecutionFailureMessage();
    }
    return null;
  }

  public boolean isDefaultSchemaLoaded() {
    AbstractGetSchemaInfo task = null;

    TopologyHostModel host = getDefaultSchemaHost();

    if (host == null) {
      return false;
    }

    return isSchemaLoaded(host);
  }

  /**
   * Unlike the other queries, a null host is not replaced by the default host here and simply
   * gives false.
   */
  public boolean isSchemaLoaded(TopologyHostModel host) {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      return false;
    }

    task = getSchemaTask(host);
    if (task != null && task.getExecutionStatus() == Task.SUCCESS) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Yields a data source only when a cached task exists and succeeded; the check itself is made in
   * getSchemaManagerDataSourceFromTask.
   */
  public synchronized SchemaManagerDataSource getSchemaManagerDataSource(TopologyHostModel host) {
    AbstractGetSchemaInfo task = null;

    if (host == null) {
      host = getDefaultSchemaHost();
    }

    if (host == null) {
      return null;
    }

    task = getSchemaTask(host);
    if (task != null) {
      return getSchemaManagerDataSourceFromTask(task);
    }
    return null;
  }

  public SchemaManagerDataSource getSchemaManagerDataSource() {
    return getSchemaManagerDataSource(null);
  }

  /**
   * Looks up by the host as a map key, so results depend on how TopologyHostModel defines
   * equality.
   */
  protected AbstractGetSchemaInfo getSchemaTask(TopologyHostModel host) {
    AbstractGetSchemaInfo task = (AbstractGetSchemaInfo) schemaTasks.get(host);
    return task;
  }

  protected void saveSchemaTask(TopologyHostModel host, AbstractGetSchemaInfo task) {
    schemaTasks.put(host, task);
  }

  /**
   * Prints, to standard output, each cached host key and whether its task is null, for debugging.
   */
  protected void dumpSchemaTasks() {
    System.out.println("Morgan : dumping schema tasks schema loader type [ " + getSchemaLoaderType()
                           + " ]");
    Iterator iter = schemaTasks.keySet().iterator();
    while (iter.hasNext()) {
      Object key = iter.next();
      if (key != null) {
        Object o = schemaTasks.get(key);
        if (o == null) {
          System.out.println("Morgan : Task for [ " + key + " ] is null - schema loader type [ "
                                 + getSchemaLoaderType() + " ]");
        } else {
          System.out.println("Morgan : Task for [ " + key + " ] is non null - schema loader type [ "
                                 + getSchemaLoaderType() + " ]");
        }
      } else {
        System.out.println("Morgan : Schema tasks has a null key - schema loader type [ "
                               + getSchemaLoaderType() + " ]");
      }
    }
    System.out.println("Morgan : dump complete");
  }

  /**
   * Wraps the task in a new adapter on each call; for any status other than SUCCESS, listeners
   * receive a null data source.
   */
  protected SchemaManagerDataSource getSchemaManagerDataSourceFromTask(
      AbstractGetSchemaInfo task) {
    if (task != null && task.getExecutionStatus() == Task.SUCCESS) {
      return new SchemaTaskDataSourceAdapter(task);
    } else {
      return null;
    }
  }

  // **********************************************************************
  // Helper Methods
  // **********************************************************************

  protected void notifyListeners(EventType eventType, AbstractGetSchemaInfo task) {
    Iterator iter = listeners.iterator();
    // The data source is computed once and shared by every listener notified for this event.
    SchemaManagerDataSource schemaManagerDataSource = getSchemaManagerDataSourceFromTask(task);
    final TopologyHostModel host = task.getHost();
    // copy the listeners so they can be removed while notifying
    ListenerContainer[] containers = new ListenerContainer[listeners.size()];
    int x = 0;
    while (iter.hasNext()) {
      containers[x++] = (ListenerContainer) iter.next();
    }
    // Works from the copied array so that removeListener below can change the live set without
    // breaking this loop.
    for (int z = 0; z < containers.length; z++) {
      final ListenerContainer listenerContainer = containers[z];
      if (listenerContainer != null) {
        final SchemaListener listener = listenerContainer.getListener();
        if (eventType == SCHEMA_LOADING) {
          fireSchemaLoading(listener, host, schemaManagerDataSource);
        } else if (eventType == SCHEMA_LOAD_SUCCESS) {
          fireSchemaLoadSuccess(listener, host, schemaManagerDataSource);
          // For a listener added with removeOnComplete, off the event thread the success call is
          // queued first and the unregistered call second, so it sees success before unregistered,
          // then gets no further events.
          if (listenerContainer.removeOnComplete()) {
            removeListener(listener);
          }
        } else if (eventType == SCHEMA_LOAD_FAILED) {
          fireSchemaLoadFailure(listener, host, schemaManagerDataSource);
          if (listenerContainer.removeOnComplete()) {
            removeListener(listener);
          }
        }
      }
    }
  }

  /**
   * On the event thread the listener is called directly; otherwise the same method is queued with
   * invokeLater and, when rerun on that thread, takes the direct branch.
   */
  private void fireSchemaLoading(final SchemaListener listener, final TopologyHostModel host,
      final SchemaManagerDataSource schemaManagerDataSource) {
    if (SwingUtilities.isEventDispatchThread()) {
      listener.schemaLoading(new SchemaEvent(this, host, schemaManagerDataSource));
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireSchemaLoading(listener, host, schemaManagerDataSource);
        }
      });
    }
  }

  private void fireSchemaLoadSuccess(final SchemaListener listener, final TopologyHostModel host,
      final SchemaManagerDataSource schemaManagerDataSource) {
    if (SwingUtilities.isEventDispatchThread()) {
      listener.schemaLoadSuccess(new SchemaEvent(this, host, schemaManagerDataSource));
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireSchemaLoadSuccess(listener, host, schemaManagerDataSource);
        }
      });
    }
  }

  private void fireSchemaLoadFailure(final SchemaListener listener, final TopologyHostModel host,
      final SchemaManagerDataSource schemaManagerDataSource) {
    if (SwingUtilities.isEventDispatchThread()) {
      listener.schemaLoadFailure(new SchemaEvent(this, host, schemaManagerDataSource));
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireSchemaLoadFailure(listener, host, schemaManagerDataSource);
        }
      });
    }
  }

  /**
   * Uses the same event-thread handoff as fireSchemaLoading; the event carries only the source
   * loader, with no host or data source.
   */
  private void fireListenerRegistered(final SchemaListener listener) {
    if (SwingUtilities.isEventDispatchThread()) {
      listener.listenerRegistered(new SchemaEvent(this));
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireListenerRegistered(listener);
        }
      });
    }
  }

  /**
   * Shares the event-thread handoff used by the other fire methods, so a call from another thread
   * reaches the listener later, in queue order.
   */
  private void fireListenerUnregistered(final SchemaListener listener) {
    if (SwingUtilities.isEventDispatchThread()) {
      listener.listenerUnregistered(new SchemaEvent(this));
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireListenerUnregistered(listener);
        }
      });
    }
  }
}
