/*
 * Builds a floating banner view for a separate window. The constructor inflates the
 * sp_banner_window layout into this FrameLayout and finds its bannerContainer child. It then edits
 * the caller's WindowManager.LayoutParams in place: a non-focusable window anchored at the
 * top-left, placed at the x and y saved in preferences. getView hands out the inner container
 * rather than this layout.
 */
package com.sp.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.PreferebceManager;
import com.sp.sdk.utils.XResourceUtil;

public class MiMoBannerManager extends FrameLayout{

    private static final String TAG = "SPSDK";
    private static MiMoBannerManager sInstance;


    private Activity context;
    private int statusBarHeight;
    private int screenWidth = 0;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private PreferebceManager mPreferenceManager = null;

    private View addView;
    private FrameLayout mExpressContainer;
    private String mAdUnitId;
    private boolean mIsLoaded;
    private boolean mIsLoadedAndShow;

    String posId;


    public MiMoBannerManager(Activity context, WindowManager.LayoutParams windowParams, WindowManager windowManager) {
        super(context);

        this.context = context;
        this.windowManager = windowManager;

        // Resources are found by name at runtime, so the layout and the bannerContainer id must
        // exist under these exact names. Inflating with this as root attaches the layout's views
        // to this FrameLayout and returns this, so addView is this layout.
        int layoutId = XResourceUtil.getLayoutId(context, "sp_banner_window");
        addView = LayoutInflater.from(context).inflate(layoutId, this);
        mExpressContainer = addView.findViewById(XResourceUtil.getId(context, "bannerContainer"));

        this.windowManagerParams = windowParams;

        // 获取手机状态栏高度
         statusBarHeight = getStatusHeight(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        mPreferenceManager = new PreferebceManager(context);

        // windowParams is the same object stored in windowManagerParams, and the caller's own
        // reference sees these writes too.
        windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        windowParams.format = PixelFormat.RGBA_8888;
        // OR-ing keeps any flags the caller already set. FLAG_NOT_FOCUSABLE leaves key input with
        // the window below. FLAG_NOT_TOUCH_MODAL lets touches outside the overlay's bounds reach
        // windows behind it.
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner. The saved
        // floats are truncated, so 123.9 becomes 123.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = (int) mPreferenceManager.getFloatX();
        windowParams.y = (int) mPreferenceManager.getFloatY();

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        initListener();
        initAdLoader();

        if (MasterAPI.getInstance().getAdvertiseConfig().getCsj() != null) {
            mAdUnitId = MasterAPI.getInstance().getAdvertiseConfig().getCsj().getBanner();
        }
    }

    public void initListener() {

    }

    public void initAdLoader() {

    }

    private void showBannerAd() {

    }

    /**
     * Reads the internal status_bar_height dimen id by reflection and converts it to pixels for
     * the current display. Any failure along the way leaves the result at -1, so callers must
     * treat a negative value as unknown.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }



    /**
     * Returning true consumes every touch that reaches this layout, so it is not handed on to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }


    /**
     * Returns the container found in the constructor, not this FrameLayout.
     */
    public View getView() {
        return mExpressContainer;
    }
}
