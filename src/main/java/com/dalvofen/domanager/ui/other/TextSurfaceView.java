package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview of a text item: one line of text on a background colour, drawn either static (aligned
 * by setStaticOri: 0 centre, 1 left, 2 right) or scrolling (setOrientation: 0 right to left,
 * 1 left to right). A static preview is drawn by tryDraw; a scrolling one runs on its own while
 * the surface exists.
 */
public class TextSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    static final long FRAME_DELAY = 30L;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String content = "";
    int fontColor = Color.RED;
    int bgColor = Color.BLACK;
    boolean move;
    int orientation;
    int staticOri;
    boolean surfaceReady;
    float scrollX;
    boolean scrollStarted;

    final Runnable scrollFrame = new Runnable() {
        @Override
        public void run() {
            if (!move || !surfaceReady) {
                return;
            }
            float textWidth = paint.measureText(content);
            float step = 2 * getResources().getDisplayMetrics().density;
            if (orientation == 0) {
                scrollX -= step;
                if (!scrollStarted || scrollX < -textWidth) {
                    scrollX = getWidth();
                }
            } else {
                scrollX += step;
                if (!scrollStarted || scrollX > getWidth()) {
                    scrollX = -textWidth;
                }
            }
            scrollStarted = true;
            draw(scrollX);
            postDelayed(this, FRAME_DELAY);
        }
    };

    public TextSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // Lets a translucent background colour show through.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    public void setContent(String content) {
        this.content = content != null ? content : "";
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Callers don't redraw after a background change, so a static preview is redrawn here.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        if (!move) {
            tryDraw();
        }
    }

    public boolean isMove() {
        return move;
    }

    public void setMove(boolean move) {
        this.move = move;
        restartScroll();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        restartScroll();
    }

    public void setStaticOri(int staticOri) {
        this.staticOri = staticOri;
    }

    /**
     * Draws the static text once; while scrolling the frames are drawn by the scroller.
     */
    public void tryDraw() {
        if (move) {
            return;
        }
        float textWidth = paint.measureText(content);
        float x;
        if (staticOri == 1) {
            x = 0;
        } else if (staticOri == 2) {
            x = getWidth() - textWidth;
        } else {
            x = (getWidth() - textWidth) / 2;
        }
        draw(x);
    }

    void restartScroll() {
        removeCallbacks(scrollFrame);
        scrollStarted = false;
        if (move && surfaceReady) {
            post(scrollFrame);
        }
    }

    void draw(float x) {
        if (!surfaceReady) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawColor(bgColor);
            paint.setColor(fontColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = (getHeight() - fm.bottom - fm.top) / 2;
            canvas.drawText(content, x, baseline, paint);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setTextSize(h * 0.6f);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size is known from here on, so the text is laid out again.
        if (move) {
            restartScroll();
        } else {
            tryDraw();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        removeCallbacks(scrollFrame);
    }
}
