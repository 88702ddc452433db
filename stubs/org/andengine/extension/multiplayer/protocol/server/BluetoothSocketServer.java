/* Stand-in for AndEngine's multiplayer extension: a Bluetooth server thread (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.andengine.extension.multiplayer.protocol.server.connector.BluetoothSocketConnectionClientConnector.IBluetoothSocketConnectionClientConnectorListener;
import org.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;
import org.andengine.util.debug.Debug;

/**
 * start() runs the server on its own thread: it listens on the service uuid, reports onStarted,
 * then accepts sockets until terminate(). Each accepted socket becomes a connector (through
 * newClientConnector) that gets the client listener and has its connection started. An exception
 * goes to onException and ends the server.
 */
public abstract class BluetoothSocketServer<CC extends ClientConnector<BluetoothSocketConnection>> extends Thread {

	public interface IBluetoothSocketServerListener<CC extends ClientConnector<BluetoothSocketConnection>> {
		void onStarted(BluetoothSocketServer<CC> pBluetoothSocketServer);
		void onTerminated(BluetoothSocketServer<CC> pBluetoothSocketServer);
		void onException(BluetoothSocketServer<CC> pBluetoothSocketServer, Throwable pThrowable);
	}

	private static final String SERVICE_NAME = "BluetoothSocketServer";

	private final BluetoothAdapter mBluetoothAdapter;
	private final String mUUID;
	private final IBluetoothSocketConnectionClientConnectorListener mClientConnectorListener;
	private final IBluetoothSocketServerListener<CC> mServerListener;
	private final AtomicBoolean mTerminated = new AtomicBoolean(false);
	private volatile BluetoothServerSocket mServerSocket;

	public BluetoothSocketServer(final String pUUID, final IBluetoothSocketConnectionClientConnectorListener pClientConnectorListener, final IBluetoothSocketServerListener<CC> pServerListener) throws BluetoothException {
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (this.mBluetoothAdapter == null) {
			throw new BluetoothException("Bluetooth is not available");
		}
		this.mUUID = pUUID;
		this.mClientConnectorListener = pClientConnectorListener;
		this.mServerListener = pServerListener;
		this.setDaemon(true);
	}

	protected abstract CC newClientConnector(BluetoothSocketConnection pBluetoothSocketConnection) throws IOException;

	@Override
	public void run() {
		try {
			this.mServerSocket = this.mBluetoothAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, UUID.fromString(this.mUUID));
			if (this.mTerminated.get()) {
				this.closeServerSocket();
				return;
			}
			this.mServerListener.onStarted(this);
			while (!this.mTerminated.get()) {
				final CC clientConnector = this.newClientConnector(new BluetoothSocketConnection(this.mServerSocket.accept()));
				if (clientConnector != null) {
					clientConnector.setClientConnectorListener(this.mClientConnectorListener);
					clientConnector.getConnection().start();
				}
			}
		} catch (final Exception e) {
			if (!this.mTerminated.get()) {
				this.mServerListener.onException(this, e);
			}
		}
		this.terminate();
	}

	/** Closes the server socket, ends the thread and reports onTerminated; later calls do nothing. */
	public void terminate() {
		if (!this.mTerminated.compareAndSet(false, true)) {
			return;
		}
		this.closeServerSocket();
		if (Thread.currentThread() != this) {
			this.interrupt(); // Robolectric's server socket leaves accept() only on interrupt
		}
		this.mServerListener.onTerminated(this);
	}

	private void closeServerSocket() {
		final BluetoothServerSocket serverSocket = this.mServerSocket;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
}
