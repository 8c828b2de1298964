package com.sun.directory.proxy.config;

/**
 * This interface defines the callback method that must be implemented by
 * objects to receive notification of changes made to the children of a
 * configuration entry.
 */
public interface ConfigChildChangeListener
{
  /**
   * Indicates that a child entry has been added to the configuration and
   * notifies this listener.  This may occur in response to an LDAP add
   * operation targeted at that child entry, or may be from some other
   * registered source of configuration changes.  In any case, the
   * configuration is not yet applied when this method is called and that
   * the parent configuration entry will not be altered if the change
   * proceeds.
   * <P>
   * This method will be called before the new child configuration entry is
   * added, so it should be expected that the added configuration entry will
   * not yet appear as a child of the parent.  Therefore, this method MUST
   * NOT alter any state based on the changes it sees in the configuration
   * entry, because it's possible that the change may be applied anyway and
   * that those changes maybe undone.  If it is necessary to alter state
   * based on the changes, then that work can be performed in response to a
   * call to <CODE>applyConfigurationChange</CODE> when it is known that the
   * changes went through.
   *
   * @param  configEntry   The configuration entry to that was added.
   * @param  checkParent   Check if the parent's identity needs to be validated.
   *
   * @throws  ConfigException  This indicates that some problem occurred
   *                           while determining whether the configuration
   *                           change should proceed (for example, if is
   *                           denied because it is not acceptable based on
   *                           the state of the server_).  If this exception
   *                           is thrown, then the change will be rolled
   *                           back.
   */
  public void handleChildAdded(ConfigEntry configEntry, boolean checkParent)
         throws ConfigException;



  /**
   * Indicates that a child entry has been removed from the configuration and
   * notifies this listener.  This may occur in response to an LDAP delete
   * operation targeted at that child entry, or may be from some other
   * registered source of configuration changes.  In any case, the
   * configuration is not yet applied when this method is called and that
   * the parent configuration entry will not be altered if the change
   * proceeds.
   * <P>
   * This method will be called before the child configuration entry is
   * removed, so it should be expected that the removed configuration
   * entry will still appear as a child of the parent.  Therefore, this
   * method MUST NOT alter any state based on the changes it sees in the
   * configuration entry, because it's possible that the change may be
   * applied anyway and that those changes maybe undone.  If it is necessary
   * to alter state based on the changes, then that work can be performed in
   * response to a call to <CODE>applyConfigurationChange</CODE> when it is
   * known that the changes went through.
   *
   * @param  configEntry   The configuration entry to that was removed.
   * @param  checkParent   Check if the parent's identity needs to be validated.
   *
   * @throws  ConfigException  This indicates that some problem occurred
   *                           while determining whether the configuration
   *                           change should proceed (for example, if is
   *                           denied because it is not acceptable based on
   *                           the state of the server_).  If this exception
   *                           is thrown, then the change will be rolled
   *                           back.
   */
  public void handleChildRemoved(ConfigEntry configEntry, boolean checkParent)
         throws ConfigException;
}
