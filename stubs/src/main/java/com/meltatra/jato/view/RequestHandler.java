/* Stand-in for the JATO web framework (com.meltatra.jato): a view that answers requests through its
   handle&lt;Child&gt;Request methods (found and called by ApplicationServletBase). */
package com.meltatra.jato.view;

public interface RequestHandler {
}
