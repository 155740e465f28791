/*
 * Extends ResultActivity, whose onCreate shows the plain QR code first. When a template URL is
 * supplied, Glide loads that image as a bitmap, the code is painted onto a copy of it, and the
 * copy replaces the image on screen. The URL is also added to the edit intent so the editor
 * receives the template.
 */
package com.wellano.qrcodefour.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellano.qrcodefour.util.EmptyUtils;

/**
 * ResultActivity with the QR code drawn over the template image "templUrl". Until (or unless) the
 * template loads, the plain QR code shows.
 */
public class GenerateResultActivity extends ResultActivity {

    private String TAG = GenerateResultActivity.class.getSimpleName();

    private String templUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets up the views, genContent, recordId and the plain code before the
        // template is considered.
        super.onCreate(savedInstanceState);
        templUrl = getIntent().getStringExtra("templUrl");
        if (EmptyUtils.isEmpty(templUrl)) {
            // With no template the parent's plain code stays on screen, and the edit intent
            // carries an empty templUrl.
            templUrl = "";
            return;
        }
        Log.d(TAG, "templUrl=" + templUrl);
        Glide.with(this).asBitmap().load(templUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Runs when Glide delivers the bitmap. A null result from an encoding or copy
                // failure leaves the plain code showing.
                Bitmap merged = drawOnTemplate(resource);
                if (merged != null) {
                    resultImg.setImageBitmap(merged);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Draws the QR code (half the template's shorter side) centred on a mutable copy of the
     * template.
     */
    private Bitmap drawOnTemplate(Bitmap templ) {
        try {
            // Drawing needs a mutable bitmap, so the loaded one is copied as mutable ARGB_8888.
            Bitmap result = templ.copy(Bitmap.Config.ARGB_8888, true);
            // For example, a 1080x1920 template gives a 540 px code, drawn at (270, 690).
            int size = Math.min(result.getWidth(), result.getHeight()) / 2;
            Bitmap qr = createQrCode(genContent, size);
            if (qr == null) {
                return null;
            }
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(qr, (result.getWidth() - qr.getWidth()) / 2f,
                    (result.getHeight() - qr.getHeight()) / 2f, null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Intent editIntent() {
        Intent intent = super.editIntent();
        // Added on top of the parent's extras. It is an empty string when no template was given.
        intent.putExtra("templUrl", templUrl);
        return intent;
    }
}
