package com.sun.management.oss;

public interface ManagedEntityValue extends com.sun.management.oss.AttributeAccess {
}
