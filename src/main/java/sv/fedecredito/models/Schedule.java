/*
 * Holds one opening-hours entry: an open flag, plus the days and times as plain strings that
 * nothing here parses.
 */
package sv.fedecredito.models;

import java.io.Serializable;

public class Schedule implements Serializable {
	public final static String TAG_IS_OPEN = "is_open";
	public final static String TAG_DAYS = "days";
	public final static String TAG_TIMES = "times";
	
	private boolean IsOpen;
	private String Times;
	private String Days;
	
	public String getTimes() {
		return Times;
	}
	public void setTimes(String times) {
		Times = times;
	}
	public String getDays() {
		return Days;
	}
	public void setDays(String days) {
		Days = days;
	}
	/**
	 * IsOpen defaults to false, so a schedule that was never set reads as closed.
	 */
	public boolean isOpen() {
		return IsOpen;
	}
	public void setIsOpen(boolean isOpen) {
		IsOpen = isOpen;
	}
	
}
