/*
 * A single static helper that takes a rectangle's centre, size, density, bits, user data, sensor
 * flag and body type.
 */
package com.milaza.dungeonmaster.tools;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class DungeonUtils {

	public static Body createRectBody(float cx, float cy, float w, float h, float dps, short bits, Object o, boolean
			sensor, BodyDef.BodyType type) {
		return null;
	}
}
