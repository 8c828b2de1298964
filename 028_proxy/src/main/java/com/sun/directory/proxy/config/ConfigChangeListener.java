package com.sun.directory.proxy.config;

/**
 * This interface defines the callback method that must be implemented by
 * objects to receive notification of changes made to a configuration
 * entry.
 */
public interface ConfigChangeListener
{
    /**
     * Indicates that the information contained in the provided configuration
     * entry has been updated within the configuration and notifies this
     * listener.  This may occur in response to a LDAP modify or delete
     * operation targeted at that entry, or may be from some other registered
     * source of configuration changes.  In any case, the configuration is
     * not yet applied when this method is called and that the configuration
     * entry will be updated in its entirety if the change proceeds.
     * <P>
     * This method will be called before the configuration entry is updated,
     * so it should be expected that the provided configuration entry does
     * not yet reflect the change.  Therefore, this method MUST NOT alter
     * any state based on the changes it sees in the configuration entry,
     * because it's possible that the change may be applied anyway and that
     * those changes maybe undone.  If it is necessary to alter state based
     * on the changes, then that work can be performed in response to a
     * call to <CODE>applyConfiguration</CODE> when it is known that the
     * changes went through.  There is no facility designed for handling
     * the removal of configuration entries, but if that should be possible,
     * then the code that reads the configuration entry in the
     * <CODE>applyConfiguration</CODE> must be able to handle the fact
     * that it has been removed in that case.
     *
     * @param  configEntry  The configuration entry that was changed.  This
     *                      may be a new entry created as the result of an
     *                      LDAP add operation, or an updated version of
     *                      an existing entry if an LDAP modify operation
     *                      was requested.
     * @param  checkChildren Check if any children's identity need to be
     *                      validated.
     *
     * @throws  ConfigException  This indicates that some problem occurred
     *                           while determining whether the configuration
     *                           change should proceed (for example, if is
     *                           denied because it is not acceptable based on
     *                           the state of the server_).  If this exception
     *                           is thrown, then the change will be rolled
     *                           back.
     */
    public void handleConfigUpdate(ConfigEntry configEntry,
                                   boolean checkChildren)
           throws ConfigException;
}
