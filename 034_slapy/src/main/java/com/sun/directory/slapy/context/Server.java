/*
 * Server entity whose DN lookups go through a ServerEntryDNsCache bound to itself. When the
 * inherited lookup returns null or no cache is set, it falls back to an LDAP search.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

class Server extends SlapyEntity {

  protected Server() {
    _entryDNsCache = new ServerEntryDNsCache(this);
  }

  public String toString() {
    return "[SERVER]";
  }

  protected DN getEntryDN(
      DirContext ctx, int entryNameID) throws SlapyException {

      DN dn = super.getEntryDN(ctx, entryNameID);

      if (dn == null || _entryDNsCache == null){
        dn = ServerEntryDNsCache.ldapsearchEntryDN(ctx, this, entryNameID);
      }

      return dn;
  }
}
