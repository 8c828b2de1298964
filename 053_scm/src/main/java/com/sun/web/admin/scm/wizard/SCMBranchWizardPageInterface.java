package com.sun.web.admin.scm.wizard;

/**
 * Interface used by branching wizard pages.
 *
 * <p> The implementing class has the logic to decide which branch to
 * take after the current page when the Next type operation is invoked.
 */
public interface SCMBranchWizardPageInterface {

	/**
	 * Gets the PageId of the next page based on the current state of the wizard.
	 * @return the pageId of the next page
	 */
	public int getNextBranch();

}
