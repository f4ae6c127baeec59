/*
 * A title-less dialog that loads the URL given at construction into a single image view with
 * Picasso.
 */
package com.cyvelio.android._dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.cyvelio.android.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one image of a chat full size; a tap closes it.
 */
public class ImagePreviewDialog extends Dialog {

    private String url;

    public ImagePreviewDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, otherwise the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_preview);
        super.onCreate(savedInstanceState);

        ImageView imageView = findViewById(R.id.image_preview_iv);
        // Picasso loads asynchronously, so the view may stay empty until the download finishes.
        Picasso.with(getContext()).load(url).into(imageView);
        imageView.setOnClickListener(v -> dismiss());
    }
}
