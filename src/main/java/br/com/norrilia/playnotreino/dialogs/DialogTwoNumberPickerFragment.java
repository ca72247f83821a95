/*
 * Works like the one-number dialog but shows two NumberPickers and reports both values at once.
 * Each picker's max, min and start value come from the np1_* and np2_* arguments, and the title
 * and id come from "titulo" and "id". OK passes the id and both values to an
 * OnTwoNumberPickerDialogListener, taken from the host activity or the setter. The np1 and np2
 * fields are filled in onCreateDialog and read only when OK is clicked.
 */
package br.com.norrilia.playnotreino.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import br.com.norrilia.playnotreino.R;

public class DialogTwoNumberPickerFragment extends DialogFragment{

	private OnTwoNumberPickerDialogListener mListener;
	private NumberPicker np1, np2;
	
	public interface OnTwoNumberPickerDialogListener {
		public void onTwoNumberSet(int id, int number1, int number2);
	}

	public void setOnTwoNumberPickerDialogListener(final OnTwoNumberPickerDialogListener listener) { 
		this.mListener = listener; 
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// Any listener set earlier is replaced by the activity; a host without the interface
			// fails here with ClassCastException.
			this.mListener = (OnTwoNumberPickerDialogListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " deve implementar OnTwoNumberPickerDialogListener");
		}
	}



	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		// Absent keys read as 0; for example, with no np2_max or np2_min the second picker is
		// fixed at 0.
		int id = getArguments().getInt("id");
		String titulo = getArguments().getString("titulo");

		int np1_max = getArguments().getInt("np1_max");
		int np1_min = getArguments().getInt("np1_min");
		int np1_valor = getArguments().getInt("np1_valor");

		int np2_max = getArguments().getInt("np2_max");
		int np2_min = getArguments().getInt("np2_min");
		int np2_valor = getArguments().getInt("np2_valor");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_numberpicker_2, null);

		np1 = (NumberPicker) view.findViewById(R.id.numberpicker1);
		// Max before min and value last, so the start value is applied to the finished range.
		np1.setMaxValue(np1_max);
		np1.setMinValue(np1_min);
		np1.setValue(np1_valor);
		np1.setFocusable(true);
		np1.setFocusableInTouchMode(true);

        // Child views of the picker are kept from taking focus.
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
       
        // The second picker is configured the same way from its own arguments.
        np2 = (NumberPicker) view.findViewById(R.id.numberpicker2);
		np2.setMaxValue(np2_max);
		np2.setMinValue(np2_min);
		np2.setValue(np2_valor);
		np2.setFocusable(true);
		np2.setFocusableInTouchMode(true);

		np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        
		builder.setView(view)
		.setTitle(titulo)
		.setNegativeButton("Cancelar", new CancelOnClickListener())
		.setPositiveButton("OK", new CustomOnClickListener(id));

		return builder.create();
	}

	/**
	 * Cancel just dismisses; no listener call is made.
	 */
	private final class CancelOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int which) {
			dialog.dismiss();
		}
	}

	private class CustomOnClickListener implements DialogInterface.OnClickListener {

		private int id;

		public CustomOnClickListener(final int id) { 
			this.id = id; 
		}

		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			// Both values are read at click time, so they reflect the pickers' positions when OK
			// is pressed.
			if(mListener != null)
				mListener.onTwoNumberSet(this.id, np1.getValue(), np2.getValue());
			dialog.dismiss();
		}
	}	





}
