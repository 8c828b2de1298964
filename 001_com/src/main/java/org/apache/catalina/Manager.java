package org.apache.catalina;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.servlet.http.HttpSession;

/**
 * A <b>Manager</b> manages the pool of Sessions that are associated with a
 * particular Container.
 */
public interface Manager {

    /**
     * Returns the Container with which this Manager is associated.
     */
    public Container getContainer();

    /**
     * Sets the Container with which this Manager is associated.
     *
     * @param container The newly associated Container
     */
    public void setContainer(Container container);

    /**
     * Return the distributable flag for the sessions supported by
     * this Manager.
     */
    public boolean getDistributable();

    /**
     * Set the distributable flag for the sessions supported by this
     * Manager.
     *
     * @param distributable The new distributable flag
     */
    public void setDistributable(boolean distributable);

    /**
     * Return descriptive information about this Manager implementation.
     */
    public String getInfo();

    /**
     * Return the maximum time interval, in seconds, between client requests
     * before the servlet container may invalidate the session.
     */
    public int getMaxInactiveInterval();

    /**
     * Set the maximum time interval, in seconds, between client requests
     * before the servlet container may invalidate the session.
     *
     * @param maxInactiveInterval The new maximum interval
     */
    public void setMaxInactiveInterval(int maxInactiveInterval);

    /**
     * Adds this session to the active Session objects for this Manager.
     *
     * @param session Session to be added
     */
    public void add(Session session);

    /**
     * Add a property change listener to this Manager.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Construct and return a new session object, based on the default
     * settings specified by this Manager's properties.
     */
    public Session createSession();

    /**
     * Return the active Session, associated with this Manager, with the
     * specified session id (if any).
     *
     * @param id The session id for the session to be returned
     *
     * @exception IOException if an input/output error occurs
     */
    public Session findSession(String id) throws IOException;

    /**
     * Return the set of active Sessions associated with this Manager.
     */
    public Session[] findSessions();

    /**
     * Loads the sessions managed by this Manager.
     *
     * @exception ClassNotFoundException if a needed class cannot be found
     * @exception IOException if an input/output error occurs
     */
    public void load()
        throws ClassNotFoundException, IOException;

    /**
     * Removes this session from the active Session objects for this Manager.
     *
     * @param session Session to be removed
     */
    public void remove(Session session);

    /**
     * Remove a property change listener from this Manager.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Unloads the sessions managed by this Manager.
     *
     * @exception IOException if an input/output error occurs
     */
    public void unload()
        throws IOException;

    /**
     * Updates the given session held by this Manager.
     *
     * @exception Exception if the update fails
     */
    public void update(HttpSession session) throws Exception;

}
