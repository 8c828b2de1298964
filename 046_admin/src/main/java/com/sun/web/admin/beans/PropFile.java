/*
 * Loads a named .properties file from the admin HTML directory and splits each entry into name,
 * type, description and default, exposed as four index-aligned arrays. init does all the work and
 * must run before the getters, which return null until then. Values take the form type:description
 * or type:description:default, and the Vectors only stage the parts during parsing and are emptied
 * afterwards.
 */
package com.sun.web.admin.beans;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class PropFile {

    Vector   vec_names = new Vector();
    Vector   vec_types = new Vector();
    Vector   vec_descs = new Vector();
    Vector   vec_default = new Vector();

    String[] names = null;
    String[] types = null;
    String[] descs = null;
    String[] defaults = null;

    public PropFile() {
        super();
    }

    public void init( String rootDir_, String property) throws IOException {

        String propertyFile = new StringBuffer()
           .append(rootDir_).append("/bin/https/httpadmin/html/")
           .append(property).append(".properties") // NOI18N
           .toString();

        // Both paths are canonicalized so that .. segments and links are resolved before the
        // containment check; a property of ../x, for example, resolves outside html and is
        // rejected.
        File htmlDir = new File(new StringBuffer()
           .append(rootDir_).append("/bin/https/httpadmin/html")
           .toString()).getCanonicalFile();
        File target = new File(propertyFile).getCanonicalFile();
        // Appending the separator stops a sibling directory such as html2 from passing the prefix
        // test.
        if (!target.getPath().startsWith(htmlDir.getPath() + File.separator)) {
            throw new IOException("Invalid property file: " + property);
        }

        Properties prop = new Properties();

        FileInputStream in = null;
        try {
            in = new FileInputStream(propertyFile);
            prop.load( in ); // NOI18N

        } catch (Throwable t) {
            // Any failure, a missing file included, surfaces as an IOException carrying the
            // original exception's text.
            throw new IOException( t.toString() );
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // Properties keeps no file order, so entries come in hash order; the four arrays still
        // stay aligned with each other.
        Enumeration propNames = prop.propertyNames();

        while ( propNames.hasMoreElements() ) {

            String name  = propNames.nextElement().toString();
            vec_names.add(name);

            String value  = prop.getProperty(name);

            // Every value needs at least one colon; with none, index is -1 and substring throws
            // StringIndexOutOfBoundsException.
            int index = value.indexOf(":"); // NOI18N
            vec_types.add( value.substring(0, index));

            int index2 = value.lastIndexOf(":"); // NOI18N
            // The first colon ends the type and the last one starts the default, so inner colons
            // stay in the description: int:Timeout: sec:30 gives type int, description "Timeout:
            // sec" and default 30.
            if ( index2 != index ) {
                // type : description : default
                vec_descs.add( value.substring(index+1, index2));
                vec_default.add( value.substring(index2+1, value.length()) ); // defaults
            } else {
                // type : description, no default
                vec_descs.add( value.substring(index+1, value.length()) ); // descriptions
                // An empty default keeps this array the same length as the others.
                vec_default.add( "" ); // defaults
            }
        }
        names = getStringArrayFromVector(vec_names);
        types = getStringArrayFromVector(vec_types);
        descs = getStringArrayFromVector(vec_descs);
        defaults = getStringArrayFromVector(vec_default);
        // getStringArrayFromVector has already emptied these; either way a later init starts from
        // empty Vectors.
        vec_names.clear();
        vec_types.clear();
        vec_descs.clear();
        vec_default.clear();
    }

    public String[] getNames() {
        return names;
    }

    public String[] getTypes() {
        return types;
    }

    public String[] getDescription() {
        return descs;
    }

    public String[] getDefault() {
        return defaults;
    }

    private static String[] getStringArrayFromVector(Vector vec) {

        Object[] objects = vec.toArray();
        String[] vals = new String[objects.length];
        for (int i=0; i<objects.length; i++) {
            vals[i] = (String)objects[i];
        }
        vec.clear();
        return vals;

    }
}
