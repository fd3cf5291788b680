// Stand-in for uCrop's crop screen: copies the input picture to the output and returns it uncropped.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri in = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT);
        Uri out = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream is = getContentResolver().openInputStream(in);
             OutputStream os = getContentResolver().openOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, out));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
