/*
 * Runs the profile editing screen: it looks up the profile row keyed by the "AdminId" preference,
 * fills the form, and keeps one Profile object that the date picker, the two-number dialogs and
 * the name fields all write into. The save action checks that birthday, height and weight are set,
 * then sends the profile through SyncProfileTask. When a new photo was picked, its callback
 * uploads the file and then writes a resized copy into internal storage, where onCreate looks for
 * it on the next visit. Photo results arrive in onActivityResult, which shows them cropped to a
 * circle and sets fileUri and updPhoto for the next save.
 */
package br.com.norrilia.playnotreino.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.dialogs.DialogTwoNumberPickerFragment;
import br.com.norrilia.playnotreino.objects.Profile;
import br.com.norrilia.playnotreino.tasks.SyncProfileTask;
import br.com.norrilia.playnotreino.tasks.UploadFileToServer;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDialog;
import br.com.norrilia.playnotreino.utils.UtilDownloadImage;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the date and two-number dialog listeners so that each dialog reports back here, and
 * each callback writes its value both to a view and to profile.
 */
public class ActivityMeuPerfil extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DialogTwoNumberPickerFragment.OnTwoNumberPickerDialogListener
{
    private static final String TAG = ActivityMeuPerfil.class.getSimpleName();
    private EditText edt_nome;
    private EditText edt_sobrenome;
    private EditText edt_email;
    private TextView edt_nascimento;
    private TextView edt_altura;
    private TextView edt_peso;


    private Context mContext;
    /**
     * These ids are passed to UtilDialog.numero_dois and compared in onTwoNumberSet to decide
     * whether the chosen pair is a height or a weight.
     */
    public static final int PERFIL_ALTURA = 101;
    public static final int PERFIL_PESO = 102;

    /**
     * Only the name fields are copied from the views at save time; birthday, height and weight
     * reach this object only through onDateSet and onTwoNumberSet.
     */
    private Profile profile;
    private SharedUtils shared;

    private ImageView imgFoto;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Kept as a field because onActivityResult uses it to record "foto_path".
        shared = new SharedUtils(this);
        setContentView(R.layout.activity_meuperfil);

        DesignUtils.applyToolbar(this, true, "Meu perfil");

        mContext = this;

        // ********************************************
        // Find
        // ********************************************
        edt_nome = (EditText) findViewById(R.id.edt_meuperfil_nome);
        edt_sobrenome = (EditText) findViewById(R.id.edt_meuperfil_sobrenome);
        edt_email = (EditText) findViewById(R.id.edt_meuperfil_email);
        edt_nascimento = (TextView) findViewById(R.id.edt_meuperfil_datanascimento);
        edt_altura = (TextView) findViewById(R.id.edt_meuperfil_altura);
        edt_peso = (TextView) findViewById(R.id.edt_meuperfil_peso);
        prgFoto = (ProgressBar) findViewById(R.id.prg_meuperfil_foto);
        imgFoto = (ImageView) findViewById(R.id.img_meuperfil_foto);


