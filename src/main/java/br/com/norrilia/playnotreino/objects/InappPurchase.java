/*
 * Plain holder for one purchased store training. InappController fills it from a billing purchase
 * and its InappTraining: order id into transaction, formatted purchase time into datetime,
 * training fields copied, empty welcome video and expiration, isnormaltraining 0 and sync 0.
 * Fields it does not set, such as description, image, image2, days, showanamnese and _id, keep
 * their defaults of null or 0.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Store training owned by the user; sync is 1 once the server knows the purchase.
 */
public class InappPurchase {

    int _id;
    int training_id;
    /**
     * transaction holds the billing order id, and InappController treats a matching value as an
     * already recorded purchase, so two rows with the same value count as one order there.
     */
    String transaction;
    /**
     * datetime is text built from the purchase time in milliseconds, not the raw number.
     */
    String datetime;
    /**
     * price is copied as text from the training, so formats like "0,00" and "0.00" both pass
     * through unchanged.
     */
    String price;
    String inappid;
    String name;
    String description;
    String video;
    /**
     * isonlineadvisor is copied straight from InappTraining, keeping whatever int the store
     * training had.
     */
    int isonlineadvisor;
    String welcomevideo;
    int isnormaltraining;
    String expiration;
    String image;
    String image2;
    int days;
    int showanamnese;
    /**
     * InappController looks for duplicates in both unsynced and synced rows, so changing sync
     * never makes an order look new.
     */
    int sync;

    public InappPurchase() {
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

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getWelcomevideo() {
        return welcomevideo;
    }

    public void setWelcomevideo(String welcomevideo) {
        this.welcomevideo = welcomevideo;
    }

    public int getIsnormaltraining() {
        return isnormaltraining;
    }

    public void setIsnormaltraining(int isnormaltraining) {
        this.isnormaltraining = isnormaltraining;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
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

    public int getShowanamnese() {
        return showanamnese;
    }

    public void setShowanamnese(int showanamnese) {
        this.showanamnese = showanamnese;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
