/* Stand-in for the JATO web framework (com.meltatra.jato): a JSP tag that makes a container view the parent of the
   tags inside it. */
package com.meltatra.jato.taglib;

import com.meltatra.jato.view.ContainerView;

public interface ContainerViewTag {
    ContainerView getContainerView();
}
