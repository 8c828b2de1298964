package com.sun.web.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class imports files into web applications
 *
 */
public class WebappImport
{
    // actions recognized in the import list
    private static final String ACTION_MKDIR_STR = "mkdir";
    private static final String ACTION_COPY_STR = "copy";
    private static final String ACTION_RCOPY_STR = "rcopy";
    private static final String ACTION_REMOVE_STR = "rm";
    private static final int ACTION_MKDIR = 1;
    private static final int ACTION_COPY = 2;
    private static final int ACTION_REMOVE = 3;
    private static final int ACTION_RECURSIVE_COPY = 4;
    
    private static final String FS = File.separator;

    // local variables
    private String conspath = null;
    private WebUtilLogger logger = null;

    /**
     * Constructor.
     *
     * @param   consoledir  absolute path to the Resources directory
     *                      for the console.
     * @param    logger     WebUtilLogger to which messages should be logged
     *                      (may be <i>null</i>)
     * @throws WebUtilException
     */
    public WebappImport(String consoledir, WebUtilLogger logger)
    throws WebUtilException
    {
        this.conspath = consoledir;
        this.logger = logger;

    }

    /**
     * Reads the import list and copies files.
     *
     * @param   srcdir      absolute path to source directory
     * @param   tgtdir      absolute path to target directory
     * @param   listpath    absolute path to the file listing the files
     *                      that need to be imported
     *
     * @throws  WebUtilException
     */
    public void copyResources(String srcdir, String tgtdir, String listpath)
    throws WebUtilException
    {
        // read the import list
        List list = this.readImportList(listpath);
        // An empty or all-comment list returns before any directory is touched.
        if (list.isEmpty()) {
            return; // nothing to do
        }

        // iterate through the list of files to import
        Iterator it = list.iterator();
        ImportListItem item;
        while (it.hasNext()) {
            item = (ImportListItem)it.next();
            // Items run in list order, so a mkdir line must come before the copy lines that need
            // it, and an rm line only affects files that exist at that point. Unknown action codes
            // cannot reach here because parseImportLine rejects them.
            switch (item.getAction()) {
                case ACTION_MKDIR:
                    createDirectory(tgtdir, item.getSource());
                    break;
                case ACTION_COPY:
                    // For copy and rcopy a missing third token leaves the target null, and the
                    // path building then fails with a NullPointerException instead of a
                    // WebUtilException.
                    copyFile(srcdir, tgtdir, item.getSource(), item.getTarget());
                    break;
                case ACTION_REMOVE:
                    removeFile(tgtdir, item.getSource());
                    break;
                case ACTION_RECURSIVE_COPY:
                    copyFiles(srcdir, tgtdir, item.getSource(), item.getTarget());
                    break;
            }
        }
    }

    /**
     * Creates a directory.
     * 
     * @param   tgtdir  (absolute) target directory
     * @param   path    (relative) path of directory 
     * @throws  WebUtilException
     */
    private void createDirectory(String tgtdir, String path)
    throws WebUtilException
    {
        // A null path means tgtdir itself is the directory to create; copyFiles relies on this.
        String tPath = tgtdir;
        if (path != null) {
            tPath = tgtdir + File.separator + 
                        path.replace('/', File.separatorChar);
        }
        File tFile = new File(tPath);
        if (!tFile.exists()) {
            try {
                tFile.mkdirs();
            } catch (Exception ex) {
                throw new WebUtilException("import_err_06", tPath);
            }
        }        
    }

    /**
     * Copies all files found in directory. Performs recursive copy.
     * 
     * @param   srcdir  absolute path of source directory
     * @param   tgtdir  absolute path of target directory
     * @param   srcpath relative path (from srcdir) to file/directory copy
     * @param   tgtpath relative path (from tgtdir) to create copy
     * @throws  WebUtilException
     */
    private void copyFiles(String srcdir, String tgtdir, 
                           String srcpath, String tgtpath)
    throws WebUtilException
    {
        // List entries use "/" as the separator and are converted to the platform separator, e.g.
        // "img/a.gif" becomes img\a.gif on Windows.
        String sPath = srcdir + File.separator + 
                        srcpath.replace('/', File.separatorChar);
        String tPath = tgtdir + File.separator + 
                        tgtpath.replace('/', File.separatorChar);
        File sFile = new File(sPath);
        // A source that is missing, or is neither a file nor a directory, is skipped silently.
        if (sFile.exists() && sFile.isDirectory()) {
            // create the directory
            this.createDirectory(tPath, null);
            
            // get a list of contents
            String list[] = sFile.list();
            if (list != null && list.length > 0) {
                for (int i=0; i < list.length; i++) {
                    // The recursion keeps each child's name on both sides, so the tree is mirrored
                    // beneath tPath.
                    copyFiles(sPath, tPath, list[i], list[i]);
                }
            }
        } else if (sFile.exists() && sFile.isFile()) {
            // actually do a file copy
            this.doCopyFile(sPath, tPath);
        }
    }

