/*
 * Plain data holder for one note: three int ids tie the text to an exercise, a training and a
 * user, and each field is set through its setter after the no-argument constructor.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * User's note on one exercise of a training.
 */
public class Note {

    /**
     * Row id; as an int field it reads 0 until set_id is called.
     */
    int _id;
    int exerciseID;
    int trainingID;
    int userID;
    /**
     * Stays null when no note is saved.
     */
    String note;

    public Note() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(int exerciseID) {
        this.exerciseID = exerciseID;
    }

    public int getTrainingID() {
        return trainingID;
    }

    public void setTrainingID(int trainingID) {
        this.trainingID = trainingID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
