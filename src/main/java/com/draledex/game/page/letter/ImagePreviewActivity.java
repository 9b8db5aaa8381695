/*
 * Shows a scaled preview of the image file named by the "path" extra, with its EXIF rotation
 * applied, and lets the user tick a checkbox whose label shows the file size. initData reads the
 * path, finds the checkbox and calls showPreview. showPreview reads the image bounds, picks a
 * power-of-two subsample, decodes the image, then scales and rotates it in one createBitmap call.
 * clickManage returns the path and the checkbox state as the activity result.
 */
package com.draledex.game.page.letter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.utils.AppManager;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends BaseActivity {

    private CheckBox oriCheckBox;

    private String imagePath;

    @Override
    protected void initData() {
        // The path must be non-null; an empty string skips loading, leaving the screen open with
        // no image.
        imagePath = getIntent().getStringExtra("path");
        oriCheckBox = (CheckBox) findViewById(R.id.isOri);
        showPreview();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    /**
     * 加载并显示预览图片
     */
    private void showPreview() {
        if(!imagePath.equals("")) {
            File f = new File(imagePath);
            if (f.exists()) {

                // 获取图片宽高
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass only reads the bounds: it fills outWidth and outHeight without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);

                // A zero-length file whose header yields no width is treated as unreadable, and
                // the activity closes.
                if (f.length() == 0 && options.outWidth == 0) {
                    finish();
                } else {

                    // 获取原图大小
                    long ori_size = f.length();
                    if (ori_size == 0) {
                        // When the file reports no length, the size is estimated from the pixel
                        // dimensions: for example, 1200x900 gives 360000, which is shown as 351K.
                        ori_size = options.outWidth * options.outHeight / 3;
                    }

                    int toWidth = 0;
                    int toHeight = 0;

                    // The longer side is fitted to the matching display side, and the other side
                    // follows the aspect ratio: a 4000x3000 image on a 1080-wide display gives a
                    // 1080x810 target.
                    if (options.outWidth > options.outHeight) {
                        toWidth = getWindowManager().getDefaultDisplay().getWidth();
                        toHeight = toWidth * options.outHeight / options.outWidth;
                    } else {
                        toHeight = getWindowManager().getDefaultDisplay().getHeight();
                        toWidth = toHeight * options.outWidth / options.outHeight;
                    }

                    // Doubling while both halved sides still exceed the target keeps scale a power
                    // of two: for 4000x3000, 2000x1500 exceeds 1080x810 at scale 1 and 1000x750
                    // does not at scale 2, so scale is 2.
                    int scale = 1;
                    if (options.outHeight > toHeight || options.outWidth > toWidth) {
                        int hf = options.outHeight / 2;
                        int wf = options.outWidth / 2;

                        while (hf / scale > toHeight && wf / scale > toWidth) {
                            scale *= 2;
                        }
                    }
                    oriCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatSize(ori_size) + ")");
                    try {
                        // inJustDecodeBounds must be reset, otherwise the next decode would again
                        // return no bitmap.
                        options.inSampleSize = scale;
                        options.inJustDecodeBounds = false;

                        // These factors stretch the subsampled bitmap to exactly the target,
                        // 1080/2000 = 0.54 on both axes in the example; an image smaller than the
                        // target gets factors above 1 and is enlarged.
                        float pointx = (float) toWidth / (options.outWidth / scale);
                        float pointy = (float) toHeight / (options.outHeight / scale);
                        Matrix matrix = new Matrix();
                        matrix.postScale(pointx, pointy);

                        Bitmap o = BitmapFactory.decodeFile(imagePath, options);
                        if (o == null) {
                            // Throwing here sends a failed decode to the same toast as a failed
                            // EXIF read.
                            throw new IOException("Unable to decode image");
                        }

                        //恢复被旋转的照片
                        ExifInterface exif = new ExifInterface(imagePath);
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        // Only the 90, 180 and 270 tags rotate; every other orientation value is
                        // drawn as decoded.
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

                        ((ImageView) findViewById(R.id.image)).setImageBitmap(
                                Bitmap.createBitmap(o, 0, 0, o.getWidth(), o.getHeight(), matrix, true));
                    } catch (IOException e) {
                        // On failure the activity stays open without a preview, but the checkbox
                        // label has already been set.
                        Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            } else {
                // A path to a file that does not exist closes the activity.
                finish();
            }
        }
    }

    /**
     * 格式化文件大小字符串
     */
    private String formatSize(long size) {
        StringBuilder sb = new StringBuilder();

        // Units are 1024-based and use integer division, so values are truncated: 1536 gives "1K"
        // and 5000000 gives "4M".
        if (size < 1024) {
            sb.append(size).append("B");
        } else if (size < 1024 * 1024) {
            sb.append(size / 1024).append("K");
        } else {
            sb.append(size / 1024 / 1024).append("M");
        }

        return sb.toString();
    }

    @OnClick(R.id.iv_back)
    void clickback(View view){
        // Closes without calling setResult, so the caller receives the default cancelled result.
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.tv_manage)
    void clickManage(View view){
        // Returns the unchanged path under "path" and the checkbox state at click time under
        // "isOri", with RESULT_OK.
        Intent result = new Intent();
        result.putExtra("path", imagePath);
        result.putExtra("isOri", oriCheckBox.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }

}
