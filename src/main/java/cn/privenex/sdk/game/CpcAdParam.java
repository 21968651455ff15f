/*
 * Holds one ad request: shared fields, a banner extension and a video extension. The
 * @SerializedName keys fix the JSON names Gson reads and writes. The Parcelable code writes each
 * class to a Parcel and rebuilds it through a protected constructor and a static CREATOR.
 */
package cn.privenex.sdk.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏开发中 封装需要客户端显示的广告信息
 */
public class CpcAdParam implements Parcelable {
    /**
     * Sent as the slot id of the banner request, and under the bundle key adslotid for videos.
     */
    @SerializedName("adSlotId")
    private String adSlotId;
    /**
     * Read only for banners; its bannerType picks placement and rotation.
     */
    @SerializedName("bannerAdExt")
    private BannerAdExt bannerAdExt;
    /**
     * Read only for videos; when it is null the video request carries just the base keys.
     */
    @SerializedName("videoAdExt")
    private VideoAdExt videoAdExt;
    /**
     * Matched by CocosAdType.getCocosAdType: 1 selects a banner and 2 a rewarded video, while
     * CpcAdManager ignores any other value.
     */
    @SerializedName("type")
    private int type;
    /**
     * Key under which CpcAdManager stores a banner manager and under which hideBannerAd looks it
     * up.
     */
    @SerializedName("appId")
    private String appId;
    /**
     * Put into both the banner and the video request bundle under the key channel.
     */
    @SerializedName("channel")
    private String channel;
    /**
     * Sent only with video requests, under the key device_code.
     */
    @SerializedName("deviceCode")
    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public VideoAdExt getVideoAdExt() {
        return videoAdExt;
    }

    public void setVideoAdExt(VideoAdExt videoAdExt) {
        this.videoAdExt = videoAdExt;
    }

    public BannerAdExt getBannerAdExt() {
        return bannerAdExt;
    }

    public void setBannerAdExt(BannerAdExt bannerAdExt) {
        this.bannerAdExt = bannerAdExt;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * No-argument constructor, used by Gson and by callers; all fields start null, 0 or false.
     */
    public CpcAdParam() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, then adSlotId, appId, channel and deviceCode, then the two extensions. The
        // Parcel constructor must read in exactly this order, or later values land in the wrong
        // fields.
        dest.writeInt(this.type);
        dest.writeString(this.adSlotId);
        dest.writeString(this.appId);
        dest.writeString(this.channel);
        dest.writeString(this.deviceCode);
        // writeParcelable also records the class name and accepts null, so a missing extension
        // comes back as null.
        dest.writeParcelable(this.videoAdExt,flags);
        dest.writeParcelable(this.bannerAdExt,flags);
    }

    protected CpcAdParam(Parcel in) {
        this.type = in.readInt();
        this.adSlotId = in.readString();
        this.appId = in.readString();
        this.channel = in.readString();
        this.deviceCode = in.readString();
        // Each extension class's own loader is passed so that the nested type can be resolved on
        // read.
        this.videoAdExt = in.readParcelable(VideoAdExt.class.getClassLoader());
        this.bannerAdExt = in.readParcelable(BannerAdExt.class.getClassLoader());
    }

    /**
     * The framework finds this field by name to unparcel a CpcAdParam; newArray only sizes an
     * empty array.
     */
    public static final Parcelable.Creator<CpcAdParam> CREATOR = new Parcelable.Creator<CpcAdParam>() {
        @Override
        public CpcAdParam createFromParcel(Parcel source) {
            return new CpcAdParam(source);
        }

        @Override
        public CpcAdParam[] newArray(int size) {
            return new CpcAdParam[size];
        }
    };

    /**
     * Banner settings; ADBannerManager reads bannerType, bookId and pageNum from it.
     */
    public static class BannerAdExt implements Parcelable {

        @SerializedName("height")
        private int height;

        @SerializedName("width")
        private int width;
        /**
         * The JSON key is book_id in snake case while pageNum is camel case; the request bundle
         * then uses book_id and page_num.
         */
        @SerializedName("book_id")
        private String bookId;
        @SerializedName("pageNum")
        private int pageNum;
        /**
         * 1 is normal, 2 splash and 3 horizontal, per the constants in ADBannerManager.
         */
        @SerializedName("bannerType")
        private int bannerType;
        @SerializedName("right")
        private int right;
        @SerializedName("isClosable")
        private boolean isClosable;
        @SerializedName("closeText")
        private String closeText;
        @SerializedName("countTime")
        private int countTime;

        public int getBannerType() {
            return bannerType;
        }

