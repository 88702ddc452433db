/* Stand-in for AndEngine's multiplayer extension: a Bluetooth connection thread (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.shared;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.andengine.util.debug.Debug;

/**
 * run() connects the socket (if not yet connected), reports onStarted, then reads until the stream
 * ends or terminate() is called, and reports onTerminated once. No messages are exchanged: the
 * game sends none, so incoming bytes are dropped.
 */
public class BluetoothSocketConnection extends Thread {

	/** How a connector learns that its connection started or ended. */
	public interface IBluetoothSocketConnectionListener {
		void onStarted(BluetoothSocketConnection pConnection);
		void onTerminated(BluetoothSocketConnection pConnection);
	}

	private final BluetoothSocket mBluetoothSocket;
	private final AtomicBoolean mTerminated = new AtomicBoolean(false);
	private volatile IBluetoothSocketConnectionListener mListener;

	/** Client side: a socket to the service uuid on the device with this MAC address. */
	public BluetoothSocketConnection(final BluetoothAdapter pBluetoothAdapter, final String pMacAddress, final String pUUID) throws BluetoothException {
		if (pBluetoothAdapter == null) {
			throw new BluetoothException("Bluetooth is not available");
		}
		try {
			this.mBluetoothSocket = pBluetoothAdapter.getRemoteDevice(pMacAddress).createRfcommSocketToServiceRecord(UUID.fromString(pUUID));
		} catch (final IOException e) {
			throw new BluetoothException(e);
		}
		this.setDaemon(true);
	}

	/** Server side: a socket the server accepted. */
	public BluetoothSocketConnection(final BluetoothSocket pBluetoothSocket) {
		this.mBluetoothSocket = pBluetoothSocket;
		this.setDaemon(true);
	}

	public BluetoothSocket getBluetoothSocket() {
		return this.mBluetoothSocket;
	}

	public void setListener(final IBluetoothSocketConnectionListener pListener) {
		this.mListener = pListener;
	}

	@Override
	public void run() {
		try {
			if (!this.mBluetoothSocket.isConnected()) {
				this.mBluetoothSocket.connect();
			}
			final IBluetoothSocketConnectionListener listener = this.mListener;
			if (listener != null) {
				listener.onStarted(this);
			}
			final InputStream in = this.mBluetoothSocket.getInputStream();
			while (!this.mTerminated.get() && in.read() != -1) {
				// incoming bytes are dropped
			}
		} catch (final Exception e) {
			if (!this.mTerminated.get()) {
				Debug.e(e);
			}
		}
		this.terminate();
	}

	/** Closes the socket and reports onTerminated; later calls do nothing. */
	public void terminate() {
		if (!this.mTerminated.compareAndSet(false, true)) {
			return;
		}
		try {
			this.mBluetoothSocket.close();
		} catch (final IOException e) {
			Debug.e(e);
		}
		if (Thread.currentThread() != this) {
			this.interrupt(); // wakes a read blocked on the socket's stream
		}
		final IBluetoothSocketConnectionListener listener = this.mListener;
		if (listener != null) {
			listener.onTerminated(this);
		}
	}
}
