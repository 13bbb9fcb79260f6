/*
 * Loads images and GIFs from cloud storage references or plain URLs into Android views through
 * Glide, with one Fresco-based path. For a storage reference it keeps the last known content hash
 * in preferences, keyed by the reference path. Any image cached under that hash is shown at once;
 * the remote metadata is then fetched, and when the hash is new or absent it is stored and the
 * image is loaded again under it as the Glide signature. A singleton, created on first use, also
 * reads two Firestore documents into public path and count fields. It further offers paint helpers
 * for masked drawing and a flow that writes a GIF to private storage and shares it through a
 * FileProvider.
 */
package com.jalrorex.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ShareView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.WAppItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.vm.WAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FirebaseUtil {
    /**
     * Created on the first getInstance call; creating it also starts the two Firestore reads in
     * doLoad.
     */
    private static FirebaseUtil instance;

    public Bitmap currentBitmap;
    /**
     * oldPath and oldCount come from the "christmas" document, newPath and newCount from the
     * "shape" document. They keep "" and 0 until the matching asynchronous read succeeds and the
     * document exists, so code that reads them right after getInstance can still see the defaults.
     */
    public String oldPath = "";
    public String newPath = "";
    public int oldCount = 0;
    public int newCount = 0;
    public String cPath = "";
    public static final String sf = "frame";
    /**
     * Held only for callers through getSpItem and setSpItem; nothing else in this class reads it.
     */
    private SPItem spItem;

    /**
     * Private so that instances come only from getInstance; it starts the network reads but does
     * not wait for them.
     */
    private FirebaseUtil() {
        doLoad();
    }

    /**
     * Every call after the first returns the same object, so doLoad runs once per instance, not
     * once per call.
     */
    public static FirebaseUtil getInstance() {
        if (instance == null) {
            instance = new FirebaseUtil();
        }
        return instance;
    }

    /**
     * Starts two independent Firestore gets under app_data/<WA_DB_VERSION>/temp; either may
     * complete first. A failed task or a missing document leaves that pair of fields at its
     * current values.
     */
    private void doLoad() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("app_data")
                .document(WAppItem.WA_DB_VERSION + "")
                .collection("temp")
                .document("christmas")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // Reads both the path and count fields, so a document that exists
                                // but lacks either field ends this callback early.
                                oldPath = document.get("path").toString();
                                oldCount = document.getLong("count").intValue();
                            }
                        }
                    }
                });

        db.collection("app_data")
                .document(WAppItem.WA_DB_VERSION + "")
                .collection("temp")
                .document("shape")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                newPath = document.get("path").toString();
                                newCount = document.getLong("count").intValue();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the image at once from the hash in preferences, then checks the remote hash. Stored
     * "a1" and remote "a1" gives a single load under key a1. Remote "b2" loads under a1 first,
     * then saves b2 and loads again, so Glide fetches fresh bytes. With nothing stored, nothing
     * shows until the metadata arrives.
     */
    public static void loadImage(final StorageReference ref, final ImageView imageView, final ProgressBar progressBar) {
        final Context context = imageView.getContext();
        // The preference key is the full storage path, so two references share a cached hash only
        // if their paths are equal.
        final String oldMetaData = OUtils.getInstance().getPrefString(context, ref.getPath());
        // Cleared before any load so that a reused view does not keep showing its previous picture
        // while the new one is fetched.
        imageView.setImageDrawable(null);
        if (!FormatUtil.isNullOrEmpty(oldMetaData)) {
            loadImage(context, ref, new ObjectKey(oldMetaData), progressBar, imageView);
        }
        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils.getInstance();

                String md5 = storageMetadata.getMd5Hash();
                // Reloads only when the hash is new or different; a matching hash leaves the
                // request already started above in place.
                if (FormatUtil.isNullOrEmpty(oldMetaData) || !oldMetaData.equals(md5)) {
                    OUtils.getInstance().setPrefString(context, ref.getPath(), md5);
                    // A new ObjectKey changes the Glide cache key, so bytes cached under the old
                    // hash are not reused for this request.
                    loadImage(context, ref, new ObjectKey(md5), progressBar, imageView);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Failures are ignored: a view that was loaded from a stored hash keeps that image,
            // and a view with no stored hash stays empty.
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }

    /**
     * Same hash-check cycle as the loader above, but decodes as a GIF and hands the result to
     * shareView once it is ready.
     */
    public static void loadImageFromFirebase(final StorageReference ref, final ImageView imageView, final ProgressBar progressBar, final ShareView shareView) {
        final Context context = imageView.getContext();
        final String oldMetaData = OUtils.getInstance().getPrefString(context, ref.getPath());
        imageView.setImageDrawable(null);
        if (!FormatUtil.isNullOrEmpty(oldMetaData)) {
            loadGifImageFromFirebase(context, ref, new ObjectKey(oldMetaData), progressBar, imageView, shareView);
        }
        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils.getInstance();

                String md5 = storageMetadata.getMd5Hash();
                if (FormatUtil.isNullOrEmpty(oldMetaData) || !oldMetaData.equals(md5)) {
                    OUtils.getInstance().setPrefString(context, ref.getPath(), md5);
                    loadGifImageFromFirebase(context, ref, new ObjectKey(md5), progressBar, imageView, shareView);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }
    
    /**
     * Same hash-check cycle, decoding a GIF and reporting it to gifShareListener. The progress bar
     * is shown before any request starts and is hidden only when a resource is ready, so it stays
     * visible if the metadata read fails with no stored hash.
     */
    public static void loadGifImageFirebase(final StorageReference ref, final ImageView imageView, final ProgressBar progressBar, final IGifLoadListener gifShareListener) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final Context context = imageView.getContext();
        final String oldMetaData = OUtils.getInstance().getPrefString(context, ref.getPath());
        imageView.setImageDrawable(null);
        if (!FormatUtil.isNullOrEmpty(oldMetaData)) {
            loadGifImageFirebase(context, ref, new ObjectKey(oldMetaData), progressBar, imageView, gifShareListener);
        }
        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils.getInstance();

                String md5 = storageMetadata.getMd5Hash();
                if (FormatUtil.isNullOrEmpty(oldMetaData) || !oldMetaData.equals(md5)) {
                    OUtils.getInstance().setPrefString(context, ref.getPath(), md5);
                    loadGifImageFirebase(context, ref, new ObjectKey(md5), progressBar, imageView, gifShareListener);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }

    /**
     * Loads a GIF straight from a URL with no signature, so Glide's default cache key (the URL)
     * decides reuse. The loaded drawable is passed to the two-argument onGIFLoaded along with
     * packageName.
     */
    public static void loadAndShareGifImage(String url, final ImageView imageView, final IGifLoadListener gifShareListener, final String packageName) {
        final Context context = imageView.getContext();
        imageView.setImageDrawable(null);
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext())
            .asGif()
            .load(url).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(gifShareListener != null) {
                        gifShareListener.onGIFLoaded(resource, packageName);
                    }
                    // Returning false lets Glide still set the drawable into imageView after the
                    // listener has run.
                    return false;
                }
            }).into(imageView);
    }

    /**
     * The Fresco counterpart of the hash cycle, keyed on the download URL rather than the content
     * hash. A stored URL is displayed at once; a fresh download URL is then resolved and applied
     * and stored only if its text differs, for example when its token changed. If the URL lookup
     * fails, the stored-URL image stays.
     */
    public static void loadFrescoImage(final StorageReference ref, final SimpleDraweeView imageView, final ProgressBar bar) {
        imageView.setImageDrawable(null);
        final Context context = imageView.getContext();
        final String cacheUrl = OUtils.getInstance().getUrl(context, ref.getPath());
        // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
        final ControllerListener contollerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
            }
        };
        System.out.println(ref.getPath() + " <-- download cache url " + cacheUrl);

        if (!FormatUtil.isNullOrEmpty(cacheUrl)) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(cacheUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // Auto-play makes animated images such as GIFs start as soon as they are decoded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(contollerListener)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setHierarchy(hierarchy);
            imageView.setController(controller);
        }
        ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // Compares the full URL strings, so any change in the query part counts as a new
                // image.
                if (FormatUtil.isNullOrEmpty(cacheUrl) || !cacheUrl.equals(uri.toString())) {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setProgressiveRenderingEnabled(true)
                            .build();
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setControllerListener(contollerListener)
                            .setAutoPlayAnimations(true)
                            .build();
                    imageView.setHierarchy(hierarchy);
                    imageView.setController(controller);
                    // Stored only after the view has been given the new controller, so the next
                    // call starts from this URL.
                    OUtils.getInstance().setUrl(context, ref.getPath(), uri + "");
                }
            }
        });
    }

    /**
     * Sets the view's layout height to the decoded image height in pixels and leaves the width
     * unchanged. requestLayout is needed so the new height takes effect in the next layout pass.
     */
    private static void updateViewSize(SimpleDraweeView simpleDraweeView, ImageInfo imageInfo) {
        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        layoutParams.height = imageInfo.getHeight();
        simpleDraweeView.requestLayout();
    }

    /**
     * Same hash cycle as loadImage, but uses the application context for preferences and loads
     * through loadImageShareBar, so shareView stays hidden until the image is ready.
     */
    public static void loadImageShareView(final StorageReference ref, final ImageView imageView, final ShareView shareView, final ProgressBar progressBar) {
        final Context context = BaseApplication.getContext();
        final String oldMetaData = OUtils.getInstance().getPrefString(context, ref.getPath());
        imageView.setImageDrawable(null);
        if (!FormatUtil.isNullOrEmpty(oldMetaData)) {
            loadImageShareBar(context, ref, new ObjectKey(oldMetaData), shareView, imageView, progressBar);
        }
        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils.getInstance();

                String md5 = storageMetadata.getMd5Hash();
                if (FormatUtil.isNullOrEmpty(oldMetaData) || !oldMetaData.equals(md5)) {
                    OUtils.getInstance().setPrefString(context, ref.getPath(), md5);
                    loadImageShareBar(context, ref, new ObjectKey(md5), shareView, imageView, progressBar);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });

    }

    /**
     * Loads an image to use as a menu icon through the same hash cycle. An empty imagePath sets
     * the built-in photo-library icon and returns without any network access.
     */
    public void loadImageIcon(final Context context, final StorageReference storageRef, final MenuItem menuItem, final ImageView imageView, String imagePath) {
        if (FormatUtil.isNullOrEmpty(imagePath)) {
            menuItem.setIcon(R.drawable.ic_photo_library_black_24dp);
            return;
        }
        // imagePath is resolved under storageRef, and the child's full path becomes the preference
        // key.
        final StorageReference ref = storageRef.child(imagePath);
        final String oldMetaData = OUtils.getInstance().getPrefString(context, ref.getPath());
        if (!FormatUtil.isNullOrEmpty(oldMetaData)) {
            loadImage(ref, new ObjectKey(oldMetaData), imageView, menuItem);
        }
        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                OUtils.getInstance();

                String md5 = storageMetadata.getMd5Hash();
                if (FormatUtil.isNullOrEmpty(oldMetaData) || !oldMetaData.equals(md5)) {
                    OUtils.getInstance().setPrefString(context, ref.getPath(), md5);
                    loadImage(ref, new ObjectKey(md5), imageView, menuItem);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });

    }

    /**
     * Performs one Glide load keyed by objectKey. DiskCacheStrategy.DATA caches the original
     * fetched bytes, so a later call with an equal key decodes from disk instead of the network.
     * Using the application context ties the request to the application lifecycle rather than to
     * an activity.
     */
    public static void loadImage(Context context, final StorageReference ref, ObjectKey objectKey, final ProgressBar progressBar, ImageView imageView) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext()).load(ref)
                .signature(objectKey)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the progress bar is not hidden; it stays visible.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * asGif makes Glide decode only as a GIF, so data that is not a GIF ends in onLoadFailed. On
     * success the drawable also goes to shareView, tagged as SHARE_TYPE_STICKO_GIF.
     */
    public static void loadGifImageFromFirebase(Context context, final StorageReference ref, ObjectKey objectKey, final ProgressBar progressBar, ImageView imageView, final ShareView shareView) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext()).asGif().load(ref)
                .signature(objectKey)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if(shareView != null) {
                            shareView.setLoadedGIF(resource, ShareView.SHARE_TYPE_STICKO_GIF);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Loads a GIF from a URL with no signature and reports it through the one-argument
     * onGIFLoaded. The sibling overload differs only in its last parameter type, so passing a
     * literal null there does not compile without a cast.
     */
    public static void loadGifImageFromURL(Context context, String url, final ProgressBar progressBar, ImageView imageView, final IGifLoadListener gifShareListener) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext())
                .asGif()
                .load(url)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if(gifShareListener != null) {
                            gifShareListener.onGIFLoaded(resource);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Loads a GIF from a URL and passes it to shareView, tagged as SHARE_TYPE_STICKO_GIF;
     * otherwise it matches the listener overload above.
     */
    public static void loadGifImageFromURL(Context context, String url, final ProgressBar progressBar, ImageView imageView, final ShareView shareView) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext())
                .asGif()
                .load(url)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if(shareView != null) {
                            shareView.setLoadedGIF(resource, ShareView.SHARE_TYPE_STICKO_GIF);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * The single-request step behind the hash cycle in loadGifImageFirebase. It decodes a GIF
     * under objectKey with DATA disk caching and reports the result through the one-argument
     * onGIFLoaded.
     */
    public static void loadGifImageFirebase(Context context, final StorageReference ref, ObjectKey objectKey, final ProgressBar progressBar, ImageView imageView, final IGifLoadListener gifShareListener) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext()).asGif().load(ref)
                .signature(objectKey)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if(gifShareListener != null) {
                            gifShareListener.onGIFLoaded(resource);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Loads through Glide, not Fresco, and behaves the same as loadImage(Context, ...): progress
     * bar shown, signature-keyed DATA caching, bar hidden on success.
     */
    public static void loadImageFresco(Context context, final StorageReference ref, ObjectKey objectKey, final ProgressBar progressBar, ImageView imageView) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext()).load(ref)
                .signature(objectKey)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Hides shareview while the request runs and shows it again only when the image is ready, so
     * it stays hidden if the load fails.
     */
    public static void loadImageShareBar(Context context, final StorageReference ref, ObjectKey objectKey, final ShareView shareview, ImageView imageView, final ProgressBar progressBar) {
        if(shareview != null) {
            shareview.setVisibility(View.GONE);
        }
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        GlideApp.with(context.getApplicationContext()).load(ref)
                .signature(objectKey)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(shareview != null) {
                            shareview.setVisibility(View.VISIBLE);
                        }
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Loads into imageView and also sets the same drawable as the menu icon on success. It uses
     * the application context from BaseApplication, so the request is not tied to the view's
     * activity.
     */
    public void loadImage(final StorageReference ref, ObjectKey oldMetaData, final ImageView imageView, final MenuItem menuItem) {
        imageView.getContext();
        imageView.setImageDrawable(null);
        GlideApp.with(BaseApplication.getContext()).load(ref)
                .signature(oldMetaData)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        menuItem.setIcon(resource);
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Draws temp at the canvas origin with the mask transfer mode, then clears the mode on the
     * paint. bmReply is returned exactly as passed; the drawing lands in whatever bitmap backs
     * canvas.
     */
    public static Bitmap drawMasked(Canvas canvas, Bitmap temp, Bitmap bmReply) {
        Paint paint = newMaskPaint();
        setMaskMode(paint);
        canvas.drawBitmap(temp, 0, 0, paint);
        clearXfermode(paint);
        return bmReply;
    }

    public static Paint newMaskPaint() {
        // new Paint(int) builds a fresh paint with the flags in OUtils.MASK_PAINT_FLAGS, so changes
        // made to it do not affect other paints.
        Paint paint = new Paint(OUtils.MASK_PAINT_FLAGS);
        return paint;
    }

    public static void setMaskMode(Paint paint) {
        SActivity.setMaskXfermode(paint);
    }

    /**
     * Builds "<item.path>/<encrypted part>/" with a trailing slash; for path "a" and part "b" the
     * result is "a/b/".
     */
    public String getFPath(SPItem item, Context context) {
        return item.path + "/" + WAUtil.getInstance().encryptedFPath(item, context) + "/";
    }

    public static void clearXfermode(Paint paint) {
        paint.setXfermode(null);
    }

    /**
     * Writes the GIF to files/images/temp.gif and shares it. The fixed name means each share
     * overwrites the previous file, and a null drawable does nothing. mkdir's result is ignored
     * because the folder may already exist. getUriForFile throws IllegalArgumentException unless
     * the authority and folder match a provider declared in the manifest.
     */
    public void saveGifAndShare(Context context, GifDrawable gifDrawable, String type, int whatsapp) {
        if (gifDrawable != null) {
            File root = new File(context.getFilesDir(), "images");
            root.mkdir();
            File file = new File(root, "temp.gif");
            if (file.exists()) {
                file.delete();
            }
            gifDrawableToFile(gifDrawable, file);

            Uri shareImageUrl = FileProvider.getUriForFile(context, "com.zalbeza.main.imagePicker.provider", file);
            shareFile(context, shareImageUrl, type, whatsapp);
        }
    }

    /**
     * type is used as the target package, so only that app can receive the intent, and
     * startActivity throws ActivityNotFoundException if it is not installed. whatsapp carries a
     * ShareView share type. Link text is added only when ads are shown, and then either for the
     * sticko type or for the tenor type with its flag on.
     */
    private void shareFile(Context context, Uri shareImageUrl, String type, int whatsapp) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("image/gif");
        intentShareFile.setPackage(type);
        if (Utils.getInstance(context).showShowADs(context)) {
            if (whatsapp == ShareView.SHARE_TYPE_STICKO_GIF) {
                intentShareFile.putExtra(Intent.EXTRA_TEXT, "https://app.example");
            } else if (whatsapp == ShareView.SHARE_TYPE_TENOR_GIF && OUtils.getInstance().isTenorStickoLink()) {
                intentShareFile.putExtra(Intent.EXTRA_TEXT, "https://app.example");
            }
        }
        intentShareFile.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
        context.startActivity(intentShareFile);
    }

    /**
     * Copies every byte of the GIF buffer into the file. duplicate().clear() reads from a separate
     * view positioned at zero with the limit set to capacity, so the drawable's own buffer
     * position is not changed. An IOException is only printed, and the caller still goes on to
     * share the file.
     */
    private static void gifDrawableToFile(GifDrawable gifDrawable, File file) {
        ByteBuffer byteBuffer = gifDrawable.getBuffer();
        try (FileOutputStream output = new FileOutputStream(file)) {
            byte[] array = new byte[byteBuffer.capacity()];
            ((ByteBuffer) byteBuffer.duplicate().clear()).get(array);
            output.write(array, 0, array.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SPItem getSpItem() {
        return spItem;
    }

    public void setSpItem(SPItem spItem) {
        this.spItem = spItem;
    }

}
