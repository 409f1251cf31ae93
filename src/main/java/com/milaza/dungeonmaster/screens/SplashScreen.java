/*
 * Shows a splash screen while the shared AssetManager loads the game's assets in the background.
 * The screen has a black-and-white logo, a colored logo that fills upward with loading progress,
 * and a white overlay that fades out and later back in. show() loads the splash images and font
 * synchronously. render() then runs a per-frame sequence: fade in, queue the remaining assets,
 * track their progress, fade out once the queue is done, and after a short hold hand control to
 * the ScreenManager. hide() unloads only the splash textures.
 */
package com.milaza.dungeonmaster.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.tools.ScreenManager;

/**
 * Splash screen that is displayed on game startup while the game assets are
 * loaded.
 */
public class SplashScreen implements Screen {

	private static final String TAG = "SplashScreen";
	/**
	 * Set once, when loading completes after the fade-in, so the fade-out is not restarted on
	 * later frames.
	 */
	private boolean startFadeOut = false;
	/**
	 * False until show() has loaded the splash images; until then render() only clears the screen.
	 */
	private boolean showImages = false;

	// Used for the handling of the fade in and out of the splash screen
	private float fadeValue = 1f;
	/**
	 * True during the opening fade, while fadeValue (the overlay alpha) falls from 1 to 0 to
	 * reveal the logos.
	 */
	private boolean fadeIn = true;
	private boolean fadeOut = false;
	/**
	 * Frames counted since the screen started, or since the fade-out began, capped at 90; each
	 * fade waits until it passes 30.
	 */
	private int fadeCounter = 0;
	/**
	 * Set when the fade-out has fully whitened the screen; it starts the countOut hold before
	 * leaving.
	 */
	private boolean startOut = false;

	/**
	 * One white pixel, stretched over the whole view with alpha fadeValue, produces both fades.
	 */
	private Texture singlePixelTexture;

	/** Used to count the displayed time */
	private int countOut;

	// Needed one time textures for the splash screen
	private TextureRegion fragileSoft, fragileLogo, fragileLogoBw, libgdx;

	private Label percentLabel;

	private OrthographicCamera gameCam = new OrthographicCamera();
	/**
	 * Stretches the fixed V_WIDTH by V_HEIGHT world to the window, so every draw position below is
	 * in those units.
	 */
	private Viewport viewport = new StretchViewport(Constants.V_WIDTH, Constants.V_HEIGHT, gameCam);

	private SpriteBatch batch;
	private AssetManager manager;
	private ScreenManager screenManager;

