/*
 * Creates import tasks and reads their properties. Creation checks the map against the accepted
 * and mandatory names. It then applies a rule linking import-generation-id to the generator mode
 * and validates the values. Finally createImportTaskEntry adds an extensibleObject entry at the
 * task's DN through the context's DirContext. NamingException is wrapped in SlapyException. Reads
 * check the requested names against a status-aware list and delegate to getTaskPropertiesValues.
 * The factory overrides bind this manager to BulkloadPropDesc, Bulkload and the "import" type
 * name.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * this class contains the specific bulkload task entry handling
 */
class BulkloadManager extends TaskManager {
	
	protected BulkloadManager() {
		super();
	}

	@Override
	protected SlapyEntityPropDesc getEntityPropDesc() {
		return BulkloadPropDesc.getInstance();
	}

	@Override
	protected Task getInstance(String taskName) {
		return new Bulkload(taskName);
	}

	@Override
	protected String getTaskTypeName() {
		return Bulkload.BULKLOAD_TYPE_NAME;
	}

	@Override
	protected void createInitTask(
			SlapyContext slapyCtx, 
			Task task,
			Map mapProperties)
	throws SlapyException {
		// Any name outside these ten is refused before the mandatory and cross-property checks
		// run.
		checkNonInValidProperties(mapProperties, 
			new String[] {
				"db-name",	
				"ldif-file",			
				"task-ttl",
				"basedn-to-exclude",		
				"chunk-size",			
				"unique-id-generator-mode",			
				"unique-id-generator-namespace",			
				"incremental-import-enabled",			
				"incremental-output-file",			
				"import-generation-id"
			});
		// Both names are required; createImportTaskEntry iterates the ldif-file array with no null
		// guard, so it relies on this check.
		checkMandatoryProperties(mapProperties, 
			new String[] {
				"db-name",	
				"ldif-file"
			});
		// The test is on key presence, so the rule applies even when the generation id maps to
		// null. For example, an id with mode "Deterministic" passes, because the comparison
		// ignores case. An id with mode "time" fails with code 2, and an id with no mode fails
		// with code 0.
		if (mapProperties.containsKey("import-generation-id")) {
			String uniqueIdGeneratorModeValue = (String) 
				mapProperties.get("unique-id-generator-mode");
			if (uniqueIdGeneratorModeValue == null) {
				// a generation id needs an explicit generator mode
				throw new PropertyException(0,
					"unique-id-generator-mode");
			}
			if (!uniqueIdGeneratorModeValue.equalsIgnoreCase("deterministic")) {
				// only the deterministic mode is accepted with a generation id
				throw new PropertyException(2,
					"unique-id-generator-mode");
			}
		} 
		// Per-value validation runs only after the cross-property rule, so a missing mode is
		// reported by the rule above rather than by validation.
		validateMapPropertiesValues(mapProperties);
		// Directory failures during the add surface to callers as SlapyException, the only checked
		// type this method declares.
		try {
			createImportTaskEntry(slapyCtx, task, mapProperties);
		} catch (NamingException ne) {
			throw new SlapyException(ne);
		}
	}

	@Override
	protected Map getTaskPropertiesInfo(
			SlapyContext slapyCtx, 
			Task task,
			Set propertyNames) 
	throws SlapyException {
		// The readable list adds the task status names and import-index-attr; task-ttl is settable
		// at creation but cannot be read back through here.
		checkNonInValidProperties(propertyNames, 
			new String[] {
				"completed-task-item",
				"total-task-item",
				"exit-code",
				"task-status",
				"task-log",
				"ldif-file",			
				"basedn-to-exclude",
				"db-name",	
				"chunk-size",			
				"import-index-attr",			
				"unique-id-generator-mode",			
				"unique-id-generator-namespace",			
				"incremental-output-file",			
				"incremental-import-enabled",			
				"import-generation-id"
			});
		return getTaskPropertiesValues(slapyCtx, task, propertyNames);
	}
	
