/*
 * Formats millisecond timestamps as date or time strings and converts times between the device
 * time zone, GMT and caller-supplied offsets. The SimpleDateFormat fields are created on first use
 * and kept for later calls. getLanguageEnv decides between numeric year-month-day patterns for
 * zh-CN, zh-TW and zh-HK and US-English month-name patterns for all other locales.
 * getCurrentTimezoneOffset fills GMT, GMTSub and GMTFLOAT together, and the getters call it while
 * that state is still unset. Calendar helpers compare days, years and half-days against the
 * current time.
 */
package com.dalvofen.domanager.support.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalvofen.domanager.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtility {
	
    static final String patternTotalCH = "yyyy-MM-dd HH:mm:ss";
    static final String patternTotalEN = "MMM dd, y HH:mm:ss";
    static final String patternDay= "HH:mm:ss";
    static final String patternDateCH = "yyyy-MM-dd";
    static final String patternDateEN = "MMM dd, y";

	/**
	 * These work out to 60000 ms per minute, 3600000 ms per hour and 86400000 ms per day.
	 */
	static int MILL_MIN = 60 * 1000;
	static int MILL_HOUR = 60 * MILL_MIN;
	static int MILL_DAY = 24 * MILL_HOUR;
	
	static Calendar msgCalendar = null;
	static SimpleDateFormat dayFormat = null;
	static SimpleDateFormat dayFormatNor = null;
	static SimpleDateFormat dateFormat = null;
	static SimpleDateFormat yearFormat = null;
	static SimpleDateFormat yearFormatCH = null;
	static SimpleDateFormat dateFormatCH = null;
	
	
	/**
	 * GMT holds the absolute offset in seconds as a decimal string, and GMTSub holds "1" for a
	 * zero or positive offset and "0" for a negative one.
	 */
	static String GMT = "";
	static String GMTSub = "";
	// values above 25 mean the offset has not been computed yet
	static double GMTFLOAT = 1000;
	static String LanguageEnv = "";

	TimeUtility() {}
	
	/**
	 * A zero timestamp gives "0" instead of the formatted 1970 epoch, and getDayTime,
	 * getDayTimeNor and getDateTime follow the same rule.
	 */
	public static String getTotalTime(long ms){
		if(ms == 0){
			return "0";
		}
		if(isChina()){
			return getTotalTimeCH(ms);
		}
		return getTotalTimeEN(ms);
	}
	
	static String getTotalTimeEN(long ms){
		String res = "";
		if(yearFormat == null){
			yearFormat = new SimpleDateFormat(patternTotalEN, Locale.US);
		}
		try{
			res = yearFormat.format(ms);
		} catch (Exception e){
        	XLUtil.printStackTrace(e);
		}
		return res;
	}
	
	static String getTotalTimeCH(long ms){
		String res = "";
		if(yearFormatCH == null){
			yearFormatCH = new SimpleDateFormat(patternTotalCH, Locale.US);
		}
		try{
			res = yearFormatCH.format(ms);
		} catch (Exception e){
        	XLUtil.printStackTrace(e);
		}
		return res;
	}
	
    public static String getGMT(){
    	if(!TextUtils.isEmpty(GMT)){
    		return GMT;
    	} else {
    		getCurrentTimezoneOffset();
    		return GMT;
    	}
	}
    
	/**
	 * The check tests GMT, not GMTSub, because getCurrentTimezoneOffset always sets both fields
	 * together.
	 */
	public static String getGMTsub(){
    	if(!TextUtils.isEmpty(GMT)){
	    	return GMTSub;
    	} else {
    		getCurrentTimezoneOffset();
    		return GMTSub;
    	}
	}
    
	/**
	 * The offset is taken at the current instant, so it includes daylight saving. For example,
	 * +05:30 is 19800000 ms, which gives GMT "19800", GMTSub "1" and GMTFLOAT 5 + 30/60 = 5.5. For
	 * -03:30, toHours truncates toward zero to -3, and the remaining -30 minutes add -0.5, so
	 * GMTFLOAT is -3.5.
	 */
	static void getCurrentTimezoneOffset() {
		TimeZone tz = TimeZone.getDefault(); 
	    Calendar cal = GregorianCalendar.getInstance(tz);
	    int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
	    String offset = String.format("%d", Math.abs(offsetInMillis/1000));
	    String sub = offsetInMillis >= 0 ? "1" : "0";
  	    
	    long hours = TimeUnit.MILLISECONDS.toHours(offsetInMillis);
	    float minutes = TimeUnit.MILLISECONDS.toMinutes(offsetInMillis - TimeUnit.HOURS.toMillis(hours))/60f;
	    GMTFLOAT = hours + minutes;
	    GMT = offset;
	    GMTSub = sub;
	}
	
	public static String getDayTime(long ms){
		if(ms == 0){
			return "0";
		}
		String result = "";
		 if(dayFormat == null){
			 // Fixing the zone to GMT makes this print the value as an elapsed duration. For
			 // example, 3725000 ms gives "01:02:05". HH is the hour of the day, so 24 hours or
			 // more wraps around.
			 dayFormat = new SimpleDateFormat(patternDay);
	        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	     }
	     
	     try{
	     	result = dayFormat.format(ms);
	     } catch (Exception e){
	     	XLUtil.printStackTrace(e);
	     }
	     
	     return result;
	}
	public static String getDayTimeNor(long ms){
		if(ms == 0){
			return "0";
		}
		String result = "";
		if(dayFormatNor == null){
			// This formatter uses the default zone, so it prints the local clock time of the
			// instant.
			dayFormatNor = new SimpleDateFormat(patternDay);
		}
		try{
			result = dayFormatNor.format(ms);
		} catch (Exception e){
			XLUtil.printStackTrace(e);
		}
		
		return result;
	}

	public static String getDateTime(long ms){
		if(ms == 0){
			return "0";
		}
		if(isChina()){
			return getDateTimeCH(ms);
		}
		return getDateTimeEN(ms);
	}
	
	static String getDateTimeCH(long ms){
		String res = "";
		if(dateFormatCH == null){
			dateFormatCH = new SimpleDateFormat(patternDateCH, Locale.US);
		}
		try{
			res = dateFormatCH.format(ms);
		} catch (Exception e){
        	XLUtil.printStackTrace(e);
		}
		return res;
	}
	
	static String getDateTimeEN(long ms){
		String res = "";
		if(dateFormat == null){
			dateFormat = new SimpleDateFormat(patternDateEN, Locale.US);
		}
		try{
			res = dateFormat.format(ms);
		} catch (Exception e){
        	XLUtil.printStackTrace(e);
		}
		return res;
	}
	
	
	public static String getWeekday(Context ls){
		// Calendar numbers the days from 1 for Sunday to 7 for Saturday. The number is turned into
		// a string and matched against those values.
		String mWay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		if("1".equals(mWay)){
			mWay = ls.getString(R.string.sunday);
		}else if("2".equals(mWay)){
			mWay = ls.getString(R.string.monday);
		}else if("3".equals(mWay)){
			mWay =  ls.getString(R.string.tuesday);
		}else if("4".equals(mWay)){
			mWay = ls.getString(R.string.wednesday);
		}else if("5".equals(mWay)){
			mWay = ls.getString(R.string.thursday);
		}else if("6".equals(mWay)){
			mWay = ls.getString(R.string.friday);
		}else if("7".equals(mWay)){
			mWay = ls.getString(R.string.saturday);
		}
		return mWay;
	}


	/**
	 * getRawOffset leaves out daylight saving, unlike GMTFLOAT. This method adds the raw offset,
	 * and getCurrentTimeZoneUnixTime subtracts it.
	 */
	public static long getGMTUnixTime(long ms){
		return TimeZone.getDefault().getRawOffset() + ms;
	}
	
	public static long getCurrentTimeZoneUnixTime(long ms){
		return ms - TimeZone.getDefault().getRawOffset();
	}
	
	/**
	 * The string holds seconds. If it does not parse, 0 is used, so the result is minus the raw
	 * offset.
	 */
	public static long getCurrentTimeZoneUnixTime(String unixTimeStr){
		long unixTime = 0L;
		try{
			unixTime = Long.valueOf(unixTimeStr);
		}catch(Exception e){
			XLUtil.printStackTrace(e);
		}
		return getCurrentTimeZoneUnixTime(unixTime * 1000);
	}
	
	public static long getGMTCustomUnixTime(long ms,double customGTMFLOAT){
		if(GMTFLOAT>25){
    		getCurrentTimezoneOffset();
    	}
		// The shift is the device offset minus the custom offset, in hours, turned into ms. For
		// example, GMTFLOAT 8 and custom 5.5 add 2.5 h, which is 9000000 ms.
		long offset = Math.round(60 * 60 * 1000 * (GMTFLOAT - customGTMFLOAT));
		return ms + offset;
	}
	
	public static long getGMTCustomUnixTime(long ms, int timeZoneOff){
		if(GMTFLOAT>25){
    		getCurrentTimezoneOffset();
    	}
		// Here timeZoneOff is taken in milliseconds. For example, GMTFLOAT 8 and timeZoneOff
		// 3600000 give 28800000 - 3600000 = 25200000 ms.
		long offset = Math.round((60 * 60 * 1000 * GMTFLOAT) - timeZoneOff);
		return ms + offset;
	}
	
	public static double getGMTFLOAT(){
		if(GMTFLOAT>25){
    		getCurrentTimezoneOffset();
    	}
		return GMTFLOAT;
	}
	
	/**
	 * Hour 12 counts as part of both halves, so it matches any hour. Only the hour field is
	 * compared, not the date.
	 */
	static boolean isSameHalfDay(Calendar now,Calendar msg){
		int nowHalf = now.get(Calendar.HOUR_OF_DAY);
		int msgHalf = msg.get(Calendar.HOUR_OF_DAY);
		
		boolean isA = nowHalf <= 12;
		boolean isB = msgHalf <= 12;
		
		boolean result = isA&isB ;
		
		if(!result){
			isA = nowHalf >= 12;
			isB = msgHalf >= 12;
			return isA&isB;
		}
		return result;
	}

	/**
	 * Only DAY_OF_YEAR is compared, so the same day number in different years also matches.
	 * isYesterDay and isTheDayBeforeYesterDay pair this check with isSameYear.
	 */
	static boolean isSameDay(Calendar now,Calendar msg){
		int nowDay = now.get(Calendar.DAY_OF_YEAR);
		int msgDay = msg.get(Calendar.DAY_OF_YEAR);
		return nowDay == msgDay;
	}

	static boolean isYesterDay(Calendar now,Calendar msg){
		Calendar next = (Calendar) msg.clone();
		// Adding to DAY_OF_YEAR rolls into the next year, so a message on Dec 31 is still
		// recognised as yesterday on Jan 1.
		next.add(Calendar.DAY_OF_YEAR, 1);
		return isSameYear(now, next) && isSameDay(now, next);
	}
	
	static boolean isTheDayBeforeYesterDay(Calendar now,Calendar msg){
		Calendar next = (Calendar) msg.clone();
		next.add(Calendar.DAY_OF_YEAR, 2);
		return isSameYear(now, next) && isSameDay(now, next);
	}
	
	static boolean isSameYear(Calendar now,Calendar msg){
		int nowYear = now.get(Calendar.YEAR);
		int msgYear = msg.get(Calendar.YEAR);
		
		return nowYear == msgYear;
	}
	
	// days encoded as year * 512 + day of year, so the difference spans year boundaries
	public static long offsetToday(Calendar msg){
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int msgYear = msg.get(Calendar.YEAR);
		long nowDay = now.get(Calendar.DAY_OF_YEAR);
		long msgDay = msg.get(Calendar.DAY_OF_YEAR);
		
		// Because 512 is larger than any day-of-year value, a later year always encodes higher.
		// Within the same year, a message on day 100 with today on day 98 gives 2.
		return (msgDay + msgYear*512)-(nowDay + nowYear*512);
	}
	
	
	public static  long getNowTimeStamp(){
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);
        int nowSecond = now.get(Calendar.SECOND);
        // The result is seconds since local midnight. For example, 14:30:15 gives 52215.
        long nowStamp = (nowHour * 3600) + (nowMinute * 60) + nowSecond;
	  return nowStamp;
	}
	


