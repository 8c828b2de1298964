/*
 * Visitor with one visit overload for each default value provider kind, reached through
 * DefaultValueProvider.accept.
 */
package com.sun.directory.proxy.dpcfg.generic;

public interface DefaultValueProviderVisitor {
    void visit(NullDefaultValueProvider provider);
    void visit(RealDefaultValueProvider provider);
    void visit(AliasDefaultValueProvider provider);
    void visit(InheritedDefaultValueProvider provider);
}
