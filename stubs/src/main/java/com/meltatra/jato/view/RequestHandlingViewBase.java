/* Stand-in for the JATO web framework (com.meltatra.jato): a container whose handle&lt;Child&gt;Request methods
   answer its command fields. */
package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

public abstract class RequestHandlingViewBase extends ContainerViewBase implements RequestHandler {
    protected RequestHandlingViewBase() {
    }

    protected RequestHandlingViewBase(String name) {
        super(name);
    }

    protected RequestHandlingViewBase(View parent, String name) {
        super(parent, name);
    }
}
