/* Stand-in for AndEngine's multiplayer extension: the server's end of a connection to one client (stubs/, not the real library). */
package org.andengine.extension.multiplayer.protocol.server.connector;

public class ClientConnector<C> {

	public interface IClientConnectorListener<C> {
		void onStarted(ClientConnector<C> pConnector);
		void onTerminated(ClientConnector<C> pConnector);
	}

	private final C mConnection;
	private volatile IClientConnectorListener<C> mListener;

	protected ClientConnector(final C pConnection) {
		this.mConnection = pConnection;
	}

	public C getConnection() {
		return this.mConnection;
	}

	/** The server sets its client listener here before it starts the connection. */
	public void setClientConnectorListener(final IClientConnectorListener<C> pListener) {
		this.mListener = pListener;
	}

	protected void onStarted() {
		final IClientConnectorListener<C> listener = this.mListener;
		if (listener != null) listener.onStarted(this);
	}

	protected void onTerminated() {
		final IClientConnectorListener<C> listener = this.mListener;
		if (listener != null) listener.onTerminated(this);
	}
}
