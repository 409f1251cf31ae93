/*
 * Debug screen that shows one map and the Box2D outlines of a single test body. The constructor
 * builds a zero-gravity world and puts a kinematic box at the center of a 12.8 by 7.2 view. It
 * also loads treasury.tmx directly, scaled into world units by PPM. render() clears the screen,
 * steps the world with a zero time step (so nothing moves), draws the map and overlays the debug
 * shapes. The SpriteBatch comes from the caller and is not disposed here.
 */
package com.milaza.dungeonmaster.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.milaza.dungeonmaster.Constants;

public class TestScreen implements Screen {

	private SpriteBatch batch;

	private World world;
	private Box2DDebugRenderer b2dr;

	private OrthographicCamera camera;
	private Viewport viewport;

	private TiledMapRenderer mapRenderer;

	public TestScreen(SpriteBatch batch) {
		this.batch = batch;
		// Zero gravity; the true flag lets resting bodies sleep.
		world = new World(new Vector2(0, 0), true);
		b2dr = new Box2DDebugRenderer();

		camera = new OrthographicCamera();
		// Sized in world units rather than pixels, matching the map scaled by 1 / PPM.
		viewport = new StretchViewport(12.8f, 7.2f, camera);
		camera.update();

		// BOX2D set up
		createSampleBody(camera.viewportWidth / 2f, camera.viewportHeight / 2f);

		// Loaded synchronously, outside any AssetManager, so dispose() must free it.
		final TiledMap tiledMap = new TmxMapLoader().load("maps/mexico/treasury.tmx");
		mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1 / Constants.PPM, batch);
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		// Clear
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); 
		// Update
		world.step(0f, 6, 2);

		batch.setProjectionMatrix(camera.combined);

		// Render
		mapRenderer.render();
		mapRenderer.setView(camera); 
		// Draws fixture outlines over the map with the same camera matrix.
		b2dr.render(world, camera.combined);
	}

	private void createSampleBody(float xPosition, float yPosition) {
		BodyDef bdef = new BodyDef();
		bdef.position.set(xPosition, yPosition);
		bdef.type = BodyDef.BodyType.KinematicBody;

		Body body = world.createBody(bdef);

		FixtureDef fixDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// Half-extents, so the box is 1 by 1 world unit.
		shape.setAsBox(0.5f, 0.5f);

		fixDef.shape = shape;
		fixDef.filter.categoryBits = Constants.BIT_GENERAL_OBJECT;

		Fixture fixture = body.createFixture(fixDef);
		fixture.setSensor(false);
		fixture.setUserData("TestBre");

		try {
			// Box2D copies the shape into the fixture, so the shape can be freed right away.
			shape.dispose();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void resize(int width, int height) { 
		viewport.update(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		try {
			b2dr.dispose();
			// The map is reached through a cast, because the TiledMapRenderer type does not expose
			// getMap().
			world.dispose();
			((OrthogonalTiledMapRenderer) mapRenderer).getMap().dispose();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
