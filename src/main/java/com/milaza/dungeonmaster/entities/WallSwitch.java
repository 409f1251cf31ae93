/*
 * A static sensor switch that acts once per arming when switchHit is called. It plays a sound,
 * flips its sprite and starts every linked MovingWall. It also removes one spike from a map shared
 * with its creator, shaking the screen for each effect. resetSwitch re-arms it. The texture
 * depends on the current world and the switch kind.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;
import com.milaza.dungeonmaster.tools.ShakeManager;
import com.milaza.dungeonmaster.tools.SoundManager;

public class WallSwitch extends DungeonEntity {
	
	// DATA
	private boolean alreadyHit = false;
	private boolean exitSwitch = false;
	
	private int triggerSpikes = 0;			// negative for no spikes to trigger
	
	/**
	 * Filled through setWallToMove, so one switch can drive several walls.
	 */
	private Array<MovingWall> wallsToMove = new Array<MovingWall>();
	private ArrayMap<Integer, Spike> spikeList; // reference to list in world creator for removal
	
	// TOOLS
	private ShakeManager shakeManager;
	/**
	 * -1 means no wall; any other value selects the switch3 texture unless the switch is an exit
	 * or green one.
	 */
	private int wallToMoveID;
	
	// SOUND
	private SoundManager soundManager;
	
	// DRAWING
	private Sprite sprite;
	

	public WallSwitch( World world, Rectangle position, TextureAtlas atlas, boolean exitSwitch, int spikesToTrigger, ArrayMap<Integer, Spike> spikesList, String switchType, ShakeManager shakeManager, int wallToMoveID, SoundManager soundManager ) { 
		super(EntityType.BASIC);
		this.exitSwitch = exitSwitch;
		this.triggerSpikes = spikesToTrigger;
		this.spikeList = spikesList;
		this.shakeManager = shakeManager;
		this.wallToMoveID = wallToMoveID;
		this.soundManager = soundManager;
		
		TextureAtlas.AtlasRegion region;
		
		String suffix = "";
		// The Egypt world uses the blue variant of every switch texture.
		if(DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT) {
			suffix = "_blue";
		}
		
		// Checked in order: exit beats green, and green beats a wall ID, so an exit switch with a
		// wall ID still gets the plain texture.
		if(exitSwitch) {
			region = atlas.findRegion("switch" + suffix);
		} else if(switchType.equals("green")) {
			region = atlas.findRegion("switch2" + suffix);
		} else if(wallToMoveID != -1) {
			region = atlas.findRegion("switch3" + suffix);
		} else {
			region = atlas.findRegion("switch" + suffix);
		}
		
		sprite = new Sprite();
		sprite.setRegion(region);
		// The sprite is 0.32 square; subtracting 0.16 below centres it on the body.
		sprite.setBounds(0, 0, .32f, .32f);
		
		defineRectangle(world, position, Constants.BIT_SWITCH, this, true, BodyDef.BodyType.StaticBody, 0f);
		sprite.setPosition(getBody().getPosition().x - .16f, getBody().getPosition().y - .16f);
	}
	
	public void setWallToMove(MovingWall wall) {
		wallsToMove.add(wall);
	}
	
	public void switchHit() {
		// Repeat hits do nothing until resetSwitch clears alreadyHit.
		if(!alreadyHit) {
			if(soundManager != null) {
				if(DungeonConfig.PLAY_SOUNDS) soundManager.wallSwitch.play();
			}
			sprite.flip(false, true);
			alreadyHit = true;
			
			// begin the wall's movement
			if(wallsToMove.size > 0) {
				for(MovingWall wall : wallsToMove) {
					wall.move();
				}
				shakeManager.startShake(.3f);
			}
			
			// remove the linked spike
			if(triggerSpikes >= 0 && spikeList.get(triggerSpikes) != null) {
				spikeList.get(triggerSpikes).destroySpike();
				spikeList.removeKey(triggerSpikes);
				shakeManager.startShake(.1f);
			}
		}
	}
	
	public void resetSwitch() {
		alreadyHit = false;
		// Flips the sprite back, undoing the flip made on hit.
		sprite.flip(false, true);
	}
	
	@Override
	public void draw(SpriteBatch batch) {
		// Passes the batch's alpha so the switch fades along with the batch colour.
		sprite.draw(batch, batch.getColor().a);
	}
	
	//// GETTERS ////
	
	public int getWallToMoveID() {
		return wallToMoveID;
	}

	public boolean isAlreadyHit() {
		return alreadyHit;
	}

	public boolean isExitSwitch() {
		return exitSwitch;
	}
}
