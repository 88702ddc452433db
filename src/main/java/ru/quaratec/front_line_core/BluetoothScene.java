/*
 * Shows a Bluetooth device picker with a back button at the bottom left, a connect button at the
 * bottom right, a scan/stop toggle at the top right, a status line and a vertically scrolling list
 * of found devices. init builds and places every widget from the camera size. openScene must then
 * be called to hook this scene's handlers into the BluetoothProvider singleton and initialise
 * Bluetooth. From then on, provider callbacks drive the screen: discovery start clears the list
 * and disables connect, each found device is appended once, and discovery stop reports the count.
 */
package ru.quaratec.front_line_core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;

import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

import ru.quaratec.extensions.CaptionedButtonSprite;
import ru.quaratec.extensions.ShapeScrollContainer;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.BluetoothProvider;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

public class BluetoothScene extends Scene implements IOnAreaTouchListener {
	/**
	 * Widths are in scene units. BUTTON_BORDER is the margin kept between the widgets and the
	 * screen edges, and between the widgets themselves.
	 */
	private static final float BUTTON_CONNECT_WIDTH = 400;
	private static final float BUTTON_SCAN_WIDTH = 250;
	private static final float BUTTON_EXIT_WIDTH = 150;
	private static final float BUTTON_BORDER = 10;
	
	
	/**
	 * Invoked when the back button is pressed. While it is null, pressing back only plays the
	 * click sound.
	 */
	protected IOnSceneClose onCloseListener;
	
	/**
	 * Кнопка "Назад"
	 */
	protected CaptionedButtonSprite buttonExit;
	
	/**
	 * Кнопка подключения
	 */
	protected CaptionedButtonSprite buttonConnect;
	
	/**
	 * Кнопка поиска
	 */
	protected CaptionedButtonSprite buttonRescan;
	
	/**
	 * Поле с районтом о состоянии сканирования
	 */
	protected Text scanStatus;
	
	/**
	 * Обалсть контента со списком найденных устройств
	 */
	protected ShapeScrollContainer scrollContainer;
	
	/**
	 * Changed only by the provider's start and stop callbacks, never by the button itself, so the
	 * scan button's meaning follows the real discovery state.
	 */
	protected boolean isScanActive = false;
	
	/**
	 * Найденные устройства
	 */
	protected ArrayList<BluetoothDevice> foundDevaces = new ArrayList<BluetoothDevice>(0);

	/**
	 * The scene draws no background of its own, and it routes area touches to itself before the
	 * widgets are built.
	 */
	public BluetoothScene(VertexBufferObjectManager vboManager) {
		super();
		setOnAreaTouchListener(this);
		setBackgroundEnabled(false);
		init(vboManager);
	}
	
