package com.alvizo.highseas.client;

/**
 * Drapeau thread-local indiquant qu'un bake est en cours sur le thread courant.
 */
public class SailContraptionContext {
	/**
	 * Defaults to false, so any thread that never sets it reads as not baking.
	 */
	public static final ThreadLocal<Boolean> BAKING =
			ThreadLocal.withInitial(() -> Boolean.FALSE);
}
