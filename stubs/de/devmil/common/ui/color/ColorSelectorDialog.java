/*
 * Stand-in for the outside colour picker library that no registry serves: a small working colour
 * dialog written from its callers in Preferences. It is built in code (no resources): a preview,
 * one slider per red, green and blue channel starting from the initial colour, and an OK button
 * that hands the picked colour to the listener.
 */
package de.devmil.common.ui.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorSelectorDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final SeekBar[] channels = new SeekBar[3];
    private final View preview;
    private final int alpha;

    public ColorSelectorDialog(Context context, final OnColorChangedListener listener, int initialColor) {
        super(context);
        alpha = Color.alpha(initialColor);
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);

        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(getColor());
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            channels[i].setOnSeekBarChangeListener(onChange);
            layout.addView(channels[i]);
        }
        preview.setBackgroundColor(getColor());

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.colorChanged(getColor());
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    /** The colour the sliders show now, with the initial colour's alpha. */
    public int getColor() {
        return Color.argb(alpha, channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }
}
