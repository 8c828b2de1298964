/*
 * Holds four lookup tables that translate the constants of EnumTargetScope, EnumBindruleKeyword,
 * EnumIdentityType and EnumTargetKeyword into small fixed case numbers, starting at 1, for switch
 * statements in Aci. The static block fills every table when the class is first loaded. A slot
 * left at 0 has no case number. Each assignment is wrapped so that a constant missing from its
 * enum at run time raises NoSuchFieldError. That error is caught and leaves the slot at 0, so
 * class initialisation does not fail.
 */
package com.sun.directory.proxy.aci;

class Aci$1 {
    /**
     * Indexed by EnumTargetKeyword ordinal; this table is allocated and filled last in the static
     * block, after the other three.
     */
    static final int[] $SwitchMap$com$sun$directory$proxy$aci$EnumTargetKeyword;
    static final int[] $SwitchMap$com$sun$directory$proxy$aci$EnumIdentityType;
    static final int[] $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword;
    /**
     * Only this table is sized at its declaration; the other three are allocated inside the static
     * block just before they are filled.
     */
    static final int[] $SwitchMap$com$sun$directory$proxy$aci$EnumTargetScope = new int[EnumTargetScope.values().length];

    static {
        // Example: if BASE has ordinal 0, slot 0 becomes 1, so a switch over this table picks its
        // first case for BASE.
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumTargetScope[EnumTargetScope.BASE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumTargetScope[EnumTargetScope.SUBTREE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumTargetScope[EnumTargetScope.ONELEVEL.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        // Sized from values().length so every current constant has a slot, even one that gets no
        // case number below.
        $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword = new int[EnumBindruleKeyword.values().length];
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.AUTHMETHOD.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.DNS.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.IP.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.TIMEOFDAY.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.DAYOFWEEK.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.USERDN.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumBindruleKeyword[EnumBindruleKeyword.GROUPDN.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {}
        // The three identity kinds get case numbers 1 to 3 in the order assigned here.
        $SwitchMap$com$sun$directory$proxy$aci$EnumIdentityType = new int[EnumIdentityType.values().length];
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumIdentityType[EnumIdentityType.PROXIED_IDENTITY.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumIdentityType[EnumIdentityType.BINDDN_IDENTITY.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumIdentityType[EnumIdentityType.ANONYMOUS_IDENTITY.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        $SwitchMap$com$sun$directory$proxy$aci$EnumTargetKeyword = new int[EnumTargetKeyword.values().length];
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumTargetKeyword[EnumTargetKeyword.KEYWORD_TARGET.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumTargetKeyword[EnumTargetKeyword.KEYWORD_TARGETATTR.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$aci$EnumTargetKeyword[EnumTargetKeyword.KEYWORD_TARGETSCOPE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
    }
}
