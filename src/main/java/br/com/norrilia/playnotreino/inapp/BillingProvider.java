package br.com.norrilia.playnotreino.inapp;

/**
 * Gives billing code the BillingManager owned by the screen.
 */
public interface BillingProvider {
	/**
	 * Callers borrow this manager, and creating and ending it stays with the screen that owns it.
	 */
	BillingManager getBillingManager();
}
