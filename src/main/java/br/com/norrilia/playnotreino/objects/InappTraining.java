/*
 * Plain holder for one training offered in the store. InappController looks one up by inappid
 * without regard to case and copies training_id, price, inappid, name, video and isonlineadvisor
 * into a new InappPurchase, so those fields decide what a purchase records.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Training offered in the store; a price of "", "0", "0,00" or "0.00" means free.
 */
public class InappTraining {

    int _id;
    int training_id;
    /**
     * publickey is carried as given; nothing in this class reads it.
     */
    String publickey;
    /**
     * inappid is matched case-insensitively against the billing SKU, so two trainings differing
     * only in case would look the same there.
     */
    String inappid;
    String name;
    String description;
    /**
     * price is text, so the free check has to compare strings; for example "0,00" and "0.00" are
     * both free while "0,01" is not.
     */
    String price;
    String video;
    int isonlineadvisor;
    /**
     * status and days are ints with no range enforced here.
     */
    int status;
    String image;
    String image2;
    int days;

    public InappTraining() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getTraining_id() {
        return training_id;
    }

    public void setTraining_id(int training_id) {
        this.training_id = training_id;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public String getInappid() {
        return inappid;
    }

    public void setInappid(String inappid) {
        this.inappid = inappid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getIsonlineadvisor() {
        return isonlineadvisor;
    }

    public void setIsonlineadvisor(int isonlineadvisor) {
        this.isonlineadvisor = isonlineadvisor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
