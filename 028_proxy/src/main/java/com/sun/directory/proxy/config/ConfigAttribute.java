package com.sun.directory.proxy.config;

import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;

/**
 * This class provides a mechanism for generic handling of the values
 * of a Config attribute.
 */
public class ConfigAttribute
{
    /**
     * Shared empty array used so that the values field is never null on the public paths; "no
     * values" is always length 0.
     */
    public static final String[] NO_VALUES = new String[0];


    /**
     * The ConfigEntry containing this attribute
     */
    ConfigEntry entry = null;


    /**
     * The name of the attribute.
     */
    String name;


    /**
     * The lower-case value of the attribute name.
     */
    String lowerName;


    /**
     * The values of the attribute.
     */
    String[] values = NO_VALUES;


    /**
     * Synchronizes access to the values.
     */
    Object valueMutex = new Object ();
    
    /**
     * integer value choices when converting a attribute to an integer
     */
    public static final int POSITIVE_OR_NULL = 0;
    /**
     * getIntValue only tests for POSITIVE_OR_NULL. Any other type, including INTEGER, requires a
     * value greater than zero.
     */
    public static final int POSITIVE_NOT_NULL = 1;
    public static final int INTEGER = 2;

    /**
     * limited integer value choices when converting a attribute to an integer
     */
    public static final boolean LIMITED = true;
    /**
     * Passed as the limited argument of getIntValue. With UNLIMITED, a value of -1 becomes
     * Integer.MAX_VALUE.
     */
    public static final boolean UNLIMITED = false;


    /**
     * Creates a new Config attribute with an empty set of values.
     *
     * @param  name  The name for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name)
    {
        this.entry = entry;
        this.name = name;
        // Lower-cased once here, so name must not be null. equals compares names through this
        // field.
        this.lowerName = name.toLowerCase();
        values = NO_VALUES;
    }



    /**
     * Creates a new Config attribute with a single value.
     *
     * @param  name   The name for this attribute.
     * @param  value  The value for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name, String value)
    {
        this.entry = entry;
        this.name = name;
        this.values = new String[] { value };
        this.lowerName = name.toLowerCase();
    }



    /**
     * Creates a new Config attribute with the provided set of values.
     *
     * @param  entry  The ConfigEntry containing this attribute
     *
     * @param  name    The name for this attribute.
     * @param  values  The set of values for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name, String[] values)
    {
        this.entry = entry;
        this.name = name;
        this.lowerName = name.toLowerCase();

        if (values == null)
        {
            this.values = NO_VALUES;
        }
        else
        {
            // The caller's array is stored, not copied, so later changes the caller makes to it
            // show up in this attribute.
            this.values = values;
        }
    }



    /**
     * Creates a new Config attribute with an integer value.
     *
     * @param  entry  The ConfigEntry containing this attribute
     *
     * @param  name   The name for this attribute.
     * @param  value  The value for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name, int value)
    {
        // Numeric and boolean values are stored as their decimal string form. A double 1.0 becomes
        // "1.0", which getIntValue cannot parse and answers with the default. true becomes "true",
        // which getBooleanValue accepts.
        this(entry, name, String.valueOf(value));
    }



    /**
     * Creates a new Config attribute with a long value.
     *
     * @param  entry   The ConfigEntry containing this attribute
     *
     * @param  name    The name for this attribute.
     * @param  value   The value for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name, long value)
    {
        this(entry, name, String.valueOf(value));
    }



    /**
     * Creates a new Config attribute with a double value.
     *
     * @param  entry  The ConfigEntry containing this attribute
     *
     * @param  name   The name for this attribute.
     * @param  value  The value for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name, double value)
    {
        this(entry, name, String.valueOf(value));
    }



    /**
     * Creates a new Config attribute with a boolean value.
     *
     * @param  entry  The ConfigEntry containing this attribute
     *
     * @param  name   The name for this attribute.
     * @param  value  The value for this attribute.
     */
    public ConfigAttribute(ConfigEntry entry, String name, boolean value)
    {
        this(entry, name, String.valueOf(value));
    }