        // ********************************************
        // Recupera o perfil e carrega a view
        // ********************************************
        SharedUtils mShared = new SharedUtils(this);
        TableProfile tableProfile = new TableProfile(this);
        // The profile is keyed by the "AdminId" value kept in shared preferences; with no matching
        // row the fields stay empty and an empty profile is filled in by this screen.
        int count = tableProfile.getProfileCountWhere("userId_fk", mShared.getStringFromShared("AdminId", "0"));
        if(count > 0)
        {

            UtilLog.LOGD(TAG, "Com perfil");

            // Se existe algum perfil preenche os dados da tela
            profile = tableProfile.getProfile(mShared.getStringFromShared("AdminId", "0"));

            edt_nome.setText(profile.getFirstName());
            edt_sobrenome.setText(profile.getLastName());
            edt_email.setText(profile.getEmail());
            // The email field is locked once a profile exists, and the save action never reads
            // edt_email, so this screen does not change the email.
            edt_email.setEnabled(false);
            edt_nascimento.setText(AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyy",profile.getBirthday()));

            // Height is shown only when it is neither null nor the literal text "null"; otherwise
            // the view keeps its layout text.
            if (profile.getHeight() != null && profile.getHeight() != "" && !profile.getHeight().equals("null"))
            {
                edt_altura.setText(profile.getHeight());
            }
            if (profile.getWeight() != null && profile.getWeight() != "" && !profile.getWeight().equals("null"))
            {
                edt_peso.setText(profile.getWeight());
            }


            UtilLog.LOGD(this.TAG, "getFirstName: " + profile.getFirstName());
            UtilLog.LOGD(this.TAG, " getLastName: " + profile.getLastName());
            UtilLog.LOGD(this.TAG, "    getEmail: " + profile.getEmail());
            UtilLog.LOGD(this.TAG, " getBirthday: " + profile.getBirthday());
            UtilLog.LOGD(this.TAG, "   getHeight: " + profile.getHeight());
            UtilLog.LOGD(this.TAG, "   getWeight: " + profile.getWeight());
            UtilLog.LOGD(this.TAG, "    getPhoto: " + profile.getPhoto());


            // Carrega a foto salva no armazenamento interno
            String baseFileName = mContext.getFilesDir().getAbsolutePath() + File.separator + "images/profile/" + profile.getUserId();
            Bitmap mBitmap = UtilDownloadImage.getBitmapFromInternalStorage(mContext, baseFileName);
            if (mBitmap != null)
            {
                // A stored photo is cropped to a 500x500 circle; without one the default drawable
                // is used.
                imgFoto.setImageBitmap(getRoundedShape(mBitmap));
            }
            else
            {
                imgFoto.setImageResource(R.drawable.img_perfil_userphoto);
            }

        }
        else
        {
            UtilLog.LOGD(TAG, "sem perfil");
            // A new empty Profile is used so the dialogs and the save action always have an object
            // to write into.
            profile = new Profile();
        }


        edt_altura.setOnClickListener(this);
        edt_peso.setOnClickListener(this);
        edt_nascimento.setOnClickListener(this);
        imgFoto.setOnClickListener(this);

        // Cleared on every create, so a save without a newly picked photo skips the upload branch
        // in doSync.
        updPhoto = false;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Supplies the action_salvar item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_salvar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // Closes the screen without saving; values changed in profile are dropped with the
                // activity.
                finish();
                break;

            case R.id.action_salvar:
                UtilLog.LOGD(TAG, "Salva o perfil");

                // *******************************************
                // Recuperando os dados do objeto na tela
                // *******************************************
                SharedUtils shared = new SharedUtils(this);
                // The user id comes from the same "AdminId" preference onCreate used, parsed to
                // int, so the synced record matches the loaded one.
                profile.setUserId(AndroidUtils.string2Int(shared.getStringFromShared("AdminId", "0")));
                profile.setFirstName(edt_nome.getText().toString());
                profile.setLastName(edt_sobrenome.getText().toString());

                UtilLog.LOGD(TAG, "      nome: " + profile.getFirstName());
                UtilLog.LOGD(TAG, " sobrenome: " + profile.getLastName());
                UtilLog.LOGD(TAG, "nascimento: " + profile.getBirthday());
                UtilLog.LOGD(TAG, "    altura: " + profile.getHeight());
                UtilLog.LOGD(TAG, "      peso: " + profile.getWeight());

                //
                // Verificando se os campos foram preenchidos
                //
                UtilLog.LOGD(TAG, "ELI");
                String data_nasc = profile.getBirthday();
                String altura = profile.getHeight();
                String peso = profile.getWeight();
                UtilLog.LOGD(TAG, "nascimento: " + data_nasc);
                UtilLog.LOGD(TAG, "    altura: " +altura);
                UtilLog.LOGD(TAG, "      peso: " +peso);
                // The checks are nested in the order birthday, height, weight, so only the first
                // missing value triggers an alert; the text "null" counts as missing.
                if (data_nasc != null && !data_nasc.equals("null"))
                {
                    if (altura != null && !altura.equals("null"))
                    {
                        if (peso != null && !peso.equals("null"))
                        {
                            UtilLog.LOGD(TAG, "DO");
                            // Sync starts only after all three values are present.
                            doSync(profile);
                        } else
                        {
                            AndroidUtils.alertDialog(this, "Preencha o seu peso");
                        }
                    } else
                    {
                        AndroidUtils.alertDialog(this, "Preencha a sua altura");
                    }
                } else
                {
                    AndroidUtils.alertDialog(this, "Preencha a sua data de nascimento");
                }

                break;
        }
        // The parent handler is still called after either case is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.edt_meuperfil_altura:
                // Altura está salva em metros e centimetros
                UtilLog.LOGD(TAG, "Dialog altura");
                String height = profile.getHeight();
                if (height == null || height.length() <= 0 || height.equals(""))
                {
                    // With no stored height the dialog opens at 1 m 50 cm.
                    height = "1.50";
                }
                UtilLog.LOGD(TAG, "height = " + height);

