/*
 * Converts Java values to Tcl objects and splits strings as Tcl lists.
 */
package com.sun.web.admin.cli.commands;

import com.sun.web.admin.cli.shelladapter.EnvHolder;

import java.util.Collection;

import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class ScriptUtils {

    public static TclObject returnObj(Object value) 
    
        throws TclException {
        TclObject tclValue = null;   
        // Collections become Tcl lists, with nested collections as nested lists; any other value
        // becomes a Tcl string of its toString, so the value and every element must be non-null.
        if (value instanceof Collection) {
            tclValue = TclList.newInstance();
            for (Object element : (Collection) value) {
                TclList.append(EnvHolder.interp(), tclValue,
                               returnObj(element));
            }
        } else {
            tclValue = TclString.newInstance(value.toString());
        }
        return tclValue; 
    }

    public static String returnString(Object value) 
        throws Exception {
        return ScriptUtils.returnObj(value).toString();
    }

    public static String[] split(String input) { 
        try {
            // A string is split only outside a running command; there, Tcl list rules apply, so "a
            // b" gives ["a", "b"] and "{x y} z" gives ["x y", "z"].
            if  (!EnvHolder.inCommand()) {
                TclObject paramStr = TclString.newInstance(input);
                TclObject [] elements =  TclList.getElements(
                EnvHolder.interp(), paramStr);
                String[] params = new String[elements.length];
      
                for(int i=0;i<elements.length;i++) {
                    params[i] = elements[i].toString();
                }

                return params;
            } 
        } catch (Exception e) {
             ReturnHandler.debug(e);
        }

        // Inside a command, or when parsing fails and is logged, the whole input comes back as a
        // one-element array.
        return  new String[] {input};
    }
}
