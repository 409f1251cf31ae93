/*
 * A level-select text button that, when drawStars is set, draws three 15-pixel stars along its
 * bottom edge, each filled or empty as set by setStars.
 */
package com.milaza.dungeonmaster.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class LevelButton extends TextButton {
    private TextureRegion starYes, starNo, star1, star2, star3;
    private boolean drawStars;

    public LevelButton(String text, TextButtonStyle style, TextureRegion starYes, TextureRegion starNo, boolean drawStars) {
        super(text, style);
        this.starYes = starYes;
        this.starNo = starNo;
        this.drawStars = drawStars;
        star1 = starNo;
        star2 = starNo;
        star3 = starNo;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (drawStars) {
            batch.draw(star1, getX() + 5, getY() + 5, 15, 15);
            batch.draw(star2, getX() + 25, getY() + 5, 15, 15);
            batch.draw(star3, getX() + 45, getY() + 5, 15, 15);
        }
        // While stars are shown, the label is moved to y 5, and only if it is not already there.
        if (getLabel().getY() != 5f && drawStars) getLabel().setPosition(0, 5);
    }

    /**
     * Stars fill from the left: 2 fills the first two, 0 or less leaves all empty, and 3 or more
     * fills all.
     */
    public void setStars(int stars) {
        if (stars > 0) star1 = starYes;
        else star1 = starNo;
        if (stars > 1) star2 = starYes;
        else star2 = starNo;
        if (stars > 2) star3 = starYes;
        else star3 = starNo;
    }
}
