/*
 * Prints monitoring statistics after turning a nested Map result into a flat LinkedHashMap whose
 * keys are the dotted paths of the leaves. A result that is not a Map is printed unchanged, and a
 * null result prints nothing.
 */
package com.sun.web.admin.cli.commands;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/*
* Displays monitoring statistics. Nested maps in the result are flattened
* so that each key is its full name in dotted notation.
*/

public class MonitoringCommand extends GenericCommand {

    public MonitoringCommand() { }

  public Message displayResult(Object obj) 
    throws Exception {
      if(obj != null) {

      if(obj instanceof Map) {
            LinkedHashMap allStats = new LinkedHashMap(); 
            flatten(null, (Map)obj, allStats);
            obj = allStats;
          }    
       
          super.displayResult(obj);
       }    
       return Message.NoMessage;
  }
   private String key(String prefix, String suffix)
    {
        // With no prefix the name stands alone, so top-level keys get no leading dot.
        return (prefix == null) ? suffix : prefix + "." + suffix;
    }

    /**
     * Recurses into each Map value and copies every non-Map value; for example {"http":
     * {"requests": 5}} becomes "http.requests" = 5. Keys must be Strings, and the order follows
     * each source map's iteration.
     */
    public void flatten(String prefix, Map src, Map dest) {
        Iterator i = src.keySet().iterator();

        while (i.hasNext()) {
            String name = (String)i.next();
            Object value = src.get(name);

            if (value instanceof Map) {
                flatten(key(prefix, name), (Map)value, dest);
            } else {
                dest.put(key(prefix, name), value);
            }
        }
    }
}
