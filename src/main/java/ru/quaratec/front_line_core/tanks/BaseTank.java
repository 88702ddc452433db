/*
 * Drives one tank built from a hull sprite, a tower sprite attached as its child and an optional
 * shield sprite. Callers queue actions such as move, turn, tower turn, fire, back up and stop,
 * then start them with executeActions, which runs the head of the queue on the engine update
 * thread. Move, turn, fire and tower actions end in a modifier or animation callback that calls
 * onActionComplited, which drops the head and starts the next action until the queue empties and
 * the finish listener fires. pX, pY and pRotation mirror the hull and are refreshed by
 * syncCoordinates after each move or turn, because the next action takes its start from them. Hits
 * go through isDead, which drains the shield and then health, and moves the state to NOT_MOVABLE
 * or DEAD.
 */
package ru.quaratec.front_line_core.tanks;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

import ru.quaratec.front_line_core.DragableObject;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.singletons.BaseSoundPlayer;
import ru.quaratec.front_line_core.singletons.ResourceProvider;
import ru.quaratec.front_line_core.singletons.SceneManager;

/**
 * moveTo, rotateTo and setPosition take hull centres, while pX and pY hold the hull's top-left
 * corner once setSprite has run. Angles are sprite rotations in degrees, where 0 points toward
 * negative y, as derived in getNewAngle.
 */
public class BaseTank extends DragableObject {

	protected static final float SHIELD_ROTATION_TIME = 10;//время в секундах, за которое происходит полный поворот щита.
	/**
	 * Copied into hurtPrize and killPrize by the constructor and read back through getHurtPrize
	 * and getKillPrize.
	 */
	protected static final int DEFAULT_HURT_PRIZE=10;
	protected static final int DEFAULT_KILL_PRIZE=100;
	/**
	 * With 2, a hit that leaves health at 1 already reaches the half-health threshold in isDead
	 * and makes the tank NOT_MOVABLE.
	 */
	protected static final int DEFAULT_HEALTH=2;
	public static final int DEFAULT_PRICE = 200;
	
	/**
	 * Added to the hull's mid-height to place the trail emitter in the frame callbacks.
	 */
	protected static final float TRAIL_DELTA_Y = -4; 
	/**
	 * atan2 measures from positive x, so a target straight toward negative y gives -90 + 90 = 0,
	 * matching the hull's zero rotation.
	 */
	protected static final float ROTATION_FIX=90f;

	/**
	 * Turn speed scales with speed: at the top speed of 10 the hull and tower turn 90 degrees per
	 * second, and at speed 5 they turn 45.
	 */
	protected static final float MAX_ROTATION_SPEED = 90f;
	protected static final float MAX_TANK_SPEED = 10f;
	protected static final float MAX_SPEED = 5 * MAX_TANK_SPEED;


	/**
	 * Called once per frame with this tank while a moveTo runs. It is cleared when the queue
	 * empties or clearActions runs, so it has to be set again for each batch.
	 */
	protected OnMoveListener moveTankListener;
	/**
	 * Notified once, when the last queued action completes. clearActions drops it.
	 */
	protected OnFinishActionsListener finishActionsListener;

	
	/**
	 * Handle returned by playTankMove. It is passed back so the same engine sound can follow the
	 * hull and then stop.
	 */
	protected int moveSoundPosition;
	protected int hurtPrize;
	protected int killPrize;
	
	/**
	 * pX and pY hold the start centre until setSprite turns them into the hull's top-left corner.
	 * pRotation is the hull rotation, kept in [0,360) by syncCoordinates. setSpeed keeps speed
	 * between 1 and 10.
	 */
	protected float pX=-1, pY=-1, pRotation=90f, speed = MAX_TANK_SPEED;
	protected TankState state = TankState.STOP;
	
	/**
	 * The tower and shield are attached as children of sprite, so they move and turn with the
	 * hull, and sprite_tower's rotation is relative to the hull.
	 */
	protected AnimatedSprite sprite;
	protected AnimatedSprite sprite_tower;
	protected AnimatedSprite sprite_shield;
	/**
	 * Invisible rectangle attached just in front of the hull's top edge, handed out by
	 * getCollisionDetector.
	 */
	private Rectangle collisionDetector;
	
	/**
	 * FIFO queue whose head is the action now running. The head is removed only when that action
	 * completes.
	 */
	protected ArrayList<TankAction> actions = new ArrayList<TankAction>(0);
	/**
	 * Set by stopActions so the next completion callback is swallowed instead of advancing the
	 * queue. unsafeExecuteActions and clearActions reset it.
	 */
	protected boolean stoppingActions = false;
	/**
	 * isDead compares health against half of healthInitial.
	 */
	protected int healthInitial = DEFAULT_HEALTH, health = healthInitial;
	/**
	 * Takes damage in place of health while it is positive.
	 */
	protected int shieldPower = 0;
	
	/**
	 * Optional trail system. Every trail helper does nothing while it is null, and trailsRotation
	 * is created on the first trail position update.
	 */
	protected BatchedSpriteParticleSystem trails=null;
	protected RotationParticleInitializer<UncoloredSprite> trailsRotation=null;
	
	/**
	 * Always starts with SIMPLE, added by the constructor, followed by whatever
	 * createAdditionalCanons adds.
	 */
	protected ArrayList<CanonType> canons=new ArrayList<CanonType>(0);
	
