/*
 * Plain holder for one scheduled class; values pass through its setters and getters unchanged,
 * with no parsing or checks. A new instance has 0 for both ids and null for every text field until
 * set.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Class of the gym schedule for one weekday.
 */
public class ClassSchedule {

    /**
     * _id and server_id are two separate ids; nothing here ties one to the other.
     */
    int _id;
    /**
     * Weekday is stored as text, not a number, so matching a day means comparing strings exactly.
     */
    String weekday;
    int server_id;
    /**
     * Start time HH:mm.
     */
    String init;
    /**
     * Length in minutes.
     */
    String duration;
    String name;
    String objective;
    String room;
    String teacher;
    /**
     * Amount is a String, so any arithmetic on it needs parsing first.
     */
    String amount;

    public ClassSchedule() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public String getInit() {
        return init;
    }

    public void setInit(String init) {
        this.init = init;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
