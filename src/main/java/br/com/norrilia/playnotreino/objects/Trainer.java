/*
 * Holds a trainer's contact and presentation data: names, email, birthday, gender, phone, image,
 * biography, three social or web links and the time of the last update. Every value except the row
 * id is a string set one by one through setters after the empty constructor, with no validation.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Personal trainer information shown in the About screen.
 */
public class Trainer {

    int _id;
    String firstName;
    String lastName;
    String email;
    /**
     * Birthday is text, not a date type, so its format is whatever the filler wrote.
     */
    String birthday;
    String gender;
    String phone;
    String image;
    String biography;
    /**
     * The three link fields are stored verbatim; any of them left unset reads null, so a screen
     * building a link should check for null first.
     */
    String facebook;
    String twitter;
    String website;
    /**
     * lastUpdate is a string too; comparing two updates depends on the stored format being
     * sortable.
     */
    String lastUpdate;

    public Trainer() {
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
