package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.directory.DirContext;


/**
 * The representation of an instance of a plugin entity in the SLAPD.
 *
 */

class Plugin extends SlapyEntity
{
	private String _pluginName;

	/**
	 * Constructs an instance of an plugin in the SLAPD.
	 */
	protected Plugin(String pluginName)
	{
		//No DN yet.
		_pluginName = pluginName;
		// The cache is created with a back reference to this plugin, so lookups can search using
		// its name.
		_entryDNsCache = new PluginEntryDNsCache(this);
	}

	protected String getPluginName()
	{
		return _pluginName;
	}

	public String toString()
	{
		return "[PLG: {pluginName=" + _pluginName +
							"}]";
	}

	/**
	 * Gets DN of the configuration entry for this plugin, searching the
	 * directory when it is not known from the cache.
	 * Returns null if the plugin entry does not exist.
	 */
	protected DN getEntryDN(DirContext ctx, int entryNameID)
		throws SlapyException {

		// The cache is tried first; the directory is searched only when it gives null or no cache
		// exists.
		DN dn = super.getEntryDN(ctx, entryNameID);
		if (dn == null ||
            _entryDNsCache == null)
            try {
			// The search result replaces whatever the cache returned and is not stored back into
			// the cache.
			dn = PluginEntryDNsCache.ldapsearchEntryDN(ctx, this, entryNameID);
            }
        catch (SlapyException se) {
            // Only ID 21 (entity not found) becomes a null result. Any other SlapyException is
            // rethrown to the caller.
            int exceptionID = se.getExceptionId();
            // 21: the entity does not exist
            if (exceptionID == 21)
                dn = null;
            else
                throw se;
            }
		return dn;
	}

}
