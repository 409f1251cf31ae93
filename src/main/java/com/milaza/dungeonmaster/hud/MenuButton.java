/*
 * An animated menu button for a scene2d stage. It draws a texture region, an optional half-size
 * sub-texture and an optional label at its own stored coordinates. Every constructor installs a
 * touch listener. Pressing sets a flag that act turns into a few frames of growth, and release or
 * exit restores the saved size and initial position. The overridden setVisible ramps fadeValue by
 * 0.1 per frame to show or hide, and draw uses fadeValue as the batch alpha. Shake, rotate, flash
 * and black are separate flags that act and draw read every frame.
 */
package com.milaza.dungeonmaster.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Random;

public class MenuButton extends Actor {


        /**
         * texture is the region draw renders; setEnabled switches it between enabledTexture and
         * disabledTexture.
         */
        private TextureRegion enabledTexture, disabledTexture, subTexture, texture;

        /**
         * These drawing coordinates are kept apart from the actor's own position, so shaking moves
         * only positionY and the hit area stays where it is. The up and down limits sit MOVE_BY
         * above and below the Y given to the most recent setPosition call.
         */
        private float positionX, positionY, maxPositionUp,
                maxPositionDown;
        /**
         * Where release or exit puts the button back after press scaling has shifted it.
         */
        private Vector2 initialPosition;
        private static final float MIN_SPEED = .03f;
        private static final float MAX_SPEED = .04f;
        private static final float MOVE_BY = 2f;
        private static final float SCALE_BY = 1.5f;
        /**
         * The per-frame shake step, chosen once per button between MIN_SPEED and MAX_SPEED.
         */
        private float moveSpeed;
        private boolean goingUp, shake;
        private boolean scale = false, enabled = true, rotate = false;
        /**
         * Counts the growth frames of the current press and is reset to 0 on release or exit.
         */
        private int scaleCounter = 0;
        /**
         * The rotation in degrees passed to draw; it follows the actor's rotation unless rotate is
         * on.
         */
        private float rotateCounter = 0f;
        /**
         * fadeIn and fadeOut decide whether setVisible animates; the initiate flags mark a fade in
         * progress that act advances.
         */
        private boolean fadeIn = true, fadeOut = true, initiateFadeIn, initiateFadeOut;
        private float initialWidth, initialHeight, fadeValue = 1f;
        private Color batchInitialColor;
        private boolean black = false, flash = false, flashFadeOut = false;
        private Label label;

        /**
         * Bounds take the region size and the given position. Width and height are read after
         * setBounds so that release can restore them.
         */
        public MenuButton(TextureRegion texture, TextureRegion disabledTexture, boolean shake, float positionX,
                          float positionY) {
            goingUp = false;
            this.texture = texture;
            this.enabledTexture = texture;
            this.disabledTexture = disabledTexture;
            this.shake = shake;
            this.initialPosition = new Vector2(positionX, positionY);
            moveSpeed = randomFloat(MIN_SPEED, MAX_SPEED);
            setBounds(0, 0, texture.getRegionWidth(), texture.getRegionHeight());
            setPosition(positionX, positionY);
            setupListeners();
            initialHeight = getHeight();
            initialWidth = getWidth();
        }

        public MenuButton(TextureRegion texture, TextureRegion disabledTexture, boolean shake, float positionX,
                          float positionY, TextureRegion subTexture) {
            goingUp = false;
            this.texture = texture;
            this.enabledTexture = texture;
            this.disabledTexture = disabledTexture;
            this.shake = shake;
            this.initialPosition = new Vector2(positionX, positionY);
            this.subTexture = subTexture;
            moveSpeed = randomFloat(MIN_SPEED, MAX_SPEED);
            setBounds(0, 0, texture.getRegionWidth(), texture.getRegionHeight());
            setPosition(positionX, positionY);
            setupListeners();
            initialHeight = getHeight();
            initialWidth = getWidth();
        }

        /**
         * Starts at 0,0 without shaking and without a disabled texture, so setEnabled(false) keeps
         * the normal texture.
         */
        public MenuButton(TextureRegion texture) {
            shake = false;
            goingUp = false;
            this.texture = texture;
            this.enabledTexture = texture;
            this.positionX = 0f;
            this.positionY = 0f;
            this.maxPositionUp = positionY + MOVE_BY;
            this.maxPositionDown = positionY - MOVE_BY;
            this.initialPosition = new Vector2(positionX, positionY);
            moveSpeed = randomFloat(MIN_SPEED, MAX_SPEED);
            setBounds(0, 0, texture.getRegionWidth(), texture.getRegionHeight());
            setPosition(positionX, positionY);
            setupListeners();
            initialHeight = getHeight();
            initialWidth = getWidth();
        }

