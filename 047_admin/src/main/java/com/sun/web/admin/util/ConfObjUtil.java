/*
 * Turns a DAV plugin on or off for a server instance by rewriting its text config files line by
 * line. magnus.conf gains or loses two Init directives. An object file gains or loses DAV
 * NameTrans and Service directives plus a separate dav object. The generated ACL file gains, loses
 * or tightens a per-URI block. Files sit under the instance's config directory, or under conf_bk
 * when useBackedUp is set, and each edit is written to a .bak sibling before being copied or
 * renamed over the original. Read-only scans guard the inserts against duplicates, and errors are
 * caught and printed rather than thrown.
 */
package com.sun.web.admin.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

/**
 * All file work is done by static methods; the instance exists only so main can reach start. Only
 * isDAVConfigEnabled, insertDAV and deleteDAV are synchronized, and as static methods they share
 * the class lock.
 */
public class ConfObjUtil {

    /**
     * Protected, so code outside this package can create an instance only through a subclass; main
     * creates one to call start.
     */
    protected ConfObjUtil()
    {
    }

    public static void main(String args[]) {
        ConfObjUtil u = new ConfObjUtil();
        u.start(args);
    }

    /**
     * deleteDAV is run with beFromPublisher set, so from the command line it also strips the
     * plugin lines from magnus.conf. Both commands edit the live config directory, never conf_bk.
     * An unrecognised first argument falls through with no effect.
     */
    public void start(String args[])
    {
        // Only an empty argument list is checked; a known command still needs all three following
        // arguments to be present.
        if (args.length == 0) {
            System.out.println("Usage :  test <insertDAV> <deleteDAV>");
            System.exit(-1);
        }        
        // insertDAV|deleteDAV <server root> <instance> <object file>
        if (args[0].equals("insertDAV"))
            insertDAV(args[1], args[2], args[3], false);
        else if (args[0].equals("deleteDAV"))
            deleteDAV(args[1], args[2], args[3], true, false);
    }

    // --------------------------------------------------------
    //  DAV CONFIGURATION CHECKS
    // --------------------------------------------------------
    public static synchronized boolean isDAVConfigEnabled ( String siroot,
                            String inst, boolean useBackedUp ) 
    { 
        // Returns true as soon as one non-comment line of magnus.conf contains davplugin anywhere
        // in it. A missing or unreadable file is reported and counts as not enabled.
        BufferedReader inRead = null;
        boolean found    = false;
        String siInstDir = siroot + File.separator + inst;
        String mfile     = null;
        // useBackedUp picks conf_bk over config, e.g. root /srv and instance inst1 give
        // /srv/inst1/conf_bk/magnus.conf.
        if (useBackedUp)
            mfile = (new StringBuffer( siInstDir ).
                        append( File.separator ).
                        append( "conf_bk" ).
                        append( File.separator ).
                        append( "magnus.conf" )).toString();
        else
            mfile = (new StringBuffer( siInstDir ).
                        append( File.separator ).
                        append( "config" ).
                        append( File.separator ).
                        append( "magnus.conf" )).toString();
        File f1  = new File( mfile );
        try {
               inRead = new BufferedReader( new FileReader ( f1 ) );
               
               String inString = inRead.readLine();
               
               while (inString != null) {

                    // Only lines whose first character is # are skipped, so an indented comment
                    // mentioning davplugin still counts as enabled.
                    if (inString.startsWith("#")) {
                        inString = inRead.readLine();
                        continue;
                    }

                    int d = inString.indexOf("davplugin");
                    if (d != -1) {
                        found = true;
                        break;
                    }
                    
                    inString = inRead.readLine();

               }

        }
        catch ( Exception e ) {
                System.out.println("ConfObjUtil.isDAVConfigEnabled --> "+e.getMessage());
        }
        finally {
            if (inRead != null) {
                try {
                    inRead.close();
                }
                catch (Exception ie) {}
            }
        }
        return found;
    }

