// Stand-in for the maker's framework: picks one picture with the system picker, crops it to a centred
// square, writes it as a JPEG in the cache dir and hands it to the static OnPostFile callback.
package com.rwq.jack.Android.Base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CutActivity extends Activity {
    public interface OnPostFile {
        void onPost(File file, Activity activity);
    }

    private static OnPostFile callback;

    public static void setCallback(OnPostFile onPostFile) {
        callback = onPostFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap src = BitmapFactory.decodeStream(in);
                int s = Math.min(src.getWidth(), src.getHeight());
                Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - s) / 2, (src.getHeight() - s) / 2, s, s);
                File f = File.createTempFile("cut", ".jpg", getCacheDir());
                try (OutputStream out = new FileOutputStream(f)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                file = f;
            } catch (Exception e) {
                Log.e("CutActivity", "crop failed: " + e);
            }
        }
        if (file != null && callback != null) callback.onPost(file, this);
        finish();
    }
}
