/*
 * Keeps one shared record of which achievements are earned, loaded from DatabaseProvider when the
 * class initializes and indexed by AchievmentsType ordinal. Game code feeds it per-round shot
 * streaks and earned money, then calls checkAllAchievments, which tests each unearned type,
 * reports new ones to the listener and saves the flags. showAllMedals then animates those medals
 * one at a time on the battle HUD. onNewRound clears the round counters but never the earned
 * flags.
 */
package ru.quaratec.front_line_core.singletons;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.player.BasePlayer;
import ru.quaratec.front_line_core.tanks.BaseTank;
import ru.quaratec.front_line_core.tanks.TankState;

public class AchievmentsProvider
{
	/**
	 * Built when the class initializes, and the constructor reads DatabaseProvider, so that
	 * provider must be usable before the first use of this class.
	 */
	private static AchievmentsProvider instance=new AchievmentsProvider();
	
	/**
	 * A flag is only written while it is false, so once it becomes true it stays true for the life
	 * of the instance.
	 */
	protected boolean[] achievments;
	protected OnGetNewAchievment achievmentListener;
	protected int earnedMoney=0;
	/**
	 * The counters form two independent groups of three. Within a group, bumping one counter
	 * zeroes the other two, so each counter holds the length of the current run of one outcome.
	 */
	protected int directHits;
	protected int directHitsToEnemies;
	protected int hurtHits;
	protected int hurtHitsToEnemies;
	protected int missShoots;
	protected int missShootsToEnemy;
	
	public static interface OnGetNewAchievment
	{
		void onNewAchievment(ArrayList<AchievmentsType> achievments);
	}
	
	public static AchievmentsProvider getInstance() 
	{
		return instance;
	}
	
	private AchievmentsProvider()
	{
		// The array size and the stored index both come from enum order, so reordering
		// AchievmentsType changes which stored flag each achievement reads.
		achievments=new boolean[AchievmentsType.values().length];
		// The pre-increment loop visits indexes 0 to length-1.
		for(int i=-1;++i<achievments.length;)
			achievments[i]=DatabaseProvider.getInstance().getAchievmentData(i, false);
	}
	
	public void directHitToEnemy()
	{
		// Example: three calls give directHitsToEnemies 3; a following hurtHitToEnemy sets it back
		// to 0 and hurtHitsToEnemies to 1.
		directHitsToEnemies++;
		hurtHitsToEnemies=0;
		missShootsToEnemy=0;
	}
	
	public void directHit()
	{
		directHits++;
		missShoots=0;
		hurtHits=0;
	}
	
	public void hurtHitToEnemy()
	{
		hurtHitsToEnemies++;
		directHitsToEnemies=0;
		missShootsToEnemy=0;
	}
	
	public void hurtHit()
	{
		hurtHits++;
		directHits=0;
		missShoots=0;
	}
	
	public void missShootToEnemy()
	{
		missShootsToEnemy++;
		directHitsToEnemies=0;
		hurtHitsToEnemies=0;
	}
	
	public void missShoot()
	{
		missShoots++;
		directHits=0;
		hurtHits=0;
	}
	
	public void earnMoney(int money)
	{
		// Total for the current round only; isGoldenTank compares it with 5000.
		earnedMoney+=money;
	}
	
	public void setOnGetNewAchievmentListener(OnGetNewAchievment achievmentListener)
	{
		this.achievmentListener=achievmentListener;
	}
	
	// Returns true only when the achievment is newly earned by this check
	protected boolean flagCheckOnCounter(AchievmentsType type,int counter,int value)
	{
		boolean result=false;
		if(!achievments[type.ordinal()])
		{
			// Example with value 5: counter 4 stores and returns false; counter 5 stores and
			// returns true; any later call returns false because the guard skips it.
			achievments[type.ordinal()]=counter>=value;
			result=achievments[type.ordinal()];
		}
		return result;
	}
	
