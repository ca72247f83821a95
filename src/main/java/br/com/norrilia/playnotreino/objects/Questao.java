/*
 * Carries one question as read from a questionnaire definition: identifying keys, display text
 * (label, hint, options), the current and default answer, two numeric min/max pairs and up to
 * three sub-question texts. Each field is set independently through its setter, and nothing here
 * ties the fields to each other.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Question of a questionnaire read from the asset JSON; input selects the editor.
 */
public class Questao {

    String questionaryId;
    String key;
    String input;
    String label;
    String hint;
    /**
     * Options is one string, not a list; any splitting into choices is left to the code that reads
     * it.
     */
    String options;
    /**
     * Value and defvalue are independent: setting one never changes the other, so a caller wanting
     * a fallback reads defvalue itself.
     */
    String value;
    String defvalue;
    /**
     * The two min/max pairs are stored as given with no range check, so np1min may exceed np1max;
     * unset ints read 0, giving a range of 0 to 0.
     */
    int np1min;
    int np1max;
    int np2min;
    int np2max;
    /**
     * The questions count is not linked to question1..question3; a value above 3 or a null
     * question text is not rejected here.
     */
    int questions;
    String question1;
    String question2;
    String question3;

    public Questao() {
    }

    public String getQuestionaryId() {
        return questionaryId;
    }

    public void setQuestionaryId(String questionaryId) {
        this.questionaryId = questionaryId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefvalue() {
        return defvalue;
    }

    public void setDefvalue(String defvalue) {
        this.defvalue = defvalue;
    }

    public int getNp1min() {
        return np1min;
    }

    public void setNp1min(int np1min) {
        this.np1min = np1min;
    }

    public int getNp1max() {
        return np1max;
    }

    public void setNp1max(int np1max) {
        this.np1max = np1max;
    }

    public int getNp2min() {
        return np2min;
    }

    public void setNp2min(int np2min) {
        this.np2min = np2min;
    }

    public int getNp2max() {
        return np2max;
    }

    public void setNp2max(int np2max) {
        this.np2max = np2max;
    }

    public int getQuestions() {
        return questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    public String getQuestion1() {
        return question1;
    }

    public void setQuestion1(String question1) {
        this.question1 = question1;
    }

    public String getQuestion2() {
        return question2;
    }

    public void setQuestion2(String question2) {
        this.question2 = question2;
    }

    public String getQuestion3() {
        return question3;
    }

    public void setQuestion3(String question3) {
        this.question3 = question3;
    }
}
