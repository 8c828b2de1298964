/*
 * Base class for wrappers that hold one or more proxy configuration entities, track which of them
 * were edited, and write those back to the server. Callers mark edits with entityChanged,
 * allEntitiesChanged or changed, which fill the changed set. commit then writes each changed
 * entity, adding it to the server first when the wrapper was built as new, and clears that set.
 * The class also decrypts values with the facade's key as a DecryptionCallback, and it offers
 * helpers that convert number, byte-size, port-alias, DN and time strings.
 */
package com.sun.web.admin.directory.dcc.dpcfg.wrapper;

import com.sun.directory.common.DN;
import com.sun.directory.common.ProxyDataDecrypter;
import com.sun.directory.proxy.dpcfg.generic.DecryptionCallback;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyHasInvalidSyntaxException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.ui.common.CCDebug;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

/**
 * This class serves as the basis for all entity wrapper classes. 
 */

public abstract class AbstractEntityWrapper extends AbstractProxyConfigurationObject 
    implements Cloneable, DecryptionCallback
{

     /***************************** Instance Variables *****************************/

    private DataFacade facade = null;
    /**
     * Every entity this wrapper covers. getName and setEntities in a subclass rely on it holding a
     * single SimpleEntity.
     */
    private Set entities = null;
    // keep track of which component entities have changed, if any
    private Set changedEntities = null;
    private boolean newEntity = false;
    /**
     * Stays null when the first constructor is used.
     */
    private Set propertyExceptions;


    /********************************* Constructors *******************************/


    public AbstractEntityWrapper(Entity entity, boolean newEntity, DataFacade facade) {
    	this.entities = new HashSet();
    	this.entities.add(entity);
    	this.newEntity = newEntity;
    	this.facade = facade;
    }


    public AbstractEntityWrapper(Entity entity, boolean newEntity, 
        Set propertyExceptions, DataFacade facade) 
    {
    	this.entities = new HashSet();
    	this.entities.add(entity);
    	this.propertyExceptions = propertyExceptions;
        this.newEntity = newEntity;
        this.facade = facade;
    }


    public AbstractEntityWrapper(Set entities, boolean newEntity, 
        Set propertyExceptions, DataFacade facade) 
    {
    	// The caller's set is stored as given, not copied, so later changes the caller makes to it
    	// show here.
    	this.entities = entities;
    	this.propertyExceptions = propertyExceptions;
        this.newEntity = newEntity;
        this.facade = facade;
    }
    

    /*********************************** Methods **********************************/

    public String getName() {
        String name = null;
        // Only a wrapper with exactly one entity has a name; with zero or several entities this
        // returns null.
        if (entities.size() == 1) {
            SimpleEntity se = (SimpleEntity)entities.iterator().next();
            name = se.getName();
        }
        return name;
    }


    /**
     * Returns false without writing anything when nothing is marked changed.
     */
    public boolean commit() 
        throws PropertyException, NamingException, EntityPropertyDependencyException, 
            PropertyException, VersionException  
    {
        boolean mustRestart = false;
	    Set entities = getChangedEntities();
        if (entities != null) {
            Iterator iterator = entities.iterator();
	        while (iterator.hasNext()) {
		        Entity entity = (Entity)iterator.next();
        		// In a new wrapper a SimpleEntity is created on the server through
        		// addEntityToServer, and that branch never sets the restart flag.
        		if (isNewEntity()) {
                    if (entity instanceof SimpleEntity) {
                        SimpleEntity simpleEntity = (SimpleEntity)entity;
                        simpleEntity.addEntityToServer();
                    }
                    else {  // other entities only write their properties
                        // Any entity needing a restart makes the result true, whatever the
                        // HashSet order.
                        mustRestart |= entity.isRestartRequired();
                        entity.writePropertiesToServer();
                    }

        		} 
                else {
                    mustRestart |= entity.isRestartRequired();
                    entity.writePropertiesToServer();
                }
	        }
            // Reached only when every write succeeded, so an exception keeps the changed set for a
            // later retry.
            resetEntitiesChanged();
        }
        return mustRestart;
    }


    public boolean isNewEntity() {
        return newEntity;
    }


    public boolean hasChanged() {
        return (changedEntities != null);
    }


    public void changed() {
        allEntitiesChanged();
    }
    
    
    public void allEntitiesChanged() {
        // Copies the entity set, so a later setEntities call does not alter what commit will
        // write.
        changedEntities = new HashSet(entities);
    }


    public void resetEntitiesChanged() {
        changedEntities = null;
    }


    public void entityChanged(Entity entity) {
        if (changedEntities == null) {
            changedEntities = new HashSet();
        }
        changedEntities.add(entity);
    }


    public Set getChangedEntities() {
        return changedEntities;
    }
    

    public Set getPropertyExceptions() {
        return propertyExceptions;
    }
    

    /**
     * Checks every entity, not just the changed ones, and stops at the first that needs a restart.
     */
    public boolean isRestartRequired() {
        boolean restart = false;
        Set entities = getEntities();
	    Iterator iterator = entities.iterator();
	    while (iterator.hasNext()) {
        	Entity entity = (Entity)iterator.next();
		    if (entity.isRestartRequired()) {
                restart = true;
                break;
            }
        }
	    return restart;
    }


    public void setPropertyExceptions(Set propertyExceptions) {
        this.propertyExceptions = propertyExceptions;
    }


    public Set getEntities() {
    	return entities;
    }


    public void setEntities(Set entities) {
    	this.entities = entities;
    }


    /**
     * Returns the value unchanged when the facade has no decryption key.
     */
    public String decrypt(String pw) {
        String decryptionKey = facade.getDecryptionKey();
        if (decryptionKey != null) {
            return ProxyDataDecrypter.decryptData(pw, decryptionKey);
        }
        return pw;
    }


    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the entity, changed and
            // exception sets and the facade with the original. The exception cannot occur because
            // the class implements Cloneable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {}
        return o;
    }
    

    protected DataFacade getDataFacade() {
        return facade;
    }


    protected static Double numberStringToDouble(
        String numString, int multiplier, Entity entity, String property) 
        throws PropertyException 
    {
        return new Double(numberStringToNumber(numString,multiplier,entity,property).doubleValue());
    }
    
    
    protected static Integer numberStringToInteger(
        String numString, int multiplier, Entity entity, String property) 
        throws PropertyException 
    {
        // intValue truncates the product, so for example 1.7 becomes 1.
        return new Integer(numberStringToNumber(numString,multiplier,entity,property).intValue());
    }


    protected static Long numberStringToLong(
        String numString, int multiplier, Entity entity, String property) 
        throws PropertyException 
    {
        return new Long(numberStringToNumber(numString,multiplier,entity,property).longValue());
    }

    
    protected static Number numberStringToNumber(
        String numString, int multiplier, Entity entity, String property) 
        throws PropertyException 
    {
        Double product = null;
        // "unlimited" maps to -1 whatever the multiplier is.
        if ("unlimited".equals(numString)) {
            product = new Double(-1);
        }
        else {
            try {
                // NumberFormat.parse reads a leading number and ignores what follows, so "12abc"
                // gives 12. With multiplier 1024, "2" gives 2048.0.
                double d = NumberFormat.getNumberInstance().parse(
                    numString).doubleValue();
                product = new Double(d*multiplier);
            }
            catch (Exception e) {
                try {
                    // An unparsable string raises this syntax exception to the caller. If the
                    // property is unknown to the entity, the problem is only traced and null is
                    // returned.
                    throw new PropertyHasInvalidSyntaxException(entity, 
                        entity.getPropertyDefinition(property), numString);
                } catch (EntityPropertyUnknownException e2) {
                    CCDebug.trace1("unknown property '"+property+"'",e2);
                }
            }
        }
        return product;
    }


    protected static String numberToString(Number n, int divisor) {
        String numString = null;
        if (n != null) {
            // -1 displays as "unlimited".
            if (-1 == n.longValue()) {
                numString = "unlimited";
            }
            else {
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setParseIntegerOnly(true);
                // Integer division on the long value, so 5000 with divisor 1024 gives "4". null
                // input gives null.
                numString = format.format(n.longValue()/divisor);
            }
        }
        return numString;
    }
    

    protected String transformLdapPortAlias(String port) {
        // The match ignores case, and any other value, including null, is returned as is.
        if ("ldap".equalsIgnoreCase(port)) {
            port = "389";
        } else if ("ldaps".equalsIgnoreCase(port)) {
            port = "636";
        }
        return port;
    }


    protected String transformSmtpPortAlias(String port) {
        if ("smtp".equalsIgnoreCase(port)) {
            port = "25";
        } else if ("smtps".equalsIgnoreCase(port)) {
            port = "465";
        }
        return port;
    }


    protected Set stringSetToDnSet(Set stringSet) {
        Set dns = new HashSet();
        if (stringSet != null) {
            Iterator iterator = stringSet.iterator();
            while (iterator.hasNext()) {
                Object s = iterator.next();
                // Each element is converted through its toString, and a null set yields an empty
                // set.
                dns.add(new DN(s.toString()));
            }
        }
        return dns;
    }
    

    protected Set dnSetToStringSet(Set dnSet) {
        Set strings = new HashSet();
        if (dnSet != null) {
            Iterator iterator = dnSet.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                String s = o.toString();
                // Elements whose string form DN.isDN rejects are dropped rather than reported.
                if (DN.isDN(s)) {
                    strings.add(s);
                }
            }
        }
        return strings;
    }


    protected Set trimStringValues(Set suffixes) {
        HashSet convertedValues = new HashSet();
        if (suffixes != null) {
            Iterator iterator = suffixes.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof String) {
                    // Values that become equal after trimming, such as " a" and "a", collapse into
                    // one entry of the result set.
                    convertedValues.add(((String)o).trim());
                }
                else {
                    convertedValues.add(o);
                }
            }
        }
        return convertedValues;
    }


    /**
     * Binary multiples, so kilobytes means 1024 bytes.
     */
    private static final double KILOBYTES_MULTIPLIER = Math.pow(2,10);
    private static final double MEGABYTES_MULTIPLIER = Math.pow(2,20);
    private static final double BYTES_MULTIPLIER = 1.0;
    private static final double GIGABYTES_MULTIPLIER = Math.pow(2,30);


    protected static String convertValueAndUnitsToBytes(String size, String unit, 
        Entity entity, String property) 
        throws PropertyException 
    {
        double multiplier = 1.0;
        // A null or unrecognised unit leaves the multiplier at 1, so the value is taken as bytes.
        if (unit == null || unit.equalsIgnoreCase("b")) {
            multiplier = BYTES_MULTIPLIER;
        }
        else if (unit.equalsIgnoreCase("kb")) {
            multiplier = KILOBYTES_MULTIPLIER;
        }
        else if (unit.equalsIgnoreCase("mb")) {
            multiplier = MEGABYTES_MULTIPLIER;
        }
        else if (unit.equalsIgnoreCase("gb")) {
            multiplier = GIGABYTES_MULTIPLIER;
        }
        // "unlimited" becomes -1 here and is kept as -1 rather than scaled.
        double d = numberStringToDouble(size, 1, entity, property);
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setParseIntegerOnly(true);
        // The result uses locale grouping; for example "1.5" with "kb" gives 1536, which is
        // "1,536" in an English locale.
        return format.format(d == -1 ? d : d*multiplier);
    }
    
    
    /**
     * Picks the largest unit that divides the byte count exactly. 3221225472 gives "3" gb, 2048
     * gives "2" kb, and 0 gives "0" gb because zero divides evenly by every unit.
     */
    protected String[] convertBytesToValueAndUnits(String s) throws Exception {
        String[] ret = new String[2];
        double b = NumberFormat.getNumberInstance().parse(s).doubleValue();
        double v = b/GIGABYTES_MULTIPLIER;
        double mod = b%GIGABYTES_MULTIPLIER;
        
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setParseIntegerOnly(true);
        
        if (mod == 0) {
            ret = new String[] {format.format(v),    "gb"};
        }
        else {
            v = b/MEGABYTES_MULTIPLIER;
            mod = b%MEGABYTES_MULTIPLIER;
            if (mod == 0) {
                ret = new String[]{ format.format(v),    "mb"};
            }
            else {
                v = b/KILOBYTES_MULTIPLIER;
                mod = b%KILOBYTES_MULTIPLIER;
                if (mod == 0) {
                    ret = new String[]{ format.format(v),    "kb"};
                }
                else {
                    // Uses the byte count, e.g. 1536 gives "1,536" with unit "b".
                    ret = new String[]{ format.format(b),    "b"};
                }
            }
        }
        return ret;
    }
    
    
    protected String[] parseFrequency(String freq) {
        // Splits off the last character as the unit, so "5h" gives {"5", "h"}. An empty string
        // makes substring throw.
        return new String[] { freq.substring(0, freq.length()-1), 
            freq.substring(freq.length()-1) };
    }


    protected String[] parseLogStartTime(String startTime) {
        String[] parsedStartTime = new String[2];
        // "0230" gives {"02", "30"}. Null or any string of two characters or fewer returns an
        // array holding two nulls.
        if (startTime != null && startTime.length() > 2) {
            parsedStartTime = new String[] { startTime.substring(0,2), 
                startTime.substring(2) };
        }
        return parsedStartTime;
    }
    
    
    public Set getChildEntities() 
        throws NamingException, VersionException 
    {
        // A new empty set on each call.
        return new HashSet();
    }

}
