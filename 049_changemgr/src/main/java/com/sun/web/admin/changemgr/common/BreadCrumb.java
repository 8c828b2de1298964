package com.sun.web.admin.changemgr.common;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.ViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * BreadCrumb consolidates bread crumb specific logic for
 * between pages./nodes/path management
 * 
 */
public class BreadCrumb {
    /**
     * ".container" serves two purposes. It is the page session key as it stands, and the session
     * key with cmds prefixed, so each cmds keeps its own path in the session.
     */
    private static String container = ".container";
    private static String CHILD_BREADCRUMB = "BreadCrumb";
    private static String ROOT = "/";

    /**
     * Initialize breadcrumb
     * @param vb ViewBean
     * @param bcm CCBreadCrumbModel
     * @param cmds prefix the child token of the viewBean
     *
     */
    public static void init(ViewBean vb, CCBreadCrumbModel bcm,
                            String cmds) {
        // The root label defaults to cmds itself.
        init(vb, bcm, cmds, cmds);

    }

    /**
     * Identify current host group (if any) and initialize breadcrumb
     * @param vb ViewBean
     * @param bcm CCBreadCrumbModel
     * @param cmds prefix of the child token of the viewBean
     * @param rootLoc root of the breadcrumb eg Domains or Nodes
     *
     */
    public static void init(ViewBean vb, CCBreadCrumbModel bcm,
                            String cmds, String rootLoc) {
        // Construct breadcrumb from current group, if any
        RequestContext rc = vb.getRequestContext();
        HttpSession session = vb.getSession();
        HttpServletRequest request = rc.getRequest();

        // Lookup order is request parameter, then page session, then session, then ROOT. For cmds
        // "Group" the parameter is "Group.GroupPath". A request value overwrites both stores.
        String tmpContainer = request.getParameter(cmds+"."+cmds+"Path");
        if (tmpContainer!=null) {
            session.setAttribute(cmds+container, tmpContainer);            
            vb.setPageSessionAttribute(container, tmpContainer);            
        } else {
            // When the page session already holds a path, the session copy is not updated.
            tmpContainer = (String)vb.getPageSessionAttribute(container);
            if (tmpContainer==null) {
                tmpContainer = (String)session.getAttribute(cmds+container);
                if (tmpContainer==null) {
                    tmpContainer = ROOT;
                    session.setAttribute(cmds+container, tmpContainer);            
                    vb.setPageSessionAttribute(container, tmpContainer);            
                } else {
                    vb.setPageSessionAttribute(container, tmpContainer);
                }
            }
        }
        // Paths start with "/" and use "/" between segments. For "/a/b/c" the records are "a"
        // linking to "/a" and "b" linking to "/a/b", and the current title is "c". A trailing "/"
        // leaves an empty current title.
        if (!tmpContainer.equals(ROOT)) {
            // For "Group", the root record links to the Domain page rather than a Group page.
            if(cmds.equals("Group")) {
                bcm.addRecord(rootLoc, vb.getModuleURL()+"/"+"Domain"+"?"+cmds+"."+cmds+"Path="+ROOT, rootLoc);
            } else {
                bcm.addRecord(rootLoc, vb.getModuleURL()+"/"+cmds+"?"+cmds+"."+cmds+"Path="+ROOT, rootLoc);
            }
            int parentIndex = tmpContainer.indexOf("/", 1);
            int prevIndex = 1;
            while (parentIndex != -1) {
                String title = tmpContainer.substring(prevIndex, parentIndex);
                // add this container to the breadcrumb model
                String parentValue = tmpContainer.substring(0, parentIndex);

                String cmd = cmds+"."+cmds+"Path="+parentValue;
                
                bcm.addRecord(title, vb.getModuleURL()+"/"+cmds+"?"+cmd, title);
                prevIndex = parentIndex + 1;
                parentIndex = tmpContainer.indexOf("/", prevIndex);
            }
            bcm.setCurrentPageTitle(tmpContainer.substring(prevIndex));
        } else {
            bcm.setCurrentPageTitle(rootLoc);
        }
    }



