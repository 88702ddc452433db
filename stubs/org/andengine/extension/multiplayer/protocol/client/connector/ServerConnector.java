/* Stand-in for AndEngine's multiplayer extension: the client's end of a connection to a server (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.client.connector;

public class ServerConnector<C> {
	private final C mConnection;

	protected ServerConnector(final C pConnection) {
		this.mConnection = pConnection;
	}

	public C getConnection() {
		return this.mConnection;
	}
}
