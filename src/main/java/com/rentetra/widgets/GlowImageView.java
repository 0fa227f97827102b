/*
 * An ImageView that, while pressed, swaps its image for a copy surrounded by a colored blurred
 * halo and puts the original back when released. setPressed drives showGlow and clearGlow;
 * getGlowedBitmap builds the haloed bitmap and caches both it and the source drawable, which
 * clearGlow later restores. drawableToBitmap turns any drawable into a bitmap for that rendering.
 * Padding drops from 5 px to 0 while the glow shows and returns to 5 px afterwards.
 */
package com.rentetra.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentetra.core.Logger;

public class GlowImageView extends ImageView {

	private static final Logger log = Logger.get(GlowImageView.class);

	private Drawable normalDrawable;
	/**
	 * Cached haloed bitmap; it is also what the view displays while pressed, so getGlowedBitmap
	 * must recognise it as its own output.
	 */
	private Bitmap glowed;


	private int halfMargin;


    /**
     * Total extra width and height of the glow bitmap; half of it, halfMargin, is the offset of
     * the source on each side.
     */
    private int margin = 20;
	private int glowRadius = 14;
	private int glowColor = Color.rgb(0, 192, 255);

	public GlowImageView(Context context) {
		this(context, null);
	}

	public GlowImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GlowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

        halfMargin = margin / 2;
        setPadding(5, 5, 5, 5);
	}

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            showGlow();
        } else {
            clearGlow();
        }
    }

    private void clearGlow() {
        // Nothing to restore until a glow has been built, since normalDrawable is only set there.
        if (normalDrawable == null) {
            return;
        }
        setPadding(5, 5, 5, 5);
        setImageDrawable(normalDrawable);
    }

	private void showGlow() {

        if (getDrawable() != null) {
            setPadding(0, 0, 0, 0);
            setImageBitmap(getGlowedBitmap(getDrawable()));
        }
	}

    /**
     * Rebuilds when there is no cache, or when the drawable differs from the saved source and is
     * not the BitmapDrawable wrapping glowed that setImageBitmap installed; a repeat press on the
     * same image reuses the cache.
     */
    private Bitmap getGlowedBitmap(Drawable drawable) {

        // The glow is cached and rebuilt when the image changes; the glowed bitmap itself reuses
        // the cache.
        if (glowed == null || (drawable != normalDrawable && !(drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() == glowed))) {
            normalDrawable = drawable;
            Bitmap src = GlowImageView.drawableToBitmap(drawable);
            Bitmap src_alpha = src.extractAlpha();

            // With margin 20, a 48x48 source yields a 68x68 bitmap and the source is drawn at
            // offset 10,10.
            glowed = Bitmap.createBitmap(src.getWidth() + margin, src.getHeight() + margin,
                    Bitmap.Config.ARGB_8888);
            Paint halo = new Paint();
            halo.setColor(glowColor);
            // An OUTER blur paints only the halo outside the alpha shape, in glowColor, spreading
            // by glowRadius.
            halo.setMaskFilter(new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER));
            Paint cutter = new Paint();
            cutter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            int left = halfMargin;
            int top = halfMargin;
            RectF rectF = new RectF(left, top, glowed.getWidth() - halfMargin, glowed.getHeight() - halfMargin);

            Canvas canvas = new Canvas(glowed);
            canvas.drawBitmap(src_alpha, halfMargin, halfMargin, halo);
            // CLEAR erases the oval inscribed in the source area before the source is drawn over
            // it.
            canvas.drawOval(rectF, cutter);
            canvas.drawBitmap(src, halfMargin, halfMargin, null);

        }

        return glowed;
    }

    /**
     * A BitmapDrawable with a bitmap returns that bitmap itself; any other drawable is rendered
     * into a new ARGB bitmap of its intrinsic size, or 1x1 when that size is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Single color bitmap will be created of 1x1 pixel
        if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Changes the drawable's own bounds so it fills the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
