/*
 * Base activity for call screens. It replaces the support action bar with an inflated layout that
 * holds a back button and a title, and it asks for camera and microphone permissions.
 * checkPermission returns true at once when both are held. Otherwise it starts a system request,
 * and the answer arrives later through onRequestPermissionsResult, which calls onPermissionGranted
 * or onPermissionDeny in the subclass.
 */
package me.garsavio.call_kit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

abstract public class VideoCallingBaseActivity extends AppCompatActivity {
    private TextView titleText;
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    protected final static int REQ_PERMISSION_CODE = 0x1000;
    protected int mGrantedCount = 0;

    private void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View v = getLayoutInflater().inflate(R.layout.cy_action_bar, null);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v, layoutParams);

            v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button behaves the same as the system back key.
                    onBackPressed();
                }
            });
            titleText = v.findViewById(R.id.title);
        }
    }

    abstract public void onPermissionGranted();

    abstract public void onPermissionDeny();

    public boolean checkPermission() {
        ArrayList<String> permissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        // Only permissions not yet granted are requested, so one missing permission gives a
        // one-item request.
        if (permissionList.size() != 0) {
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[0]),
                    REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION_CODE) return;
        for (int ret : grantResults
        ) {
            // Counts granted entries. With two permissions asked and one granted, 1 differs from 2
            // and onPermissionDeny runs.
            if (ret == PackageManager.PERMISSION_GRANTED) mGrantedCount++;
        }
        // An empty permissions array, as Android delivers when the request is interrupted, counts
        // as a denial.
        if (permissions.length > 0 && mGrantedCount == permissions.length) {
            onPermissionGranted();
        } else {
            onPermissionDeny();
        }
        // Reset so the next request starts counting from zero.
        mGrantedCount = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleText is set only in onCreate and only when a support action bar exists, so this
        // override depends on both.
        titleText.setText(title);
    }
}
