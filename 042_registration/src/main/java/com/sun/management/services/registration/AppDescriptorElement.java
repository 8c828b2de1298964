/*
 * Common contract for descriptor objects: serializable, self-validating through validate, and
 * printable as text.
 */
package com.sun.management.services.registration;

import java.io.Serializable;

public interface AppDescriptorElement extends Serializable {

    public void validate() throws RegistrationException;

    public String toString();

}
