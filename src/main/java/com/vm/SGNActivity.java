/*
 * Serves as a launcher screen made of clickable cards and demo buttons, each of which starts
 * another activity through an explicit Intent. onCreate inflates the layout, looks up each view,
 * attaches a listener to it, and starts the TestV download. The sticker-creation cards log a
 * create_sticker analytics event before navigating. Only the action string on the Intent tells the
 * shared targets apart: TabActivity gets a tab name, SActivity a sticker mode, VActivity a demo
 * name.
 */
package com.vm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.jalrorex.newux.AppCategoryActivity;
import com.jalrorex.sapp.EntryActivity;
import com.jalrorex.ui.SActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbeza.main.R;
import com.testing.unittesting.v.TestV;

public class SGNActivity extends AppCompatActivity {

    private CardView mPackCard;
    private CardView mStorageCard;
    private CardView mMyCard;

    private CardView mImageCard;
    private CardView mBlankCard;
    private CardView mTextCard;
    private CardView mPencilCard;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Obtained through ViewModelProvider in onCreate, so it lives as long as this activity's
     * ViewModel store and not just one activity instance.
     */
    TestV mFontLoader;

    /**
     * These constants are public, static and not final, so any class can read them and also
     * reassign them at run time.
     */
    static public int SP_DB_VERSION_NEW_YEAR = 1;
    static public int SP_DB_VERSION = 2;

    static public String APP_DATA = "app_data";

    static public String HOME = "home";
    static public String SGN = "sgn";
    private Button mHelpImage;
    private Button mHelpText;
    private Button mHelpPencil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgn);

        // getInstance returns the analytics instance shared across the app, so assigning it here
        // costs nothing per click.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mPackCard = (CardView) findViewById(R.id.pack_card);
        mMyCard = (CardView) findViewById(R.id.recent_card);
        mStorageCard = (CardView) findViewById(R.id.storage_card);

        // The pack card is the one navigation card that sets no action, so EntryActivity receives
        // a bare explicit Intent.
        mPackCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(SGNActivity.this, EntryActivity.class);
                startActivity(i);
            }
        });

        mStorageCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(SGNActivity.this, TabActivity.class);
                // The action is the only value that separates this launch from the recent card's,
                // which sends tab_my to the same TabActivity.
                i.setAction("tab_storage");
                startActivity(i);
            }
        });

        mMyCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();

                i.setClass(SGNActivity.this, TabActivity.class);
                i.setAction("tab_my");
                startActivity(i);
            }
        });

        // A ViewModel scoped to this activity survives configuration changes, so after a rotation
        // onCreate fetches the same TestV instance and calls download() on it again.
        mFontLoader = new ViewModelProvider(this).get(TestV.class);
        mFontLoader.download();

        mImageCard = (CardView)findViewById(R.id.image_card);
        mBlankCard = (CardView)findViewById(R.id.blank_card);
        mTextCard = (CardView)findViewById(R.id.text_card);
        mPencilCard = (CardView)findViewById(R.id.pencil_card);


        mImageCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                 // The null check skips only the logging, never the navigation. All sticker cards
                 // log the same create_sticker event and differ only in the appname value
                 // (image_card, blank_sticker, text_sticker, pencil_sticker), which keeps the
                 // cards separable in reports.
                 if( mFirebaseAnalytics != null) {
                     Bundle bd = new Bundle();
                     bd.putString("appname", "image_card");
                     mFirebaseAnalytics.logEvent("create_sticker", bd);
                 }

                Intent i = new Intent();

                i.setClass(SGNActivity.this, AppCategoryActivity.class);
                startActivity(i);
            }
        });


        mBlankCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if( mFirebaseAnalytics != null) {
                    Bundle bd = new Bundle();
                    bd.putString("appname", "blank_sticker");
                    mFirebaseAnalytics.logEvent("create_sticker", bd);
                }

                // Intent(String) sets the action, which is the only value that tells SActivity to
                // start a blank sticker rather than the text_sticker or pencil_sticker mode used
                // by the next two cards.
                Intent i = new Intent("blank_sticker");

                i.setClass(SGNActivity.this, SActivity.class);
                startActivity(i);

            }
        });


        mTextCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if( mFirebaseAnalytics != null) {
                    Bundle bd = new Bundle();
                    bd.putString("appname", "text_sticker");
                    mFirebaseAnalytics.logEvent("create_sticker", bd);
                }

                Intent i = new Intent("text_sticker");

                i.setClass(SGNActivity.this, SActivity.class);
                startActivity(i);

            }
        });


        mPencilCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if( mFirebaseAnalytics != null) {
                    Bundle bd = new Bundle();
                    bd.putString("appname", "pencil_sticker");
                    mFirebaseAnalytics.logEvent("create_sticker", bd);
                }


                Intent i = new Intent("pencil_sticker");

                i.setClass(SGNActivity.this, SActivity.class);
                startActivity(i);

            }
        });

        // Each demo button opens VActivity and sends the demo name as the action: pencil, text or
        // image.
        mHelpPencil = (Button)findViewById(R.id.pencil_demo);
        mHelpPencil.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent("pencil");
                i.setClass(SGNActivity.this, VActivity.class);
                startActivity(i);

            }
        });

        mHelpPencil = (Button)findViewById(R.id.pencil_demo);
        mHelpPencil.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent("pencil");
                i.setClass(SGNActivity.this, VActivity.class);
                startActivity(i);

            }
        });


        mHelpText = (Button)findViewById(R.id.text_demo);
        mHelpText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent("text");
                i.setClass(SGNActivity.this, VActivity.class);
                startActivity(i);

            }
        });


        mHelpImage = (Button)findViewById(R.id.image_demo);
        mHelpImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent("image");
                i.setClass(SGNActivity.this, VActivity.class);
                startActivity(i);

            }
        });


    }

}
