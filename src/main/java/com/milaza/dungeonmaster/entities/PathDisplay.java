/*
 * Draws the guide track for a moving object as tiles inside a rectangle given in pixels,
 * converting it to world units once in the constructor. The style picks one of three layouts: a
 * vertical strip, a horizontal strip, or, for LINE_FOLLOW, a rectangular outline with corner
 * pieces. Nothing is drawn when drawGuide is false, and the strip styles draw nothing when the
 * rectangle is shorter than one 32-pixel tile. Textures get a _blue suffix in the Egypt world.
 */
package com.milaza.dungeonmaster.entities;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.milaza.dungeonmaster.Constants;
import com.milaza.dungeonmaster.DungeonConfig;
import com.milaza.dungeonmaster.entities.models.DungeonEntity;

public class PathDisplay extends DungeonEntity {

    /**
     * Tiles along the strip: the rectangle's length divided by 32 with the remainder dropped, so
     * 100 pixels gives 3; zero for any other style.
     */
    private final int numberOfSlots;
    private final int style;

    // guide textures
    private final TextureRegion textureMiddle;
    private final TextureRegion textureTop;
    private final TextureRegion textureBottom;
    private final TextureRegion textureCorner;

    private final float positionX;
    private final float positionY;
    private final float rectHeight;
    private final float rectWidth;
    private final int numberOfHeightTiles;
    private final int numberOfWidthTiles;
    private final boolean drawGuide;


    public PathDisplay(Rectangle rect, int style, TextureAtlas atlas, boolean drawGuide) {
        super(EntityType.BASIC);

        this.style = style;

        String color = "";
        if (DungeonConfig.CURRENT_WORLD == DungeonConfig.WORLD.EGYPT) {
            color = "_blue";
        }

        this.textureMiddle = atlas.findRegion("path_guide_middle" + color);
        this.textureTop = atlas.findRegion("path_guide_end_top" + color);
        this.textureBottom = atlas.findRegion("path_guide_end_bottom" + color);
        this.textureCorner = atlas.findRegion("path_guide_corner" + color);

        this.positionX = rect.getX() / Constants.PPM;
        this.positionY = rect.getY() / Constants.PPM;
        rectHeight = rect.getHeight() / Constants.PPM;
        rectWidth = rect.getWidth() / Constants.PPM;
        // Counts edge pieces between the two corners on each side; the loops in drawLineFollow run
        // to this value inclusive, drawing length/32 - 1 pieces, so a 96-pixel side gets two
        // pieces and a 32-pixel side gets none.
        numberOfHeightTiles = (int) rect.getHeight() / 32 - 2;
        numberOfWidthTiles = (int) rect.getWidth() / 32 - 2;

        this.drawGuide = drawGuide;

        switch (style) {
            case Constants.UP_DOWN:
                this.numberOfSlots = (int) rect.getHeight() / 32;
                break;
            case Constants.LEFT_RIGHT:
                this.numberOfSlots = (int) rect.getWidth() / 32;
                break;
            default:
                this.numberOfSlots = 0;
                break;
        }
    }

    @Override
    public void draw(SpriteBatch batch) {

        if (!this.drawGuide) return;

        // LINE_FOLLOW is exempt because its numberOfSlots is always zero and it sizes itself from
        // the tile counts instead.
        if (this.numberOfSlots <= 0 && this.style != Constants.LINE_FOLLOW) return;

        switch (style) {
            case Constants.UP_DOWN:
                draw_up_down(batch);
                break;
            case Constants.LEFT_RIGHT:
                draw_left_right(batch);
                break;
            case Constants.LINE_FOLLOW:
                drawLineFollow(batch);
                break;
        }

    }

