package com.sun.web.admin.n1aa.common;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timezone,&nbsp;UTC&nbsp;(Universal&nbsp;Time&nbsp;Code),&nbsp;GMT+0<br>
 * BASE_YEAR&nbsp;=&nbsp;1970;<br>
 * Thursday,&nbsp;January&nbsp;1,&nbsp;<br>
 * BASE_MONTH&nbsp;=&nbsp;0;<br> 
 * TIME_DAY&nbsp;=&nbsp;2;<br>
 * DAY_DAY&nbsp;=&nbsp;5;
 */
public class CriterionTimestamp implements Serializable, Comparable {

	/**
	 * A constant for the stupid date maping (see method getTimePatternDay()
	 */
	public static final int[] week = { Calendar.MONDAY,
										Calendar.TUESDAY,
										Calendar.WEDNESDAY,
										Calendar.THURSDAY,
										Calendar.FRIDAY,
										Calendar.SATURDAY,
										Calendar.SUNDAY };
	/**
	 * Timezone,&nbsp;UTC&nbsp;(Universal&nbsp;Time&nbsp;Code),&nbsp;GMT+0<br>
	 */ 
	public static final String TIMEZONE = "UTC";
	/**
	 * year&nbsp;1970<br>
	 */
	public static final int BASE_YEAR = 1970;
	/**
	 * Thursday,&nbsp;January&nbsp;1, 
	 */
	public static final int BASE_MONTH = Calendar.JANUARY; 
	/**
	 * Day of the month used for time patterns.
	 */
	public static final int TIME_DAY = 2; 
	/**
	 * Day of the month used for Monday in day patterns (January 5, 1970).
	 */
	public static final int DAY_DAY = 5;
	
	
	public static final int EMPTY = 0;
	
	/**
	 * The span of time in a day. 
	 * It can contain only the amount of hours and minutes in a range from 0:00 to 24:00
	 * Important: The TimeZone of this timestamp should be the default zone GMT+0 !
	 */
	public static final int TIME = 1;
	
	/**
	 * this is a stupid date maping for the day of the week (0-6 Monday - Sunday)
	 * The TimeZone of this timestamp should be the default zone GMT+0 !<br>
	 */
	public static final int DAY = 2;
	
	/**
	 * A normal date timestamp
	 * The TimeZone of this timestamp is the time zone in use.
	 */
	public static final int DATE = 3; 
	
	private int type = EMPTY;
	
	private Calendar cal = null; 
	
	private Locale locale = null;
	