	/**
	 * Always reports the touch as unhandled. The buttons and the scroll list react through their
	 * own listeners instead.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		
		
		return false;
	}
	
	/**
	 * Регистрация слушателя закрытия сцены
	 * @param onCloseListener
	 */
	public void setOnCloseListener(IOnSceneClose onCloseListener) {
		this.onCloseListener = onCloseListener;
	}

	
	protected void init(VertexBufferObjectManager vboManager) {
		// Used only to fetch the localised captions and status strings.
		Resources res = SceneManager.getInstance().getContext().getResources();
		
		buttonExit = ResourceProvider.getInstance().getCaptionedButton(0, 0, res.getString(R.string.menu_back), HorizontalAlign.CENTER);
		buttonExit.setWidth(BUTTON_EXIT_WIDTH);
		buttonExit.getCaption().setColor(Color.BLACK);
		// y = cameraHeight - border - height, which puts the button's bottom edge 10 units above
		// the screen bottom. With a camera height of 480 and a 60-unit button, y is 410.
		buttonExit.setPosition(BUTTON_BORDER, SceneManager.getInstance().getCameraHeight() - BUTTON_BORDER - buttonExit.getHeight());
		buttonExit.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				if (onCloseListener != null) {
					onCloseListener.onClose(BluetoothScene.this);
				}
			}
		});
		
		attachChild(buttonExit);
		registerTouchArea(buttonExit);
		
		buttonConnect = ResourceProvider.getInstance().getCaptionedButton(0, 0, res.getString(R.string.menu_bt_connect), HorizontalAlign.CENTER);
		buttonConnect.setWidth(BUTTON_CONNECT_WIDTH);
		buttonConnect.getCaption().setColor(Color.BLACK);
		// x = cameraWidth - 10 - 400 aligns the right edge to the border. With a camera width of
		// 800, x is 390.
		buttonConnect.setPosition(SceneManager.getInstance().getCameraWidth() - BUTTON_BORDER - BUTTON_CONNECT_WIDTH, SceneManager.getInstance().getCameraHeight() - BUTTON_BORDER - buttonConnect.getHeight());
		buttonConnect.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				
				// Always connects to the first device found in the current scan. The guard covers
				// clicks made while the list is empty.
				if (foundDevaces.size() > 0) {
					BluetoothProvider.getInstance().connectToDevice(foundDevaces.get(0));
				}
			}
		});
		
		attachChild(buttonConnect);
		registerTouchArea(buttonConnect);
		
		buttonRescan = ResourceProvider.getInstance().getCaptionedButton(0, 0, res.getString(R.string.menu_bt_scan), HorizontalAlign.CENTER);
		buttonRescan.setWidth(BUTTON_SCAN_WIDTH);
		buttonRescan.getCaption().setColor(Color.BLACK);
		buttonRescan.setPosition(SceneManager.getInstance().getCameraWidth() - BUTTON_SCAN_WIDTH - BUTTON_BORDER, BUTTON_BORDER);
		buttonRescan.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				BaseSoundPlayer.getInstance().playClick();
				
				// One button toggles discovery. Its label is swapped only when the provider
				// confirms the change.
				if (isScanActive) {
					BluetoothProvider.getInstance().stopDiscovery();
				} else {
					BluetoothProvider.getInstance().startDiscovery();
				}
			}
		});
		
		attachChild(buttonRescan);
		registerTouchArea(buttonRescan);
		
		// The field starts with the scanning text even before any discovery has begun.
		scanStatus = ResourceProvider.getInstance().getTextField(10, 10, res.getString(R.string.bluetooth_status_scanning), HorizontalAlign.LEFT);
		attachChild(scanStatus);
		
		// The list sits between the top button row and the bottom buttons. It starts two borders
		// below the scan button and its height subtracts both bottom button heights and four
		// borders. With a camera height of 480 and 60-unit buttons, y is 80 and the height is 320.
		scrollContainer = new ShapeScrollContainer(BUTTON_BORDER, buttonRescan.getHeight() + BUTTON_BORDER*2, SceneManager.getInstance().getCameraWidth() - BUTTON_BORDER*2, 
				SceneManager.getInstance().getCameraHeight() - buttonExit.getHeight() - buttonConnect.getHeight() - BUTTON_BORDER*4,
				vboManager, new ShapeScrollContainer.IShapeScrollContainerTouchListener() {

					@Override
					public void OnContentClicked(IAreaShape pShape) {
						// Clicks on list entries are only logged. They do not select a device.
						Log.w("scrollContainer", "Click!");
						
					}
					
				});
		
		// Translucent black backdrop at 20% alpha.
		scrollContainer.setColor(0.0f, 0.0f, 0.0f, 0.2f);
		// Scrolling and its scrollbar are enabled only on the vertical axis.
		scrollContainer.SetScrollableDirections(false, true);
		scrollContainer.SetScrollBarVisibitlity(false, true);
		scrollContainer.SetScrollLock(true);
		scrollContainer.SetAlphaPadding(30, 0);
		
		
		attachChild(scrollContainer);
		registerTouchArea(scrollContainer);
		
		
	}
	
	/**
	 * Must run before any scan results can appear. The three handlers are registered before
	 * initBluetooth so that early callbacks are not lost.
	 */
	public void openScene() {
		BluetoothProvider.getInstance().setBluetoothDeviceFoundListener(new BluetoothProvider.IOnBluetoothDeviceFound() {
			@Override
			public void onBluetoothDeviceFound(BluetoothDevice device) {
				addBluetoothDeviceToList(device);
			}
		});
		
		
		BluetoothProvider.getInstance().setBluetoothDiscoveryStartedListener(new BluetoothProvider.IOnBluetoothDiscoveryStarted() {
			
			@Override
			public void onBluetoothDiscoveryStarted(BluetoothAdapter pAdapter) {
				onStartedDiscovery();
			}
		});
		
		BluetoothProvider.getInstance().setBluetoothDiscoveryStopedListener(new BluetoothProvider.IOnBluetoothDiscoveryStoped() {
			@Override
			public void onBluetoothDiscoveryStoped(BluetoothAdapter pAdapter) {
				onStopedDiscovery();
			}
		});
		
		BluetoothProvider.getInstance().initBluetooth();
		
		
	}
	
	protected void addBluetoothDeviceToList(BluetoothDevice device) {
		// A device reported again during the same scan is skipped, so each one gets a single list
		// entry.
		if (!foundDevaces.contains(device)) {
			foundDevaces.add(device);
			
			// The first device found re-enables connect and restores the black caption that
			// onStartedDiscovery greyed out.
			buttonConnect.getCaption().setColor(0f, 0f, 0f);
			buttonConnect.setEnabled(true);
			
			Log.w("addBluetoothDeviceToList", "Add device " + device.getName());
			
			CaptionedButtonSprite newButton =  ResourceProvider.getInstance().getCaptionedButton(scrollContainer.getX(), scrollContainer.getY(), device.getName(), HorizontalAlign.CENTER);
			newButton.setWidth(BUTTON_EXIT_WIDTH);
			newButton.getCaption().setColor(Color.BLACK);
			// Entries are stacked 100 units apart, counted from the new list size. The first entry
			// lands at container y + 100, the second at y + 200.
			newButton.setPosition(scrollContainer.getX(), scrollContainer.getY() + foundDevaces.size() * 100);
			attachChild(newButton);
			scrollContainer.Add(newButton);
		}
	}
	
	protected void onStartedDiscovery() {
		isScanActive = true;
		
		Resources res = SceneManager.getInstance().getContext().getResources();
		buttonRescan.setText(res.getString(R.string.menu_bt_stopscan));
		scanStatus.setText(res.getString(R.string.bluetooth_status_scanning));
		// Each scan starts from an empty list. The connect button is greyed and disabled until a
		// device arrives.
		foundDevaces.clear();
		buttonConnect.getCaption().setColor(0.8f, 0.8f, 0.8f);
		buttonConnect.setEnabled(false);
		scrollContainer.Clear();
		
	}
	
	protected void onStopedDiscovery() {
		isScanActive = false;
		
		Resources res = SceneManager.getInstance().getContext().getResources();
		buttonRescan.setText(res.getString(R.string.menu_bt_scan));
		
		// The status shows the found-text followed by the count, for example the found string plus
		// "3" for three devices.
		if (foundDevaces.size() > 0) {
			scanStatus.setText(res.getString(R.string.bluetooth_status_found) + 
					Integer.toString(foundDevaces.size()));
		} else {
			scanStatus.setText(res.getString(R.string.bluetooth_status_nodevice));
		}
	}
	

}
