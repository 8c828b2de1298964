package com.sun.management.oss;

public interface EventPropertyDescriptor {
}
