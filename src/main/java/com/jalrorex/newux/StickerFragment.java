/*
 * Shows one sticker pack, handed in as a serialized StickoAppItem through newInstance and read
 * back in onCreateView. After binding its views and setting up the banner ad, onCreateView takes
 * one of two paths. An item named "pro" gets a promo image with a download button from
 * handleProApp. Any other item gets a three-column grid from displayStickers, using ETextAdapter
 * or StickerGridAdapter. Those adapters call back into this fragment as its StickerClickListener.
 * The overloads with bodies start SActivity with an action string and extras describing the chosen
 * sticker, and the rest do nothing.
 */
package com.jalrorex.newux;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ETextAdapter;
import com.jalrorex.ui.sp.ESSPViewData;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.Utils;
import com.bumptech.glide.signature.ObjectKey;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;

import java.util.Random;

public class StickerFragment extends Fragment implements StickerClickListener {


	/**
	 * Bundle key shared by newInstance, which writes the item, and onCreateView, which reads it;
	 * both sides must use this exact key.
	 */
	public static final String ARG_APP_ITEM = "app_item";


	private RecyclerView mStickerGridRecyclerView;

	public StickoAppItem mAppItem;
	private StickerGridAdapter mStickerGridAdapter;


	/**
	 * Root of the default Firebase Storage bucket; the download images are resolved as child paths
	 * of it.
	 */
	StorageReference storageRef = FirebaseStorage.getInstance().getReference();


	private ImageView mAppInstallImage;
	private ImageView mPlayDownload;

	private FirebaseAnalytics mFirebaseAnalytics;
	AdView mAdView;

	/**
	 * Passing the item through arguments lets the framework rebuild the fragment with the same
	 * item, which is why StickoAppItem must be Serializable.
	 */
	public static StickerFragment newInstance(StickoAppItem item) {
		StickerFragment fragment = new StickerFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARG_APP_ITEM, item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_sticker_grid, container, false);

		mAppInstallImage = (ImageView) rootView.findViewById(R.id.app_install_image);
		mPlayDownload = (ImageView) rootView.findViewById(R.id.play_download);
		mAdView = (AdView) rootView.findViewById(R.id.adView);
		// Runs before the arguments are read; showAds starts by hiding the ad, so it stays hidden
		// unless the ad check passes.
		showAds(mAdView);

		Bundle bundle = getArguments();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


		// Assumes the fragment came from newInstance: without arguments, bundle is null and this
		// call throws.
		mAppItem = (StickoAppItem) bundle.getSerializable(ARG_APP_ITEM);

		mStickerGridRecyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_list);

		// The "pro" item never gets an adapter; handleProApp hides the grid and shows the promo
		// image instead.
		if(mAppItem.appName.equals("pro")) {
			handleProApp();
		}else{
			displayStickers();
		}

		return rootView;
	}

	private void displayStickers() {
		int spanCount = 3;
		GridLayoutManager layoutManager = new GridLayoutManager(mStickerGridRecyclerView.getContext(), spanCount);
		mStickerGridRecyclerView.setLayoutManager(layoutManager);

		// Emoji text items are built only from the first tab, so mTabs must hold at least one
		// entry here.
		if(mAppItem.appName.equals("native_emoji")) {

			ETextAdapter etextAdapter = new ETextAdapter(getActivity(), mAppItem.mTabs.get(0), StickerFragment.this);


			mStickerGridRecyclerView.setAdapter(etextAdapter);
		}else {


			mStickerGridAdapter = new StickerGridAdapter(mStickerGridRecyclerView.getContext(), mAppItem, StickerFragment.this);

			mStickerGridRecyclerView.setAdapter(mStickerGridAdapter);
		}

		// Queued on the view 200 ms later, after the adapter above has been set, so the grid opens
		// on its first item.
		mStickerGridRecyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mStickerGridRecyclerView.getLayoutManager().scrollToPosition(0);
			}
		},200);
	}

	/**
	 * Empty overloads such as this one ignore that kind of click; only the URL, bitmap and
	 * composed-sticker variants below open SActivity.
	 */
	@Override
	public void onStickerClick(View view, int position) {

	}

	@Override
	public void onStickerClick(View view, int position, int i1) {

	}

	@Override
	public void onStickerClick(String url, String signatureKey, StickoAppItem appItem) {

		// The action tells the receiver how to read the extras; here the "bitmap" extra holds the
		// sticker URL, and "signature" holds its cache key.
		Intent intent = new Intent("image_from_url");
		intent.putExtra("signature", signatureKey);
		intent.putExtra("bitmap", url);
		intent.putExtra("appname", appItem.appName);
		intent.setClass(getContext(), SActivity.class);
		startActivity(intent);
	}

	@Override
	public void onStickerClick(Bitmap mExportedBitmap, String name) {

		Intent intent = new Intent("image_from_bitmap");
		// The bitmap goes through FirebaseUtil.currentBitmap, as from CActivity: an intent extra is
		// held to the binder transaction limit, which a sticker's Base64 PNG can pass.
		FirebaseUtil.getInstance().currentBitmap = mExportedBitmap;
		intent.putExtra("bitmap", "some");
		intent.putExtra("appname", name);
		intent.setClass(getContext(), SActivity.class);

		getActivity().startActivity(intent);

	}

	@Override
	public void onStickerClick(Bitmap mExportedBitmap) {

	}

	/**
	 * Hides the ad first, so a false result from showShowADs leaves it gone; otherwise the view is
	 * made visible and a new request is loaded.
	 */
	private void showAds(AdView adView) {

		adView.setVisibility(View.GONE);

		boolean showAd = Utils.getInstance(getActivity()).showShowADs(getActivity());
		if(!showAd)
			return;

		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		boolean isConnected = false;
		if (netInfo != null)
			isConnected = netInfo.isConnectedOrConnecting();

		new Random();
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

	}

	@Override
	public void onStickerClick(ESViewDataNew newData) {
		// A composed sticker sends each layer's URL as its own extra. The signature is the item's
		// date, the same key StickerGridAdapter uses for its Glide loads.
		Intent intent = new Intent("image_from_ce_url");
		intent.putExtra("bitmap", "fake");
		intent.putExtra("dress_url", newData.dressURL);
		intent.putExtra("face_url", newData.faceURL);
		intent.putExtra("lip_url", newData.lipURL);
		intent.putExtra("hand_url", newData.handURL);
		intent.putExtra("hair_url", newData.hairURL);
		intent.putExtra("leg_url", newData.legURL);
		intent.putExtra("eye_url", newData.eyeURL);
		intent.putExtra("glass_url", newData.glassURL);

		StickoAppItem appItem = newData.mAppItem;
		intent.putExtra("signature", appItem.date);
		intent.putExtra("appname", appItem.appName);
		intent.setClass(getContext(), SActivity.class);

		startActivity(intent);
	}







	@Override
	public void onStickerClick(String extra, SPItem sptItem) {

	}

	@Override
	public void onStickerClick(ESSPViewData esspViewData) {

	}

	@Override
	public void onZalbeZaClick(String packName, String url, String signature) {

	}


	/**
	 * Resets to the grid view. For an external item it swaps the grid for a download image and a
	 * button that opens the installed app or its store page.
	 */
	private void handleExternalApp(final StickoAppItem appItem){
		mAppInstallImage.setVisibility(View.GONE);
		mPlayDownload.setVisibility(View.GONE);

		mStickerGridRecyclerView.setVisibility(View.VISIBLE);

		boolean external = appItem.external;
		if(external) {

			// The image path is the item's sticker folder plus "ic_download.png"; mStickerURL
			// therefore has to end with a path separator.
			StorageReference desertRef = storageRef.child(appItem.mStickerURL + "ic_download.png");

			// Using the item's date as the Glide signature makes a changed date fetch the image
			// again instead of reusing the cached copy.
			GlideApp.with(BaseApplication.getContext())
					.load(desertRef).signature(new ObjectKey(appItem.date))
					.into(mAppInstallImage);


			mAppInstallImage.setVisibility(View.VISIBLE);
			mPlayDownload.setVisibility(View.VISIBLE);


			mStickerGridRecyclerView.setVisibility(View.GONE);


			mPlayDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					boolean allowToDisplay = false;

					// A non-null result is the installed package name and is used as the target
					// package for the component below; null means the app is missing.
					String externalAppInstalled = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(), appItem.pack);
					if (externalAppInstalled != null) {
						allowToDisplay = true;
					}


					if (allowToDisplay) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						// Opens a named activity inside that package directly, not the app's
						// launcher entry.
						intent.setComponent(new ComponentName(externalAppInstalled, "com.jalrorex.s.SGridActivity"));
						getActivity().startActivity(intent);
					} else {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Without the app installed, opens the store listing for the item's
						// package.
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appItem.pack));
						getActivity().startActivity(intent);
					}
				}
			});
		}
	}

	private void handleProApp() {

		// Unlike regular packs, this view also hides the banner ad.
		mAdView.setVisibility(View.GONE);
		mAppInstallImage.setVisibility(View.GONE);
		mPlayDownload.setVisibility(View.GONE);

		mStickerGridRecyclerView.setVisibility(View.VISIBLE);

		// Fixed storage path with a constant signature, so Glide keeps serving its cached image
		// until that cache is cleared.
		StorageReference desertRef = storageRef.child("2/general/zalbeza_pro/ic_download_pro.png");

		GlideApp.with(BaseApplication.getContext())
				.load(desertRef).signature(new ObjectKey("somekey"))
				.into(mAppInstallImage);


		mAppInstallImage.setVisibility(View.VISIBLE);
		mPlayDownload.setVisibility(View.VISIBLE);
		mStickerGridRecyclerView.setVisibility(View.GONE);

		mPlayDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String externalAppInstalled = Utils.getInstance(getActivity()).getExternalAppInstalled(getActivity(), "com.zalbeza.pro");
				// When the package is missing, a "show_pro" analytics event with event=play_store
				// is logged before the store page opens.
				if (externalAppInstalled == null) {

					Bundle bundle = new Bundle();
					bundle.putString("event", "play_store");
					mFirebaseAnalytics.logEvent("show_pro", bundle);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zalbeza.pro"));
					getActivity().startActivity(intent);
				} else {
					// When it is installed, launches its EntryActivity by explicit component.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName(externalAppInstalled, "com.jalrorex.sapp.EntryActivity"));
					getActivity().startActivity(intent);

				}


			}
		});

	}

}
