/*
 * Holds one text timestamp per content area, such as design, blog, chat and featured, plus a row
 * id. Update(true) seeds every timestamp with the epoch string so none is null, while Update()
 * leaves all nine null. Setters replace single timestamps, and logUpdate passes each field to
 * UtilLog.LOGD for debugging.
 */
package br.com.norrilia.playnotreino.objects;

import br.com.norrilia.playnotreino.utils.UtilLog;

public class Update {

    /**
     * Start of the Unix epoch in yyyy-MM-dd HH:mm:ss layout; it is the only default timestamp this
     * class assigns.
     */
    private static final String initDate = "1970-01-01 00:00:00";

    /**
     * Package-private fields, so classes in this package can read and write them without the
     * accessors.
     */
    int _id;
    String design;
    String blog;
    String chat;
    String featured;
    String trainerInfo;
    String training;
    String trainee;
    String profile;
    String classschedule;

    public Update() {
    }

    /**
     * With true, sets all nine timestamp fields to initDate. With false it behaves like Update(),
     * leaving every timestamp null and _id at 0.
     */
    public Update(boolean initDates) {

        if (initDates) {
            this.design = initDate;
            this.blog = initDate;
            this.chat = initDate;
            this.featured = initDate;
            this.trainerInfo = initDate;
            this.training = initDate;
            this.trainee = initDate;
            this.profile = initDate;
            this.classschedule = initDate;
        }
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDesign() {
        return design;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getTrainerInfo() {
        return trainerInfo;
    }

    public void setTrainerInfo(String trainerInfo) {
        this.trainerInfo = trainerInfo;
    }

    public String getTraining() {
        return training;
    }

    public void setTraining(String training) {
        this.training = training;
    }

    public String getTrainee() {
        return trainee;
    }

    public void setTrainee(String trainee) {
        this.trainee = trainee;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getClassschedule() {
        return classschedule;
    }

    public void setClassschedule(String classschedule) {
        this.classschedule = classschedule;
    }

    /**
     * Sends ten lines through UtilLog.LOGD under the given tag, _id first and then each timestamp
     * in declaration order; an unset timestamp appears as the text null.
     */
    public void logUpdate(String tag) {
        UtilLog.LOGD(tag, "_id: " + this._id);
        UtilLog.LOGD(tag, "design: " + this.design);
        UtilLog.LOGD(tag, "blog: " + this.blog);
        UtilLog.LOGD(tag, "chat: " + this.chat);
        UtilLog.LOGD(tag, "featured: " + this.featured);
        UtilLog.LOGD(tag, "trainerInfo: " + this.trainerInfo);
        UtilLog.LOGD(tag, "training: " + this.training);
        UtilLog.LOGD(tag, "trainee: " + this.trainee);
        UtilLog.LOGD(tag, "profile: " + this.profile);
        UtilLog.LOGD(tag, "classschedule: " + this.classschedule);
    }
}
