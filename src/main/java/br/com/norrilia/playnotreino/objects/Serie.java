/*
 * Mutable record describing a series: its name, order, dates kept as text, status, a difficulty
 * level, several ids and int flags. Accessors only read or write fields, with no checks. The
 * difficulty accessors read and write the field named difficult, and nothing restricts that field
 * to the three DIFFICULTY constants.
 */
package br.com.norrilia.playnotreino.objects;

public class Serie {

    /**
     * Codes 20, 21 and 23 are distinct from the codes declared in History, Design and Featured.
     */
    public static final int UPDATE = 20;
    public static final int UPDATE_SUCCESS = 21;
    public static final int UPDATE_ERROR = 23;

    /**
     * Difficulty levels run from 1 to 3 in increasing order. setDifficulty accepts any int, so a
     * value such as 0 or 4 is stored unchanged.
     */
    public static final int DIFFICULTY_BEGINNER = 1;
    public static final int DIFFICULTY_INTERMEDIATE = 2;
    public static final int DIFFICULTY_ADVANCED = 3;

    /**
     * _id and serieId are independent ints; treinoId and treinoIsNormal are likewise plain ints
     * with no link to the other fields.
     */
    int _id;
    String lastUpdate;
    String name;
    int order;
    String expireDate;
    String fullDescription;

    int status;
    String publickey;
    /**
     * Start and end dates are Strings, so nothing here checks their format or that serieDateInit
     * comes before serieDateEnd.
     */
    String serieDateInit;
    String serieDateEnd;
    int difficult;
    int serieId;
    int isHistory;
    int traineeId;

    int treinoId;
    int treinoIsNormal;


    public Serie() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSerieId() {
        return serieId;
    }

    public int getTraineeId() {
        return traineeId;
    }

    public void setTraineeId(int traineeId) {
        this.traineeId = traineeId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }

    /**
     * Stores the value as given; for example, setDifficulty(DIFFICULTY_ADVANCED) followed by
     * getDifficulty() returns 3.
     */
    public void setDifficulty(int difficult) {
        this.difficult = difficult;
    }

    public int getDifficulty() {
        return difficult;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    public String getSerieDateInit() {
        return serieDateInit;
    }

    public void setSerieDateInit(String serieDateInit) {
        this.serieDateInit = serieDateInit;
    }

    public String getSerieDateEnd() {
        return serieDateEnd;
    }

    public void setSerieDateEnd(String serieDateEnd) {
        this.serieDateEnd = serieDateEnd;
    }

    public int getTreinoId() {
        return treinoId;
    }

    public void setTreinoId(int treinoId) {
        this.treinoId = treinoId;
    }

    public int getTreinoIsNormal() {
        return treinoIsNormal;
    }

    public void setTreinoIsNormal(int treinoIsNormal) {
        this.treinoIsNormal = treinoIsNormal;
    }
}
