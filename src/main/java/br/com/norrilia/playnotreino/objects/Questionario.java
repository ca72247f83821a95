/*
 * Holds one status int for each of four questionnaires plus the assessoria id they belong to; the
 * row id can only be written, since the class has no getter for it.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Status of the questionnaires Q1..Q4 of one training: 0 pending, 1 in progress, 2 done.
 */
public class Questionario {

    int _id;
    int assessoriaId;
    /**
     * The setters accept any int, so keeping each q field within 0 to 2 is up to the caller.
     */
    int q1;
    int q2;
    int q3;
    int q4;

    public Questionario() {
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getAssessoriaId() {
        return assessoriaId;
    }

    public void setAssessoriaId(int assessoriaId) {
        this.assessoriaId = assessoriaId;
    }

    public int getQ1() {
        return q1;
    }

    public void setQ1(int q1) {
        this.q1 = q1;
    }

    public int getQ2() {
        return q2;
    }

    public void setQ2(int q2) {
        this.q2 = q2;
    }

    public int getQ3() {
        return q3;
    }

    public void setQ3(int q3) {
        this.q3 = q3;
    }

    public int getQ4() {
        return q4;
    }

    public void setQ4(int q4) {
        this.q4 = q4;
    }
}
