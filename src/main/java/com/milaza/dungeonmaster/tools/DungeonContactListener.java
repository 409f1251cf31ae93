/*
 * Turns Box2D contact events into game effects by sorting each fixture pair by its user data's
 * toString() text ("indiana", "foot", "Door", "Spike" and so on) and by its filter category bits.
 * Some pairs act at once on the Player or an entity: killing, destroying crates, pressing
 * switches, stepping on platforms. Others set flags here (launchers, flash, exit allowed, level
 * done, boss start, at the door) that other code reads through the getters and clears through the
 * setters. beginContact and endContact mirror each other so that counters and on-platform flags
 * rise and fall in pairs, and preSolve runs on every step while fixtures touch to disable contacts
 * and set friction. The player and input manager must be set before the world steps, and every
 * fixture that takes part needs non-null user data because most checks call toString() on it
 * directly.
 */
package com.milaza.dungeonmaster.tools;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.entities.Arrow;
import com.milaza.dungeonmaster.entities.Crate;
import com.milaza.dungeonmaster.entities.FallingPlatform;
import com.milaza.dungeonmaster.entities.FloorSwitch;
import com.milaza.dungeonmaster.entities.KinematicSpike;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.entities.WallSwitch;
import com.milaza.dungeonmaster.interfaces.Steppers;
import com.milaza.dungeonmaster.tools.input.InputManager;

public class DungeonContactListener implements ContactListener {

	// ==== MANAGERS ====
	public Player player;
	/**
	 * Optional: each use is null-checked, so the walk-over achievement is skipped when none is
	 * set.
	 */
	private AchievementsManager achievementsManager;
	/**
	 * Required: the door branch and preSolve dereference it without a check.
	 */
	private InputManager inputManager;

	// ==== VARIABLES ====
	private int numberOfFootContacts = 0;
	/**
	 * Set from outside and read only in preSolve's horizontal-platform friction rule.
	 */
	private boolean keysPressed = false;
	/**
	 * Set true by any "flashtrigger" contact and cleared only through setFlash.
	 */
	private boolean flash = false;
	private boolean levelDone = false;
	/**
	 * Latches true on the first indiana–launcherActivator contact; nothing in this class resets
	 * it.
	 */
	private boolean activateLaunchers = false;
	/**
	 * Turned on when the sword hits a wall switch whose isExitSwitch() is true, or through
	 * setAllowExit; it gates whether touching the door finishes the level.
	 */
	private boolean allowExit = false;
	private boolean bossStart = false;
	/**
	 * Tracks door overlap, whether or not the exit is allowed: true on begin and false on end.
	 */
	public boolean atExitDoor = false;
	/**
	 * Walk-over progress: 0 = no marker yet, 1 = tAch1 touched first, 2 = tAch2 touched first. The
	 * achievement unlocks when the other marker is touched next.
	 */
	private int woAchTouched = 0;

