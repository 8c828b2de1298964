package com.sun.management.oss;

public interface Serializer {
}
