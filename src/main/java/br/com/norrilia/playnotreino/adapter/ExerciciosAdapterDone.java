/*
 * Builds one list row for an exercise already marked done. The row shows the name, an optional
 * execution line, an icon chosen by the circuit flag and the note stored for this user, training
 * and exercise. Tapping the note opens an editor that updates or inserts that note through
 * TableNote. Tapping the redo label asks for confirmation and returns the exercise to the to-do
 * state through the hosting ActivityExercicio. Tapping the rest of the row opens a detail screen.
 * The user is read once at construction, while note and holder are replaced on every getView call
 * and read by the click handlers made there.
 */
package br.com.norrilia.playnotreino.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableNote;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.Note;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.ui.ActivityExercicio;
import br.com.norrilia.playnotreino.ui.ActivityExercicioCombinado;
import br.com.norrilia.playnotreino.ui.ActivityExercicioDetalhes;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * Each instance is bound to one fixed exercise; a reused row view is refilled from this object
 * every time getView is called.
 */
public class ExerciciosAdapterDone implements ExerciciosAdapterInterface {

    private static final String TAG = ExerciciosAdapterDone.class.getSimpleName();

    // Dados do Exercicio
    private final Exercise mExercise;
    /**
     * Training whose notes this row reads and creates; navigation uses the exercise's own training
     * id instead.
     */
    private int trainingID;

    private Activity eActivity;
    private TableNote tableNote;
    private TableUser tableUser;
    /**
     * Note from the most recent getView. A getNote() of null marks "no note yet", and saving a new
     * note replaces this reference.
     */
    private Note note;
    /**
     * Loaded once from the AdminId preference; its server id owns every note this row touches.
     */
    private User user;
    /**
     * Latest holder, which the save handler uses to show the new note text.
     */
    private ViewHolder holder;
    private SharedUtils shared;


    /**
     * Opens the tables and reads the user immediately, so each row built costs one database read.
     * The AdminId preference must hold an int string, with "0" passed as the default.
     */
    public ExerciciosAdapterDone(Activity activity, Exercise exercise, int trainingID) {
        this.eActivity = activity;
        this.mExercise = exercise;
        this.trainingID = trainingID;
        tableNote = new TableNote(eActivity);
        tableUser = new TableUser(eActivity);
        shared = new SharedUtils(eActivity);
        user = tableUser.getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
    }

    @Override
    public int getViewType() {
        // The ordinal separates this layout from the to-do and header rows so recycled views are
        // matched to the right type.
        return ExerciciosAdapter.RowType.LIST_ITEM_DONE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        // A recycled view is used as given, so it must be a done-row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_execicios_done, null);
        }
        // A new holder is filled on each call by fresh lookups; it is never stored on the view.
        holder = new ViewHolder();

        holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_exercicio_icon);
        holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_exercicios_arrow);
        holder.txtNome = (TextView) convertView.findViewById(R.id.txt_exercicio_nome);
        holder.txtExecution = (TextView) convertView.findViewById(R.id.txt_exercicio_exec);
        holder.txtNotes = (TextView) convertView.findViewById(R.id.txt_notes);
        holder.txtRefazer = (TextView) convertView.findViewById(R.id.txt_refazer);

        holder.txtNome.setText(mExercise.getName());

        // Verifica se tem descricao de execucao para exibir um campo adicional
        if (mExercise.getExecution().length() > 0) {
            holder.txtExecution.setVisibility(View.VISIBLE);
            holder.txtExecution.setText(mExercise.getExecution());
        } else {
            holder.txtExecution.setVisibility(View.GONE);
        }

        // Identifica e trata os exercicios e circuitos
        int is_circuit = mExercise.getIsCircuit();
        UtilLog.LOGD(TAG, "is_circuit = " + is_circuit);

        // Define o icone a ser exibido para cada tipo de atividade
        if (is_circuit == 0) {
            // Keeps the part before the first dot as the resource name, e.g. "agachamento.png"
            // becomes "drawable/agachamento"; without a dot the whole name is kept.
            String iconName = "drawable/" + mExercise.getIcon().split("\\.")[0];
            // Looks the drawable up by name at run time; getIdentifier yields 0 when nothing
            // matches.
            int iconID = eActivity.getResources().getIdentifier(iconName, null, eActivity.getPackageName());
            UtilLog.LOGI(TAG, "icon: " + iconID);
            holder.imgIcon.setImageResource(iconID);
        } else {
            // Verifica se possui mais de 2 exercicios cadastrados no circuito
            if (mExercise.getTotalInCircuit() > 2) {
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.circuito));
            } else {
                holder.imgIcon.setImageDrawable(eActivity.getResources().getDrawable(R.drawable.combinado));
            }
        }

        // Verifica se ja existe uma nota para esse exercicio nesse treino
        note = tableNote.getNotebyUserIDandTraningIDandExerciseID(user.getServerid(), trainingID, mExercise.getExerciseID());
        if (note.getNote() != null) {
            holder.txtNotes.setText(note.getNote());
        } else {
            holder.txtNotes.setText("");
        }

        // Tagged with the exercise, which the handler only reads back for the log line.
        holder.txtNotes.setTag(mExercise);
        holder.txtNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exercise exercicio = (Exercise) v.getTag();
                UtilLog.LOGD(TAG, "txtNotes exercicio: " + exercicio.getName());

                View alertDialogView = View.inflate(eActivity, R.layout.custom_alert_dialog_quicknote, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(eActivity, R.style.DialogStyle);
                alert.setView(alertDialogView);

                // The editor opens with the current note text when one exists.
                final EditText edittext_quickNote = ((EditText) alertDialogView.findViewById(R.id.dialogQuickNoteEdittext));
                if (note.getNote() != null) {
                    edittext_quickNote.setText(note.getNote());
                }
                // Deferred until the view is attached, then puts the caret after the last
                // character and requests the soft keyboard.
                edittext_quickNote.post(new Runnable() {
                    public void run() {
                        edittext_quickNote.setSelection(edittext_quickNote.getText().length());
                        //Open keyboard
                        InputMethodManager keyboard = (InputMethodManager) eActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(edittext_quickNote, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                alert.setPositiveButton("SALVAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Salva edicao
                        String noteText = edittext_quickNote.getText().toString();
                        // Blank input saves nothing and leaves the row as it was, so an existing
                        // note cannot be emptied here.
                        if (noteText.length() > 0) {
                            // Verifica se a nota ja existe para - alterar; senao - criar nova
                            if(note.getNote() != null){
                                note.setNote(noteText);
                                tableNote.updateNote(note);
                            } else {
                                Note newNote = new Note();
                                newNote.setUserID(user.getServerid());
                                newNote.setExerciseID(mExercise.getExerciseID());
                                newNote.setTrainingID(trainingID);
                                newNote.setNote(noteText);
                                // The id from addNote is cast to int and kept on the new note.
                                newNote.set_id((int) tableNote.addNote(newNote));
                                if(note.getNote() == null){
                                    // Storing the new note here turns later saves from this row
                                    // into updates rather than further inserts.
                                    note = newNote;
                                }
                                }
                            // Updates the visible note directly instead of querying the table
                            // again.
                            holder.txtNotes.setText(noteText);
                            }
                        }
                });
                alert.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });


        holder.txtRefazer.setTag(mExercise);
        // Redo also asks for confirmation first.
        holder.txtRefazer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exercise exercicio = (Exercise) v.getTag();
                UtilLog.LOGD(TAG, "txtRefazer exercicio: " + exercicio.getName());

                AlertDialog.Builder builder = new AlertDialog.Builder(eActivity, R.style.DialogStyle);
                AlertDialog confirmDialog = builder.setMessage("Deseja refazer o exercício?").create();
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SIM, REFAZER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Only an ActivityExercicio host receives the exercise; under any other
                        // activity the confirm button has no effect.
                        if (eActivity instanceof ActivityExercicio)
                            ((ActivityExercicio) eActivity).setExerciseToDo(mExercise);
                    }
                });
                confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCELAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                }
            });
                confirmDialog.show();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly 1 means circuit and opens the combined screen; every other value opens
                // the single-exercise details.
                if (mExercise.getIsCircuit() == 1) {
                    Intent goToDetalheCombinado = new Intent(eActivity, ActivityExercicioCombinado.class);
                    // Passes the exercise id as the circuit id, the exercise's own training id,
                    // and the name, execution and full description for display.
                    goToDetalheCombinado.putExtra("CircuitID", mExercise.getExerciseID());
                    goToDetalheCombinado.putExtra("TrainingID", mExercise.getTrainingId());
                    goToDetalheCombinado.putExtra("TrainingName", "");
                    goToDetalheCombinado.putExtra("ExerciseCombName", mExercise.getName());
                    goToDetalheCombinado.putExtra("ExerciseCombExec", mExercise.getExecution());
                    goToDetalheCombinado.putExtra("ExerciseCombDesc", mExercise.getFullDescription());

                    eActivity.startActivity(goToDetalheCombinado);
                } else {
                    Intent goToDetalhe = new Intent(eActivity, ActivityExercicioDetalhes.class);
                    // Details are keyed by the table row id of the exercise.
                    goToDetalhe.putExtra("TableID", mExercise.get_id());
                    goToDetalhe.putExtra("TrainingID", mExercise.getTrainingId());
                    eActivity.startActivity(goToDetalhe);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views looked up from one done row.
     */
    static class ViewHolder {
        ImageView imgIcon;
        ImageView imgArrow;

        TextView txtNome;
        TextView txtExecution;
        TextView txtNotes;
        TextView txtRefazer;
    }

}
