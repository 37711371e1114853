/*
 * Stand-in for the Vungle ads SDK's error (see Vungle).
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
	public static final int AD_UNAVAILABLE = 1;

	private final int exceptionCode;

	public VungleException(int exceptionCode) {
		super("Vungle error " + exceptionCode);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