    /**
     * Scans the named object file for any non-comment line containing ntrans-dav, the marker
     * insertObjConf writes, and so tells callers whether the DAV directives are already present.
     * Unlike isDAVConfigEnabled it does not take the class lock.
     */
    public static boolean isSAFsforDAVinObjConf ( String siroot,
                                                  String inst, 
                                                  String obj_path,
                                                  boolean useBackedUp )
    {
        boolean found  = false;
        BufferedReader inRead = null;
        String siInstDir = siroot + File.separator + inst;
        String objFile   = null;

        if (useBackedUp) 
           objFile = (new StringBuffer(siInstDir).
                      append( File.separator ).
                      append( "conf_bk" ).
                      append( File.separator ).
                      append(obj_path)).toString();
        else 
           objFile = (new StringBuffer(siInstDir).
                      append( File.separator ).
                      append( "config" ).
                      append( File.separator ).
                      append(obj_path)).toString();
        try {

            File f11 = new File(objFile);
            try {
                inRead = new BufferedReader(new FileReader(f11));
            }
            catch (FileNotFoundException fex) {
                // If the named object file does not exist, the instance's plain obj.conf in the
                // same directory is scanned instead. If that is missing too, the outer catch
                // reports it and false is returned.
                File f11Default = getDefaultObjFile(siInstDir, false, 
                                                           useBackedUp);
                inRead = new BufferedReader(new FileReader(f11Default));
            }

            String inString = inRead.readLine();

            while (inString != null) {

                if (inString.startsWith("#")) {
                    inString = inRead.readLine();
                    continue;
                }

                int a = inString.indexOf("ntrans-dav");
                if (a != -1) {
                    found = true;
                    break;
                }

                inString = inRead.readLine();
            }

        } catch (Exception e) {
            System.out.println("ConfObjUtil.isSAFsforDAVinObjConf --> "+e.getMessage());
        }
        finally {
            try {
                if (inRead != null)
                    inRead.close();
            }
            catch (Exception ie) {}
        }
        return found;
    }

    // --------------------------------------------------------
    //  INSERT DAV
    // --------------------------------------------------------
    public static synchronized void insertDAV( String siroot,
                                               String inst, 
                                               String obj_path,
                                               boolean useBackedUp )
    {        
        // The magnus.conf step runs only while the plugin is not yet loaded, and insertObjConf
        // makes its own ntrans-dav check, so calling insertDAV twice leaves both files as they
        // were after the first call.
        if (!isDAVConfigEnabled ( siroot, inst, useBackedUp ))
            ConfObjUtil.insertMagConf(siroot, inst, useBackedUp);
        ConfObjUtil.insertObjConf(siroot, inst, obj_path, useBackedUp);
    }
    
    // --------------------------------------------------------
    //  DELETE DAV
    // --------------------------------------------------------
    public static synchronized void deleteDAV( String siroot,
                                               String inst, 
                                               String obj_path,
                                               boolean beFromPublisher,
                                               boolean useBackedUp )
    {
        // magnus.conf is touched only when beFromPublisher is set; otherwise only the object file
        // loses its DAV directives and the plugin Init lines stay.
        if (beFromPublisher) 
            ConfObjUtil.deleteMagConf(siroot, inst, useBackedUp);
        ConfObjUtil.deleteObjConf(siroot, inst, obj_path, useBackedUp);
    }
    
