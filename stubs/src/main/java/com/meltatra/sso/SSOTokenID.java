/* Stand-in for the Meltatra single sign-on service (com.meltatra.sso): a token's identifier (its toString). */
package com.meltatra.sso;

public interface SSOTokenID {
    String toString();
}
