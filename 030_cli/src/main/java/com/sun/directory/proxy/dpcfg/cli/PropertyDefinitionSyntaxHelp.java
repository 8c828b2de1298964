/*
 * Builds the help text that describes what values a property accepts. A SyntaxHelpVisitor is
 * dispatched through the definition's accept method and picks a syntax token for each definition
 * type. Some tokens carry bounds or sorted aliases, some list sorted enumeration values, and
 * pattern or selection types use localized text. A DefaultHelpVisitor is then dispatched on the
 * definition's default value provider and may add one more alternative.
 * getPropertyDefinitionSyntax joins the two parts with " | " and makes fresh visitors on each
 * call, so the visitors' fields hold state for that one call only.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DateFormatPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DefaultValueProviderVisitor;
import com.sun.directory.proxy.dpcfg.generic.DurationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IPAddressPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.IPAddressRangePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.InheritedDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.LongPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.NullDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.OIDPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinitionVisitor;
import com.sun.directory.proxy.dpcfg.generic.RealDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.SelectionEnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.StringPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;

import java.util.Arrays;

/**
 * helper class to retrieve the syntax of a property definition.
 *
 */
public class PropertyDefinitionSyntaxHelp {
	
    /**
     * The visit methods store their answer in a field rather than returning it, and
     * getDefaultHelpString reads that field once accept has called back into this visitor.
     */
    private class DefaultHelpVisitor implements DefaultValueProviderVisitor{
		
        private String defaultHelpString;
	
        //No (printable) default
        public void visit(NullDefaultValueProvider NullDefaultValueProvider) {
            // Null and real providers leave the result null, so getPropertyDefinitionSyntax
            // appends no default alternative for them.
            defaultHelpString = null;
        }

        //No (printable) default
        public void visit(RealDefaultValueProvider RealDefaultValueProvider) {
            defaultHelpString = null;
        }
		
        public void visit(AliasDefaultValueProvider AliasDefaultValueProvider) {
            // The alias name becomes the appended alternative, so an alias named "none" on an
            // INTEGER property shows as "INTEGER | none".
            defaultHelpString = AliasDefaultValueProvider.getAliasName();
        }

        public void visit(InheritedDefaultValueProvider InheritedDefaultValueProvider) {
            defaultHelpString = "inherited";
        }
		
        public String getDefaultHelpString(PropertyDefinition pd){
            // The field is not reset before dispatch, so a reused instance could keep an earlier
            // answer; getPropertyDefinitionSyntax avoids this by creating a new visitor for every
            // call.
            pd.getDefaultValueProvider().accept(this);
			
            return defaultHelpString;
        }
		
    }
	
    /**
     * entityName is stored here by getSyntaxHelpString before dispatch, because the visit methods
     * only receive the definition and the localized lookups also need the entity.
     */
    private class SyntaxHelpVisitor implements PropertyDefinitionVisitor{

        private String syntaxHelpString;
        private String entityName;
		
        public void visit(BooleanPropertyDefinition BooleanPropertyDefinition) {
            syntaxHelpString ="BOOLEAN";
        }
		
        public void visit(DNPropertyDefinition DNPropertyDefinition) {
            syntaxHelpString ="DN | \"\"";
        }
		
        public void visit(DNReferencePropertyDefinition DNReferencePropertyDefinition) {
            syntaxHelpString ="NAME";
        }
		
        public void visit(DurationPropertyDefinition DurationPropertyDefinition) {
            DurationUnit unit = DurationPropertyDefinition.getUnit();
			
            StringBuffer buffer = new StringBuffer();

            // A limit of -1 means there is no bound on that side. With both bounds set and
            // unlimited allowed, the result reads "<lower> <= DURATION <= <upper> | unlimited",
            // with each bound formatted in the definition's unit.
            int lowerLimit = DurationPropertyDefinition.getLowerLimit();
            if (lowerLimit!=-1) {
                buffer.append(DurationUnit.durationToString(lowerLimit, unit, null));
                buffer.append(" <= ");
            }

            buffer.append("DURATION");

            int upperLimit = DurationPropertyDefinition.getUpperLimit();
            if (upperLimit!=-1) {
                buffer.append(" <= ");
                buffer.append(DurationUnit.durationToString(upperLimit, unit, null));
            }
            if (DurationPropertyDefinition.isUnlimitedAllowed())
                buffer.append(" | unlimited");
			
            syntaxHelpString = buffer.toString();
        }
		