	//constants for the displayable timestamp
	public static final String TIME_S="1970-01-2";
	public static final String DAY_S="1970-01-5";
	
	
/**
 * 
 * Constructor for the CriterionTimestamp
 * Locale and TimeZone will be set to the defaults. 
 * 
 */
	
public CriterionTimestamp(){
	// The type stays EMPTY until a setter runs, even though cal already holds the current time.
	this(Locale.getDefault());}


/**
 * Constructor for the CriterionTimestamp
 * Locale and TimeZone will be set to the defaults.
 * Initializes the Calendar with the givin time.
 * @param	date
 */
	
public CriterionTimestamp(Date d){
		this(Locale.getDefault());
		this.setTime(d);
	}


/**
 * Constructor for the CriterionTimestamp.
 * @param   Locale
 */
	
public CriterionTimestamp(Locale l){
	locale = l;
	cal = Calendar.getInstance(l);
}


/**
 * Constructor for the CriterionTimestamp.
 * @param   Locale, TimeZone
 */
	
public CriterionTimestamp(TimeZone t, Locale l){
	locale = l;
	cal = Calendar.getInstance(t,l);
}


/**
 * Constructor for the CriterionTimestamp.
 * @param   CriterionTimestamp
 */
	
public CriterionTimestamp(CriterionTimestamp ct){
	this(ct.getTimeZone(),ct.getLocale(),ct);
}

/**
 * Constructor for the CriterionTimestamp.
 * This constructor allows to specify the Locale and TimeZone.
 * UTC&nbsp;(Universal&nbsp;Time&nbsp;Code),&nbsp;GMT+0<br>
 * @param   locale, timeZone time
 */
	
public CriterionTimestamp(TimeZone t, Locale l, CriterionTimestamp ct){
	locale = l;
	cal = Calendar.getInstance(t,l);
	// Only the instant is copied. The type is then recomputed from the calendar fields as seen in
	// zone t, so it can differ from ct's type.
	this.setTime(ct.getTime());
}	


/**
 * Computes a timestamp from Hour and Minute.
 * The date will be January&nbsp;2, 1970.
 * @param   hour of the day
 * @param   minute of the hour
 */

public void setTimePattern(int hourOfDay, int minute) {
	setTime(BASE_YEAR, //year of the base time
            BASE_MONTH, //month of the base time
            TIME_DAY, //day of the month of the base time
            hourOfDay, //hour of the day
            minute); //minute of the hour
}


/**
 * Computes a timestamp with day and time. 
 * The day will be set to the stupid date format where 0 is Monday...<br>
 * @param   day of the week (from Monday (0) to Sunday (6))
 * @param   hour of the day
 * @param   minute
 */	

public void setDayPattern(int dayOfWeek, int hourOfDay, int minute) {
    setTime(BASE_YEAR,
            BASE_MONTH,
            DAY_DAY + dayOfWeek,
            hourOfDay, minute); 
}

/**
 * Sets the timestamp to the given date.
 * @param   date
 */

public void setTime(Date date){
		cal.setTime(date);
		setType();
}


/**
 * Computes a timestamp from date, hour and minute.
 * Year, month, day of the month, hour of the day, minute of the hour.
 * @param   year
 * @param   month
 * @param   day of the month
 * @param   hour of the day
 * @param   minute
 */

public void setTime(int year, int month, int date, int hourOfDay, int minute) {
            // Only these five fields change. Seconds and milliseconds keep whatever cal already
            // held.
            cal.set(year, month, date, hourOfDay, minute);
            setType();
}

private void setType(){
		if ((cal.get(Calendar.YEAR) == BASE_YEAR) && (cal.get(Calendar.MONTH) == BASE_MONTH)){
			// The type is inferred purely from the fields, with a threshold of day 4. January 1 to
			// 3, 1970 gives TIME, so setTimePattern's day 2 is TIME. January 4 onward gives DAY,
			// so setDayPattern's days 5 to 11 are DAY. Any other month or year gives DATE. The
			// fields are read in cal's current time zone.
			if (cal.get(Calendar.DAY_OF_MONTH) >= TIME_DAY+2){
				type = DAY;
			}
			else{
				type = TIME;
			}
		}
		else{
			type = DATE;
		}	
}

public void setTimeInMillis(long time){
		cal.setTimeInMillis(time);
		setType();
}

public long getTimeInMillis(){
	return cal.getTimeInMillis();
}

public Date getTime(){return cal.getTime();}


public void setTimeZone(TimeZone t){
	// Changing the zone makes cal report different fields for the same instant. The type is not
	// recomputed here, so it keeps the value derived under the previous zone.
	cal.setTimeZone(t);
}

public void setTimeZone(String ID){
	cal.setTimeZone(TimeZone.getTimeZone(ID));
}

public TimeZone getTimeZone(){
		return cal.getTimeZone();
}


public Locale getLocale(){
	return locale;
}

/**
 * @return -1 when type is not DAY<br>  
 * 			from Monday (0) to Sunday (6))
 */ 

public int getTimePatternDay(){
	if (type == DAY){
		// This is the inverse of setDayPattern. Day of month 8 gives 3, which is Thursday.
		return cal.get(Calendar.DAY_OF_MONTH) - DAY_DAY;
	}else{
		return -1;
	}
}

/**
 * @return -1 when type is not DATE<br>  
 * 			Sunday type int 1<br>
 * 			Monday type int 2<br>
 * 			Tuesday type int 3<br>
 * 			Wednesday type int 4<br>
 * 			Thursday type int 5<br>
 * 			Friday type int 6<br>
 * 			Saturday type int 7
 */

public int getDayOfWeek(){
	if (type == DATE){
		// This uses Calendar's numbering, where Sunday is 1 and Saturday is 7, unlike the 0 =
		// Monday scheme of getTimePatternDay.
		return cal.get(Calendar.DAY_OF_WEEK);
	}else{
		return -1;
	}
}

public int getDay(){
		return cal.get(Calendar.DAY_OF_MONTH);
}

public int getHour(){
		return cal.get(Calendar.HOUR_OF_DAY); 
}

public int getMinute(){
		return cal.get(Calendar.MINUTE);
}

public int getType(){return type;}


public int compareTo(Object o)  throws ClassCastException {
	if(o instanceof CriterionTimestamp){	
		return compareTo((CriterionTimestamp)o);
	}
	else{
		throw new ClassCastException();	
	}
}

//TODO all the types
public int compareTo(CriterionTimestamp ct) throws ClassCastException{
	switch(type){
		default:
			throw new ClassCastException("Not implementet yet!");
	}
}

/**
 * The User should presume a displayable Time or DayOfWeek.<br>
 * 
 * 
 * @return "Monday HH:MM" (example)
 * 
 */

public String getDisplayValue() {	
	switch (type){
		case TIME:
			// Hour and minute are padded to two digits after a leading space. For example, 9:05
			// gives " 09:05".
			return (getHour()>9?" ":" 0")+ getHour()+(getMinute()>9?":":":0")+getMinute();

		case DAY:
			// The week array turns the 0 = Monday index into a Calendar constant. That constant
			// indexes getWeekdays(), whose element 1 is Sunday. For example, 3 maps to THURSDAY
			// (5), which gives the locale's name for Thursday.
			return new DateFormatSymbols(locale).getWeekdays()[week[getTimePatternDay()]]+ (getHour()>9?" ":" 0")+ getHour()+(getMinute()>9?":":":0")+getMinute();
		
		case DATE: 
			// The short date and time style comes from the stored locale, so the output differs by
			// locale.
			SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
			return formatter.format(cal.getTime());
		
		case EMPTY: default:
			return "";
	}
}

public void dump(PrintStream out) {
    // The month printed here is Calendar's 0-based value, so January shows as 0.
    out.println("Calendar: " + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH)
                + "(" + this.getDayOfWeek() + ")" + " " + this.getHour() + ":" + this.getMinute() );
    out.println("Date:     " + cal.getTime());
    out.println("Type:     " + this.getType());
    out.println(cal.getTimeZone().getDisplayName());
}

}