        public MenuButton(TextureRegion texture, TextureRegion subTexture) {
            shake = false;
            goingUp = false;
            this.texture = texture;
            this.enabledTexture = texture;
            this.positionX = 0f;
            this.positionY = 0f;
            this.maxPositionUp = positionY + MOVE_BY;
            this.maxPositionDown = positionY - MOVE_BY;
            this.initialPosition = new Vector2(positionX, positionY);
            this.subTexture = subTexture;
            moveSpeed = randomFloat(MIN_SPEED, MAX_SPEED);
            setBounds(0, 0, texture.getRegionWidth(), texture.getRegionHeight());
            setPosition(positionX, positionY);
            setupListeners();
            initialHeight = getHeight();
            initialWidth = getWidth();
        }

        /**
         * Also replaces the saved size, so a later release or exit returns to this size instead of
         * the texture size.
         */
        public void customResize(final float width, final float height) {
            setWidth(width);
            setHeight(height);
            initialWidth = width;
            initialHeight = height;
        }

        /**
         * Hides at once and sets fadeValue to 0. If fadeIn is off, a later setVisible(true) makes
         * the actor visible but it still draws at alpha 0 until flash or a fade raises fadeValue.
         */
        public void forceHide() {
            fadeValue = 0f;
            super.setVisible(false);
        }

        /**
         * The label is placed once, offset by x and y from the button's position at the time of
         * this call. It does not follow the button afterwards, and draw renders it with the
         * button's fadeValue as its alpha.
         */
        public void setText(final String text, final Label.LabelStyle textStyle, final float fontScale, final float x,
                            final float y) {
            label = new Label(text, textStyle);
            label.setFontScale(fontScale);
            label.setPosition(getX() + x, getY() + y);
        }

        /**
         * setText must have run first, because the label is only created there.
         */
        public void changeText(final String text) {
            label.setText(text);
        }

        /*
         * Used to make it's children and itself invisible without the fading animation
         */
        public void forcedHide() {
            // Unlike forceHide, this leaves fadeValue as it is, so showing the actor again without
            // fading brings back its previous opacity.
            super.setVisible(false);
        }

