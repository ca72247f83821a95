/*
 * Declares one callback, checkMeunuOptions, which takes no arguments and returns nothing, for
 * implementing classes to provide.
 */
package br.com.norrilia.playnotreino.interfaces;

public interface InterfaceMainFromFragments {

	void checkMeunuOptions();
}
