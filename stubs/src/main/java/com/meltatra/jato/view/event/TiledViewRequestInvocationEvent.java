/* Stand-in for the JATO web framework (com.meltatra.jato): a command field activated in one tile of a tiled view. */
package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;

public class TiledViewRequestInvocationEvent extends RequestInvocationEvent {
    private final int tileNumber;

    public TiledViewRequestInvocationEvent(Object source, RequestContext requestContext, int tileNumber) {
        super(source, requestContext);
        this.tileNumber = tileNumber;
    }

    public int getTileNumber() { return tileNumber; }
}
