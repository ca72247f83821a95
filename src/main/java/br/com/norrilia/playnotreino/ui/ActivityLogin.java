/*
 * Login screen that checks the email and password locally, then starts Gcm and runs LoginTask,
 * which shows a toast and closes the screen when it calls back. The forgot-password button checks
 * only the email before running ForgotPasswordTask. The register button opens ActivityRegister
 * with request code 1, and a RESULT_OK from it also closes this screen. The close, back and home
 * buttons leave with the stay/slide_down animation.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.gcm.Gcm;
import br.com.norrilia.playnotreino.tasks.ForgotPasswordTask;
import br.com.norrilia.playnotreino.tasks.LoginTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ActivityLogin extends AppCompatActivity {

    private static final String TAG = ActivityLogin.class.getSimpleName();
    private EditText edtUser, edtPass;
    private TextView btnLogin, btnCadastrar, btn_login_esqueceu;
    private ImageView btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Oculta a toolbar padrão
        getSupportActionBar().hide();

        edtUser = (EditText) findViewById(R.id.edt_login_email);
        edtPass = (EditText) findViewById(R.id.edt_login_senha);
        btnLogin = (TextView) findViewById(R.id.btn_login_entrar);
        btnCadastrar = (TextView) findViewById(R.id.btn_login_cadastrar);
        btn_login_esqueceu = (TextView) findViewById(R.id.btn_login_esqueceu);
        btn_close = (ImageView) findViewById(R.id.btn_close);
    }

    /**
     * Listeners are attached in onResume, so each resume replaces the ones set before.
     */
    @Override
    protected void onResume() {
        super.onResume();

        btn_login_esqueceu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.LOGD(TAG, "esqueceu()");
                esqueceu();
            }
        });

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
                Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
                // Request code 1 is the one onActivityResult checks to close login after a
                // successful registration.
                startActivityForResult(intent, 1);
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A registration that returns RESULT_OK closes the login too, so the user goes back to the
        // screen that opened it. Any other code or result is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is set after super, so the closing transition uses stay/slide_down.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
        return super.onOptionsItemSelected(item);
    }

    public void login() {

        String user = edtUser.getText().toString();
        String pass = edtPass.getText().toString();

        if (user.length() > 0 && pass.length() > 0) {

            //Verifica se o email digitado foi correto
            if (AndroidUtils.isEmailValid(user)) {

                //Verifica o tamanho da senha
                if (pass.length() >= 6) {

                    //Verifica se tem conexão com a internet
                    if (AndroidUtils.isNetworkAvailable(this)) {

                        //Tentar o login do usuário
                        new SharedUtils(this);

                        //Inicia a construção do sistem de push notification
                        Gcm gcm = new Gcm(this);
                        gcm.init();

                        LoginTask lt = new LoginTask(ActivityLogin.this, user, pass, new LoginTask.LoginCallback() {
                            @Override
                            public void callback() {

                                //Exite uma mensagem de sucesso e fecha a janela
                                Toast.makeText(ActivityLogin.this, "Login realizado com sucesso!", Toast.LENGTH_SHORT).show();
                                finish();

                            }
                        });
                        lt.execute();

                    } else {

                        //Exite uma mensagem de erro
                        Toast.makeText(this, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    //Exite uma mensagem de erro
                    Toast.makeText(this, "A senha dever ter mais de 6 caracteres.", Toast.LENGTH_SHORT).show();
                }

            } else {
                //Exite uma mensagem de erro
                Toast.makeText(this, "O email fornecido não é válido.", Toast.LENGTH_SHORT).show();
            }

        } else {
            //Exite uma mensagem de erro
            Toast.makeText(this, "Por favor, informe o nome de usuário e a senha.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs only the email field. An empty field gets one toast and an invalid email another;
     * otherwise ForgotPasswordTask runs with the typed email. Its log lines use the
     * "FragmentLogin" tag, not TAG.
     */
    public void esqueceu() {

        String user = edtUser.getText().toString();
        UtilLog.LOGD("FragmentLogin", "userMail = " + user);
        if (user.length() > 0) {

            //Verifica se o email digitado está correto
            if (AndroidUtils.isEmailValid(user)) {

                //Executa o serviço de enviar a senha para o usuario
                UtilLog.LOGD("FragmentLogin", "executa a task");
                ForgotPasswordTask ft = new ForgotPasswordTask(this, user);
                ft.execute();

            } else {
                //Exite uma mensagem de erro
                Toast.makeText(this, "O email fornecido não é válido.", Toast.LENGTH_SHORT).show();
            }

        } else {
            //Exite uma mensagem de erro
            Toast.makeText(this, "Por favor, digite o email cadastrado em nosso sistema.", Toast.LENGTH_SHORT).show();
        }

    }

}
