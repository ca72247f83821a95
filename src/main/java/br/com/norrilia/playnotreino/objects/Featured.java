/*
 * Mutable record holding a row id, a lastUpdate text, an image count and an isVerified value that
 * is stored as an int rather than a boolean.
 */
package br.com.norrilia.playnotreino.objects;

public class Featured {

    /**
     * Only an UPDATE code exists here, with no success or error companions as in History, Serie
     * and Design; 50 is distinct from all of their codes.
     */
    public static final int UPDATE = 50;

    int _id;
    String lastUpdate;
    int imagesCount;
    int isVerified;

    public Featured() {

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

}
