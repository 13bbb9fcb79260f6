/*
 * Forwards straight to SPTabActivity, then still builds a one-column sticker list for the sticker
 * pack that FirebaseUtil holds as shared state. Each sticker-click overload starts SActivity. The
 * intent action tells SActivity what the image is: "image_from_url" for a URL, "image_from_bitmap"
 * for a bitmap left in FirebaseUtil.currentBitmap, or "image_from_ce_url" for a set of part URLs.
 * onDestroy passes null to setSpItem, so the pack has to be set in FirebaseUtil before this
 * activity starts.
 */
package com.jalrorex.ui.sp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.ESViewDataNew;
import com.jalrorex.newux.StickerClickListener;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.Utils;
import com.jalrorex.v.SPTabActivity;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.testing.unittesting.newtest.SPGridAdapter;
import com.testing.unittesting.newtest.SPListAdapter;

import java.util.Random;

public class SPStickerActivity extends AppCompatActivity implements StickerClickListener {

    /**
     * Found in onCreate from R.id.sticker_list; displayStickers and its delayed scroll need it to
     * be set first.
     */
    RecyclerView mRecyclerView;

    StorageReference storageRef;
    private SPItem mSPItem;
    private String mTelegramPack;
    private SPListAdapter spListAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * A GridLayoutManager with span count 1 lays the stickers out as a single vertical column. The
     * adapter gets this activity as its listener, so taps come back through the onStickerClick
     * overloads below. spItem is passed to the adapter even when it is null.
     */
    private void displayStickers(SPItem spItem) {
        if (spItem != null) {
            int imgType = spItem.img_type;
        }

        GridLayoutManager gm = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gm);
        SPGridAdapter sticker = new SPGridAdapter(this, spItem, 0, this);
        mRecyclerView.setAdapter(sticker);
        // The scroll is posted to the view's queue with a 200 ms delay, so it runs on the UI
        // thread after onCreate has returned and the adapter is attached.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_sticker_grid);

        // This screen immediately hands over to the tab activity
        Intent intent = new Intent();
        intent.setClass(this, SPTabActivity.class);
        startActivity(intent);
        finish();
        // finish() only asks for the activity to close, so onCreate still runs these setup steps
        // to the end.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FirebaseApp.initializeApp(getApplicationContext());

        storageRef = FirebaseStorage.getInstance().getReference();

        mRecyclerView = findViewById(R.id.sticker_list);

        // If FirebaseUtil holds no pack here, reading .tel on the next line throws a
        // NullPointerException.
        mSPItem = FirebaseUtil.getInstance().getSpItem();
        mTelegramPack = mSPItem.tel;
        displayStickers(mSPItem);

    }

    @Override
    public void onStickerClick(View stickerView, int position) {

    }

    @Override
    public void onZalbeZaClick(String page, String date, String appName) {

    }

    @Override
    public void onStickerClick(View stickerView, int position, int type) {

    }

    @Override
    public void onStickerClick(ESSPViewData espvd) {
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {

    }

    @Override
    public void onStickerClick(String bitmapurl, String Signature, StickoAppItem appItem) {

        // The "bitmap" extra holds a URL here, while the Bitmap overload leaves the image in
        // FirebaseUtil.currentBitmap. The intent action tells SActivity which form it gets.
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", bitmapurl);
        intent.putExtra("signature", Signature);
        intent.putExtra("appname", appItem.appName);
        intent.setClass(this, SActivity.class);
        startActivity(intent);

    }

    @Override
    public void onStickerClick(String str, SPItem spItem) {
        // Same "image_from_url" form as the StickoAppItem overload, but the signature comes from
        // OUtils.getPrefString with the URL itself as the key, and the app name is the pack's
        // name.
        Intent srclingintent = new Intent("image_from_url");
        srclingintent.putExtra("bitmap", str);
        srclingintent.putExtra("signature", OUtils.getInstance().getPrefString(this, str));
        srclingintent.putExtra("appname", spItem.name);
        srclingintent.setClass(this, SActivity.class);
        startActivity(srclingintent);
    }

    @Override
    public void onStickerClick(Bitmap bitmap, String appName) {

        Intent srclingintent = new Intent("image_from_bitmap");
        // The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
        // held to the binder transaction limit, which a sticker's Base64 PNG can pass.
        FirebaseUtil.getInstance().currentBitmap = bitmap;
        srclingintent.putExtra("bitmap", "some");
        srclingintent.putExtra("appname", appName);
        srclingintent.setClass(this, SActivity.class);
        startActivity(srclingintent);
    }

    /**
     * A character sticker goes as eight part URLs (dress, face, lip, hand, hair, leg, eye, glass).
     * SActivity picks this form by the "image_from_ce_url" action.
     */
    @Override
    public void onStickerClick(ESViewDataNew esvdn) {
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", esvdn.dressURL);
        intent.putExtra("face_url", esvdn.faceURL);
        intent.putExtra("lip_url", esvdn.lipURL);
        intent.putExtra("hand_url", esvdn.handURL);
        intent.putExtra("hair_url", esvdn.hairURL);
        intent.putExtra("leg_url", esvdn.legURL);
        intent.putExtra("eye_url", esvdn.eyeURL);
        intent.putExtra("glass_url", esvdn.glassURL);
        // The app item's date is used as the signature, so esvdn.mAppItem must be non-null or this
        // throws.
        intent.putExtra("signature", esvdn.mAppItem.date);
        intent.putExtra("appname", esvdn.mAppItem.appName);
        intent.setClass(this, SActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because onCreate calls finish(), this runs soon after launch and passes null to
        // setSpItem.
        FirebaseUtil.getInstance().setSpItem(null);
    }


    /**
     * The banner is hidden first, so it stays hidden when Utils turns ads off or there is no
     * network. It is shown and loaded only when both checks pass.
     */
    private void showAds(AdView mAdView) {

        mAdView.setVisibility(View.GONE);
        if (Utils.getInstance(this).showShowADs(this)==false) return;

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // isConnectedOrConnecting also accepts a network that is still connecting, so the ad
        // request can start before the link is fully up.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            Random r = new Random();
            {
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
    }
}
