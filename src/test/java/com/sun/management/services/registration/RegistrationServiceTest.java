/*
 * These tests register application descriptors from the test resources and check how the
 * registration service finds them again. The first two each use a new service instance, so they
 * see only their own registrations. The third goes through the factory's shared service, because
 * the category listing it checks is read through CategoryUtility, which takes no service argument.
 * That test also checks that a subject's principals limit which registered applications are
 * listed.
 */
package com.sun.management.services.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.services.authentication.UserRolePrincipal;
import java.io.FileReader;
import java.io.StringReader;
import javax.security.auth.Subject;
import org.junit.Test;

/** The registration service on the test applications' descriptors, and the access rules the launch page uses. */
public class RegistrationServiceTest {
    /**
     * The path is relative, so it resolves against the working directory and the tests must run
     * from the project root.
     */
    private static final String APPS = "src/test/resources/console/apps/";

    @Test
    public void registersListsAndUnregisters() throws Exception {
        MgmtAppRegistrationServiceImpl svc = new MgmtAppRegistrationServiceImpl();
        RegistrationInfo info = svc.registerApp(new FileReader(APPS + "storage/WEB-INF/app.xml"));
        // The plugin name is taken from the parsed descriptor rather than written out, and every
        // lookup below uses it.
        String plugin = info.getManagementApp().getPluginName();
        assertTrue(svc.isAppRegistered(plugin));
        assertEquals("storage", svc.getRegisteredAppDir(plugin));
        assertEquals(plugin, svc.getPluginName("storage"));
        // The short path "/storage/" leads to the application's start page, "/storage/index.jsp".
        assertEquals("/storage/index.jsp", svc.getAppURL("/storage/"));
        // The service is new, so this single registration is the only one it holds.
        assertEquals(1, svc.getAllRegisteredApps().length);
        svc.unregisterApp(plugin);
        assertFalse(svc.isAppRegistered(plugin));
        assertNull(svc.getRegisteredAppDir(plugin));
        try {
            // A descriptor with only a version is refused, and its message must say that a
            // required value "is not set".
            svc.registerApp(new StringReader("<registrationInfo version=\"1.0\"/>"));
            fail();
        } catch (RegistrationException e) {
            assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().contains("is not set"));
        }
    }

    @Test
    public void anUnregisteredAppsShortPathNoLongerLeadsToIt() throws Exception {
        MgmtAppRegistrationServiceImpl svc = new MgmtAppRegistrationServiceImpl();
        RegistrationInfo info = svc.registerApp(new FileReader(APPS + "storage/WEB-INF/app.xml"));
        svc.unregisterApp(info.getManagementApp().getPluginName());
        assertNull(svc.getAppURL("/storage/"));
    }

    @Test
    public void categoriesShowOnlyTheAppsTheSubjectMayUse() throws Exception {
        // The factory's service is used because CategoryUtility below is given only a subject, not
        // a service.
        MgmtAppRegistrationService svc = MgmtAppRegistrationServiceFactory.getRegistrationService();
        svc.registerApp(new FileReader(APPS + "storage/WEB-INF/app.xml"));
        svc.registerApp(new FileReader(APPS + "secure/WEB-INF/app.xml"));
        Subject user = new Subject();
        // The subject holds one UserRolePrincipal, for the admin role.
        user.getPrincipals().add(new UserRolePrincipal("admin", null));
        StringBuilder names = new StringBuilder();
        CategoryElement[] cats = CategoryUtility.getCategorizedApplications(user);
        for (int i = 0; i < cats.length; i++) {
            // Each top-level element is cast to Category and its applications' names are joined,
            // each followed by a space, so one listed app gives "storage ".
            CategoryElement[] apps = ((Category) cats[i]).getApplications();
            for (int j = 0; j < apps.length; j++) names.append(apps[j].getName()).append(' ');
        }
        // without Solaris RBAC on this host nobody holds solaris.admin.secure.read
        assertEquals("storage ", names.toString());
        // A null subject gets no categories at all.
        assertEquals(0, CategoryUtility.getCategorizedApplications(null).length);
    }
}
