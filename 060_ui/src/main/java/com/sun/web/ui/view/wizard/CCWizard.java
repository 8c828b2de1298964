/*
 * A wizard: shows the current page of the application's wizard (WizardInterface, named by the window model's
 * wizClassName and kept in the session while it runs) with Previous, Next, Finish and Cancel buttons. A button
 * asks the wizard (nextStep, ...) and moves to the next page, back along the pages visited, or closes the wizard;
 * a refused step stays on the page with the wizard's error message.
 */
package com.sun.web.ui.view.wizard;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCWizardModelInterface;
import com.sun.web.ui.model.CCWizardWindowModelInterface;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.servlet.http.HttpSession;

public class CCWizard extends RequestHandlingViewBase {
    public static final String CHILD_PAGE = "WizardPage";
    public static final String CHILD_PAGE_ID = "PageId";
    public static final String CHILD_NEXT = "NextButton";
    public static final String CHILD_PREVIOUS = "PreviousButton";
    public static final String CHILD_FINISH = "FinishButton";
    public static final String CHILD_CANCEL = "CancelButton";
    /**
     * Child name and label key of each button, in the order they are registered.
     */
    private static final String[][] BUTTONS = { { CHILD_PREVIOUS, "wizard.previous" },
        { CHILD_NEXT, "wizard.next" }, { CHILD_FINISH, "wizard.finish" }, { CHILD_CANCEL, "wizard.cancel" } };

    private final CCWizardModelInterface model;
    private final CCWizardWindowModelInterface windowModel;
    private String errorMessage;
    private boolean closed;

