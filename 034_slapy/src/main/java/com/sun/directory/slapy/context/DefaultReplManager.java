package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;

/**
 * Represents the Default Replication Manager
 */
class DefaultReplManager extends SlapyEntity {
	
	protected DefaultReplManager() {
		super();
		// The cache is created here, but getEntryDN still copes with it being null.
		_entryDNsCache = new DefaultReplManagerEntryDNsCache(this);
	}


	public String toString() {
		return "[RMG]";
	}

	/**
	 * Falls back to the default entry DN when the cache gives no DN
	 */
	protected DN getEntryDN(DirContext ctx, int entryNameID) throws SlapyException {
		DN dn = super.getEntryDN(ctx, entryNameID);
		// NB: if _entryDNsCache is null then we cannot use it
		if (dn == null || _entryDNsCache == null) {
			// IDs other than 0, 1 and 2 make this fallback throw instead of returning null.
			dn = DefaultReplManagerEntryDNsCache.ldapsearchEntryDN(ctx, this, entryNameID);
		}
		return dn;
	}


}
