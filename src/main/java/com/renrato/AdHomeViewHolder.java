/*
 * Holds a RecyclerView row for a native ad. When the holder is built, it binds the layout's media,
 * headline, body, call-to-action and icon views to the NativeAdView once. getAdView then exposes
 * the wired view so an ad can be filled in later.
 */
package com.renrato;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zalbeza.main.R;

public class AdHomeViewHolder extends RecyclerView.ViewHolder {

    private  NativeAdView adView;

    public AdHomeViewHolder(View view) {
        super(view);

        // The row layout must contain ad_view; the asset lookups below search inside it.
        adView = view.findViewById(R.id.ad_view);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));


        // The media view adds its content children at runtime, so the listener sets
        // adjustViewBounds on any ImageView child, letting it size itself to its aspect ratio.
        mediaView.setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
