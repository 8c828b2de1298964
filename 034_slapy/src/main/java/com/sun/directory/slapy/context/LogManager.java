/*
 * Reads and writes the configuration properties of the single server Log through the generic
 * helpers of EntityManager. A write checks the given names against a fixed list and validates
 * their values, then modifyLogConfig reloads the log's DN cache, groups the new attribute values
 * per entry and replaces them in one call. A read checks the names, presets every requested name
 * with an empty-string placeholder, fetches the mapped attributes of entry 0 and fills remaining
 * placeholders with defaults. JNDI NamingExceptions are wrapped in SlapyException.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * The LogManager reads and modifies
 * the properties of the Log entity.
 *
 */
class LogManager extends EntityManager {

    /**
     * The names accepted by getLogProperties and exposed by getEntityArrayPropToGet;
     * setLogProperties checks against its own inline list holding the same 42 names in a slightly
     * different order.
     */
    private static String[] _logPropArrayToGet = {
            "access-enabled",
            "access- perm",
            "access-path",
            "access-max-file-count",
            "access-max-size",
            "access-rotation-time-info",
            "access-max-disk-space-size",
            "access-min-free-disk-space-size",
            "access-max-age",
            "access-rotation-time-unit",
            "access-max-file-age-before-removal-time-unit",
            "access-verbose-enabled",
            "access-level",
            "access-buffering-enabled",
            "error-enabled",
            "error-perm",
            "error-path",
            "error-max-file-count",
            "error-max-size",
            "error-rotation-time-info",
            "error-max-disk-space-size",
            "error-min-free-disk-space-size",
            "error-max-age",
            "error-rotation-time-unit",
            "error-max-file-age-before-removal-time-unit",
            "error-verbose-enabled",
            "error-level",
            "error-buffering-enabled",
            "audit-enabled",
            "audit-path",
            "audit-perm",
            "audit-max-file-count",
            "audit-max-size",
            "audit-rotation-time-info",
            "audit-max-disk-space-size",
            "audit-min-free-disk-space-size",
            "audit-max-age",
            "audit-rotation-time-unit",
            "audit-max-file-age-before-removal-time-unit",
            "audit-verbose-enabled",
            "audit-level",
            "audit-buffering-enabled"
    };

    /**
     * List of log property names which are memory sizes in Megabyte.
     */
    private ArrayList _logMemorySizeInMegaByteProp = null;

    /**
     * The only state is the megabyte property list, which is built on demand.
     */
    protected LogManager() {}


    /**  {@inheritDoc} */
    protected ArrayList getMemorySizeInMegaByteProp() {

        // Built on the first call and then reused; it holds the nine size properties, three for
        // each of the access, audit and error logs.
        if (_logMemorySizeInMegaByteProp == null) {

            _logMemorySizeInMegaByteProp = new ArrayList();

            _logMemorySizeInMegaByteProp.add("access-max-disk-space-size");
            _logMemorySizeInMegaByteProp.add("audit-max-disk-space-size");
            _logMemorySizeInMegaByteProp.add("error-max-disk-space-size");
            _logMemorySizeInMegaByteProp.add("access-max-size");
            _logMemorySizeInMegaByteProp.add("audit-max-size");
            _logMemorySizeInMegaByteProp.add("error-max-size");
            _logMemorySizeInMegaByteProp.add("access-min-free-disk-space-size");
            _logMemorySizeInMegaByteProp.add("audit-min-free-disk-space-size");
            _logMemorySizeInMegaByteProp.add("error-min-free-disk-space-size");
        }

        return _logMemorySizeInMegaByteProp;
    }

    /**  {@inheritDoc} */
    protected PropDesc getPropDesc(String propertyName)
                    throws SlapyException {
        // Every property lookup is delegated to the LogPropDesc singleton, so a property must be
        // described there to be usable here.
        return LogPropDesc.getInstance().getPropDesc(propertyName);
    }


    protected static String[] getEntityArrayPropToGet() {
        return _logPropArrayToGet;
    }
    
    protected void setLogProperties(SlapyContext slapyCtx,
                                     Log log,
                                     Map mapProperties)
                    throws SlapyException {
        try {
            // Names are checked first, then values, and modifyLogConfig is reached only if neither
            // step throws, so a rejected input leaves the directory unchanged.
            checkNonInValidProperties(mapProperties, new String[]{
"access-enabled",
"access-path",
"access- perm",
"access-max-file-count",
"access-max-size",
"access-rotation-time-info",
"access-max-disk-space-size",
"access-min-free-disk-space-size",
"access-max-age",
"access-rotation-time-unit",
"access-max-file-age-before-removal-time-unit",
"access-verbose-enabled",
"access-level",
"access-buffering-enabled",
"error-enabled",
"error-perm",
"error-path",
"error-max-file-count",
"error-max-size",
"error-rotation-time-info",
"error-max-disk-space-size",
"error-min-free-disk-space-size",
"error-max-age",
"error-rotation-time-unit",
"error-max-file-age-before-removal-time-unit",
"error-level",
"error-verbose-enabled",
"error-buffering-enabled",
"audit-enabled",
"audit-path",
"audit-perm",
"audit-max-file-count",
"audit-max-size",
"audit-rotation-time-info",
"audit-max-disk-space-size",
"audit-min-free-disk-space-size",
"audit-max-age",
"audit-rotation-time-unit",
"audit-max-file-age-before-removal-time-unit",
"audit-verbose-enabled",
"audit-level",
"audit-buffering-enabled"});
            validateMapPropertiesValues(mapProperties);
            modifyLogConfig(slapyCtx, log, mapProperties);
        } catch (NamingException ne) {
            // A NamingException from any of the three steps is wrapped so callers only see
            // SlapyException.
            throw new SlapyException(ne);
        }
    }

