/*
 * Gives the container wizard a fixed setup: its title key, the resource bundle, six page indices
 * and the view class for each one. The navigation tables are arrays indexed by page. Row 3 of the
 * next-page table offers page 5 or page 4, so the reservation page can be skipped.
 */
package com.sun.web.admin.scm.wizard;

/****
* This class define the setting for creating a container using wizard
* 
****/
class SCMSolaris8WizardBehaviorImp implements SCMWizardBehaviorInterface
{	

        public SCMSolaris8WizardBehaviorImp()
        {
        }
		String wizardTitle = "container.wizard.title.newcontainer";
		public String[] getCancelMessage(){
			// These are literal texts, not resource keys like the title.
			return new String[]{"Are you sure you want to quit container creation",
			"Are you sure you want to quit container creation"};
		}

		public String[] getFinishMessage(){
			return new String[]{"Submitting Wizard results from page 1",
			"Submitting the container"};
		}

		public String getWizardTitle()
		{
			return wizardTitle;
		}

		public String getResourceBundle()
		{
			return "com.sun.web.admin.scm.common.Resources";
		}
		public int getFirstPage()
		{
			return 0;
		}
		public int getLastPage()
		{
			return 5;
		}
		public int[] getPages()
		{
			return new int[]{0,1,2,3,4,5};
		}

		public int[][] getNextPages()
		{
			// There are five rows, one for each page before the last.
			return new int[][]{{1},{2},{3},{5,4},{5}};
		}
		public int[][] getFutherPages()
		{
			return new int[][]{{1,2,3,4,5},{2,3,4,5},{3,4,5},{4,5},{5}};
		}
		public Class[] getPageClasses()
		{
			// The array order must match the page indices, so index 4 is the reservation page and
			// index 5 is the summary.
			return new Class[]{
				SCMOverViewWizardPageView.class,

				SCMTempCreateWizardPageView.class,

				SCMUserProjectWizardPageView.class,

				SCMDeployWizardPageView.class,

				SCMReservationWizardPageView.class,

				SCMContainerSummaryPageView.class};
		}

}
