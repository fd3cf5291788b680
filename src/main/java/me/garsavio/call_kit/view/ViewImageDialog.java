/*
 * Shows one or more image URLs full screen in a single ImageView that Picasso loads. urls and
 * position hold the list and the current index. Each tap either loads the next URL or dismisses
 * the dialog after the last one.
 */
package me.garsavio.call_kit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** 全屏看图：单张或多张（点按切到下一张，最后一张后关闭） */
public class ViewImageDialog extends Dialog {
    private final ImageView imageView;
    private final List<String> urls = new ArrayList<>();
    private int position;

    public ViewImageDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (position + 1 < urls.size()) {
                position++;
                load();
            } else {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageUrl(String url) {
        // Goes through setImageUrls with a one-item list and position 0.
        setImageUrls(new ArrayList<>(java.util.Collections.singletonList(url)), 0);
    }

    public void setImageUrls(ArrayList<String> imageUrls, int position) {
        urls.clear();
        if (imageUrls != null) urls.addAll(imageUrls);
        // Clamps the start index into the list: with 3 URLs, position 5 becomes 2 and -1 becomes
        // 0. With an empty list, size - 1 is -1 and the outer max gives 0.
        this.position = Math.max(0, Math.min(position, urls.size() - 1));
        load();
    }

    private void load() {
        // An empty list loads nothing, and whatever image the view already holds stays on screen.
        if (urls.isEmpty()) return;
        Picasso.with(getContext()).load(urls.get(position)).into(imageView);
    }

    public String getCurrentUrl() {
        // Returns null for an empty list, otherwise the URL at the current index.
        return urls.isEmpty() ? null : urls.get(position);
    }
}
