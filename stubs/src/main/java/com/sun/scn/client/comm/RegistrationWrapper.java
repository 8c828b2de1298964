/*
 * Stand-in for Sun Connection's registration client (com.sun.scn): the client of Sun's online registration and account
 * service. That service is a host outside this machine that no longer answers: every call that
 * needs it fails with SvcTagException, as the real client does when the service is unreachable.
 * The country list is this machine's list of ISO countries.
 */
package com.sun.scn.client.comm;

import com.sun.scn.client.util.InventoryEnvironmentTarget;
import com.sun.scn.servicetags.AuthenticationCredential;
import com.sun.scn.servicetags.EnvironmentInformation;
import com.sun.scn.servicetags.SunOnlineAccount;
import com.sun.scn.servicetags.SvcTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegistrationWrapper {
    private final String product;
    private final String proxy;
    private InventoryEnvironmentTarget target = InventoryEnvironmentTarget.PROD;

    public RegistrationWrapper(String product) {
        this.product = product;
        this.proxy = null;
    }

    public RegistrationWrapper(String product, String proxyHost, int proxyPort) {
        this.product = product;
        this.proxy = proxyHost + ":" + proxyPort;
    }

    public void setInventoryEnvironmentTarget(InventoryEnvironmentTarget target) {
        this.target = target;
    }

    private SvcTagException unreachable() {
        return new SvcTagException("The Sun Connection " + target + " service for " + product
            + " cannot be reached" + (proxy == null ? "" : " through the proxy " + proxy));
    }

    public void createSunOnlineAccount(SunOnlineAccount account) throws SvcTagException {
        throw unreachable();
    }

    public AuthenticationCredential authenticate(String user, String password) throws SvcTagException {
        throw unreachable();
    }

    public List getDomains(AuthenticationCredential credential) throws SvcTagException {
        throw unreachable();
    }

    public String getDefaultDomain(List domains, String user) {
        return domains == null || domains.isEmpty() ? user : (String) domains.get(0);
    }

    public void registerServiceTag(EnvironmentInformation env, SvcTag tag, String instanceId,
            AuthenticationCredential credential, String domain) throws SvcTagException {
        throw unreachable();
    }

    public List getAvailableCountries() {
        List countries = new ArrayList();
        String[] codes = Locale.getISOCountries();
        for (int i = 0; i < codes.length; i++) {
            countries.add(new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH));
        }
        return countries;
    }
}
