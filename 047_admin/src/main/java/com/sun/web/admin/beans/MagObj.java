package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/** <P>In <B>magnus.conf</B> each parameter is seperated by new line.
 *  No two parameter has the same name. So, MagObj is implemented 
 *  as List of hashtable where each Hashtable represents a parameter and
 *  the  value.</P>
 *  
 *  <P>One Hashtable object is provided for efficient search of the parameter.
 *  It maps the name(key) of each parameter to the index of its
 *  Hashtable in the "storage" List</P>
 *  
 *  <PRE>
 *  Example :
 *  -----------------------------
 *  | storage         |  index  |
 *  -----------------------------
 *  | Mimefile(value) |  User   |
 *  |-----------------|---------|
 *  |    Hashtable    |  list of|
 *  |                 |  name   |
 *  |-----------------|         |
 *  |    Hashtable    |         |
 *  |                 |         |
 *  |-----------------|         |
 *  |    Hashtable    |         |
 *  |                 |         |
 *  |-----------------|         |
 *  |    Hashtable    |         |
 *  |                 |         |
 *  -----------------------------
 *  </PRE>
 */

public class MagObj {

      /** List to maintain the Value of each parameter of in the order
       * followed in magnus.conf file.
       */
      private List storage;
      
      private List init_storage;
      
     private int position;
      private int init_position;
      
      /** List to maintain a parameter name and its corresponding index in list "storage".
       * Used to search value of given parameter and set value of parameter.
       */
      private Hashtable index;
      
      private Hashtable init_index;
      
      /** magnus.conf file name */
       private String mag_file;
      
    public MagObj() {
        storage = Collections.synchronizedList(new LinkedList());
        init_storage = Collections.synchronizedList(new LinkedList());
        position=0;
        init_position=0;
        index = new Hashtable();
        init_index = new Hashtable();
    }

   /** init() and init(String) method initialize the and populate the MagObj with
    * magnus.conf parameter/value information.
    */  
    public void init(String serverRoot, String instanceName)
    throws IOException
    {        
        String magfile = "";
        // The proxy-admserv instance reads its live config directory. Every other instance reads
        // the conf_bk copy.
        if( instanceName.equals("proxy-admserv") )
        {
            magfile = serverRoot+"//"+instanceName+"//config//"+"magnus.conf";            
        }
        else {
            magfile = serverRoot+"//"+instanceName+"//conf_bk//"+"magnus.conf";        
        }
        init(serverRoot, instanceName, magfile );
    }
    
   /** init() and init(String) method initialize the and populate the MagObj with
    * magnus.conf parameter/value information.
    */ 
    public void init(String serverRoot, String instanceName, String magfile)
    throws IOException
    {
        // Clears all state before reading, so calling init again replaces the earlier contents
        // instead of adding to them.
        mag_file = magfile;
        storage = Collections.synchronizedList(new LinkedList());
        index = new Hashtable();
        position=0;
        init_storage = Collections.synchronizedList(new LinkedList());
        init_index = new Hashtable();
        init_position=0;
        readConfig(magfile,serverRoot);
    }
    
    /** readConfig(String) method parse the magnus.conf file and populate the MagObj.
     * It create a hashtable for each parameter in the magnus.conf file.
     * It also updates List "storage" and Hashtable "index".
     */
    public void readConfig( String filein, String sname )
    throws IOException
    {
        int nopos = 0;
        File srcfile = new File(filein);
        BufferedReader rd = new BufferedReader( new FileReader(srcfile));
        boolean bcount = false;
        String name = null;
        String curline = "";
        Hashtable valNamePairs = null;
        String value= "";
        do 
        {
            
            curline = rd.readLine();
            if(curline==null)
                break;
                       
            // Lines of two characters or fewer are skipped.
            if(curline.length()>2) {    
                valNamePairs = new Hashtable();
                
                int pos = curline.indexOf(" ");
                // A line without a space is dropped unless it starts with "Init" or "#". A comment
                // line without a space is kept with an empty value.
                if(pos==-1 && !curline.startsWith("Init") && !curline.startsWith("#")  ) {
                    continue;
                }
                
                name = null;
                
                if(!curline.startsWith("Init"))
                {
                    if( pos != -1)
                        name = curline.substring(0,pos);
                    else                    
                        name = curline;
                }
                else {                    
                    name = "Init";
                }
                
               if ( !name.equals("Init") ) {
                   value = null;
                   if(pos==-1)
                        valNamePairs.put(name,"");    
                   else {
                                            
                        valNamePairs.put(name,curline.substring(pos+1) );
                    }
                   
                   synchronized(storage){
                        storage.add(valNamePairs);                   
                    }
                    // If a name repeats, its entry is added again but the index points only to the
                    // latest copy.
                    index.put(name, new Integer(position));
                    position++;                    
               }
               else {                   
                   value = "";                   
                   if( pos != -1 ) {
                       value = curline.substring(pos+1);
                    }
                    valNamePairs = new Hashtable();
                                       
                    // collect the indented continuation lines of the Init directive
                    while( curline != null) {
                        // Marks the reader so the first line that is not indented can be pushed
                        // back and read as the next directive. The 500-character read limit means
                        // a longer line would make reset() fail.
                        rd.mark(500);
                        curline = rd.readLine();                        
                        // At end of file curline becomes null, and the loop condition then ends
                        // the loop.
                        if(curline==null) continue;
                        
                        if( curline.startsWith("\t") || curline.startsWith(" ") ) {
                            if(curline.startsWith("\t"))
                                curline = curline.replace('\t',' ');                                                        
                            // Continuation lines are joined directly, with tabs turned into
                            // spaces. For example, "Init fn=a" followed by "\tb=1" gives "fn=a
                            // b=1".
                            value += curline;
                        }                        
                        else {
                            rd.reset();
                            break;                            
                        }                       
                   }
                   
                   valNamePairs.put(name,value);
                                      
                   synchronized(init_storage){
                        init_storage.add(valNamePairs);                        
                    }
                   // Every Init block shares the key "Init", so init_index holds only the last
                   // one. The stored value is taken from position, not init_position.
                   init_index.put("Init", new Integer(position));
                   init_position++;            
               }
            }            
        }while( true);
    }
    
