/*
 * Creates backup tasks and reads their properties. createInitTask first checks the property map
 * against the accepted and mandatory names. It then builds an extensibleObject entry from the
 * values and adds it at the task's DN through the context's DirContext. Any NamingException
 * becomes a SlapyException. getTaskPropertiesInfo checks the requested names against a wider,
 * status-aware list before delegating the read. The three factory overrides tie this manager to
 * BackupPropDesc for property metadata, to Backup for instances and to the backup type name.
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
 * this class contains the specific backup task entry handling
 */
class BackupManager extends TaskManager {
	
	protected BackupManager() {
		super();
	}

	@Override
	protected SlapyEntityPropDesc getEntityPropDesc() {
		return BackupPropDesc.getInstance();
	}

	@Override
	protected Task getInstance(String taskName) {
		return new Backup(taskName);
	}

	@Override
	protected String getTaskTypeName() {
		return Backup.BACKUP_TYPE_NAME;
	}

	@Override
	protected void createInitTask(
			SlapyContext slapyCtx, 
			Task task,
			Map mapProperties)
	throws SlapyException {
		// Only these four names may appear at creation; the status names that can be read later
		// are not settable here.
		checkNonInValidProperties(mapProperties, 
			new String[] {
				"archive-dir",
				"verify-db",
				"no-recovery",
				"task-ttl"
			});
		// archive-dir is the only required property, because it becomes nsarchivedir, the one
		// backup-specific attribute always written.
		checkMandatoryProperties(mapProperties, 
			new String[] {
				"archive-dir"
			});
		try {
			createBackupTaskEntry(slapyCtx, task, mapProperties);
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
		// Readable names include the task status values and backup-db-type, which creation does
		// not accept; task-ttl is settable but not listed here.
		checkNonInValidProperties(propertyNames, 
			new String[] {
				"completed-task-item",
				"total-task-item",
				"exit-code",
				"task-status",
				"task-log",
				"archive-dir",
				"verify-db",
				"no-recovery",
				"backup-db-type"
			});
		return getTaskPropertiesValues(slapyCtx, task, propertyNames);
	}
	
	/**
	 * @param mapProperties -- the key is a PropDesc name,
	 *		 the value is either a String or a String[]
	 *
	 */	
	private void createBackupTaskEntry(
			SlapyContext slapyCtx, 
			Task task,
			Map mapProperties) 
	throws SlapyException, NamingException {
		DirContext ctx = slapyCtx.getDirContext();
		// Values are validated before any are read, so the String casts below see checked values.
		validateMapPropertiesValues(mapProperties);

		String archiveDir = (String) 
			getPropertyValue(mapProperties, "archive-dir");
		String verifyBackup = (String)
			getPropertyValue(mapProperties, "verify-db");
		String norecoveryBackup = (String)
			getPropertyValue(mapProperties, "no-recovery");
		String ttl = (String)
			getPropertyValue(mapProperties, "task-ttl");

		// default value handling
		if (ttl == null) {
			// A missing task-ttl becomes "3600", so the entry always carries a ttl attribute.
			ttl = "3600";
		}

		// build the java entry
		// - first get the task entry dn
		DN taskEntryDn = task.getEntryDN(ctx, 0);
		// The entry cannot be created without a DN, so creation stops here with error code 38 and
		// an empty argument vector.
		if (taskEntryDn == null) {
			throw new SlapyException(38, new Vector());
		}
		// - build the entry attributes
		Attributes attrs = new BasicAttributes();
		Attribute oc = new BasicAttribute("objectClass");
		oc.add("top");
		oc.add("extensibleObject");
		attrs.put(oc);
		attrs.put(new BasicAttribute("nsarchivedir", archiveDir));
		// The database type is always written as this fixed value; nothing in the property map can
		// change it.
		attrs.put(new BasicAttribute("nsdatabasetype", "ldbm database"));
		attrs.put(new BasicAttribute("ttl", ttl));
		// verify-db and no-recovery are written only when given; otherwise the attributes are left
		// out of the entry entirely.
		if (verifyBackup != null) 
			attrs.put(new BasicAttribute("nsBackupVerify", verifyBackup));
		if (norecoveryBackup != null) {
			attrs.put(new BasicAttribute("nsBackupNoRecovery", norecoveryBackup));
		}
		// - transform the DN into java entry DN format
		Name jndiName = DN.getJNDIName(taskEntryDn.toString());
		// The DN string is converted to a JNDI Name before the add, because createEntry works with
		// the DirContext's naming form.
		createEntry(ctx, jndiName, attrs);		
	}

}
