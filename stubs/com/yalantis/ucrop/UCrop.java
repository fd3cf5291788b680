// Stand-in for the uCrop image cropper: starts UCropActivity, which returns the picture uncropped.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) { return new UCrop(source, destination); }

    public UCrop withAspectRatio(float x, float y) { return this; }

    public UCrop withOptions(Options options) { return this; }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent data) { return data.getParcelableExtra(EXTRA_OUTPUT); }

    public static Throwable getError(Intent data) { return (Throwable) data.getSerializableExtra(EXTRA_ERROR); }

    public static class Options {
        public void setToolbarColor(int color) {}
        public void setStatusBarColor(int color) {}
        public void setHideBottomControls(boolean hide) {}
        public void setCompressionFormat(Bitmap.CompressFormat format) {}
        public void setCompressionQuality(int quality) {}
        public void setFreeStyleCropEnabled(boolean enabled) {}
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {}
        public void setCircleDimmedLayer(boolean circle) {}
        public void setShowCropGrid(boolean show) {}
    }
}
