/*
 * Shows a dialog to change the role of the replica named by the replica id page session attribute,
 * with a radio choice of the two roles it does not already hold. OK first checks whether the
 * change will delete replication agreements. If so, the page is redisplayed with a confirmation
 * message and its link proceeds; otherwise it proceeds at once. Proceeding builds a ProgressModel,
 * starts a PromoteDemoteOperation thread with the chosen role and forwards to the progress page,
 * which finds the model in the session under a unique name.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import static com.sun.directory.dcc.core.ReplicaCacheEntry.*;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;

/**
 * Dialog handling promotion/demotion function.  
 */
public class PromoteDemoteViewBean extends EnableReplicationViewBean {
    
    // Constructor
    public PromoteDemoteViewBean() {
    	super ();
    	// register children only if we have all the objects needed
    	// i.e., only if a replica has been selected
    	if (getPageSessionAttribute("replica id") != null) {
			// Children are registered only when a replica id exists, because createChild for Radio
			// needs the replica's role.
			registerChildren();
    	}
    }
	
	public String getDefaultDisplayURL() {
		return DISPLAY_URL;
	}
	
	public void handleOKButtonRequest(RequestInvocationEvent event) 
	throws ServletException, IOException {
		// go to the progress popup: will perform the promotion/demotion
		_confirmationMessage = null;
		// A null replica means the id is missing or matches no replica in the topology cache, so
		// the error page is shown.
		if (getReplica() != null) {
			// null > No message > no confirmation needed
			_confirmationMessage = getConfirmationMessage();
			if (_confirmationMessage == null) {
				forwardToProgressPage(event.getRequestContext());
			} else {
			  // Redisplay the page with the confirmation message
			  forwardTo(event.getRequestContext());
			}
		} else {
			forwardToErrorPage(getRequestContext());
		}
	}
	
