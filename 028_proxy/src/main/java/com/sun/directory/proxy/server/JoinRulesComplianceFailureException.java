/*
 * Declares a checked exception type with no fields, message or custom constructors.
 */
package com.sun.directory.proxy.server;

/**
 * Extends Exception directly, so throwing methods must declare or catch it.
 */
public class JoinRulesComplianceFailureException extends Exception
{
}
