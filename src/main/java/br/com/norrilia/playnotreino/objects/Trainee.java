/*
 * Describes one trainee as seen by a trainer: local row id, the trainee and trainer ids, name and
 * email, an unread message count and two timestamps kept as text. It is a plain mutable bean with
 * no logic, filled through setters.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Trainee in a trainer's student list (PersonalTrainees table).
 */
public class Trainee {

    int _id;
    String email;
    String firstName;
    String lastName;
    /**
     * traineeId and trainerId are independent of _id; nothing here keeps them in step.
     */
    int traineeId;
    int trainerId;
    /**
     * Unread count is a plain int with no lower bound check; it reads 0 until set.
     */
    int unreadMessages;
    /**
     * Both dates are strings, so ordering or comparing them depends on the format the caller
     * stores.
     */
    String lastMessageDate;
    String lastupdateTraining;
    /**
     * The image reference is stored as given and stays null until set.
     */
    String treineeImage;

    public Trainee() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getTraineeId() {
        return traineeId;
    }

    public void setTraineeId(int traineeId) {
        this.traineeId = traineeId;
    }

    public int getTrainerId() {
        return trainerId;
    }

    public void setTrainerId(int trainerId) {
        this.trainerId = trainerId;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getLastupdateTraining() {
        return lastupdateTraining;
    }

    public void setLastupdateTraining(String lastupdateTraining) {
        this.lastupdateTraining = lastupdateTraining;
    }

    public String getTreineeImage() {
        return treineeImage;
    }

    public void setTreineeImage(String treineeImage) {
        this.treineeImage = treineeImage;
    }
}
