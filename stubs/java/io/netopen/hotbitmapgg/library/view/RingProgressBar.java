// Stand-in for the RingProgressBar library class of the same name (not the real library): draws the
// progress (0 to 100) as an arc over a grey ring. setProgress may run on any thread.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private volatile int progress;
    private volatile OnProgressListener onProgressListener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = 4 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringWidth / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
        OnProgressListener listener = onProgressListener;
        if (progress >= MAX && listener != null) {
            listener.progressToComplete();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void progressToComplete();
    }
}