    public CCWizard(View parent, CCWizardModelInterface model, String name,
            CCWizardWindowModelInterface windowModel) {
        super(parent, name);
        this.model = model;
        this.windowModel = windowModel;
        registerChild(CHILD_PAGE_ID, CCHiddenField.class);
        for (int i = 0; i < BUTTONS.length; i++) registerChild(BUTTONS[i][0], CCButton.class);
        // Registered last; which class the page has is decided when it is created, from the
        // current page id.
        registerChild(CHILD_PAGE, ContainerView.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_PAGE_ID)) return new CCHiddenField(this, name, null);
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i][0].equals(name)) return new CCButton(this, name, BUTTONS[i][1]);
        }
        // Built for the current page id, so the child must be removed (see goTo) before it can
        // become another page.
        if (name.equals(CHILD_PAGE)) return createPage(getCurrentPageId());
        // a page that names itself is also found under its own name (its buttons post that name)
        if (name.equals(getPageView().getName())) return getPageView();
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * One wizard per class per session: two windows running the same wizard class share the wizard
     * and its history.
     */
    private String sessionKey() { return "com.sun.web.ui.view.wizard.CCWizard:" + className(); }

    /** The wizard's class: the window model's, or the posted one before the request's values are mapped. */
    private String className() {
        Object c = windowModel.getValue("wizClassName");
        // Null when neither is set, and getWizard then refuses to run.
        return c != null ? c.toString() : getRequestContext().getRequest().getParameter(getParent().getQualifiedName() + ".wizClassName");
    }

    /**
     * Creates the session when there is none, since the wizard and its history live there.
     */
    private HttpSession session() { return getRequestContext().getRequest().getSession(true); }

    /** The running wizard; a new one (its class's create(RequestContext), else a constructor) when none runs. */
    public WizardInterface getWizard() {
        WizardInterface w = (WizardInterface) session().getAttribute(sessionKey());
        if (w != null) return w;
        String className = className();
        if (className == null) throw new IllegalStateException("No wizard class");
        RequestContext rc = getRequestContext();
        try {
            // Loaded through the context class loader, so classes of the web application are
            // found.
            Class c = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            if (!WizardInterface.class.isAssignableFrom(c)) throw new IllegalStateException("Not a wizard class");
            try {
                // Tried in order: a static create(RequestContext), a constructor taking the
                // RequestContext, and a no-argument constructor last.
                Method create = c.getMethod("create", new Class[] { RequestContext.class });
                w = (WizardInterface) create.invoke(null, new Object[] { rc });
            } catch (NoSuchMethodException e) {
                try {
                    w = (WizardInterface) c.getConstructor(new Class[] { RequestContext.class })
                        .newInstance(new Object[] { rc });
                } catch (NoSuchMethodException e2) {
                    w = (WizardInterface) c.newInstance();
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by create or a constructor, becomes an
            // IllegalStateException naming the class.
            throw new IllegalStateException("Cannot create wizard " + className + ": " + e);
        }
        model.initialize(w);
        session().setAttribute(sessionKey(), w);
        // A new wizard always starts with an empty history, replacing any left under the same key.
        session().setAttribute(sessionKey() + ".history", new ArrayList());
        return w;
    }

    private List history() { return (List) session().getAttribute(sessionKey() + ".history"); }

    /** The page shown: the one the page posted, else the wizard's first. */
    public String getCurrentPageId() {
        Object id = getDisplayFieldValue(CHILD_PAGE_ID);
        WizardInterface w = getWizard();
        // the posted id, when asked before the request's values are mapped (to find a page's own button)
        if (id == null || id.toString().length() == 0) id = getRequestContext().getRequest().getParameter(getQualifiedName() + "." + CHILD_PAGE_ID);
        if (id == null || id.toString().length() == 0) {
            id = w.getFirstPageId();
            // Stored, so later reads in this request return the same id.
            setDisplayFieldValue(CHILD_PAGE_ID, id);
        }
        return id.toString();
    }

    private View createPage(String pageId) {
        WizardInterface w = getWizard();
        Class c = w.getPageClass(pageId);
        Model m = w.getPageModel(pageId);
        try {
            try {
                // Tries the (parent, model, name) constructor, then (parent, model); a page made
                // the second way picks its own name, which is why createChild also finds it under
                // that name.
                return (View) c.getConstructor(new Class[] { View.class, Model.class, String.class })
                    .newInstance(new Object[] { this, m, CHILD_PAGE });
            } catch (NoSuchMethodException e) {
                return (View) c.getConstructor(new Class[] { View.class, Model.class })
                    .newInstance(new Object[] { this, m });
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create wizard page " + pageId + ": " + e);
        }
    }

    public View getPageView() { return getChild(CHILD_PAGE); }
    public String getErrorMessage() { return errorMessage; }
    /** True once the wizard has finished or been cancelled. */
    public boolean isClosed() { return closed; }

    private void goTo(String pageId) {
        // The old page is dropped under its own name and under CHILD_PAGE, so the next getPageView
        // creates the page for the new id.
        removeChild(getPageView().getName());
        setDisplayFieldValue(CHILD_PAGE_ID, pageId);
        removeChild(CHILD_PAGE);
    }

    private WizardEvent event() {
        // Built before any move, so the step methods judge the page being left.
        return new WizardEvent(getPageView(), getCurrentPageId(), getRequestContext());
    }

    private void redisplay() {
        // a finishing wizard may have forwarded to its own page (its progress page) already
        if (getRequestContext().getResponse().isCommitted()) return;
        ViewBean vb = getParentViewBean();
        vb.forwardTo(getRequestContext());
    }

    private void refused(WizardEvent e) {
        // Without a message of its own, the key wizard.error is shown.
        errorMessage = e.getErrorMessage() != null ? e.getErrorMessage() : "wizard.error";
    }

    public void handleNextButtonRequest(RequestInvocationEvent event) {
        WizardInterface w = getWizard();
        WizardEvent e = event();
        if (w.nextStep(e)) {
            // The page left is pushed only when the wizard accepts the step; Previous pops it
            // back.
            history().add(e.getPageId());
            // Asked after nextStep, so the wizard may choose the next page from the answers it
            // just accepted.
            goTo(w.getNextPageId(e.getPageId()));
        } else {
            refused(e);
        }
        redisplay();
    }

    public void handlePreviousButtonRequest(RequestInvocationEvent event) {
        WizardInterface w = getWizard();
        WizardEvent e = event();
        List h = history();
        // Both the wizard's consent and a page to return to are needed; on the first page Previous
        // stays put, showing an error only if the wizard gave one.
        if (w.previousStep(e) && !h.isEmpty()) goTo((String) h.remove(h.size() - 1));
        else if (e.getErrorMessage() != null) refused(e);
        redisplay();
    }

    public void handleFinishButtonRequest(RequestInvocationEvent event) {
        WizardEvent e = event();
        close(getWizard().finishStep(e), e);
    }

    public void handleCancelButtonRequest(RequestInvocationEvent event) {
        WizardEvent e = event();
        close(getWizard().cancelStep(e), e);
    }

    /**
     * On success the wizard is told it is done and dropped from the model and the session with its
     * history, so a later getWizard in this session starts a new one. A refusal without a message
     * stays silent.
     */
    private void close(boolean ok, WizardEvent e) {
        WizardInterface w = getWizard();
        if (ok) {
            w.done(w.getName());
            model.removeWizard(w.getName());
            session().removeAttribute(sessionKey());
            session().removeAttribute(sessionKey() + ".history");
            closed = true;
        } else if (e.getErrorMessage() != null) {
            refused(e);
        }
        // Shown again either way, unless the response is already committed.
        redisplay();
    }
}
