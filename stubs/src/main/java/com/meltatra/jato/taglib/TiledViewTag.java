/* Stand-in for the JATO web framework (com.meltatra.jato): <jato:tiledView name="..."> repeats its body once per tile
   (row of the tiled view's model). */
package com.meltatra.jato.taglib;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.event.JspDisplayEvent;
import javax.servlet.jsp.JspException;

public class TiledViewTag extends TagBase implements ContainerViewTag {
    private TiledView tiledView;

    public ContainerView getContainerView() { return tiledView; }

    public int doStartTag() throws JspException {
        tiledView = (TiledView) getChildView();
        if (!fireBeginDisplayEvent()) return SKIP_BODY;
        try {
            tiledView.beginDisplay(new JspDisplayEvent(tiledView, pageContext));
            tiledView.resetTileIndex();
            return tiledView.nextTile() ? EVAL_BODY_INCLUDE : SKIP_BODY;
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
    }

    public int doAfterBody() throws JspException {
        try {
            return tiledView.nextTile() ? EVAL_BODY_AGAIN : SKIP_BODY;
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
    }

    public int doEndTag() throws JspException {
        tiledView.endDisplay(new JspDisplayEvent(tiledView, pageContext));
        return EVAL_PAGE;
    }
}
