/* Stand-in for the JATO web framework (com.meltatra.jato): a named node of a page's view tree. */
package com.meltatra.jato.view;

public interface View {
    String getName();
    View getParent();
    void setParent(View parent);
    String getQualifiedName();
}
