/*
 * Rewrites the map in the last operation argument before invoking: each key with a null value that
 * splits into exactly two Tcl list words becomes a first-word key mapped to the second word. For
 * example "port 8080" → null becomes "port" → "8080".
 */
package com.sun.web.admin.cli.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SetPropertyCommand extends GenericCommand
{
    public Object command(String objectName, 
                          Object[] paramsInfo, 
                          String operation, 
                          String[] types) 
        throws Exception {
        HashMap map = (HashMap) paramsInfo[paramsInfo.length - 1];
        String key;

        // iterate over a copy since entries are replaced in the loop
        for (Iterator i = new ArrayList(map.keySet()).iterator(); i.hasNext();) {
            key = (String) i.next();
            // Keys that already have a value are left as given, and so are null-valued keys that
            // do not split into exactly two words.
            if (map.get(key) != null)
                continue;

            String[] features = ScriptUtils.split(key);
            if (features.length != 2)
                continue;

            map.remove(key);
            map.put(features[0], features[1]);
        }

        return super.command(objectName, paramsInfo, operation, types);
    }

}
