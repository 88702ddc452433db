/* Stand-in for AndEngine's multiplayer extension: a ServerConnector over Bluetooth (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.client.connector;

import org.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

/** Reports onStarted when its connection thread has connected, and onTerminated when it ends. */
public class BluetoothSocketConnectionServerConnector extends ServerConnector<BluetoothSocketConnection> {

	public interface IBluetoothSocketConnectionServerConnectorListener {
		void onStarted(ServerConnector<BluetoothSocketConnection> pConnector);
		void onTerminated(ServerConnector<BluetoothSocketConnection> pConnector);
	}

	/**
	 * This stub reads and dispatches no server messages; it only relays the connection's start and
	 * end.
	 */
	public BluetoothSocketConnectionServerConnector(final BluetoothSocketConnection pConnection, final IBluetoothSocketConnectionServerConnectorListener pListener) throws BluetoothException {
		super(pConnection);
		if (pConnection == null) {
			throw new BluetoothException("No connection");
		}
		pConnection.setListener(new BluetoothSocketConnection.IBluetoothSocketConnectionListener() {
			@Override
			public void onStarted(final BluetoothSocketConnection pConn) {
				if (pListener != null) pListener.onStarted(BluetoothSocketConnectionServerConnector.this);
			}

			@Override
			public void onTerminated(final BluetoothSocketConnection pConn) {
				if (pListener != null) pListener.onTerminated(BluetoothSocketConnectionServerConnector.this);
			}
		});
	}
}