    /**writeConfig(String) is used to write back the MagObject to the specified file 
     * specified by out file name.
     */
    public void writeConfig(String outfile)
    throws IOException
    {
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outfile)));
        Hashtable old_hash;
        String key, value, keyValue;
        Enumeration keys, values;
        
        synchronized(storage){
            ListIterator list = storage.listIterator(0);
            
            while( list.hasNext() ) {
                old_hash = (Hashtable) list.next();
                keys = old_hash.keys();               
                
                while( keys.hasMoreElements() ) {
                    key = (String)keys.nextElement();
                    value = (String)old_hash.get(key);
                        
                    // Entries with an empty value are left out of the output, so comment lines
                    // that had no text after the name are lost on rewrite.
                    keyValue = key + " " + value;
                    if(value==null || value.trim().equals(""))                       
                        continue;
                    pw.println(keyValue);
                }                
                pw.flush();
            }  
            // Regular directives are written first, then a blank line, then all Init blocks. Where
            // Init blocks sat between other lines in the original file is not kept.
            pw.println();
        }
        
        synchronized(init_storage){
            ListIterator list = init_storage.listIterator(0);
            
            while( list.hasNext() ) {
                old_hash = (Hashtable) list.next();
                keys = old_hash.keys();
                
                while( keys.hasMoreElements() ) {
                    key = (String)keys.nextElement();
                    value = (String)old_hash.get(key);
                                       
                    keyValue = key + " " + value;
                    if(value==null || value.trim().equals(""))                       
                        continue;
                    pw.println(keyValue);
                }                
                pw.flush();
            }            
        }
        pw.close();        
    }
   
    /** truncate or update the magnus.conf with contents of MagObj list "storage"
     * and List init_storage.
     * It update the "magnus.conf" file.
     */
    public void dump()
    throws IOException
    {
        writeConfig(mag_file);
    }
    
    /** searchIndex(String) looks up the location of the Hashtable for the specified 'name'
     * in List "storage", using the "index" table. Returns -1 if the name is unknown.
     */

    private int searchIndex(String name)
    {
        int pos = -1;                
        if(index.get(name)!=null)
            pos = ((Integer)index.get(name)).intValue();
        return pos;
    }
    
    /**
     * Renumbers entries in hashtable enumeration order, not in storage order, so the positions may
     * no longer match storage.
     */
    private synchronized void remake_index(Hashtable index) {
        int j=0;
        for( Enumeration i=index.keys();i.hasMoreElements() ; j++ ) {
            index.put( i.nextElement(), new Integer(j) );
        }
    }
    
    /** Used to maintain the index of each Hash Table in List "storage".
     * This will help in easy access of each Hashtable representing a parameter of Magnus.conf
     */
    private synchronized void syncIndex(String name, int mode) {
        switch(mode){
            case 0:
                //Mode : 0 --> Delete, any other value --> Add
                if(index.containsKey(name)) {
                    index.remove(name);                    
                    remake_index(index);
                }
                break;
            default:
                // A new entry takes the last slot, so storage.add must run before this call.
                if(!index.containsKey(name))
                    index.put(name, new Integer(storage.size()-1));
                break;
        }
    }
    
   /** get_mag_var() provide the value of specific magnus.conf parameter
    *specified by 'name'. If there is no such paramter then it simply 
    *return an empty string.
    */
    public String get_mag_var(String name)
    {
        int pos = searchIndex(name);
        
        Hashtable val_name_pair;
        String value = "";
        // An unknown name returns an empty string.
        if ( pos != -1 ) {
            synchronized(storage){
                val_name_pair = (Hashtable) storage.get(pos);
                value = (String)val_name_pair.get(name);
            }
        }
        return (value);        
    }

    /** set_mag_var(String, String) provide the interface to set the value of specific magnus.conf parameter
    *specified by 'name'. If there is no such parameter, it is added.
    */
    public void set_mag_var(String name, String value)
    {
        int pos = searchIndex(name);
        // The existing entry is replaced with a new one-pair table, not edited in place.
        Hashtable val_name_pair = new Hashtable();        
        val_name_pair.put(name, value);               
        if( pos != -1 )
        {
            synchronized(storage){
                storage.set(pos, val_name_pair);                
            }
        }
        else {
            synchronized(storage) {
                storage.add(val_name_pair);               
                syncIndex(name,1);
            }
        }
    }
    
    public static void main(String args[]) throws IOException
    {
        MagObj magobj = new MagObj();
        
        magobj.readConfig("magnus.conf","sRoot");
        magobj.set_mag_var("Security", "On");
        magobj.writeConfig("magnus.conf");
    }    
}
