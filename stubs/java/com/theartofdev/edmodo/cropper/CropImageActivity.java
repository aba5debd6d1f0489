/*
 * Stand-in for the image cropper's crop screen (not served): it reads the picture at the source
 * Uri, cuts the largest centred part of the asked aspect ratio (when the ratio is fixed), scales
 * it to the requested size, writes it as a JPEG to the cache folder and returns that file's Uri;
 * when the picture can't be read it returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent reply = new Intent();
        try {
            Bitmap picture = read((Uri) request.getParcelableExtra(CropImage.EXTRA_SOURCE));
            int width = picture.getWidth();
            int height = picture.getHeight();
            int aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            if (request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false) && aspectX > 0 && aspectY > 0) {
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            int requestedWidth = request.getIntExtra(CropImage.EXTRA_WIDTH, 0);
            int requestedHeight = request.getIntExtra(CropImage.EXTRA_HEIGHT, 0);
            if (requestedWidth > 0 && requestedHeight > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, requestedWidth, requestedHeight, true);
            }
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            reply.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out));
            setResult(RESULT_OK, reply);
        } catch (Exception e) {
            reply.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, reply);
        }
        finish();
    }

    private Bitmap read(Uri source) throws IOException {
        try (InputStream is = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(is);
            if (picture == null) {
                throw new IOException("Cannot decode " + source);
            }
            return picture;
        }
    }
}
