/*
 * Stores game progress, options and achievements in a local SQLite database through one shared
 * helper instance. Each table holds integer values keyed by an integer ID, which is the ordinal of
 * a DB_IDs constant, a TankType or a CanonType. Saves use an upsert: they select the row, then
 * insert it or update it. Reads return a default the caller supplies when no row exists. saveState
 * wraps the common, tank and cannon writes in one transaction, so if any of them throws, none are
 * committed; saveAchievments and saveOptions each open their own transaction.
 */
package ru.quaratec.front_line_core.singletons;

import static ru.quaratec.front_line_core.singletons.DB_IDs.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.GameDifficulty;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.player.tools.TankPanel;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.tanks.TankType;

public class DatabaseProvider extends SQLiteOpenHelper {
	/**
	 * The common, options and achievements tables share one layout, an integer ID primary key and
	 * one integer value, which lets saveDBValueToTable and getDBData serve all three.
	 */
	final static String TABLE_COMMON = "tableCommon";
	final static String COLUMN_COMMON_ID = "ID";
	final static String COLUMN_COMMON_VALUE = "ValueInt";
	
	/**
	 * The tank and cannon tables store two values per ID, a count and an ItemsState ordinal, so
	 * they have their own save and read code.
	 */
	final static String TABLE_TANKS = "tableTanks";
	final static String COLUMN_TANKS_ID = "ID";
	final static String COLUMN_TANKS_COUNT = "Count";
	final static String COLUMN_TANKS_STATE = "State";

	final static String TABLE_CANONS = "tableCanons";
	final static String COLUMN_CANONS_ID = "ID";
	final static String COLUMN_CANONS_COUNT = "Count";
	final static String COLUMN_CANONS_STATE = "State";

	final static String TABLE_ACHIVMENTS = "tableAchivments";
	final static String COLUMN_ACHIEVMENT_ID = "ID";
	final static String COLUMN_ACHIEVMENT_VALUE = "ValueInt";

	final static String TABLE_OPTIONS = "tableOptions";
	final static String COLUMN_OPTIONS_ID = "ID";
	final static String COLUMN_OPTIONS_VALUE = "ValueInt";

	static final String DB_NAME = "FrontlineDB";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; when it is raised,
	 * onUpgrade drops every table and the saved progress is lost.
	 */
	static final int DB_VERSION = 1;

	/**
	 * Set once in the static initializer below and returned by getInstance; the constructor is
	 * private, so no other instance can be made.
	 */
	private static DatabaseProvider instance;
	
	private DatabaseProvider(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) { 
		super(context, name, factory, version);  
		}
	
	static{ 
		// Runs when the class is first loaded and uses whatever context SceneManager holds at that
		// moment; SQLiteOpenHelper opens the database file later, on the first getWritableDatabase
		// or getReadableDatabase call.
		instance = new DatabaseProvider(SceneManager.getInstance().getContext(), DB_NAME, null, DB_VERSION);  
		}
	
	public static DatabaseProvider getInstance(){ 
		return instance; }
	