	// ==== CONTACTS ====
	@Override
	public void beginContact(Contact contact) {
		// Box2D gives no fixed order for A and B, so almost every rule below checks both
		// orderings.
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		// === FIRST ROOM LAUNCHERS ===
		if ((fa.getUserData().toString().contains("indiana") && fb.getUserData().toString()
				.contains("launcherActivator")) || (fb.getUserData().toString().contains("indiana") && fa
				.getUserData().toString().contains("launcherActivator"))) {
			activateLaunchers = true;
		}

		// OR of both category masks. It equals BIT_ARROW|BIT_INDIANA when an arrow fixture meets
		// an indiana fixture in either order.
		int combinedCategoryBits = fa.getFilterData().categoryBits | fb.getFilterData().categoryBits;

		// === ARROWS ===
		if (combinedCategoryBits == (Constants.BIT_ARROW | Constants.BIT_INDIANA)) {

			// If fA is arrow
			if (fa.getFilterData().categoryBits == Constants.BIT_ARROW && ((Arrow) fa.getUserData()).isDangerous()) {
				// An arrow that is no longer dangerous touches the player harmlessly.
				player.kill();
			}

			// if fB is arrow
			if (fb.getFilterData().categoryBits == Constants.BIT_ARROW && ((Arrow) fb.getUserData()).isDangerous()) {
				player.kill();
			}
		}

		// === SPIKES ===
		if (fa.getUserData().toString().contains("Spike") && fb.getUserData().toString().contains("indiana")) {
			// A KinematicSpike kills only while isDangerous() is true; any other user data whose
			// text contains "Spike" kills outright.
			if (fa.getUserData() instanceof KinematicSpike) {
				if (((KinematicSpike) fa.getUserData()).isDangerous()) {
					player.kill();
				}
			} else {
				player.kill();
			}
		} else if (fb.getUserData().toString().contains("Spike") && fa.getUserData().toString().contains("indiana")) {
			if (fb.getUserData() instanceof KinematicSpike) {
				if (((KinematicSpike) fb.getUserData()).isDangerous()) {
					player.kill();
				}
			} else {
				player.kill();
			}
		}

		// === DOOR ===
		if ((fa.getUserData().toString().contains("indiana") && fb.getUserData().toString().contains("Door"))
				|| (fb.getUserData().toString().contains("indiana") && fa.getUserData().toString().contains("Door"))) {
			// The door ends the level only if an exit switch was already hit, and player control
			// is switched off at that moment.
			if (allowExit) {
				levelDone = true;
				inputManager.allowPlayerControl = false;
			}
			atExitDoor = true;
		}

		// === FIRST BOSS ===
		if ((fa.getUserData().toString().contains("indiana") || fb.getUserData().toString().contains("indiana"))
				&& (fa.getUserData().toString().contains("bossStart") || fb.getUserData().toString()
				.contains("bossStart"))) {
			bossStart = true;
		}

		// === VERTICAL PLATFORM ===
		if ((fa.getUserData().toString().contains("VerticalPlatform") && fb.getUserData().toString().contains("foot"))
				|| fb.getUserData().toString().contains("VerticalPlatform") && fa.getUserData().toString()
				.contains("foot")) {
			// Cleared by the matching branch in endContact when the foot leaves the platform.
			player.setPlayerOnVerticalPlatform(true);
		}

		// === FIST ROOM EXIT ===
		// If a sword hits a wall switch
		if (fa.getFilterData().categoryBits == Constants.BIT_SWITCH && fb.getUserData().toString()
				.contains("sword")) {
			// Assumes every BIT_SWITCH fixture carries a WallSwitch; the same logic runs again
			// further down with A and B swapped.
			WallSwitch wallSwitch = (WallSwitch) fa.getUserData();
			if (!allowExit && wallSwitch.isExitSwitch()) allowExit = true;
			// switchHit() runs only for a switch not yet hit, so repeated sword contacts have no
			// further effect.
			if (!wallSwitch.isAlreadyHit()) {
				wallSwitch.switchHit();
			}
		}

		// === ACHIEVEMENTS ===
		// WALK OVER
		if (fa.getUserData().toString().contains("tAch") && fb.getUserData().toString().contains("indiana")) {
			// Walking tAch1 then tAch2 goes 0→1 on tAch1 and unlocks on tAch2; walking tAch2 then
			// tAch1 goes 0→2 and unlocks on tAch1. Touching the same marker twice changes nothing.
			if (woAchTouched == 0 && fa.getUserData().toString().equals("tAch1")) {
				woAchTouched = 1;
			} else if (woAchTouched == 2 && fa.getUserData().toString().equals("tAch1")) {
				if (achievementsManager != null) achievementsManager.unlockWalkOver();
			} else if (woAchTouched == 0 && fa.getUserData().toString().equals("tAch2")) {
				woAchTouched = 2;
			} else if (woAchTouched == 1 && fa.getUserData().toString().equals("tAch2")) {
				if (achievementsManager != null) achievementsManager.unlockWalkOver();
			}
		} else if (fb.getUserData().toString().contains("tAch") && fa.getUserData().toString().contains("indiana")) {
			if (woAchTouched == 0 && fb.getUserData().toString().equals("tAch1")) {
				woAchTouched = 1;
			} else if (woAchTouched == 2 && fb.getUserData().toString().equals("tAch1")) {
				if (achievementsManager != null) achievementsManager.unlockWalkOver();
			} else if (woAchTouched == 0 && fb.getUserData().toString().equals("tAch2")) {
				woAchTouched = 2;
			} else if (woAchTouched == 1 && fb.getUserData().toString().equals("tAch2")) {
				if (achievementsManager != null) achievementsManager.unlockWalkOver();
			}
		}

		// === FIRST ROOM EXIT ===
		// If sword hits a wall switch
		if (fb.getFilterData().categoryBits == Constants.BIT_SWITCH && fa.getUserData().toString()
				.contains("sword")) {
			WallSwitch wallSwitch = (WallSwitch) fb.getUserData();
			if (!allowExit && wallSwitch.isExitSwitch()) allowExit = true;
			if (!wallSwitch.isAlreadyHit()) {
				wallSwitch.switchHit();
			}
		}

		// === CHECK FOR GROUND === STEPPERS ===
		if (!(fa.getUserData().toString().contains("foot") || fb.getUserData().toString().contains("foot"))) {
		} else if ((fa.getUserData().toString().contains("Door") || fb.getUserData().toString().contains("Door")) || (fb
				.getUserData().toString().contains("tAch")) || (fa.getUserData().toString().contains("tAch"))) {
		} else if (fa.getFilterData().categoryBits == Constants.BIT_SWITCH || fb.getFilterData().categoryBits == Constants.BIT_SWITCH) {
		} else if ((fa.getUserData().toString().contains("launcherActivator")) || (fb.getUserData().toString()
				.contains("launcherActivator"))) {

		} else if ((fa.getUserData().toString().contains("bossStart")) || (fb.getUserData().toString()
				.contains("bossStart"))) {

		} else {
			// Counts ground under the foot, skipping doors, tAch markers, switches, launcher
			// activators and bossStart triggers. Standing across two tiles gives 2, and leaving
			// one drops it to 1, so the player stays grounded. These exclusions must match
			// endContact exactly or the count drifts.
			player.setNumberOfFootContacts(++numberOfFootContacts);
		}

		// === SWORD - BRICKS - COLLISION ===
		if ((fa.getUserData().toString().equals("sword")) && (fb.getUserData().toString()
				.contains("Crate")) && !player.isBrickBroken()) {
			// Setting the flag first means later sword–crate contacts do nothing until the flag is
			// cleared on the Player.
			player.setBrickBroken(true);
			((Crate) fb.getUserData()).destroy();
		}

		// === PLAYER - DYNAMIC BODIES - COLLISION ===
		if (fa.getUserData().toString().equals("indiana") && (fb.getBody().getType() == BodyDef.BodyType.DynamicBody)) {
			// This test uses an exact "indiana" match, unlike the contains() checks elsewhere. It
			// is paired with unTouchingDynamic in endContact.
			player.touchingDynamic();
		}

		// === SWORD - BRICKS - COLLISION ===
		if ((fb.getUserData().toString().equals("sword")) && (fa.getUserData().toString()
				.contains("Crate")) && !player.isBrickBroken()) {
			player.setBrickBroken(true);
			((Crate) fa.getUserData()).destroy();
		}

		// === PLAYER - DYNAMIC BODIES - COLLISION ===
		if (fb.getUserData().toString().equals("indiana") && (fa.getBody().getType() == BodyDef.BodyType.DynamicBody)) {
			player.touchingDynamic();
		}

		// === BRICKS & SPIKES COLLISION ===
		if (fa.getUserData().toString().contains("Spike") && fb.getUserData().toString().contains("Crate")) {
			((Crate) fb.getUserData()).destroy();
		}

		// === BRICKS & SPIKES COLLISION ===
		if (fb.getUserData().toString().contains("Spike") && fa.getUserData().toString().contains("Crate")) {
			((Crate) fa.getUserData()).destroy();
		}

		// === FALLING PLATFORMS COLLISIONS START ===
		// If fA is foot
		if (fa.getUserData().toString().contains("foot") && fb.getFilterData().categoryBits == Constants.BIT_FALLING_PLATFORM && fa.getBody()
				.getPosition().y > fb.getBody().getPosition().y - 0.13f) {
			((FallingPlatform) fb.getUserData()).steppedOn();
		} else if (fa.getUserData().toString().contains("foot") && fb.getUserData() instanceof Steppers) {
			((Steppers) fb.getUserData()).steppedOn();
		}

		// If fB is foot
		if (fb.getUserData().toString().contains("foot") && fa.getFilterData().categoryBits == Constants.BIT_FALLING_PLATFORM && fb.getBody()
				.getPosition().y > fa.getBody().getPosition().y - 0.13f) {
			((FallingPlatform) fa.getUserData()).steppedOn();
		} else if (fb.getUserData().toString().contains("foot") && fa.getUserData() instanceof Steppers) {
			((Steppers) fa.getUserData()).steppedOn();
		}
		// === FALLING PLATFORMS COLLISIONS END ===

		// === FLASH WORLD COLLISION ===
		if (fa.getUserData().toString().contains("flashtrigger") || fb.getUserData().toString()
				.contains("flashtrigger")) {
			// Either fixture's text is enough here; the other fixture is not checked.
			flash = true;
		}

		// === ARROW LEFTLAUNCHER ===
		if (fa.getFilterData().categoryBits == Constants.BIT_ARROW && ((Arrow) fa.getUserData()).hasLeftLauncher() && fb
				.getFilterData().categoryBits != Constants.BIT_SWITCH) {
			((Arrow) fa.getUserData()).prepareBitsChange();
		}

		// An arrow that has left its launcher is prepared for a bit change on its next contact
		// with anything except a switch.
		if (fb.getFilterData().categoryBits == Constants.BIT_ARROW && ((Arrow) fb.getUserData()).hasLeftLauncher() && fa
				.getFilterData().categoryBits != Constants.BIT_SWITCH) {
			((Arrow) fb.getUserData()).prepareBitsChange();
		}

		// === FLOOR SWITCH ===
		if (fa.getUserData().toString().contains("FloorSwitch") && fb.getUserData().toString().contains("Ball")) {
			((FloorSwitch) fa.getUserData()).press();
		}

		// Only fixtures whose text contains "Ball" press a floor switch.
		if (fb.getUserData().toString().contains("FloorSwitch") && fa.getUserData().toString().contains("Ball")) {
			((FloorSwitch) fb.getUserData()).press();
		}

		// === HORIZONTAL PLATFORM ===
		if ((String.valueOf(fa.getUserData()).contains("HorizontalPlatform") && fb.getUserData().toString()
				.contains("foot")) || String.valueOf(fb.getUserData()).contains("HorizontalPlatform") && fa
				.getUserData().toString().contains("foot")) {
			// Cleared in endContact with the same condition.
			player.setPlayerOnHorizontalPlatform(true);
		}
	}