    /**
     * Creates a new Config attribute with the provided set of values.
     *
     * @param  entry     The ConfigEntry containing this attribute
     *
     * @param  name      The name for this attribute.
     * @param  lowerName Name in lowercase
     * @param  values    The set of values for this attribute.
     */
    private ConfigAttribute(ConfigEntry entry, String name, 
                            String lowerName, String[] values)
    {
        this.entry = entry;
        this.name = name;
        this.lowerName = lowerName;
        this.values = values;
    }



    /**
     * Retrieves the name for this attribute.
     *
     * @return  The name for this attribute.
     */
    public String getName()
    {
        // No need to synchronize because it doesn't change.
        return name;
    }



    /**
     * Retrieves the lowercase string representation of the attribute type for
     * this attribute.
     *
     * @return  The lowercase string representation of the attribute type for
     *          this attribute.
     */
    public String getLowerName()
    {
        // No need to synchronize because it doesn't change.
        return lowerName;
    }



    /**
     * Indicates whether this attribute contains the specified value.
     *
     * @param  value  The value for which to make the determination.
     *
     * @return  <CODE>true</CODE> if this attribute does contain the
     *          specified value, or <CODE>false</CODE> if not.
     */
    public boolean hasValue(String value)
    {
        // The field is read once. Writers replace the whole array instead of editing it, so the
        // loop sees one consistent array without taking valueMutex.
        String[] tmpValues = values;
        for (int i=0; i < tmpValues.length; i++)
        {
            // Matching ignores case.
            if (tmpValues[i].equalsIgnoreCase(value))
            {
                return true;
            }
        }

        return false;
    }



    /**
     * Retrieves a value for this attribute.  If there are multiple values
     * associated with the attribute, then the first will be returned.  If
     * there are no values, then this will return <CODE>null</CODE>.
     *
     * @return  A value for this attribute, or <CODE>null</CODE> if there
     *          are no values.
     */
    public String getValue()
    {
        // It should be safe to access the array with only reading a single
        // values from it without synchronization.
        String[] tmpValues = values;
        if (tmpValues.length == 0)
        {
            return null;
        }
        else
        {
            return tmpValues[0];
        }
    }



    /**
     * Retrieves the values for this attribute.
     *
     * @return  The values for this attribute.  If there are none, then an
     *          empty array will be returned.
     */
    public String[] getValues()
    {
        // The internal array itself is returned. A caller writing into it changes this attribute
        // without holding valueMutex.
        return values;
    }



    /**
     * Retrieves an integer value for this attribute.
     *
     * @param  defaultValue  The default value to use if there are no values
     *                       in this attribute, or if the value cannot be
     *                       decoded as an integer.
     * @param  type          One of:
     *                       POSITIVE_OR_NULL - the value must be zero
     *                                          or positive,
     *                       otherwise the value must be positive.
     * @param  limited       If 'unlimited' types not allowed,
     *                       force unlimited values (-1) to be
     *                       the max Integer value
     *
     * @return  The integer value for this attribute.
     */
    public int getIntValue(int defaultValue, int type, boolean limited)
    {
        int value = getIntValue2(defaultValue);

        // With UNLIMITED, -1 maps to Integer.MAX_VALUE. This also applies when -1 comes from the
        // default, e.g. no values, default -1, UNLIMITED gives 2147483647.
        if (! limited && value == -1)
        {
            return Integer.MAX_VALUE;
        }

        // Only POSITIVE_OR_NULL accepts zero. Every other type falls through to the strictly
        // positive check below.
        if (type == POSITIVE_OR_NULL && value >= 0) {
            return (value);
        }

        // We need a positive non null value
        if (value <= 0)
        {
            // The entry DN is included in this message only when an entry is present.
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED,
                        "Invalid value provided for attribute " + name +
                        (entry != null ? " in entry " + entry.getDN() : "") +
                        " -- Default value : " + defaultValue);
            // The default is not checked again. A default of 0 or below is returned as is, e.g.
            // default 0 with value "-5" returns 0.
            value = defaultValue;
        }

