/*
 * Plain holder for one serie of a demo training; setters store values as given, and a fresh object
 * has every id and flag at 0, so a serie is not locked until setIslock(1) is called.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Serie of a store demo training (DemoSeries table).
 */
public class DemoSerie {

    int _id;
    int training_id;
    /**
     * training_id and serie_id are separate from the row's _id; nothing here keeps them
     * consistent.
     */
    int serie_id;
    String name;
    String publickey;
    /**
     * order is a plain int; the class does not sort anything by it.
     */
    int order;
    String description;
    /**
     * difficult is an int with no range set here.
     */
    int difficult;
    /**
     * 1 when the serie is locked.
     */
    int islock;

    public DemoSerie() {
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

    public int getSerie_id() {
        return serie_id;
    }

    public void setSerie_id(int serie_id) {
        this.serie_id = serie_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }
}
