/*
 * Manages Bluetooth for the game as one shared instance: it listens for discovery broadcasts,
 * keeps the devices found and passes each event to an optional listener. It also runs an AndEngine
 * Bluetooth socket server that accepts clients, and it can connect as a client to a chosen device
 * instead. initBluetooth must run first, because it registers the receiver and fetches the adapter
 * that the other methods use. The server and the client both use EXAMPLE_UUID, and connecting as a
 * client ends the server. closeBluetooth stops discovery, both connections and the receiver.
 */
package ru.quaratec.front_line_core.singletons;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.client.connector.BluetoothSocketConnectionServerConnector;
import org.andengine.extension.multiplayer.protocol.client.connector.ServerConnector;
import org.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.andengine.extension.multiplayer.protocol.server.BluetoothSocketServer;
import org.andengine.extension.multiplayer.protocol.server.connector.BluetoothSocketConnectionClientConnector;
import org.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;
import org.andengine.util.debug.Debug;

public class BluetoothProvider {
	
	/**
	 * REQUESTCODE_BLUETOOTH_ENABLE goes with the enable request, so the Activity's
	 * onActivityResult can tell that result apart from others.
	 */
	public static final int REQUESTCODE_BLUETOOTH_ENABLE = 0;
	public static final int REQUESTCODE_BLUETOOTH_CONNECT = 1;
	
	/**
	 * The instance is built when the class loads, and the private constructor keeps any other
	 * instance from being made.
	 */
	private static BluetoothProvider instance = new BluetoothProvider();
	public static BluetoothProvider getInstance() {
		return instance;
	}
	private BluetoothProvider() { }
	
	/**
	 * Stays null until initBluetooth runs, and remains null on a device without Bluetooth, so
	 * startDiscovery, stopDiscovery and closeBluetooth check it first.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private ServerConnector<BluetoothSocketConnection> serverConnector;
	private BluetoothSocketServer<BluetoothSocketConnectionClientConnector> bluetoothSocketServer;
	
	/**
	 * Lets initBluetooth register ActionFoundReceiver only once, and lets closeBluetooth
	 * unregister it only if it was registered.
	 */
	private boolean isRecieverRegistered = false;

	/**
	 * The server listens on this UUID and the client connects with it, so both ends must use the
	 * same string.
	 */
	private static final String EXAMPLE_UUID = "6D2DF50E-06EF-C21C-7DB0-345099A5F64E";
	/**
	 * The receiver appends every ACTION_FOUND device here with no duplicate check, and this class
	 * never clears the list. One device reported twice therefore gives two entries.
	 */
	private ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private IOnBluetoothDeviceFound onBluetoothDeviceFoundListener;
	private IOnBluetoothDiscoveryStarted onBluetoothDiscoveryStartedListener;
	private IOnBluetoothDiscoveryStoped onBluetoothDiscoveryStopedListener;
	
	/**
	 * Holds the MAC address of the last device passed to connectToDevice.
	 */
	private String serverMACAddress;

	public boolean isRecieverRegistered() {
		return isRecieverRegistered;
	}
	
	/**
	 * Does nothing until initBluetooth has set the adapter.
	 */
	public void startDiscovery() {
		if ( bluetoothAdapter != null ) bluetoothAdapter.startDiscovery();
	}
	public void stopDiscovery() {
		if ( bluetoothAdapter != null )bluetoothAdapter.cancelDiscovery();
	}
	
	/**
	 * Registers the receiver before any discovery starts, so ACTION_DISCOVERY_STARTED and the
	 * first ACTION_FOUND events are not missed.
	 */
	public void initBluetooth() {
		if ( !isRecieverRegistered ) {
			IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction( BluetoothAdapter.ACTION_DISCOVERY_STARTED );
			intentFilter.addAction( BluetoothAdapter.ACTION_DISCOVERY_FINISHED );
			SceneManager.getInstance().getContext().registerReceiver( ActionFoundReceiver, intentFilter );
			isRecieverRegistered = true;
		}
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ( bluetoothAdapter == null ) {
			Log.w("initBluetooth", "Bluetooth is not available!");
			// Device does not support Bluetooth
		} else {
			// The server and discovery start only when Bluetooth is already on; otherwise only the
			// enable request is sent. Each call while enabled builds a new server in place of the
			// last.
			if ( bluetoothAdapter.isEnabled() ) {
				// Bluetooth is enabled
				Log.w("initBluetooth", "Bluetooth is enabled!");
				initServer();
				bluetoothAdapter.startDiscovery();
			} else {
				// Asks the user to turn Bluetooth on. The cast requires the SceneManager context
				// to be an Activity.
				Intent enableBTIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
				( (Activity)SceneManager.getInstance().getContext() ).startActivityForResult( enableBTIntent, REQUESTCODE_BLUETOOTH_ENABLE );
			}
		}
	}
	