	/**
	 * Undoes the effects of beginContact that track ongoing overlap: foot count, platform flags,
	 * door flag and dynamic-body touch.
	 */
	@Override
	public void endContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		// === ARROW LEFTLAUNCHER ===
		if (fa.getFilterData().categoryBits == Constants.BIT_ARROW && fb.getUserData().toString()
				.contains("ArrowLauncher")) {
			((Arrow) fa.getUserData()).leftLauncher();
		}

		// Once an arrow stops overlapping its ArrowLauncher it is marked as having left. From then
		// on preSolve stops disabling its contacts, and beginContact can call prepareBitsChange.
		if (fb.getFilterData().categoryBits == Constants.BIT_ARROW && fa.getUserData().toString()
				.contains("ArrowLauncher")) {
			((Arrow) fb.getUserData()).leftLauncher();
		}

		// === VERTICAL PLATFORM ===
		if ((fa.getUserData().toString().contains("VerticalPlatform") && fb.getUserData().toString().contains("foot"))
				|| fb.getUserData().toString().contains("VerticalPlatform") && fa.getUserData().toString()
				.contains("foot")) {
			player.setPlayerOnVerticalPlatform(false);
		}

		// === CHECK FOR LEAVING GROUND === STEPPERS ===
		if (!(fa.getUserData().toString().contains("foot") || fb.getUserData().toString().contains("foot"))) {
		} else if ((fa.getUserData().toString().contains("Door") || fb.getUserData().toString().contains("Door")) || (fb
				.getUserData().toString().contains("tAch")) || (fa.getUserData().toString().contains("tAch"))) {

		} else if (fa.getFilterData().categoryBits == Constants.BIT_SWITCH || fb.getFilterData().categoryBits == Constants.BIT_SWITCH) {
		} else if ((fa.getUserData().toString().contains("launcherActivator")) || (fb.getUserData().toString()
				.contains("launcherActivator"))) {

		} else if ((fa.getUserData().toString().contains("bossStart")) || (fb.getUserData().toString()
				.contains("bossStart"))) {

		} else {
			// Decrements with the same exclusions used for the increment in beginContact, so each
			// counted begin is balanced by one end.
			player.setNumberOfFootContacts(--numberOfFootContacts);
		}

