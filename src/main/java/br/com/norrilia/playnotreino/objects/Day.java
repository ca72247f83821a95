/*
 * Holds one calendar day as plain mutable state: the numeric day, month and year, optional
 * week-day and month names, and four boolean flags. Nothing here validates values or keeps the
 * fields consistent with each other. Callers fill in names and flags themselves through the
 * setters, and logDay dumps the whole state for debugging.
 */
package br.com.norrilia.playnotreino.objects;

import android.util.Log;

public class Day {

    private int day;
    private String weekDay;
    private int month;
    private String monthName;
    /**
     * Stored independently of month and year; no code here derives it from the date.
     */
    private boolean outMonth;
    private int year;

    private boolean marked;
    private boolean selected;
    private boolean today;

    /**
     * Zeroes the three numbers and clears outMonth explicitly. weekDay and monthName stay null,
     * and marked, selected and today default to false.
     */
    public Day() {
        this.day = 0;
        this.month = 0;
        this.outMonth = false;
        this.year = 0;
    }

    /**
     * Sets only the date and marked. weekDay and monthName stay null, and outMonth, selected and
     * today stay false until their setters are called.
     */
    public Day(int day, int month, int year, boolean marked) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.marked = marked;
    }

    /**
     * Sets every field in one step; nothing checks that weekDay or monthName match the numeric day
     * and month passed in.
     */
    public Day(int day, String weekDay, int month, String monthName, boolean outMonth, int year, boolean marked, boolean selected, boolean today) {
        this.day = day;
        this.weekDay = weekDay;
        this.month = month;
        this.monthName = monthName;
        this.outMonth = outMonth;
        this.year = year;
        this.marked = marked;
        this.selected = selected;
        this.today = today;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setOutMonth(boolean outMonth) {
        this.outMonth = outMonth;
    }

    public boolean getOutMonth() {
        return outMonth;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean getMarked() {
        return marked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean getToday() {
        return today;
    }

    /**
     * Writes nine info-level Android log lines under the given tag, one per field in declaration
     * order; unset names print as the text null.
     */
    public void logDay(String tag) {
        Log.i(tag, "day: " + this.day);
        Log.i(tag, "weekDay: " + this.weekDay);
        Log.i(tag, "month: " + this.month);
        Log.i(tag, "monthName: " + this.monthName);
        Log.i(tag, "outMonth: " + this.outMonth);
        Log.i(tag, "year: " + this.year);
        Log.i(tag, "marked: " + this.marked);
        Log.i(tag, "selected: " + this.selected);
        Log.i(tag, "today: " + this.today);
    }
}
