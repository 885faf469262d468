/* Stand-in for the circleprogress library's ArcProgress (not served here): a small working view
 * that draws an arc for its progress, the percentage and a bottom text. */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private String bottomText = "";

    /**
     * Only View reads attrs here; the library view also reads its own styled attributes, so arc
     * colors and text set in layout XML have no effect.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        RectF box = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(box, 135, 270, false, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        canvas.drawArc(box, 135, 270 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 5f);
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
        paint.setTextSize(getHeight() / 12f);
        canvas.drawText(bottomText, getWidth() / 2f, getHeight() - stroke, paint);
    }
}