        public void visit(EnumerationPropertyDefinition EnumerationPropertyDefinition) {
            StringBuffer buffer = new StringBuffer();

            AbstractEnumeration[] values = EnumerationPropertyDefinition.getEnumerationValues();

            // Values are sorted by natural ordering so the list is stable, which requires
            // AbstractEnumeration elements to be mutually comparable. The array is sorted in
            // place.
            Arrays.sort(values);    //natural ordering

            for (int i = 0;i < values.length;i++) {
                buffer.append(values[i].toString());
                // The separator is written only between values, so values a, b, c give "a | b |
                // c". An empty array gives an empty string, which is not null and so does not
                // trigger the missing-syntax exception.
                if (i != values.length - 1) buffer.append(" | ");
            }
			
            syntaxHelpString = buffer.toString();
        }

        public void visit(IntegerPropertyDefinition IntegerPropertyDefinition) {
            StringBuffer buffer = new StringBuffer();
			
            // Integer limits are objects where null means unbounded, unlike the -1 convention used
            // by the duration and size visits.
            if (IntegerPropertyDefinition.getLowerLimit() != null) {
                buffer.append(IntegerPropertyDefinition.getLowerLimit() + " <= ");
            }
		
            buffer.append("INTEGER");

            if (IntegerPropertyDefinition.getUpperLimit() != null) {
                buffer.append(" <= " + IntegerPropertyDefinition.getUpperLimit());
            }

            String[] aliases = (String[]) IntegerPropertyDefinition.getAliasNames().toArray(new String[0]);
            Arrays.sort(aliases);   //natural ordering
            // Each sorted alias adds its own " | " prefix. For example, lower limit 0, no upper
            // limit and alias "x" give "0 <= INTEGER | x".
            for (int i = 0;i < aliases.length;i++) {
                buffer.append(" | "); 
                buffer.append(aliases[i]);
            }
			
            syntaxHelpString = buffer.toString();
        }
		
        public void visit(LongPropertyDefinition LongPropertyDefinition) {
            syntaxHelpString = "LONG";
        }
		
        public void visit(IPAddressPropertyDefinition IPAddressPropertyDefinition) {
            syntaxHelpString ="HOST_NAME";
        }

        public void visit(IPAddressRangePropertyDefinition IPAddressRangePropertyDefinition) {
            syntaxHelpString = "IP_RANGE";
        }

        public void visit(OIDPropertyDefinition OIDPropertyDefinition) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("OID");

            // OID has no bounds, so only the sorted aliases follow the token, each with its own "
            // | " prefix.
            String[] aliases = (String[]) OIDPropertyDefinition.getAliasNames().toArray(new String[0]);
            Arrays.sort(aliases);   //natural ordering
            for (int i = 0;i < aliases.length;i++) {
                 buffer.append(" | ");
                 buffer.append(aliases[i]);
            }
			
            syntaxHelpString = buffer.toString();
        }
		
        public void visit(PasswordPropertyDefinition PasswordPropertyDefinition) {
            syntaxHelpString ="PASSWORD_FILE";
        }


