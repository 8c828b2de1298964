package com.sun.management.oss.impl.util;

public class Util {
}