    /**
     * Gives the default object the DAV NameTrans and Service directives and appends a dav object
     * after it. It works in two passes: transformed lines go to the .bak file, then that file is
     * copied back over the original. The original is opened for writing only after the new text is
     * complete. Returns without writing anything when ntrans-dav is already present.
     */
    protected static void insertObjConf(String siroot, String inst,
                                        String obj_path, boolean useBackedUp)
    {
        BufferedReader bf      = null;
        PrintWriter  pw        = null;
        FileOutputStream fos   = null;
        try {

            String siInstDir = siroot + File.separator + inst;
            File f = null;
            File f1 = null;
            
            if (isSAFsforDAVinObjConf ( siroot, inst, obj_path, useBackedUp))
                return;
            String objFile   = null;
            String objFileBak= null;
            if ( useBackedUp) 
                objFile = (new StringBuffer(siInstDir).
                           append( File.separator ).
                           append( "conf_bk" ).
                           append( File.separator ).
                           append(obj_path)).toString();
            else
                objFile = (new StringBuffer(siInstDir).
                           append( File.separator ).
                           append( "config" ).
                           append( File.separator ).
                           append(obj_path)).toString();
            // The scratch name is derived from whichever path was chosen, e.g. .../config/obj.conf
            // becomes .../config/obj.conf.bak.
            objFileBak = (new StringBuffer(objFile).
                           append( ".bak" )).toString();
            
            f  = new File( objFile );
            f1 = new File( objFileBak);
            try {
                bf = new BufferedReader( new FileReader ( f ) );
            }
            catch (FileNotFoundException fex) {
                // When the named object file is missing, both the source and the scratch file
                // switch to obj.conf and obj.conf.bak, so the edit lands in the instance's default
                // object file.
                f = getDefaultObjFile(siInstDir, false, useBackedUp);
                f1= getDefaultObjFile(siInstDir, true, useBackedUp);
                bf = new BufferedReader( new FileReader ( f ) );
            }
            String objline = bf.readLine();

            fos = new FileOutputStream( f1 );
            pw  = new PrintWriter( fos );

            // These literal directives are what the other methods later search for: ntrans-dav in
            // the NameTrans line, and PROPFIND in both Service lines, which is how deleteObjConf
            // finds them.
            String ntrans_dav    = "NameTrans fn=\"ntrans-dav\" name=\"dav\"";
            String service_dav   = "Service method=\"(OPTIONS|PUT|DELETE|COPY|MOVE|PROPFIND|PROPPATCH|LOCK|UNLOCK|MKCOL)\" fn=\"service-dav\"";
            String aclcheck_path = "PathCheck fn=\"check-acl\" acl=\"dav-src\"";
            String service_line  = "Service fn=\"service-dav\" method=\"(OPTIONS|PUT|DELETE|COPY|MOVE|PROPFIND|PROPPATCH|LOCK|UNLOCK|MKCOL)\"";

            // in_default covers lines from the default object's opening tag up to the next line
            // containing /Object. in_NSObe records that the lines just read inside it were Service
            // directives.
            boolean in_default = false;
            boolean in_NSObe   = false;
            // Example: <Object name="default">, AuthTrans fn=a, Service fn=b, </Object> comes out
            // as <Object name="default">, AuthTrans fn=a, the ntrans-dav NameTrans, Service fn=b,
            // the DAV Service, </Object>, a blank line, then the three-line dav object.
            while (objline != null) {
                          
                int index  = objline.indexOf("Object name=\"default\"");

                if ( index != -1) {
                    in_default = true;
                }

                // Each AuthTrans line inside the default object is followed by one ntrans-dav
                // NameTrans line; continue skips the Service and closing-tag checks for that line.
                if ((objline.indexOf("AuthTrans") != -1) && 
                    (in_default)) {
                    pw.println(objline);
                    pw.println(ntrans_dav);
                    objline = bf.readLine();
                    continue;
                }

                // A run of Service lines inside the default object gets the DAV Service directive
                // just before the first non-Service line after it, e.g. before </Object> when the
                // Service lines come last. A run that reaches end of file without such a line gets
                // none.
                int a = objline.indexOf("Service");
                if ((a != -1) && 
                    (in_default)) 
                   in_NSObe = true;
                else if ((a == -1) && 
                         (in_default) &&
                         (in_NSObe)) {
                   pw.println(service_dav);
                   in_NSObe = false;
                }
 
                pw.println(objline);

                // On the default object's closing line, in_default ends and a blank line plus the
                // dav object are written after it. deleteObjConf relies on that blank line and the
                // exact <Object name="dav"> tag to remove the block again.
                index  = objline.indexOf("/Object");
                if ( (index != -1) &&
                     in_default )  {
                    in_default = false;
                    pw.println();
                    pw.println("<Object name=\"dav\">");
                    pw.println(service_line);
                    pw.println("</Object>");
                }
                objline = bf.readLine();
            }

            // All three are closed before the copy-back so the scratch file is fully flushed.
            // println in both passes rewrites every line with the platform line separator.
            bf.close();
            pw.close();
            fos.close();

            bf = new BufferedReader( new FileReader(f1));
            fos = new FileOutputStream( f );
            pw  = new PrintWriter( fos );
            objline = bf.readLine();
            while (objline != null) {
                pw.println(objline);
                objline = bf.readLine();
            }
            bf.close();
            pw.close();
            fos.close();
            // The scratch file is only scheduled for deletion, so it stays on disk until the JVM
            // exits normally.
            f1.deleteOnExit();
         } catch (Exception e) {
            e.fillInStackTrace();
            e.printStackTrace();
         }
         finally {
             // After a normal run these closes repeat earlier ones and have no effect; after an
             // exception they release whichever streams were open.
             try {
                 if (bf != null) bf.close();
                 if (fos != null) fos.close();
                 if (pw  != null) pw.close();
             }  catch (Exception e) {}
         }            
    }

