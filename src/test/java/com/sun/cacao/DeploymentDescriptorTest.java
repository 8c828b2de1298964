/*
 * Parses module descriptors written to a temporary file and checks the name, class, state,
 * dependencies, parameters and private paths they yield, and that a descriptor with no name is
 * refused. It also checks how ObjectNameFactory builds and reads module MBean names, and how
 * ContainerUtils parses Java version strings and compares dotted versions.
 */
package com.sun.cacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.cacao.common.utils.impl.ContainerUtils;
import com.sun.cacao.element.AdministrativeStateEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The module contract: what a descriptor declares, and the names the
 * module MBeans get.
 */
public class DeploymentDescriptorTest {

    /**
     * Writes xml to module.xml in dir and returns its file URL; each call overwrites the last one,
     * so each descriptor is parsed before the next is written.
     */
    private static URL descriptor(File dir, String xml) throws Exception {
	File f = new File(dir, "module.xml");
	FileOutputStream out = new FileOutputStream(f);
	out.write(xml.getBytes("UTF-8"));
	out.close();
	return f.toURI().toURL();
    }

    @Test
    public void descriptorDeclaresClassPathsDependenciesAndParameters() throws Exception {
	File dir = Files.createTempDirectory("descriptor").toFile();
	DeploymentDescriptor d = new DeploymentDescriptor(descriptor(dir,
	    "<module name=\"m\" initial-administrative-state=\"LOCKED\">"
	    + "<module-class>a.B</module-class><private-path>lib/m.jar</private-path>"
	    + "<dependency module=\"other\"/><property name=\"k\" value=\"v\"/></module>"));
	assertEquals("m", d.getName());
	assertEquals("a.B", d.getModuleClass());
	assertEquals(AdministrativeStateEnum.LOCKED, d.getInitialAdministrativeState());
	assertEquals("other", ((Dependency) d.getDependencies().get(0)).getModuleName());
	assertEquals("v", d.getParameters().get("k"));
	// The private path stays relative as a URL path until it is relocated below.
	assertEquals("lib/m.jar", ((URL) d.getPrivatePaths().get(0)).getPath());
	// getCanonicalPath is the descriptor file's own canonical path.
	assertEquals(new File(dir, "module.xml").getCanonicalPath(), d.getCanonicalPath());
	// a relative path is taken from the descriptor's directory
	assertEquals(new File(dir, "lib/m.jar").getPath(), ContainerUtils.relocateURLFile(
	    (URL) d.getPrivatePaths().get(0), dir.getPath()).getPath());

	// With an mbeans element and no module-class, the class defaults to ModuleConcreteClass.
	DeploymentDescriptor dataDriven = new DeploymentDescriptor(descriptor(dir,
	    "<module name=\"d\"><mbeans/></module>"));
	assertEquals(ModuleConcreteClass.class.getName(), dataDriven.getModuleClass());
	// With no initial-administrative-state, the state is UNLOCKED.
	assertEquals(AdministrativeStateEnum.UNLOCKED, dataDriven.getInitialAdministrativeState());
	try {
	    // Parsing a module with no name throws SAXException.
	    new DeploymentDescriptor(descriptor(dir, "<module/>"));
	    fail("a module has a name");
	} catch (SAXException e) {
	    // refused
	}
    }

    @Test
    public void moduleMBeansAreNamedByTheirMBeanInterface() {
	ObjectNameFactory f = new ObjectNameFactory("com.sun.cacao");
	// The type is Module, taken from the MBean interface and not from the class name
	// ModuleConcreteClass.
	assertEquals("com.sun.cacao:type=Module,instance=x",
	    f.getObjectName(ModuleConcreteClass.class, "x").toString());
	// An instance containing a comma is quoted so the name still parses.
	assertEquals("com.sun.cacao:type=ModuleManager,instance=\"a,b\"",
	    f.getObjectName(ModuleManagerMBean.class, "a,b").toString());
	// getInstanceName removes the quotes again.
	assertEquals("a,b", f.getInstanceName(f.getObjectName(ModuleManagerMBean.class, "a,b")));
	// Built from a class, the domain is that class's package name.
	assertEquals("com.sun.cacao.rbac", new ObjectNameFactory(
	    com.sun.cacao.rbac.impl.RbacModule.class).getDomain());
    }

    @Test
    public void javaVersionsCompareByFeatureRelease() {
	// In the old 1.x scheme the second number is the release, so 1.5.0_09 gives 5; 17.0.2 gives 17
	// and unparseable text gives -1.
	assertEquals(5, ContainerUtils.parseJavaVersionInt("1.5.0_09"));
	assertEquals(17, ContainerUtils.parseJavaVersionInt("17.0.2"));
	assertEquals(-1, ContainerUtils.parseJavaVersionInt("abc"));
	// Components compare as numbers: 2.0 is below 2.0.1 because of the extra component, and 2.10
	// is above 2.9 because 10 > 9.
	assertEquals(true, ContainerUtils.compareVersion("2.0", "2.0.1") < 0);
	assertEquals(true, ContainerUtils.compareVersion("2.10", "2.9") > 0);
    }
}
