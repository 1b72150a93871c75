package disco.fmradio.tuner.Utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    protected final Context context;
    protected final int radius;

    public BlurTransformation(final Context context, final int radius) {
        this.context = context;
        // Clamped to 1..25, the radius range ScriptIntrinsicBlur accepts. For example, 40 becomes
        // 25 and 0 becomes 1.
        if (radius < 1) {
            this.radius = 1;
        } else if (radius > 25) {
            this.radius = 25;
        } else {
            this.radius = radius;
        }
    }

    /**
     * ScriptIntrinsicBlur needs API 17, which is why the method is marked for JELLY_BEAN_MR1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Bitmap transform(final Bitmap source) {
        // create bitmap that will be blurred
        final Bitmap blurredBitmap = Bitmap.createBitmap(source);

        // Initialize the Renderscript engine
        final RenderScript renderScript = RenderScript.create(context);

        // Load the input bitmap into the input allocation
        final Allocation input = Allocation.createFromBitmap(renderScript, source, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);

        // Create output allocation that should match input allocation
        final Allocation output = Allocation.createTyped(renderScript, input.getType());

        ScriptIntrinsicBlur scriptIntrinsicBlur;
        // Execute actual blur algorithm.
        scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);

        // Free the native resources made for this call
        input.destroy();
        output.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();

        return blurredBitmap;
    }

    /**
     * The same key is returned whatever the radius.
     */
    @Override
    public String key() {
        // Key identifying this transformation.
        return "blurred";
    }
}
