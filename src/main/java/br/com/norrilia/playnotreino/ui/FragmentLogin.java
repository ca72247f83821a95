/*
 * Collects an email and password, checks them locally and starts LoginTask; the forgot-password
 * link sends the typed email to ForgotPasswordTask. onCreateView looks up views and keeps the host
 * activity as InterfaceMainFromFragments. Listeners are attached in onResume. After a successful
 * login, FragmentDecision replaces the content of layout_fragment_decisao and the host activity is
 * asked to update its menu options.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.gcm.Gcm;
import br.com.norrilia.playnotreino.interfaces.InterfaceMainFromFragments;
import br.com.norrilia.playnotreino.tasks.ForgotPasswordTask;
import br.com.norrilia.playnotreino.tasks.LoginTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class FragmentLogin extends Fragment {
	
	private static final String TAG = "FragmentLogin";

	private TextView btnLogin, btnCadastrar, btn_login_esqueceu;
	private EditText edtUser, edtPass;
	private LinearLayout lyt_createaccount;
	
	private InterfaceMainFromFragments inputChangeCallback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	UtilLog.LOGD(TAG, "onCreateView");
    	
        View lay = inflater.inflate(R.layout.fragment_login, container, false);
        
        edtUser = (EditText)lay.findViewById(R.id.edt_login_email);
		edtPass = (EditText)lay.findViewById(R.id.edt_login_senha);
		btnLogin = (TextView)lay.findViewById(R.id.btn_login_entrar);
		btnCadastrar = (TextView)lay.findViewById(R.id.btn_login_cadastrar);
		btn_login_esqueceu = (TextView)lay.findViewById(R.id.btn_login_esqueceu);
        lyt_createaccount = (LinearLayout)lay.findViewById(R.id.lyt_createaccount);
        
        // The host activity must implement InterfaceMainFromFragments, or this cast throws
        // ClassCastException when the view is created.
        inputChangeCallback = (InterfaceMainFromFragments)this.getActivity();

        return lay;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "onResume");
        
    	// The create-account row is made visible again on every resume.
    	lyt_createaccount.setVisibility(View.VISIBLE);
    	
    	// esqueceu a senha
    	btn_login_esqueceu.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			UtilLog.LOGD(TAG, "esqueceu()");
    			
    			esqueceu();	
    		}
    	});
    	
    	// login do usuário
    	btnLogin.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			UtilLog.LOGD(TAG, "login()");
    			
    			login();	
    		}
    	});
    	
    	btnCadastrar.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			UtilLog.LOGD(TAG, "btnCadastrar()");
    			
    	        Intent intent = new Intent(getActivity(), ActivityRegister.class);
    	        startActivity(intent);
    		}
    	});
    }
	
	public void login()
	{
    	// pega a string que o usuario digitou
    	String userMail = edtUser.getText().toString();
    	String strPass = edtPass.getText().toString();
    	
    	if (userMail.length() > 0 && strPass.length() > 0) {
        	if (AndroidUtils.isEmailValid(userMail)) {
        		if (strPass.length() >= 6) {
                	if (AndroidUtils.isNetworkAvailable(getActivity())) {
                		new SharedUtils(getActivity());
                    	
                    	// GCM is initialised before the login request starts.
                    	Gcm gcm = new Gcm(getActivity());
                    	gcm.init();
                    	
                    	LoginTask login = new LoginTask(
                    									getActivity(), 
                    									userMail, 
                    									strPass, 
                    									new LoginTask.LoginCallback() {
            		
		                    										// Runs when login succeeds; a fragment no longer
		                    										// attached skips the screen update, and the next
		                    										// FragmentDecision resume shows the logged-in state.
		                    										@Override
		                    										public void callback() {
							            		        				if (!isAdded()) return;
							            		        				// CASO LOGIN COM SUCESSO FECHA O TECLADO
							            		        				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							            		        				// Uses the password field's window token to close
							            		        				// the soft keyboard.
							            		        				imm.hideSoftInputFromWindow(edtPass.getWindowToken(), 0);
							            		        				
							            		        				// Redirecionamento pós login
							            		        				Toast.makeText(getActivity(),"Login realizado com sucesso!",Toast.LENGTH_SHORT).show();
							            		        			    
							            		        		        // The fragment is tagged "FRAGMENT_DECISION"; commit
							            		        		        // only schedules the replacement, so the swap
							            		        		        // happens after this callback returns.
							            		        		        Fragment fragment = new FragmentDecision();
							            		        				//  MOSTRA O FRAGMENTO DE DECISÃO
							            		        		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							            		        		        FragmentTransaction ft = fragmentManager.beginTransaction();
							            		        		        ft.replace(R.id.layout_fragment_decisao, fragment, "FRAGMENT_DECISION");
							            		        		        ft.commit();
							            		        		        
							            		        		        // Runs after the transaction is scheduled, so the
							            		        		        // host can adjust its menu to the logged-in state.
							            		        		        inputChangeCallback.checkMeunuOptions();
		                    										}
                    									});
                    	login.execute();
                	} else {
    		        	Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
                	}
        		}
        		else {
    	        	Toast.makeText(getActivity(), "A senha dever ter mais de 6 caracteres.", Toast.LENGTH_SHORT).show();
        		}
        	}	
        	else {
	        	Toast.makeText(getActivity(), "O email fornecido não é válido.", Toast.LENGTH_SHORT).show();
        	}
    	}
    	else {
        	Toast.makeText(getActivity(), "Por favor, informe o nome de usuário e a senha.", Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * Needs only a non-empty, valid email; unlike login, it does not check for a network before
	 * starting the task.
	 */
	public void esqueceu()
	{
    	String userMail = edtUser.getText().toString();
    	
    	UtilLog.LOGD(TAG, "userMail = " + userMail);
    	
    	if (userMail.length() > 0) {
            if (AndroidUtils.isEmailValid(userMail)) {
            	UtilLog.LOGD(TAG, "executa a task");
            	
            	ForgotPasswordTask task = new ForgotPasswordTask(getActivity(), userMail);
            	task.execute();
            }
            else
            {
            	// EMAIL INVÁLIDO, AVISA O USUÁRIO
            	Toast.makeText(getActivity(), "O email fornecido não é válido.", Toast.LENGTH_SHORT).show();
            }
    	}
    	else
    	{
       		Toast.makeText(getActivity(), "Por favor, digite o email cadastrado no sistema.", Toast.LENGTH_SHORT).show();
    	}
	}
}
