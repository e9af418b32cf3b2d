/*
 * Robolectric tests, with native graphics, of ShimmerTextView and ProgressView. The shimmer tests
 * draw frames onto a bitmap canvas and read the x translation of the text paint shader's local
 * matrix to follow the highlight. They read the private dimColor field by reflection and check
 * when the shader is present or absent. The progress test checks how setProgress divides layout
 * weight between the bar and filler children.
 */
package com.amazon.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.tv.animation.LinearTimer;
import com.amazon.tv.routing.Host;
import com.amazon.tv.routing.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * Each call draws one more frame, which advances the shimmer, and returns the shader matrix's
     * x translation as the highlight position; it assumes a shader is set.
     */
    private static float drawAndReadX(View view, Canvas canvas) {
        view.draw(canvas);
        Matrix matrix = new Matrix();
        ((ShimmerTextView) view).getPaint().getShader().getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    private static void layOut(View view) {
        // A fixed 400 × 60 px layout gives the shimmer a defined width to travel; the canvas
        // bitmap below matches it.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 60);
    }

    @Test
    public void shimmerMovesAcrossTheTextAndLoopsUntilCleared() throws Exception {
        ShimmerTextView view = new ShimmerTextView(Host.app());
        // Without attributes, the dim color comes from the text_shimmer_dim_color resource.
        assertEquals(Host.app().getColor(R.color.text_shimmer_dim_color), dimColor(view));
        // Text made only of spaces is expected to leave the paint without a shader.
        view.setText("   ");
        assertNull(view.getPaint().getShader());

        view.setText("Loading your apps");
        assertTrue(view.getPaint().getShader() instanceof RadialGradient);
        layOut(view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888));
        float first = drawAndReadX(view, canvas);
        float previous = drawAndReadX(view, canvas);
        // The second frame must sit further right than the first, so the highlight moves toward
        // larger x.
        assertTrue(previous > first);
        boolean looped = false;
        // Draws up to 2000 frames waiting for x to drop, which marks the restart of the loop; the
        // cap keeps a shimmer that never loops from hanging the test.
        for (int i = 0; i < 2000 && !looped; i++) {
            float x = drawAndReadX(view, canvas);
            looped = x < previous;
            previous = x;
        }
        assertTrue(looped);

        // clearAnimation is expected to remove the shader and stop the shimmer.
        view.clearAnimation();
        assertNull(view.getPaint().getShader());
        // A timer that was never reset starts from its own simulated clock: one frame, 1/60 s.
        assertEquals(1f / 60, LinearTimer.createLinear(1f, 1f, 0f).advance(), 1e-4f);
    }

    @Test
    public void layoutAttributesSetTheDimColorAndCanHoldTheShimmerBack() throws Exception {
        // shimmerColor replaces the default dim color, and startAnimating false keeps the shader
        // unset even once text is given.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shimmerColor, "#ff336699")
                .addAttribute(R.attr.startAnimating, "false")
                .build();
        ShimmerTextView view = new ShimmerTextView(Host.app(), attrs);
        assertEquals(Color.parseColor("#ff336699"), dimColor(view));
        view.setText("Loading");
        assertNull(view.getPaint().getShader());
    }

    /**
     * Reads the private dimColor field by reflection, because the test has no other way to see the
     * color used for the dim text.
     */
    private static int dimColor(ShimmerTextView view) throws Exception {
        Field field = ShimmerTextView.class.getDeclaredField("dimColor");
        field.setAccessible(true);
        return field.getInt(view);
    }

    @Test
    public void progressSharesTheRowBetweenBarAndFiller() {
        ProgressView progress = new ProgressView(Host.app());
        View bar = new View(Host.app());
        bar.setId(R.id.progress_bar);
        View filler = new View(Host.app());
        filler.setId(R.id.progress_filler);
        // Both children start with zero width and weight 1, so the weights alone decide their
        // share of the row.
        progress.addView(bar, new LinearLayout.LayoutParams(0, 10, 1));
        progress.addView(filler, new LinearLayout.LayoutParams(0, 10, 1));
        // Called by hand because no inflater runs here; the ids set above are what let the view
        // tell the bar from the filler.
        progress.onFinishInflate();

        // With 25, the bar gets weight 500 and the filler 1500, so the bar fills 500 of 2000, a
        // quarter of the row.
        progress.setProgress(25);
        assertEquals(500f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0f);
        assertEquals(1500f, ((LinearLayout.LayoutParams) filler.getLayoutParams()).weight, 0f);
    }
}
