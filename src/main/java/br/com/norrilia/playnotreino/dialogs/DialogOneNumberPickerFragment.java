/*
 * Shows an alert dialog with a single NumberPicker and reports the picked number, together with an
 * id, to an OnOneNumberPickerDialogListener. The range, start value, title and id all come from
 * the fragment arguments. The listener comes from the host activity in onAttach or from the
 * setter. onCreateDialog fills the np1 field, which the OK click listener reads later.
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

public class DialogOneNumberPickerFragment extends DialogFragment{

	private OnOneNumberPickerDialogListener mListener;
	private NumberPicker np1;
	
	public interface OnOneNumberPickerDialogListener {
		public void onOneNumberSet(int id, int number1);
	}

	public void setOnOneNumberPickerDialogListener(final OnOneNumberPickerDialogListener listener) { 
		this.mListener = listener; 
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// Throws ClassCastException when the host activity does not implement the listener
			// interface; otherwise the activity replaces any listener set before.
			this.mListener = (OnOneNumberPickerDialogListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " deve implementar OnOneNumberPickerDialogListener");
		}
	}



	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		// Missing keys read as 0; the id is only echoed back to the listener so one listener can
		// tell several pickers apart.
		int id = getArguments().getInt("id");
		String titulo = getArguments().getString("titulo");

		int np1_max = getArguments().getInt("np1_max");
		int np1_min = getArguments().getInt("np1_min");
		int np1_valor = getArguments().getInt("np1_valor");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_numberpicker_1, null);

		np1 = (NumberPicker) view.findViewById(R.id.numberpicker1);
		// Max is set before min and the value last, so the value is applied to the final range.
		np1.setMaxValue(np1_max);
		np1.setMinValue(np1_min);
		np1.setValue(np1_valor);
		np1.setFocusable(true);
		np1.setFocusableInTouchMode(true);
        // Keeps the picker's child views from taking focus.
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


		builder.setView(view)
		.setTitle(titulo)
		.setNegativeButton("Cancelar", new CancelOnClickListener())
		.setPositiveButton("OK", new CustomOnClickListener(id));

		return builder.create();
	}

	/**
	 * Only closes the dialog; the listener hears nothing on cancel.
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
			// The check is needed because the setter accepts null; the dialog is dismissed whether
			// or not a listener was told.
			if(mListener != null)
				mListener.onOneNumberSet(this.id, np1.getValue());
			dialog.dismiss();
		}
	}	





}
