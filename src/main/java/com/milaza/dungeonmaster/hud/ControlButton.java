/*
 * Provides the on-screen touch buttons of the HUD, one actor per ActorInput value, each drawn from
 * an atlas region with adjustable opacity. Left, right, jump and punch buttons turn pointer enter
 * and exit into held and released state on the shared InputManager. Left, right and jump also tell
 * the DungeonContactListener whether keys are pressed. Restart, treasury, pause and settings
 * buttons act on click instead. In setup mode every button is drawn opaque, sends no game input
 * and can be dragged to a new place.
 */
package com.milaza.dungeonmaster.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.Player;
import com.milaza.dungeonmaster.tools.DungeonContactListener;
import com.milaza.dungeonmaster.tools.input.InputManager;

public class ControlButton extends Actor {
    private TextureRegion   texture;
    private ActorInput      inputType;
    /**
     * 0.4 is the idle opacity; it becomes 1 while a pointer is over the button, and stays 1 in
     * setup mode.
     */
    private float           alpha = 0.4f;
    private boolean         setupMode;

    public ControlButton(final ActorInput inputType, final InputManager inputManager, TextureAtlas atlas,
                         final Player player, final DungeonContactListener contactListener, final boolean setupMode) {
        this.inputType = inputType;
        this.setupMode = setupMode;

        if (setupMode) alpha = 1f;

        // Movement and punch buttons take their size from Constants and their place from
        // DungeonConfig. The other four are 100 by 100 at the origin, left for the caller to
        // position.
        switch (inputType) {
            case LEFT:
                texture = atlas.findRegion("screen_left");
                setBounds(0, 0, Constants.BUTTON_SIZE, Constants.BUTTON_SIZE);
                setPosition(DungeonConfig.LEFT_POSITION.x, DungeonConfig.LEFT_POSITION.y);
                break;
            case RIGHT:
                texture = atlas.findRegion("screen_right");
                setBounds(0, 0, Constants.BUTTON_SIZE, Constants.BUTTON_SIZE);
                setPosition(DungeonConfig.RIGHT_POSITION.x, DungeonConfig.RIGHT_POSITION.y);
                break;
            case UP:
                texture = atlas.findRegion("screen_up");
                setBounds(0, 0, Constants.BUTTON_SIZE, Constants.BUTTON_SIZE);
                setPosition(DungeonConfig.UP_POSITION.x, DungeonConfig.UP_POSITION.y);
                break;
            case PUNCH:
                texture = atlas.findRegion("screen_fist");
                setBounds(0, 0, Constants.BUTTON_SIZE, Constants.BUTTON_SIZE);
                setPosition(DungeonConfig.PUNCH_POSITION.x, DungeonConfig.PUNCH_POSITION.y);
                break;
            case RESTART:
                texture = atlas.findRegion("restart");
                setBounds(0, 0, 100, 100);
                break;
            case TREASURY:
                texture = atlas.findRegion("back_to_treasury");
                setBounds(0, 0, 100, 100);
                break;
            case PAUSE:
                texture = atlas.findRegion("pause");
                setBounds(0, 0, 100, 100);
                break;
            case SETTINGS:
                texture = atlas.findRegion("settings");
                setBounds(0, 0, 100, 100);
                break;
        }

        setTouchable(Touchable.enabled);

        // Held buttons are driven by enter and exit rather than clicks, so their input lasts as
        // long as the pointer stays over the button.
        addListener(new InputListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                alpha = 1f;
                if ( ! setupMode) {
                    switch (ControlButton.this.inputType) {
                        case LEFT:
                            // Side input is -1 for left, 1 for right and 0 when released.
                            inputManager.setTouchSideInput(-1);
                            contactListener.setKeysPressed(true);
                            break;
                        case RIGHT:
                            inputManager.setTouchSideInput(1);
                            contactListener.setKeysPressed(true);
                            break;
                        case UP:
                            inputManager.upHeld = true;
                            // Held and released are kept as opposite flags; exit sets them the
                            // other way round.
                            inputManager.upReleased = false;
                            contactListener.setKeysPressed(true);
                            // A platform jump is flagged only when the player is on a vertical
                            // platform and moving upward, that is, with y velocity above 0.
                            if (player.isPlayerOnVerticalPlatform() && player.getBody().getLinearVelocity().y > 0) {
                                inputManager.platformJump = true;
                            }
                            break;
                        case PUNCH:
                            // Punch leaves the contact listener's key state untouched.
                            inputManager.hitHeld = true;
                            inputManager.hitReleased = false;
                            break;
                    }
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if ( ! setupMode) {
                    switch (ControlButton.this.inputType) {
                        case LEFT:
                        case RIGHT:
                            // Left and right share one reset, so leaving either one sets side
                            // input back to 0.
                            inputManager.setTouchSideInput(0);
                            contactListener.setKeysPressed(false);
                            break;
                        case UP:
                            inputManager.upReleased = true;
                            inputManager.upHeld = false;
                            inputManager.platformJump = false;
                            contactListener.setKeysPressed(false);
                            break;
                        case PUNCH:
                            inputManager.hitReleased = true;
                            inputManager.hitHeld = false;
                            break;
                    }
                    // This is inside the non-setup branch, so in setup mode the button stays
                    // opaque after the pointer leaves.
                    alpha = 0.4f;
                }
            }
        });

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if ( ! setupMode) {
                    switch (ControlButton.this.inputType) {
                        case RESTART:
                            // Restart and treasury both clear pause before raising their flag.
                            inputManager.pause = false;
                            inputManager.restartPressed = true;
                            break;
                        case TREASURY:
                            inputManager.pause = false;
                            inputManager.treasuryPressed = true;
                            break;
                        case PAUSE:
                            inputManager.pausePressed();
                            // The pause button hides itself after pausing; nothing in this class
                            // shows it again.
                            setVisible(false);
                            break;
                        case SETTINGS:
                            inputManager.skipMap = true;
                            break;
                    }
                }
            }
        });

        // x and y are local to the button, so moving by the offset from its center keeps it
        // centered under the finger. A 100-wide button dragged at local (70, 40) moves by (20,
        // -10).
        if (setupMode) {
            addListener(new DragListener() {
                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    super.drag(event, x, y, pointer);
                    moveBy(x - getWidth() / 2f, y - getHeight() / 2f);
                }
            });
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Only alpha is replaced, which keeps the batch's tint. Afterwards alpha is set to 1, not
        // to whatever it was before.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, alpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
    }

    public enum ActorInput {LEFT, RIGHT, UP, PUNCH, RESTART, TREASURY, PAUSE, SETTINGS}
}
