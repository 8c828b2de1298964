/*
 * Applies edits and deletions posted for classes of virtual servers of one instance. Each row
 * arrives as parallel Option, id, acceptlanguage and docroot values. An "edit" row makes sure its
 * document root exists, creating it if needed, and updates the class attributes. A "delete" row
 * removes the class, deletes its backed-up obj.conf from the instance's conf_bk directory and runs
 * the remFilefromBkup tool with that file name. After all rows the VSClasses configuration is
 * saved once and a success message is returned; GET requests produce nothing.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VSClasses;
import com.sun.web.admin.util.SlashUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 Edits or removes classes of virtual servers.
**/
public class EditCOVS extends AdminServlet {
    /**
    *This method initializes servlet.
    *@param config Servlet configuration
    *@throws ServletException In case of any error during initialization
    */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     *GET method
    */
    protected void getExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    }

    /**
     *POST method
    */
    protected void postExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        VSClasses classes = new VSClasses();
        String iname = request.getParameter("INSTANCE_NAME");
        try {
            classes.init(sRoot, iname);
        }
        catch (Throwable e) {
            throw new ServletException(e.toString());
        }
        String options[] = request.getParameterValues("Option");
        String ids[] = request.getParameterValues("id");
        String acceptLanguage[] = request.getParameterValues("acceptlanguage");
        String docRoots[] = request.getParameterValues("docroot");
        String objFileName;
        String backupFile;
        try {
            // ids sets the row count; options, acceptLanguage and docRoots are read at the same
            // index, and rows with any other option are ignored.
            for (int i = 0; i < ids.length; i++) {
                if (options[i].equals("edit")) {
                    docRoots[i] = SlashUtil.de_slashes(docRoots[i]);
                    // An empty document root skips the existence check but is still passed to
                    // editClassAttributes; the trimmed path is checked while the untrimmed one is
                    // stored.
                    if (!docRoots[i].equals("")) {
                        String docRoot = docRoots[i].trim();
                        File file = new File(docRoot);
                        if (!file.exists()) {
                            boolean created = file.mkdirs();
                            // If the directory cannot be created, the method returns before
                            // saveXMLConfiguration is called.
                            if (!created) {
                                returnError(AdminConfig.getMessage(sRoot, "ErrorEditCOVS1"), returnErrorString());
                                return;
                            }
                        }
                    }
                    classes.editClassAttributes(ids[i], docRoots[i], acceptLanguage[i]);
                }
                else if (options[i].equals("delete")) {
                    classes.removeClass(ids[i]);
                    // For id c1 this is c1.obj.conf, which is both the name passed to the backup
                    // tool and the file deleted under conf_bk.
                    objFileName = ids[i] + ".obj.conf";
                    backupFile = sRoot + File.separator + iname + File.separator + "conf_bk" + File.separator + ids[i] + ".obj.conf";
                    File f = new File(backupFile);
                    File backupDir = new File(sRoot + File.separator + iname + File.separator + "conf_bk");
                    // The file is deleted only when conf_bk resolves inside sRoot and the file
                    // resolves inside conf_bk, so an id whose .. parts lead out of conf_bk deletes
                    // nothing.
                    if (isInside(new File(sRoot + File.separator), backupDir) && isInside(backupDir, f)) {
                        f.delete();
                    }
                    try {
                        // Runs whether or not the backup file was deleted.
                        removeCoVSObjFilefromBkup(sRoot, request.getParameter("INSTANCE_NAME"), objFileName);
                    }
                    catch (Throwable e) {
                        throw new ServletException(e.toString());
                    }
                }
            }
        }
        catch (Exception e) {
            throw new ServletException(e);
        }
        classes.saveXMLConfiguration();
        returnSuccess(AdminConfig.getMessage(sRoot, "SuccessEditCOVS1"), "editcovs.jsp");
    }

    /**
    *Returns the default error page
    */
    public String returnErrorString() {
        return "editcovs.jsp";
    }

    /**
     * Both paths are made canonical and a separator is added to the base, so /r/conf_bk2/x does
     * not count as inside /r/conf_bk.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Runtime.exec starts the tool and returns without waiting, so its exit status is not checked
     * here.
     */
    private void removeCoVSObjFilefromBkup(String sRoot, String instance, String objFileName)
            throws Exception {
        String backupsconf = sRoot + File.separator + instance + File.separator + "conf_bk" + File.separator + "backups.conf";
        String remFilefromBkup = sRoot + File.separator + "bin" + File.separator + "https" + File.separator +
                "httpadmin" + File.separator + "bin" + File.separator + "remFilefromBkup";
        // each value is passed as its own argument so spaces cannot split or add arguments
        String[] cmd = { remFilefromBkup, sRoot, backupsconf, "0", "1", objFileName };
        try {
            Runtime.getRuntime().exec(cmd);
        }
        catch (Throwable e) {
            throw new ServletException(e.toString());
        }
    }
}
