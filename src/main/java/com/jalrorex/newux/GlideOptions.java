package com.jalrorex.newux;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that GlideRequests keeps as its defaults.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
