/* Stand-in for the JATO web framework (com.meltatra.jato): a tiled view answering its command fields through
   handle&lt;Child&gt;Request(TiledViewRequestInvocationEvent) methods. */
package com.meltatra.jato.view;

public abstract class RequestHandlingTiledViewBase extends TiledViewBase implements RequestHandler {
    protected RequestHandlingTiledViewBase() {
    }

    protected RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }
}
