/*
 * Loads a properties file from the server root's admin html directory and splits each entry's
 * value into a type, a description and an optional default. init fills four parallel arrays
 * through temporary vectors, so index i of names, types, descs and defaults all describe one key.
 * The getters return those arrays, which stay null until init succeeds.
 */
package com.sun.web.admin.beans;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class PropFile {

    // Read in from cfg file
    Vector vec_names = new Vector();
    Vector vec_types = new Vector();
    Vector vec_descs = new Vector();
    Vector vec_default = new Vector();

    String [] names = null;
    String [] types = null;
    String [] descs = null;
    String [] defaults = null;


    public PropFile() {
    }
    
    public void init(String serverRoot, String filename) throws
        IOException {

        // serverRoot is joined with no separator, so it must end with one.
        String cfg_file = serverRoot + "bin/proxy/httpadmin" +
            "/html/" + filename + ".properties";
        Properties props = new Properties();

        // Any failure, including a missing file, surfaces as an IOException that carries only the
        // original's toString text.
        try {
            props.load(new FileInputStream(cfg_file));
        } catch (Throwable t) {
            throw new IOException(t.toString());
        }

        // Properties is hash-based, so keys arrive in no fixed order rather than file order.
        Enumeration enm = props.propertyNames();
        String key;
        String value;

        int index=-1;
        int indexend=-1;

        // Each value is "type:description" or "type:description:default"
        while (enm.hasMoreElements()) {
            key = enm.nextElement().toString();
            vec_names.add(key);
            value = props.getProperty(key);
            // Each value needs at least one colon. "int:Port:80" gives type "int", description
            // "Port" and default "80", while "int:Port" gives default "". With more than two
            // colons, the inner ones stay in the description.
            index = value.indexOf(":");
            vec_types.add(value.substring(0,index));
            indexend = value.lastIndexOf(":");
            if (indexend != index){

                vec_descs.add(value.substring(index+1, indexend));               
                vec_default.add(value.substring(indexend+1, value.length()));
            }
            else {
                vec_descs.add(value.substring(index+1, value.length()));
                vec_default.add("");
            }
        }

        names = getStringArrayFromVector(vec_names);
        types = getStringArrayFromVector(vec_types);
        descs = getStringArrayFromVector(vec_descs);
        defaults = getStringArrayFromVector(vec_default);
        // Emptied so that a later init call starts fresh instead of appending to the earlier
        // entries.
        vec_names.clear();
        vec_types.clear();
        vec_descs.clear();
        vec_default.clear();

    }

    public String [] getNames() {
        return names;

    }

    public String [] getTypes() {
        return types;
    }

    public String [] getDescription() {
        return descs;

    }

    public String [] getDefault() {
        return defaults;
    }

 
    /**
     * Copies the vector into a String array of the same length, then clears the vector.
     */
    private static String[] getStringArrayFromVector( Vector v ) {
        Object[] temp = v.toArray();
        String[] result = new String[temp.length];
  
        for(int i=0;i < temp.length ; i++)
            result[i] = (String)temp[i];
  
        v.clear();

        return  (String[]) result;
    }

}