    /**
     * Outlines the rectangle: each corner piece is centred on a rectangle corner and rotated about
     * its own centre (origin 0.16, 0.16 of a 0.32 tile), by 90 degrees at the bottom-left, 0 at
     * the top-left, -90 at the top-right and -180 at the bottom-right, and the edge pieces follow.
     */
    private void drawLineFollow(Batch batch) {
        // corners
        batch.draw(textureCorner, this.positionX - 0.16f, this.positionY - 0.16f,  0.16f, 0.16f, 0.32f, 0.32f, 1, 1, 90);

        batch.draw(textureCorner, this.positionX - 0.16f, this.positionY + rectHeight - 0.16f,  0.16f, 0.16f, 0.32f, 0.32f, 1, 1,
                0);
        batch.draw(textureCorner, this.positionX + rectWidth - 0.16f, this.positionY + rectHeight - 0.16f, 0.16f, 0.16f, 0.32f, 0.32f, 1, 1, -90);
        batch.draw(textureCorner, this.positionX + rectWidth - 0.16f, this.positionY - 0.16f,
                0.16f, 0.16f, 0.32f, 0.32f, 1, 1, -180);

        // edges

        for(int i = 0; i <= numberOfHeightTiles; i++){
            // Left edge pieces start half a tile above the bottom-left corner and step up 0.32
            // each without rotation; the right edge repeats them at rectWidth, turned 180 degrees.
            batch.draw(this.textureMiddle,
                    this.positionX - 0.16f, this.positionY + i * 0.32f + 0.16f,
                    0.16f, 0.16f, 0.32f, 0.32f, 1, 1, 0);
        }

        for(int i = 0; i <= numberOfHeightTiles; i++){
            batch.draw(this.textureMiddle,
                    this.positionX - 0.16f + rectWidth, this.positionY + i * 0.32f + 0.16f,
                    0.16f, 0.16f, 0.32f, 0.32f, 1, 1, 180);
        }

        // Top and bottom edges step right from half a tile past the left corners, rotated -90 and
        // 90 degrees.
        for(int i = 0; i <= numberOfWidthTiles; i++){
            batch.draw(this.textureMiddle,
                    this.positionX + i * 0.32f + 0.16f,  this.positionY + rectHeight - 0.16f,
                    0.16f, 0.16f, 0.32f, 0.32f, 1, 1, -90);
        }

        for(int i = 0; i <= numberOfWidthTiles; i++){
            batch.draw(this.textureMiddle,
                    this.positionX + i * 0.32f + 0.16f , this.positionY - 0.16f,
                    0.16f, 0.16f, 0.32f, 0.32f, 1, 1, 90);
        }
    }

    /**
     * Lays the strip along x: every tile uses the end or middle texture rotated -90 degrees about
     * its centre, with the bottom end at the left and the top end at the right.
     */
    private void draw_left_right(Batch batch) {

        for (int i = 0; i < numberOfSlots; i++) {

            // With only one slot the i == 0 branch wins, so only the bottom end is drawn.
            if (i == 0) {
                batch.draw(textureBottom,
                        positionX,
                        positionY,
                        0.16f, 0.16f, 0.32f, 0.32f, 1, 1, -90);
            } else if (i == numberOfSlots - 1) {
                batch.draw(textureTop,
                        positionX + (numberOfSlots - 1) * 0.32f,
                        positionY,
                        0.16f, 0.16f, 0.32f, 0.32f, 1, 1, -90);
            } else {
                batch.draw(textureMiddle,
                        positionX + i * 0.32f,
                        positionY,
                        0.16f, 0.16f, 0.32f, 0.32f, 1, 1, -90);
            }

        }

    }


    /**
     * Lays the strip along y without rotation, with the bottom end at positionY and the top end
     * numberOfSlots - 1 tiles above it.
     */
    private void draw_up_down(Batch batch) {

        for (int i = 0; i < numberOfSlots; i++) {

            if (i == 0) {
                batch.draw(textureBottom,
                        positionX,
                        positionY,
                        0.32f, 0.32f);
            } else if (i == numberOfSlots - 1) {
                batch.draw(textureTop,
                        positionX,
                        positionY + (numberOfSlots - 1) * 0.32f,
                        0.32f, 0.32f);
            } else {
                batch.draw(textureMiddle,
                        positionX,
                        positionY + i * 0.32f,
                        0.32f, 0.32f);
            }

        }

    }


}
