/*
 * Writes five module descriptors and checks the order addInDependencyOrder gives them: c needs b,
 * b needs a, and x and y need each other. The roots go in map order c, b, a, x, y. c pulls in a,
 * then b, before itself; x pulls in y first. The cycle still ends, with each module added once,
 * giving abcyx.
 */
package com.sun.cacao.container.impl;

import static org.junit.Assert.assertEquals;

import com.sun.cacao.DeploymentDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DeployOrderTest {

    @Test
    public void dependenciesAreDeployedFirstAndCyclesEnd() throws Exception {
	File dir = Files.createTempDirectory("order").toFile();
	String[][] modules = { { "c", "b" }, { "b", "a" }, { "a", null }, { "x", "y" },
	    { "y", "x" } };
	// LinkedHashMap keeps insertion order, which fixes the order of the roots and so the expected
	// string.
	Map all = new LinkedHashMap();
	for (int i = 0; i < modules.length; i++) {
	    File f = new File(dir, modules[i][0] + ".xml");
	    FileOutputStream out = new FileOutputStream(f);
	    out.write(("<module name=\"" + modules[i][0] + "\">"
		+ (modules[i][1] == null ? "" : "<dependency module=\"" + modules[i][1] + "\"/>")
		+ "</module>").getBytes("UTF-8"));
	    out.close();
	    all.put(modules[i][0], new DeploymentDescriptor(f.toURI().toURL()));
	}
	List order = new ArrayList();
	for (Iterator it = all.values().iterator(); it.hasNext();) {
	    // order is shared across the calls, so a module already placed is not added again; the
	    // last list is new for each root.
	    ContainerPrivate.addInDependencyOrder((DeploymentDescriptor) it.next(), all, order,
		new ArrayList());
	}
	StringBuffer names = new StringBuffer();
	for (Iterator it = order.iterator(); it.hasNext();) {
	    names.append(((DeploymentDescriptor) it.next()).getName());
	}
	assertEquals("abcyx", names.toString());
    }
}
