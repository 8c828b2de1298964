/* Stand-in for the JATO web framework (com.meltatra.jato): forwards to the view bean named by the command's
   "viewBean" parameter, or else by the activated field's value; with neither, the field's own page is shown. */
package com.meltatra.jato.view.command;

import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ViewCommandEvent;

public class GotoViewBeanCommand implements Command {
    public static final String PARAM_VIEW_BEAN = "viewBean";

    public void execute(CommandEvent event) throws CommandException {
        Object target = event.getParameters().get(PARAM_VIEW_BEAN);
        if (target == null && event instanceof ViewCommandEvent
                && ((ViewCommandEvent) event).getCommandField() instanceof DisplayField) {
            target = ((DisplayField) ((ViewCommandEvent) event).getCommandField()).getValue();
        }
        if ((target == null || target.toString().length() == 0) && event instanceof ViewCommandEvent) {
            // none named (the field posted empty, as a wizard launcher's link sends it): the field's page is shown
            View page = ((ViewCommandEvent) event).getCommandField();
            while (page.getParent() != null) page = page.getParent();
            ((ViewBean) page).forwardTo(event.getRequestContext());
            return;
        }
        if (target == null || target.toString().length() == 0) throw new CommandException("No view bean to go to");
        ViewBean vb = target instanceof Class
            ? event.getRequestContext().getViewBeanManager().getViewBean((Class) target)
            : event.getRequestContext().getViewBeanManager().getViewBean(target.toString());
        vb.forwardTo(event.getRequestContext());
    }
}
