package com.sun.web.admin.cli.commands;

import com.sun.web.admin.util.AdminProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ListUserPropertyCommand extends GenericCommand {

    /*
    * When not showing long listing then create a map of properties 
    * where the key is the property name and the value for this key is
    * the property value.
    * @override
    */
    public Message displayResult(Object obj)
        throws Exception
    {

        // A long listing prints the AdminProperties object unchanged. Otherwise it is copied into
        // a plain name-to-value map. The result must be an AdminProperties, or the cast fails.
        if (longListing()) {
            return super.displayResult(obj);
        }

        HashMap map = new HashMap();
        AdminProperties props = (AdminProperties) obj;

        Set s = props.keySet();
        Iterator iter = s.iterator();
 
        String key;

        while (iter.hasNext()) {
            key = (String) iter.next();
            map.put(key, props.getProperty(key));
        }

        return super.displayResult(map);
    }

}
