package com.jalrorex.sapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Asks the installed WhatsApp apps whether a pack (identifier + provider authority) has been added
 * already. Each WhatsApp app answers through its provider
 * content://&lt;package&gt;.provider.sticker_whitelist_check/is_whitelisted?authority=..&amp;identifier=..
 * with a cursor whose "result" column is 1 for an added pack.
 */
public class WhitelistCheck {
    private static final String TAG = "WhitelistCheck";

    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    private static final String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static final String QUERY_PATH = "is_whitelisted";
    private static final String AUTHORITY_QUERY_PARAM = "authority";
    private static final String IDENTIFIER_QUERY_PARAM = "identifier";
    private static final String QUERY_RESULT_COLUMN_NAME = "result";

    /**
     * True when every installed WhatsApp app has the pack; false when none is installed.
     */
    public static boolean isWhitelisted(Context context, String identifier, String authority) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (!isWhatsAppConsumerAppInstalled(packageManager) && !isWhatsAppSmbAppInstalled(packageManager)) {
                return false;
            }
            boolean consumerResult = isStickerPackWhitelistedInWhatsAppConsumer(context, identifier, authority);
            boolean smbResult = isStickerPackWhitelistedInWhatsAppSmb(context, identifier, authority);
            return consumerResult && smbResult;
        } catch (Exception e) {
            Log.e(TAG, "whitelist check failed for " + identifier, e);
            return false;
        }
    }

    /**
     * Whether WhatsApp has the pack. An app that is not installed has nothing to add, so it counts
     * as having it.
     */
    public static boolean isStickerPackWhitelistedInWhatsAppConsumer(Context context, String identifier, String authority) {
        return isWhitelistedFromProvider(context, identifier, authority, CONSUMER_WHATSAPP_PACKAGE_NAME);
    }

    /**
     * Whether WhatsApp Business has the pack; true as well when it is not installed.
     */
    public static boolean isStickerPackWhitelistedInWhatsAppSmb(Context context, String identifier, String authority) {
        return isWhitelistedFromProvider(context, identifier, authority, SMB_WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isWhatsAppConsumerAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(CONSUMER_WHATSAPP_PACKAGE_NAME, packageManager);
    }

    public static boolean isWhatsAppSmbAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(SMB_WHATSAPP_PACKAGE_NAME, packageManager);
    }

    private static boolean isWhitelistedFromProvider(Context context, String identifier, String authority, String whatsappPackageName) {
        PackageManager packageManager = context.getPackageManager();
        if (!isPackageInstalled(whatsappPackageName, packageManager)) {
            return true;
        }
        String whitelistAuthority = whatsappPackageName + CONTENT_PROVIDER;
        ProviderInfo providerInfo = packageManager.resolveContentProvider(whitelistAuthority, PackageManager.GET_META_DATA);
        // A WhatsApp without the whitelist provider cannot have added any third-party pack.
        if (providerInfo == null) {
            return false;
        }
        Uri queryUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(whitelistAuthority)
                .appendPath(QUERY_PATH)
                .appendQueryParameter(AUTHORITY_QUERY_PARAM, authority)
                .appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier)
                .build();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        } catch (RuntimeException e) {
            Log.e(TAG, whatsappPackageName + " did not answer the whitelist query", e);
            return false;
        }
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME)) == 1;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo != null && applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