                // Height is stored as meters.centimeters; "1.75" splits into metro "1" and
                // centimetro "75", while a value with no dot, such as "2", gives one part and
                // keeps the defaults 1 and 50.
                String[] altura_split = height.split("\\.");
                UtilLog.LOGD(TAG, "altura_split size = " + altura_split.length);
                String metro = "1";
                String centimetro = "50";
                if (altura_split.length == 2)
                {
                    metro = altura_split[0];
                    centimetro = altura_split[1];
                }
                UtilLog.LOGD(TAG, "metro = " + metro);
                UtilLog.LOGD(TAG, "centimetro = " + centimetro);

                // onTwoNumberSet receives the chosen pair under the PERFIL_ALTURA id given here.
                UtilDialog.numero_dois(getSupportFragmentManager(), PERFIL_ALTURA, "Altura", 1, 3, metro, 0, 99, centimetro);
                break;

            case R.id.edt_meuperfil_datanascimento:
                // Preenche a data do banco ou a data atual
                String dataNasc = AndroidUtils.getCurrentDate();
                if (profile.getBirthday() != null && !profile.getBirthday().equals("") && !profile.getBirthday().equals("null"))
                {
                    dataNasc = profile.getBirthday();
                }

                UtilLog.LOGD(TAG, "getBirthday: " + profile.getBirthday());


                Calendar calendar = Calendar.getInstance();
                if (dataNasc != null && dataNasc.length() > 0)
                {
                    @SuppressLint({"NewApi", "LocalSuppress"})
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    Date date;
                    try
                    {
                        // Birthdays are kept as yyyy-MM-dd; if parsing fails, calendar keeps the
                        // current time and the dialog opens on today.
                        date = dateFormat.parse(dataNasc);
                        calendar.setTime(date);
                    }
                    catch (ParseException e)
                    {
                        UtilLog.LOGE(TAG, "ParseException - dateFormat");
                    }
                }

                // A second Calendar supplies today's year, month and day, passed after the initial
                // date.
                Calendar calendario = Calendar.getInstance();
                int hoje_ano = calendario.get(Calendar.YEAR);
                int hoje_mes = calendario.get(Calendar.MONTH);
                int hoje_dia = calendario.get(Calendar.DAY_OF_MONTH);

                UtilDialog.date(getSupportFragmentManager(), "Titulo", 1900, 1, 1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hoje_ano, hoje_mes, hoje_dia);
                break;

            case R.id.edt_meuperfil_peso:
                UtilLog.LOGD(TAG, "Dialog peso");
                String wheight = profile.getWeight();
                if (wheight == null || wheight.length() <= 0 || wheight.equals(""))
                {
                    // With no stored weight the dialog opens at 60 kg.
                    wheight = "60.0";
                }
                UtilLog.LOGD(TAG, "wheight = " + wheight);

                // Traces: "72.5" gives kg 72 and gr 5, both in range, so kilo "72" and gramas "5";
                // "72" takes the else branch and sets kilo "72"; "25.3" fails the 30..300 test and
                // keeps 60 and 0.
                String[] peso_split = wheight.split("\\.");
                UtilLog.LOGD(TAG, "peso_split length = " + peso_split.length);
                String kilo = "60";
                String gramas = "0";
                if (peso_split.length == 2)
                {
                    int kg = AndroidUtils.string2Int(peso_split[0]);
                    int gr = AndroidUtils.string2Int(peso_split[1]);
                    if (kg >= 30 && kg <= 300)
                    {
                        kilo = peso_split[0];
                        if (gr >= 0 && gr <= 9)
                        {
                            gramas = peso_split[1];
                        }
                    }
                }
                else
                {
                    int p = AndroidUtils.string2Int(wheight);
                    if (p >= 30 && p <= 300)
                    {
                        kilo = peso_split[0];
                    }
                }
                UtilLog.LOGD(TAG, "kilo = " + kilo);
                UtilLog.LOGD(TAG, "gramas = " + gramas);