public static boolean isChina() {
	// This reads the locale again on every call instead of using the LanguageEnv value cached by
	// getLanguage.
	String language = TimeUtility.getLanguageEnv();
    if(language != null && (language.trim().equals("zh-CN") || language.trim().equals("zh-TW") || language.trim().equals("zh-HK"))) {
    	return true;
    }
    return false;
}

	public static boolean isChinaCN(){
		String language = TimeUtility.getLanguageEnv();
		if(language != null && language.trim().equals("zh-CN")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否欧洲时区
	 */
	public static boolean isEuropeTimeZone() {
		// The bounds are GMTFLOAT hours, so GMT+3 (3.0) counts as Europe. getGMTFLOAT computes the
		// offset on first use.
		if (getGMTFLOAT() > -0.6 && getGMTFLOAT() < 4.4) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isAmericaTimeZone() {
		if (getGMTFLOAT()  > -11.5 && getGMTFLOAT() < -0.4) {
			return true;
		} else {
			return false;
		}
	}



	public static long getFirstDayOfMonth(int year,int month){

		Calendar date = Calendar.getInstance(); //获得默认时区

		// The month is taken as 1-based and converted to Calendar's 0-based month. For example,
		// (2024, 2) gives Feb 1 at 00:00:00.000 local time.
		date.set(year, month - 1, 1, 0, 0, 0);
		date.set(Calendar.MILLISECOND, 0);
		return  date.getTimeInMillis();
	}

	//查询当月最后一天
	public static long getLastDayOfMonth(int year,int month){

		Calendar date = Calendar.getInstance(); //获得默认时区

		date.set(year, month - 1, 1, 23, 59, 59);
		// Moving to the first of the next month and then back one day lands on the last day of the
		// requested month at 23:59:59, whatever its length.
		date.add(Calendar.MONTH,1);
		date.add(Calendar.DATE, -1);

		return date.getTimeInMillis();
	}

	public static String getLanguage(){
		// After the first call the value is cached, so a later change of locale is not seen here.
		if(TextUtils.isEmpty(LanguageEnv)){
			LanguageEnv = TimeUtility.getLanguageEnv();
		}
		return LanguageEnv;
	}
	
	static String getLanguageEnv() {
	    Locale l = Locale.getDefault();
	    String language = l.getLanguage();
	    // The country is lowercased before comparing. Only zh and pt with the listed countries get
	    // a region suffix, so for example zh with country SG returns just "zh".
	    String country = l.getCountry().toLowerCase();
	    if ("zh".equals(language)) {
	        if ("cn".equals(country)) {
	            language = "zh-CN";
	        } else if ("tw".equals(country)) {
	            language = "zh-TW";
	        } else if ("hk".equals(country)) {
	            language = "zh-HK";
	        }
	    } else if ("pt".equals(language)) {
	        if ("br".equals(country)) {
	            language = "pt-BR";
	        } else if ("pt".equals(country)) {
	            language = "pt-PT";
	        }
	    }
	    return language;
	}
	
}
