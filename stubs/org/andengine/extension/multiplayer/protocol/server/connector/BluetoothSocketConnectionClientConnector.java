/* Stand-in for AndEngine's multiplayer extension: a ClientConnector over Bluetooth (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.server.connector;

import org.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

/** Reports onStarted when its connection thread starts, and onTerminated when it ends. */
public class BluetoothSocketConnectionClientConnector extends ClientConnector<BluetoothSocketConnection> {

	public interface IBluetoothSocketConnectionClientConnectorListener extends IClientConnectorListener<BluetoothSocketConnection> {
	}

	public BluetoothSocketConnectionClientConnector(final BluetoothSocketConnection pConnection) throws BluetoothException {
		super(pConnection);
		if (pConnection == null) {
			throw new BluetoothException("No connection");
		}
		pConnection.setListener(new BluetoothSocketConnection.IBluetoothSocketConnectionListener() {
			@Override
			public void onStarted(final BluetoothSocketConnection pConn) {
				BluetoothSocketConnectionClientConnector.this.onStarted();
			}

			@Override
			public void onTerminated(final BluetoothSocketConnection pConn) {
				BluetoothSocketConnectionClientConnector.this.onTerminated();
			}
		});
	}
}
