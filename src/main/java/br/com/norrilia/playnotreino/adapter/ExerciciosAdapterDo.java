/*
 * Builds one list row for an exercise that is still to be done. The row shows the name, an
 * optional execution line, an icon chosen by the circuit flag and the note saved for this user,
 * training and exercise, and it wires three taps. Tapping the note opens a dialog that edits or
 * creates that note through TableNote. Tapping the finish label asks for confirmation and hands
 * the exercise to the hosting ActivityExercicio. Tapping anywhere else on the row opens a detail
 * screen. The user is loaded once in the constructor, while note and holder are refreshed on every
 * getView call and shared with the click handlers made there.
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
 * One instance per exercise row, tied for life to the exercise it was built with, so a recycled
 * row view is rebound to this object's data each time getView runs.
 */
public class ExerciciosAdapterDo implements ExerciciosAdapterInterface {

    private static final String TAG = ExerciciosAdapterDo.class.getSimpleName();

    // Dados do Exercicio
    private final Exercise mExercise;
    /**
     * Training used to look up and create notes; the detail screens get the exercise's own
     * training id instead.
     */
    private int trainingID;
    private Activity eActivity;

    /**
     * Note loaded by the latest getView call. A Note whose getNote() is null means none is stored
     * yet, and the save handler swaps in the newly inserted note.
     */
    private Note note;
    private TableNote tableNote;
    private TableUser tableUser;
    /**
     * User resolved once from the stored AdminId; its server id keys every note read or written by
     * this row.
     */
    private User user;
    private SharedUtils shared;
    /**
     * Holder from the latest getView call; the save handler writes the new note text through it.
     */
    private ViewHolder holder;

    /**
     * Opens the note and user tables and reads the user at once, so building each row costs a
     * database read. The stored AdminId must parse as an int, and "0" is passed as the default.
     */
    public ExerciciosAdapterDo(Activity activity, Exercise exercise, int trainingID) {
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
        // The enum ordinal lets the list tell this layout apart from done and header rows when it
        // recycles views.
        return ExerciciosAdapter.RowType.LIST_ITEM_DO.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused without checking its layout, so it must come from this same
        // row type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_execicios_do, null);
        }
        // The holder is rebuilt and every view looked up again on each call; it is not kept as the
        // view's tag.
        holder = new ViewHolder();

        holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_exercicio_icon);
        holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_exercicios_arrow);
        holder.txtNome = (TextView) convertView.findViewById(R.id.txt_exercicio_nome);
        holder.txtExecution = (TextView) convertView.findViewById(R.id.txt_exercicio_exec);
        holder.txtNotes = (TextView) convertView.findViewById(R.id.txt_notes);
        holder.txtConcluir = (TextView) convertView.findViewById(R.id.txt_concluir);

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
            // Drops the extension by keeping the text before the first dot, e.g. icon "remada.png"
            // gives "drawable/remada"; a name without a dot is used whole.
            String iconName = "drawable/" + mExercise.getIcon().split("\\.")[0];
            // getIdentifier resolves the drawable by name in this app's package at run time and
            // returns 0 when no such resource exists.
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

        UtilLog.LOGD(TAG, "getServerid: " + user.getServerid());
        UtilLog.LOGD(TAG, "trainingID: " + trainingID);
        UtilLog.LOGD(TAG, "getExerciseID: " + mExercise.getExerciseID());

        // Verifica se ja existe uma nota para esse exercicio nesse treino
        note = tableNote.getNotebyUserIDandTraningIDandExerciseID(user.getServerid(), trainingID, mExercise.getExerciseID());
        if (note.getNote() != null) {
            holder.txtNotes.setText(note.getNote());
        } else {
            holder.txtNotes.setText("");
        }

        // The exercise travels as the view tag; the handler reads it back only for logging and
        // otherwise uses mExercise.
        holder.txtNotes.setTag(mExercise);
        holder.txtNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exercise exercicio = (Exercise) v.getTag();
                UtilLog.LOGD(TAG, "txtNotes getExerciseID: " + exercicio.getExerciseID());
                UtilLog.LOGD(TAG, "txtNotes exercicio: " + exercicio.getName());

                View alertDialogView = View.inflate(eActivity, R.layout.custom_alert_dialog_quicknote, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(eActivity, R.style.DialogStyle);
                alert.setView(alertDialogView);

                // Pre-fills the editor with the current note, if there is one.
                final EditText edittext_quickNote = ((EditText) alertDialogView.findViewById(R.id.dialogQuickNoteEdittext));
                if (note.getNote() != null) {
                    edittext_quickNote.setText(note.getNote());
                }
                // Posted so it runs after the dialog view is attached: it moves the caret to the
                // end of the text and asks the soft keyboard to show.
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
                        // Empty input is ignored, so nothing is saved and the row keeps its old
                        // text; a note cannot be cleared from here.
                        if (noteText.length() > 0) {
                           UtilLog.LOGD(TAG, "1");
                            // Verifica se a nota ja existe para - alterar; senao - criar nova
                            if(note.getNote() != null){
                                UtilLog.LOGD(TAG, "2");
                                note.setNote(noteText);
                                tableNote.updateNote(note);
                            } else {
                                UtilLog.LOGD(TAG, "3");
                                Note newNote = new Note();
                                newNote.setUserID(user.getServerid());
                                newNote.setExerciseID(mExercise.getExerciseID());
                                newNote.setTrainingID(trainingID);
                                newNote.setNote(noteText);
                                // The id returned by addNote is cast to int and stored on the new
                                // note.
                                newNote.set_id((int) tableNote.addNote(newNote));
                                // Replacing the shared note makes a second save in this row update
                                // the inserted note rather than insert another.
                                if(note.getNote() == null){
                                    note = newNote;
                                }
                            }
                            // Shows the saved text on the row without reloading it from the table.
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


        holder.txtConcluir.setTag(mExercise);
        // Finishing asks for confirmation first, and the list only changes after the user
        // confirms.
        holder.txtConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exercise exercicio = (Exercise) v.getTag();
                UtilLog.LOGD(TAG, "txtConcluir exercicio: " + exercicio.getName());

                AlertDialog.Builder builder = new AlertDialog.Builder(eActivity, R.style.DialogStyle);
                AlertDialog confirmDialog = builder.setMessage("Marcar o exercício como concluído?").create();
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SIM, CONCLUIR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The exercise is handed on only when the host is an ActivityExercicio; in
                        // any other activity, confirming does nothing.
                        if (eActivity instanceof ActivityExercicio)
                            ((ActivityExercicio) eActivity).setExerciseToDone(mExercise);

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

        // A circuit flag of exactly 1 opens the combined screen, and any other value opens the
        // single-exercise screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mExercise.getIsCircuit() == 1) {
                    Intent goToDetalheCombinado = new Intent(eActivity, ActivityExercicioCombinado.class);
                    // The combined screen gets the exercise id as the circuit id, plus the name,
                    // execution text and full description to show, and the training id taken from
                    // the exercise.
                    goToDetalheCombinado.putExtra("CircuitID", mExercise.getExerciseID());
                    goToDetalheCombinado.putExtra("TrainingID", mExercise.getTrainingId());
                    goToDetalheCombinado.putExtra("TrainingName", "");
                    goToDetalheCombinado.putExtra("ExerciseCombName", mExercise.getName());
                    goToDetalheCombinado.putExtra("ExerciseCombExec", mExercise.getExecution());
                    goToDetalheCombinado.putExtra("ExerciseCombDesc", mExercise.getFullDescription());

                    eActivity.startActivity(goToDetalheCombinado);
                } else {
                    Intent goToDetalhe = new Intent(eActivity, ActivityExercicioDetalhes.class);
                    // The single-exercise screen is keyed by the exercise's table row id, not its
                    // exercise id.
                    goToDetalhe.putExtra("TableID",mExercise.get_id());
                    goToDetalhe.putExtra("TrainingID",mExercise.getTrainingId());
                    eActivity.startActivity(goToDetalhe);
                }
            }
        });

        return convertView;
    }

    /**
     * Container for the views looked up from one row.
     */
    static class ViewHolder {
        ImageView imgIcon;
        ImageView imgArrow;

        TextView txtNome;
        TextView txtExecution;
        TextView txtNotes;
        TextView txtConcluir;
    }

}
