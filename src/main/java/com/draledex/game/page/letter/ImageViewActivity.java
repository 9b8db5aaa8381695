/*
 * Full-screen viewer for one image. initData resolves the "filename" extra to a path through
 * ImageFileResolver, decodes it with decodeImage and shows it, and a tap anywhere on the root
 * layout closes the activity. decodeImage subsamples the picture toward half the display size and
 * applies the EXIF rotation, returning null when it cannot.
 */
package com.draledex.game.page.letter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.page.letter.im.util.ImageFileResolver;

import java.io.IOException;

public class ImageViewActivity extends BaseActivity{

    @Override
    protected void initData() {
        ((RelativeLayout) findViewById(R.id.root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageViewActivity.this.finish();
            }
        });

        String filename = getIntent().getStringExtra("filename");
        ImageView iv = (ImageView) findViewById(R.id.image);

        // A null result leaves the ImageView empty; any decode-failure toast has already been
        // shown.
        Bitmap bitmap = decodeImage(ImageFileResolver.resolve(filename));
        if(bitmap != null) iv.setImageBitmap(bitmap);
    }

    @Override
    protected void initViews() {
        // Hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_view;
    }

    /**
     * 解码图片
     */
    private Bitmap decodeImage(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This call only reads the bounds; it allocates no pixels.
        BitmapFactory.decodeFile(path, options);

        int toWidth = 0;
        int toHeight = 0;

        // The target is half the display on the longer side: a 4000x3000 image on a 1080-wide
        // display gives 540x405.
        if(options.outWidth > options.outHeight){
            toWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
            toHeight = toWidth * options.outHeight / options.outWidth;
        }
        else{
            toHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            toWidth = toHeight * options.outWidth / options.outHeight;
        }

        int scale = 1;
        if(options.outHeight > toHeight || options.outWidth > toWidth){
            int hf = options.outHeight / 2;
            int wf = options.outWidth / 2;

            // For that example, the loop passes at 2000x1500 and again at 1000x750, then stops at
            // 500x375, so scale is 4 and the bitmap decodes at 1000x750.
            while(hf / scale > toHeight && wf / scale > toWidth)
                scale *= 2;
        }

        try {
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;

            // The matrix holds only rotation, so, unlike the preview screen, this screen never
            // stretches the subsampled bitmap to the target.
            Matrix matrix = new Matrix();
            Bitmap o = BitmapFactory.decodeFile(path, options);
            // A failed decode shows a toast and returns null; an IOException from reading EXIF
            // returns null without a message.
            if(o == null) {
                Toast.makeText(this, "未找到文件，请稍后重试", Toast.LENGTH_SHORT).show();
                return null;
            }

            //恢复被旋转的照片
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }

            // A rotation of 90 or 270 swaps the output width and height.
            return Bitmap.createBitmap(o, 0, 0, o.getWidth(), o.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
    }
}
