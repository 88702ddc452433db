/* Stand-in for AndEngine's multiplayer extension: BluetoothException (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.exception;

public class BluetoothException extends Exception {
	private static final long serialVersionUID = 1L;

	public BluetoothException(final String pMessage) {
		super(pMessage);
	}

	public BluetoothException(final Throwable pCause) {
		super(pCause);
	}
}