	/**
	 * Registered on the hull only during moveTo, so the move listener fires once per engine frame
	 * while the tank drives.
	 */
	final IUpdateHandler updateHandler = new IUpdateHandler(){
			@Override
			public void reset(){}
			@Override
			public void onUpdate(float pSecondsElapsed){
				if ( moveTankListener != null ) moveTankListener.onMove(BaseTank.this);
			}
	};
	/**
	 * When true, every BaseSoundPlayer call in this class is skipped, while animations and
	 * modifiers still run.
	 */
	protected boolean noSound=false;
	
	public void setNoSound(Boolean pValue){
		noSound = pValue;
	}
	
    /**
     * The start position is the hull centre, and rotation defaults to 0.
     */
    public BaseTank(float pStartX, float pStartY){
    	this(pStartX, pStartY, 0);
    }

    
    /**
     * An override of createAdditionalCanons runs inside this constructor, before the subclass's
     * own field initialisers. No sprite exists yet, so setSprite has to follow before any action
     * or position call.
     */
    public BaseTank(float pStartX, float pStartY, float pStartRotation){
    	pX=pStartX;
    	pY=pStartY;
    	pRotation=pStartRotation;
	
    	this.hurtPrize = DEFAULT_HURT_PRIZE;
    	this.killPrize = DEFAULT_KILL_PRIZE;
    	createBaseCanon();
    	createAdditionalCanons();
    }
    
    /**
     * Hook for appending further CanonType entries to canons. It is empty here.
     */
    protected void createAdditionalCanons(){
    	
    }
    
    private void createBaseCanon(){
    	canons.add(CanonType.SIMPLE);
    }
    
    /**
     * Linear scan that stops at the first match. The pre-increment starts i at 0.
     */
    public boolean hasCanon(CanonType pType){
    	boolean result = false;
    	for (int i=-1;++i<canons.size()&&!result;)
    		if (canons.get(i)==pType){
    			result = true;
    		}
    	return result;
    }
    
