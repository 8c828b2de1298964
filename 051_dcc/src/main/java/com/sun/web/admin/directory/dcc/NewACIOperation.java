/*
 * Holds the target server, an ACI string and its location for a subclass. Setters are public and
 * getters protected, and each field stays null until set. Every subclass supplies its ACICache
 * through getACICache.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;

public abstract class NewACIOperation extends AbstractOperation {
  private ServerCacheEntry _server;
  private String _location;
  private String _aci;

  protected abstract ACICache getACICache();

  public NewACIOperation() {
  }

  public void setServer(ServerCacheEntry server) {
    _server = server;
  }

  protected ServerCacheEntry getServer() {
    return _server;
  }

  public void setACIValue(String aci) {
    _aci = aci;
  }

  protected String getACIValue() {
    return _aci;
  }

  public void setACILocation(String location) {
    _location = location;
  }

  protected String getACILocation() {
    return _location;
  }
}