	protected boolean isFirstKilledEnemy(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.FIRST_KILLED_ENEMY,player.getStatisticField(DB_IDs.COMMON_KILLED_ENEMIES),FIRST_KILLED_ENEMY_COUNT);
	}
	
	protected boolean isTenKilledEnemies(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.TEN_KILLED_ENEMIES,player.getStatisticField(DB_IDs.COMMON_KILLED_ENEMIES),TEN_KILLED_ENEMY_COUNT);
	}
	
	protected boolean isFiftyKilledEnemies(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.FIFTY_KILLED_ENEMIES,player.getStatisticField(DB_IDs.COMMON_KILLED_ENEMIES),FIFTY_KILLED_ENEMY_COUNT);
	}
	
	protected boolean isFirstKilledTank(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.FIRST_KILLED_TANK,player.getStatisticField(DB_IDs.COMMON_KILLED_TANKS),FIRST_KILLED_TANK_COUNT);
	}
	
	/**
	 * Earned only when the player has exactly one live tank, the opponent has none, and that tank
	 * is NOT_MOVABLE. A null player returns false.
	 */
	protected boolean isAlmostDead(BasePlayer player)
	{
		boolean result=false;
		
		if(!achievments[AchievmentsType.ALMOST_DEAD.ordinal()] && player!=null)
		{
			ArrayList<BaseTank> tanks=player.getLiveTanks();
			if(tanks.size()==1 && player.getOpponent().getLiveTankCount()==0)
			{
				achievments[AchievmentsType.ALMOST_DEAD.ordinal()]=tanks.get(0).getState() ==TankState.NOT_MOVABLE;
				result=achievments[AchievmentsType.ALMOST_DEAD.ordinal()];
			}
		}
		
		return result;
	}
	
	/**
	 * Earned when the player lost no tanks, the opponent has none left, and none of the player's
	 * live tanks is NOT_MOVABLE.
	 */
	protected boolean isClearVictory(BasePlayer player)
	{
		boolean result=false;
		
		if(!achievments[AchievmentsType.CLEAR_VICTORY.ordinal()] && player!=null)
		{
			if(player.getDeadTankCount()==0 && player.getOpponent().getLiveTankCount()==0)
			{
				ArrayList<BaseTank> tanks=player.getLiveTanks();
				
				boolean flag=true;
				// The loop stops at the first immobile tank, since flag is then false.
				for(int i=-1;++i<tanks.size() && flag;)
				{
					if(tanks.get(i).getState() ==TankState.NOT_MOVABLE)
						flag=false;
				}
				
				achievments[AchievmentsType.CLEAR_VICTORY.ordinal()]=flag;
				result=achievments[AchievmentsType.CLEAR_VICTORY.ordinal()];
			}
		}
		
		return result;
	}
	
	protected boolean isSniper()
	{
		// SNIPER needs 5 hurt hits to enemies in a row, while SUPERSNIPER needs 5 direct hits in a
		// row.
		return flagCheckOnCounter(AchievmentsType.SNIPER,hurtHitsToEnemies,SNIPER_SHOOT_COUNT);
	}
	
	protected boolean isSuperSniper()
	{
		return flagCheckOnCounter(AchievmentsType.SUPERSNIPER,directHitsToEnemies,SUPERSNIPER_SHOOT_COUNT);
	}
	
	protected boolean isLucky()
	{
		// LUCKY needs a run of 7 missShoot calls, while MUFF needs 5 missShootToEnemy calls.
		return flagCheckOnCounter(AchievmentsType.LUCKY,missShoots,MISS_SHOOT_FROM_ENEMY_COUNT);
	}
	
	protected boolean isMuff()
	{
		return flagCheckOnCounter(AchievmentsType.MUFF,missShootsToEnemy,MISS_SHOOT_TO_ENEMY_COUNT);
	}
	
	protected boolean isGoldenTank()
	{
		boolean result=false;
		if(!achievments[AchievmentsType.GOLDEN_TANK.ordinal()])
		{
			achievments[AchievmentsType.GOLDEN_TANK.ordinal()]=earnedMoney>=GOLDEN_TANK_COUNT;
			result=achievments[AchievmentsType.GOLDEN_TANK.ordinal()];
		}
		return result;
	}
	
	protected boolean isOldSoldier(BasePlayer player)
	{
		boolean result=false;
		if(!achievments[AchievmentsType.OLD_SOLDIER.ordinal()])
		{
			// All three campaign statistics must be positive. One zero leaves the flag false so it
			// is re-checked next time.
			achievments[AchievmentsType.OLD_SOLDIER.ordinal()]=player.getStatisticField(DB_IDs.COMMON_COMPAIGN_EASY)>0 && player.getStatisticField(DB_IDs.COMMON_COMPAIGN_NORMAL)>0 && player.getStatisticField(DB_IDs.COMMON_COMPAIGN_HARD)>0;
			result=achievments[AchievmentsType.OLD_SOLDIER.ordinal()];
		}
		return result;
	}
	
	protected boolean isFirstPackage(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.FIRST_PACKAGE,player.getStatisticField(DB_IDs.COMMON_BONUSES),FIRST_BONUS_COUNT);
	}
	
	protected boolean isBonusCollector(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.BONUS_COLLECTOR,player.getStatisticField(DB_IDs.COMMON_BONUSES),TWENTY_BONUS_COUNT);
	}
	
	protected boolean isSpyBoy(BasePlayer player)
	{
		return flagCheckOnCounter(AchievmentsType.SPY,player.getStatisticField(DB_IDs.COMMON_BONUSES_ENEMY),FIRST_BONUS_ENEMY_COUNT);
	}
	
	public void onNewRound()
	{
		// Call this between rounds so streaks and money do not carry over. The earned flags are
		// not touched.
		earnedMoney=0;
		directHits=0;
		directHitsToEnemies=0;
		hurtHits=0;
		hurtHitsToEnemies=0;
		missShoots=0;
		missShootsToEnemy=0;
	}
	
	/**
	 * All fifteen enum constants have a case. A new constant would reach default and never be
	 * earned. Except ALMOST_DEAD and CLEAR_VICTORY, the player-based checks call player methods
	 * without a null check.
	 */
	protected boolean checkAchievment(AchievmentsType type, BasePlayer player)
	{
		boolean result=false;
		switch (type) 
		{

			case FIRST_KILLED_ENEMY:
				result=isFirstKilledEnemy(player);
				break;
			case FIRST_KILLED_TANK:
				result=isFirstKilledTank(player);
				break;
			case FIRST_PACKAGE:
				result=isFirstPackage(player);
				break;
			case SPY:
				result=isSpyBoy(player);
				break;
			case MUFF:
				result=isMuff();
				break;
				
			case TEN_KILLED_ENEMIES:
				result=isTenKilledEnemies(player);
				break;
			case ALMOST_DEAD:
				result=isAlmostDead(player);
				break;
			case SNIPER:
				result=isSniper();
				break;
			case LUCKY:
				result=isLucky();
				break;
			case GOLDEN_TANK:
				result=isGoldenTank();	
				break;
				
			case FIFTY_KILLED_ENEMIES:
				result=isFiftyKilledEnemies(player);
				break;			
			case CLEAR_VICTORY:
				result=isClearVictory(player);
				break;
			case SUPERSNIPER:
				result=isSuperSniper();
				break;
			case OLD_SOLDIER:
				result=isOldSoldier(player);
				break;
			case BONUS_COLLECTOR:
				result=isBonusCollector(player);
				break;
			default:
				break;
		}
		return result;
	}
	
	public void checkAllAchievments(BasePlayer player)
	{
		// New types are collected in enum order, which is also the order showAllMedals displays
		// them.
		ArrayList<AchievmentsType> types=new ArrayList<AchievmentsType>(0);
		
		for(int i=-1;++i<AchievmentsType.values().length;)
		{
			// Earned types are skipped here, although each check repeats the same guard.
			if(!achievments[i])
				if(checkAchievment(AchievmentsType.values()[i], player))
					types.add(AchievmentsType.values()[i]);
		}
		
		// Flags are saved only when a listener is set. Without one, new flags change only in
		// memory. The save happens even when nothing new was earned.
		if(achievmentListener!=null)
		{
			if(!types.isEmpty())
				achievmentListener.onNewAchievment(types);
			
			DatabaseProvider.getInstance().saveAchievments(achievments);
		}
	}
	
	/**
	 * A medal stays for 2 s, then over 0.5 s fades out, shrinks from scale 1.0 to 0.4 and drifts
	 * 20 units.
	 */
	private static final float MEDAL_SHOW_TIME=2,MEDAL_FADEOUT_TIME=0.5f,MEDAL_END_SCALE_FACTOR=0.4f,MEDAL_START_SCALE_FACTOR=1.0f,MEDAL_ANIMATION_SHIFT=20.0f;
	private static final int FIRST_KILLED_ENEMY_COUNT=1,TEN_KILLED_ENEMY_COUNT=10,FIFTY_KILLED_ENEMY_COUNT=50,FIRST_KILLED_TANK_COUNT=1,SNIPER_SHOOT_COUNT=5;
	private static final int SUPERSNIPER_SHOOT_COUNT=5,GOLDEN_TANK_COUNT=5000,FIRST_BONUS_COUNT=1,TWENTY_BONUS_COUNT=20,FIRST_BONUS_ENEMY_COUNT=1;
	private static final int MISS_SHOOT_FROM_ENEMY_COUNT=7,MISS_SHOOT_TO_ENEMY_COUNT=5;
	private static final Color MEDAL_TEXT_COLOR=new Color(1, 1, 1);
	
	public void showAllMedals(final ArrayList<AchievmentsType> types,final BasePlayer player, final Scene hud)
	{
		// Starts the chain at the first type.
		showAllMedals(types, player, hud, 0);
	}
	
	// Shows the medals one after another; each one starts when the previous has faded out
	public void showAllMedals(final ArrayList<AchievmentsType> types,final BasePlayer player,final Scene hud,final int currentMedalNumber)
	{
		// The chain ends when the index reaches the list size. A null sprite also ends it, so
		// later types are not shown.
		if(currentMedalNumber<types.size())
		{
			final Sprite medal=ResourceProvider.getInstance().getAchievmentSprite(types.get(currentMedalNumber));
			
			if(medal!=null)
			{	
				Text achievmentText=ResourceProvider.getInstance().getAchievmentText(types.get(currentMedalNumber));
				medal.attachChild(achievmentText);
				achievmentText.setColor(MEDAL_TEXT_COLOR);
				// Centers the caption horizontally and sets its y to minus its height, putting it
				// just above the medal's top edge in the medal's own coordinates.
				achievmentText.setPosition((medal.getWidth()-achievmentText.getWidth())/2.0f, -achievmentText.getHeight());
				
				medal.setScale(MEDAL_START_SCALE_FACTOR);
				// Centers the medal within the top half of the camera. Example: camera height 800
				// and medal height 100 give (400-100)/2 = 150; a bottom player adds 400 to reach
				// 550.
				float centralX=(SceneManager.getInstance().getCameraWidth()-medal.getWidth())/2.0f;
				float centralY=(SceneManager.getInstance().getCameraHeight()/2.0f-medal.getHeight())/2.0f;
				
				if(!player.isTop())
				{
					centralY+=SceneManager.getInstance().getCameraHeight()/2.0f;
				}
				medal.setPosition(centralX, centralY);
				
				// The top player's medal is turned 180 degrees, and the bottom player's is reset
				// to 0 in case the sprite was reused.
				if(player.isTop())
					medal.setRotation(180);
				else
					medal.setRotation(0);
				
				SceneManager.getInstance().attachEntityToBattleHud(medal,SceneManager.TOP_Z_INDEX);
				
				DelayModifier delay=new DelayModifier(MEDAL_SHOW_TIME);
				float sign=1.0f;
				// The sign makes the top and bottom medals drift in opposite vertical directions.
				if(player.isTop())
					sign=-1.0f;
				MoveModifier move=new MoveModifier(MEDAL_FADEOUT_TIME, medal.getX(),medal.getX(),medal.getY(),medal.getY()+MEDAL_ANIMATION_SHIFT*sign);
				AlphaModifier fadeOut=new AlphaModifier(MEDAL_FADEOUT_TIME, 1.0f, 0.0f);
				ScaleModifier reduce=new ScaleModifier(MEDAL_FADEOUT_TIME, MEDAL_START_SCALE_FACTOR, MEDAL_END_SCALE_FACTOR);
				ParallelEntityModifier parallel=new ParallelEntityModifier(move, fadeOut, reduce);
				// Runs the delay, then the parallel fade. When the whole sequence finishes, it
				// removes the medal from hud and recurses for the next index, so only one medal is
				// on screen at a time.
				SequenceEntityModifier sequenceModifier=new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						SceneManager.getInstance().deleteObjectFromScene(hud, pItem);
						showAllMedals(types, player, hud, currentMedalNumber+1);
					}
				}, delay,parallel);
				medal.registerEntityModifier(sequenceModifier);
			}
		}
	}

	public boolean getAchievmentState(AchievmentsType type)
	{
		// Reads the in-memory flag, which includes any earned this session even if it was not
		// saved.
		return achievments[type.ordinal()];
	}
	
}
