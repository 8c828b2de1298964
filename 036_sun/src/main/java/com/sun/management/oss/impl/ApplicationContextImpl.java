package com.sun.management.oss.impl;

public class ApplicationContextImpl implements com.sun.management.oss.ApplicationContext {
}
