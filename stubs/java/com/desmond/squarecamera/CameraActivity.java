// Stand-in for the SquareCamera library (not served by any registry) and the camera it drives.
// There is no camera device here: the activity writes a plain generated square photo (one solid
// colour) as a JPEG file and returns it at once as RESULT_OK with the file's Uri.
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity {
    public static final int PHOTO_SIZE = 320;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File dir = getExternalFilesDir("camera");
            if (dir == null) dir = new File(getCacheDir(), "camera");
            dir.mkdirs();
            File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(PHOTO_SIZE, PHOTO_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x40, 0x80, 0xC0));
            FileOutputStream out = new FileOutputStream(photo);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
