package com.ibm.ldap.bp.exception;

/**
 * Thrown by the controls and extended responses when a value could not be encoded or decoded. The
 * original error is kept as the cause.
 */
public class BPException extends Exception {

	private static final long serialVersionUID = 2906321468573125937L;

	/**
	 * @param cause
	 *            the error that made the value unusable.
	 */
	public BPException(Exception cause) {
		super(cause);
	}
}