	public void closeBluetooth() {
		// unregister receiver, stop discovering, end the server and a client connection
		if ( bluetoothAdapter != null ) bluetoothAdapter.cancelDiscovery();
		if ( this.bluetoothSocketServer != null ) this.bluetoothSocketServer.terminate();
		if ( serverConnector != null ) serverConnector.getConnection().terminate();
		// Clearing the flag lets a later initBluetooth register the receiver again.
		if ( isRecieverRegistered ) {
			if ( ActionFoundReceiver !=null )
				SceneManager.getInstance().getContext().unregisterReceiver( ActionFoundReceiver );
			isRecieverRegistered = false;
		}
	}
	
	/**
	 * Returns the receiver only while it is registered, and null otherwise.
	 */
	public BroadcastReceiver getActionFoundReciever() {
		if ( isRecieverRegistered )
			return ActionFoundReceiver;
		else
			return null;
	}
	
	/**
	 * Android delivers these broadcasts to the context the receiver was registered with. Only the
	 * three actions in initBluetooth's filter arrive here.
	 */
	private final BroadcastReceiver ActionFoundReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if ( BluetoothDevice.ACTION_FOUND.equals(action) ) {
				BluetoothDevice newDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				deviceList.add( newDevice );
				Log.w("ActionFoundReceiver", "Found device " + newDevice.getName());
				// Each listener is optional and is read at the moment the event arrives. A
				// listener set after a device was found is not told about that device.
				if ( onBluetoothDeviceFoundListener != null )
					onBluetoothDeviceFoundListener.onBluetoothDeviceFound( newDevice );
			} else if ( BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) ) {
				Log.w("ActionFoundReceiver", "Discovery started");
				// The listener gets the adapter field, which is set whenever initBluetooth has
				// run.
				if ( onBluetoothDiscoveryStartedListener != null )
					onBluetoothDiscoveryStartedListener.onBluetoothDiscoveryStarted( bluetoothAdapter );
			} else if ( BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ) {
				Log.w("ActionFoundReceiver", "Discovery finished");
				if ( onBluetoothDiscoveryStopedListener != null )
					onBluetoothDiscoveryStopedListener.onBluetoothDiscoveryStoped( bluetoothAdapter );
			}
		}
	};
	
	/**
	 * Accepts incoming client connections on EXAMPLE_UUID, in place of an earlier server. A
	 * connector that fails to build is logged and returned as null.
	 */
	protected void initServer() {
		// The old server ends before a new one is built, so two servers never listen on the same
		// UUID at once.
		if ( this.bluetoothSocketServer != null ) this.bluetoothSocketServer.terminate();
		try {
			// The anonymous subclass supplies newClientConnector, which the server calls to wrap
			// each incoming connection.
			this.bluetoothSocketServer = new BluetoothSocketServer<BluetoothSocketConnectionClientConnector>(EXAMPLE_UUID, new ClientConnectorListener(), new ServerStateListener()) {
				@Override
				protected BluetoothSocketConnectionClientConnector newClientConnector(BluetoothSocketConnection pBluetoothSocketConnection) throws IOException {
					try {
						return new BluetoothSocketConnectionClientConnector(pBluetoothSocketConnection);
					} catch (final BluetoothException e) {
						Debug.e(e);
						return null;
					}
				}
			};
		} catch (final BluetoothException e) {
			Debug.e(e);
		}
		this.bluetoothSocketServer.start();
		
		Log.w("Server", "Init!");
	}
	
	/**
	 * The steps run in order: store the address, end this device's server, end any earlier client
	 * connection, then build and start the new one. Any throwable along the way is logged through
	 * Debug.e and not rethrown.
	 */
	public boolean connectToDevice( BluetoothDevice device ) {
		if ( device == null ) return false;
		serverMACAddress = device.getAddress();	
		try {
			if ( this.bluetoothSocketServer != null ) this.bluetoothSocketServer.terminate();
			// An earlier client connection ends before the new one replaces it.
			if ( serverConnector != null ) serverConnector.getConnection().terminate();
			// The connection is made from the adapter, the target MAC address and the shared UUID.
			// ServerConnectorListener only logs the connect and disconnect events.
			serverConnector = new BluetoothSocketConnectionServerConnector (
				new BluetoothSocketConnection(bluetoothAdapter, serverMACAddress, EXAMPLE_UUID), new ServerConnectorListener());
			serverConnector.getConnection().start();
			Log.w("Client", "Init!");
		} catch (final Throwable t) {
			Debug.e(t);
		}
		return false;
	}
	
	/**
	 * Each event has a single listener slot, so setting a new listener replaces the previous one.
	 * clearBluetoothDeviceListener empties only the device-found slot.
	 */
	public void setBluetoothDeviceFoundListener( IOnBluetoothDeviceFound pListener ) {
		onBluetoothDeviceFoundListener = pListener;
	}
	public void clearBluetoothDeviceListener() {
		onBluetoothDeviceFoundListener = null;
	}
	public void setBluetoothDiscoveryStartedListener( IOnBluetoothDiscoveryStarted pListener ) {
		onBluetoothDiscoveryStartedListener = pListener;
	}
	public void setBluetoothDiscoveryStopedListener( IOnBluetoothDiscoveryStoped pListener ) {
		onBluetoothDiscoveryStopedListener = pListener;
	}

	public interface IOnBluetoothDeviceFound {
		public void onBluetoothDeviceFound( BluetoothDevice device );
	}
	public interface IOnBluetoothDiscoveryStarted {
		public void onBluetoothDiscoveryStarted( BluetoothAdapter adapter );
	}
	public interface IOnBluetoothDiscoveryStoped {
		public void onBluetoothDiscoveryStoped( BluetoothAdapter adapter );
	}
	
	/**
	 * Logs the remote device's MAC address when a client connects to the server or leaves it.
	 */
	protected class ClientConnectorListener implements BluetoothSocketConnectionClientConnector.IBluetoothSocketConnectionClientConnectorListener {
		@Override
		public void onStarted(final ClientConnector<BluetoothSocketConnection> pConnector) {
			Log.w(	"ClientConnectorListener", "SERVER: Client connected: " +
					pConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress() );
		}

		@Override
		public void onTerminated(final ClientConnector<BluetoothSocketConnection> pConnector) {
			Log.w(	"ClientConnectorListener", "SERVER: Client disconnected: " +
					pConnector.getConnection().getBluetoothSocket().getRemoteDevice().getAddress() );
		}
	}
	/**
	 * Logs server start and end. Exceptions go to both Debug.e and Log.
	 */
	protected class ServerStateListener implements BluetoothSocketServer.IBluetoothSocketServerListener<BluetoothSocketConnectionClientConnector> {
		@Override
		public void onStarted(final BluetoothSocketServer<BluetoothSocketConnectionClientConnector> pBluetoothSocketServer) {
			Log.w("ServerStateListener", "SERVER: Started.");
		}

		@Override
		public void onTerminated(final BluetoothSocketServer<BluetoothSocketConnectionClientConnector> pBluetoothSocketServer) {
			Log.w("ServerStateListener", "SERVER: Terminated.");
		}

		@Override
		public void onException(final BluetoothSocketServer<BluetoothSocketConnectionClientConnector> pBluetoothSocketServer, final Throwable pThrowable) {
			Debug.e(pThrowable);
			Log.w("ServerStateListener", "SERVER: Exception: " + pThrowable);
		}
	}
	/**
	 * Logs when this device, acting as a client, connects to the remote server or disconnects from
	 * it.
	 */
	protected class ServerConnectorListener implements BluetoothSocketConnectionServerConnector.IBluetoothSocketConnectionServerConnectorListener {
		@Override
		public void onStarted(final ServerConnector<BluetoothSocketConnection> pConnector) {
			Log.w("ServerConnectorListener", "CLIENT: Connected to server.");
		}

		@Override
		public void onTerminated(final ServerConnector<BluetoothSocketConnection> pConnector) {
			Log.w("ServerConnectorListener", "CLIENT: Disconnected from Server...");
		}
	}
}
