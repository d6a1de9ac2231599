/*
 * Full-screen splash: a frame holding a centred image on the activity's splash background colour,
 * overlaid by a bottom bar with the activity's menu buttons. The image is decoded when the view is
 * attached to a window. It is downsampled, with a scale type chosen from its size against the
 * screen, and released again on detach. A START button release starts the game when none is
 * running.
 */
package de.peldatec.common.game.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

class SplashView extends FrameLayout {
    final GameActivity activity;
    private ImageView imageView;

    public SplashView(GameActivity activity, Context context) {
        super(context);
        this.activity = activity;

        // Focus lets the view receive key events, which onKeyUp needs for the START button.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        this.requestFocus();

        LinearLayout mainLayout = new LinearLayout(this.getContext());

        mainLayout.setBackgroundColor(this.activity.getSplashBackgroundColor());
        mainLayout.setGravity(Gravity.CENTER);
        this.addView(mainLayout);
        this.imageView = new ImageView(this.getContext());
        mainLayout.addView(imageView);

        // Added after mainLayout, so the FrameLayout draws the button bar on top of the image.
        LinearLayout bar = new LinearLayout(context);

        bar.setBackgroundColor(Color.TRANSPARENT);
        bar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        LinearLayout controls = new LinearLayout(context);

        controls.setBackgroundColor(Color.TRANSPARENT);
        controls.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        bar.addView(controls,
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // The activity fills the inner layout with its buttons.
        this.activity.addMenuButtons(controls);
        this.addView(bar);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int splashImageResId = activity.getTitleId();
        final  BitmapFactory.Options opts =
                new BitmapFactory.Options();

        // The first pass reads only outWidth and outHeight, without allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        opts.inScaled = false;
        opts.inDensity = 1;
        BitmapFactory.decodeResource(this.getResources(), splashImageResId, opts);

        final int origW = opts.outWidth;
        final int origH = opts.outHeight;
        final int maxW = 1024;
        final int maxH = 1024;
        // Integer division: a side must reach 3072 pixels for its ratio to exceed 2. A 4000×3000
        // image gives ratios 3 and 2, so sample 4 (1000×750). A 2000×1500 image gives 1 and 1, so
        // sample 2 (1000×750); even small images are halved.
        final int wRatio =
                origW / maxW;
        final int hRatio =
                origH / maxH;
        int sampleSize =
                Math.max(wRatio, hRatio) > 2
                ? 4
                : 2;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        Bitmap bg;

        // On OutOfMemoryError the decode is retried once at double the sample size; a second
        // failure propagates.
        try {
            bg = BitmapFactory.decodeResource(this.getResources(),
                    splashImageResId,
                    opts);
        } catch (OutOfMemoryError ex) {
            System.gc();
            opts.inSampleSize *= 2;
            bg = BitmapFactory.decodeResource(this.getResources(),
                    splashImageResId,
                    opts);
        }
        this.imageView.setImageBitmap(bg);

        final Display display =
                activity.getWindow().getWindowManager().getDefaultDisplay();
        final int screenWidth =
                 display.getWidth();
        final int screenHeight =
                 display.getHeight();
        final BitmapDrawable bgDrawable =
                (BitmapDrawable) this.imageView.getDrawable();
        final ScaleType scaleType;

        assert bgDrawable != null;
        // The activity's scale type is used only when the bitmap covers the screen in both
        // directions; otherwise FIT_CENTER shows the whole image.
        if (bgDrawable.getIntrinsicWidth() >= screenWidth &&
                bgDrawable.getIntrinsicHeight() >= screenHeight) {
            scaleType = activity.getScaleType();
        } else {
            scaleType = ScaleType.FIT_CENTER;
        }

        this.imageView.setScaleType(scaleType);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the image on detach; reattaching decodes it again in onAttachedToWindow.
        // Pre-Honeycomb devices also recycle the bitmap first.
        if (this.imageView != null &&
                this.imageView.getDrawable() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ((BitmapDrawable) this.imageView.getDrawable()).getBitmap().recycle();
            }
            this.imageView.setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        boolean result;

        // START starts the game with null input only when none is running; every other case goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_START && !activity.isGameRunning()) {
            activity.startGame(null);
            result = true;
        } else {
            result = super.onKeyUp(keyCode, e);
        }

        return result;
    }
}
