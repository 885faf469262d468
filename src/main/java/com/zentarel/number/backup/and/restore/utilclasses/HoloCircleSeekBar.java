/*
 * Wraps ArcProgress so callers can report progress as a count out of a max of their own instead of
 * as a percentage.
 */
package com.zentarel.number.backup.and.restore.utilclasses;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.circleprogress.ArcProgress;

/**
 * Circular progress of the restore dialog: a value out of max, drawn as a percentage arc.
 */
public class HoloCircleSeekBar extends ArcProgress {
    private int max = 100;

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setValue(int value) {
        // Multiplying before dividing keeps precision in integer math: value 3 of max 8 gives 300
        // / 8 = 37. max must not be 0.
        setProgress(value * 100 / max);
    }
}