	/**
	 * Reached from the link on the redisplayed confirmation page; it skips the agreement check and
	 * starts the operation with the submitted radio value.
	 */
	public void handleConfirmationHrefRequest(RequestInvocationEvent event) 
	throws ServletException, IOException {
		// Confirmation accepted: perform the promotion/demotion
		forwardToProgressPage(event.getRequestContext());
	}
	
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
		// The options and help text follow the current role; for example a hub is offered master
		// and consumer.
		if (getReplica() != null) {
			int role = getReplica().getRole();
			OptionList radioOptions;
			String helpMessage;
			if (role == ROLE_MASTER) {
				radioOptions = MASTER_OPTIONS;
				helpMessage = "promotedemote.master.helpmessage";
			} else if (role == ROLE_HUB) {
				radioOptions = HUB_OPTIONS;
				helpMessage = "promotedemote.hub.helpmessage";
			} else if (role == ROLE_CONSUMER) {
				radioOptions = CONSUMER_OPTIONS;
				helpMessage = "promotedemote.consumer.helpmessage";
			} else {
				throw new IllegalArgumentException("Unknow role: "+role);
			}
			
			CCRadioButton rb = (CCRadioButton) getChild("Radio");
			// The radio button is only enabled for a hub
			rb.setDisabled(role != ROLE_HUB);
			rb.setOptions(radioOptions);
			
			CCPageTitle pageTitle = (CCPageTitle)getChild("PageTitle");
			pageTitle.getModel().setPageTitleHelpMessage(helpMessage);
			
			// Non-null only in the request where handleOKButtonRequest found agreements that will
			// be deleted; otherwise the hidden field is empty.
			setDisplayFieldValue(CHILD_CONFIRMATION_MESSAGE, (_confirmationMessage == null) ? "" : _confirmationMessage);
		}
		super.beginDisplay(event);
    }
	
	// Implementation
	public void registerChildren() {
		super.registerChildren();
		registerChild(CHILD_CONFIRMATION_MESSAGE, CCHiddenField.class);
		registerChild(CHILD_CONFIRMATION_HREF, CCHref.class);
	}

	protected View createChild(String name) {
		View o;
		// Default selection: a master or a consumer defaults to hub, a hub to master; for masters
		// and consumers, whose radio beginDisplay disables, this default is the role shown as
		// chosen.
		if (name.equals("Radio")) {
			CCRadioButton rb = (CCRadioButton)super.createChild(name);

			int role = getReplica().getRole();
			if (role == ROLE_MASTER) {
				rb.setValue("enablereplication.hub");
			} else if (role == ROLE_HUB) {
				rb.setValue("enablereplication.master");
			} else if (role == ROLE_CONSUMER) {
				rb.setValue("enablereplication.hub");
			} else {
				throw new IllegalArgumentException("Unknow role: "+role);
			}

			o = rb;
		} else if (name.equals(CHILD_CONFIRMATION_MESSAGE)) {
			o = new CCHiddenField(this, name, null);
		} else if (name.equals(CHILD_CONFIRMATION_HREF)) {
			o = new CCHref(this, name, null);
		} else {
			o = super.createChild(name);
		}

		return o;
	}
	
	/**
	 * Returns a warning only when agreements will be deleted, following the same cases as
	 * PromoteDemoteOperation.getAgreementsToDelete: a master with an agreement to a master, a hub
	 * moving to master with an incoming agreement from a hub, or a hub moving to any other role
	 * with at least one outgoing agreement. A consumer always gets null.
	 */
	private String getConfirmationMessage() {
		String msg = null;
		
		int role = getReplica().getRole();
		if (role == ROLE_MASTER) {
			// Warn if at least one agreement to a master will be deleted
			boolean agreementToMasterFound = false;
			Iterator it = getReplica().getAgreements().iterator();
			// Stops at the first match, since one is enough to warn.
			while (it.hasNext() && !agreementToMasterFound) {
				AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
				ReplicaCacheEntry destReplica = ViewBeanUtils.getTargetReplicaForAgreement(agreement);
				if (destReplica.getRole() == ROLE_MASTER) {
					agreementToMasterFound = true;
				}
			}
			if (agreementToMasterFound) {
				msg = getI18n().getMessage("promotedemote.masterdemotionconfirm");
			}
		} else if (role == ROLE_HUB) {
			// The submitted radio value decides whether the hub is being promoted or demoted.
			Object radioValue = getDisplayFieldValue("Radio");
			if (radioValue.equals("enablereplication.master")) {
				// Warn if at least one agreement from a hub will be deleted
				boolean agreementFromHubFound = false;
				Iterator it = ViewBeanUtils.getIncomingAgreements(getReplica()).iterator();
				while (it.hasNext() && !agreementFromHubFound) {
					AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
					ReplicaCacheEntry sourceReplica = agreement.getReplica();
					if (sourceReplica.getRole() == ROLE_HUB) {
						agreementFromHubFound = true;
					}
				}
				if (agreementFromHubFound) {
					msg = getI18n().getMessage("promotedemote.hubpromotionconfirm");
				}
			} else {
				if (getReplica().getAgreements().size() > 0) {
					msg = getI18n().getMessage("promotedemote.hubdemotionconfirm");
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * Resolves the replica from the page session id against all replicas in the topology cache and
	 * keeps it in _replica; stays null when the id is missing or unmatched, so later calls retry
	 * the lookup.
	 */
	private ReplicaCacheEntry getReplica() {
		if (_replica == null) {
			String replicaID = (String) getPageSessionAttribute("replica id");
			if (replicaID != null) {
				_replica = ViewBeanUtils.getReplicaForID(replicaID, getTopologyCache().getAllReplicas());
			}
		}
		return _replica;
	}
	
	protected Set getReplicas() {
		Set replicas = super.getReplicas();
		// Adds the selected replica to the set returned by the superclass only when that set is
		// empty.
		if (replicas.size() == 0) {
			replicas.add(getReplica());
		}
		return replicas;
	}
	
	protected void forwardToProgressPage(RequestContext context) {
		// Forward to the progress page
		ProgressViewBean progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);

		// A unique suffix keeps separate progress models apart in the session.
		String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
		ProgressModel progressModel = new ProgressModel();
		progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
		progressModel.setValue("Masthead Alt", "promotedemote.masthead.altText");
		progressModel.setValue("Window Title", "promotedemote.progress.window.title");
		progressModel.setValue("Page Title", "promotedemote.progress.page.title");

		// Maps the submitted radio value to a role code; any other value throws before an
		// operation is created.
		Object radioValue = getDisplayFieldValue("Radio");
		int role;
		if ("enablereplication.master".equals(radioValue)) {
			role = ROLE_MASTER;
		} else if ("enablereplication.hub".equals(radioValue)) {
			role = ROLE_HUB;
		} else if ("enablereplication.consumer".equals(radioValue)) {
			role = ROLE_CONSUMER;
		} else {
			throw new IllegalStateException("Invalid role");
		}

		// All setters run before start because the thread reads them; the model is then stored in
		// the session under the name the progress page reads from its page session attribute.
		PromoteDemoteOperation op = new PromoteDemoteOperation();
		op.setReplicaToPromote(getReplica());
		op.setRole(role);
		op.setSession(getSession());
		op.setModel(progressModel);
		op.setI18n(getI18n());
		op.start();
		progressModel.setValue("Operation", op);
		
		progressPage.setPageSessionAttribute("Model Name", progressModelName);
		getSession().setAttribute(progressModelName, progressModel);

		progressPage.forwardTo(context);
	}
	
	// Constants
	private final static String CHILD_CONFIRMATION_MESSAGE = "ConfirmationMessage";
	private final static String CHILD_CONFIRMATION_HREF = "ConfirmationHref";
	
	private final static String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/PromoteDemote.jsp"; 
	
	// Variables
	private ReplicaCacheEntry _replica;
	/**
	 * Set in handleOKButtonRequest and read by beginDisplay when the same request redisplays the
	 * page.
	 */
	private String _confirmationMessage;
	
	// Options for radio buttons
	private final OptionList MASTER_OPTIONS = new OptionList(
			new String [] { "enablereplication.hub", "enablereplication.consumer" },
			new String [] { "enablereplication.hub", "enablereplication.consumer" }
		);
	/**
	 * Each role's list offers the other two roles, with labels and values set to the same message
	 * keys.
	 */
	private final OptionList HUB_OPTIONS = new OptionList(
			new String [] { "enablereplication.master", "enablereplication.consumer" },
			new String [] { "enablereplication.master", "enablereplication.consumer" }
		);
	private final OptionList CONSUMER_OPTIONS = new OptionList(
			new String [] { "enablereplication.master", "enablereplication.hub" },
			new String [] { "enablereplication.master", "enablereplication.hub" }
		);
}
