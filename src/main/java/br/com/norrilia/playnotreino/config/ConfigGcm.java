package br.com.norrilia.playnotreino.config;

/**
 * Push registration settings: the sender id (GCM project number) passed to register in Gcm.
 */
public class ConfigGcm {

	/**
	 * This is a compile-time constant, so a change only reaches classes that are rebuilt.
	 */
	public static final String SENDER_ID = "YOUR_SENDER_ID";
}
