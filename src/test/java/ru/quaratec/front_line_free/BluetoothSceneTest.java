package ru.quaratec.front_line_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import ru.quaratec.front_line_core.BluetoothScene;
import ru.quaratec.front_line_core.MenuType;
import ru.quaratec.front_line_core.singletons.BluetoothProvider;

/**
 * Job 21: the Bluetooth scene, opened from the duel submenu with Bluetooth off. The enable
 * request is accepted, the server and discovery start (a second acceptance replaces the server),
 * two devices are found (one of them twice), CONNECT opens a connection to the first; a scan that
 * finds nothing leaves CONNECT disabled; BACK closes the scene, its server and connection, and
 * returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSceneTest {
	@Test
	public void scanListConnectAndBack() {
		final Player p = Player.atMenu();
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		final BluetoothProvider provider = BluetoothProvider.getInstance();

		p.choose(MenuType.DUEL);
		p.run(1);
		p.choose(MenuType.BLUETOOTH);
		p.run(0.5f);
		final BluetoothScene scene = (BluetoothScene) p.topScene();
		assertTrue(p.texts().containsAll(Arrays.asList("Scanning...", "Scan", "Connect", "Back")));
		assertTrue("receiver registered", receiverRegistered(provider));

		// Bluetooth is off: the scene asks to enable it; the user accepts.
		final ShadowActivity.IntentForResult request = shadowOf(p.activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(BluetoothProvider.REQUESTCODE_BLUETOOTH_ENABLE, request.requestCode);
		assertNull("no server yet", Player.field(provider, "bluetoothSocketServer"));
		shadowOf(adapter).setEnabled(true);
		shadowOf(p.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		p.idle();
		assertTrue("discovery started", adapter.isDiscovering());
		final Thread firstServer = Player.field(provider, "bluetoothSocketServer");
		assertTrue("the server listens", p.liveUntil(() -> Player.field(firstServer, "mServerSocket") != null, 3));
		// A second accepted request builds a new server in place of the first.
		shadowOf(p.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		p.idle();
		final Thread server = Player.field(provider, "bluetoothSocketServer");
		assertTrue("the first server stops", p.liveUntil(() -> !firstServer.isAlive(), 3));
		assertTrue("the new server listens", p.liveUntil(() -> Player.field(server, "mServerSocket") != null, 3));

		// Discovery: two devices, the second reported twice, then the end of the scan.
		final ButtonSprite connect = Player.field(scene, "buttonConnect");
		broadcast(p, new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		assertTrue(p.texts().contains("Stop scan"));
		assertFalse(connect.isEnabled());
		final BluetoothDevice first = device(adapter, "00:11:22:33:44:55", "Tank One");
		final BluetoothDevice second = device(adapter, "66:77:88:99:AA:BB", "Tank Two");
		for (BluetoothDevice found : new BluetoothDevice[] { first, second, second }) {
			broadcast(p, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		adapter.cancelDiscovery();
		broadcast(p, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertEquals(1, Collections.frequency(p.texts(), "Tank One"));
		assertEquals("listed once", 1, Collections.frequency(p.texts(), "Tank Two"));
		assertTrue(p.texts().toString(), p.texts().containsAll(Arrays.asList("Devices found: 2", "Scan")));
		assertTrue(connect.isEnabled());

		// CONNECT: a client connection to the first device; the scene's own server stops.
		p.tap(connect);
		assertEquals(first.getAddress(), Player.field(provider, "serverMACAddress"));
		final Object connector = Player.field(provider, "serverConnector");
		assertNotNull(connector);
		final Thread connection = Player.field(connector, "mConnection");
		assertTrue("connected", p.liveUntil(() -> Player.<android.bluetooth.BluetoothSocket>field(connection, "mBluetoothSocket").isConnected(), 3));
		assertTrue("server stopped", p.liveUntil(() -> !server.isAlive(), 3));

		// A new scan that finds nothing: nodevice, CONNECT stays disabled and does nothing.
		p.tap(Player.<ButtonSprite>field(scene, "buttonRescan"));
		assertTrue(adapter.isDiscovering());
		broadcast(p, new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		adapter.cancelDiscovery();
		broadcast(p, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertTrue(p.texts().contains("No devices found"));
		assertFalse(p.texts().contains("Tank One"));
		assertFalse(connect.isEnabled());
		p.tap(connect);
		assertSame(connector, Player.field(provider, "serverConnector"));

		// BACK: the receiver is unregistered, the connection ends and the menu is back.
		p.tap(Player.<ButtonSprite>field(scene, "buttonExit"));
		p.run(0.5f);
		assertFalse("receiver unregistered", receiverRegistered(provider));
		assertTrue("the connection ends", p.liveUntil(() -> !connection.isAlive(), 3));
		assertEquals(Arrays.asList("How to play", "Campaign", "Duel", "Achievements", "Options", "Quit"), p.menuCaptions());

		// Opened again with Bluetooth on, the scene's server starts at once and ends with BACK.
		p.choose(MenuType.DUEL);
		p.run(1);
		p.choose(MenuType.BLUETOOTH);
		p.run(0.5f);
		final Thread reopened = Player.field(provider, "bluetoothSocketServer");
		assertTrue(p.liveUntil(() -> Player.field(reopened, "mServerSocket") != null, 3));
		p.tap(Player.<ButtonSprite>field(p.topScene(), "buttonExit"));
		p.run(0.5f);
		assertTrue("the server ends with the scene", p.liveUntil(() -> !reopened.isAlive(), 3));
		assertTrue(p.crashes.toString(), p.crashes.isEmpty());
	}

	private static BluetoothDevice device(BluetoothAdapter pAdapter, String pAddress, String pName) {
		final BluetoothDevice device = pAdapter.getRemoteDevice(pAddress);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(pName);
		return device;
	}

	private static void broadcast(Player p, Intent pIntent) {
		p.activity.sendBroadcast(pIntent);
		p.idle();
	}

	private static boolean receiverRegistered(BluetoothProvider pProvider) {
		final Object receiver = Player.field(pProvider, "ActionFoundReceiver");
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).contains(receiver);
	}
}
