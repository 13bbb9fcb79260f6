/*
 * Initializes Mobile Ads, shows the splash layout and loads Firebase Remote Config, then moves on
 * to the tabbed main screen. handleForceUpgrade configures Remote Config and seeds its defaults
 * before fetchVersion fetches. When the fetch finishes, successful or not, displayUpdatePopup
 * starts SPBottomNavTabActivity and finishes the splash. On success the values are also activated
 * and handed to OUtils.setRC; activation is asynchronous, so this can complete after the splash
 * has already closed.
 */
package com.jalrorex.s;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.utils.OUtils;
import com.lannolix.pojo.WAppItem;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalbeza.main.R;
import com.vm.SPBottomNavTabActivity;
import com.vm.ZipFileVM;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashScreen extends AppCompatActivity {
	
	private GridView listView;
    private FirebaseRemoteConfig remoteConfig;
    
	private Handler mGifHandler;
	public static int DEFAULT_APP_VERSION_CODE = 137;
    private ZipFileVM zipFileVM;
	  private GridView mGrid;
    
    private HashMap<String, Integer> mAlbums = new HashMap<>();
    
    private boolean isLaunchedFromNotification=false;
    
  
    public ArrayList<WAppItem> appItems = new ArrayList<WAppItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
			
        super.onCreate(savedInstanceState);
        String str = getResources().getString(R.string.sgn);
        System.out.println("sgn "+str);
        // Ad initialization runs asynchronously; its callback only logs, and the splash flow does
        // not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				System.out.println("onInitializationComplete");
			}
		});

		setContentView(R.layout.activity_splash);
		
		 
		mGifHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		  
		handleForceUpgrade();
		
		ImageView img = (ImageView)findViewById(R.id.zalbeza);
	}
	
	
	int appIndex = -1;


	/**
	 * Opens SPBottomNavActivity with the action_start action, and finish removes the splash so
	 * Back does not return to it.
	 */
	public void updateTestCases() {
		Intent in = new Intent( "action_start");

		in.setClass(this, SPBottomNavActivity.class);
		startActivity(in);
		
		
		finish();
	}



	private void handleForceUpgrade() {
		
		remoteConfig = FirebaseRemoteConfig.getInstance();
		
		// These settings allow at most one server fetch per 3600 seconds, and the XML defaults
		// fill any key the server has not supplied.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				        .setMinimumFetchIntervalInSeconds(3600)
				        .build();
		
		remoteConfig.setConfigSettingsAsync(configSettings);
		remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
		
		fetchVersion();
	}

	private void fetchVersion() {
		
		// The 86400-second interval passed to fetch applies to this call, so values cached less
		// than a day ago are reused without a network request.
		long cacheExpirationSeconds = 86400;
        remoteConfig.fetch(cacheExpirationSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                // Only a successful fetch is activated; after a failure, the defaults or earlier
                // activated values stay in effect.
                if (task.isSuccessful()) {
                    remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> activateTask) {
                            OUtils.getInstance().setRC(SplashScreen.this,remoteConfig);
                        }
                    });
                }

                    // Called on both outcomes, so the app moves past the splash even when the
                    // fetch fails, for example offline.
                    displayUpdatePopup();
                
            }
        });
	}
	

	// The dialog is built but never shown; the main screen is started directly
	private void displayUpdatePopup() {
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getApplication());

		alertDialogBuilder.setMessage("You are using old version. Please update zalbeZa app from Play Store");
		alertDialogBuilder.setTitle(android.R.string.dialog_alert_title);
		
		alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		
		 System.out.println("here start");
		// Starting the tab activity and finishing removes the splash from the back stack.
		Intent intent = new Intent("action_start");
		intent.setClass(this, SPBottomNavTabActivity.class);
		startActivity(intent);
		finish();        
	}

}