        return value;
    }
    
    /**
     * Parses only the first value; any further values are ignored. Empty values, non-numeric text
     * and overflow such as "3000000000" all log a warning and return defaultValue.
     */
    public int getIntValue2(int defaultValue)
    {
        // It's safe to use the array because we're only reading a single value
        // without synchronizing.
        String[] tmpValues = values;
        if (tmpValues.length == 0)
        {
            PooledStringBuffer message = StringBufferPool.getBufferPool().getBuffer();
            message.buffer.append("Could not decode attribute ");
            message.buffer.append(name);
            if (entry != null) {
                message.buffer.append(" in entry ");
                message.buffer.append(entry.getDN());
            }
            message.buffer.append(" as an integer because it does not have any values.  Using default value.");
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, message.buffer.toString());
            message.bufferPool.releaseBuffer(message);
            return defaultValue;
        }

        try
        {
            // Any exception from parsing, not only NumberFormatException, leads to the default
            // value.
            return Integer.parseInt(tmpValues[0]);
        }
        catch (Exception e)
        {
            if (Category.EXCEPTION.logsAtDebug())
            {
                Log.debug(Category.EXCEPTION, "", e);
            }
            PooledStringBuffer message = StringBufferPool.getBufferPool().getBuffer();
            message.buffer.append("Could not decode attribute ");
            message.buffer.append(name);
            if (entry != null) {
                message.buffer.append(" in entry ");
                message.buffer.append(entry.getDN());
            }
            message.buffer.append(" as an integer.  Using default value.");
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, message.buffer.toString());
            message.bufferPool.releaseBuffer(message);
            return defaultValue;
        }
    }


    /**
     * Retrieves a long value for this attribute.
     *
     * @param  defaultValue  The default value to use if there are no values
     *                       in this attribute, or if the value cannot be
     *                       decoded as a long.
     *
     * @return  The long value for this attribute.
     */
    public long getLongValue(long defaultValue)
    {
        // It's safe to use the array because we're only reading a single value
        // without synchronizing.
        String[] tmpValues = values;
        if (tmpValues.length == 0)
        {
            PooledStringBuffer message = StringBufferPool.getBufferPool().getBuffer();
            message.buffer.append("Could not decode attribute ");
            message.buffer.append(name);
            if (entry != null) {
                message.buffer.append(" in entry ");
                message.buffer.append(entry.getDN());
            }
            message.buffer.append(" as an long because it does not have any values.  Using default value.");
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, message.buffer.toString());
            message.bufferPool.releaseBuffer(message);
            return defaultValue;
        }

        try
        {
            // Same rules as getIntValue2, but within the long range, so "3000000000" parses here.
            return Long.parseLong(tmpValues[0]);
        }
        catch (Exception e)
        {
            if (Category.EXCEPTION.logsAtDebug())
            {
                Log.debug(Category.EXCEPTION, "", e);
            }
            PooledStringBuffer message = StringBufferPool.getBufferPool().getBuffer();
            message.buffer.append("Could not decode attribute ");
            message.buffer.append(name);
            if (entry != null) {
                message.buffer.append(" in entry ");
                message.buffer.append(entry.getDN());
            }
            message.buffer.append(" as a long.  Using default value.");
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, message.buffer.toString());
            message.bufferPool.releaseBuffer(message);
            return defaultValue;
        }
    }



    /**
     * Retrieves a boolean value for this attribute.
     *
     * @param  defaultValue  The default value to use if there are no values
     *                       in this attribute, or if the value cannot be
     *                       decoded as a boolean.
     *
     * @return  The boolean value for this attribute.
     */
    public boolean getBooleanValue(boolean defaultValue)
    {
        // It's safe to use the array because we're only reading a single value
        // without synchronizing.
        String[] tmpValues = values;
        if (tmpValues.length == 0)
        {
            PooledStringBuffer message = StringBufferPool.getBufferPool().getBuffer();
            message.buffer.append("Attribute ");
            message.buffer.append(name);
            if (entry != null) {
                message.buffer.append(" in entry ");
                message.buffer.append(entry.getDN());
            }
            message.buffer.append(" does not have a value.  Using default value.");
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, message.buffer.toString());
            message.bufferPool.releaseBuffer(message);
            return defaultValue;
        }

        // Matching ignores case but does not trim, so " true" or "1" is not recognised and yields
        // the default.
        String lowerValue = tmpValues[0].toLowerCase();
        if (lowerValue.equals("true")   ||
            lowerValue.equals("yes")    ||
            lowerValue.equals("on")     ||
            lowerValue.equals("enable") ||
            lowerValue.equals("enabled"))
        {
            return true;
        }
        else if (lowerValue.equals("false")   ||
                 lowerValue.equals("no")      ||
                 lowerValue.equals("off")     ||
                 lowerValue.equals("disable") ||
                 lowerValue.equals("disabled"))
        {
            return false;
        }
        else
        {
            PooledStringBuffer message = StringBufferPool.getBufferPool().getBuffer();
            message.buffer.append("Could not decode attribute ");
            message.buffer.append(name);
            if (entry != null) {
                message.buffer.append(" in entry ");
                message.buffer.append(entry.getDN());
            }
            message.buffer.append(" as a Boolean.  Using default value.");
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, message.buffer.toString());
            message.bufferPool.releaseBuffer(message);
            return defaultValue;
        }
    }



    /**
     * Replaces the current values with the provided value.
     *
     * @param  value  The value to use for this attribute.
     */
    public void setValue(String value)
    {
        // The locked setters take valueMutex. The Unlocked variants are for callers that already
        // hold it.
        synchronized (valueMutex)
        {
            setValueUnlocked(value);
        }
    }



    /**
     * Replaces the current values with the provided value.  This version
     * does not perform any synchronization on the version array.
     *
     * @param  value  The value to use for this attribute.
     */
    void setValueUnlocked(String value)
    {
        // A new array replaces the old one rather than overwriting an element, so readers still
        // holding the old reference are unaffected.
        values = new String[] { value };
    }



    /**
     * Replaces the current values with the provided values.
     *
     * @param  values  The set of values to use for this attribute.
     */
    public void setValues(String[] values)
    {
        synchronized (valueMutex)
        {
            setValuesUnlocked(values);
        }
    }



    /**
     * Replaces the current values with the provided values.  This version
     * does not perform any synchronization on the version array.
     *
     * @param  values  The set of values to use for this attribute.
     */
    void setValuesUnlocked(String[] values)
    {
        if (values == null)
        {
            // A null argument is turned into NO_VALUES to keep the non-null invariant of values.
            this.values = NO_VALUES;
        }
        else
        {
            this.values = values;
        }
    }



    /**
     * Adds the provided value if it is not already another value of this
     * attribute.
     *
     * @param  value  The value to add to this attribute.
     *
     * @return  The value for this result code indicates whether the value
     *          was able to be added successfully.
     */
    public int addValue(String value)
    {
        synchronized (valueMutex)
        {
            return addValueUnlocked(value);
        }
    }



    /**
     * Adds the provided value if it is not already another value of this
     * attribute.  This version does not perform any synchronization on the
     * version array.
     *
     * @param  value  The value to add to this attribute.
     *
     * @return  The value for this result code indicates whether the value
     *          was able to be added successfully.
     */
    int addValueUnlocked(String value)
    {
        // Duplicates are detected ignoring case; adding "ABC" when "abc" exists returns a nonzero
        // code and changes nothing. 0 means added.
        for (int i=0; i < values.length; i++)
        {
            if (values[i].equalsIgnoreCase(value))
            {
                return 20;
            }
        }

        // Copy-on-write: the old array is never modified, and the field is reassigned only after
        // the new array is complete.
        String[] newValues = new String[values.length+1];
        System.arraycopy(values, 0, newValues, 0, values.length);
        newValues[values.length] = value;

        values = newValues;
        return 0;
    }



    /**
     * Removes the provided value from the set of values for this attribute.
     *
     * @param  value  The value to remove from this attribute.
     *
     * @return  The value for this result code indicates whether the value
     *          was able to be removed successfully.
     */
    public int removeValue(String value)
    {
        synchronized (valueMutex)
        {
            return removeValueUnlocked(value);
        }
    }



    /**
     * Removes the provided value from the set of values for this attribute.
     * This version does not perform any synchronization on the version
     * array.
     *
     * @param  value  The value to remove from this attribute.
     *
     * @return  The value for this result code indicates whether the value
     *          was able to be removed successfully.
     */
    int removeValueUnlocked(String value)
    {
        // Only the first case-insensitive match is removed. Duplicates stored through setValues
        // survive one call.
        int slot = -1;
        for (int i=0; i < values.length; i++)
        {
            if (values[i].equalsIgnoreCase(value))
            {
                slot = i;
                break;
            }
        }

        if (slot < 0)
        {
            return 16;
        }

        // The array is rebuilt one shorter, skipping slot. E.g. [a, b, c] with "B" gives slot 1
        // and [a, c]. An absent value returns a nonzero code first.
        String[] newValues = new String[values.length-1];
        for (int i=0; i < values.length; i++)
        {
            if (i < slot)
            {
                newValues[i] = values[i];
            }
            else if (i > slot)
            {
                newValues[i-1] = values[i];
            }
        }

        values = newValues;
        return 0;
    }

    
    /**
     * Generates a string representation of this attribute.
     *
     * @return  A string representation of this attribute.
     */
    public String toString()
    {
        // The pooled buffer is released only after its text has been copied into returnString.
        PooledStringBuffer buf = StringBufferPool.getBufferPool().getBuffer();
        toStringBuffer(buf.buffer);
        String returnString = buf.buffer.toString();
        buf.bufferPool.releaseBuffer(buf);
        return returnString;
    }

    /**
     * Generates a string representation of this attribute.
     *
     * @return  A string representation of this attribute.
     */
    public String toString(int breakColumn)
    {
        PooledStringBuffer buf = StringBufferPool.getBufferPool().getBuffer();
        toStringBuffer(buf.buffer, breakColumn);
        String returnString = buf.buffer.toString();
        buf.bufferPool.releaseBuffer(buf);
        return returnString;
    }


    /**
     * Generates a string representation of this attribute.
     *
     * @param  buf   Buffer to hold string
     *
     */

    public void toStringBuffer(StringBuffer buf)
    {
        // A breakColumn of 0 or less means no wrapping.
        toStringBuffer(buf, 0);
    }
	
    /**
     * Generates a string representation of this attribute.
     *
     * @param  buf   Buffer to hold string
     * @param  breakColumn   Column at which string is wrapped
     *
     */
    public void toStringBuffer(StringBuffer buf, int breakColumn)
    {
        for (String value : values)
        {
            PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
            // getBytes and new String use the platform default charset, both for the base64 test
            // and for the plain output.
            byte[] valueBytes = value.getBytes();
            if (Attribute.needsBase64Encoding(valueBytes))
            {
                buffer.buffer.append(name);
                // "::" marks a base64-encoded value, as in LDIF.
                buffer.buffer.append(":: ");
                buffer.buffer.append(Base64
                        .encode(valueBytes));
            }
            else
            {
                buffer.buffer.append(name);
                buffer.buffer.append(": ");
                buffer.buffer.append(new String(valueBytes));
            }

            if (breakColumn <= 0)
            {
                buf.append(buffer.buffer.toString());
                buf.append(Constants.EOL);
            }
            else
            {
                String s = buffer.buffer.toString();
                String preString  = "";
                int    currentPos = 0;
    
                // The first line holds breakColumn characters. Each continuation line starts with
                // one space and holds breakColumn-1 characters, so no line is wider than
                // breakColumn. E.g. breakColumn 10 and 25 characters give lines of 10, 10 and 7
                // characters.
                for (int widthLeft=breakColumn; currentPos < s.length(); widthLeft = breakColumn-1)
                {
                    int writeChars = Math.min(s.length()-currentPos, widthLeft);
                    buf.append(preString);
                    buf.append(s.substring(currentPos, currentPos+writeChars));
                    buf.append(Constants.EOL);

                    currentPos += writeChars;
                    preString   = " ";
                }
            }
            buffer.bufferPool.releaseBuffer(buffer);
        }
    }



    /**
     * Generates a duplicate of this attribute.  The attribute itself will be
     * newly allocated, but the name will not be duplicated.
     *
     * @return  The duplicate attribute.
     */
    public ConfigAttribute duplicate()
    {
        String[] newValues;
        synchronized (valueMutex)
        {
            newValues = new String[values.length];
            System.arraycopy(values, 0, newValues, 0, values.length);
        }

        return new ConfigAttribute(entry, name, lowerName, newValues);
    }



    /**
     * Indicates whether the provided object is equal to this Config
     * attribute.  It will be considered equal if and only if it has the same
     * name and values as this attribute.  All comparisons will be
     * case-insensitive.
     *
     * @param  object  The object for which to make the determination.
     *
     * @return  <CODE>true</CODE> if the provided object is equal to this
     *          Config attribute, or <CODE>false</CODE> if not.
     */
    public boolean equals(Object object)
    {
        if (! (object instanceof ConfigAttribute))
        {
            return false;
        }

        ConfigAttribute attr = (ConfigAttribute) object;
        // Names compare through lowerName, so case does not matter.
        if (! attr.lowerName.equals(lowerName))
        {
            return false;
        }

        // Lengths are compared before the loop. Both arrays are read outside the lock, and attr's
        // own mutex is never taken.
        if (attr.values.length != values.length)
        {
            return false;
        }

        synchronized (valueMutex)
        {
            // Each value here must occur somewhere in attr, ignoring case and order. With equal
            // lengths this is a containment test, so [a, a, b] and [a, b, b] compare equal.
            for (int i=0; i < values.length; i++)
            {
                boolean valueFound = false;
                for (int j=0; j < attr.values.length; j++)
                {
                    // Null values in attr never match.
                    if ((attr.values[j] != null) &&
                        attr.values[j].equalsIgnoreCase(values[i]))
                    {
                        valueFound = true;
                        break;
                    }
                }

                if (! valueFound)
                {
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Returns the remainder of the first value starting with token plus delim, ignoring case, with
     * its original case kept. E.g. token "port", delim "=" and value "Port=389" give "389".
     * Otherwise it returns default1.
     */
    public String extractStringValue (String token, String delim, String default1)
    {
        String val2 = default1;
        
        String val1 = token.toLowerCase () + delim;
        for (int j = 0; (this.values != null) && (j < this.values.length) ; j++)
        {
            if (this.values[j].toLowerCase ().startsWith (
                val1))
            {
                val2 = this.values[j].substring (
                    val1.length ());
                break;
            }
        }
        
        return val2;
        
    }  // -- extractStringValue ()
    
    /**
     * Only the first matching value counts. If it does not parse, default1 is returned without
     * looking further, e.g. "port=abc" before "port=389" gives default1.
     */
    public int extractIntValue (String token, String delim, int default1)
    {
        String val1 = token.toLowerCase () + delim;
        for (int j = 0; (this.values != null) && (j < this.values.length) ; j++)
        {
            if (this.values[j].toLowerCase ().startsWith (
                val1))
            {
                String val = this.values[j].substring (
                    val1.length ());
                try
                {
                    return Integer.parseInt (val);
                }
                catch (Exception e)
                {
                    return default1;
                }
            }
        }
        return default1;
    }  // -- extractIntValue ()

}	// -- ConfigAttribute
