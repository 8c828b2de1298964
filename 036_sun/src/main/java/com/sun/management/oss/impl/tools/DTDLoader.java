package com.sun.management.oss.impl.tools;

public class DTDLoader {
}