    /**
     * Appends two Init directives to magnus.conf: one loads the DAV plugin library with its
     * init-dav, ntrans-dav and service-dav functions, and one runs init-dav. Uses the same
     * write-to-.bak then copy-back scheme as insertObjConf. Returns at once if davplugin is
     * already mentioned.
     */
    public static void insertMagConf(String siroot, String inst, 
                                     boolean useBackedUp)
    {
        try {

            if (isDAVConfigEnabled(siroot, inst, useBackedUp))
               return;

            String siInstDir = siroot + File.separator + inst;
            String mfile     = null;
            String mbfile    = null;
            File f3 = null;
            File f4 = null;
            if (useBackedUp) {
                mfile  = (new StringBuffer( siInstDir ).
                         append( File.separator ).
                         append( "conf_bk" ).
                         append( File.separator ).
                         append( "magnus.conf" )).toString();
                mbfile = (new StringBuffer(mfile).append(".bak")).toString(); 
            }
            else { 
                mfile  = (new StringBuffer( siInstDir ).
                        append( File.separator ).
                        append( "config" ).
                        append( File.separator ).
                        append( "magnus.conf" )).toString();
                mbfile = (new StringBuffer(mfile).append(".bak")).toString();
            }
            f3 = new File( mfile );
            f4 = new File( mbfile );
            BufferedReader inRead = new BufferedReader( new FileReader ( f3 ) );
            FileOutputStream pos3 = new FileOutputStream( f4 );
            PrintWriter l3        = new PrintWriter( pos3 );
            String inString       = null;

            String dlloption  = null;
            
            String[] pack = new String[2];

            // The os.name checks do not exclude each other; the last match wins.
            String os = System.getProperties().getProperty( "os.name" );
            // Matching is by substring of the lowercased os.name, e.g. SunOS gives libdavplugin.so
            // and HP-UX gives libdavplugin.sl through its hp substring.
            os = os.toLowerCase();
            if (os.indexOf("sun") != -1 || os.indexOf("linux") != -1)
                dlloption = "libdavplugin.so";
            if (os.indexOf("aix") != -1) {
                dlloption = "libdavplugin.a";
            }
            if (os.indexOf("windows") != -1) {
                dlloption = "davplugin.dll";

            }
            if (os.indexOf("hp") != -1) {
                dlloption = "libdavplugin.sl";
            }

            // Windows loads the library from bin/proxy/bin under the server root, other systems
            // from bin/proxy/lib. The root goes through SlashUtil.de_slashes and is joined with
            // forward slashes.
            if (os.indexOf("windows")  != -1) {
                pack[0] = "Init fn=\"load-modules\" shlib=\"" +
                          SlashUtil.de_slashes(siroot) + "/bin/proxy/bin/" +
                          dlloption + "\"" + 
                          " funcs=\"init-dav,ntrans-dav,service-dav\"" +
                          " shlib_flags=\"(global|now)\"";
                
            }
            else {
                pack[0] = "Init fn=\"load-modules\" shlib=\"" +
                          SlashUtil.de_slashes(siroot) + "/bin/proxy/lib/" +
                          dlloption + "\"" + 
                          " funcs=\"init-dav,ntrans-dav,service-dav\"" +
                          " shlib_flags=\"(global|now)\"";
            }

            pack[1] = "Init fn=\"init-dav\" LateInit=\"yes\"";

            // The original lines are copied unchanged first, so the two Init lines always end up
            // last in the file.
            inString = inRead.readLine();
            while ( inString != null )  {
                l3.println(inString);
                inString = inRead.readLine();
            }
            l3.println(pack[0]);

            l3.println(pack[1]);
            inRead.close();
            l3.close();
            pos3.close();

            //copy magnus.conf.bak to magnus.conf

            BufferedReader br = new BufferedReader(new FileReader(f4));
            FileOutputStream fos = new FileOutputStream(f3);
            PrintWriter pw = new PrintWriter(fos);
            inString = br.readLine();
            while (inString != null) {
                pw.println(inString);
                inString = br.readLine();
            }
            br.close();
            pw.close();
            fos.close();
            f4.deleteOnExit();
        } catch (Exception ee) {
            ee.fillInStackTrace();
            ee.printStackTrace();
        }
    }


