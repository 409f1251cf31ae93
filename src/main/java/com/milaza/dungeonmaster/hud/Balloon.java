/*
 * Shows a hint balloon: a flipped sprite with wrapped, centered text that this actor draws itself,
 * plus an optional close image and an optional "don't show again" toggle with its label, which
 * live on the stage as separate actors. BalloonBuilder collects the text, assets, stage,
 * preferences and options, and build() hands them to the private constructor, which lays out every
 * part from the builder's position and size. The caller must call addActors() to put the extra
 * controls on the stage. act() keeps every part on top, and remove() takes them all down together.
 * Both controls record their state in the shared Preferences under key names given to the builder.
 */
package com.milaza.dungeonmaster.hud;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class Balloon extends Actor implements Disposable {
    /**
     * Written by toggle clicks and on removal, with flush() after each write so the value is
     * persisted at once.
     */
    public Preferences prefs;
    public POINTER_POSITION pointerPosition;
    /**
     * setPosition below stores into positionX and positionY rather than the Actor's own position,
     * and draw() reads these fields.
     */
    private float     width,
                      height,
                      positionX,
                      positionY;
    private Label     mainLabel,
                      dontShowLabel;
    private Sprite    balloon;
    private Image     close;
    private String    text,
                      prefName,
                      prefClosedName;
    private boolean   dontShowAgain,
                      hasClose;
    private Stage     stage;
    private AssetManager assets;
    private ToggleButton toggleButton;

    private Balloon(BalloonBuilder builder) {
        this.text = builder.text;
        setHasClose(builder.hasClose);
        setDontShowAgain(builder.dontShowAgain);
        setPointerPosition(builder.pointerPosition);
        setPosition(builder.positionX, builder.positionY);
        this.prefName = builder.prefName;
        this.prefClosedName = builder.prefClosedName;
        this.assets = builder.assets;
        this.stage = builder.stage;
        this.prefs = builder.prefs;

        // The atlas and, below, the font must already be loaded, since AssetManager.get() only
        // returns loaded assets.
        TextureAtlas atlas = assets.get("sprites.pack", TextureAtlas.class);
        TextureRegion region = atlas.findRegion("balloon");
        balloon = new Sprite(region);
        // If either size is zero or less, the region's pixel size is used instead, so
        // setDimensions(200, 0) on the builder still gives the region size.
        if (builder.width > 0 && builder.height > 0) {
            setDimensions(builder.width, builder.height);
        } else {
            setDimensions(region.getRegionWidth(), region.getRegionHeight());
            balloon.setRegion(region);
        }
        // The sprite is flipped so its pointer faces the chosen corner: UP_ values flip it
        // vertically, RIGHT values horizontally, and DOWN_LEFT keeps it as drawn. The builder's
        // pointer position must be set, because switching on a null enum throws
        // NullPointerException.
        switch (builder.pointerPosition) {
            case UP_LEFT:
                balloon.flip(false, true);
                break;
            case DOWN_LEFT:
                balloon.flip(false, false);
                break;
            case UP_RIGHT:
                balloon.flip(true, true);
                break;
            case DOWN_RIGHT:
                balloon.flip(true, false);
                break;
        }

        BitmapFont font = assets.get("font/clv2.fnt", BitmapFont.class);
        // The scale is set on the font instance held by the asset manager, so every label using
        // that font is affected.
        font.getData().setScale(0.4f);
        Label.LabelStyle style = new Label.LabelStyle(font, Color.BLACK);
        mainLabel = new Label(getText(), style);
        mainLabel.setWrap(true);
        // This leaves a 12.5 margin on each side: with width 200 the label spans x + 12.5 to x +
        // 187.5.
        mainLabel.setWidth(width - 25);
        mainLabel.setAlignment(Align.center);

        // By default the label sits 7.5 below the vertical middle; the override path adds the
        // appended offsets instead of that -7.5, so appendLabelPosition(0, -7.5f) gives the
        // default place.
        if ( ! builder.labelPositionOverride) {
            mainLabel.setPosition(builder.positionX + 12.5f, builder.positionY + height / 2 - 7.5f);
        } else {
            mainLabel.setPosition(builder.positionX + 12.5f + builder.appendLabelX, builder.positionY + height / 2 + builder.appendLabelY);
        }

        if (builder.hasClose) {
            setupCloseButton(builder, atlas);
        }

        if (builder.dontShowAgain) {
            setupDontShow(atlas, builder);
        }

    }

    /**
     * The controls are stage siblings, not children of this actor, so they appear only after this
     * call, which belongs after build().
     */
    public void addActors() {
        if (toggleButton != null) stage.addActor(toggleButton);
        if (dontShowLabel != null) stage.addActor(dontShowLabel);
        if (close != null) stage.addActor(close);
    }

    private void setupDontShow(TextureAtlas atlas, BalloonBuilder builder) {
        TextureAtlas.AtlasRegion onTexture = atlas.findRegion("option_enabled");
        TextureAtlas.AtlasRegion offTexture = atlas.findRegion("option_disabled");
        // The toggle is placed 15 from the right edge and 3 above the bottom, and starts
        // untoggled.
        this.toggleButton = new ToggleButton(onTexture, offTexture, builder.positionX + width - 15, builder.positionY + 3, false);
        this.toggleButton.setScale(0.4f);
        this.toggleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Stores the toggle's state after the click under prefName.
                if (Balloon.this.toggleButton.isToggled()) {
                    prefs.putBoolean(Balloon.this.prefName, true);
                } else {
                    prefs.putBoolean(Balloon.this.prefName, false);
                }
                prefs.flush();
            }
        });

        BitmapFont font = assets.get("font/clv2.fnt", BitmapFont.class);
        font.getData().setScale(0.4f);
        Label.LabelStyle style = new Label.LabelStyle(font, Color.BLACK);
        dontShowLabel = new Label("Don't show again ", style);
        dontShowLabel.setWrap(true);
        dontShowLabel.setAlignment(Align.center);
        dontShowLabel.setFontScale(0.3f);
        dontShowLabel.setPosition(builder.positionX + 104, builder.positionY);
        dontShowLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A click on the text flips the toggle itself, then stores its state the same way
                // as the button's listener.
                Balloon.this.toggleButton.toggle();
                if (Balloon.this.toggleButton.isToggled()) {
                    prefs.putBoolean(Balloon.this.prefName, true);
                } else {
                    prefs.putBoolean(Balloon.this.prefName, false);
                }
                prefs.flush();
            }
        });
    }

    private void setupCloseButton(BalloonBuilder builder, TextureAtlas atlas) {
        close = new Image(atlas.findRegion("balloon_close"));
        // The close image sits near the top-right corner, 10 left of the right edge and 23 below
        // the top.
        close.setPosition(builder.positionX + width - 10f, builder.positionY + height - 23f, 0);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Going through remove() also takes down the controls and records the closed flag.
                Balloon.this.remove();
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs every frame. Raising the balloon first and then each control keeps the controls
        // above the balloon and the balloon above actors added later.
        this.toFront();
        if (close != null) close.toFront();
        if (toggleButton != null) toggleButton.toFront();
        if (dontShowLabel != null) dontShowLabel.toFront();
    }

    @Override
    public boolean remove() {
        // A balloon with a close button writes its closed flag on every removal path, not only
        // through the button.
        if (prefs != null && hasClose) {
            prefs.putBoolean(prefClosedName, true);
            prefs.flush();
        }
        // The controls are stage siblings, so they are removed one by one before this actor.
        if (close != null) close.remove();
        if (toggleButton != null) toggleButton.remove();
        if (dontShowLabel != null) dontShowLabel.remove();
        return super.remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Draws at the stored position and size, not the Actor's bounds. The label is drawn at
        // full alpha whatever parentAlpha is.
        if (batch != null && balloon != null && mainLabel != null) {
            batch.draw(balloon, positionX, positionY, width, height);
            mainLabel.draw(batch, 1);
        }
    }

    @Override
    public void dispose() {

    }

    public String getText() {
        return text;
    }

    /**
     * A later call changes only the drawn sprite size; the label width and the control positions
     * were fixed in the constructor.
     */
    public void setDimensions(float w, float h) {
        width = w;
        height = h;
    }

    public void setDontShowAgain(boolean dontShowAgain) {
        this.dontShowAgain = dontShowAgain;
    }

    public void setHasClose(boolean hasClose) {
        this.hasClose = hasClose;
    }

    public void setPointerPosition(POINTER_POSITION pointerPosition) {
        this.pointerPosition = pointerPosition;
    }

    @Override
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public enum POINTER_POSITION {
        DOWN_LEFT, UP_LEFT, DOWN_RIGHT, UP_RIGHT
    }

    /**
     * Defaults are size 0 (region size), position at the origin, no close button, no toggle and no
     * label offset. The pointer position has no default.
     */
    public static class BalloonBuilder {
        private String  text;
        private AssetManager  assets;
        private Stage stage;
        private float   width = 0,
                        height = 0,
                        positionX = 0,
                        positionY = 0,
                        appendLabelX,
                        appendLabelY;
        private boolean dontShowAgain,
                        hasClose = false,
                        labelPositionOverride = false;
        private String  prefName,
                        prefClosedName;
        private POINTER_POSITION pointerPosition;
        private Preferences prefs;
        /**
         * Creates only text balloon with no additional options
         * @param text balloon text
         */
        public BalloonBuilder(String text, AssetManager assets, Stage stage, Preferences prefs) {
            this.text = text;
            this.assets = assets;
            this.stage = stage;
            this.prefs = prefs;
        }

        public Balloon build() {
            return new Balloon(this);
        }

        /**
         * Turns on the label override; the offsets replace the default -7.5 vertical shift.
         */
        public BalloonBuilder appendLabelPosition(float x, float y) {
            this.appendLabelX = x;
            this.appendLabelY = y;
            this.labelPositionOverride = true;
            return this;
        }

        public BalloonBuilder setDimensions(float w, float h) {
            this.width = w;
            this.height = h;
            return this;
        }

        /**
         * prefName is the Preferences key that the toggle writes to.
         */
        public BalloonBuilder setDontShowAgain(boolean dontShowAgain, String prefName) {
            this.dontShowAgain = dontShowAgain;
            this.prefName = prefName;
            return this;
        }

        /**
         * prefClosedName is the key set to true when a balloon with a close button is removed.
         */
        public BalloonBuilder setHasClose(boolean hasClose, String prefClosedName) {
            this.hasClose = hasClose;
            this.prefClosedName = prefClosedName;
            return this;
        }

        public BalloonBuilder setPointerPosition(POINTER_POSITION pointerPosition) {
            this.pointerPosition = pointerPosition;
            return this;
        }

        public BalloonBuilder setPosition(float x, float y) {
            this.positionX = x;
            this.positionY = y;
            return this;
        }
    }

}