	/**
	 * @param mapProperties -- the key is a PropDesc name,
	 *		 the value is either a String or a String[]
	 *
	 */	
	private void createImportTaskEntry(
			SlapyContext slapyCtx, 
			Task task,
			Map mapProperties) 
	throws SlapyException, NamingException {
		DirContext ctx = slapyCtx.getDirContext();
		String dbName = (String) 
			getPropertyValue(mapProperties, "db-name");
		// ldif-file and basedn-to-exclude are read as String arrays, matching their multi-valued
		// descriptors; all other properties are read as single Strings.
		String[] ldifFilePathList = (String[]) 
			getPropertyValue(mapProperties, "ldif-file");
		String[] baseDnToExcludeList = (String[]) 
			getPropertyValue(mapProperties, "basedn-to-exclude");
		String ttl = (String)
			getPropertyValue(mapProperties, "task-ttl");
		String incrementalImportFlag = (String)
			getPropertyValue(mapProperties, "incremental-import-enabled");
		String incrementalImportFlagFile = (String)
			getPropertyValue(mapProperties, "incremental-output-file");
		String replicaGeneration = (String)
			getPropertyValue(mapProperties, "import-generation-id");
		String mergeChunksize = (String) 
			getPropertyValue(mapProperties, "chunk-size");
		String importAttrIndexes = (String) 
			getPropertyValue(mapProperties, "import-index-attr");
		String uniqueIdGeneratorMode = (String) 
			getPropertyValue(mapProperties, "unique-id-generator-mode");
		String uniqueIdNamespace = (String) 
			getPropertyValue(mapProperties, "unique-id-generator-namespace");
			

		// default value handling
		if (ttl == null) {
			// A missing task-ttl becomes "3600", so every import entry carries a ttl attribute.
			ttl = "3600";
		}

		// build the java entry
		// - first get the task entry dn
		DN taskEntryDn = task.getEntryDN(ctx, 0);
		// Without a task DN the entry has no location, so creation stops with error code 38 and an
		// empty argument vector.
		if (taskEntryDn == null) {
			throw new SlapyException(38, new Vector());
		}
		// - build the entry attributes
		Attributes attrs = new BasicAttributes();
		Attribute oc = new BasicAttribute("objectClass");
		oc.add("top");
		oc.add("extensibleObject");
		attrs.put(oc);
		attrs.put(new BasicAttribute("nsinstance", dbName));
		// Each LDIF path becomes one value of a single nsfilename attribute, kept in array order.
		Attribute fn = new BasicAttribute("nsfilename");
		for (int pos = 0; pos < ldifFilePathList.length; pos++) 
			fn.add(ldifFilePathList[pos]);
		attrs.put(fn);
		attrs.put(new BasicAttribute("ttl", ttl));
		// An empty exclusion array writes nothing, just as a missing one does, so the entry never
		// holds an empty nsExcludeSuffix.
		if (baseDnToExcludeList != null && baseDnToExcludeList.length > 0) {
			Attribute es = new BasicAttribute("nsExcludeSuffix");
			for (int pos = 0; pos < baseDnToExcludeList.length; pos++) 
				es.add(baseDnToExcludeList[pos]);
			attrs.put(es);
		}
		// The optional attributes from here on are written only when present; unlike ttl, no
		// default values are filled in at this point.
		if (mergeChunksize != null)
			attrs.put(new BasicAttribute("nsImportChunkSize", mergeChunksize));
		if (incrementalImportFlag != null)
			attrs.put(new BasicAttribute("nsImportAppend", incrementalImportFlag));
		if (incrementalImportFlagFile != null)
			attrs.put(new BasicAttribute("nsImportAppendNewLDIF", incrementalImportFlagFile));
		if (replicaGeneration != null)
			attrs.put(new BasicAttribute("replicaGeneration", replicaGeneration));
		if (importAttrIndexes != null)
			attrs.put(new BasicAttribute("nsImportIndexAttrs", importAttrIndexes));
		if (uniqueIdGeneratorMode != null)
			attrs.put(new BasicAttribute("nsUniqueIdGenerator", uniqueIdGeneratorMode));
		if (uniqueIdNamespace != null)
			attrs.put(new BasicAttribute("nsUniqueIdGeneratorNamespace", uniqueIdNamespace));

		// - transform the DN into java entry DN format
		Name jndiName = DN.getJNDIName(taskEntryDn.toString());
		// The DN string is converted to JNDI Name form before the entry is added through the
		// DirContext.
		createEntry(ctx, jndiName, attrs);		
	}

}
