/* Stand-in for the JATO web framework (com.meltatra.jato): a view is about to be (or has been) displayed. */
package com.meltatra.jato.view.event;

import java.util.EventObject;

public class DisplayEvent extends EventObject {
    public DisplayEvent(Object source) {
        super(source);
    }
}
