/*
 * Builds, for one request, a map from each requested attribute's canonical schema name back to the
 * name as the client wrote it. Results can then be returned under the client's own spelling. When
 * no schema is given, each name maps to itself. release empties the map, but the map object stays
 * in place.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Context;

import java.util.HashMap;

/*
 maps canonical attribute names to original attrs to return
 */
public class AttributesToReturnContext extends Context {

  /**
   * A fresh String object, so it is distinct by reference from every other string, even one with
   * equal contents.
   */
  public static final String IDENTIFIER = new String();

  private HashMap<String, String> mapOfOriginalAttrsToReturn = null;

  /**
   * Clears the map instead of replacing it, so anyone still holding the map from the getter sees
   * it empty.
   */
  public void release() {
    mapOfOriginalAttrsToReturn.clear();
  }

  public AttributesToReturnContext(String[] originalAttrsToReturn,
                                           LDAPSchema schema) {

    mapOfOriginalAttrsToReturn = new HashMap<String, String>();
    // A null or empty array leaves the map empty rather than failing.
    if (originalAttrsToReturn != null && originalAttrsToReturn.length > 0) {
      for (int i = 0; i < originalAttrsToReturn.length; i++) {
        String originalAttrToReturn = originalAttrsToReturn[i];
        String canonicalAttrName;
        if (schema != null) { // schema may be null
          canonicalAttrName = schema.getCanonicalAttributeName(originalAttrToReturn);
        } else {
          canonicalAttrName = originalAttrToReturn;
        }
        // If two requested names share a canonical name, the later one replaces the earlier; e.g.
        // if "CN" and "cn" canonicalize alike, "cn" is kept.
        mapOfOriginalAttrsToReturn.put(canonicalAttrName, originalAttrToReturn);
      }
    }
  }

  public HashMap<String, String> getMapOfOriginalAttrsToReturn() {
    return mapOfOriginalAttrsToReturn;
  }

}
