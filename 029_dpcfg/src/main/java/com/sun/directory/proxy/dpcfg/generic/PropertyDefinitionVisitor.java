/*
 * Double-dispatch interface: each definition's accept calls visit(this), and overload resolution
 * selects the method for that concrete definition type. A new definition type gets its own
 * handling only once a matching visit overload is declared here and added to every implementation.
 */
package com.sun.directory.proxy.dpcfg.generic;

/**
 * This is a visitor interface for properties.  It allows us to visit every
 * type of property in the system.
 */
public interface PropertyDefinitionVisitor {

    public void visit(BooleanPropertyDefinition bp);

    public void visit(DNPropertyDefinition dnp);

    public void visit(DNReferencePropertyDefinition dnrp);

    public void visit(DurationPropertyDefinition dp);

    public void visit(EnumerationPropertyDefinition ep);

    public void visit(IntegerPropertyDefinition ip);

    public void visit(IPAddressPropertyDefinition app);
    
    public void visit(IPAddressRangePropertyDefinition ipp);
    
    public void visit(OIDPropertyDefinition oidp);

    public void visit(PasswordPropertyDefinition pp);

    public void visit(SelectionEnumerationPropertyDefinition sep);

    public void visit(SizePropertyDefinition sp);
    
    public void visit(LongPropertyDefinition lp);
    
    public void visit(StringPropertyDefinition sp);

    public void visit(DateFormatPropertyDefinition sp);
}
