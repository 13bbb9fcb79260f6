/*
 * Holds shared string keys and content URIs for exchanging sticker data and app version
 * information. Both URIs join the same authority with a path constant, and GRAPH holds the tag and
 * attribute names for graph configuration entries.
 */
package com.jalrorex.utils;

import android.net.Uri;

public interface Constants {
	/**
	 * 
	 * Constants used for accessing datas
	 * 
	 */

	String ACTION_SEND_STICKERS = "shree_ganesh_send_stickers";

	String ACTION_GET_STICKERS = "shree_ganesh_get_stickers";
	int DEFAULT_VERSION_CODE = 1;
	String DEFAULT_VERSION_NAME = "1.0";
	String PREF_KEY_VERSION_CODE = "version_code";
	String PREF_KEY_VERSION_NAME = "version_name";

	String GET_STICKERS_STR = "get_stickers";
	String GET_APP_VERSION_STR = "get_app_version";

	String AUTHORITY_MEME = "shree_ganesh_stickomeme_meme_generator";

	Uri CONTENT_URI_GET_MEME = Uri.parse("content://" + AUTHORITY_MEME + "/"
			+ GET_STICKERS_STR);
	Uri CONTENT_URI_GET_APP_VERSION = Uri.parse("content://" + AUTHORITY_MEME
			+ "/" + GET_APP_VERSION_STR);

	String EXTRA_STICKER_DATA = "extra_stickers_data";

	/**
	 * Several attributes use short stored keys that differ from their constant names, for example
	 * height is stored as "h" and rotation as "r".
	 */
	interface GRAPH {
		String TAG_NAME = "graph";
		String TEXT_STR = "text";
		String x = "x";
		String y = "y";
		String height = "h";
		String width = "w";
		String rotation = "r";
		String scale = "s";
		String fontIndex = "font_index";

		String BG_COLOR = "bg_color";
		String colorLight = "color_dark";
		String colorDark = "color_light";

		String IMAGE_NAME = "image";
		String IMAGE_TYPE = "img_type";
		String IMAGE_CATEGORY = "category";
		String FILE_NAME = "filename";

		String ROOT_NAME = "graphconfig";

		String styleType="style_type";
	}
}
