package com.sun.management.oss.impl.pm.opstatus.xml;

public class PmXmlSerializerImpl {
}
