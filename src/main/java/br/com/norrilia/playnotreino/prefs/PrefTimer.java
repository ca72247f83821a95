/*
 * Preference key names for storing a timer's value, status and tempo.
 */
package br.com.norrilia.playnotreino.prefs;

public class PrefTimer {
    public static final String TIMER_VALUE = "timer_value";
    public static final String TIMER_STATUS = "timer_status";
    public static final String TIMER_TEMPO = "timer_tempo";
}