		// === FALLING PLATFORMS / STEPPERS LEFT ===
		if (fa.getUserData().toString().contains("foot") && fb.getFilterData().categoryBits == Constants.BIT_FALLING_PLATFORM) {
			((FallingPlatform) fb.getUserData()).steppedOff();
		} else if (fa.getUserData().toString().contains("foot") && fb.getUserData() instanceof Steppers) {
			((Steppers) fb.getUserData()).steppedOff();
		}

		// Unlike beginContact, no height test is made, so any foot leaving a falling platform
		// calls steppedOff.
		if (fb.getUserData().toString().contains("foot") && fa.getFilterData().categoryBits == Constants.BIT_FALLING_PLATFORM) {
			((FallingPlatform) fa.getUserData()).steppedOff();
		} else if (fb.getUserData().toString().contains("foot") && fa.getUserData() instanceof Steppers) {
			((Steppers) fa.getUserData()).steppedOff();
		}

		// === HORIZONTAL PLATFORM ===
		if ((String.valueOf(fa.getUserData()).contains("HorizontalPlatform") && fb.getUserData().toString()
				.contains("foot")) || String.valueOf(fb.getUserData()).contains("HorizontalPlatform") && fa
				.getUserData().toString().contains("foot")) {
			// Mirrors the begin branch, so the flag is false as soon as the foot leaves the
			// platform.
			player.setPlayerOnHorizontalPlatform(false);
		}