    /**
     * Returns the tank's own list, so a caller's changes alter this tank's weapons.
     */
    public ArrayList<CanonType> getCanons(){
    	return canons;
    }

    
    /**
     * x and y are the target centre; the modifier works on the sprite's top-left corner. The move
     * listener is called every frame during the move and dropped when no action is left.
     */
    protected void moveTo(float x, float y){
		// Converts the target centre to the top-left corner the modifier moves. For example,
		// target (200,150) with a 40x60 hull gives (180,120).
		float pNewX = x - sprite.getWidth() / 2;
		float pNewY = y - sprite.getHeight() / 2;
		
		// The duration comes from the distance from pX,pY, so those must be current. For example,
		// 100 units at speed 10 (50 units per second) takes 2 seconds.
		final MoveModifier move = new MoveModifier( getTimeToMove(pNewX, pNewY), pX, pNewX, pY, pNewY,
			new IEntityModifierListener(){
				@Override
	            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					// The handle is kept so the frame callbacks and the finish can move and stop
					// this same sound.
					if (!noSound)
	            	  moveSoundPosition = BaseSoundPlayer.getInstance().playTankMove(pX);
					setState(TankState.MOVING);
					startTrail();
					// Looping track animation at 100 ms a frame. Each frame change moves the
					// engine sound and the trail emitter to the hull's current position and
					// rotation.
					sprite.animate(	getMoveAnimationFramesTime(), getMoveAnimationFrames(), true,	new IAnimationListener(){

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
							if (!noSound)
								BaseSoundPlayer.getInstance().setTankMovePosition(moveSoundPosition, pAnimatedSprite.getX());
							setTrailPosition(pAnimatedSprite.getX(), pAnimatedSprite.getY()+pAnimatedSprite.getHeight()/2+TRAIL_DELTA_Y, pAnimatedSprite.getRotation());
						}
					});
				}

				@Override
	            public void onModifierFinished(	final IModifier<IEntity> pModifier, final IEntity pItem) {
					// Order matters: pX, pY and pRotation are refreshed before onActionComplited,
					// because the next action may start at once and takes its start point and
					// angle from them.
					syncCoordinates();
					setState(TankState.STOP);
					onActionComplited();
					if (!noSound)
						BaseSoundPlayer.getInstance().stopTankMove(moveSoundPosition, getCenterX());
					stopTrail();
					sprite.unregisterUpdateHandler(updateHandler);
					if (actions.isEmpty())
						moveTankListener = null; //обнуление после окончания всех передвижений
				}
		});
		
		
		// Swings the tower back in line with the hull over one second. Below 180 degrees the
		// target is 0, and from 180 it is 360, so 90 turns back to 0 and 270 turns on to 360.
		final RotationModifier rotateTower = new RotationModifier( 1, sprite_tower.getRotation(), (float)(360*Math.floor(sprite_tower.getRotation()/180)));
    	rotateTower.setAutoUnregisterWhenFinished(true);

    	SceneManager.getInstance().safeResetEntityModifiers(sprite_tower, rotateTower);
		
		// Lets the move listener run every frame for the length of this move.
		sprite.registerUpdateHandler(updateHandler);
		
		move.setAutoUnregisterWhenFinished(true);
		
		SceneManager.getInstance().safeResetEntityModifiers(sprite, move);
    }
    
    /**
     * Turns the hull on the spot to face the target centre, with the same sound, trail and track
     * animation as a move. Its finish does the same bookkeeping as moveTo's, except for the update
     * handler and the move listener.
     */
    protected void rotateTo(float x, float y){
		float pNewX = x - sprite.getWidth() / 2;
		float pNewY = y - sprite.getHeight() / 2;

		// Time and target angle both come from getNewAngle, so the turn takes the shorter way at 9
		// times speed degrees per second.
		final RotationModifier rotate = new RotationModifier( getTimeToRotate(pNewX, pNewY), pRotation, getNewAngle(pNewX, pNewY), 
			new IEntityModifierListener(){
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					if (!noSound)
						moveSoundPosition = BaseSoundPlayer.getInstance().playTankMove(pX);
					setState(TankState.MOVING);
					startTrail();
					sprite.animate(getMoveAnimationFramesTime(), getMoveAnimationFrames(),	true,
						new IAnimationListener(){

							@Override
							public void onAnimationStarted(	AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,	int pRemainingLoopCount,int pInitialLoopCount) {}
							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,	int pNewFrameIndex) {
								if (!noSound)
									BaseSoundPlayer.getInstance().setTankMovePosition(moveSoundPosition, pAnimatedSprite.getX());
								setTrailPosition(pAnimatedSprite.getX(), pAnimatedSprite.getY() + pAnimatedSprite.getHeight() / 2 + TRAIL_DELTA_Y, pAnimatedSprite.getRotation());
							}
						
						}
					);
				}
				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					syncCoordinates();
					setState(TankState.STOP);
					onActionComplited();
					if (!noSound)
						BaseSoundPlayer.getInstance().stopTankMove(moveSoundPosition, getCenterX());
					stopTrail();
				}
			});
		
		rotate.setAutoUnregisterWhenFinished(true);
		
		SceneManager.getInstance().safeResetEntityModifiers(sprite, rotate);
    }

    
    /**
     * Turns the tower toward the scene point (x, y), taken as it is rather than as a hull centre,
     * then plays the one-shot firing animation for pCanon. Only the end of that animation
     * completes the action.
     */
    protected void fireTo(float x, float y, final CanonType pCanon){
    	RotationModifier rotate = new RotationModifier(	getTimeToRotateTower(x, y), sprite_tower.getRotation(), getNewAngleTower(x, y),
			new IEntityModifierListener(){
				@Override
		        public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem){
					if (!noSound)
        			BaseSoundPlayer.getInstance().playTowerRotate(pX);
				}
				@Override
		        public void onModifierFinished(final IModifier<IEntity> pModifier,	final IEntity pItem){
					if (!noSound)
						BaseSoundPlayer.getInstance().stopTowerRotate();
					// Played without looping, so onAnimationFinished fires once. Resetting to tile
					// 0 puts the tower back on its first tile before the queue advances.
					sprite_tower.animate(getTowerShootFramesTime(pCanon), getTowerShootFrames(pCanon), false, new IAnimationListener(){

						@Override
						public void onAnimationStarted(	AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							if (!noSound)
								BaseSoundPlayer.getInstance().playShoot(pX, pCanon);
						}
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,	int pNewFrameIndex) {}
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							pAnimatedSprite.setCurrentTileIndex(0);
							onActionComplited();
						}
						
					});
				}
			}
		);
    	
    	rotate.setAutoUnregisterWhenFinished(true);
    	
    	SceneManager.getInstance().safeResetEntityModifiers(sprite_tower, rotate);

    }
    
    /**
     * The same tower turn as fireTo, without firing. The action completes when the turn ends.
     */
    protected void rotateTowerTo(float x, float y){
    	RotationModifier rotate = new RotationModifier(getTimeToRotateTower(x, y), sprite_tower.getRotation(), getNewAngleTower(x, y), 
				new IEntityModifierListener(){
					@Override
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem){
    					if (!noSound)
    						BaseSoundPlayer.getInstance().playTowerRotate(pX);
					}
					@Override
                    public void onModifierFinished(final IModifier<IEntity> pModifier,	final IEntity pItem){
						if (!noSound)
							BaseSoundPlayer.getInstance().stopTowerRotate();
                		onActionComplited();
					}
				}
			);
    	
    	rotate.setAutoUnregisterWhenFinished(true);
    	
    	SceneManager.getInstance().safeResetEntityModifiers(sprite_tower, rotate);

    }
    
    /**
     * Backs up 2 times speed units against the hull's facing. For example, at rotation 0 and speed
     * 10 the hull moves 20 units toward positive y, which takes 0.4 seconds at 50 units per
     * second.
     */
    protected void moveBack(){
		float pNewX = (float) (pX - speed * 2f * Math.sin(Math.toRadians(sprite.getRotation())));
		float pNewY = (float) (pY + speed * 2f * Math.cos(Math.toRadians(sprite.getRotation())));
		
		final MoveModifier move = new MoveModifier( getTimeToMove(pNewX, pNewY), pX, pNewX, pY, pNewY,
				new IEntityModifierListener(){
					@Override
		            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
						if (!noSound)
							moveSoundPosition = BaseSoundPlayer.getInstance().playTankMove(pX);
						setState(TankState.MOVING);
						startTrail();
						// The descending frame order runs the tracks backwards.
						sprite.animate(	getMoveAnimationFramesTime(), getMoveBackAnimationFrames(), true,	new IAnimationListener(){

							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
								if (!noSound)
									BaseSoundPlayer.getInstance().setTankMovePosition(moveSoundPosition, pAnimatedSprite.getX());
								setTrailPosition(pAnimatedSprite.getX(), pAnimatedSprite.getY()+pAnimatedSprite.getHeight()/2+TRAIL_DELTA_Y, pAnimatedSprite.getRotation());
							}
						});
					}

					@Override
		            public void onModifierFinished(	final IModifier<IEntity> pModifier, final IEntity pItem) {
						syncCoordinates();
						setState(TankState.STOP);
						onActionComplited();
						if (!noSound)
							BaseSoundPlayer.getInstance().stopTankMove(moveSoundPosition, getCenterX());
						stopTrail();
					}
			});
			
			move.setAutoUnregisterWhenFinished(true);
			
			SceneManager.getInstance().safeResetEntityModifiers(sprite, move);
    	}
    
    /**
     * The tower, in hull-local coordinates, jumps to a random point within minDimension by
     * maxDimension. Over the same 0.5 seconds it spins to a random angle and pulses to 1.5 scale
     * and back, while hull and tower each play their kill frames once.
     */
    protected void killTank(){
    	float pDeltaX = getMinDimension();
		float pDeltaY = getMaxDimension();

    	MoveModifier pMove = new MoveModifier(0.5f, sprite_tower.getX(), (float)Math.random()*pDeltaX, sprite_tower.getY(), (float)Math.random()*pDeltaY);
    	RotationModifier pRotate = new RotationModifier(0.5f, sprite_tower.getRotation(), (float)Math.random()*360);
    	ScaleModifier pScale1 = new ScaleModifier(0.25f, 1, 1.5f);
    	ScaleModifier pScale2 = new ScaleModifier(0.25f, 1.5f, 1);
    	SequenceEntityModifier pSequence = new SequenceEntityModifier(pScale1, pScale2);
    	
    	sprite_tower.registerEntityModifier(new ParallelEntityModifier(pMove, pRotate, pSequence));
    	
    	sprite.animate(getKillAnimationFramesTime(), getKillAnimationFrames(), false);
    	
    	sprite_tower.animate(getTowerKillFramesTime(), getTowerKillFrames(), false);
    	
    	stopTrail();
    	// Stops the trail system from updating, so particles already spawned stay where they are.
    	if (trails!=null)
    		trails.setIgnoreUpdate(true);

    }

    
    /**
     * Takes a centre, like moveTo. The parameters shadow the fields, which are then filled from
     * the sprite by syncCoordinates.
     */
    public void setPosition(float pX, float pY){
    	sprite.setPosition(pX - sprite.getWidth() /2, pY - sprite.getHeight() /2);
    	syncCoordinates();
    }

    /**
     * Zero or negative becomes 1, and anything above MAX_TANK_SPEED becomes 10, so the time
     * calculations never divide by zero.
     */
    public void setSpeed(float spd){
    	if ( spd <= 0f ) spd = 1;
    	speed = spd > MAX_TANK_SPEED ? MAX_TANK_SPEED : spd;
    }
    
    /**
     * STOP always halts the track animation but changes state only from MOVING, so a NOT_MOVABLE
     * tank stays NOT_MOVABLE. MOVING is refused for NOT_MOVABLE and DEAD, NOT_MOVABLE is refused
     * only for DEAD, and DEAD is always applied.
     */
    public void setState(final TankState pState){
    	switch ( pState ){
    		case STOP:
    				sprite.stopAnimation();
    				// Only a stop that follows movement switches to the idle engine sound.
    				if (state == TankState.MOVING){
    					state = pState;
    					if (!noSound)
    						BaseSoundPlayer.getInstance().playTankEngine(pX);
    				}
    				
    			break;
    		case MOVING:
    				if ( state == TankState.NOT_MOVABLE || state == TankState.DEAD ){
    					;
    				} else {
    					state = pState;
    				}
    			break;
    		case NOT_MOVABLE:
    			if ( state == TankState.DEAD ){
    				;
				} else {
					state = pState;
				}
			break;
    		case DEAD:
    				sprite.stopAnimation();
    				sprite_tower.stopAnimation();
        			// The queue and listeners are cleared before killTank, so a completion
        			// arriving later finds an empty queue and does nothing. A move or turn still
        			// running ends here with its sounds, so its end cannot undo the death.
        			clearActions();
        			sprite.clearEntityModifiers();
        			sprite_tower.clearEntityModifiers();
        			sprite.unregisterUpdateHandler(updateHandler);
        			if (state == TankState.MOVING && !noSound)
        				BaseSoundPlayer.getInstance().stopTankMove(moveSoundPosition, getCenterX());
        			if (!noSound)
        				BaseSoundPlayer.getInstance().stopTowerRotate();
    				state = pState;
        			killTank();	
    				if (!noSound)
    					BaseSoundPlayer.getInstance().playTankDeath(pX);
        			
    			break;
    	}
    }
    
    public TankState getState(){
    	return state;
    }
    

	/**
	 * Must run exactly once after the constructor, since it shifts pX and pY from centre to
	 * top-left and a second call would shift them again. For example, start centre (100,100) with
	 * a 40x60 hull gives (80,70).
	 */
	public void setSprite(AnimatedSprite tank, AnimatedSprite tower){
    	sprite = tank;
    	sprite_tower = tower;

    	this.pX -= sprite.getWidth() / 2;
    	this.pY -= sprite.getHeight() / 2;

    	sprite.setPosition(pX, pY);
    	
    	sprite.attachChild(sprite_tower);
    	// Lets code that holds only the sprite get back to this tank.
    	sprite.setUserData(this);
    	
    	// The tower shares the hull's local origin.
    	sprite_tower.setPosition(0, 0);
    	
    	// The detector is minDimension wide and half as tall. It sits directly above the hull's
    	// local top edge, at y equal to minus its height.
    	collisionDetector=ResourceProvider.getInstance().getRectangle(0, 0,getMinDimension(), getMinDimension()/2f);
    	sprite.attachChild(collisionDetector);
    	collisionDetector.setPosition(0, -collisionDetector.getHeight());
    	collisionDetector.setRotationCenter(sprite.getRotationCenterX(), sprite.getRotationCenterY());
    	collisionDetector.setColor(Color.RED);
    	collisionDetector.setVisible(false);
    	
    	sprite.setRotation(pRotation);
    }


    public AnimatedSprite getSprite(){
    	return sprite;
    }
    
    public Rectangle getCollisionDetector(){
    	return collisionDetector;
    }

    /**
     * Absolute hull angle from the current top-left pX,pY toward a top-left target. For example, a
     * target straight toward negative y gives atan2 -90, plus 90, which is 0.
     */
    protected float getNewAngle(float pNewX, float pNewY){
    	double angle = Math.toDegrees(Math.atan2(pNewY - pY, pNewX - pX)) + ROTATION_FIX;
    	if ( angle < 0 ) angle += 360;

    	// turn the shorter way round
    	if ( Math.abs( pRotation - angle ) > 180 ){
    		// Example: from 10 degrees toward 350, the gap of 340 is over 180 and 10 is lower, so
    		// 350 becomes -10 and the hull turns 20 degrees. syncCoordinates later maps -10 back
    		// to 350.
    		if ( pRotation > angle ){
    			angle += 360;
    		} else {
    			angle -= 360;
    		}
    	}
    	
    	return (float)angle;
    }
    
    protected float getNewAngleTower(float pNewX, float pNewY){
    	// The tower turns about the hull's centre, so the angle is taken from there.
    	double angle = Math.toDegrees(Math.atan2(pNewY - (pY + sprite.getHeight() / 2), pNewX - (pX + sprite.getWidth() / 2))) + ROTATION_FIX;
    	// Makes the angle relative to the hull, since the tower is its child. For example, with
    	// the hull at 90, a target straight toward positive x gives 90 - 90 = 0.
    	angle -= pRotation;
    	if ( angle < 0 ) angle += 360;

    	// The same shorter-way choice as getNewAngle, measured against the tower's current
    	// relative rotation.
    	if ( Math.abs( sprite_tower.getRotation() - angle ) > 180 ){
    		if ( sprite_tower.getRotation() > angle ){
    			angle += 360;
    		} else {
    			angle -= 360;
    		}
    	}
    	
    	return (float)(angle);
    }
    
   
    /**
     * Units per second: five times speed, so 50 at the top speed.
     */
    protected float getCurrentRealSpeed(){
    	return  5.0f * speed;	
    }
    public  float getSpeed() {
    	return speed;
    }
    /**
     * Degrees per second: 9 times speed.
     */
    protected float getCurrentRotationSpeed(){
    	return MAX_ROTATION_SPEED / MAX_TANK_SPEED * speed;
    }
    /**
     * Straight-line distance from pX,pY divided by units per second. The 0.01-second floor gives
     * even a zero-length move a positive duration.
     */
    protected float getTimeToMove(float pNewX, float pNewY){
    	float length = (float)( Math.sqrt( Math.pow( pNewX - pX, 2 ) + Math.pow(pNewY - pY, 2 ) ) );
    	float result = length / getCurrentRealSpeed();	
    	return Math.max(result, 0.01f);
    }
    /**
     * For example, a 180-degree turn at speed 10 takes 180 / 90 = 2 seconds, and the floor is
     * again 0.01.
     */
    protected float getTimeToRotate(float pNewX, float pNewY){
    	float angel = Math.abs( pRotation - getNewAngle(pNewX, pNewY) );
    	float result = angel / getCurrentRotationSpeed();
    	return Math.max(result, 0.01f);
    }
    
    /**
     * Like getTimeToRotate, but measured from the tower's current rotation using getNewAngleTower.
     */
    protected float getTimeToRotateTower(float pNewX, float pNewY){
    	float angel = Math.abs( sprite_tower.getRotation() - getNewAngleTower(pNewX, pNewY) );
    	float result = angel / getCurrentRotationSpeed();
    	return Math.max(result, 0.01f);
    }
    
    
    /**
     * Copies the hull's real position and rotation back into the fields and brings both rotations
     * into [0,360) with one step each. That is enough for the single-turn overshoot the angle
     * helpers produce: -10 becomes 350 and 370 becomes 10.
     */
    protected void syncCoordinates(){
    	pX = sprite.getX();
    	pY = sprite.getY();
    	pRotation = sprite.getRotation();
    	if ( pRotation < 0 ) pRotation = pRotation + 360;
    	if ( pRotation >= 360 ) pRotation = pRotation - 360;
    	sprite.setRotation(pRotation);
    	if ( sprite_tower.getRotation() < 0 ) sprite_tower.setRotation(sprite_tower.getRotation() + 360);
    	if ( sprite_tower.getRotation() >= 360 ) sprite_tower.setRotation(sprite_tower.getRotation() - 360);
    }

    /**
     * Does nothing once DEAD. Otherwise it halts the hull's modifiers, restores scale 1, stops the
     * move sound if the tank was moving and records where the hull ended up. It does not complete
     * the current action.
     */
    public void stopTank(){
    	if ( state != TankState.DEAD ) {
    		SceneManager.getInstance().safeClearEntityModifiers(sprite);
    		sprite.setScale(1.0f);

    		// Checked before setState, which changes the state away from MOVING.
    		if ( state == TankState.MOVING  && !noSound){
    				BaseSoundPlayer.getInstance().stopTankMove(moveSoundPosition, getCenterX());
    		}
    		setState(TankState.STOP);
    		syncCoordinates();
    		stopTrail();
    		sprite.unregisterUpdateHandler(updateHandler);
    	}
    }
    /**
     * Empties the queue, releases its capacity, and drops both listeners and the stop flag.
     * Nothing already running is halted here.
     */
    public void clearActions(){
    	actions.clear();
    	actions.trimToSize();
    	stoppingActions = false;
    	finishActionsListener=null;
    	moveTankListener=null;
    }
    
    /**
     * Only queues the action; nothing runs until executeActions. Ignored once DEAD.
     */
    public void addAction(TankActionType type, float pX, float pY){
    	addAction(type, pX, pY, CanonType.SIMPLE);
    }
    public void addAction(TankActionType type, float pX, float pY, CanonType pCanon){
    	if ( state != TankState.DEAD ){
        	TankAction tankAction = new TankAction();
        	tankAction.type = type;
        	tankAction.x = pX;
        	tankAction.y = pY;
        	tankAction.pCanon = pCanon;
        	actions.add(tankAction);
    	}
    }
    
    /**
     * With the stop flag set, it only clears the flag and leaves the queue as it is. Otherwise it
     * drops the head and starts the next action, or, when none is left, notifies the finish
     * listener and drops the move listener. An empty queue, as after clearActions, makes it do
     * nothing.
     */
    protected void onActionComplited(){
    	if ( stoppingActions )
    		stoppingActions = false;
    	else {
	    	if (!actions.isEmpty()){
	    		actions.remove(0);
	    		if (!actions.isEmpty())
	    			executeNextAction();
	    		else{
	    			if (finishActionsListener!=null)
	    				finishActionsListener.onFinishActions(this);
	    			moveTankListener=null; //обнуление после окончания всех передвижений
	    		}
	    	}
    	}
    }
    
    /**
     * Starts the head without removing it. MOVE and BACK on a NOT_MOVABLE tank are skipped by
     * completing them at once, which recurses through onActionComplited to the next action. STOP
     * calls stopTank, which does not complete the action.
     */
    protected void executeNextAction(){
    	if ( state != TankState.DEAD && !actions.isEmpty() ){
    		TankAction action = actions.get(0); 
    	
	    	switch ( action.type ){
				case STOP:{
						stopTank();
					}
					break;
				
				case MOVE:{
						if (state!=TankState.NOT_MOVABLE)
							moveTo(action.x, action.y);
						else onActionComplited();
					}
					break;
				case BACK:	{
					if (state!=TankState.NOT_MOVABLE)
						moveBack();	
					else onActionComplited();
				}
				break;
					
				case ROTATE:{
						rotateTo(action.x, action.y);
					}
					break;
				case FIRE:{
					fireTo(action.x, action.y, action.pCanon);
				}
				break;
				case ROTATE_TOWER:{
					rotateTowerTo(action.x, action.y);
				}
				break;
			}
		}
    }
    
    /**
     * Runs the queue on the engine update thread. Returns the number of queued actions, read here
     * as the Runnable runs later.
     */
    public int executeActions(){
    		final int result = state != TankState.DEAD ? actions.size() : 0;
    		SceneManager.getInstance().runOnUpdateThread(new Runnable(){
				public void run(){
		    		unsafeExecuteActions();
				}
			});    	
    		return result;
    }
    
    /**
     * Clearing the stop flag first keeps a flag left by an earlier stopActions from swallowing the
     * first completion of this batch.
     */
    protected int unsafeExecuteActions(){
    	int actionsAmount=0;
    	if ( state != TankState.DEAD ){
    		stoppingActions = false;
    		actionsAmount = actions.size();
    		executeNextAction();
		}
		return actionsAmount;
    }
    
    /**
     * Halts the hull and sets the flag so the next completion callback does not advance the queue.
     * The queue itself is kept.
     */
    public void stopActions(){
		this.stoppingActions = true;
		stopTank();
    }
    
    /**
     * Queues two actions: turn to face the point, then drive to it.
     */
    public void addMoveTo(float pX, float pY){
    	addAction(TankActionType.ROTATE, pX, pY);
    	addAction(TankActionType.MOVE, pX, pY);
    }
    
    public void addFireTo(float pX, float pY, CanonType pCanon){
    	addAction(TankActionType.FIRE, pX, pY, pCanon);
    }
    
    public void addRotateTo(float pX, float pY){
    	addAction(TankActionType.ROTATE, pX, pY);
    }
    
    public void addRotateTowerTo(float pX, float pY){
    	addAction(TankActionType.ROTATE_TOWER, pX, pY);
    }
    public void addStop(){
    	addAction(TankActionType.STOP, 0, 0);
    }
    public void addMoveBack(){
    	addAction(TankActionType.BACK, 0, 0);
    }

    public float getX(){
    	return pX;
    }

    public float getY(){
    	return pY;
    }
    
    /**
     * Scene position of the hull's rotation centre, which follows rotation, unlike pX. Returns 0
     * when no sprite is set.
     */
    public float getCenterX(){
    	return sprite!=null?sprite.convertLocalToSceneCoordinates(sprite.getRotationCenterX(),sprite.getRotationCenterY())[0]:0;
    }

    public float getCenterY(){
    	return sprite!=null?sprite.convertLocalToSceneCoordinates(sprite.getRotationCenterX(),sprite.getRotationCenterY())[1]:0;
    }
    
    public float getMaxDimension() {
    	return Math.max(sprite.getWidth(),sprite.getHeight());
    }

    public float getMinDimension() {
    	return Math.min(sprite.getWidth(),sprite.getHeight());
    }
    
    public void setOnFinishActionsListener(OnFinishActionsListener pListener){
    	finishActionsListener = pListener;
    }

    public void setOnMoveListener(OnMoveListener pListener){
    	moveTankListener = pListener;
    }
    
    /**
     * Applies one hit and returns true only if it kills. A positive shield takes the whole hit and
     * any excess is not passed to health: shield 1 hit for 3 goes to -2, checkShield removes the
     * shield, and health is untouched. Otherwise health drops. At 0 or below the tank dies, and at
     * or below half of healthInitial (integer division, 1 for health 2) it becomes NOT_MOVABLE and
     * shows the first kill tile.
     */
    public boolean isDead(BaseCanon pCanon, boolean isDeathShoot){
		boolean result = false;
		if (isDeathShoot){
	    	if (shieldPower>0)
	    		shieldPower-=pCanon.getDeathHealth();
	    	else
	    		health -= pCanon.getDeathHealth();
		}else{
			if (shieldPower>0)
	    		shieldPower-=(pCanon.getHurtHealth());
			else
	    		health -= pCanon.getHurtHealth();
		}
		checkShield();
		if ( health <= 0){
			setState(TankState.DEAD);
			result = true;
		} else if ( health <= healthInitial / 2 ){
			setState(TankState.NOT_MOVABLE);
    		sprite.setCurrentTileIndex(getKillAnimationFrames()[0]);
    	}
		return result;
    }
    
    /**
     * Track tiles 0 to 7. At 100 ms each, one loop lasts 0.8 seconds.
     */
    protected  int[] getMoveAnimationFrames() {
    	int[] frames = new int[8];
        frames[0] = 0;
        frames[1] = 1;
        frames[2] = 2;
        frames[3] = 3;
        frames[4] = 4;
        frames[5] = 5;
        frames[6] = 6;
        frames[7] = 7;
        return frames;
    }
    
    /**
     * Frames for moveBack, in descending tile order.
     */
    protected  int[] getMoveBackAnimationFrames(){
    	int[] frames = new int[8];
        frames[0] = 7;
        frames[1] = 6;
        frames[2] = 5;
        frames[3] = 4;
        frames[4] = 3;
        frames[5] = 2;
        frames[6] = 1;
        return frames;
    }

    /**
     * One 100 ms duration per frame, sized from the frame array passed alongside it.
     */
    protected long[] getMoveAnimationFramesTime() {
    	int pLength = getMoveAnimationFrames().length;
    	long[] result = new long[pLength];
    	for (int i=-1; ++i<pLength;)
    		result[i] = 100;
        return result;
    }
    
    /**
     * Hull tiles 8 to 15, played once by killTank. isDead also shows the first of them when the
     * tank becomes NOT_MOVABLE.
     */
    protected int[] getKillAnimationFrames(){
    	int[] frames = new int[8];
    	frames[0] = 8;
        frames[1] = 9;
        frames[2] = 10;
        frames[3] = 11;
        frames[4] = 12;
        frames[5] = 13;
        frames[6] = 14;
        frames[7] = 15;
        return frames;
    }
    
    protected long[] getKillAnimationFramesTime() {
    	int pLength = getKillAnimationFrames().length;
    	long[] result = new long[pLength];
    	for (int i=-1; ++i<pLength;)
    		result[i] = 100;
        return result;
    }
    
    /**
     * Tower firing tiles, played once by fireTo for each shot.
     */
    protected int[] getTowerShootFrames(CanonType pCanon) {
    	int[] frames = new int[8];
        frames[1] = 1;
        frames[2] = 2;
        frames[3] = 3;
        frames[4] = 4;
        frames[5] = 5;
        frames[6] = 6;
        frames[7] = 7;
        return frames;
    }
    
    protected long[] getTowerShootFramesTime(CanonType pCanon) {
    	int pLength = getTowerShootFrames(pCanon).length;
    	long[] result = new long[pLength];
    	for (int i=-1; ++i<pLength;)
    		result[i] = 100;
        return result;
    }
    
    /**
     * Tower tiles 8 to 15, played once by killTank.
     */
    protected int[] getTowerKillFrames(){
    	int[] frames = new int[8];
        frames[0] = 8;
        frames[1] = 9;
        frames[2] = 10;
        frames[3] = 11;
        frames[4] = 12;
        frames[5] = 13;
        frames[6] = 14;
        frames[7] = 15;
        return frames;
    }
    
    protected long[] getTowerKillFramesTime() {
    	int pLength = getKillAnimationFrames().length;
    	long[] result = new long[pLength];
    	for (int i=-1; ++i<pLength;)
    		result[i] = 100;
        return result;
    }
    
    public  int getHurtPrize() {
    	return hurtPrize;
    }

    public  int getKillPrize() {
    	return killPrize;
    }
    
    /**
     * Has no upper limit, so health can rise above healthInitial.
     */
    public void addHealth(int pAmount){
    	health+=pAmount;
    }
    
    /**
     * Raises health back to healthInitial but never lowers a higher value.
     */
    public void resetHealth(){
    	health = Math.max(healthInitial,health);
    }

    
    /**
     * Replaces any existing shield, detaching and deleting the old sprite first. The new one is
     * centred on the hull, animated and spun a full turn every SHIELD_ROTATION_TIME seconds.
     * shieldPower is overwritten, not added to.
     */
    public void addShield(AnimatedSprite pShieldSprite, int pShieldPower){
    	if (sprite_shield!=null)
    	{
    		SceneManager.getInstance().detachChildFromParent(sprite_shield);
        	SceneManager.getInstance().deleteObjectFromBattleScene(sprite_shield);
    		sprite_shield=null;
    	}
    	sprite_shield = pShieldSprite;
    	sprite_shield.setVisible(true);
    	shieldPower=pShieldPower;
    	sprite.attachChild(sprite_shield);
    	sprite_shield.setPosition(sprite.getWidth()/2-sprite_shield.getWidth()/2,sprite.getHeight()/2-sprite_shield.getHeight()/2);
    	sprite_shield.animate(ResourceProvider.getInstance().getEnergyShieldTimes(), 
    			ResourceProvider.getInstance().getEnergyShieldFrames(), true);
    	
    	sprite_shield.registerEntityModifier(new LoopEntityModifier(new RotationModifier(SHIELD_ROTATION_TIME, 0, 360)));
    }
    
    /**
     * Runs after each hit. Once shield power is used up, the shield sprite is removed and the
     * power is set back to 0.
     */
    protected void checkShield(){
    	if (shieldPower<=0){
    		if (sprite_shield!=null){
    			shieldPower=0;
    			SceneManager.getInstance().detachChildFromParent(sprite_shield);
        		SceneManager.getInstance().deleteObjectFromBattleScene(sprite_shield);
    			sprite_shield=null;
    		}
    	}
    }
    
    /**
     * Releases the sprites and the trail system. Afterwards sprite is null, so methods that
     * dereference it throw NullPointerException, while getCenterX and getCenterY return 0.
     */
    public void clearTank(){
    	sprite.dispose();
    	sprite_tower.dispose();
    	sprite=null;
    	sprite_tower=null;
    	clearActions();
    	if(trails!=null){
    		trails.dispose();
    		if (trailsRotation!=null){
	    		trails.removeParticleInitializer(trailsRotation);
				trailsRotation=null;
    		}
    		trails=null;
    	}
    }
    
    /**
     * The rotation initializer is added later by setTrailPosition, on the first frame change of a
     * move or turn.
     */
    public void setTrailsParticleSystem(BatchedSpriteParticleSystem pSystem){
    	trails=pSystem;
    }
    
    /**
     * The parameters shadow the fields. The emitter must be a BaseParticleEmitter for the cast to
     * succeed.
     */
    protected void setTrailPosition(float pX, float pY, float pRotation){
    	if (trails!=null){
    		if (trailsRotation==null){
    			trailsRotation = new RotationParticleInitializer<UncoloredSprite>(pRotation);
    			trails.addParticleInitializer(trailsRotation);
    		}
    		((BaseParticleEmitter)trails.getParticleEmitter()).setCenter(pX, pY);
    		trailsRotation.setRotation(pRotation);
    	}
    }
    protected void stopTrail() {
    	if(trails!=null)
    		trails.setParticlesSpawnEnabled(false);
	}
    
    protected void startTrail(){
    	if(trails!=null)
    		trails.setParticlesSpawnEnabled(true);    	
    }
    
    public interface OnMoveListener{
		public void onMove(BaseTank pTank);
    }

    public interface OnFinishActionsListener{
		public void onFinishActions(BaseTank pTank);
    }

    /**
     * One queued step. x and y are a target centre for MOVE and ROTATE and a scene point for FIRE
     * and ROTATE_TOWER. STOP and BACK ignore them.
     */
    protected class TankAction{
    	public TankActionType type;
    	public float x;
        public float y;
        public CanonType pCanon=CanonType.SIMPLE;
        
        public TankAction(){}
    }
}
