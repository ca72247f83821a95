/*
 * Holds one answer as four strings: the questionnaire id, question id, answer id and the answer
 * value, set through setters after the empty constructor.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Answer to one question of a questionnaire.
 */
public class Resposta {

    String questionaryId;
    String questionId;
    String aswerId;
    /**
     * The answer value is kept as text whatever the question's editor type, so a numeric answer
     * needs parsing by whoever reads it.
     */
    String value;

    public Resposta() {
    }

    public String getQuestionaryId() {
        return questionaryId;
    }

    public void setQuestionaryId(String questionaryId) {
        this.questionaryId = questionaryId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAswerId() {
        return aswerId;
    }

    public void setAswerId(String aswerId) {
        this.aswerId = aswerId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
