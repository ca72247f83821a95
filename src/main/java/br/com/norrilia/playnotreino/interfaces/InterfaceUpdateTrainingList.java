/*
 * Declares a single no-argument callback, updateTrainingList, that implementers provide and
 * callers invoke through this type.
 */
package br.com.norrilia.playnotreino.interfaces;

public interface InterfaceUpdateTrainingList {

	void updateTrainingList();
}