    protected Map getLogProperties(SlapyContext slapyCtx,
                                  Log log,
                                  Set propertyNames)
                    throws SlapyException {
        Map mapResult = null;
        try {
            // The read path accepts exactly the names in _logPropArrayToGet.
            checkNonInValidProperties(propertyNames, _logPropArrayToGet);
            mapResult = getLogConfigMap(slapyCtx, log, propertyNames);
            return mapResult;
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }
    
    private void modifyLogConfig(SlapyContext slapyCtx,
            Log log,
            Map mapProperties)
                    throws SlapyException, NamingException {

        DirContext ctx = slapyCtx.getDirContext();
        
        // collect the attributes to replace, per entry
        Hashtable entriesToModify = new Hashtable();
        
        // Each key of the map is one property to change; its value is read with getPropertyValue
        // below.
        Set propsToModify = mapProperties.keySet();
        
        // force reloading of cache
        log.reloadAllEntryDNsCache(ctx);

        // The DN cache has just been reloaded, so the DNs used while grouping the attributes are
        // current.
        Iterator propertiesIterator = propsToModify.iterator();
        while (propertiesIterator.hasNext()) {
            String propertyName = (String) propertiesIterator.next();
            Object newValue = getPropertyValue(mapProperties, propertyName);
            // Changes are only collected here, grouped by target entry in entriesToModify; nothing
            // is written until the loop ends.
            completeAttrInfoToReplace(
                    propertyName, entriesToModify, log, newValue);
        }
        
        try {
            // All collected entries are written by this one call; a missing entry becomes a
            // SlapyException with code 16 and an empty argument vector, carrying the original
            // exception.
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        } catch (NameNotFoundException nnfe) {
            SlapyException slapyEx = new SlapyException(
                    16, new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
        }
    }

    private Map getLogConfigMap(SlapyContext slapyCtx,
                               Log log,
                               Set propertyNames)
                    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        // Each requested name starts as {""}, which later marks a property whose attribute was not
        // found.
        Map mapResult = new Hashtable();
        Iterator props = propertyNames.iterator();
        while (props.hasNext()) {
            String propName = (String)props.next();
            mapResult.put(propName, new String[]{""});
        }        
        // An empty name set returns an empty map without contacting the directory.
        if ((propertyNames != null) && (propertyNames.size() != 0)) {
            LogPropDesc logPropDesc = (LogPropDesc)LogPropDesc.getInstance();

            // Look for the properties mapped to attributes of the main entry (entryNameId is 0)
            HashSet currentPropNameList =
                getPropNamesMappingAttrInEntryNameId(
                    logPropDesc, 0);
            // The directory is queried only when at least one requested name maps to an attribute
            // of entry 0; otherwise the placeholders are returned as they are.
            if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList)) {
                Attributes entryAttributes = null;
                DN mainCnConfigEntryDN = log.getEntryDN(
                    ctx, 0);
                // No DN for the main entry is reported as a SlapyException with code 33.
                if (mainCnConfigEntryDN == null) {
                    throw new SlapyException(
                        33,
                        new Vector());
                }
                // Only the attributes mapped in entry 0 are requested, not the whole entry.
                String[] cnconfigAttrToSearch =
                    (String[])getAttrNamesInEntryNameId(
                        logPropDesc, 0).toArray(new String[0]);
                try {
                    Name jndiName =
                        DN.getJNDIName(mainCnConfigEntryDN.toString());
                    entryAttributes =
                        ctx.getAttributes(jndiName, cnconfigAttrToSearch);
                } catch (NameNotFoundException nnfe) {
                    // The main entry is expected to exist, so its absence is reported as an
                    // unexpected internal error with the DN in the message.
                    SlapyException se = new SlapyUnexpectedException(
                        "Internal: " +
                        mainCnConfigEntryDN +
                        " cannot be found");
                    se.setAssociatedException(nnfe);
                    throw se;
                }
                // Copies the values found in entryAttributes into mapResult for the property names
                // mapped to entry 0.
                fillMapResultForGetMethods(mapResult, currentPropNameList,
                    logPropDesc, entryAttributes);
                
                Set keyProps = mapResult.keySet();
                Iterator propValuesNotFound = keyProps.iterator();
                while (propValuesNotFound.hasNext()) {
                    String propName = (String)propValuesNotFound.next();
                    String[] values = (String[])mapResult.get(propName);
                    // A placeholder still equal to "" means no value was found, so the default
                    // from LogPropDesc is put in its place; for example, a requested "error-level"
                    // with no attribute value ends up holding its described default.
                    if (values[0].equals("")) {
                        setSlapdDefaultValueToProp(
                          mapResult, logPropDesc, propName);                        
                    }
                }
            }
            // Both branches return the same map, so callers always get an entry for every
            // requested name.
            return mapResult;
        } else {
            return mapResult;
        }
    }
   
}
