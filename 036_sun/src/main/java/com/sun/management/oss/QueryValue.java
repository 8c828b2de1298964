package com.sun.management.oss;

public interface QueryValue {
}
