/*
 * Opens the app's picker dialogs. Each static method packs its arguments into a Bundle, attaches
 * it to a new dialog fragment and shows it through the given FragmentManager, with a tag named
 * after the fragment class. The date picker uses key constants from its fragment, while the number
 * pickers use literal keys such as "np1_min", which the fragments must read back under the same
 * names. Number values come in as strings and are converted to ints before packing.
 */
package br.com.norrilia.playnotreino.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import br.com.norrilia.playnotreino.dialogs.DialogDatePickerFragment;
import br.com.norrilia.playnotreino.dialogs.DialogOneNumberPickerFragment;
import br.com.norrilia.playnotreino.dialogs.DialogTwoNumberPickerFragment;

public class UtilDialog {

	/* Constants */
	private static final String TAG = UtilDialog.class.getSimpleName();
	
	/* Metodos estaticos */
	
	// Calendario para selecionar data
    public static void date(FragmentManager manager, String titulo, int min_ano, int min_mes, int min_dia, int curr_ano, int curr_mes, int curr_dia, int max_ano, int max_mes, int max_dia) {

    	// All ten date values are passed on as given; nothing here checks that min, current and
    	// max are in order.
    	Bundle args = new Bundle();
		args.putString(DialogDatePickerFragment.TITULO, titulo);
		args.putInt(DialogDatePickerFragment.MIN_ANO, min_ano);
		args.putInt(DialogDatePickerFragment.MIN_MES, min_mes);
		args.putInt(DialogDatePickerFragment.MIN_DIA, min_dia);
		args.putInt(DialogDatePickerFragment.CURRENT_ANO, curr_ano);
		args.putInt(DialogDatePickerFragment.CURRENT_MES, curr_mes);
		args.putInt(DialogDatePickerFragment.CURRENT_DIA, curr_dia);
		args.putInt(DialogDatePickerFragment.MAX_ANO, max_ano);
		args.putInt(DialogDatePickerFragment.MAX_MES, max_mes);
		args.putInt(DialogDatePickerFragment.MAX_DIA, max_dia);

		 // Instanciate
		DialogDatePickerFragment fragmentDialog = new DialogDatePickerFragment();
		// Arguments are attached before show, so the fragment can read them, including after being
		// recreated.
		fragmentDialog.setArguments(args);
	
		// Despleta dialog fragment
		fragmentDialog.show(manager, "DialogDatePickerFragment");
    }
    
    // NumberPicker
    public static void numero_um(FragmentManager manager, int id, String titulo, int np1_min, int np1_max, String np1_val) {

    	// val1 stays 0 when np1_val is not a number or is null, since parseInt throws
    	// NumberFormatException for both: "12" gives 12 and "abc" gives 0, with a log entry.
    	int val1 = 0;
    	
    	// Converte string para integer
    	try {
    		val1 = Integer.parseInt(np1_val);
    	} catch (NumberFormatException e) {    		
    		UtilLog.LOGE(TAG, "Nao foi possivel converter string/int " + e);
    	}
    	
    	Bundle args = new Bundle();
		// These literal keys must match the names DialogOneNumberPickerFragment reads.
		args.putInt("id", id);
		args.putString("titulo", titulo);
		args.putInt("np1_min", np1_min);
		args.putInt("np1_max", np1_max);
		args.putInt("np1_valor", val1);

		// Instanciate
		DialogOneNumberPickerFragment fragmentDialog = new DialogOneNumberPickerFragment();
		fragmentDialog.setArguments(args);

		// Despleta dialog fragment
		fragmentDialog.show(manager, "DialogOneNumberPickerFragment");
    }
    
    public static void numero_dois(FragmentManager manager, int id, String titulo, int np1_min, int np1_max, String np1_val, int np2_min, int np2_max, String np2_val) {
    	
    	// Both values are parsed in one try, so a bad np1_val skips parsing np2_val: ("5","x")
    	// gives 5 and 0, while ("x","7") gives 0 and 0.
    	int val1 = 0;
    	int val2 = 0;
    	
    	// Converte string para integer
    	try {
    		val1 = Integer.parseInt(np1_val);
    		val2 = Integer.parseInt(np2_val);
    	} catch (NumberFormatException e) {    		
    		UtilLog.LOGE(TAG, "Nao foi possivel converter string/int " + e);
    	}
    	
    	Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("titulo", titulo);
		args.putInt("np1_min", np1_min);
		args.putInt("np1_max", np1_max);
		args.putInt("np1_valor", val1);	
		args.putInt("np2_min", np2_min);
		args.putInt("np2_max", np2_max);
		args.putInt("np2_valor", val2);
	
		// Instanciate
		DialogTwoNumberPickerFragment fragmentDialog = new DialogTwoNumberPickerFragment();

		// Despleta dialog fragment
		fragmentDialog.setArguments(args);
		// The tag lets the FragmentManager find this dialog by class name.
		fragmentDialog.show(manager, "DialogTwoNumberPickerFragment");
    }

}
