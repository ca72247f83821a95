/*
 * Registration screen that validates name, surname, e-mail, password and confirmation. When the
 * network is available and the shared "isUpdating" flag is false, it initialises Gcm and runs
 * SignupTask with the entered values. The task's callback hides the keyboard, shows a success
 * toast and returns RESULT_OK with a "result" extra of true to the caller before finishing.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.gcm.Gcm;
import br.com.norrilia.playnotreino.tasks.SignupTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;

public class ActivityRegister extends AppCompatActivity {

    private EditText edtNome;
    private EditText edtSobrenome;
    private EditText edtEmail;
    private EditText edtSenha;
    private EditText edtConfirmacaoSenha;

    private TextView btnCadastrar;

    private ImageView btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();

        btn_close = (ImageView) findViewById(R.id.btn_close);

        edtNome = (EditText) findViewById(R.id.edt_nome);
        edtSobrenome = (EditText) findViewById(R.id.edt_sobrenome);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtSenha = (EditText) findViewById(R.id.edt_senha);
        edtConfirmacaoSenha = (EditText) findViewById(R.id.edt_confirmacaosenha);

        btnCadastrar = (TextView) findViewById(R.id.btn_cadastrar);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Values are read at tap time, so each attempt validates the current contents of the
        // fields.
        btnCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nome = edtNome.getText().toString();
                String sobrenome = edtSobrenome.getText().toString();
                String email = edtEmail.getText().toString();
                String senha = edtSenha.getText().toString();
                String confirmacaosenha = edtConfirmacaoSenha.getText().toString();

                if(validaCampos(nome, sobrenome, email, senha, confirmacaosenha)){
                    if(AndroidUtils.isNetworkAvailable(ActivityRegister.this)){

                        SharedUtils shared = new SharedUtils(ActivityRegister.this);

                        // A missing flag counts as false; while it is true, signup is refused with
                        // a temporary-error toast.
                        boolean isUpdating = shared.getBooleanFromShared("isUpdating", false);

                        if(!isUpdating) {

                            // Gcm is initialised before the signup request is started.
                            new Gcm(ActivityRegister.this).init();

                            new SignupTask(ActivityRegister.this, nome, sobrenome, email, senha, new SignupTask.SignupCallback() {
                                @Override
                                public void callback() {
                                    // The password field's window token is used only to find the
                                    // window whose soft keyboard should close.
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(edtSenha.getWindowToken(), 0);
                                    Toast.makeText(ActivityRegister.this, "Cadastro realizado com sucesso!", Toast.LENGTH_SHORT).show();

                                    // The caller receives result=true together with RESULT_OK.
                                    Intent intent = new Intent();
                                    intent.putExtra("result", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).execute();
                        }else{
                            Toast.makeText(ActivityRegister.this, "Ocorreu um erro temporário.\nTente novamente mais tarde", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ActivityRegister.this, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Defers entirely to the default handling; no menu item is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs every check in order (nome, sobrenome, email, senha, confirmation), but only the first
     * failure shows a dialog, since later dialogs are guarded by isValid. Names need at least 3
     * characters and the password at least 6, counted without trimming, so spaces count. Example:
     * nome "Al" and an empty senha show only "Utilize um nome maior" and return false.
     */
    public boolean validaCampos(String nome, String sobrenome, String email, String senha, String confirmacao){
        boolean isValid = true;

        if(nome.length() > 0){
            if(nome.length() < 3){
                AndroidUtils.alertDialog(ActivityRegister.this, "Utilize um nome maior");
                isValid = false;
            }
        }else{
            AndroidUtils.alertDialog(ActivityRegister.this, "Preencha o campo nome");
            isValid = false;
        }

        if(sobrenome.length() > 0){
            if(sobrenome.length() < 3){
                if(isValid){
                    AndroidUtils.alertDialog(ActivityRegister.this, "Utilize um sobrenome maior");
                }
                isValid = false;
            }
        }else{
            if(isValid){
                AndroidUtils.alertDialog(ActivityRegister.this, "Preencha o campo sobrenome");
            }
            isValid = false;
        }

        // The e-mail rules live in AndroidUtils.isEmailValid; this method only reacts to its
        // result.
        if(!AndroidUtils.isEmailValid(email)){
            if(isValid) {
                AndroidUtils.alertDialog(ActivityRegister.this, "Preencha o campo com um e-mail válido");
            }
            isValid = false;
        }

        if(senha.length() > 0){
            if(senha.length() < 6){
                if(isValid) {
                    AndroidUtils.alertDialog(ActivityRegister.this, "Utilize uma senha maior");
                }
                isValid = false;
            }
        }else{
            if(isValid) {
                AndroidUtils.alertDialog(ActivityRegister.this, "Preencha o campo senha");
            }
            isValid = false;
        }

        // The comparison is exact and case-sensitive. With both passwords empty this check passes,
        // but the empty-password check above has already failed.
        if(!senha.equals(confirmacao)){
            if(isValid) {
                AndroidUtils.alertDialog(ActivityRegister.this, "As senhas não coincidem");
            }
            isValid = false;
        }

        return isValid;
    }

    /**
     * Nothing is refreshed on resume; the method only calls through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
