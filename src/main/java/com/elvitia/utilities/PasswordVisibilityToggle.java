/*
 * Adds a tap-to-reveal icon to a password field. attach starts the field as hidden password text
 * with the hide icon at its end. It then installs a touch listener that switches visibility when a
 * finger lifts over that icon. The visible flag is captured per call, so each attached field keeps
 * its own state. attach replaces any touch listener or compound drawables already on the field.
 */
package com.elvitia.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

public final class PasswordVisibilityToggle {

    private PasswordVisibilityToggle() {
    }

    /**
     * Attach a simple password visibility toggle to the given EditText.
     *
     * @param editText     target EditText
     * @param showIconRes  drawableRes when password is visible
     * @param hideIconRes  drawableRes when password is hidden
     */
    public static void attach(
            EditText editText,
            int showIconRes,
            int hideIconRes
    ) {
        if (editText == null) return;

        Context context = editText.getContext();

        final Drawable showIcon =
                context.getResources().getDrawable(showIconRes);
        final Drawable hideIcon =
                context.getResources().getDrawable(hideIconRes);

        // Default: password hidden
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);

        // A lambda can capture only effectively final locals; the one-element array lets the
        // listener change the flag it captures.
        final boolean[] passwordVisible = new boolean[]{false};

        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon
                // set as the right drawable above.
                Drawable drawableEnd =
                        editText.getCompoundDrawables()[2];

                // getX is measured from the view's left edge, and the hit zone is the rightmost
                // band as wide as the icon. Example: with a width of 600 and a 48-pixel icon, a
                // release at x >= 552 toggles.
                if (drawableEnd != null && event.getX() >= (editText.getWidth() - drawableEnd.getBounds().width())) {
                    passwordVisible[0] = !passwordVisible[0];

                    if (passwordVisible[0]) {
                        // Plain TYPE_CLASS_TEXT shows the characters. setSelection afterwards puts
                        // the cursor back at the end of the text.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                    }

                    editText.setSelection(editText.getText().length());
                    // performClick keeps click handling and accessibility events working for the
                    // consumed touch. Returning true stops the EditText from treating the icon tap
                    // as a text touch, while returning false lets all other touches edit normally.
                    v.performClick();
                    return true;
                }
            }
            return false;
        });
    }
}
