package floating.popup;

import java.util.ArrayList;

/** The float views' config, parsed from the store's loadConfig answer. */
public class FloatConfig {

    public FloatBall floatBall;
    /**
     * Lists left out of the answer stay null; each entry describes one popup.
     */
    public ArrayList<CouponConfig> startGamePopup;
    public ArrayList<CouponConfig> pullSkuPopup;
    public ArrayList<CouponConfig> connectDelayPopup;

    public static class FloatBall {
        public String panelUrl;
        /** Horizontal position, 0..1 of the screen width. */
        public float xRatio;
        /** Vertical position, 0..1 of the screen height. */
        public float yRatio;
    }

    public static class CouponConfig {
        public String id;
        /** 1 coupon web page, 2 image, 3 toast. */
        public int type;
        public String url;
        /** 1 float panel, 2 WebActivity. */
        public int clickType;
        public String clickUrl;
        /**
         * Separate images for landscape and portrait; toastImageUrl goes with type 3.
         */
        public String landImageUrl;
        public String portImageUrl;
        public String toastImageUrl;
        /** Milliseconds before the popup shows. */
        public long showDelay;
        /** Milliseconds before the popup dismisses itself. */
        public long autoDismissTime;
        /** 1 once ever, 2 once a day, 3 once per game. */
        public int limitType;
    }
}