                // onTwoNumberSet receives the chosen pair under the PERFIL_PESO id given here.
                UtilDialog.numero_dois(getSupportFragmentManager(), PERFIL_PESO, "Peso", 30, 300, kilo, 0, 9, gramas);
                break;


            case R.id.img_meuperfil_foto:
            {
                UtilLog.LOGD(TAG, "txt_meuperfil_escolher_foto");

                // Check if we have write permission
                if (!verifyStoragePermissions(this))
                {
                    // Returns right after requesting the permission, so the picker does not open
                    // on this tap.
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    return;
                }

                // The gallery pick is offered only when external storage is mounted; otherwise a
                // toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Request code 200 selects the gallery branch in onActivityResult.
                    startActivityForResult(i, 200);
                } else
                {
                    Toast.makeText(mContext, "Memoria externa não encontrada.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }

    private ProgressBar prgFoto;

    /**
     * Returns a new 500x500 ARGB_8888 bitmap holding the source clipped to a circle; the pixels
     * outside the circle stay transparent.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 500;
        int targetHeight = 500;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // The circle is centered at (249.5, 249.5) with radius 250, filling the square target.
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        // The whole source is stretched into 500x500 without keeping its aspect ratio; a 1000x500
        // photo is squeezed to half its width and doubled in height.
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    // ***********************************************
    //  Faz a sincronizacao do perfil para o servidor
    // ***********************************************
    private void doSync(final Profile profile)
    {
        UtilLog.LOGD(TAG, "Sincroniza");
        if (AndroidUtils.isNetworkAvailable(this))
        {

            new SyncProfileTask(this, profile, new SyncProfileTask.SyncCallback()
            {
                @Override
                public void callback()
                {
                    UtilLog.LOGD(TAG, "callback - Se atualizou a foto, faz o upload");
                    // updPhoto is set only by onActivityResult, so the upload happens only after a
                    // new photo was chosen on this screen.
                    if (updPhoto)
                    {
                        // fileUri is expected to be set whenever updPhoto is true, since both are
                        // assigned together in onActivityResult.
                        String path = fileUri.getPath();
                        UtilLog.LOGD(TAG, "Faz o upload: " + fileUri.getPath());

                        if (path != null && !path.equals(""))
                        {

                            UtilLog.LOGD(TAG, "Faz o upload");
                            UploadFileToServer uploadFileToServer = new UploadFileToServer(ActivityMeuPerfil.this, fileUri, new UploadFileToServer.UpCallback()
                            {
                                @Override
                                public void upcallback()
                                {
                                    Toast.makeText(ActivityMeuPerfil.this, "Sincronizado com sucesso!", Toast.LENGTH_SHORT).show();
                                    // After the upload, the file at fileUri is resized to 640x480,
                                    // which also rewrites it in place, and a copy goes to internal
                                    // storage for onCreate to load next time.
                                    Bitmap bmp = resizeImage(fileUri, 640, 480);
                                    saveToSD(bmp);
                                }
                            });
                            uploadFileToServer.execute();
                        } else
                        {
                            Toast.makeText(ActivityMeuPerfil.this, "Sincronizado com sucesso!", Toast.LENGTH_SHORT).show();
                        }
                    } else
                    {
                        Toast.makeText(ActivityMeuPerfil.this, "Sincronizado com sucesso!", Toast.LENGTH_SHORT).show();
                    }

                }
            }).execute();
        }
        else
        {
            AndroidUtils.alertDialog(this, "Verifique a sua conexão com a internet.");
        }

    }

    // ***********************************************
    //  DatePickerDialog.OnDateSetListener
    // ***********************************************
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        UtilLog.LOGD(TAG, "onDateSet");
        // Months from the picker are 0-based; year 1990, monthOfYear 2, day 7 builds "1990-3-7"
        // with no zero padding.
        StringBuilder nascimento = new StringBuilder()
                // Month is 0 based so add 1
                .append(year).append("-")
                .append(monthOfYear + 1).append("-")
                .append(dayOfMonth);

        UtilLog.LOGD(TAG, "  nascimento: " + nascimento.toString());
        String data = AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyy", nascimento.toString());
        UtilLog.LOGD(TAG, "nascimento 2: " + data);
        edt_nascimento.setText(data);

        // The stored birthday goes through formateDateFromstring with yyyy-MM-dd on both sides,
        // the same pattern onClick parses and the save check relies on.
        String nasc_to_save = AndroidUtils.formateDateFromstring("yyyy-MM-dd", "yyyy-MM-dd", nascimento.toString());
        UtilLog.LOGD(TAG, "nasc_to_save: " + nasc_to_save);
        profile.setBirthday(nasc_to_save);
    }


    /**
     * Two Number Listener
     *
     * @param id
     * @param num1
     * @param num2
     */
    @Override
    public void onTwoNumberSet(int id, int num1, int num2)
    {
        // Receives the two numbers from the dialog opened in onClick; id tells which field it
        // belongs to.
        UtilLog.LOGD(TAG, "Selecionados: " + num1 + "." + num2);
        switch (id)
        {
            case PERFIL_ALTURA:
                String altura = "";
                // Centimeters below 10 get a leading zero so the text splits back correctly in
                // onClick: 1 and 5 give "1.05", and 1 and 75 give "1.75".
                if (num2 >= 10)
                {
                    altura = num1 + "." + num2;
                }
                else
                {
                    altura = num1 + ".0" + num2;
                }
                edt_altura.setText(altura);
                profile.setHeight(altura);
                break;
            case PERFIL_PESO:
                // The second number ranges over 0..9, so weight keeps one decimal digit: 72 and 5
                // give "72.5".
                String peso = num1 + "." + num2;
                edt_peso.setText(peso);
                profile.setWeight(peso);
                break;

            default:
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // TAKE PHOTO
    // ///////////////////////////////////////////////////////////////////////////
    private Uri fileUri;
    private boolean updPhoto = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reuses the path already held in fileUri. That file is resized in place
        // to 640x480 and then shown as a circle.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK)
            {

                Bitmap bmp = resizeImage(fileUri, 640, 480);
                Bitmap bitmapFoto = getRoundedShape(bmp);
                imgFoto.setImageBitmap(bitmapFoto);
                // The photo path is also kept in shared preferences under "foto_path".
                shared.saveStringToShared("foto_path", fileUri.getPath());
                UtilLog.LOGD(TAG, "CAPTURE Image path = " + fileUri.getPath());
                updPhoto = true;
            }

        }

        if (requestCode == 200)
        {
            if (resultCode == RESULT_OK)
            {
                // For a gallery pick, the content Uri is queried for its DATA column to get a
                // filesystem path, which is decoded straight into a bitmap.
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String 	filePath = cursor.getString(columnIndex);

                Bitmap bitmapOrg = BitmapFactory.decodeFile(filePath);

                Bitmap bitmapFoto = getRoundedShape(bitmapOrg);
                imgFoto.setImageBitmap(bitmapFoto);

                shared.saveStringToShared("foto_path", filePath);
                UtilLog.LOGD(TAG, "PICK_EXISTING Image path = " + filePath);
                File photo = new File(filePath);
                // fileUri is rebuilt from the plain path so later getPath calls in doSync and
                // resizeImage return that same path.
                fileUri = Uri.parse(photo.toString());
                updPhoto = true;
            }
        }

    }

    /**
     * Decodes the file at url's path and scales width and height separately to exactly w by h, so
     * the aspect ratio is not kept. It then overwrites the same file as JPEG at quality 50 and
     * returns the scaled bitmap.
     */
    private Bitmap resizeImage(Uri url, int w, int h)
    {
        String path = url.getPath();
        final File image = new File(path);
        Bitmap bmp = BitmapFactory.decodeFile(image.getPath());

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // For a 3264x2448 photo the factors are 640/3264 ≈ 0.196 and 480/2448 ≈ 0.196, so that
        // photo keeps its shape; sources with other proportions get distorted.
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
        try
        {
            FileOutputStream out = new FileOutputStream(image);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return resizedBitmap;
    }

    public void saveToSD(Bitmap bmp)
    {
        UtilLog.LOGD(TAG, "Salva a imagem ...");
        @SuppressWarnings("deprecation")
        String root = mContext.getFilesDir().getAbsolutePath() + File.separator + "images/profile/";
        File profileDir = new File(root);
        // Creates the directory the first time; later calls find it already present.
        profileDir.mkdirs();
        File imageFile = new File(profileDir, String.valueOf(profile.getUserId()));
        try
        {
            // Write to internal storage
            FileOutputStream outStream = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // Storage Permissions
    // -------------------------------------------------------------------------
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write permissions are requested, though verifyStoragePermissions checks only
     * the write permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean verifyStoragePermissions(Activity activity)
    {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }
}
