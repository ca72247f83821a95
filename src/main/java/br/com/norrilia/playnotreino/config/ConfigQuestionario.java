package br.com.norrilia.playnotreino.config;

/**
 * Questionnaire assets of the online advisor, in the order FragmentSerie shows them (Q1 to Q4).
 */
public class ConfigQuestionario {

	/**
	 * Index 0 is Q1 and index 3 is Q4, so reordering entries reorders the questions.
	 */
	public static final String[] DATA_JSON_ARRAY = {"q1.json", "q2.json", "q3.json", "q4.json"};
}
