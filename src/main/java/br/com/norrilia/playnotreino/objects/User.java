/*
 * Holds the local record of a signed-in user: names, email, the API key sent with requests,
 * creation time, level and two server-side ids, all set through setters.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Logged-in user; serverid is the server user id and level 4 a trainee.
 */
public class User {

    int _id;
    String firstName;
    String lastName;
    String email;
    /**
     * QuestionaryTask and SendMessageTask both read this key and send it as the apikey form field,
     * so it has to be set before those tasks run.
     */
    String apiKey;
    String createdAt;
    /**
     * Level, serverid and trainerid are plain ints that read 0 until set; nothing here checks
     * their ranges.
     */
    int level;
    int serverid;
    int trainerid;

    public User() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public int getTrainerid() {
        return trainerid;
    }

    public void setTrainerid(int trainerid) {
        this.trainerid = trainerid;
    }
}
