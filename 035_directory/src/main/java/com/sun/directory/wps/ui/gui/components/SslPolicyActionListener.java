package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.SystemStatusTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * This class implements ActionListener by enforcing a boolean test
 * before the next action is undertaken.
 */
public class SslPolicyActionListener implements ActionListener {

    /**
     * True if ssl is required for connections from DS to AD,
     * false otherwise.
     * @return true if ssl is required for the flow of information
     * from directory to active directory
     */
    public static boolean isSslRequiredForAd() {
        // Without a facade instance SSL is never required.
        boolean required = false;

        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        // SSL is required exactly when the flow runs from Directory to Windows; any other flow
        // gives false.
        if (facade != null) {
            ActiveConfigurationModel config = facade.getConfiguration();
            // check the flow direction is replicating from Directory to AD
            required = config.flowIsSunToWindows();
        }

        return required;
    }

    // Conditional expression, in which the condition to test is deferred
    // to the end of the ActionEvent
    private BooleanCondition condition = null;

    /**
     * Default constructor.  Defaults the condition to whether or not the system
     * is startable, the event source is a toggle button AND it is selected,
     * true if all conditions are met, otherwise false.
     */
    public SslPolicyActionListener() {
        // The default condition reads the event passed to actionPerformed, so it needs that event
        // set before it is evaluated.
        this.setCondition(new SslDefaultCondition());
    }

    /**
     * Constructor which takes a condition to override the default
     * condition.
     * @param bc condition which replace the default (yes, it can be the same)
     */
    public SslPolicyActionListener(BooleanCondition bc) {
        this.setCondition(bc);
    }

    /**
     * Sets the condition to a specified BooleanCondition, replacing the
     * default condition in the event one had been previously set.
     * @param bc BooleanCondition encapsulating how the action is to be evaluated
     */
    public void setCondition(BooleanCondition bc) {
        this.condition = bc;
    }

    /**
     * This implementation of actionPerformed uses a BooleanCondition
     * to decide whether or not further processing should be undertaken.
     * @param e event which spawned this listener
     */
    public void actionPerformed(ActionEvent e) {
        // With no condition nothing happens, not even the host SSL enforcement.
        if (condition != null) {
			// Only set the event if the object is of the right type, otherwise
			//   the call can be ignored (i.e. method may not exist)
			if ( condition instanceof SslDefaultCondition) {
				((SslBooleanCondition) condition).setEvent( e );
			}
			
			// We always need to set the active directory host objects ssl
			// options to true whenever the from directory server to active
			// directory is set (the button is toggled)
			this.setAdHostSslOptionGlobally();

			// The host SSL settings above have already been applied, whatever this returns.
			if ( condition.evaluate(null) ) {
				// The out of the box actions should be implemented here
				// (or error messages) based on the condition evaluating
				// to true or false
			}
		}
    }

    /**
     * Sets the ssl flag for all active directory hosts to true.  The
     * purpose of this function is to enforce the requirement that if
     * ssl exists from Directory to AD then it must exist for all Active
     * Directory hosts.
     */
    public void setAdHostSslOptionGlobally() {
        // When SSL is not required the hosts are left as they are; they are not made editable
        // again.
        if (SslPolicyActionListener.isSslRequiredForAd()) {
            PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
            if (facade != null) {
                ActiveConfigurationModel config = facade.getConfiguration();
                ActiveDirectoryGlobalsModel adGlobals = config.getActiveDirectoryGlobals();
                if ( adGlobals != null ) {
                    GetGlobalCatalogInfo task = adGlobals.getGlobalCatalogInfoTask();
                    // Every host from the global catalog task gets SSL on and loses the ability to
                    // edit it, so the user cannot turn it off.
                    SynchronizationHostModel[] hosts = task.getSourceInformation();
                    for (int i = 0; i < hosts.length; i++) {
                        SynchronizationHostModel host = hosts[i];
                        host.setPortSSLOption(true);
                        host.setSslOptionEditable(false);
                    }
                } else {
                    Debug.println("null globals");
                }
            } else {
                Debug.println("null facade");
            }
        }
    }

    /**
     * This class defines the default condition:  the system is startable,
     * the event triggering the action performed is of type ToggleButton
     * and the object knows it is selected.
     */
    static class SslDefaultCondition implements SslBooleanCondition {

        /**
         * Null until setEvent is called; evaluate dereferences it, so setEvent must come first.
         */
        private ActionEvent event = null;

        public void setEvent( ActionEvent e ) {
            this.event = e;
        }

        /**
         * Evaluates the condition to produce a boolean value
         * @param context not used here, just send null
         * @return true if the ActionEvent source is instanceof ToggleButton and
         * it is selected, false otherwise
         */
        public boolean evaluate(Object context) {
            boolean eval = false;
            // first check ensure that one can start
            SystemStatusTask systemStatus = SystemStatusTask.getInstance();
            // Startability is checked first; the toggle state is only looked at when the system
            // can start.
            if (systemStatus.isStartable()) {
                Object source = event.getSource();
                // Any source other than a JToggleButton evaluates to false.
                if ( source instanceof JToggleButton ) {
                    JToggleButton toggle = (JToggleButton)source;
                    if ( toggle.isSelected() ) {
                        eval = true;
                    }
                }
            }
            return eval;
        }
    }

    /**
     * Encapsulates a boolean test which determines whether or not an action
     * should be taken.
     */
    public interface SslBooleanCondition extends BooleanCondition {
        /**
         * Sets the event about to be received by the action listener
         * @param e event to provide context for the conditional
         */
        public void setEvent( ActionEvent e );
    }
}
