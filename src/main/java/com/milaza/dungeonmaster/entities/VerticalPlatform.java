/*
 * Moves a kinematic platform up and down between a bottom and a top bound taken from endPosition,
 * changing its speed by a third of full speed each update. Each update syncs the drawn position
 * through the parent first. A paused platform then waits until the player stands still on it.
 * After that the platform brakes past a bound and then either reverses or stops for good;
 * otherwise it accelerates in its current direction. steppedOn and steppedOff feed the waiting
 * check.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.models.DynamicEntity;
import com.milaza.dungeonmaster.interfaces.Steppers;

public class VerticalPlatform extends DynamicEntity implements Steppers {
	// MOVEMENT
	private boolean goingUp 		=	true;
	/**
	 * Blocks the accelerate branch; set while braking past a bound or when speed lands exactly on
	 * MAX_SPEED, cleared when braking reaches zero.
	 */
	private boolean slowDown 		= 	false;
	
	// DATA
	private boolean paused			=	false;
	private boolean bSteppedOn		=	false;
	private boolean checkStep 		=	true;		// waits 2 cycles of standing on it before starting the platform
	private boolean oneWay			=	false;		// no loop
	private boolean stop 			=	false;		// movement stopped
	
	/**
	 * Counts updates in which the player is on the platform with zero vertical velocity; reset on
	 * stepping off or once movement starts.
	 */
	private int stepCounter			=	0;
	
	private float platformSpeed;
	private final float MAX_SPEED;
	private final float DECREMENT;
	private float maxBottom;
	private float maxTop;
	
	private final boolean START_DOWN;
	
	private Player player;
	

	public VerticalPlatform(World world, float platformSpeed, Rectangle position, Rectangle endPosition, TextureAtlas atlas, boolean paused, boolean oneWay, boolean startDown, Player player) {
		super(position);
		
		this.platformSpeed = platformSpeed;
		this.MAX_SPEED = platformSpeed;
		// From rest, full speed takes three updates, e.g. speed 3 gives 1, 2, 3.
		this.DECREMENT = platformSpeed/3;
		// Both bounds are compared with the body's centre, not its edges.
		this.maxBottom = endPosition.getY()/Constants.PPM;
		this.maxTop = (endPosition.getY() + endPosition.height)/Constants.PPM;
		this.paused = paused;
		this.oneWay = oneWay;
		this.START_DOWN = startDown;
		this.player = player;
		
		if(paused) {
			setTexture(atlas.findRegion("platform_large_step_move"));
		} else {
			setTexture(atlas.findRegion("platform_large"));
		}
		
		defineRectangle(world, position, Constants.BIT_GENERAL_OBJECT, this, false, BodyDef.BodyType.KinematicBody, 0f);
		
		// An unpaused platform starts from rest and accelerates on the first update. A paused one
		// keeps platformSpeed at full, so while below maxTop the accelerate branch (speed <
		// MAX_SPEED) is skipped and the body stays still until the step check zeroes the speed.
		if(!paused) {
			if(!startDown) {
				this.platformSpeed = 0;
				getBody().setLinearVelocity(0, this.platformSpeed);
			} else {
				this.platformSpeed = 0;
				getBody().setLinearVelocity(0, this.platformSpeed);
				goingUp = false;
			}
		}
	}
	
	@Override
	public void update() {
		super.update();
		
		if(stop) {
			return;
		}
		
		if(checkStep && paused) {
			if(bSteppedOn) { // stepped on platform
				// Exact zero: any vertical motion of the player skips the count for that update.
				if(player.getBody().getLinearVelocity().y == 0) { // and is standing still
					stepCounter++;
					if(stepCounter >= 2) { // if held an entire update cycle
						checkStep = false;
						// begin movement
						if(!START_DOWN) {
							platformSpeed = 0;			// start from standstill
							getBody().setLinearVelocity(0, platformSpeed);
						} else {
							platformSpeed = 0;
							getBody().setLinearVelocity(0, platformSpeed);
							goingUp = false;
						}
						stepCounter = 0;
					}
				}
			}
		}
		
		// check max height
		if(getBody().getPosition().y > maxTop) {
			// decelerate
			if(platformSpeed > 0) {
				// With speed 3 this brakes to 2, 1, 0. A looping platform then flips direction,
				// and the accelerate branch below already sets -1 in the same update.
				platformSpeed -= DECREMENT;
				slowDown = true;
				 getBody().setLinearVelocity(0,platformSpeed);
				if(!oneWay && platformSpeed <= 0) {
					goingUp = false;
					slowDown = false;
				} else if(oneWay && platformSpeed <= 0){
					slowDown = false;
					// cancels further physics
					platformSpeed = 0;
					// From now on every update returns right after the position sync, so the
					// platform stays parked.
					stop = true;
					getBody().setLinearVelocity(0, 0);
					return;
				}
			}
		}
		
		// check min height
		if(getBody().getPosition().y < maxBottom) {
			// decelerate
			if(platformSpeed < 0) {
				// Mirror of the top case: -3 brakes to -2, -1, 0, then reverses upward.
				platformSpeed += DECREMENT;
				slowDown = true;
				getBody().setLinearVelocity(0,platformSpeed);
				if(!oneWay && platformSpeed >=0) {
					goingUp = true;
					slowDown = false;
				} else if (oneWay && platformSpeed >=0) {
					slowDown = false;
					// cancels further physics
					platformSpeed = 0;
					stop = true;
					getBody().setLinearVelocity(0, 0);
					return;
				}
			}
		}
		
		
		// If the thirds don't sum exactly to MAX_SPEED, the overshoot is clamped and slowDown
		// stays false. Either way this branch is skipped afterwards because speed is no longer
		// below MAX_SPEED.
		if(goingUp && platformSpeed < MAX_SPEED && !slowDown) { // if going up and not at MAX, accelerate
			platformSpeed += DECREMENT;
			if(platformSpeed > MAX_SPEED){
				platformSpeed = MAX_SPEED;
			} else if(platformSpeed == MAX_SPEED) {
				slowDown = true;
			}
			getBody().setLinearVelocity(0,platformSpeed);
		} else if (!goingUp && platformSpeed > -MAX_SPEED && !slowDown) { // if going down and not at MAX, accelerate
			platformSpeed -= DECREMENT;
			if(platformSpeed < -MAX_SPEED){
				platformSpeed = -MAX_SPEED;
			} else if(platformSpeed == -MAX_SPEED) {
				slowDown = true;
			}
			getBody().setLinearVelocity(0,platformSpeed);
		}
	}

	@Override
	public void steppedOff() {
		bSteppedOn = false;
		// Leaving restarts the count, so both qualifying updates must happen within one stay on
		// the platform.
		stepCounter = 0;
	}

	@Override
	public void steppedOn() {
		bSteppedOn = true;
	}
}
