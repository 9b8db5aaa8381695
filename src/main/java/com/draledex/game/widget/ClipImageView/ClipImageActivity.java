/*
 * Reads crop options from the launching Intent, decodes the source image upright and sampled down,
 * and hands it with the aspect ratio to a ClipImageView. Callers build the options through
 * builder() and turn them into extras. The same extra keys carry the answer back, so both
 * ClipResult and ClipOptions.fromIntent can read a result Intent. initData must run before either
 * button is used, since saveCrop reads the view's bitmap and the stored options. Confirm crops the
 * view's bitmap to its frame in bitmap pixels and writes a JPEG; cancel and back answer
 * RESULT_CANCELED.
 */
package com.draledex.game.widget.ClipImageView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops a picked or photographed image to the caller's aspect ratio.
 * <p>
 * Started with {@code ClipImageActivity.builder().setAspectX(x).setAspectY(y).setSourcePath(path)
 * .setOutputPath(out).startForResult(activity, ClipRequestCode.REQUEST_CODE)}. The image at the
 * source path is shown with a frame of ratio x:y, the largest that fits, centred; the user may move
 * it. Confirm writes the framed part as a JPEG to the output path (a new file in the app's cache
 * when none was given) and answers:
 * <ul>
 * <li>{@code RESULT_OK} with the written file's path ({@link ClipResult#getOutputPath()}) and its
 * file Uri as the Intent's data;</li>
 * <li>{@code RESULT_OK} without a path when the source could not be read as an image;</li>
 * <li>{@link #RESULT_SAVE_FAILED} (-101) when the file could not be written;</li>
 * <li>{@code RESULT_CANCELED} when the user cancels.</li>
 * </ul>
 */
public class ClipImageActivity extends BaseActivity {

    /** Result code when the cropped image could not be saved. */
    public static final int RESULT_SAVE_FAILED = -101;

    /**
     * Extra keys shared by the launching Intent and the result Intent.
     */
    private static final String EXTRA_ASPECT_X = "clip_aspect_x";
    private static final String EXTRA_ASPECT_Y = "clip_aspect_y";
    private static final String EXTRA_SOURCE_PATH = "clip_source_path";
    private static final String EXTRA_OUTPUT_PATH = "clip_output_path";

    /** Longest side, in pixels, the source is decoded at. */
    private static final int MAX_DECODE_SIDE = 2048;

    /**
     * Set in initData from the launching Intent; saveCrop reads the output path, aspect and source
     * path from it.
     */
    private ClipOptions options;
    private ClipImageView clipView;

    public static ClipOptions builder() {
        return new ClipOptions();
    }

    /** What to crop and where to: built by the caller, read back from the launching Intent. */
    public static class ClipOptions {
        /**
         * Both default to 1 here and in fromIntent, giving a square frame when the caller sets
         * neither.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private String sourcePath;
        private String outputPath;

        public ClipOptions setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipOptions setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public ClipOptions setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
            return this;
        }

        public ClipOptions setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public int getAspectX() {
            return aspectX;
        }

        public int getAspectY() {
            return aspectY;
        }

        public String getSourcePath() {
            return sourcePath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        /**
         * Null paths are stored as null extras. initData then treats a null or empty source path
         * the same as a file that is not an image.
         */
        public void startForResult(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ClipImageActivity.class);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            intent.putExtra(EXTRA_SOURCE_PATH, sourcePath);
            intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
            activity.startActivityForResult(intent, requestCode);
        }

        /** The options in a launching Intent (or the output path of a result Intent). */
        public static ClipOptions fromIntent(Intent intent) {
            ClipOptions o = new ClipOptions();
            // Missing aspect extras default to 1, matching the builder's defaults.
            o.aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 1);
            o.aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 1);
            o.sourcePath = intent.getStringExtra(EXTRA_SOURCE_PATH);
            o.outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
            return o;
        }
    }

    /** The answer of a crop, read from the result Intent. */
    public static class ClipResult {
        private final String outputPath;

        private ClipResult(String outputPath) {
            this.outputPath = outputPath;
        }

        /** Path of the cropped JPEG; null when nothing was cropped. */
        public String getOutputPath() {
            return outputPath;
        }

        public static ClipResult fromIntent(Intent intent) {
            // A null Intent, as after a cancel, and an Intent without the path both give a null
            // path.
            return new ClipResult(intent != null ? intent.getStringExtra(EXTRA_OUTPUT_PATH) : null);
        }
    }

    /**
     * Empty because all view setup happens in initData, which reads the launching Intent.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initData() {
        options = ClipOptions.fromIntent(getIntent());
        clipView = (ClipImageView) findViewById(R.id.clip_image_view);
        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel answers with no Intent, so ClipResult.fromIntent reads a null path.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.clip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });

        // A null or empty source path skips decoding and is handled like an unreadable file.
        Bitmap source = TextUtils.isEmpty(options.getSourcePath()) ? null : decode(options.getSourcePath());
        if (source == null) {
            // not an image: answered without a path, which callers report as "could not get the image"
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        // Both calls recentre the frame. The one in setImageBitmap is the one that counts, and it
        // already uses the caller's ratio.
        clipView.setAspect(options.getAspectX(), options.getAspectY());
        clipView.setImageBitmap(source);
    }

    @Override
    public void onBackPressed() {
        // Gives the same answer as the cancel button, set before super finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /** Decodes at most MAX_DECODE_SIDE pixels on the longer side, turned upright from its EXIF tag. */
    private Bitmap decode(String path) {
        // decodeSampled is asked to keep the longer side within MAX_DECODE_SIDE. A null from it
        // ends here, and initData then answers without a path.
        Bitmap bitmap = FileUtils.decodeSampled(path, MAX_DECODE_SIDE);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Orientations other than the three plain rotations, including mirrored ones, leave
            // the pixels as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (IOException e) {
            // An unreadable EXIF header keeps the image as decoded instead of failing the crop.
            degrees = 0;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The new bitmap has the rotated size: a 2048x1536 decode turned by 90 degrees becomes
            // 1536x2048. The crop frame is then computed on the upright image.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private void saveCrop() {
        Bitmap source = clipView.getImageBitmap();
        // The frame is in the pixels of the bitmap the view holds, which is the rotated decode.
        Rect r = clipView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());

        String outputPath = options.getOutputPath();
        if (TextUtils.isEmpty(outputPath)) {
            // The millisecond timestamp gives each crop without an output path its own file name
            // in the cache directory.
            outputPath = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        File out = new File(outputPath);
        File dir = out.getParentFile();
        // FileOutputStream does not create missing parent directories, so they are made first.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // A false return from compress becomes an IOException, so it takes the same failure
            // path as a write error.
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("JPEG encoding failed");
            }
            stream.flush();
        } catch (IOException e) {
            // The stream is closed on both paths. The failure answer carries no Intent, so no path
            // reaches the caller.
            closeQuietly(stream);
            setResult(RESULT_SAVE_FAILED);
            finish();
            return;
        }
        closeQuietly(stream);

        // Besides the path, the options are echoed, so ClipOptions.fromIntent on the result also
        // gives the aspect and source. The file Uri goes in the data for callers that read
        // getData.
        Intent result = new Intent();
        result.putExtra(EXTRA_OUTPUT_PATH, out.getAbsolutePath());
        result.putExtra(EXTRA_ASPECT_X, options.getAspectX());
        result.putExtra(EXTRA_ASPECT_Y, options.getAspectY());
        result.putExtra(EXTRA_SOURCE_PATH, options.getSourcePath());
        result.setData(Uri.fromFile(out));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Ignores a null stream, which is the case when opening the file threw.
     */
    private static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // the bytes were already flushed or the save is reported as failed
            }
        }
    }
}