	/**
	 * SQLiteOpenHelper calls this only when the database file is new; IF NOT EXISTS also lets
	 * onUpgrade reuse it right after dropping the tables.
	 */
	@Override public void onCreate(SQLiteDatabase db) { 
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COMMON + " ("
				  	+ COLUMN_COMMON_ID + " INTEGER PRIMARY KEY , " 
				  	+ COLUMN_COMMON_VALUE + " INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TANKS + " ("
			  	+ COLUMN_TANKS_ID + " INTEGER PRIMARY KEY , " 
			  	+ COLUMN_TANKS_COUNT + " INTEGER, "
			  	+ COLUMN_TANKS_STATE + " INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CANONS + " ("
			  	+ COLUMN_CANONS_ID + " INTEGER PRIMARY KEY , " 
			  	+ COLUMN_CANONS_COUNT + " INTEGER, "
			  	+ COLUMN_CANONS_STATE + " INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OPTIONS + " ("
			  	+ COLUMN_OPTIONS_ID + " INTEGER PRIMARY KEY , " 
			  	+ COLUMN_OPTIONS_VALUE + " INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACHIVMENTS + " ("
			  	+ COLUMN_ACHIEVMENT_ID + " INTEGER PRIMARY KEY , " 
			  	+ COLUMN_ACHIEVMENT_VALUE + " INTEGER)");		
		}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All five tables are dropped and recreated empty, so nothing saved under the old version
		// survives.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMON);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TANKS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CANONS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACHIVMENTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPTIONS);
			onCreate(db);
			}
		}

	/**
	 * The three writers receive this transaction's database and do not open their own, which is
	 * why a failure in any one of them rolls back all three.
	 */
	public void saveState (BattleScene pScene)
	{
		SQLiteDatabase myDB = getWritableDatabase();
		myDB.beginTransaction();
		try {
			saveCommonData (myDB, pScene);
			saveTanksData (myDB, pScene);
			saveCanonsData (myDB, pScene);
			// Reached only if all three writers return without throwing; otherwise endTransaction
			// in the finally block rolls the transaction back.
			myDB.setTransactionSuccessful ();
			}
		finally {
			myDB.endTransaction ();
			}
	}

	/**
	 * Does nothing when the scene has no human player. Level and difficulty come from the scene,
	 * while money and the statistic counters come from the player; each is stored under its own
	 * DB_IDs ordinal.
	 */
	public void saveCommonData (SQLiteDatabase myDB, BattleScene pScene)
	{
		BasePlayer pPlayer = pScene.getHumanPlayer ();
		if (pPlayer != null)
			{
			saveCommonValue (myDB, COMMON_MONEY.ordinal (), pPlayer.getMoney ());
			saveCommonValue (myDB, COMMON_LEVEL.ordinal (), pScene.getCurrentLevel ());
			saveCommonValue (myDB, COMMON_GAME_DIFFICULTY.ordinal (), pScene.getGameDifficulty ().ordinal ());
			
			saveCommonValue (myDB, COMMON_ALL_COLLECTED_MONEY.ordinal (), pPlayer.getStatisticField (COMMON_ALL_COLLECTED_MONEY));
			saveCommonValue (myDB, COMMON_BONUSES.ordinal (), pPlayer.getStatisticField (COMMON_BONUSES));
			saveCommonValue (myDB, COMMON_BONUSES_ENEMY.ordinal (), pPlayer.getStatisticField (COMMON_BONUSES_ENEMY));
			saveCommonValue (myDB, COMMON_HURTED_ENEMIES.ordinal (), pPlayer.getStatisticField (COMMON_HURTED_ENEMIES));
			saveCommonValue (myDB, COMMON_HURTED_TANKS.ordinal (), pPlayer.getStatisticField (COMMON_HURTED_TANKS));
			saveCommonValue (myDB, COMMON_KILLED_ENEMIES.ordinal (), pPlayer.getStatisticField (COMMON_KILLED_ENEMIES));
			saveCommonValue (myDB, COMMON_KILLED_TANKS.ordinal (), pPlayer.getStatisticField (COMMON_KILLED_TANKS));
			saveCommonValue (myDB, COMMON_SHOOTS.ordinal (), pPlayer.getStatisticField (COMMON_SHOOTS));
			
			saveCommonValue (myDB, COMMON_COMPAIGN_EASY.ordinal (), pPlayer.getStatisticField (COMMON_COMPAIGN_EASY));
			saveCommonValue (myDB, COMMON_COMPAIGN_NORMAL.ordinal (), pPlayer.getStatisticField (COMMON_COMPAIGN_NORMAL));
			saveCommonValue (myDB, COMMON_COMPAIGN_HARD.ordinal (), pPlayer.getStatisticField (COMMON_COMPAIGN_HARD));
			}
	}
	
	/**
	 * The ID column is the primary key, so there is at most one row per ID. For example, saving
	 * 500 under ID 3 inserts (3, 500) the first time; the next save to ID 3 updates that row.
	 */
	protected void saveDBValueToTable (SQLiteDatabase myDB, int valueID, int pValue,
									   String pTableName, String pColumnIDName, String pColumnValueName)
	{
		Cursor pCursor = myDB.rawQuery ("SELECT * FROM " + pTableName + " WHERE " + pColumnIDName + "=" + Integer.toString (valueID), null);
		ContentValues pValues = new ContentValues ();
		pValues.put (pColumnValueName, pValue);
		// moveToFirst returns false only when the select found no row; only then is the ID added
		// to the values and a new row inserted.
		if (!pCursor.moveToFirst ())
			{
			pValues.put (pColumnIDName, valueID);
			myDB.insert (pTableName, null, pValues);
			}
		else
			myDB.update (pTableName, pValues, pColumnIDName + "=" + Integer.toString (valueID), null);
		pCursor.close ();
	}
	
	protected void saveCommonValue (SQLiteDatabase myDB, int valueID, int pValue)
	{
			saveDBValueToTable (myDB, valueID, pValue, TABLE_COMMON, COLUMN_COMMON_ID, COLUMN_COMMON_VALUE);
	}

	protected void saveOptionsValue (SQLiteDatabase myDB, int valueID, int pValue)
	{
			saveDBValueToTable (myDB, valueID, pValue, TABLE_OPTIONS, COLUMN_OPTIONS_ID, COLUMN_OPTIONS_VALUE);
	}
	
	protected void saveAchievmentValue (SQLiteDatabase myDB, int valueID, int pValue)
	{
		saveDBValueToTable (myDB, valueID, pValue, TABLE_ACHIVMENTS, COLUMN_ACHIEVMENT_ID, COLUMN_ACHIEVMENT_VALUE);
	}

	/**
	 * The position of each argument becomes its row ID. For example, saveAchievments(true, false)
	 * writes ID 0 = 1 and ID 1 = 0, so callers of getAchievmentData must use the same positions.
	 * With no arguments, an empty transaction is committed.
	 */
	public void saveAchievments (boolean ... pAchievments)
	{
		// Starts at -1 because the loop pre-increments, so the first index used is 0.
		int i=-1;
		SQLiteDatabase myDB = getWritableDatabase();
		myDB.beginTransaction();
		try {
			while (++i < pAchievments.length)
				saveAchievmentValue (myDB, i, pAchievments[i] ? 1 : 0);
			myDB.setTransactionSuccessful();
			}
		finally {
			myDB.endTransaction();
			}
	}
	
	/**
	 * Booleans are stored as 1 or 0 and the difficulty as its ordinal. The matching getOption
	 * methods turn these back into values.
	 */
	public void saveOptions (GameDifficulty pDifficulty, boolean pSoundEnabled, boolean pMusicEnabled, boolean pWindEnabled)
	{
		SQLiteDatabase myDB = getWritableDatabase();
		myDB.beginTransaction();
		try {
			saveOptionsValue (myDB, OPTIONS_GAME_DIFFICULTY.ordinal (), pDifficulty.ordinal ());
			saveOptionsValue (myDB, OPTIONS_SOUND.ordinal (), pSoundEnabled ? 1 : 0);
			saveOptionsValue (myDB, OPTIONS_MUSIC.ordinal (), pMusicEnabled ? 1 : 0);
			saveOptionsValue (myDB, OPTIONS_WIND.ordinal (), pWindEnabled ? 1 : 0);
			myDB.setTransactionSuccessful();
			}
		finally {
			myDB.endTransaction();
			}
	}

	/**
	 * Writes one row per tank icon, keyed by the TankType ordinal, holding the initial tank count
	 * and the state ordinal. If two icons share a type, the later icon overwrites the earlier one
	 * within the same save.
	 */
	public void saveTanksData (SQLiteDatabase myDB, BattleScene pScene)
	{
		BasePlayer pPlayer = pScene.getHumanPlayer ();
		if (pPlayer != null)
			{
			ArrayList<TankPanel.TankIcon> pTankIcons = pPlayer.getTankPanel().getIcons ();
			Cursor pCursor = null;
			int pTankID;
			int i=-1;
			
			while (++i < pTankIcons.size ())
				{
				pTankID = pTankIcons.get(i).getType ().ordinal();
				pCursor = myDB.rawQuery("SELECT * FROM " + TABLE_TANKS + " WHERE " +
						COLUMN_TANKS_ID + "=" + Integer.toString(pTankID), null);
				ContentValues pValues = new ContentValues();
				pValues.put (COLUMN_TANKS_COUNT, pTankIcons.get(i).getInitTanksCount ());
				pValues.put (COLUMN_TANKS_STATE, pTankIcons.get(i).getState ().ordinal ());
				if (!pCursor.moveToFirst()) 
					{
					pValues.put(COLUMN_TANKS_ID, pTankID);
					myDB.insert(TABLE_TANKS, null, pValues);
					}
				else
					myDB.update (TABLE_TANKS, pValues, COLUMN_TANKS_ID + "=" + Integer.toString(pTankID), null);
				pCursor.close ();
				}
			}		
	}
	
	/**
	 * Keyed by CanonType ordinal; the Count column holds the cannon's bullet count. As with tanks,
	 * cannons of the same type overwrite each other's row.
	 */
	public void saveCanonsData (SQLiteDatabase myDB, BattleScene pScene)
	{
		BasePlayer pPlayer = pScene.getHumanPlayer ();
		if (pPlayer != null)
			{
			ArrayList<BaseCanon> pCanons = pPlayer.getCanons ();
			Cursor pCursor = null;
			int pCanonID;
			int i=-1;
			
			while (++i < pCanons.size ())
				{
				pCanonID = pCanons.get(i).getType ().ordinal();
				pCursor = myDB.rawQuery("SELECT * FROM " + TABLE_CANONS + " WHERE " +
						COLUMN_CANONS_ID + "=" + Integer.toString(pCanonID), null);
				ContentValues pValues = new ContentValues();
				pValues.put (COLUMN_CANONS_COUNT, pCanons.get(i).getBullets ());
				pValues.put (COLUMN_CANONS_STATE, pCanons.get(i).getState ().ordinal ());
				if (!pCursor.moveToFirst()) 
					{
					pValues.put(COLUMN_CANONS_ID, pCanonID);
					myDB.insert(TABLE_CANONS, null, pValues);
					}
				else
					myDB.update (TABLE_CANONS, pValues, COLUMN_CANONS_ID + "=" + Integer.toString(pCanonID), null);
				pCursor.close ();
				}
			}
	}
	
	/**
	 * Returns 0 when no level has been saved yet.
	 */
	public int getCurrentLevel() {
		return getCommonData (COMMON_LEVEL.ordinal(), 0); }
	
	public int getCurrentMoney() {
		return getCommonData (COMMON_MONEY.ordinal(), 0); }

	/**
	 * Falls back to NORMAL when nothing is saved; a stored ordinal is used directly as an index
	 * into GameDifficulty.values().
	 */
	public GameDifficulty getSavedGameDifficulty() {
		return GameDifficulty.values ()
				[getCommonData (COMMON_GAME_DIFFICULTY.ordinal (), GameDifficulty.NORMAL.ordinal ())]; }
	
	/**
	 * Opens a readable database, selects the row for pID and reads the named value column; the
	 * default is returned untouched when the row is missing.
	 */
	protected int getDBData (int pID, int pDefaultValue, String pTableName, String pColumnIDName, String pColumnValueName) {
		int result = pDefaultValue;
		SQLiteDatabase myDB = getReadableDatabase();
		Cursor pCursor = myDB.rawQuery("SELECT * FROM " + pTableName + " WHERE " +
				pColumnIDName + "=" + Integer.toString(pID), null);
		if (pCursor.moveToFirst())
			result = pCursor.getInt(pCursor.getColumnIndex(pColumnValueName));
		pCursor.close();
		return result; }
	
	public int getCommonData (int pID, int pDefaultValue) {
		return getDBData (pID, pDefaultValue, TABLE_COMMON, COLUMN_COMMON_ID, COLUMN_COMMON_VALUE); }

	public int getOptionsData (int pID, int pDefaultValue) {
		return getDBData (pID, pDefaultValue, TABLE_OPTIONS, COLUMN_OPTIONS_ID, COLUMN_OPTIONS_VALUE); }
	
	/**
	 * The default is turned into 1 or 0 so it passes through getDBData; any positive stored value
	 * reads as true.
	 */
	public boolean getAchievmentData (int pID, boolean pDefaultValue) {
		int pDefValue = pDefaultValue ? 1 : 0;
		int pValue = getDBData (pID, pDefValue, TABLE_ACHIVMENTS, COLUMN_ACHIEVMENT_ID, COLUMN_ACHIEVMENT_VALUE);
		boolean result = (pValue > 0);
		return result; }

	/**
	 * The stored option ordinal indexes GameDifficulty.values(); with no row, the ordinal of the
	 * given default comes back, so the result equals pDefaultValue.
	 */
	public GameDifficulty getOptionDifficulty (GameDifficulty pDefaultValue)
	{
		int pPosition = getOptionsData(OPTIONS_GAME_DIFFICULTY.ordinal (), pDefaultValue.ordinal ());
		GameDifficulty result = GameDifficulty.values()[pPosition];
		return result;
	}
	
	/**
	 * The default is converted to 1 or 0 so a missing row still returns the caller's default; a
	 * stored value above 0 means enabled.
	 */
	public boolean getOptionIsSoundEnabled (boolean pDefaultValue)
	{
		boolean result = pDefaultValue;
		int pDefValue = result ? 1 : 0;
		if (getOptionsData (OPTIONS_SOUND.ordinal (), pDefValue) > 0)
			result = true;
		else
			result = false;
		return result;
	}
	
	/**
	 * Same conversion as the sound option, applied to the music ID.
	 */
	public boolean getOptionIsMusicEnabled (boolean pDefaultValue)
	{
		boolean result = pDefaultValue;
		int pDefValue = result ? 1 : 0;
		if (getOptionsData (OPTIONS_MUSIC.ordinal (), pDefValue) > 0)
			result = true;
		else
			result = false;
		return result;
	}
	
	/**
	 * Same conversion as the sound option, applied to the wind ID.
	 */
	public boolean getOptionIsWindEnabled (boolean pDefaultValue)
	{
		boolean result = pDefaultValue;
		int pDefValue = result ? 1 : 0;
		if (getOptionsData (OPTIONS_WIND.ordinal (), pDefValue) > 0)
			result = true;
		else
			result = false;
		return result;
	}
	
	/**
	 * Reads the Count column of the tank row for this type's ordinal; it matches getDBData except
	 * for the table and column.
	 */
	public int getTankCount (TankType pType, int pDefaultValue)
	{
		int result = pDefaultValue;
		SQLiteDatabase myDB = getReadableDatabase();
		Cursor pCursor = myDB.rawQuery("SELECT * FROM " + TABLE_TANKS + " WHERE " +
				COLUMN_TANKS_ID + "=" + Integer.toString(pType.ordinal ()), null);
		if (pCursor.moveToFirst())
			result = pCursor.getInt(pCursor.getColumnIndex(COLUMN_TANKS_COUNT));
		pCursor.close();
		return result; }

	/**
	 * The stored State integer is mapped back through ItemsState.values(); when there is no row,
	 * pDefaultValue is returned.
	 */
	public ItemsState getTankState (TankType pType, ItemsState pDefaultValue)
	{
		ItemsState result = pDefaultValue;
		SQLiteDatabase myDB = getReadableDatabase();
		Cursor pCursor = myDB.rawQuery("SELECT * FROM " + TABLE_TANKS + " WHERE " +
				COLUMN_TANKS_ID + "=" + Integer.toString(pType.ordinal ()), null);
		if (pCursor.moveToFirst())
			result = ItemsState.values()[(pCursor.getInt(pCursor.getColumnIndex(COLUMN_TANKS_STATE)))];
		pCursor.close();
		return result; }

	/**
	 * Returns the bullet count saved by saveCanonsData for this cannon type, or pDefaultValue if
	 * that type was never saved.
	 */
	public int getCanonCount (CanonType pType, int pDefaultValue)
	{
		int result = pDefaultValue;
		SQLiteDatabase myDB = getReadableDatabase();
		Cursor pCursor = myDB.rawQuery("SELECT * FROM " + TABLE_CANONS + " WHERE " +
				COLUMN_CANONS_ID + "=" + Integer.toString(pType.ordinal ()), null);
		if (pCursor.moveToFirst())
			result = pCursor.getInt(pCursor.getColumnIndex(COLUMN_CANONS_COUNT));
		pCursor.close();
		return result; }
	
	/**
	 * Mirrors getTankState for the cannon table: the saved state ordinal is turned back into an
	 * ItemsState, or the default is kept when no row exists.
	 */
	public ItemsState getCanonState (CanonType pType, ItemsState pDefaultValue)
	{
		ItemsState result = pDefaultValue;
		SQLiteDatabase myDB = getReadableDatabase();
		Cursor pCursor = myDB.rawQuery("SELECT * FROM " + TABLE_CANONS + " WHERE " +
				COLUMN_CANONS_ID + "=" + Integer.toString(pType.ordinal ()), null);
		if (pCursor.moveToFirst())
			result = ItemsState.values()[(pCursor.getInt(pCursor.getColumnIndex(COLUMN_CANONS_STATE)))];
		pCursor.close();
		return result; }

}
