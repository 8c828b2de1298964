/*
 * Hands out one UserAndGroupMembership per normalized user DN, creating and storing an empty one
 * on first lookup, or returning null when caching is off.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.util.GenericMappingCache;

public class UserAndGroupMembershipCache extends GenericMappingCache
{
    public UserAndGroupMembershipCache(boolean cacheEnabled, int maxSize, int mapTimeoutInSec)
    {
        // The timeout is given in seconds and passed to the parent in milliseconds, so 30 becomes
        // 30000.
        super(cacheEnabled, maxSize, mapTimeoutInSec * 1000);
    }
    
    public UserAndGroupMembership get(String normalizedUserDN)
    {
        if (cacheEnabled()) {
            UserAndGroupMembership userAndGroupMembership = (UserAndGroupMembership) super.get(normalizedUserDN);
            if(userAndGroupMembership == null) {
                // Create a new instance of UserAndGroupMembership object and add into the cache
                userAndGroupMembership = new UserAndGroupMembership(normalizedUserDN);
                super.put(normalizedUserDN, userAndGroupMembership);
            }
            return userAndGroupMembership;
        } else {
            return null;
        }
    }

}