    /**
     * Updates the next viewbean which is a leaf in the current container
     * sets the current page to the breadcrumb of next viewbean
     * @param currentVb ViewBean the current parent
     * @param targetVb Viewbean the target
     * @param cmds cmds prefix
     * @param targetPage name of targetPage for viewbean
     *
     */
    public static void addNextLeaf(ViewBean currentVb, ViewBean targetVb,
                                   String cmds, String targetPage) {
        // The path is copied unchanged, so the target shows the same container as the current
        // page.
        String tmpContainer = (String)currentVb.getPageSessionAttribute(container);
        targetVb.setPageSessionAttribute(container, tmpContainer);
        
        // Add the current page to the breadcrumb and set target page as new
        CCBreadCrumbModel bcm = 
                        ((CCBreadCrumb)targetVb.getChild(CHILD_BREADCRUMB)).getBreadCrumbModel();
        // This title comes from the target's own model. It is pushed as a link back to the
        // container, then replaced by targetPage.
        String currentPage = bcm.getCurrentPageTitle();
        String cmd = cmds+"."+cmds+"Path="+tmpContainer;

        bcm.addRecord(currentPage, currentVb.getModuleURL()+"/"+cmds+"?"+cmd, currentPage );
        bcm.setCurrentPageTitle(targetPage);
    }    



    /**
     * Updates the next viewbean which is a node in the current container
     * sets the current page to the breadcrumb of next viewbean
     *
     * @param currentVb ViewBean
     * @param targetVb ViewBean
     * @param cmds prefix of the child
     * @param node node to be added
     *
     */
    public static void addNextNode(ViewBean currentVb, ViewBean targetVb,
                                   String cmds, String node) {
        // The current page session must hold a path, otherwise equals throws NullPointerException.
        String tmpContainer = (String)currentVb.getPageSessionAttribute(container);
        
        // Joining avoids a double slash: "/" plus "x" gives "/x", and "/a" plus "x" gives "/a/x".
        // The current page's own path is not changed.
        if (tmpContainer.equals(ROOT)) {
            tmpContainer = tmpContainer+node;
        } else {
            tmpContainer = tmpContainer+"/"+node;
        }
        
        // Store the extended path in the session and on the target page
        currentVb.getSession().setAttribute(cmds+container, tmpContainer);
        targetVb.setPageSessionAttribute(container, tmpContainer);

    }

    /**
     * Set the container for this command. 
     *
     * @param currentVb ViewBean
     * @param cmds prefix of child
     * @param containerId container path
     *
     */
    public static void setContainerPath(ViewBean currentVb, String cmds, 
                            String containerId) {
        // Store the path in the session and on the page
        currentVb.getSession().setAttribute(cmds+container, containerId);
        currentVb.setPageSessionAttribute(container, containerId);

    }

    /**
     * Gets the container path for this command and viewBean
     *
     * @param vb ViewBean
     * @param cmds prefix for child
     * @return containerId container path string
     */
    public static String getContainerPath(ViewBean vb, String cmds) {
        // This uses the same fallback as init minus the request parameter. When nothing is stored,
        // ROOT is returned and written to both stores.
        String tmpContainer = (String)vb.getPageSessionAttribute(container);
        if (tmpContainer==null) {
           HttpSession session = vb.getSession();
           tmpContainer = (String)session.getAttribute(cmds+container);
           if (tmpContainer==null) {
               tmpContainer = ROOT;
               session.setAttribute(cmds+container, tmpContainer);            
               vb.setPageSessionAttribute(container, tmpContainer);            
           } else {
               vb.setPageSessionAttribute(container, tmpContainer);
           }
       }       
       return tmpContainer;
    }


    /**
     * One viewbean forwards to another, preserving the current container
     * @param currentVb ViewBean
     * @param targetVb ViewBean
     *
     */
    public static void forwardPath(ViewBean currentVb, ViewBean targetVb) {
        // Only the page session is copied, possibly as null; the session path is untouched.
        String tmpContainer = (String)currentVb.getPageSessionAttribute(container);
        targetVb.setPageSessionAttribute(container, tmpContainer);
    }


    /**
     * Localizes the path
     * @param path to be localized
     * @param cci18n Localiation class instance
     * @return localized path
     *
     */
    public static String getLocalizedPath(String path, CCI18N cci18n) {
        // Each segment is treated as a message key, so "/a/b" becomes "/" + message(a) + "/" +
        // message(b). StringTokenizer drops empty segments. A null path throws
        // NullPointerException.
        if (path.equals("/")) {
            return path;
        }
        StringBuffer buff = new StringBuffer();
        StringTokenizer st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            buff.append("/");
            buff.append(cci18n.getMessage(st.nextToken()));
        }
        return buff.toString();
    }
}//class
