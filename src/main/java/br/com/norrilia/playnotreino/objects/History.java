/*
 * Mutable record of one history entry: an end date and a training name as text, several integer
 * ids, int-valued flags, and a free-text user description. Values are stored exactly as given,
 * with no checks. logHistory prints the ids, date, name and flags for debugging.
 */
package br.com.norrilia.playnotreino.objects;

import android.util.Log;

public class History {

    /**
     * Codes 10, 11 and 13 are distinct from the codes declared in Serie, Design and Featured.
     */
    public static final int UPDATE = 10;
    public static final int UPDATE_SUCCESS = 11;
    public static final int UPDATE_ERROR = 13;

    /**
     * _id and historyId are two separate ints; setting one never changes the other.
     */
    int _id;

    String endDate;
    int trainingID;
    String trainingName;
    int traineeId;
    int historyId;
    /**
     * isClass and isSync are ints, not booleans, so any integer value is accepted and stored
     * unchanged.
     */
    int isClass;
    String userDescription;
    int isSync;

    public History() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getTrainingID() {
        return trainingID;
    }

    public void setTrainingID(int trainingID) {
        this.trainingID = trainingID;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public int getTraineeId() {
        return traineeId;
    }

    public void setTraineeId(int traineeId) {
        this.traineeId = traineeId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public int getIsClass() {
        return isClass;
    }

    public void setIsClass(int isClass) {
        this.isClass = isClass;
    }

    /**
     * Emits eight info-level log lines under the tag via android.util.Log, one per field, in the
     * order shown.
     */
    public void logHistory(String tag) {
        Log.i(tag, "_id: " + this._id);
        Log.i(tag, "historyId: " + this.historyId);
        Log.i(tag, "endDate: " + this.endDate);
        Log.i(tag, "trainingId: " + this.trainingID);
        Log.i(tag, "trainingName: " + this.trainingName);
        Log.i(tag, "traineeId: " + this.traineeId);
        Log.i(tag, "isClass: " + this.isClass);
        Log.i(tag, "isSync: " + this.isSync);
    }
}
