/*
 * Base for long-running operations that report to a progress popup. start() stamps the start time
 * and runs the subclass's run() on a new thread, which reads the model, i18n and session set here.
 * Progress goes to a ProgressModel under fixed keys such as "Progress Bar ratio", "Progress Bar
 * text" and "Text Area Text". The text area is built as HTML: start* helpers add an empty div or
 * span, addTextInTextArea writes new text inside the trailing closing tags, and close* helpers end
 * that nesting. doPooling polls a directory task until it reports an exit code and streams its log
 * into the same area.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.sun.cacao.invocation.InvocationException;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.NquickPool;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

abstract class AbstractOperation implements Runnable {

    /**
     * Exposed to subclasses through doEndRefresh(); nothing in this class reads it.
     */
    private boolean _doEndRefresh = true;
    private ProgressModel _model;
    private CCI18N _i18n;
    private HttpSession _session;
    /**
     * Set by start(); -1 means the operation has not been started, which getEllapsedTime treats as
     * zero elapsed time.
     */
    protected long _startTime = -1;
    /**
     * -1 until setEndTime is called or getEllapsedTime sees that the operation is over.
     */
    private long _endTime = -1;
    // To hold the locale of the user performing the operation
    private Locale _locale;

    /**
     * Kept as Integer objects because the model stores the ratio boxed; getEllapsedTime compares
     * the model value to COMPLETED_BAR_RATIO with equals.
     */
    public static final Integer STARTING_BAR_RATIO = new Integer(0);
    public static final Integer COMPLETED_BAR_RATIO = new Integer(100);
    protected static final String DEFAULT_TTL = "7200";
    /**
     * doPooling treats any other non-empty task exit code as a failure.
     */
    protected static final String SUCCESSFUL_RETURN_CODE = "0";

    // Used to decorate in the text area to produce an uniformized layout
    protected static final String LINE_DIV =
	    "<div style=\"padding-bottom:6px;margin-bottom:4px;\">";
    protected static final String TAB_DIV =
	    "<div style=\"margin-left:15px;\">";
    protected static final String CLOSE_DIV =
	    "</div>";
    protected static final String NON_PROPORTIONAL_SPAN = 
	    "<span style=\"font-family:monospace\">";
    protected static final String SERVER_LOGS_SPAN = 
	    "<span style=\"font-family:monospace;font-style:italic;\">";
    protected static final String BOLD_SPAN =
	    "<span style=\"font-weight:bold;\">";
    protected static final String CLOSE_SPAN =
	    "</span>";
    protected static final String LINE_BREAK = "<br>";

    /**
     * The time is recorded before the thread starts, so progress messages and getEllapsedTime
     * always see a start time once run() is executing.
     */
    public void start() {
	_startTime = System.currentTimeMillis();
        Thread thread = new Thread(this);
        thread.start();
    }


    public void setModel(ProgressModel model) {
	_model = model;
    }


    protected ProgressModel getModel() {
	return _model;
    }


    public void setI18n(CCI18N i18n) {
	_i18n = i18n;

        // Detecting the locale of the user performing the operation
        _locale = ViewBeanUtils.getLocale(null);
        if (_locale == null) {
            // Could not detect the locale: use of common i18n object
            _locale = _i18n.getLocale();
        }
    }


    protected CCI18N getI18n() {
	return _i18n;
    }


    public void setSession(HttpSession session) {
	_session = session;
    }


    protected HttpSession getSession() {
	return _session;
    }


    protected DirContextCache getDirContextCache() {
	// Null if the session has no cache under this attribute name.
	return (DirContextCache)_session.
	    getAttribute("Dir Context Cache");
    }


    protected DirContext getDirContext(ServerCacheEntry server)
	throws NamingException {
	return ViewBeanUtils.getDirContext(server, getSession());
    }


    protected void releaseDirContext(DirContext ctx) {
	ViewBeanUtils.releaseDirContext(ctx, getSession());
    }


    protected SlapyContext getSlapyContext(ServerCacheEntry server)
	throws NamingException {
	// Each call wraps a newly obtained DirContext; release it with releaseSlapyContext so the
	// session-level release logic runs.
	return new SlapyContext(getDirContext(server));
    }


    protected void releaseSlapyContext(SlapyContext ctx) {
	ViewBeanUtils.releaseSlapyContext(ctx, getSession());
    }


    public void setDoEndRefresh(boolean doRefresh) {
	_doEndRefresh = doRefresh;
    }


    protected boolean doEndRefresh() {
	return _doEndRefresh;
    }


    protected ADSContext getADSContext() throws OperationException {
	// Goes through the session's DirContextCache, so a session without that attribute fails with a
	// NullPointerException.
	return new ADSContext(getDirContextCache().
	    getADSCache().getADSDirContext());
    }


    protected TopologyCache getTopologyCache() {
	return (TopologyCache)getSession().
		getAttribute("Topology Cache");
    }

    
    protected ADSCache getADSCache() {
	return (ADSCache)getSession().
		getAttribute("ADS Cache");
    }


    protected String[] getADSUrls() {
        String adsURL;
        try {
            // Always returns a one-element array; the element is null when the install lookup
            // throws, after the exception is logged.
            adsURL = ADSInstall.getInstance().getLDAPURL();
        } catch (ADSInstallException x) {
            ViewBeanUtils.debug(x, 1);
            adsURL = null;
        }
        return new String[] { adsURL };
    }


    protected void updateProgressBar(int current, int max, long startTime) {
	// Integer percentage: current 3 of max 8 gives 300/8 = 37. A max of 0 throws
	// ArithmeticException.
	Integer barRatio = new Integer(current * 100/max);
	getModel().setValue("Progress Bar text", 
	   ViewBeanUtils.getProgressMessage(barRatio, startTime, getI18n()));
	getModel().setValue("Progress Bar ratio", barRatio);	
    }


    protected void updateProgressBar(long current, long max, long startTime) {
	// Same as the int version, but current*100 is computed in long before narrowing, so
	// 3,000,000,000 of 6,000,000,000 gives 50.
	Integer barRatio = new Integer((int)(current * 100/max));
	getModel().setValue("Progress Bar text", 
	   ViewBeanUtils.getProgressMessage(barRatio, startTime, getI18n()));
	getModel().setValue("Progress Bar ratio", barRatio);	
    }

    protected void updateProgressBar(Integer barRatio, long startTime) {
	getModel().setValue("Progress Bar text", 
	   ViewBeanUtils.getProgressMessage(barRatio, startTime, getI18n()));
	getModel().setValue("Progress Bar ratio", barRatio);	
    }


    protected NquickPool getNquickPool() {
	return (NquickPool)getSession().getAttribute(
	    "Nquick pool");
    }


    protected X509Certificate getCertificate(ServerMBean mbean,
	String path, String certName, String dbPwd)
	throws CertificateException, InvocationException, NquickException {
	return ViewBeanUtils.getCertificate(
		mbean, path, certName, dbPwd);
    }


    protected void doPooling(SlapyContext ctx,
			     String dn,
			     int opType,
			     String opName)
	throws	OperationException,
		SlapyException {

	// Polls every 3 seconds until the task reports a non-empty exit code, appending only log lines
	// not yet shown; a code other than "0" raises OperationException with the i18n text for
	// opName.
	boolean finished = false;
	String lastMessage = null;
	String state = null;
	Set propertyNames = new HashSet();
	propertyNames.add("completed-task-item");
        propertyNames.add("total-task-item");
        propertyNames.add("exit-code");
	propertyNames.add("task-log");
	Map taskProperties = null;

	boolean addLineBreak = false;

	while (!finished) {

	    taskProperties = ctx.getTaskStateProperties(dn, opType,
							propertyNames);
	    state = (String)ViewBeanUtils.getFirstValue(taskProperties,
			"exit-code");
	    finished =
		((state != null) && (state.length() > 0));

	    String newMessage = (String)ViewBeanUtils.getFirstValue(
			taskProperties, "task-log");

	    // First non-empty log: the whole text is shown and becomes the baseline for later
	    // comparisons.
	    if (lastMessage == null) {
		if ((newMessage != null) && (newMessage.length() > 0)) {
		    lastMessage = newMessage;
		    addTextInTextArea(lastMessage, true);
		    addLineBreak = true;
		}
	    } else if ((newMessage != null) && (newMessage.length() > 0)) {
		newMessage = newMessage.replaceAll("\r\n", "\n");
		// Finds the first line of the new log that does not occur anywhere in the previous log and
		// appends it and every line after it. Example: previous "a\nb", new "a\nb\nc" gives lines
		// [a, b, c]; "c" is first missing, so only "c" is added, after a <br>.
		String[] newLineCandidates = newMessage.split(
				getLineBreakSeparators());
		int newLinesStart = -1;
		for (int i=0; (i < newLineCandidates.length) &&
			(newLinesStart == -1); i++) {
		    if (lastMessage.indexOf(newLineCandidates[i]) == -1) {
			newLinesStart = i;
		    }
		}

		// If every line already occurs in the previous text, nothing is added and lastMessage
		// keeps its old value.
		if (newLinesStart != -1) {
		    for (int i=newLinesStart; i < newLineCandidates.length; i++) {
			if (addLineBreak) {
			    addTextInTextArea(LINE_BREAK, false);
			}
			addTextInTextArea(newLineCandidates[i], true);
			addLineBreak = true;
		    }
		    lastMessage = newMessage;
		}
	    }

	    if (!finished) {
		// An interrupted sleep is ignored and the loop simply polls again.
		try {
		    // Waits for 3 seconds before getting the next couple of
		    // messages
		    Thread.sleep(3 * 1000);
		} catch (Exception ex) {
		    // Do nothing
		}
	    }
	}

	// state is non-null here because the loop exits only when it is non-empty.
	if (!state.equals(SUCCESSFUL_RETURN_CODE)) {
	    throw new OperationException(
		getI18n().getMessage(opName),
		null);
	}
    }


    public void reportError(String msg) {
	// Opens a new top-level line div first, so the error is not nested inside a tab or span left
	// open by earlier output.
	startLineInTextArea();
	addErrorInTextArea(_i18n.getMessage("general.error.withcause",
		new Object[] {msg}));
    }

    public void reportWarning(String msg) {
	startLineInTextArea();
	addWarningInTextArea(msg);
    }

    public void reportFinished() {
	// Only the ratio is changed; setting it to 100 is also what lets getEllapsedTime freeze the
	// end time.
	_model.setValue("Progress Bar ratio",
	    COMPLETED_BAR_RATIO);
    }

    public void reportMessage(String msg) {
	addTextAreaText(msg);
    }

    public void setCurrentPhase(OperationPhase operationPhase) {
	if (operationPhase != null) {
	    // The text is only appended when non-empty, but the ratio, main text and progress text are
	    // updated for any non-null phase.
	    String newText = operationPhase.getText();
	    if ((newText != null) && (newText.length() > 0)) {
		addTextAreaText(operationPhase.getText());
	    }

	    Integer progressRatio = operationPhase.getProgressRatio();
	    _model.setValue("Progress Bar ratio",
		progressRatio);
	    _model.setValue("Page main text",
		operationPhase.getText());	
	    _model.setValue("Progress Bar text", 
		ViewBeanUtils.getProgressMessage(
		    progressRatio, _startTime, _i18n));
	}
    }

    /**
     * Simpler than addTextInTextArea: it always escapes, separates entries with <br> and appends
     * after any trailing closing tags instead of inside them.
     */
    private void addTextAreaText(String newText) {
	StringBuffer newTextAreaText = new StringBuffer();
	String previousText = (String)_model.getValue(
	    "Text Area Text");

	if (previousText != null) {
	    newTextAreaText.append(previousText);
	    newTextAreaText.append("<br>");
	}

	newTextAreaText.append(escape(newText));
	_model.setValue("Text Area Text", 
			newTextAreaText.toString());
    }


    public void setEndTime(long endTime) {
	_endTime = endTime;
    }


    protected long getEndTime() {
	return _endTime;
    }


    public long getEllapsedTime() {
	long ellapsedTime;

	// Order matters: an explicit end time wins, then an over-state detected now freezes the end
	// time so later calls return the same value. Example: start 1000, ratio reaches 100 and the
	// call runs at 5000, so this and every later call return 4000.
	if (_endTime != -1) {
	    // The end time is known: using it to give 
	    // the real value of the ellapsed time
	    ellapsedTime = _endTime - _startTime;
	} else if (Boolean.TRUE.equals(getModel().getValue(
		"Operation Over with error")) ||
		    COMPLETED_BAR_RATIO.equals(getModel().getValue(
			"Progress Bar ratio"))) {
	    // The operation is over: recording the end time now,
	    // to get the real value of the ellapsed time
	    _endTime = System.currentTimeMillis();
	    ellapsedTime = _endTime - _startTime;
	} else if (_startTime != -1) {
	    ellapsedTime = System.currentTimeMillis() - _startTime;
	} else {
	    ellapsedTime = 0;
	}
	
	return ellapsedTime;
    }


    private String escape(String msg) {
	StringBuffer escapedMsg = new StringBuffer();
	// CRLF is collapsed first so it yields one break, not two. Each line is HTML-escaped and
	// joined with <br>: "a\r\nb" becomes "a<br>b". String.split drops trailing empty pieces, so a
	// final newline adds no <br>.
	msg = msg.replaceAll("\r\n", "\n");
	String[] lines = msg.split(getLineBreakSeparators());

	for (int i=0; i < lines.length; i++) {
	    if (i != 0) {
		escapedMsg.append(LINE_BREAK);
	    }
    	    escapedMsg.append(HtmlUtil.escape(lines[i]));
	}
	
	return escapedMsg.toString();
    }


    /**
     * Subclasses override this to name the server or replica the operation targets.
     */
    public String getDetailLabel() {
	return "";
    }


    /**
     * Immutable pair of a progress percentage and a message, applied together by setCurrentPhase.
     */
    static class OperationPhase {

	private String text;
	private Integer progressRatio;
    
	public OperationPhase(Integer progressRatio, String text) {
	    this.text = text;
	    this.progressRatio = progressRatio;
	}

	public String getText() {
	    return text;
	}

	public Integer getProgressRatio() {
	    return progressRatio;
	}
    }


    // Methods used to manage a consistant layout of the text area
    // following an uniformized model
    protected void startLineInTextArea() {
	// manageClosingDiv is false so the new empty div goes after all trailing closing tags, at top
	// level; later text with manageClosingDiv true then lands inside it.
	addTextInTextArea(LINE_DIV + CLOSE_DIV, false, false);
    }

    protected void startTabInTextArea() {
	// Written inside the current trailing tags, so the tab div nests inside the open line.
	addTextInTextArea(TAB_DIV + CLOSE_DIV, false);
    }

    protected void closeTabInTextArea() {
	closeTag(TAB_DIV, CLOSE_DIV);
    }

    protected void startServerLogsInTextArea() {
	addTextInTextArea(SERVER_LOGS_SPAN + CLOSE_SPAN, false);
    }

    protected void closeServerLogsInTextArea() {
	closeTag(SERVER_LOGS_SPAN, CLOSE_SPAN);
    }

    protected void startNonProportionalInTextArea() {
	addTextInTextArea(NON_PROPORTIONAL_SPAN + CLOSE_SPAN, false);
    }

    protected void closeNonProportionalInTextArea() {
	closeTag(NON_PROPORTIONAL_SPAN, CLOSE_SPAN);
    }

    protected void startBoldInTextArea() {
	addTextInTextArea(BOLD_SPAN + CLOSE_SPAN, false);
    }

    protected void closeBoldInTextArea() {
	closeTag(BOLD_SPAN, CLOSE_SPAN);
    }

    /**
     * Inserts a space right after the first closing tag that follows the last opening tag. If that
     * tag was trailing, the text no longer ends with it, so addTextInTextArea stops treating it as
     * open. Example: "...<tab>x</div>" becomes "...<tab>x</div> " and later text goes after the
     * tab. An opening tag found at index 0 is not handled.
     */
    private void closeTag(String openTag, String closeTag) {
	String previousText = (String)_model.getValue(
		"Text Area Text");
	int openTagIndex = previousText.lastIndexOf(openTag);

	if (openTagIndex > 0) {
	    int closeTagIndex = previousText.indexOf(closeTag, openTagIndex);
	    if (closeTagIndex != -1) {
		StringBuffer newText = new StringBuffer(previousText);
		newText.insert(closeTagIndex + closeTag.length(), " ");
		_model.setValue("Text Area Text", 
				newText.toString());
	    }
	}
    }

    /**
     * The trailing space keeps the done span from counting as a trailing CLOSE_SPAN, so the next
     * text is written after it.
     */
    protected void addDoneInTextArea() {
	addTextInTextArea(BOLD_SPAN + 
	    HtmlUtil.escape(getI18n().getMessage("general.progress.done")) +
	    CLOSE_SPAN + " ", false);
    }

    protected void addFailedInTextArea(String msg) {
	addIconMessageInTextArea(msg, "../images/failed_small.gif",
		getI18n().getMessage("general.progress.failed"),
		getI18n().getMessage("general.progress.failed.alt"));
	// The message is also kept in the model so the page can show it outside the text area.
	getModel().setValue("Error Message", msg);
    }

    protected void addFailedInTextArea(OperationException ex) {
	addFailedInTextArea(ex.getMessage());
    }

    protected void addErrorInTextArea(OperationException ex) {
	addErrorInTextArea(ex.getMessage());
    }

    protected void addErrorInTextArea(String msg) {
	// A null bold label means only the icon is bold; the summary text is used as alt and title.
	addIconMessageInTextArea(msg, "../images/failed_small.gif",
		null,
		getI18n().getMessage("general.error.summary"));
	getModel().setValue("Error Message", msg);
    }

    protected void addWarningInTextArea(String msg) {
	addIconMessageInTextArea(msg, "../images/degraded_small.gif",
		getI18n().getMessage("general.progress.warning"),
		getI18n().getMessage("general.warning.alt"));
	getModel().setValue("Warning Message", msg);
    }

    private void addIconMessageInTextArea(String msg, String iconPath,
	String inBoldMsg, String alternateText) {
	StringBuffer newText = new StringBuffer();
	newText.append(BOLD_SPAN);
	// msg is HTML-escaped before it is appended.
	newText.append("&nbsp;" +
	    "<img src=\"" + iconPath + "\" width=\"13\" height=\"13\"" +
	    " align=\"absmiddle\" alt=\"" +
		ViewBeanUtils.escapeQuotes(alternateText) +
		"\" title=\"" +
		ViewBeanUtils.escapeQuotes(alternateText) +
		"\"/>&nbsp;");
	if (inBoldMsg != null) {
	    newText.append(HtmlUtil.escape(inBoldMsg));
	}
	newText.append(CLOSE_SPAN + "&nbsp;" + HtmlUtil.escape(msg));
	addTextInTextArea(newText.toString(), false);
    }

    protected void addPointsInTextArea() {
	StringBuffer newText = new StringBuffer();
	// The trailing space keeps the following text outside this bold span.
	newText.append(BOLD_SPAN + "&nbsp;" +
	    HtmlUtil.escape(". . . . .") +
	    CLOSE_SPAN + " ");
	addTextInTextArea(newText.toString(), false);
    }

    protected void addTextInTextArea(String newText, boolean escapeChars) {
	addTextInTextArea(newText, escapeChars, true);
    }

    protected void addTextInTextArea(String newText, boolean escapeChars,
				     boolean manageClosingDiv) {
	if (escapeChars) {
	    newText = escape(newText);
	}
	StringBuffer newTextAreaText;
	String previousText = (String)_model.getValue(
		"Text Area Text");

	// The first text ever written is stored as is, with no closing-tag handling.
	if (previousText == null) {
	    newTextAreaText = new StringBuffer(newText);
	} else if (manageClosingDiv)  {
	    // Counts the closing tags at the end of the text, so that the
	    // new text is inserted inside them
	    int closingDivCount = 0;
	    // Counts CLOSE_DIV tags stacked at the very end of the text, stepping back one tag length
	    // at a time until the text before them is not another CLOSE_DIV.
	    for (int closingDivIndex = previousText.length()-1;
		closingDivIndex > 0;) {
		int foundIndex =
		    previousText.lastIndexOf(CLOSE_DIV,
			closingDivIndex);
		if (foundIndex == (closingDivIndex -
		    CLOSE_DIV.length() + 1)) {
		    closingDivIndex = foundIndex - 1;
		    closingDivCount++;
		} else {
		    closingDivIndex = -1;
		}
	    }
	    int closingSpanCount = 0;
	    // Spans are counted only in front of the trailing divs, so spans are assumed to sit inside
	    // divs.
	    int firstClosingSpanPrevious = previousText.length() -
		closingDivCount * CLOSE_DIV.length();
	    for (int closingSpanIndex = firstClosingSpanPrevious - 1;
		closingSpanIndex > 0;) {
		int foundIndex =
		    previousText.lastIndexOf(CLOSE_SPAN,
			closingSpanIndex);
		if (foundIndex == (closingSpanIndex -
		    CLOSE_SPAN.length() + 1)) {
		    closingSpanIndex = foundIndex - 1;
		    closingSpanCount++;
		} else {
		    closingSpanIndex = -1;
		}
	    }

	    if ((closingDivCount > 0) || (closingSpanCount > 0)) {
		// Example: "<div><span>x</span></div>" with new text "y" has one span and one div, giving
		// "<div><span>xy</span></div>".
		newTextAreaText = new StringBuffer(
		    previousText.substring(0,
		    previousText.length() - closingDivCount * CLOSE_DIV.length() -
		    closingSpanCount * CLOSE_SPAN.length()));
		newTextAreaText.append(newText);
		for (int i=0; i < closingSpanCount; i++) {
		    newTextAreaText.append(CLOSE_SPAN);
		}
		for (int i=0; i < closingDivCount; i++) {
		    newTextAreaText.append(CLOSE_DIV);
		}
	    } else {
		newTextAreaText = new StringBuffer(previousText + newText);
	    }
	} else {
	    newTextAreaText = new StringBuffer(previousText + newText);
	}

	_model.setValue("Text Area Text",
	    newTextAreaText.toString());
    }

    protected String getLineBreakSeparators() {
 	// Returned as a regex character class, so split() treats each listed line-break character as a
 	// separator.
 	String separators = "[\n\r" + ((char)0x85) + ((char)0x2028) +
		((char)0x2029) + "]";
	return separators;
    }


    // To get the locale of the user performing the operation
    protected Locale getLocale() {
        // May be null if setI18n has not been called yet.
        return _locale;
    }
}
