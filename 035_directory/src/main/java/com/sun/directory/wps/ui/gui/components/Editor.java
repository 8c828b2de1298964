/*
 * Hosts a ConfigurationView in a dialog and ties the dialog buttons to it.
 * setConfigurationViewAsComponent installs the view, optionally inside a scroll pane, and picks
 * its default focus component. OK, Cancel and Help each look the view up again through getView,
 * which finds it only as the first child of the content pane, either directly or inside a
 * JScrollPane. OK calls applyContent and lets the base dialog finish only when that succeeds.
 * Cancel calls resetContent and then always finishes through the base dialog.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Editor extends IswAbstractDialog
{
   /**
    * constructor.
    */
   public Editor (Frame parent)
   {
      // The shorter constructors default to no title and non-modal, and each one ends in the
      // four-argument form.
      this (parent, null, false);
   }

   /**
    * constructor.
    */
   public Editor (Frame parent, boolean isModal)
   {
      this (parent, null, isModal);
   }

   /**
    * constructor.
    */
   public Editor (Frame parent, String title)
   {
      this (parent, title, false);
   }

   /**
    * constructor.
    */
   public Editor (Frame parent, String title, boolean isModal)
   {
      this (parent, title, 3, isModal);
   }

   public Editor (Frame parent, String title, int buttonMask, boolean isModal)
   {
      super (parent, title, isModal, buttonMask, 0);
   };

   public void setConfigurationViewAsComponent (ConfigurationView comp)
   {
      // Scrolling is the default, so the view is wrapped by
      // PSWUtilities.setComponentIntoScrollPane.
      setConfigurationViewAsComponent (comp, true);
   }

   public void setConfigurationViewAsComponent (ConfigurationView comp,
                                                        boolean scroll)
   {
      // A null view is ignored, and the dialog content and focus stay as they were.
      if (comp != null)
      {
         if (scroll)
         {
            setComponent (PSWUtilities.setComponentIntoScrollPane (comp));
         }
         else
         {
            setComponent (comp);
         }

         Component c = comp.getDefaultFocusComponent ();
         // found candidate for default focus item
         if (c != null && c instanceof JComponent)
         {
            setFocusComponent ((JComponent)c);
         }
      }

      return;
   }

   protected void
   okInvoked ()
   {
      Debug.println ("OK invoked");

      ConfigurationView panel = getView ();

      if (panel != null)
      {
         try
         {

            // forward to ok action
            panel.applyContent ();
            // Reached only when applyContent returns normally, so a failed apply skips the base OK
            // handling.
            super.okInvoked ();
         }
         catch (ConfigurationViewException cve)
         {
            // An error dialog is shown only if the view has not already told the user.
            // isShouldCancel is consulted only when it has, and then the base cancel runs
            // directly, which skips this class's resetContent call.
            if (!cve.isUserAlreadyAlerted ())
            {
               JOptionPane.showMessageDialog (this, cve.getMessage (),
                                              PSWResourceSet.getString ("general", "ERROR"),
                                              JOptionPane.ERROR_MESSAGE);
            }
            else if (cve.isShouldCancel ())
            {
               super.cancelInvoked ();
            }
         }
      }
      else
      {
         Debug.println ("editor view is null");
      }

      return;
   }

   protected void
   cancelInvoked ()
   {
      Debug.println ("cancel invoked");

      ConfigurationView panel = getView ();

      if (panel != null)
      {
         try
         {
            // forward to cancel action
            panel.resetContent ();
         }
         catch (ConfigurationViewException cve)
         {
            // This should never be thrown first of all, and we
            // don't want to display any error messages if cancel
            // was pressed anyway.
            PSWDebug.logUnexpectedException (cve, getClass ());
         }
      }
      else
      {
         Debug.println ("editor view is null");
      }

      // Runs whether the view was missing or resetContent threw, so Cancel always reaches the base
      // handling.
      super.cancelInvoked ();

      return;

   } // cancelInvoked ()


   protected void
   helpInvoked ()
   {
      // getView may return null here, and that value is passed on unchanged.
      PSWUtilities.helpInvoked (getView ());
      return;
   } // helpInvoked ()

   /**
    * Obtain the configuration view from the first child of the
    * JPanel that is the content pane (assuming that is a JPanel).
    * @return the configuration view, or null if there is none
    */
   private ConfigurationView
   getView ()
   {
      ConfigurationView panel = null;

      // The content pane is cast to JPanel, so the lookup fails if it is some other container;
      // only the child at index 0 is examined.
      JPanel containerPanel =
            (JPanel) getContentPane ();

      if (containerPanel != null)
      {
         Component c = containerPanel.getComponent (0);

         if (c instanceof ConfigurationView)
         {
            panel = (ConfigurationView)c;
         }
         else if (c instanceof JScrollPane)
         {
            // A view installed with scrolling sits in the scroll pane's viewport, not as a direct
            // child.
            c = ((JScrollPane)c).getViewport ().getView ();

            if (c instanceof ConfigurationView)
            {
               panel = (ConfigurationView)c;
            }
         }
      }

      return panel;

   } // getView ()

   public void setComponent (Component panel) {
     super.setComponent(panel);
     // pack resizes the dialog to the preferred size of the new content each time the content is
     // replaced.
     this.pack();
   }

};
