/*
 * Loads a parent item's child entries from Firestore document references and shows them either as
 * up to five bottom navigation tabs or as one vertical list, with a bottom sheet of quick links.
 * onCreate wires the views and listeners, then takes a cached SPItem from FirebaseUtil or observes
 * SPViewModel. Both paths end in updateList, which fetches every referenced document, adds the
 * children to the parent's splist and calls renderUI. Selecting a tab shows that child, or for a
 * tab titled "gallery" asks for image permission and fills the same RecyclerView with a grid of
 * device image albums. mSPItem is the state the tab listener reads, and onDestroy clears the
 * cached item.
 */
package com.jalrorex.ui.sp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.gallery.Album;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.utils.FirebaseUtil;
import com.jalrorex.utils.FormatUtil;
import com.jalrorex.utils.OUtils;
import com.jalrorex.utils.Utils;
import com.jalrorex.v.SPFActivity;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalbeza.main.R;
import com.testing.unittesting.newtest.SPListAdapter;
import com.testing.unittesting.newtest.SPViewModel;
import com.testing.unittesting.v.TestV;
import com.vm.ProHelpActivity;
import com.vm.TabActivity;
import com.vm.WAUtil;

import java.util.ArrayList;
import java.util.List;

public class SPBottomNavActivity
        extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by the item list and the album grid; whichever of show, setAlbumAdapter or the
     * permission-denied branch runs last decides its adapter.
     */
    RecyclerView mRecyclerView;
    private SPViewModel mSPViewModel;
    private SPListAdapter spListAdapter;
    /**
     * Parent item whose splist the tab listener indexes by menu item id; set in onCreate from the
     * cache or later by the view model observer.
     */
    private SPItem mSPItem;
    BottomNavigationView bottomNavigationView;
    private ProgressBar progressBar;
    private ImageView IconImg1, IconImg2, IconImg3, IconImg4, IconImg5, closeBtn, fabFrame;
    /**
     * Icon views in tab order; renderUI passes entry i to the icon loader for tab i, so its five
     * entries match the five-tab limit.
     */
    private ArrayList<ImageView> imageArr = new ArrayList<>();
    private FloatingActionButton floatingActionButton;
    private RelativeLayout mCreateBtn, mDownloadBtn, mMyStickerBtn, mStorageBtn, mStickoNew;
    /**
     * Frame folder path and count set in show and sent as extras when fabFrame is tapped; the path
     * stays null until a child with frames has been shown.
     */
    private String mFramePath;
    private int mFrameCount;
    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout icShare, icPro;
    StorageReference storageRef;
    private BottomSheetBehavior mBottomSheetBehaviour;
    TestV mFontLoader;
    /**
     * Becomes 1 on the first back press that reaches the exit check and is never reset, so any
     * later such press leaves the screen.
     */
    int backCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_bottom_nav);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The close button and the create, sticker and storage links collapse this sheet; the
        // floating action button expands it.
        mBottomSheetBehaviour = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));

        progressBar = findViewById(R.id.progressBar);

        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        mFontLoader = new ViewModelProvider(this)
                .get(TestV.class);

        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        fabFrame = findViewById(R.id.fab_frame);
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("Freate", null);
                Intent intent = new Intent();
                intent.setClass(SPBottomNavActivity.this, SPFActivity.class);
                // The receiving activity gets the folder path, the frame count and the file
                // extension that show also uses for the first frame.
                intent.putExtra("path", mFramePath);
                intent.putExtra("count", mFrameCount);
                intent.putExtra("ext", "png");
                startActivity(intent);
            }
        });

        // Makes sure a default Firebase app exists before FirebaseStorage.getInstance resolves the
        // root storage reference used for frame and icon images.
        FirebaseApp.initializeApp(getApplicationContext());
        storageRef = FirebaseStorage.getInstance().getReference();

        mRecyclerView = findViewById(R.id.category_list);
        bottomNavigationView = findViewById(R.id.navigation);
        // Stays hidden unless renderUI builds tabs for an item whose handler is "bc".
        bottomNavigationView.setVisibility(View.GONE);

        IconImg1 = findViewById(R.id.icon_img_1);
        IconImg2 = findViewById(R.id.icon_img_2);
        IconImg3 = findViewById(R.id.icon_img_3);
        IconImg4 = findViewById(R.id.icon_img_4);
        IconImg5 = findViewById(R.id.icon_img_5);
        imageArr.add(IconImg1);
        imageArr.add(IconImg2);
        imageArr.add(IconImg3);
        imageArr.add(IconImg4);
        imageArr.add(IconImg5);

        mCreateBtn = findViewById(R.id.create_btn);
        mDownloadBtn = findViewById(R.id.download_btn);
        mMyStickerBtn = findViewById(R.id.mysticker_btn);
        mStorageBtn = findViewById(R.id.storage_btn);

        mCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("link_name", "create");
                mFirebaseAnalytics.logEvent("quick_link", bundle);
                // The sheet is collapsed first and the activity starts 100 ms later, so the
                // collapse begins before the new screen covers this one.
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("blank_sticker");
                        intent.setClass(SPBottomNavActivity.this, SActivity.class);
                        startActivity(intent);
                    }
                }, 100);

            }
        });

        mMyStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("link_name", "my_sticker");
                mFirebaseAnalytics.logEvent("quick_link", bundle);
                // Same collapse-then-start pattern as the create link, with a 50 ms delay and the
                // "tab_my" action choosing the tab to open.
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SPBottomNavActivity.this, TabActivity.class);
                        intent.setAction("tab_my");
                        startActivity(intent);
                    }
                }, 50);
            }
        });


        mStorageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("link_name", "storage");
                mFirebaseAnalytics.logEvent("quick_link", bundle);

                // Opens TabActivity with the "tab_storage" action after the sheet starts
                // collapsing.
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SPBottomNavActivity.this, TabActivity.class);
                        intent.setAction("tab_storage");
                        startActivity(intent);
                    }
                }, 50);
            }
        });

        icShare = findViewById(R.id.ic_share);
        icShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInvite();
            }
        });

        icPro = findViewById(R.id.ic_pro);
        icPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SPBottomNavActivity.this, ProHelpActivity.class);
                startActivity(intent);
            }
        });

        mStickoNew = findViewById(R.id.new_sticker);
        // Unlike the quick links, this starts SActivity at once without touching the sheet and
        // logs only when analytics is non-null.
        mStickoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    mFirebaseAnalytics.logEvent("top_blank_sticker", bundle);
                }
                Intent intent = new Intent("blank_sticker");
                intent.setClass(SPBottomNavActivity.this, SActivity.class);
                startActivity(intent);
            }
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        mSPViewModel = new ViewModelProvider(this).get(SPViewModel.class);
        mSPItem = FirebaseUtil.getInstance().getSpItem();

        // A cached item renders at once; otherwise the view model's LiveData supplies it, and its
        // observer stores it and runs the same updateList path.
        if (mSPItem != null) {
            updateList(mSPItem, this);
        } else {
            observeAppCategoryList();
        }


    }

    @Override
    public void onBackPressed() {

        // When the activity was started with no action (null or empty), back behaves normally; the
        // sheet and double-press handling apply only to launches that carry an action.
        if (FormatUtil.isNullOrEmpty(getIntent().getAction())) {
            super.onBackPressed();
            return;
        }

        int state = mBottomSheetBehaviour.getState();

        // An expanded sheet takes the press and collapses, so leaving always needs the sheet
        // collapsed first.
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }

        // With the sheet collapsed, the first press only shows the toast and the second calls the
        // default handler; for example press, toast, press, exit.
        if (backCount == 0) {
            backCount = 1;
            Toast.makeText(this, "Press Back Again To Exit The Application.", Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }

    private String getFPath(SPItem spItem) {
        // Builds "<frame_path>/<segment from WAUtil>/frame/"; show appends "0.png", so frame_path
        // "a" and segment "b" give "a/b/frame/0.png".
        String path = spItem.frame_path + "/" + WAUtil.getInstance().encryptedFPath(spItem, this) + "/";
        path += "frame/";
        return path;
    }

    private int getFrameCount(SPItem spItem) {
        return WAUtil.getInstance().getFrameCount(spItem, this);
    }

    private void show(SPItem spItem) {
        // Hidden first so the frame button appears only when this child has a positive fcount and
        // WAUtil reports at least one frame.
        fabFrame.setVisibility(View.GONE);
        if (spItem.fcount > 0) {
            int count = getFrameCount(spItem);
            // mFrameCount is updated whenever fcount is positive, even when the reported count is
            // zero and the button stays hidden.
            mFrameCount = count;
            if (count > 0) {
                fabFrame.setVisibility(View.VISIBLE);
                mFramePath = getFPath(spItem);
                String loc = mFramePath + "0.png";
                StorageReference reference = storageRef.child(loc);
                // Loads the first frame image into the button as its preview.
                FirebaseUtil.loadImage(reference, fabFrame, null);
            }
        }

        // Each call replaces the RecyclerView's adapter with a new SPListAdapter built over this
        // child and an empty list, in a vertical linear layout.
        spListAdapter = new SPListAdapter(this, spItem, new ArrayList<>());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(mRecyclerView.getContext(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(spListAdapter);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The title is matched ignoring case; any other item id is the splist index that renderUI
        // gave the menu item, so mSPItem.splist must still hold that list.
        if (item.getTitle().toString().equalsIgnoreCase("gallery")) {
            handleGalleryClick();
        } else {
            show(mSPItem.splist.get(item.getItemId()));
        }

        // Returning true marks the tapped item as selected.
        return true;
    }

    private void observeAppCategoryList() {
        // Bound to this activity's lifecycle; each emission replaces mSPItem and reruns
        // updateList, which clears and refetches the children.
        mSPViewModel.getSPList().observe(this, new Observer<SPItem>() {
            @Override
            public void onChanged(SPItem spItem) {
                mSPItem = spItem;
                updateList(spItem, SPBottomNavActivity.this);
            }
        });
    }

    private void renderUI(SPItem spItem) {

        // Hidden before the empty check, so the spinner also goes away when there is nothing to
        // show.
        progressBar.setVisibility(View.GONE);

        if (spItem == null || FormatUtil.isNullOrEmpty(spItem.splist)) {
            return;
        }

        // A "bc" handler, compared ignoring case, builds tabs from the children; any other handler
        // shows the whole parent as one list.
        if (!FormatUtil.isNullOrEmpty(spItem.handler) &&
                spItem.handler.equalsIgnoreCase("bc")) {

            Menu menu = bottomNavigationView.getMenu();
            // Clearing the menu first keeps repeated renders from stacking duplicate tabs.
            menu.clear();
            for (int i = 0; i < spItem.splist.size(); i++) {

                if (i == 0) {
                    // The first child is shown right away so content appears before any tab is
                    // tapped.
                    show(spItem.splist.get(0));
                }

                String title = spItem.splist.get(i).name;
                String sp_item_id = spItem.splist.get(i).id;
                String ic = spItem.splist.get(i).icon_count;

                // only the first five entries get a bottom navigation tab
                if (i <= 4) {
                    // An empty or null name falls back to "Stickers" as the tab title.
                    if (FormatUtil.isNullOrEmpty(title)) {
                        title = "Stickers";
                    }
                    // Item id i ties the tab to splist index i, which onNavigationItemSelected
                    // uses to find the child.
                    menu.add(Menu.NONE, i, 0, title);
                    // Loads the tab's icon from storage using the child's icon_count, with
                    // imageArr entry i as the image view for tab i.
                    FirebaseUtil.getInstance()
                            .loadImageIcon(getApplicationContext(),
                                    storageRef,
                                    bottomNavigationView.getMenu()
                                            .getItem(i),
                                    imageArr.get(i),
                                    ic);
                }
            }
            // The navigation bar and the floating action button appear only in tab mode.
            bottomNavigationView.setVisibility(View.VISIBLE);
            floatingActionButton.show();
        } else {
            show(spItem);
        }
    }

    private void handleGalleryClick() {
        // Hidden because the album grid takes the place of the item list.
        fabFrame.setVisibility(View.GONE);
        // Android 13 and later grant images through READ_MEDIA_IMAGES only.
        String permission = Utils.readImagesPermission();

        if (ActivityCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            Bundle bundle = new Bundle();
            bundle.putString("permission_for_gallery", "request");
            mFirebaseAnalytics.logEvent("permission_CG", bundle);

            // Request code 5 is matched in onRequestPermissionsResult, where the outcome arrives
            // later; the grid is built there when the permission is granted.
            requestPermissions(new String[]{permission}, 5);
        } else {
            setAlbumAdapter();
        }
    }

    private void setAlbumAdapter() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Asks for distinct bucket names so each album name comes back once.
        String[] projection = {"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(images, projection, null, null, null);

        ArrayList<Album> albums = new ArrayList<>();
        // Rows with a null bucket name are skipped, so every album kept has a name that the later
        // loops can lower-case.
        while (cursor.moveToNext()) {
            Album a = new Album();
            a.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            // An image at the storage root has no album name, and "=?" below cannot bind null.
            if (a.name == null) {
                continue;
            }
            albums.add(a);
        }
        cursor.close();

        String[] dataProjection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        // Sorting by _data descending puts the row with the greatest _data path first.
        // That row becomes the album cover, and albums with no match keep a null path.
        String sort = "_data DESC";

        // One query per album picks its cover; with many albums this runs many queries on the
        // calling thread.
        for (Album a : albums) {
            String[] selectionArg = {a.name};
            Cursor cursor1 = getContentResolver().query(images, dataProjection,
                    selection, selectionArg, sort);
            // Only the first row is read, since the sort already put the wanted cover row first.
            if (cursor1.moveToNext()) {
                final int pathColumn = cursor1.getColumnIndex(MediaStore.Images.Media.DATA);
                a.path = cursor1.getString(pathColumn);
            }
            cursor1.close();
        }

        // move well-known albums to the front; the last match ends up first
        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            if (a.name.toLowerCase().contains("download")) {
                albums.remove(i);
                albums.add(0, a);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            if (a.name.toLowerCase().contains("screenshot")) {
                albums.remove(i);
                albums.add(0, a);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            if (a.name.toLowerCase().contains("picture")) {
                albums.remove(i);
                albums.add(0, a);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            if (a.name.toLowerCase().contains("facebook")) {
                albums.remove(i);
                albums.add(0, a);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            if (a.name.toLowerCase().contains("whatsapp")) {
                albums.remove(i);
                albums.add(0, a);
                break;
            }
        }

        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            if (a.name.toLowerCase().contains("camera")) {
                albums.remove(i);
                albums.add(0, a);
                break;
            }
        }

        GridLayoutManager layoutManager
                = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        AlbumAdapter adapter = new AlbumAdapter(
                this, albums, null);

        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 5 is the request code sent from handleGalleryClick.
        if (requestCode == 5) {
            // One permission was requested, so exactly one granted result is needed; any other
            // array, including an empty one from a cancelled request, counts as rejected.
            if (grantResults.length == 1 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {

                Bundle bundle = new Bundle();
                bundle.putString("permission_for_gallery", "grant");
                mFirebaseAnalytics.logEvent("permission_CG", bundle);

                setAlbumAdapter();
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("permission_for_gallery", "reject");
                mFirebaseAnalytics.logEvent("permission_CG", bundle);

                // An empty album adapter replaces whatever the RecyclerView held; the layout
                // manager is left as it was.
                mRecyclerView.setAdapter(new AlbumAdapter(
                        SPBottomNavActivity.this, new ArrayList<Album>(), null));
            }
        }


    }

    private void updateList(SPItem spItem, Context context) {
        // Existing children are cleared before refetching, so a second emission from the observer
        // does not duplicate entries.
        if (spItem != null && spItem.splist != null) {
            spItem.splist.clear();
        }

        // Read once and passed to every addSPItem call below.
        String count = OUtils.getInstance().getRemoteStickerCount();

        List<DocumentReference> refs = spItem.list;
        // With no references the method returns before renderUI, so the progress bar and the rest
        // of the screen stay as they were.
        if (refs == null || refs.size() == 0) {
            return;
        }


        List<Task<DocumentSnapshot>> tasks = new ArrayList<>();
        for (DocumentReference ref : refs) {
            tasks.add(ref.get());
        }
        // whenAllComplete waits for every fetch whether it succeeds or fails, so one failed
        // document does not hold back the others, and the results keep the order of refs.
        Tasks.whenAllComplete(tasks)
                .addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                    @Override
                    public void onComplete(@NonNull Task<List<Task<?>>> task) {
                        List<Task<?>> result = task.getResult();
                        for (Task<?> t : result) {
                            // Failed fetches and documents that map to null are skipped, so the
                            // rendered list holds only the children that loaded.
                            if (!t.isSuccessful()) {
                                continue;
                            }
                            DocumentSnapshot snapshot = (DocumentSnapshot) t.getResult();
                            SPItem child = snapshot.toObject(SPItem.class);
                            if (child == null) {
                                continue;
                            }
                            // The document id is copied into child.id before the child is added to
                            // the parent.
                            child.id = snapshot.getId();
                            spItem.addSPItem(SPBottomNavActivity.this, child, count);
                        }
                        // Runs once, after all fetches finish, with the filled parent.
                        renderUI(spItem);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the cached item makes the next onCreate load through the view model.
        FirebaseUtil.getInstance().setSpItem(null);
    }

    /**
     * Logs a share event, then opens a chooser for a plain-text share message; any exception is
     * caught and ignored, so a failed share leaves the screen unchanged.
     */
    private void handleInvite() {

        try {
            Bundle bundleShare = new Bundle();
            bundleShare.putString("share_app", "invite");
            mFirebaseAnalytics.logEvent("share_app", bundleShare);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ZalbeZa");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nZalbeZa: Download This App To Create Any Sticker For WhatsApp.\n\n" +
                    "1. Create Selfie Stickers From Your Own Photo \n\n" +
                    "2. Create Text Stickers By Typing In Your Own Language \n\n" +
                    "3. Create WhatsApp Sticker From Any Image On Your Phone.\n\n" +
                    "4. More Than 10 Millions User Already Using :-)\n\n"
                    + "https://play.google.com/store/apps/details?id=com.zalbeza.main \n\n");

            startActivity(Intent.createChooser(sendIntent, "Invite Friends Via"));
        } catch (Exception ignored) {
        }
    }
}
