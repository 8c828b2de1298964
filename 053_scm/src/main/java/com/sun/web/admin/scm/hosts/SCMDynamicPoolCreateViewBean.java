/*
 * Backs a dialog page that creates a dynamic resource pool on one host, where the host ID is read
 * from the session's current SCM context when the page is built. The form children are registered
 * up front and built on demand by createChild. beginDisplay fills in the total and available CPU
 * counts from the service and disables the inputs when no CPU is free. handleOKButtonRequest
 * checks the scheduler, name, processor-set bounds, CPU shares, locality and utilization goal in
 * turn, then builds an SCMResourcePool and saves it through the service. Each failed check sets
 * the inline alert and forwards back to this same page.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMDynamicPoolCreateViewBean extends SCMDialogViewBean
	implements SCMConsoleConstant {
	/**
	 * The page name also builds the JSP path, giving "/jsp/hosts/SCMDynamicPoolCreate.jsp".
	 */
	public static String PAGE_NAME = "SCMDynamicPoolCreate";
	public static String DEFAULT_DISPLAY_URL = "/jsp/hosts/" + PAGE_NAME
			+ ".jsp";

	public static final String CHILD_FORM = "treeForm";
	public static final String CHILD_ALERT = "Alert";
	public static final String CHILD_PAGE_TITLE = "PageTitle";
	/**
	 * Hidden field that is empty by default and is set to a fixed non-empty marker after a
	 * successful save.
	 */
	public static final String CHILD_HIDEPOOL = "filterList";

	public static final String CHILD_TOTAL_CPU_LABEL = "totalCpuLabel";
	public static final String CHILD_AVAILABEL_CPU_LABEL = "availableCPULabel";
	public static final String CHILD_NAME_LABEL = "nameLabel";
	public static final String CHILD_CPU_LABEL = "cpuLabel";
	public static final String CHILD_TOTAL_CPU = "totalCpu";
	public static final String CHILD_AVAILABEL_CPU = "avalCpu";
	public static final String CHILD_NAME = "poolName";
	public static final String CHILD_PSETMAX_LABEL = "psetMaxLabel";
	public static final String CHILD_PSETMAX_TEXT = "psetMaxText";
	public static final String CHILD_PSETMIN_LABEL = "psetMinLabel";
	public static final String CHILD_PSETMIN_TEXT = "psetMinText";

	public static final String CHILD_SELECTSCHEDULER_LABEL = "SelectSchedulerLabel";
	public static final String CHILD_FSSCHEDULER_LABEL = "FSSchedulerLabel";
	public static final String CHILD_FSSCHEDULER_RADIO = "FSSchedulerRadio";
	public static final String CHILD_TSSCHEDULER_LABEL = "TSSchedulerLabel";
	public static final String CHILD_TSSCHEDULER_RADIO = "TSSchedulerRadio";

	public static final String CHILD_LOCALITY_LABEL = "LocalityLabel";
	public static final String CHILD_LOCALITY_MENU = "LocalityMenu";

	public static final String CHILD_UTILIZATION_LABEL = "UtilizationLabel";
	public static final String CHILD_UTILGR_CHECKBOX = "UtilGRCheckbox";
	public static final String CHILD_UTILGR_TEXTBOX = "UtilGRTextbox";
	public static final String CHILD_UTILLS_CHECKBOX = "UtilLSCheckbox";
	public static final String CHILD_UTILLS_TEXTBOX = "UtilLSTextbox";
	public static final String CHILD_UTILABT_CHECKBOX = "UtilAbtCheckbox";
	public static final String CHILD_UTILABT_TEXTBOX = "UtilAbtTextbox";

	public static final String CHILD_SCHEDULER_RADIO = "SchedulerRadio";

	public static final String CHILD_CPUSHARES_LABEL = "cpuSharesLabel";
	public static final String CHILD_CPUUNIT_LABEL = "cpuUnitLabel";
	public static final String CHILD_CPUSHARES_TEXT = "cpuSharesText";
	public static final String CHILD_STATIC_TEXT = "StaticText";
	public static final String CHILD_REQUIRED_LABEL = "RequiredLabel";
	/**
	 * Built by the first OK request that passes validation on this instance, and kept after that.
	 */
	protected SCMResourcePool pool = null;
	/**
	 * Stays -1 until the request-context constructor reads the host from the session. Every
	 * service call in this class is keyed by it.
	 */
	protected long hostID = -1;
	/**
	 * Set by beginDisplay from the service. A value of zero or less locks the form.
	 */
	protected long acpu = -1;

	CCI18N i18n = null;

	/** Creates a new instance of SCMDynamicPoolCreateViewBean */
	public SCMDynamicPoolCreateViewBean(RequestContext context) {
		// The delegated constructor runs first, so registerChildren has already run by the time
		// i18n and hostID are assigned below.
		this(context, PAGE_NAME, DEFAULT_DISPLAY_URL);

		// Expects an "scm_session" table holding a "_currentContext" whose data is an SCMHostTree.
		// If the table is absent, h.get throws a NullPointerException.
		Hashtable h = (Hashtable) getSession().getAttribute("scm_session");
		SCMContext context1 = (SCMContext) h.get("_currentContext");
		SCMHostTree data = (SCMHostTree) context1.getData();
		i18n = new CCI18N(context, "com.sun.web.admin.scm.common.Resources");

		hostID = data.getHostID();
	}

	public SCMDynamicPoolCreateViewBean(RequestContext context, String name,
			String defaultDisplayURL) {
		super(name, defaultDisplayURL, context);
		// The title model has to exist before registerChildren, because that method ends by
		// registering the model's own children on this bean.
		pageTitleModel = new CCPageTitleModel(RequestManager
				.getRequestContext().getServletContext(),
				"/jsp/hosts/DialogPageTitle.xml");
		pageTitleModel.setValue("OKButton", "standard.ok");
		pageTitleModel.setValue("CancelButton", "standard.cancel");
		registerChildren();
	}

	/**
	 * Every name registered here must be matched in createChild, or creating that child throws.
	 */
	protected void registerChildren() {
		super.registerChildren();

		registerChild(CHILD_FORM, CCForm.class);
		registerChild(CHILD_HIDEPOOL, CCHiddenField.class);

		registerChild(CHILD_TOTAL_CPU_LABEL, CCLabel.class);
		registerChild(CHILD_AVAILABEL_CPU_LABEL, CCLabel.class);
		registerChild(CHILD_NAME_LABEL, CCLabel.class);
		registerChild(CHILD_CPU_LABEL, CCLabel.class);
		registerChild(CHILD_TOTAL_CPU, CCTextField.class);
		registerChild(CHILD_AVAILABEL_CPU, CCTextField.class);
		registerChild(CHILD_NAME, CCTextField.class);
		registerChild(CHILD_PSETMIN_TEXT, CCTextField.class);
		registerChild(CHILD_PSETMAX_TEXT, CCTextField.class);
		registerChild(CHILD_PSETMIN_LABEL, CCLabel.class);
		registerChild(CHILD_PSETMAX_LABEL, CCLabel.class);

		registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);
		registerChild(CHILD_SELECTSCHEDULER_LABEL, CCLabel.class);

		registerChild(CHILD_LOCALITY_LABEL, CCLabel.class);
		registerChild(CHILD_LOCALITY_MENU, CCDropDownMenu.class);

		registerChild(CHILD_UTILIZATION_LABEL, CCLabel.class);
		registerChild(CHILD_UTILLS_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_UTILGR_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_UTILABT_CHECKBOX, CCCheckBox.class);
		registerChild(CHILD_UTILLS_TEXTBOX, CCTextField.class);
		registerChild(CHILD_UTILGR_TEXTBOX, CCTextField.class);
		registerChild(CHILD_UTILLS_TEXTBOX, CCTextField.class);
		registerChild(CHILD_UTILABT_TEXTBOX, CCTextField.class);

		registerChild(CHILD_SCHEDULER_RADIO, CCRadioButton.class);

		registerChild(CHILD_CPUSHARES_LABEL, CCLabel.class);
		registerChild(CHILD_CPUUNIT_LABEL, CCLabel.class);
		registerChild(CHILD_CPUSHARES_TEXT, CCTextField.class);
		registerChild(CHILD_STATIC_TEXT, CCStaticTextField.class);

		pageTitleModel.registerChildren(this);
	}

	protected View createChild(String name) {
		// Names the dialog superclass supports are handed to it before any local name is matched.
		if (super.isChildSupported(name)) {
			return super.createChild(this, name);
		}

		if (name.equals(CHILD_FORM)) {
			return new CCForm(this, name);
		} else if (name.equals(CHILD_SCHEDULER_RADIO)) {
			CCRadioButton radio = new CCRadioButton(this, name, null);
			// The option values are the codes that handleOKButtonRequest turns back into a
			// scheduler: "1" becomes TS and "0" becomes FSS.
			String data[] = { "dynamicPool.TSS", "dynamicPool.FSS" };
			String value[] = { "1", "0" };
			OptionList list = new OptionList(data, value);
			radio.setOptions(list);
			return radio;
		}

		else if (name.equals(CHILD_TOTAL_CPU_LABEL)
				|| name.equals(CHILD_AVAILABEL_CPU_LABEL)
				|| name.equals(CHILD_NAME_LABEL)
				|| name.equals(CHILD_CPU_LABEL)
				|| name.equals(CHILD_CPUSHARES_LABEL)
				|| name.equals(CHILD_CPUUNIT_LABEL)
				|| name.equals(CHILD_PSETMIN_LABEL)
				|| name.equals(CHILD_PSETMAX_LABEL)
				|| name.equals(CHILD_SELECTSCHEDULER_LABEL)
				|| name.equals(CHILD_LOCALITY_LABEL)
				|| name.equals(CHILD_UTILIZATION_LABEL)
				|| name.equals(CHILD_REQUIRED_LABEL)) {

			return new CCLabel(this, name, null);
		} else if (name.equals(CHILD_TOTAL_CPU)
				|| name.equals(CHILD_AVAILABEL_CPU)
				|| name.equals(CHILD_NAME) || name.equals(CHILD_PSETMIN_TEXT)
				|| name.equals(CHILD_UTILLS_TEXTBOX)
				|| name.equals(CHILD_UTILGR_TEXTBOX)
				|| name.equals(CHILD_UTILABT_TEXTBOX)
				|| name.equals(CHILD_PSETMAX_TEXT)) {
			return new CCTextField(this, name, null);
		} else if (name.equals(CHILD_CPUSHARES_TEXT)) {
			// The CPU shares box starts at 1000, so the required-field check passes unless the
			// user clears it.
			return new CCTextField(this, name, "1000");
		} else if (name.equals(CHILD_STATIC_TEXT)) {
			return new CCStaticTextField(this, name, null);
		} else if (name.equals(CHILD_LOCALITY_MENU)) {
			CCDropDownMenu drop = new CCDropDownMenu(this, name, null);
			// The locality options carry the values "1" to "3", which handleOKButtonRequest maps
			// to none, loose and tight.
			OptionList list = createOptionList();
			drop.setOptions(list);
			return drop;
		} else if (name.equals(CHILD_UTILLS_CHECKBOX)
				|| name.equals(CHILD_UTILGR_CHECKBOX)
				|| name.equals(CHILD_UTILABT_CHECKBOX)) {
			// Each checkbox sends "1" when checked and "0" when unchecked, and starts unchecked.
			return new CCCheckBox(this, name, "1", "0", false);
		} else if (name.equals(CHILD_HIDEPOOL)) {
			return new CCHiddenField(this, name, "");
		} else {
			// Reached for any name that neither the superclass nor the branches above recognise.
			throw new IllegalArgumentException("Invalid child name [" + name
					+ "]");
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its alert and returns before
	 * anything is saved. Only after every check passes does it build the pool, save it and
	 * redisplay the page.
	 */
	public void handleOKButtonRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		String scheduler = "";
		String schrad = (String) getDisplayFieldValue(CHILD_SCHEDULER_RADIO);
		int newValue = -1;
		try {
			// A missing or non-numeric selection makes parseInt throw, which leaves newValue at -1
			// and leads to the select-scheduler alert.
			newValue = Integer.parseInt(schrad);
		} catch (Exception e) {
			e.getMessage();
		}

		// A number other than 0, 1 or -1, such as 2, sets no alert and leaves scheduler as an
		// empty string.
		if (newValue == 0)
			scheduler = "FSS";
		else if (newValue == 1)
			scheduler = "TS";
		else if (newValue == -1) {
			showAlert("error.selectScheduler");
			return;
		}

		//get Name
		String str = "";
		str = (String) getDisplayFieldValue(CHILD_NAME);
		// The name must first pass SCMUtil.isValidName before its first character is tested.
		if (!SCMUtil.isValidName(str)) {
			showAlert("error.wizard.poolName");
			return;
		}

		//check validation for 1st character.
		String firstchar = str.substring(0, 1);
		// If the first character parses as an integer, the name is rejected. For example, "7pool"
		// fails here while "pool7" passes.
		try {
			Integer.parseInt(firstchar);
			showAlert("error.wizard.poolName");
			return;
		} catch (Exception e) {
			//a name that does not start with a digit is accepted
		}

		String cpuShares = (String) getDisplayFieldValue(CHILD_CPUSHARES_TEXT);
		String psetMax = (String) getDisplayFieldValue(CHILD_PSETMAX_TEXT);
		String psetMin = (String) getDisplayFieldValue(CHILD_PSETMIN_TEXT);
		String localityOption = (String) getDisplayFieldValue(CHILD_LOCALITY_MENU);
		// The three numeric fields are required; an empty or null value in any of them stops the
		// request.
		if (cpuShares == null || cpuShares.equals("") || psetMax == null
				|| psetMax.equals("") || psetMin == null
				|| psetMin.equals("")) {
			showAlert("error.fields");
			return;
		}

		String locality = "";
		long cpuShares1 = -1;
		int psetMax1 = -1;
		int psetMin1 = -1;
		// Any field that is not a number, such as "ten", throws here and ends up in the outer
		// catch with the proper-value alert.
		try {
			cpuShares1 = Long.parseLong(cpuShares);
			psetMax1 = Integer.parseInt(psetMax);
			psetMin1 = Integer.parseInt(psetMin);
			// If psetMax or psetMin is 0. Then the pool cant be allocated CPUs. 
			if (psetMin1 == 0 || psetMax1 == 0) {
				showAlert("error.pset");
				return;
			}
			//	If psetmax is less than psetmin then there is a problem and we need to intimate the user.
			if (psetMax1 < psetMin1) {
				// For example, min 4 with max 2 is rejected here, while equal min and max values
				// are accepted.
				showAlert("error.pset.minmax");
				return;
			}
			// The nested try catches a bad locality value on its own, so it only logs and leaves
			// locality as "". The same holds for a number outside 1 to 3.
			try {
				int o = Integer.parseInt(localityOption);
				if (o == 1)
					locality = "none";
				else if (o == 2)
					locality = "loose";
				else if (o == 3)
					locality = "tight";

			} catch (Exception npe) {
				Log
						.log("One of the optional values haven't been parsed correctly ");
			}

		} catch (Exception e) {
			showAlert("error.properValue");
			return;
		}

		// The default pool looked up here is used only for console output. A failure is logged and
		// does not stop the save.
		try {
			//get the default pool
			SCMService svc = SCMHandle.getInstance().getSMCServiceHandle(
					getRequestContext(), getSession().getId());
			SCMResourcePool def = svc.getDefaultResourcePool(hostID);
			def.getHostName();
			boolean def1 = def.isDefault();

			System.out.println(new StringBuffer().append("The pool is : ")
					.append(def.getHostName()).toString());
			System.out.println(new StringBuffer().append("IS is default? : ")
					.append(def1).toString());
		} catch (Exception e6) {
			Log.log("SCMDynamicPoolCreate: can't load resource pool");
		}

		// The utilisation goals are set here. 
		String utilizationLeas = "";
		String utilizationGreat = "";
		String utilizationAppr = "";
		long memorySet1 = -1L;

		String FileMessage = "";

		String utilizationL = "<";
		String utilizationG = ">";

		utilizationLeas = (String) getDisplayFieldValue(CHILD_UTILLS_TEXTBOX);
		utilizationGreat = (String) getDisplayFieldValue(CHILD_UTILGR_TEXTBOX);
		utilizationAppr = (String) getDisplayFieldValue(CHILD_UTILABT_TEXTBOX);

		// A non-empty approximate value takes priority, and the less-than and greater-than boxes
		// are then not read at all.
		if (utilizationAppr != null && (!utilizationAppr.equals(""))) {

			CCDebug
					.trace1("WARNING: Entry for the value of approximation encountered. Will IGNORE  values if any for the lesser than the greater than fields! ");

			//check if the value entered is valid
			int apprVal = -1;

			try {
				// The input is trimmed before parsing, so " 75 " is accepted.
				apprVal = Integer.parseInt(utilizationAppr.trim());
			} catch (Exception e) {
				apprVal = -1;
				showAlert("error.properValue");
				return;
			}

			//If the approximation is there. Ignore the values specified for the lesser than
			//or for the greater than.
			if (apprVal > 100 || apprVal < 0) {
				// Values from 0 to 100, both ends included, are accepted. For example, 75 becomes
				// the goal string "~75".
				apprVal = -1;
				CCDebug
						.trace1("WARNING: Ignoring the approximation as the value is less than 0 OR more or equal to 100 ");
				showAlert("error.util.invalid");
				return;
			} else if (apprVal >= 0)
				FileMessage = new StringBuffer().append("~").append(apprVal)
						.toString();
		} else {
			// A value of -1 means the matching box was left empty; it is never an accepted value,
			// because entered values must lie between 0 and 100.
			int lessVal = -1;
			int greatVal = -1;

			//First for the lesser than.
			if (utilizationLeas != null && (!utilizationLeas.equals(""))) {
				//check if the value entered is valid
				try {
					lessVal = Integer.parseInt(utilizationLeas.trim());
				} catch (Exception e) {
					lessVal = -1;
					showAlert("error.properValue");
					return;
				}

				if (lessVal > 100 || lessVal < 0) {
					lessVal = -1;
					CCDebug
							.trace1("WARNING: Ignoring the lesser than value as it is less than 0 OR equal to or greater than 100");
					showAlert("error.util.invalid");
					return;
				}
			}

			//then for the greater than .

			if (utilizationGreat != null && (!utilizationGreat.equals(""))) {
				//check if the value entered is valid
				try {
					greatVal = Integer.parseInt(utilizationGreat.trim());
				} catch (Exception e) {
					greatVal = -1;
					showAlert("error.properValue");
					return;
				}

				if (greatVal > 100 || greatVal < 0) {
					greatVal = -1;
					CCDebug
							.trace1("WARNING: Ignoring the greater than value as it is less than 0 OR equal to or greater than 100");
					showAlert("error.util.invalid");
					return;
				}
			}

			//Check if the values entered are the correct ranges. If not, alert user.
			// If either the lesser than or the greater than is -1. Then no need to bother about the ranges.
			if ((lessVal >= 0 && greatVal >= 0)
					&& (lessVal - greatVal <= 0)) {
				// When both bounds are given, the less-than value must be strictly larger than the
				// greater-than value. For example, 30 with 60 is rejected, 60 with 60 is rejected,
				// and 80 with 20 is accepted.
				CCDebug
						.trace1("WARNING: The values entered forthe range are invalid and won't make much difference");
				showAlert("error.range.invalid");
				return;
			} else {
				// Note the use of ":" seperator. Adjust accordindly if the same sequence of intial(lesser than), final pair(greater than) isn't honored.
				FileMessage = " ";

				// The less-than part replaces the leading space; the greater-than part is then
				// added after a ":" separator.
				if (lessVal >= 0) {
					FileMessage = new StringBuffer().append(utilizationL)
							.append(lessVal).toString();
				}

				// For example, less 80 with greater 20 gives "<80:>20". Greater 20 alone gives "
				// :>20" before trimming.
				if (greatVal >= 0) {
					FileMessage = new StringBuffer().append(FileMessage)
							.append(":").append(utilizationG).append(
									greatVal).toString();
				}

				try {
					// Trimming removes the placeholder space, so greater 20 alone becomes ":>20".
					// With neither bound set the string becomes empty and is then turned into
					// null.
					FileMessage = FileMessage.trim();

					// File Message should be null only if neither utilizationgreat or utilizationlean is set 
					if (FileMessage == null || FileMessage.equals(""))
						FileMessage = null;
				} catch (Exception unknown) {
					CCDebug.trace1("Utilization Goals not set. ");
				}

			}
		}

		// The description line prints the name as well, because the name is also passed as the
		// pool's description below.
		System.out.println(new StringBuffer().append("1. Name is :")
				.append(str).toString());
		System.out.println(new StringBuffer().append("2. Description is :")
				.append(str).toString());
		System.out.println(new StringBuffer().append("3. Scheduler is :")
				.append(scheduler).toString());
		System.out.println(new StringBuffer().append("4. PsetMin is :")
				.append(psetMin1).toString());
		System.out.println(new StringBuffer().append("5. PsetMax is :")
				.append(psetMax1).toString());
		System.out.println(new StringBuffer().append("6. CPU shares is :")
				.append(cpuShares1).toString());
		System.out.println(new StringBuffer().append("7. locality is :")
				.append(locality).toString());
		System.out.println(new StringBuffer().append("8. Utilisation is :")
				.append(FileMessage).toString());
		System.out
				.println(new StringBuffer().append("9. Memory set is :")
						.append(memorySet1).toString());
		System.out.println(new StringBuffer().append("10. Host ID is :")
				.append(hostID).toString());

		// The pool is built only while the field is null, so a later OK on the same instance saves
		// the pool built earlier, not one built from new input. The memory set is passed as -1
		// because no field sets it.
		if (pool == null)
			pool = new SCMResourcePool(
					str, //name
					str, //description
					scheduler, // scheduler
					psetMin1, //psetMin
					psetMax1, //psetMax
					cpuShares1, // share
					locality, //locality
					FileMessage, // Utilization goals
					memorySet1, // Memory Set. 
					hostID); // hostID
		System.out.println(new StringBuffer()
				.append("Resource pool is :").append(pool).toString());
		try {
			SCMService svc = SCMHandle.getInstance().getSMCServiceHandle(
					getRequestContext(), getSession().getId());
			Log.log(" saving dynamic resource pool");
			// If saving throws, the alert carries the exception message and the stack trace is
			// logged. The method then returns without setting the hidden marker.
			svc.saveResourcePool(pool);
		} catch (Exception no) {
			no.printStackTrace();

			showAlert("error.savePool", no.getMessage());
			Log.log(" can't save resource pool");
			Log.log(SCMUtil.stackTrace2String(no));
			return;
		}

		// After a successful save, the redisplayed page carries the marker value instead of the
		// empty default from createChild.
		CCHiddenField filter = (CCHiddenField)getChild(CHILD_HIDEPOOL);
		String value = "aaaaa";
		filter.setValue(value);
		forwardTo(getRequestContext());
	}

	/**
	 * The service handle is fetched outside the try, while every later step sits inside it. Any
	 * exception inside is swallowed, so the page still renders, with whatever values were already
	 * set.
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		// Get the Resource Pool 
		SCMService svc = SCMHandle.getInstance().getSMCServiceHandle(
				getRequestContext(), getSession().getId());

		try {
			// The default pool is looked up only for logging, and the result of getMinCPU is not
			// used.
			SCMResourcePool rp = svc.getDefaultResourcePool(hostID);
			SCMHost hset = svc.getHost(hostID);

			rp.getMinCPU();
			Log.log(" default pool is " + rp.getResourcePoolName() + " "
					+ rp.getHostName());

			// The value is kept in acpu and also shown in the available-CPU box. The empty-string
			// append converts the numbers to text.
			acpu = svc.getAvailableCPUForNewPool(hostID);

			setDisplayFieldValue(CHILD_TOTAL_CPU, new StringBuffer()
					.append("").append(hset.getProcessors()).toString());
			setDisplayFieldValue(CHILD_AVAILABEL_CPU, new StringBuffer().append("")
					.append(acpu).toString());
			((DisplayField) getChild(CHILD_SCHEDULER_RADIO)).setValue("1");

			// If the cpus are not available. Then nothing can be done.
			// Can't create or anything.			
			if (acpu <= 0) {
				((CCRadioButton) getChild(CHILD_SCHEDULER_RADIO))
						.setDisabled(true);
				((CCTextField) getChild(CHILD_NAME)).setDisabled(true);
				((CCTextField) getChild(CHILD_PSETMAX_TEXT)).setDisabled(true);
				((CCTextField) getChild(CHILD_PSETMIN_TEXT)).setDisabled(true);
				((CCTextField) getChild(CHILD_CPUSHARES_TEXT))
						.setDisabled(true);
				((CCDropDownMenu) getChild(CHILD_LOCALITY_MENU))
						.setDisabled(true);

				// This alert uses the localized message, while showAlert passes its key through as
				// the summary unchanged.
				CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
				alert.setValue("error");
				alert.setSummary(i18n.getMessage("resourcepool.nocpus"));
			}

		} catch (Exception e) {
		}

	} //beginDisplay

	/**
	 * Built from i18n, so this depends on i18n having been assigned before the locality menu child
	 * is created.
	 */
	private OptionList createOptionList() {
		String str1 = i18n.getMessage("dynamicPool.locality.none");
		String str2 = i18n.getMessage("dynamicPool.locality.loose");
		String str3 = i18n.getMessage("dynamicPool.locality.tight");

		CCOption opt[] = { new CCOption(str1, "1"), new CCOption(str2, "2"),
				new CCOption(str3, "3") };

		return new OptionList(opt);
	}

	/**
	 * Sets the error alert and forwards back to this page. Callers return right after it, so that
	 * no later step runs on bad input.
	 */
	protected void showAlert(String alertMsg) {
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		alert.setValue("error");
		alert.setSummary(alertMsg);
		forwardTo(getRequestContext());
	}

}
