/*
 * Actor that draws a non-negative int as a row of digit images centred horizontally on its x, with
 * each digit slot spacing pixels wide.
 */
package com.games.caps.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

public class NumberDisplay extends Actor {

    /**
     * Raw list indexed by digit value, so it needs at least ten TextureRegion entries, for digits
     * 0 to 9.
     */
    List digitRegions;

    int value;
    int digitCount;
    int spacing;

    public NumberDisplay(List digitRegions) {
        this.digitRegions = digitRegions;

        this.value = -1;
    }

    // decimal digit of number at the given index, counted from the most significant digit
    int digitAt(int number, int index) {

        // index must be below the digit count; for a negative number, index 0 is the minus sign
        // and parseInt throws.
        String str = String.valueOf(number);

        char ch = str.charAt(index);

        String str1 = String.valueOf(ch);
        return Integer.parseInt(str1);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing to show before setValue, nor for a negative value: there is no minus sign.
        if (value < 0)
            return;
        // Counts digits by repeated division: 305 becomes 30, then 3, giving digitCount 3, while 0
        // keeps 1.
        digitCount = 1;
        int temp = value;
        while (temp > 9) {
            temp /= 10;
            digitCount++;
        }

        batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);

        float extend = spacing * digitCount;

        for (int i = 0; i < digitCount; i++) {
            int digit = digitAt(value, i);
            TextureRegion region = (TextureRegion) digitRegions.get(digit);

            // With spacing 20 and three digits, extend is 60, so the digits start at x-30, x-10
            // and x+10, centring the row on x.
            float offsetX = getX() - extend / 2.0f;
            batch.draw(region, offsetX + spacing * i, getY(),
                    getOriginX(), getOriginY(),
                    spacing, getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }

}