    /**
     * Copies one file. 
     * 
     * @param   srcdir  absolute path of source directory
     * @param   tgtdir  absolute path of target directory
     * @param   srcpath relative path (from srcdir) to file/directory copy
     * @param   tgtpath relative path (from tgtdir) to create copy
     * @throws  WebUtilException
     */
    private void copyFile(String srcdir, String tgtdir, 
                          String srcpath, String tgtpath)
    throws WebUtilException
    {
        String sPath = srcdir + File.separator + 
                        srcpath.replace('/', File.separatorChar);
        String tPath = tgtdir + File.separator + 
                        tgtpath.replace('/', File.separatorChar);
        // actually do a file copy
        this.doCopyFile(sPath, tPath);
    }
    

    /**
     * Copies a file.
     * 
     * @param   srcpath absolute path of source file
     * @param   tgtpath absolute path of target file 
     * @throws  WebUtilException
     */
    private void doCopyFile(String srcpath, String tgtpath)
    throws WebUtilException
    {
        // copy the file
        File sFile = new File(srcpath);
        File tFile = new File(tgtpath);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        WebUtilException ux = null;
        // The copy happens only when the source exists and the target does not, so existing
        // targets are never overwritten and a missing source is not an error.
        if (sFile.exists() && !tFile.exists()) {
            try {
                fis = new FileInputStream(sFile);
                fos = new FileOutputStream(tFile);
                byte[] buff = new byte[1024];
                int len = (-1);
                while ((len = fis.read(buff)) != (-1)) {
                    if (len > 0) {
                        fos.write(buff, 0, len);
                    }
                }
            } catch (Exception ex) {
                // The exception is held back so both streams can be closed before it is thrown.
                ux = new WebUtilException("import_err_07", srcpath, tgtpath); 
            }
        }
        try {
            if (fis != null) {
                fis.close();
            }
        } catch (Exception ex) {
            // ignore
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (Exception ex) {
            // ignore
        }
        // if something went wrong, throw exception
        if (ux != null) {
            throw ux;
        }
    }

    /**
     * Removes a file from target directory.
     * 
     * @param   tgtdir  absolute path to target directory
     * @param   path    relative (from tgtdir) path for file to delete
     * @throws  WebUtilException
     */
    private void removeFile(String tgtdir, String path)
    throws WebUtilException 
    {
        String tPath = tgtdir + File.separator + 
                        path.replace('/', File.separatorChar);
        File tFile = new File(tPath);
        // Only regular files are deleted, and a missing file is ignored. delete() signals failure
        // by returning false, which is not checked here.
        if (tFile.exists() && tFile.isFile()) {
            try {
                tFile.delete();
            } catch (Exception ex) {
                throw new WebUtilException("import_err_08", tPath);
            }
        }
    }

    /**
     * Reads the list that specifies files to be imported.
     * 
     * @param   listpath    (absolute) path to the file listing files to be
     *                      imported
     * @return  List of ImportListItem objects
     * @throws  WebUtilException
     */
    private List readImportList(String listpath)
    throws WebUtilException
    {
        // set up some local variables
        ArrayList list = new ArrayList(10);
        FileReader fr = null;
        BufferedReader br = null;
        WebUtilException ux = null;
        try {
            // open the list file
            fr = new FileReader(listpath);
            br = new BufferedReader(fr);

            // read entries
            String line = null;
            // Each line is trimmed first, so "#" comments may be indented; blank lines are
            // skipped.
            while ((line = br.readLine()) != null) {
                
                // ignore leading and trailing whitespace
                line = line.trim();
                // ignore blank lines and comments
                if ((line.length() == 0) || line.startsWith("#")) {
                    continue;
                }
                // parse one line entry
                ImportListItem item = this.parseImportLine(line);
                // add entry to list
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception ex) {
            // Read failures, and also parse errors thrown by parseImportLine, end up as this
            // single key; the detail of the parse error is lost.
            ux = new WebUtilException("import_err_10", listpath); 
        }        

        // clean up
        try {
            if (br != null) {
                br.close();
            }
        } catch (Exception ex) {
            // ignore
        }        
        try {
            if (fr != null) {
                fr.close();
            }
        } catch (Exception ex) {
            // ignore
        }        

        // if something went wrong, throw exception
        if (ux != null) {
            throw ux;
        }

        // return
        return list;
    }

    /**
     * Processes one line from import list.
     * 
     * @param   line    String read from import list file
     * @return  ImportListItem object for the line
     * @throws  WebUtilException
     */
    private ImportListItem parseImportLine(String line)
    throws WebUtilException
    {
        // set up some variables
        ImportListItem item = null;
        int action = 0;
        String source = null;
        String target = null;

        // use StringTokenizer to get individual components of the line
        StringTokenizer stk = new StringTokenizer(line);
        // Tokens are separated by whitespace, so paths cannot contain spaces, and any tokens after
        // the third are ignored.
        int i = stk.countTokens();

        // get the action required
        if (i > 0) {
            String temp = stk.nextToken();
            // Action words are matched without regard to case, e.g. "MKDIR" or "Copy".
            if (temp.equalsIgnoreCase(ACTION_MKDIR_STR)) {
                action = ACTION_MKDIR;
            } else if (temp.equalsIgnoreCase(ACTION_COPY_STR)) {
                action = ACTION_COPY;
            } else if (temp.equalsIgnoreCase(ACTION_REMOVE_STR)) {
                action = ACTION_REMOVE;
            } else if (temp.equalsIgnoreCase(ACTION_RCOPY_STR)) {
                action = ACTION_RECURSIVE_COPY;
            }
        }

        // get the source pathname
        if (i > 1) {
            source = stk.nextToken();
        }

        // get the target pathname
        if (i > 2) {
            target = stk.nextToken();
        }

        // check and create return object
        if (action == 0 || source == null) {
            throw new WebUtilException("import_err_09", line);
        } else {
            item = new ImportListItem(action, source, target);
        }
        return item;
    }

    /**
     * Converts a version string to an integer representation for 
     * simpler numerical comparison. The algorithm multiplies
     * the major version number by 100 and adds the minor version number.
     * Any exceptions return 0.
     * 
     * @param version   version String to process, e.g. "1.23"
     * @return  version as an int, e.g. 123
     */
    private static int getVersionNumber(String version)
    {
        int vers = 0;
        int major = 0;
        int minor = 0;
        
        // massage string 
        try {
            // Everything from the first character that is neither a digit nor a dot is dropped,
            // and a "0" is prefixed so a leading dot still parses, e.g. " 2.5beta" gives "02.5"
            // and ".7" gives "0.7".
            String sl[] = version.trim().split("[^0123456789.]");
            version = "0" + sl[0];
        } catch (Exception ex) {
            return vers;
        }

        // parse out major and minor version
        try {
            StringTokenizer tk = new StringTokenizer(version, ".");
            int count = tk.countTokens();
            if (count > 0) {
                String temp = tk.nextToken();
                major = new Integer(temp).intValue();
            }
            if (count > 1) {
                String temp = tk.nextToken();
                minor = new Integer(temp).intValue();
            }
            // The minor number is not capped, so "1.123" gives 223, the same value as "2.23".
            vers = major * 100 + minor;
        } catch (Exception ex) {
            vers = 0;
        }
        return vers;
    }

    /**
     * Prints an error message, including localized version of the key.
     * 
     * @param key   String resource key with associated message
     */
    private void printError(String key)
    {
        this.printError(key, null, null, null);
    }

    /**
     * Prints an error message, including localized version of the key.
     * 
     * @param key   String resource key with associated message
     * @param arg1  first message argument
     */
    private void printError(String key, String arg1)
    {
        this.printError(key, arg1, null, null);
    }

    /**
     * Prints an error message, including localized version of the key.
     * 
     * @param key   String resource key with associated message
     * @param arg1  first message argument
     * @param arg2  second message argument
     */
    private void printError(String key, String arg1, String arg2)
    {
        this.printError(key, arg1, arg2, null);
    }

    /**
     * Prints an error message, including localized version of the key.
     * 
     * @param key   String resource key with associated message
     * @param arg1  first message argument
     * @param arg2  second message argument
     * @param arg3  third message argument
     */
    private void printError(String key, String arg1, String arg2, String arg3)
    {
        // Null arguments are shown as the text "(null)" rather than being passed on as null.
        WebUtilException ux = new WebUtilException(key, 
                                (arg1 == null? "(null)" : arg1), 
                                (arg2 == null? "(null)" : arg2), 
                                (arg3 == null? "(null)" : arg3));
        String msg = ux.getLocalizedMessage();
        if (logger != null) {
            // Logged at level 1 when a logger is present, otherwise printed to standard output.
            logger.log(msg, 1);
        } else {
            System.out.println(msg);
        }
    }

    //-------------------- ImportListItem Class --------------------
    /**
     * This is a simple structure to hold each item in the import list.
     */
    private class ImportListItem
    {
        private int act;
        private String src;
        private String tgt;

        public ImportListItem(int action, String source, String target)
        {
            this.act = action;
            this.src = source;
            this.tgt = target;
        }

        public int getAction()
        {
            return this.act;
        }

        public String getSource()
        {
            return this.src;
        }

        public String getTarget()
        {
            return this.tgt;
        }
    }
}
