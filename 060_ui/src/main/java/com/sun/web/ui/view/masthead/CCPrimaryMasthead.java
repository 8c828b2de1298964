/*
 * A masthead view that registers nine named children (two logo images, four links, two text fields
 * and a status image) and builds each one in createChild when the framework asks for it by name.
 * It keeps a masthead model and two pagelet URLs, which the shown code only stores and returns.
 * The log out link is bound to a command class: the one given to setLogoutCommand, or a default.
 * If that binding fails, the link is built as a plain link instead. The handle...Request methods
 * answer clicks on the console, version and log out links.
 */
package com.sun.web.ui.view.masthead;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ImageField;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.model.CCMastheadModelInterface;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public class CCPrimaryMasthead extends RequestHandlingViewBase {

    public static final String CHILD_SUNLOGOIMAGE = "SunLogo";
    public static final String CHILD_PRODNAMEIMAGE = "ProdName";
    public static final String CHILD_HELPLINK = "HelpLink";
    public static final String CHILD_USERROLETEXT = "UserRoleText";
    public static final String CHILD_SERVERNAMETEXT = "ServerNameText";
    public static final String CHILD_CONSOLE_HREF = "ConsoleHREF";
    public static final String CHILD_VERSION_HREF = "VersionHREF";
    public static final String CHILD_LOGOUT_LINK = "LogOutHREF";
    public static final String CHILD_STATUS_IMAGE = "StatusImage";
  
    /**
     * Stored as given; neither the constructor nor the setter checks for null.
     */
    private CCMastheadModelInterface model = null;  

    // child view names for unused fields
    public static final String CHILD_CLOSELINK = "CloseLink";
    /**
     * These names are never registered, so createChild rejects them with IllegalArgumentException.
     */
    public static final String CHILD_USERROLEIMAGE = "UserRoleImage";
    public static final String CHILD_SERVERIMAGE = "ServerImage";
    public static final String CHILD_TABS= "Tabs";
    
    /**
     * Set only by the five-argument constructor or the setters; nothing in this class reads them.
     */
    private String pageletUrl1 = null; 
    private String pageletUrl2 = null;

    public CCPrimaryMasthead(ContainerView parent, CCMastheadModelInterface model, String name) {
        super(parent, name);
        this.model = model;
        // Registration only records names and classes; the child objects themselves are made later
        // by createChild.
        registerChildren();
    }   
    
    public CCPrimaryMasthead(ContainerView parent, CCMastheadModelInterface model, String name, String url1, String url2) {
        // Chaining to the three-argument constructor means registration runs exactly once before
        // the URLs are set.
        this(parent, model, name);
        setPageletUrl1(url1);
        setPageletUrl2(url2);
    }

    protected void registerChildren() {
        registerChild(CHILD_SUNLOGOIMAGE, ImageField.class );
        registerChild(CHILD_PRODNAMEIMAGE, ImageField.class );
        registerChild(CHILD_HELPLINK, CCHref.class );
        registerChild(CHILD_USERROLETEXT, StaticTextField.class );
        registerChild(CHILD_SERVERNAMETEXT, StaticTextField.class );
        registerChild(CHILD_CONSOLE_HREF, CCHref.class );
        registerChild(CHILD_VERSION_HREF, CCHref.class );
        registerChild(CHILD_LOGOUT_LINK, CCHref.class );
        registerChild(CHILD_STATUS_IMAGE, CCImageField.class );
    }  

    /**
     * Each name registered in registerChildren has a branch here; any other name, including the
     * unused CloseLink, throws.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_SUNLOGOIMAGE) || 
            name.equals(CHILD_PRODNAMEIMAGE)) {
            ImageField child = new ImageField(this, name, null);
            return child;
        } else if (name.equals(CHILD_HELPLINK) || 
            name.equals(CHILD_VERSION_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else if (name.equals(CHILD_LOGOUT_LINK)) {
            CCHref child = null;
            try {
                // A null logoutCommand selects the default com.sun.web.common.LogoutCommand, run
                // with the "DEFAULT" operation.
                CommandDescriptor logoutCD = new CommandDescriptor(logoutCommand != null ? logoutCommand : com.sun.web.common.LogoutCommand.class, "DEFAULT", null);
                CommandFieldDescriptor cfd = new CommandFieldDescriptor(logoutCD);
                child = new CCHref(this, getDefaultModel(), name, name, null, cfd);
            } catch (Exception | NoClassDefFoundError e) {
                child = new CCHref(this, name, null);
            }
            // Applied on both paths, so the log out link always opens in the top-level window
            // rather than inside a frame.
            child.setExtraHtml("target=\"_top\"");
            return child;
        } else if (name.equals(CHILD_CONSOLE_HREF)) {
            CCHref child = new CCHref(this, name, null);
            child.setExtraHtml("target=\"_top\"");
            return child;
        } else if (name.equals(CHILD_USERROLETEXT) || 
            name.equals(CHILD_SERVERNAMETEXT)) {
            StaticTextField child = new StaticTextField(this, name, null);
            return child;
        } else if (name.equals(CHILD_STATUS_IMAGE)) {
            CCImageField child = new CCImageField(this, name, null);
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }   
    
    /**
     * Read only when the LogOutHREF child is first created, so setLogoutCommand must be called
     * before that to have any effect.
     */
    private Class logoutCommand;

    /** The command the Log Out link runs, in place of com.sun.web.common.LogoutCommand. */
    public void setLogoutCommand(Class command) { logoutCommand = command; }

    public CCMastheadModelInterface getCCMastheadModel() {
        return model;
    }     

    public void setCCMastheadModel(CCMastheadModelInterface value) {
        this.model = value;
    }

    public String getPageletUrl1() {
        return pageletUrl1;
    }

    public void setPageletUrl1(String value) {
        this.pageletUrl1 = value;
    }

    public String getPageletUrl2() {
        return pageletUrl2;
    }
 
    public void setPageletUrl2(String value) {
        this.pageletUrl2 = value;
    }
    
    public void handleCloseLinkRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
    }

    public void handleConsoleHREFRequest(RequestInvocationEvent event)
        throws ServletException, IOException 
    {
        RequestContext requestContext = event.getRequestContext();
        HttpServletResponse response = requestContext.getResponse();
        // A leading slash makes the redirect relative to the server root, not to this
        // application's context path.
        response.sendRedirect("/console");
    }   

    public void handleVersionHREFRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
        // Redisplays the page that contains this masthead; the log out handler below does the
        // same.
        getParentViewBean().forwardTo(getRequestContext());
    }

    public void handleLogOutHREFRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        getParentViewBean().forwardTo(getRequestContext());
    }
    
    
}
