/*
 * Gson fills these fields by their names, so Total_Video, HD_VIDEO and the bean's fields must be
 * spelled as the JSON keys are. Total_Video is a count that arrives as a string.
 */
package com.gardetec.model;

import java.util.List;

/**
 * One page of a category's videos as the video-list server sends it, read by Gson.
 */
public class SubCategoryList {

    private String Total_Video;
    private List<HDVIDEOBean> HD_VIDEO;

    public String getTotal_Video() {
        return Total_Video;
    }

    public List<HDVIDEOBean> getHD_VIDEO() {
        return HD_VIDEO;
    }

    public static class HDVIDEOBean {
        private String cat_id;
        private String video_title;
        private String video_url;
        /**
         * Unless the answer carries an isPlaying key, this is false after parsing and changes only
         * through setPlaying.
         */
        private boolean isPlaying;

        public String getCat_id() {
            return cat_id;
        }

        public String getVideo_title() {
            return video_title;
        }

        public String getVideo_url() {
            return video_url;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }
    }
}