		// === MOVING PLATFORM COLLISION ===
		// Players head is in a wall (killing player)
		if (fa.getUserData().toString().contains("MovingWall") && fb.getUserData().toString().equals("head")) {
			// The player is killed when the head separates from a MovingWall while still grounded
			// (foot count above 0) and the wall is moving down (y velocity below 0). With a
			// velocity of -1 and one foot contact, the player dies; with velocity 0, nothing
			// happens.
			if (numberOfFootContacts > 0 && fa.getBody().getLinearVelocity().y < 0) player.kill();
		} else if (fb.getUserData().toString().contains("MovingWall") && fa.getUserData().toString().equals("head")) {
			if (numberOfFootContacts > 0 && fb.getBody().getLinearVelocity().y < 0) player.kill();
		}

		// === DOOR ===
		if ((fa.getUserData().toString().contains("indiana") && fb.getUserData().toString().contains("Door"))
				|| (fb.getUserData().toString().contains("indiana") && fa.getUserData().toString().contains("Door"))) {
			// Only atExitDoor is reset; levelDone and allowExit stay as they were.
			atExitDoor = false;
		}

		// === PLAYER - DYNAMIC BODIES - COLLISION ===
		if (fa.getUserData().toString().equals("indiana") && (fb.getBody().getType() == BodyDef.BodyType.DynamicBody)) {
			// Only one of the two calls can run per contact, so each contact undoes at most one
			// touchingDynamic.
			player.unTouchingDynamic();
		} else if (fb.getUserData().toString().equals("indiana") && (fa.getBody().getType() == BodyDef.BodyType
				.DynamicBody)) {
			player.unTouchingDynamic();
		}
	}

	// ==== ACTIVE WHILE TOUCHING === USED FOR ARROWS ===
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		// One-way platforms: while the player body's centre is below the platform body's centre,
		// the contact is disabled for this step. The player can then pass up through the platform
		// and land on top.
		if (String.valueOf(fa.getUserData()).contains("Platform") && fb.getUserData().toString().contains("indiana")) {
			float collisionPoint = fa.getBody().getPosition().y;
			if (fb.getBody().getPosition().y < collisionPoint) {
				contact.setEnabled(false);
			}
		} else if (fb.getUserData().toString().contains("Platform") && fa.getUserData().toString().contains("indiana")) {
			float collisionPoint = fb.getBody().getPosition().y;
			if (fa.getBody().getPosition().y < collisionPoint) {
				contact.setEnabled(false);
			}
		} else if (fa.getFilterData().categoryBits == Constants.BIT_ARROW && !((Arrow) fa.getUserData()).hasLeftLauncher()) {
			// Arrows still inside their launcher pass through everything, because all their
			// contacts are disabled until endContact marks them as having left.
			contact.setEnabled(false);
		} else if (fb.getFilterData().categoryBits == Constants.BIT_ARROW && !((Arrow) fb.getUserData()).hasLeftLauncher()) {
			contact.setEnabled(false);
		}

		//slope friction control
		if (inputManager.upHeld && (fa.getUserData().toString().contains("indiana") || fb
				.getUserData().toString().contains("indiana")) && player.getNumberOfFootContacts() == 0) {
			// Holding up while airborne (zero foot contacts) gives every indiana contact zero
			// friction, so the player slides along walls and slopes instead of sticking. Every
			// other contact is set to 0.2 on each step.
			contact.setFriction(0);
		} else {
			contact.setFriction(0.2f);
		}

		//horizontal platform friction control
		if (fa.getUserData().toString().contains("HorizontalPlatform") || fb.getUserData().toString().contains
				("HorizontalPlatform")) {
			// Raises friction to 100 when no keys are held, so the player is carried along by the
			// platform. The check relies on the exact 0.2f just assigned above, so an airborne
			// player holding up (friction 0) gets no boost.
			if (!keysPressed && contact.getFriction() == 0.2f) {
				contact.setFriction(100);
			} else if (keysPressed && contact.getFriction() == 100f) {
				contact.resetFriction();
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	// ==== SETTERS & GETTERS ====
	public void setPlayer(Player player) {
		// Must be called before the world steps, because many branches call the player without a
		// null check.
		this.player = player;
	}

	public boolean getActivateLaunchers() {
		return activateLaunchers;
	}

	public void setAchievementsManager(AchievementsManager achievementsManager) {
		this.achievementsManager = achievementsManager;
	}

	public boolean isFlash() {
		return flash;
	}

	/**
	 * Lets the caller clear the flash flag after handling it; otherwise it stays true.
	 */
	public void setFlash(boolean flash) {
		this.flash = flash;
	}

	public boolean isBossStart() {
		return bossStart;
	}

	public boolean isLevelDone() {
		return levelDone;
	}

	/**
	 * Lets the level code clear the done state, since beginContact only ever sets it to true.
	 */
	public void setLevelDone(boolean levelDone) {
		this.levelDone = levelDone;
	}

	public boolean exitIsAllowed() {
		return allowExit;
	}

	public void setAllowExit(boolean allowExit) {
		this.allowExit = allowExit;
	}

	/**
	 * The listener's own count; the same value is pushed to the Player each time it changes.
	 */
	public int getNumberOfFootContacts() {
		return numberOfFootContacts;
	}

	public void setInputManager(InputManager inputManager) {
		this.inputManager = inputManager;
	}

	public void setKeysPressed(boolean keysPressed) {
		this.keysPressed = keysPressed;
	}

	/**
	 * Resets or forces walk-over progress, for example to 0 so that both markers must be walked
	 * again.
	 */
	public void setWoAchTouched(int woAchTouched) {
		this.woAchTouched = woAchTouched;
	}
}
