/*
 * Declares a two-method contract: executar, which may throw any Exception, and atualizarView,
 * which declares no checked exceptions.
 */
package br.com.norrilia.playnotreino.interfaces;

public interface TransacaoInterface {

	void executar() throws Exception;
			
	void atualizarView();

}