    /**
     * Drops every magnus.conf line containing davplugin or init-dav, which covers both lines
     * insertMagConf adds, and rewrites the file through magnus.conf.bak. There is no prior check,
     * so without DAV lines the same lines are written back. Comment lines mentioning either word
     * are dropped too.
     */
    public static void deleteMagConf(String siroot, String inst, 
                                     boolean useBackedUp)
    {
        try {

            String siInstDir = siroot + File.separator + inst;
            String mfile     = null;
            String mbfile     = null;
            File f1 = null;
            File f5 = null;
            if (useBackedUp) {
                mfile  = (new StringBuffer( siInstDir ).
                         append( File.separator ).
                         append( "conf_bk" ).
                         append( File.separator ).
                         append( "magnus.conf" )).toString();
                mbfile = (new StringBuffer(mfile).append(".bak")).toString(); 
            }
            else {
                mfile  = (new StringBuffer( siInstDir ).
                         append( File.separator ).
                         append( "config" ).
                         append( File.separator ).
                         append( "magnus.conf" )).toString();
                mbfile = (new StringBuffer(mfile).append(".bak")).toString();
            }
            f1 = new File( mfile );
            f5 = new File( mbfile );
            BufferedReader inRead = new BufferedReader( new FileReader ( f1 ) );
            FileOutputStream pos5 = new FileOutputStream( f5 );
            PrintWriter l5        = new PrintWriter( pos5 );
            String inString       = null;


            inString = inRead.readLine();
            while ( inString != null )  {
                int dll = inString.indexOf("davplugin");
                int mod = inString.indexOf("init-dav");
                if ( (dll != -1) ||
                     (mod != -1) ) {
                    inString = inRead.readLine();
                    continue;
                }
                l5.println(inString);
                inString = inRead.readLine();
            }
            
            inRead.close();
            l5.close();
            pos5.close();

            BufferedReader br = new BufferedReader(new FileReader(f5));
            FileOutputStream fos = new FileOutputStream(f1);
            PrintWriter pw = new PrintWriter(fos);
            inString = br.readLine();
            while (inString != null) {
                pw.println(inString);
                inString = br.readLine();
            }
            br.close();
            pw.close();
            fos.close();
            f5.deleteOnExit();
        } catch (Exception e) {
            e.fillInStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Reverses insertObjConf and copies the result back from the .bak file. It drops every line
     * containing ntrans-dav or PROPFIND in any object, not just the default one, plus the whole
     * <Object name="dav"> block.
     */
    protected static void deleteObjConf(String siroot, String inst, 
                                        String obj_path,
                                        boolean useBackedUp)
    {
        BufferedReader bf      = null;
        PrintWriter  pw        = null;
        FileOutputStream fos   = null;
        try {
             String siInstDir = siroot + File.separator + inst;
             File f = null;
             File f1 = null;
             String objFile   = null;
             String objFileBak= null;
             if (useBackedUp) 
                objFile = (new StringBuffer(siInstDir).
                           append( File.separator ).
                           append( "conf_bk" ).
                           append( File.separator ).
                           append(obj_path)).toString();
             else 
                objFile = (new StringBuffer(siInstDir).
                           append( File.separator ).
                           append( "config" ).
                           append( File.separator ).
                           append(obj_path)).toString();
             objFileBak = (new StringBuffer(objFile).
                           append( ".bak" )).toString();
             f = new File( objFile );
             f1 = new File( objFileBak );
             try {
                 bf = new BufferedReader( new FileReader ( f ) );
             }
             catch (FileNotFoundException fex) {
                 // Same fallback as insertObjConf: a missing named file switches the edit to
                 // obj.conf and obj.conf.bak.
                 f = getDefaultObjFile(siInstDir, false, useBackedUp );
                 f1= getDefaultObjFile(siInstDir, true, useBackedUp);
                 bf = new BufferedReader( new FileReader ( f ) );
             }

             fos = new FileOutputStream( f1 );
             pw  = new PrintWriter( fos );

             String objline = bf.readLine();
             boolean in_dav = false;
             // held_blank delays each blank or whitespace-only line by one step, so a blank line
             // directly before the dav block can be dropped with it. Held blanks are written back
             // as empty lines.
             boolean held_blank = false;
             while (objline != null) {

                 int d  = objline.indexOf("ntrans-dav");

                 int a  = objline.indexOf("PROPFIND");

                 int index  = objline.indexOf("<Object name=\"dav\">");

                 // Opening the dav block discards a pending blank line, which is the separator
                 // insertObjConf wrote after the default object.
                 if (index != -1) {
                    in_dav = true;
                    held_blank = false;
                 }

                 // Closing tag of the dav object: the blank line held just before the block has
                 // already been dropped at its opening tag; in_dav clears before reading on.
                 if ((objline.indexOf("</Object>") != -1) && (in_dav)) {
                    in_dav = false;
                    objline = bf.readLine();
                    continue;
                 }

                 if ((d != -1) || (a != -1) || (in_dav)) {
                     objline = bf.readLine();
                     continue;
                 }

                 // Example: blank, ntrans-dav line, Foo writes one blank then Foo, since a held
                 // blank survives dropped lines and is flushed before the next kept one. Of two
                 // blanks right before the dav block, only the first is kept.
                 if (held_blank) {
                     pw.println();
                     held_blank = false;
                 }
                 if (objline.trim().length() == 0) {
                     held_blank = true;
                     objline = bf.readLine();
                     continue;
                 }
                 pw.println(objline);
                 objline = bf.readLine();
             }
             // A blank still held at end of file is written, so a trailing blank line survives.
             if (held_blank)
                 pw.println();
            bf.close();
            pw.close();
            fos.close();

            bf = new BufferedReader(new FileReader(f1));
            fos = new FileOutputStream(f);
            pw = new PrintWriter(fos);
            objline = bf.readLine();
            while (objline != null) {
                pw.println(objline);
                objline = bf.readLine();
            }  
            bf.close();
            pw.close();
            fos.close();
            f1.deleteOnExit();
            } catch (Exception e) {
                e.fillInStackTrace();
                e.printStackTrace();
            }
            finally {
                try {
                   if (bf != null)
                      bf.close();
                   if (fos != null)
                      fos.close();
                   if (pw != null)
                      pw.close();
                }
                catch (Exception ie) {}
            }
     }

    /**
     * Appends aclString as the last line of the given file. It copies the file to <name>.bak, adds
     * the line, deletes the original and renames the copy into its place. If the original cannot
     * be opened, the error is printed and nothing is written.
     */
    public static void addToACLFileForDAV( String orgFileName,
                                           String aclString )
    {
        BufferedReader bf = null;
        FileOutputStream ostream = null;
        PrintWriter pwriter = null;

        String modFile = null;

        modFile = orgFileName + ".bak";
        try {
              File f1 = new File( orgFileName );
              File f2 = new File( modFile );
              bf = new BufferedReader(new FileReader(f1));
              ostream= new FileOutputStream(f2);
              pwriter= new PrintWriter(ostream);

              String sline = bf.readLine();
              while (sline != null) {
                  pwriter.println(sline);
                  sline = bf.readLine();
              }

              pwriter.println(aclString);

              // The reader is closed before the delete so the original is no longer held open. The
              // writer is closed before renameTo so every line is flushed to the .bak file first.
              bf.close();
              f1.delete();
              pwriter.close();
              ostream.close();
              f2.renameTo(f1);

        } catch (Exception e) {
            System.out.println(
                    "ConfObjUtil.ModifiedACLforDAV : "+e);
        }
        finally {
            try {
                if (bf != null)
                    bf.close();
                if (ostream != null)
                    ostream.close();
                if (pwriter != null)
                    pwriter.close();
            }
            catch (Exception ie) {}
        }
    }

      /**
       * Rewrites <root>/httpacl/generated.<inst>.acl without any existing block for the given URI.
       * When davAllowed is false it also appends a fresh block that asks for basic authentication
       * and denies everyone. With davAllowed true the URI's block is only removed.
       */
      public static void updateACLforDAV( String siroot,
                                          String inst,
                                          String path,
                                          boolean davAllowed )
     {
         String modFile= null;


         FileOutputStream ostream=null;
         PrintWriter pwriter=null;
         BufferedReader bf=null;

         String filename = siroot+File.separator+"httpacl"+
                           File.separator+"generated."+inst+".acl";

         modFile = filename+".bak";
         try {
             File f1 = new File( filename );
             File f2 = new File( modFile );
             bf = new BufferedReader(new FileReader(f1));
             ostream= new FileOutputStream(f2);
             pwriter= new PrintWriter(ostream);

             String sline = null;
             // This check comes after the reader and the .bak writer are opened; returning here
             // leaves the ACL file itself untouched.
             if (path == null)
                 return;

             // The quotes are part of the key, so for path /docs the key "uri=/docs" does not
             // match a line holding "uri=/docs/a".
             String uriACLStr = "\"uri="+path+"\"";

             boolean skip = false;

             sline = bf.readLine();
             while ( sline != null ) {
                 // A line naming the URI starts skipping and is itself dropped. Skipping ends at
                 // the next line containing acl anywhere, and that line is kept, so the old block
                 // is removed up to the following acl declaration.
                 if (sline.indexOf(uriACLStr) != -1) {
                     skip = true;
                     sline = bf.readLine();
                     continue;
                 }
                 else if (sline.indexOf("acl") != -1) {
                     if (skip)
                         skip = false;
                 }
                 if (!skip)
                     pwriter.println(sline);
                 sline = bf.readLine();
             }

             // Example: path /docs gives acl "uri=/docs"; then the authenticate block with prompt
             // DAV URI /docs, then deny (all) user = "anyone"; and a blank line.
             String acl           = "acl "+uriACLStr+";";
             String authenticate  = "authenticate (user, group) {";
             String database      = "  database = \"default\";";
             String method        = "  method = \"basic\";";
             String prompt        = "  prompt = \"DAV URI "+path+"\";";
             String end           = "};";
             String deny          = "deny (all) user = \"anyone\";";

             if (!davAllowed) {
                 pwriter.println(acl);
                 pwriter.println(authenticate);
                 pwriter.println(database);
                 pwriter.println(method);
                 pwriter.println(prompt);
                 pwriter.println(end);
                 pwriter.println(deny);
                 pwriter.println();
             }

             bf.close();
             f1.delete();
             pwriter.close();
             ostream.close();
             f2.renameTo(f1);

         } catch (Exception e) {
             System.out.println(
                     "ConfObjUtil.createNamedACLforDAV : "+e);
         }
         finally {
             try {
                 if (bf != null)
                     bf.close();
                 if (ostream != null)
                     ostream.close();
                 if (pwriter != null)
                     pwriter.close();
             }
             catch (Exception ie) {}
         }
     }
    
     /**
      * Keeps the URI's ACL block but replaces everything from its first allow line up to the next
      * acl line with one deny-all rule. A block with no allow line is left as it is.
      */
     public static void disableACLforDAV( String siroot,
                                          String inst,
                                          String path,
                                          boolean enabled )
     {
         String modFile= null;


         FileOutputStream ostream=null;
         PrintWriter pwriter=null;
         BufferedReader bf=null;

         String filename = siroot+File.separator+"httpacl"+
                           File.separator+"generated."+inst+".acl";

         modFile = filename+".bak";
         try {
             File f1 = new File( filename );
             File f2 = new File( modFile );
             bf = new BufferedReader(new FileReader(f1));
             ostream= new FileOutputStream(f2);
             pwriter= new PrintWriter(ostream);

             String sline = null;
             if (path == null)
                 return;

             // This key includes the trailing semicolon, so only the declaration line itself opens
             // the block, e.g. acl "uri=/docs"; for /docs.
             String uriACLStr = "\"uri="+path+"\";";
             String deny      = "deny (all) user = \"anyone\";";
             boolean skip = false;
             boolean in_acl = false;
             
             sline = bf.readLine();
             while ( sline != null ) {
                 // in_acl is set on the URI's declaration line. It is cleared at the next line
                 // starting with acl only while nothing is being skipped; during a skip, the check
                 // further down handles that line.
                 if (sline.indexOf(uriACLStr) != -1) 
                     in_acl = true;
                 else if ((sline.trim().startsWith("acl")) && (!skip))
                     in_acl = false;

                 // The first line containing allow inside the block starts skipping; it and every
                 // line after it are dropped.
                 if (sline.indexOf("allow") != -1) {
                     if (in_acl)
                        skip = true;
                 }

                 // Any line containing acl ends the skipped part: the deny rule and a blank line
                 // are written in its place, then the line itself is kept. Example: acl
                 // "uri=/docs";, authenticate lines, allow (all) user = "x";, next acl becomes the
                 // same header lines, the deny rule, a blank, next acl.
                 if ( (sline.indexOf("acl") != -1) &&
                      (in_acl) && (skip) ) {
                        in_acl = false;
                        skip   = false;
                        pwriter.println(deny);
                        pwriter.println();
                 }

                 if (!skip)
                     pwriter.println(sline);
                 sline = bf.readLine();
             }

             // A block still being skipped at end of file gets its deny rule appended here.
             if (in_acl && skip) {
                pwriter.println(deny);
                pwriter.println();
             }

             bf.close();
             f1.delete();
             pwriter.close();
             ostream.close();
             f2.renameTo(f1);

         } catch (Exception e) {
             System.out.println(
                     "ConfObjUtil.createNamedACLforDAV : "+e);
         }
         finally {
             try {
                 if (bf != null)
                     bf.close();
                 if (ostream != null)
                     ostream.close();
                 if (pwriter != null)
                     pwriter.close();
             }
             catch (Exception ie) {}
         }
     }

    /**
     * True when any line of the generated ACL file contains the quoted "uri=path" key, the same
     * key updateACLforDAV removes. A missing file is reported and gives false.
     */
    public static boolean aclExists( String siroot,
                                     String inst, 
                                     String path) 
    {
        BufferedReader buf = null;
        boolean found = false;
        String filename = siroot+File.separator+"httpacl"+
                          File.separator+"generated."+inst+".acl";

        try {
            
            File f1 = new File( filename );
            buf = new BufferedReader( new FileReader( f1 ) );

            String str = "\"uri="+path+"\"";
            int index  = -1;
            String sline = buf.readLine();
            
            while ( sline != null) { 

            	index = sline.indexOf(str);
                if ( index != -1) {
                   found = true;
                   break;
                }
                sline = buf.readLine();
            }
        } catch (Exception e) {
            System.out.println("ConfObjUtil.aclExists for URI : "+path+
                               " --> "+e);
        }
        finally {
            try {
                if (buf != null)
                    buf.close();
            }
            catch (Exception ie) {}
        }

        return found;
    }

    /**
     * Builds <siroot>/config/<inst>.obj.conf, or the conf_bk variant when useBackedUp is set, with
     * isBak selecting the .bak sibling; e.g. /srv and vs1 give /srv/config/vs1.obj.conf. Here
     * siroot is used directly as the parent directory, with no instance subdirectory.
     */
    private static File getVSClassObjFile( String siroot, String inst,
                                    boolean isBak, boolean useBackedUp) {

        String base_objfile = null;
        String vs_objfile = null;
        File objfile = null;
        String FS = File.separator;

        try {
               if (useBackedUp) {
                   base_objfile  = (new StringBuffer(siroot).
                                    append(FS).
                                    append("conf_bk").
                                    append(FS).
                                    append(inst).
                                    append(".obj.conf")).toString();
                   vs_objfile = (new StringBuffer(siroot).
                                    append(FS).
                                    append("conf_bk").
                                    append(FS).
                                    append(inst).
                                    append(".obj.conf.bak")).toString();
               }
               else {
                   base_objfile  = (new StringBuffer(siroot).
                                    append(FS).
                                    append("config").
                                    append(FS).
                                    append(inst).
                                    append(".obj.conf")).toString();
                   vs_objfile = (new StringBuffer(siroot).
                                    append(FS).
                                    append("config").
                                    append(FS).
                                    append(inst).
                                    append(".obj.conf.bak")).toString();

               }
               if ( isBak )
                    objfile = new File(vs_objfile);
                else
                    objfile = new File( base_objfile );

            } catch (Exception e) {
                // If building the path throws, obj.conf under siroot, treated as the instance
                // directory, is returned instead.
                objfile = getDefaultObjFile(siroot, isBak, useBackedUp);
            }
            
            return objfile;
    }

    /**
     * Returns the instance's obj.conf, or obj.conf.bak when isBak is set, under config or conf_bk,
     * e.g. /srv/inst1 gives /srv/inst1/config/obj.conf. The object-file methods fall back to it
     * when the named object file does not exist.
     */
    private static File getDefaultObjFile(String siInstDir, boolean isBak,
                                     boolean useBackedUp) {

        String base_objfile = null;
        String def_objfile  = null;
        File objfile        = null;
        String FS           = File.separator;

        if (useBackedUp) {
          base_objfile  = (new StringBuffer(siInstDir).
                                         append(FS).
                                         append("conf_bk").
                                         append(FS).
                                         append("obj.conf")).toString();
          def_objfile     = (new StringBuffer(siInstDir).
                                         append(FS).
                                         append("conf_bk").
                                         append(FS).
                                         append("obj.conf.bak")).toString();

        }
        else {
          base_objfile  = (new StringBuffer(siInstDir).
                                         append(FS).
                                         append("config").
                                         append(FS).
                                         append("obj.conf")).toString();
          def_objfile     = (new StringBuffer(siInstDir).
                                         append(FS).
                                         append("config").
                                         append(FS).
                                         append("obj.conf.bak")).toString();

        }
        if ( isBak )
           objfile = new File(def_objfile);
        else
           objfile = new File( base_objfile );
        
        return objfile;
    }
}