	public SplashScreen(AssetManager manager, ScreenManager screenManager) {
		viewport.apply();
		this.manager = manager;
		this.screenManager = screenManager;
		batch = new SpriteBatch();
		// Centers the camera so world (0,0) is the bottom-left corner of the view.
		gameCam.position.set(gameCam.viewportWidth / 2f, gameCam.viewportHeight / 2f, 0);

		Pixmap px = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		px.setColor(Color.WHITE);
		px.fill();

		// Arguments: no mipmaps, the texture data disposes the pixmap, and the texture is managed
		// so it is rebuilt after a context loss.
		PixmapTextureData data = new PixmapTextureData(px, Pixmap.Format.RGBA8888, false, true, true);
		singlePixelTexture = new Texture(data);
		singlePixelTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(255f, 255f, 255f, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		gameCam.update();

		// manager.update() is evaluated first every frame so queued assets keep loading. It
		// returns true while the queue is empty, so fadeIn must also be false; otherwise the
		// fade-out would start before queueAssets() runs. fadeCounter is reset so the fade-out
		// waits another 30 frames.
		if (manager.update() && !fadeIn && !startFadeOut) {
			startFadeOut = true;
			fadeOut = true;
			fadeCounter = 0;
		}

		float progress = manager.getProgress();
		
		if (fadeCounter < 90) {
			fadeCounter++;
		}
		// After 30 frames fadeValue drops 0.02 per frame, so about 50 frames take it from 1 to 0.
		if (fadeCounter > 30 && fadeValue > 0 && fadeIn) {
			fadeValue -= 0.02;

			// Clamping lets the exact comparison below be reached despite float rounding in the
			// repeated 0.02 steps.
			if (fadeValue < 0) {
				fadeValue = 0;
			}

			// The main assets are queued only once the logos are fully revealed.
			if (fadeValue == 0) {
				fadeIn = false;

				// load actual assets
				queueAssets();
			}
			// With an empty queue getProgress() reports 1, which would draw the colored logo full
			// during the fade-in.
			progress = 0;
		}

		// Mirrors the fade-in: 30 frames after loading completes, fadeValue rises 0.02 per frame
		// back to 1, clamped so the equality test fires.
		if (fadeOut && startFadeOut && fadeCounter > 30) {
			if (fadeValue < 1) {
				fadeValue += 0.02;

				if (fadeValue > 1) {
					fadeValue = 1;
				}

				if (fadeValue == 1) {
					fadeOut = false;
					startOut = true;
				}
			}
		}

		// Holds the fully white screen for 30 frames, then leaves; countOut keeps growing
		// afterwards, so the == test fires once.
		if (startOut) {
			countOut++;
			if (countOut == 30) {
				logoHide();
			}
		}

		batch.setProjectionMatrix(gameCam.combined);

		if (showImages) {
			batch.begin();

			batch.draw(fragileLogoBw, Constants.V_WIDTH / 2 - fragileLogoBw.getRegionWidth() / 2, 308.5f);

			batch.draw(fragileSoft, Constants.V_WIDTH / 2 - fragileSoft.getRegionWidth() / 2, 200);
			percentLabel.draw(batch, 1f);
			batch.draw(libgdx, Constants.V_WIDTH - libgdx.getRegionWidth(), -20, libgdx.getRegionWidth(),
					libgdx.getRegionHeight());

			// Drawn at the black-and-white logo's spot, so as progress grows the colored version
			// covers it from the bottom up; progress 0.25 colors the lower quarter.
			drawPortionFromBottom(batch, fragileLogo, new Vector2(Constants.V_WIDTH / 2 - fragileLogoBw.getRegionWidth() / 2, 308.5f),
					fragileLogo.getRegionWidth(), fragileLogo.getRegionHeight(), progress);

			// The overlay is drawn last, over everything: alpha 1 hides the scene and 0 shows it.
			// Alpha is reset afterwards so later draws with this batch are opaque.
			batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, fadeValue);

			batch.draw(singlePixelTexture, 0, 0, Constants.V_WIDTH, Constants.V_HEIGHT);

			batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1);

			batch.end();
		}
	}

	/**
	 * A method that draws a portion of given texture region proportionally to
	 * the height. Best used to display how much the progress bar is filled.
	 * Motion is from the bottom to the top.
	 * 
	 * @param batch
	 * @param texture
	 * @param position
	 * @param width
	 * @param height
	 * @param progressInPercent
	 */
	private void drawPortionFromBottom(SpriteBatch batch, TextureRegion texture, Vector2 position, float width, float height,
			float progressInPercent) {
		// The draw height is height * progress, and v runs from 1 (texture bottom) up to 1 -
		// progress, so the slice is cropped rather than squashed. For progress 0.4 and height 200,
		// it draws an 80-unit strip holding the lower 40% of the image. The v range spans the
		// whole texture, not the region's own v values.
		batch.draw(texture.getTexture(), position.x, position.y, width, height * progressInPercent, texture.getU(),
				1f,
				texture.getU2(), 1f - progressInPercent);
	}

	@Override
	public void resize(int width, int height) {
		// Re-centers the camera after the viewport update, as the constructor does.
		viewport.update(width, height);
		gameCam.position.set(gameCam.viewportWidth / 2f, gameCam.viewportHeight / 2f, 0);
	}

	@Override
	public void show() {
		// Only the splash images and font are queued here. finishLoading() blocks until they are
		// ready, so the get() calls below and in loadImages() find them loaded.
		manager.load("fragile_soft.png", Texture.class);
		manager.load("fragile_logo.png", Texture.class);
		manager.load("fragile_logo_bw.png", Texture.class);
		manager.load("libgdx.png", Texture.class);

		manager.load("font/font.fnt", BitmapFont.class);

		manager.finishLoading();
		final BitmapFont font = manager.get("font/font.fnt", BitmapFont.class);

		final Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.BLACK);
		// Set before the Label is built, so the width used for centering reflects the 0.4 scale.
		// The scale is set on the font object held by the manager, so it also applies wherever
		// that font is fetched later.
		font.getData().setScale(0.4f);

		percentLabel = new Label("LOADING...", labelStyle);
		percentLabel.setPosition(Constants.V_WIDTH / 2 - percentLabel.getWidth() / 2F, 600);

		loadImages();
	}

	/**
	 * Splash screen images are loaded.
	 */
	private void loadImages() {
		// Each texture is wrapped whole into a region; render() relies on these regions and on
		// showImages being set last.
		Texture fragileSoftTexture = manager.get("fragile_soft.png", Texture.class);
		Texture logoTexture = manager.get("fragile_logo.png", Texture.class);
		Texture logoBwtexture = manager.get("fragile_logo_bw.png", Texture.class);
		Texture libgdxTexture = manager.get("libgdx.png", Texture.class);

		manager.finishLoading();

		fragileSoft = new TextureRegion(fragileSoftTexture);
		fragileLogo = new TextureRegion(logoTexture);
		fragileLogoBw = new TextureRegion(logoBwtexture);
		libgdx = new TextureRegion(libgdxTexture);

		showImages = true;
	}

	private void logoHide() {
		// With START_MAP off, the normal post-loading path is taken; otherwise the configured map
		// is opened directly.
		if (!DungeonConfig.START_MAP)
			screenManager.loadingFinished();
		else
			screenManager.jumpToMap(DungeonConfig.START_MAP_NAME, DungeonConfig.TEST_MAPS);
	}

	@Override
	public void hide() {
		// Only the splash textures are released; the font and the assets from queueAssets() stay
		// in the shared manager.
		manager.unload("fragile_soft.png");
		manager.unload("fragile_logo.png");
		manager.unload("fragile_logo_bw.png");
		manager.unload("libgdx.png");
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The batch and pixel texture were created by this screen, not by the manager, so they are
		// disposed directly.
		try {
			batch.dispose();
			singlePixelTexture.dispose();
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log(TAG, "Dispose error: ", e);
		}
	}

	/**
	 * Queues all the assets that will be loaded by the AssetManager
	 * asynchronously. So that it can be displayed the percent value of the
	 * progress bar.
	 */
	private void queueAssets() {
		// load atlas
		manager.load("sprites.pack", TextureAtlas.class);
		// Registers TmxMapLoader with an internal-file resolver for TiledMap before any .tmx file
		// is queued.
		manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));

		// load maps preview thumbs and level info
		manager.load("maps/mexico/mexico_intro.tmx", TiledMap.class);
		manager.load("maps/mexico/mexico_intro.png", Texture.class);

		manager.load("maps/egypt/egypt_intro.tmx", TiledMap.class);
		manager.load("maps/egypt/egypt_intro.png", Texture.class);

		manager.load("maps/greece/greece_intro.tmx", TiledMap.class);
		manager.load("maps/greece/greece_intro.png", Texture.class);

		// Load all maps, get files form Constants.
		for (String map : Constants.MEXICO_MAPS) {
			// Map names from Constants are relative to the maps folder.
			manager.load("maps/" + map, TiledMap.class);
		}
		for (String map : Constants.EGYPT_MAPS) {
			manager.load("maps/" + map, TiledMap.class);
		}
		for (String map : Constants.GREECE_MAPS) {
			manager.load("maps/" + map, TiledMap.class);
		}

		// load map
		manager.load("maps/mexico/treasury.tmx", TiledMap.class);
		manager.load("maps/mexico/test.tmx", TiledMap.class);
		// load font
		manager.load("font/clv2.fnt", BitmapFont.class);

		// load music
		manager.load("menu_music.mp3", Music.class);

		manager.load("egypt_boss.mp3", Music.class);
		manager.load("egypt_music.mp3", Music.class);
		manager.load("greece_boss.mp3", Music.class);
		manager.load("greece_music.mp3", Music.class);
		manager.load("mexico_boss.mp3", Music.class);
		manager.load("mexico_music.mp3", Music.class);

		// load sound effects
		manager.load("menu_select.wav", Sound.class);

		manager.load("crate_break.wav", Sound.class);
		manager.load("level_done.wav", Sound.class);
		manager.load("menu_select.wav", Sound.class);
		manager.load("player_jump.wav", Sound.class);
		manager.load("player_killed.wav", Sound.class);
		manager.load("player_punch.wav", Sound.class);
		manager.load("wall_sound.wav", Sound.class);
		manager.load("wall_switch.wav", Sound.class);

		manager.load("star_acquired.wav", Sound.class);
		manager.load("platform_drop.wav", Sound.class);

	}

}
