/*
 * Draws an atom as a colored nucleus labeled with the element symbol, ringed by one gray orbit per
 * shell that carries evenly spaced electron dots, and can rotate those electrons. setData parses
 * the shell counts and stores the symbol and color that onDraw reads. startAnimation posts a tick
 * that reposts itself, advancing one shared angle and redrawing, until stopAnimation or detaching
 * from the window clears the running flag. onMeasure keeps the view square.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AtomSystem extends View {

    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] shells = new int[0];
    private String symbol = "";
    private int color = Color.LTGRAY;
    private float angle = 0;
    private boolean running = false;

    /**
     * Each tick adds 1.5 degrees and reposts itself about every 16 ms. The running check ends the
     * chain even when a post is already queued. The modulo keeps angle bounded at 151200.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            angle = (angle + 1.5f) % 151200f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public AtomSystem(Context context) {
        super(context);
    }

    public AtomSystem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String shells, String symbol, int color) {
        // Counts may be separated by any whitespace, so "2 8 14 2" gives four shells. A token that
        // is not an integer becomes an empty shell. An empty string still yields one empty shell,
        // because split returns a single empty token.
        String[] aValues = shells.trim().split("\\s+");
        this.shells = new int[aValues.length];
        for (int i = 0; i < aValues.length; i++) {
            try {
                this.shells[i] = Integer.parseInt(aValues[i]);
            } catch (NumberFormatException e) {
                this.shells[i] = 0;
            }
        }
        this.symbol = symbol;
        this.color = color;
        invalidate();
    }

    public void startAnimation() {
        // Without this guard a second call would queue a second tick chain and double the rotation
        // speed.
        if (running) return;
        running = true;
        postDelayed(tick, FRAME_MS);
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback here keeps the tick from reposting on a view that is no longer
        // attached.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is the offered width capped at 320 dp, or exactly 320 dp when the width is
        // unspecified; the height always equals the width.
        int nMax = (int) (320 * getResources().getDisplayMetrics().density);
        int nWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || nWidth > nMax)
            nWidth = nMax;
        setMeasuredDimension(nWidth, nWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.95f;
        float nucleus = radius * 0.18f;
        // Shells split the ring between the nucleus and the outer radius evenly, and the max
        // avoids dividing by zero when there are no shells. For a 320 px view with four shells:
        // radius 152, nucleus 27.36, step about 31.16.
        float step = (radius - nucleus) / Math.max(shells.length, 1);
        float dot = Math.min(step * 0.2f, 4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < shells.length; i++) {
            float orbit = nucleus + step * (i + 1) - dot;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, dot / 3));
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, orbit, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            // Shell i turns by angle/(i+1) degrees, so outer shells move more slowly, and
            // odd-indexed shells turn the other way.
            double start = Math.toRadians(angle * (i % 2 == 0 ? 1 : -1) / (i + 1));
            for (int k = 0; k < shells[i]; k++) {
                double a = start + 2 * Math.PI * k / shells[i];
                canvas.drawCircle(cx + orbit * (float) Math.cos(a), cy + orbit * (float) Math.sin(a), dot, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, nucleus, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Symbols of three or more characters get smaller text. Subtracting the average of ascent
        // and descent centers the glyphs vertically on the nucleus.
        paint.setTextSize(nucleus * (symbol.length() > 2 ? 0.7f : 0.9f));
        canvas.drawText(symbol, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