        public void visit(SelectionEnumerationPropertyDefinition SelectionEnumerationPropertyDefinition) {
            SuitableVersions suitableversions = SelectionEnumerationPropertyDefinition.getSuitableVersions();
            String propertyName = SelectionEnumerationPropertyDefinition.getName();

            // A non-null last release selects the deprecated text key; otherwise the normal
            // selection-enumeration key is used. Both keys are looked up per entity and property
            // name.
            if (suitableversions.getLastRelease() != null) { // must be deprecated
                syntaxHelpString = ContextI18N.getPropertyExtendedDescription(entityName, propertyName, "deprecated-selection-enumeration-syntax");
            }
            else {
                syntaxHelpString = ContextI18N.getPropertyExtendedDescription(entityName, propertyName, "selection-enumeration-syntax");
            }
        }
		
		
        public void visit(SizePropertyDefinition SizePropertyDefinition) {
            SizeUnit unit = SizePropertyDefinition.getUnit();

            StringBuffer buffer = new StringBuffer();
			
            // Size limits are longs and use -1 as "no bound", which mirrors the duration visit.
            long lowerLimit = SizePropertyDefinition.getLowerLimit();
            if (lowerLimit!=-1) {
                buffer.append(SizeUnit.sizeToString(lowerLimit, unit, null));
                buffer.append(" <= ");
		
            }
		
            buffer.append("MEMORY_SIZE");

            long upperLimit = SizePropertyDefinition.getUpperLimit();
            if (upperLimit!=-1) {
                buffer.append(" <= ");
                buffer.append(SizeUnit.sizeToString(upperLimit, unit, null));
            }
            if (SizePropertyDefinition.isUnlimitedAllowed()) {
                buffer.append(" | unlimited");
            }
			
            syntaxHelpString = buffer.toString();
        }
		
        public void visit(StringPropertyDefinition StringPropertyDefinition) {
            // Only strings with a pattern get localized per-property text, in deprecated or
            // current form depending on the last release; strings without a pattern show the plain
            // STRING token.
            if (StringPropertyDefinition.getPattern() != null) {
                SuitableVersions suitableversions = StringPropertyDefinition.getSuitableVersions();
                String propertyName = StringPropertyDefinition.getName();
			
                if (suitableversions.getLastRelease() != null) { // must be deprecated
                    syntaxHelpString = ContextI18N.getPropertyExtendedDescription(entityName, propertyName, "deprecated-string-pattern-syntax");
                }
                else {
                    syntaxHelpString = ContextI18N.getPropertyExtendedDescription(entityName, propertyName, "string-pattern-syntax");
                }
            }
            else {
                syntaxHelpString ="STRING";
            }
        }
		
        public String getSyntaxHelpString(String entityName, PropertyDefinition pd){
            this.entityName = entityName;
            // The result is reset before dispatch so that a value left over from an earlier call
            // on this instance cannot be returned.
            syntaxHelpString = null;
            pd.accept(this);
			
            // A null result here means no visit set a value, or a localized lookup returned null.
            // The RuntimeException names both the entity and the property to help locate the
            // missing help text.
            if (syntaxHelpString == null) {
                throw new RuntimeException("No syntax help found for entity \""+entityName+"\" property \""+pd.getName()+"\"");
            }
            return syntaxHelpString;
        }
		
        public void visit(DateFormatPropertyDefinition DateFormatPropertyDefinition) {
            syntaxHelpString = "DATE_FORMAT";
        }
    }
	
    public String getPropertyDefinitionSyntax(String entityName, PropertyDefinition pd){
        SyntaxHelpVisitor syntaxVisitor = new SyntaxHelpVisitor();
        DefaultHelpVisitor defaultVisitor = new DefaultHelpVisitor();
		
        // The syntax is computed first, so a definition with no syntax help throws before its
        // default provider is consulted.
        String usage = syntaxVisitor.getSyntaxHelpString(entityName, pd);

        String defaultUsage = defaultVisitor.getDefaultHelpString(pd);
		
        // For example, usage "BOOLEAN" with an inherited default returns "BOOLEAN | inherited",
        // while a null or real default provider returns "BOOLEAN" unchanged.
        if (defaultUsage != null) {
            return usage + " | " + defaultUsage;
        }
        else {
            return usage;
        }
    }
}
