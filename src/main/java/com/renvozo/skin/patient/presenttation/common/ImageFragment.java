/*
 * Shows one picture per fragment. newInstance stores the source in the arguments, and onCreateView
 * builds a full-size ImageView in code, loads the picture with Glide and scales the view itself on
 * pinch.
 */
package com.renvozo.skin.patient.presenttation.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.renvozo.skin.patient.R;

/**
 * One picture of the viewer (a URL or a local path), fitted to the screen; pinch zooms it.
 */
public class ImageFragment extends Fragment {
    private static final String KEY_URL = "url";

    public static Fragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        // Passing the URL through the arguments rather than a field keeps it when the system
        // recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ScaleGestureDetector detector = new ScaleGestureDetector(inflater.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector scaleDetector) {
                        // Multiplies the current scale by this step's factor and clamps the result
                        // to 1..4. For example, 3.0 times 1.5 gives 4.0, and 1.2 times 0.5 gives
                        // 0.6, which is raised to 1.0.
                        float scale = Math.max(1f, Math.min(4f, imageView.getScaleX() * scaleDetector.getScaleFactor()));
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }
                });
        // Touches go only to the scale detector and there is no panning, so a zoomed picture grows
        // and shrinks around the view's pivot, which is its center by default.
        imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        // A missing argument gives a null URL, for which Glide shows the error drawable.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        Glide.with(this).load(url).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(imageView);
        return imageView;
    }
}
