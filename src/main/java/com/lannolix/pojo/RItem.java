/*
 * Serializable settings holder with three feature flags defaulting to false and two integer
 * limits.
 */
package com.lannolix.pojo;

import java.io.Serializable;

public class RItem implements Serializable {
    public boolean tenor_banner_ad=false;
    public boolean tenor_sticko_link=false;
    public boolean search_link=false;
    public int min_sdk_gif_text=26;
    public int crop_frame_count;

}
