/*
 * Shows a spinner-style date picker dialog and passes the chosen date to a
 * DatePickerDialog.OnDateSetListener. Its title, starting date and optional minimum and maximum
 * dates come from the fragment arguments, read under the key constants below. The listener comes
 * from the host activity in onAttach or from the setter, and onDetach clears it. On API 16 and
 * above the date is reported only by a custom "Concluir" button. Below that, it goes through the
 * listener passed to the DatePickerDialog constructor, so exactly one of the two paths reports the
 * date.
 */
package br.com.norrilia.playnotreino.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DialogDatePickerFragment extends DialogFragment{

	/**
	 * Argument keys; month values are zero-based as in Calendar, and any key left unset reads as
	 * 0.
	 */
	public final static String TITULO = "titulo";
	public final static String MIN_DIA = "min_dia";
	public final static String MIN_MES = "min_mes";
	public final static String MIN_ANO = "min_ano";
	public final static String MAX_DIA = "max_dia";
	public final static String MAX_MES = "max_mes";
	public final static String MAX_ANO = "max_ano";
	public final static String CURRENT_DIA = "curr_dia";
	public final static String CURRENT_MES = "curr_mes";
	public final static String CURRENT_ANO = "curr_ano";

	@SuppressWarnings("unused")
	private static final String TAG = DialogDatePickerFragment.class.getSimpleName();
	private DatePickerDialog.OnDateSetListener mListener;
	
	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) { 
		this.mListener = listener; 
	}

	@Override
	public void onAttach(final Activity activity) {
		// Fails fast with ClassCastException if the host activity does not implement
		// DatePickerDialog.OnDateSetListener; on success the activity replaces any listener set
		// earlier through the setter.
		super.onAttach(activity);
		try {
			mListener = (DatePickerDialog.OnDateSetListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " deve implementar OnDateDialogListener"); 
		}
	}

	@Override
	public void onDetach() {
		// Drops the activity reference so the fragment no longer holds the detached activity.
		mListener = null;
		super.onDetach();
	}	

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		DatePickerDialog dialog;
		final DatePickerDialog m_datapicker;
		
		// getArguments() must be non-null here; a missing title just gives the dialog a null
		// title.
		String titulo = getArguments().getString(TITULO);

		final int min_dia = getArguments().getInt(MIN_DIA);
		final int min_mes = getArguments().getInt(MIN_MES);
		final int min_ano = getArguments().getInt(MIN_ANO);
		final int curr_dia = getArguments().getInt(CURRENT_DIA);
		final int curr_mes = getArguments().getInt(CURRENT_MES);
		final int curr_ano = getArguments().getInt(CURRENT_ANO);
		final int max_dia = getArguments().getInt(MAX_DIA);
		final int max_mes = getArguments().getInt(MAX_MES);
		final int max_ano = getArguments().getInt(MAX_ANO);
		
		// Bounds default to now; they are applied only when the year and day are positive, so a
		// zero there leaves that side open. Calendar months are zero-based, so month 0 (January)
		// is a valid bound.
		final Calendar min_date = Calendar.getInstance();
		// Calendar.set changes only year, month and day, so the bound keeps the current time of
		// day; e.g. day 10, month 0, year 2015 becomes 10 January 2015 at the present clock time.
		if(min_ano > 0 && min_mes >= 0 && min_dia > 0)
			min_date.set(min_ano, min_mes, min_dia);

		final Calendar max_date = Calendar.getInstance();
		if(max_dia > 0 && max_mes >= 0 && max_ano > 0)
			max_date.set(max_ano, max_mes, max_dia);
		
		// The same dialog is kept in a final local so the button listeners below can reach its
		// picker.
		dialog = m_datapicker = new DatePickerDialog(getActivity(), getConstructorListener(), curr_ano, curr_mes, curr_dia);
		
		m_datapicker.setTitle(titulo);
		
		// Leaves only the spinners visible, without the calendar view.
		m_datapicker.getDatePicker().setCalendarViewShown(false);
		if(min_ano > 0 && min_mes >= 0 && min_dia > 0)
			m_datapicker.getDatePicker().setMinDate(min_date.getTimeInMillis());
		if(max_dia > 0 && max_mes >= 0 && max_ano > 0)
			m_datapicker.getDatePicker().setMaxDate(max_date.getTimeInMillis());
		
		if(hasJellyBeanAndAbove()){
			m_datapicker.setButton(DialogInterface.BUTTON_POSITIVE, "Concluir", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					final DatePicker datePicker = m_datapicker.getDatePicker();
					// Reads the picker's values at click time, with the month zero-based; the
					// dialog then closes as AlertDialog buttons do by default.
					mListener.onDateSet(datePicker, datePicker.getYear(),datePicker.getMonth(), datePicker.getDayOfMonth());
				}
			});
			
			// Cancel needs no action of its own, because the click alone dismisses the dialog and
			// the listener is not told.
			m_datapicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {}
			});
		}
		return dialog;

	}	
	
	
	private static boolean hasJellyBeanAndAbove(){
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	}

	/**
	 * Returns null on API 16 and above, where the custom positive button reports the date instead;
	 * below that the constructor's own button calls mListener.
	 */
	private DatePickerDialog.OnDateSetListener getConstructorListener() {
		return hasJellyBeanAndAbove() ? null : this.mListener;
	}

	public interface OnDateDialogListener {
		void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth);
	}
	
}