        public void setBannerType(int bannerType) {
            this.bannerType = bannerType;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean isClosable() {
            return isClosable;
        }

        public void setClosable(boolean closable) {
            isClosable = closable;
        }

        public String getCloseText() {
            return closeText;
        }

        public void setCloseText(String closeText) {
            this.closeText = closeText;
        }

        public int getCountTime() {
            return countTime;
        }

        public void setCountTime(int countTime) {
            this.countTime = countTime;
        }

        public BannerAdExt() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bannerType);
            // The boolean travels as one byte, 1 for true and 0 for false, and reads back as true
            // for any nonzero byte.
            dest.writeByte(this.isClosable ? (byte) 1 : (byte) 0);
            dest.writeString(this.closeText);
            dest.writeInt(this.countTime);
            dest.writeString(this.bookId);
            dest.writeInt(this.pageNum);
            dest.writeInt(this.right);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
        }

        /**
         * Mirrors writeToParcel field by field, so reordering either one breaks the other.
         */
        protected BannerAdExt(Parcel in) {
            this.bannerType = in.readInt();
            this.isClosable = in.readByte() != 0;
            this.closeText = in.readString();
            this.countTime = in.readInt();
            this.bookId = in.readString();
            this.pageNum = in.readInt();
            this.right = in.readInt();
            this.height = in.readInt();
            this.width = in.readInt();
        }

        public static final Parcelable.Creator<BannerAdExt> CREATOR = new Parcelable.Creator<BannerAdExt>() {
            @Override
            public BannerAdExt createFromParcel(Parcel source) {
                return new BannerAdExt(source);
            }

            @Override
            public BannerAdExt[] newArray(int size) {
                return new BannerAdExt[size];
            }
        };
    }

    /**
     * Rewarded-video settings, each copied into the launch bundle by AdRewardVideoManager.
     */
    public static class VideoAdExt implements Parcelable {
        @SerializedName("isMuted")
        private boolean isMuted;
        @SerializedName("btnText")
        private String btnText;
        @SerializedName("showCloseTime")
        private int showCloseTime;
        /**
         * Sent under the bundle key descriptions.
         */
        @SerializedName("configJson")
        private String configJson;
        @SerializedName("orientation")
        private int orientation;
        /**
         * Sent under the bundle key countdown.
         */
        @SerializedName("maxDuration")
        private int maxDuration;
        @SerializedName("isMaxDurKeepPlay")
        private boolean isMaxDurKeepPlay;
        @SerializedName("isNewDownload")
        private boolean isNewDownload;

        public String getConfigJson() {
            return configJson;
        }

        public void setConfigJson(String configJson) {
            this.configJson = configJson;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getMaxDuration() {
            return maxDuration;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public boolean isMaxDurKeepPlay() {
            return isMaxDurKeepPlay;
        }

        public void setMaxDurKeepPlay(boolean maxDurKeepPlay) {
            isMaxDurKeepPlay = maxDurKeepPlay;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public boolean isMuted() {
            return isMuted;
        }

        public void setMuted(boolean muted) {
            isMuted = muted;
        }

        public boolean isNewDownload() {
            return isNewDownload;
        }

        public void setNewDownload(boolean newDownload) {
            isNewDownload = newDownload;
        }

        public int getShowCloseTime() {
            return showCloseTime;
        }

        public void setShowCloseTime(int showCloseTime) {
            this.showCloseTime = showCloseTime;
        }

        public VideoAdExt() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.orientation);
            dest.writeInt(this.maxDuration);
            dest.writeByte(this.isMaxDurKeepPlay ? (byte) 1 : (byte) 0);
            dest.writeString(this.btnText);
            dest.writeByte(this.isMuted ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isNewDownload ? (byte) 1 : (byte) 0);
            dest.writeInt(this.showCloseTime);
            dest.writeString(this.configJson);
        }

        /**
         * Reads in the same order as writeToParcel; a nonzero byte becomes true.
         */
        protected VideoAdExt(Parcel in) {
            this.orientation = in.readInt();
            this.maxDuration = in.readInt();
            this.isMaxDurKeepPlay = in.readByte() != 0;
            this.btnText = in.readString();
            this.isMuted = in.readByte() != 0;
            this.isNewDownload = in.readByte() != 0;
            this.showCloseTime = in.readInt();
            this.configJson = in.readString();
        }

        public static final Parcelable.Creator<VideoAdExt> CREATOR = new Parcelable.Creator<VideoAdExt>() {
            @Override
            public VideoAdExt createFromParcel(Parcel source) {
                return new VideoAdExt(source);
            }

            @Override
            public VideoAdExt[] newArray(int size) {
                return new VideoAdExt[size];
            }
        };
    }

}