        private void setupListeners() {
            this.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true lets this listener receive the matching touchUp. While scale
                    // stays set, act keeps growing the button.
                    scale = true;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int buttons) {
                    // Growth and its centring shift are undone by restoring the saved size and
                    // initialPosition, not by subtracting what was added.
                    super.touchUp(event, x, y, pointer, buttons);
                    scale = false;
                    scaleCounter = 0;
                    setWidth(initialWidth);
                    setHeight(initialHeight);
                    setPosition(initialPosition.x, initialPosition.y);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    super.exit(event, x, y, pointer, toActor);
                    scale = false;
                    scaleCounter = 0;
                    setWidth(initialWidth);
                    setHeight(initialHeight);
                    setPosition(initialPosition.x, initialPosition.y);
                }
            });
        }

        /**
         * Every call re-centres the shake limits on the new Y. act calls this while growing, so a
         * press also moves the shake band.
         */
        @Override
        public void setPosition(final float positionX, final float positionY) {
            super.setPosition(positionX, positionY);
            this.positionX = positionX;
            this.positionY = positionY;
            this.maxPositionUp = positionY + MOVE_BY;
            this.maxPositionDown = positionY - MOVE_BY;
        }

        public void setInitialPosition(final float positionX, final float positionY) {
            this.initialPosition = new Vector2(positionX, positionY);
        }

        /**
         * Copies the current drawing position, shake offset included, into initialPosition in
         * place. A Vector2 that was passed to setInitialValues changes along with it.
         */
        public void positionToInitial() {
            this.initialPosition.set(positionX, positionY);
        }

        /**
         * With fading on, showing starts at alpha 0 and makes the actor visible at once. Hiding
         * keeps the actor visible until act has taken fadeValue below 0. When the matching fade
         * flag is off, the call goes straight to Actor.
         */
        @Override
        public void setVisible(final boolean visible) {
            if (visible && fadeIn) {
                fadeValue = 0f;
                super.setVisible(true);
                initiateFadeIn = true;
                initiateFadeOut = false;
            } else {
                if (!visible && fadeOut) {
                    fadeValue = 1f;
                    initiateFadeOut = true;
                    initiateFadeIn = false;
                } else {
                    super.setVisible(visible);
                }
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Runs for at most six frames per press, counter 0 through 5. Each frame adds 1.5 to
            // width and height and moves the corner back 0.75, so the image grows about its
            // centre: 9 units in total, shifted by 4.5.
            if (scale && scaleCounter <= 5) {
                // set scale
                setWidth(getWidth() + SCALE_BY);
                setHeight(getHeight() + SCALE_BY);
                // reposition to imitate scale
                setPosition(getX() - (SCALE_BY / 2), getY() - (SCALE_BY / 2));
                scaleCounter++;
            }
            // Shaking buttons move up and down between the limits
            if (shake && positionY > maxPositionUp)
                goingUp = false;
            else if (shake && positionY < maxPositionDown)
                goingUp = true;

            // At 0.03 to 0.04 per frame, one 4-unit sweep between the limits takes about 100 to
            // 133 frames. positionY can pass a limit by one step before the direction flips.
            if (shake && goingUp)
                positionY += moveSpeed;
            else
            if (shake)
                positionY -= moveSpeed;

            // Rotate
            if (rotate) {
                // Turns one degree per frame about the centre.
                rotateCounter += 1f;
                setOrigin(getWidth() / 2, getHeight() / 2);
            } else {
                // set default rotation
                rotateCounter = this.getRotation();
            }

            // Visibility settings
            if (initiateFadeIn) {
                // Ten steps of 0.1 take fadeValue from 0 to about 1. The value is clamped to 1,
                // and the fade ends, only once it goes past 1.
                if (fadeValue < 1f)
                    fadeValue += 0.1d;
                else if (fadeValue > 1f) {
                    fadeValue = 1f;
                    initiateFadeIn = false;
                }
            } else if (initiateFadeOut) {
                // Mirrors the fade-in. The actor is hidden only after fadeValue drops below 0, so
                // it stays drawn for the whole fade.
                if (fadeValue > 0f)
                    fadeValue -= 0.1d;
                else if (fadeValue < 0f) {
                    fadeValue = 0f;
                    super.setVisible(false);// No more alpha channel
                    initiateFadeOut = false;
                }
            }
            // Flash
            if(flash){
                // Flash bounces fadeValue between 0.05 and 0.95 in steps of 0.02, so one full
                // swing takes 45 frames. Its step is added after the fade code on the same frame.
                if(fadeValue > 0.95 && flashFadeOut == false){
                    flashFadeOut = true;
                    fadeValue = 0.95f;
                } else if(fadeValue < 0.05 && flashFadeOut == true){
                    flashFadeOut = false;
                    fadeValue = 0.05f;
                }

                if(flashFadeOut){
                    fadeValue -= 0.02f;
                } else {
                    fadeValue += 0.02f;
                }
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The alpha set here applies to everything drawn below. Black mode saves the batch
            // colour first because it replaces the RGB as well.
            if (!black) {
                batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, fadeValue);
            } else {
                batchInitialColor = batch.getColor().cpy();
                batch.setColor(0, 0, 0, fadeValue);
            }

            batch.draw(texture, positionX, positionY, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
                    getScaleY(), rotateCounter);
            if (subTexture != null) {
                // The sub-texture sits a quarter width to the right and half a height plus 5 below
                // the main image, at half scale, and shares its rotation.
                batch.draw(subTexture, positionX + getWidth() / 4, positionY - (getHeight() / 2) - 5, getOriginX(),
                        getOriginY(), getWidth(), getHeight(), getScaleX() * 0.5f, getScaleY() * 0.5f, rotateCounter);
            }
            if (label != null)
                label.draw(batch, fadeValue);
			/*
			 * If we set the color to be black we need to set it back to what it was
			 * otherwise we will lose the fade in / out animation
			 */
            if (black)
                batch.setColor(batchInitialColor);
            // set back to full opacity
            batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
        }

        private float randomFloat(final float min, final float max) {
            Random rand = new Random();
            // nextFloat is in [0, 1), so the result lies in [min, max).
            return rand.nextFloat() * (max - min) + min;
        }

        public float getFadeValue() {
            return fadeValue;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setBlack(final boolean black) {
            this.black = black;
        }

        /**
         * Only swaps the drawn texture. When there is no disabled texture, the enabled one stays
         * in use.
         */
        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
            if (!enabled && disabledTexture != null)
                texture = disabledTexture;
            else
                texture = enabledTexture;
        }

        public void setFadeIn(final boolean fadeIn) {
            this.fadeIn = fadeIn;
        }

        public void setFadeOut(final boolean fadeOut) {
            this.fadeOut = fadeOut;
        }

        public void setFlash(final boolean flash) {
            this.flash = flash;
        }

        /**
         * The given vector is kept as it is, not copied, so later positionToInitial calls write
         * into it.
         */
        public void setInitialValues(final Vector2 initialPosition, final float initialWidth, final float initialHeight) {
            this.initialPosition = initialPosition;
            this.initialWidth = initialWidth;
            this.initialHeight = initialHeight;
        }

        public void setRotate(final boolean rotate) {
            this.rotate = rotate;
        }

        public void setShake(final boolean shake) {
            this.shake = shake;
        }

    }
