/*
 * Share screen: it reads the content and channel from its arguments, then either shows a dialog of
 * channel buttons or, when the dialog is turned off, runs selectShareItem and doShare at once.
 * selectShareItem sets shareItem and the analytics event from shareMethod; doShare either starts
 * the Weibo activity with text built here or calls shareItem.share(). The items call back
 * getTitle, getDesc, getUri and getShareImageFilePath, whose answers all depend on shareType, and
 * end the flow through dismissAndFinish, which closes the dialog and finishes the host activity.
 */
package de.selririx.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.o;
import com.tencent.open.c.k;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.activity.SinaShareActivity;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.PostInfo;
import de.selririx.utils.BitmapUtil;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.StringUtils;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.emojicon.EmojiconHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享对话框的fragment
 */

public class ShareFragment extends WyFragment {
    /**
     * Only showShareDialog creates it, so it stays null when showDialog is false; dismissAndFinish
     * checks for that.
     */
    private BaseDialog dialog;
    private LinearLayout contentLayout;
    public static final String ARGUMENTS_KEY_SHARE_TYPE = "ARGUMENTS_KEY_SHARE_TYPE";
    public static final String ARGUMENTS_KEY_SHARE_URL = "ARGUMENTS_KEY_SHARE_URL";
    public static final String ARGUMENTS_KEY_SHARE_METHOD = "ARGUMENTS_KEY_SHARE_METHOD";
    public static final String ARGUMENTS_KEY_show_dialog = "ARGUMENTS_KEY_show_dialog";

    /**
     * Set by selectShareItem; doShare does nothing while it is null or empty, and the value
     * "c_sina_weibo" routes to the Weibo activity instead of shareItem.
     */
    String statEvent;
    //分享跳转
    private String smartUrl;
    private String imagePath;
    private String title;
    private String desc;
    /**
     * 0, 1 or 2 pick where getTitle, getDesc and getUri take their text; a missing argument leaves
     * 0.
     */
    private int shareType = 0;
    //是否显示对话框
    private boolean showDialog = true;
    public static final String ARGUMENTS_KEY_DESCRIPTION = "share_desc";

    public static final String ARGUMENTS_KEY_IMAGE_FILE_PATH = "share_image";
    //微信好友
    private View wechatBtn;
    //朋友圈
    private View wechatFriendsBtn;
    //qq好友
    private View qqBtn;
    //qq空间
    private View qzoneBtn;
    //新浪
    private View weiboBtn;
    //更多
    private View moreBtn;
    //是否跟新count
    boolean needUpdateCount = false;
    //指定分享
    int shareMethod = 0;
    private  TabClickListener clickListener;
    private WechatItem wechatItem;
    private MoreShareItem moreItem;
    /**
     * 新浪微博的分享
     */
    private i sinaApi = null;
    //当前所选的shareItem
    BaseShareItem shareItem;

    /**
     * Order matters: buildStatParams in logShareShow needs shareType from readArguments, onResume
     * needs sinaApi and wechatItem, and onCreateView binds clickListener and may share straight
     * away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickListener = new TabClickListener(this);
        readArguments();
        initSinaSdk();
        initShareItems();
        logShareShow();

    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelectedState();

    }

    /**
     * 做出分享的bundle
     * @param args
     * @param title
     * @param desc
     * @param uri
     */
    public static Bundle putShareArguments(Bundle args, String title, String desc, String uri) {
        // Sets shareType to 2, so getTitle, getDesc and getUri return exactly these three values;
        // the channel and dialog keys are left out, so readArguments keeps channel 0 and the
        // dialog shown. A null args gets a new Bundle.
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(ShareFragment.ARGUMENTS_KEY_SHARE_TYPE,
                2);
        args.putString("share_title", title);
        args.putString(ARGUMENTS_KEY_DESCRIPTION, desc);
        args.putString(ShareFragment.ARGUMENTS_KEY_SHARE_URL, uri);
        return args;
    }

    /**
     * Must run before isSinaReady, which onResume reaches through updateSelectedState.
     */
    private void initSinaSdk() {
        sinaApi = o.a(AppContext.getContext(),
                BuildUtils.getSinaWeiboAppkey());
        sinaApi.b();
    }
    final boolean isSinaReady() {
        return sinaApi.a();
    }


    private void logShareShow() {
        Map<String, String> params = buildStatParams();
        AnalyticsManager.getAnalyticsLogger()
                .logEventWithParams("c_share_show_times", params);
    }

    private void initShareItems() {
        wechatItem = new WechatItem(this);
        moreItem = new MoreShareItem(this);
    }


    /**
     * Missing keys read as 0, null or false; showDialog and shareMethod keep their field defaults
     * of true and 0 unless their keys are present.
     */
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            shareType = arguments.getInt(ARGUMENTS_KEY_SHARE_TYPE);
            imagePath= arguments.getString(ARGUMENTS_KEY_IMAGE_FILE_PATH);
            needUpdateCount = arguments.getBoolean("need_update_count", false);
            smartUrl = arguments.getString(ARGUMENTS_KEY_SHARE_URL);
            title = arguments.getString("share_title");
            desc = arguments.getString(ARGUMENTS_KEY_DESCRIPTION);
            if (arguments.containsKey(ARGUMENTS_KEY_show_dialog)) {
                showDialog = arguments.getBoolean(ARGUMENTS_KEY_show_dialog, true);
            }

            if (arguments.containsKey(ARGUMENTS_KEY_SHARE_METHOD)) {
                shareMethod = arguments.getInt(ARGUMENTS_KEY_SHARE_METHOD);
            }

        }
    }

    /**
     * 根据指定的分享方式选择shareItem和统计事件
     *
     */
    final void selectShareItem() {
        // Cleared first so a shareMethod outside 0 to 5 leaves it null and doShare then does
        // nothing.
        statEvent = null;
        // shareMethod picks the channel: 0 WeChat, 1 WeChat timeline, 2 Weibo, 3 Qzone, 4 QQ
        // friend, 5 system chooser; 3 and 4 build a fresh item on every call.
        switch (shareMethod) {
            case 0:
                shareItem = wechatItem;
                statEvent = "c_share_wechat";
                break;
            case 1:
                statEvent = "c_share_wechat_friends";
                shareItem = wechatItem.setTimeline(true);
                break;
            // Weibo sets only the event; shareItem keeps its old value because doShare sends this
            // case to startSinaShare.
            case 2:
                statEvent = "c_sina_weibo";
                break;
            case 3:
                statEvent = "c_share_qzone";
                shareItem = new QzoneShareItem(this);
                break;
            case 4:
                statEvent = "c_share_qq_friend";
                shareItem = new QQShareItem(this);
                break;
            case 5:
                statEvent = "c_share_other";
                shareItem = moreItem;
                break;
        }
    }

    final void doShare() {
        // Nothing is shared or logged unless FileUtils.isSdcardValid passes.
        if (FileUtils.isSdcardValid(getActivity())) {
            if (TextUtils.isEmpty(statEvent)) {
                return;
            }
            // Weibo logs before starting its activity; the other channels log after share()
            // returns and skip both steps when shareItem is null.
            if (StringUtils.isEqual(statEvent, "c_sina_weibo")) {
                Map<String, String> params = buildStatParams();
                AnalyticsManager.getAnalyticsLogger()
                        .logEventWithParams(statEvent, params);
                startSinaShare();
            }
            else {
                if (shareItem != null) {
                    shareItem.share();
                    Map<String, String> params = buildStatParams();
                    AnalyticsManager.getAnalyticsLogger()
                            .logEventWithParams(statEvent, params);
                }
            }
        }



    }

    /**
     * Builds the text for SinaShareActivity from shareType, passes the raw title, the quoted
     * description, the link and the type along, then closes this screen.
     */
    private void startSinaShare() {
        Intent intent = new Intent(getActivity(), SinaShareActivity.class);
        String text;
        switch (getShareType()) {
            case 0:
                String multipy = getDesc();
                // Without format args this is the unformatted template, placeholder included, and
                // its length is what the truncation subtracts from 140.
                String prefix = AppContext.getContext().getString(R.string.share_sina);
                text = AppContext.getContext().getString(R.string.share_sina, multipy);
                // Example: a template of length 20 and a formatted text of length 180 make
                // EmojiconHandler.truncate cut the description to a limit of 120, then the text is
                // formatted again.
                if (text.length() > 140) {
                    multipy = EmojiconHandler.truncate(getActivity(), multipy,140 - prefix.length());
                    text = AppContext.getContext().getString(R.string.share_sina, multipy);
                }
                break;
            case 2:
                text = getTitle();
                break;
            // shareType 1 and any value other than 0 and 2 use the fixed invite string.
            default:
                text = AppContext.getContext().getString(R.string.share_invite_weibo);
                break;
        }
        intent.putExtra(SinaShareActivity.ARGUMENTS_KEY_SINA_TEXT_OBJ, text);
        intent.putExtra(SinaShareActivity.ARGUMENTS_KEY_SINA_TEXT_TITLE, getTitle());
        intent.putExtra(SinaShareActivity.ARGUMENTS_KEY_SINA_TEXT_DESCRIPTION, "「" + getDesc() + "」");
        intent.putExtra(SinaShareActivity.ARGUMENTS_KEY_SINA_TEXT_URI, getUri());
        intent.putExtra(SinaShareActivity.ARGUMENTS_KEY_SINA_SHARETYPE , getShareType());
        intent.putExtra("need_update_count", needUpdateCount);
        startActivity(intent);
        // The dialog and host activity close right after the Weibo activity is started.
        dismissAndFinish();
    }

    /**
     * 关闭对话框并结束activity
     */
    protected void dismissAndFinish() {
        // Dismisses only a showing dialog, then posts FinishActivityRunnable so the activity
        // finishes after the current callback returns rather than inside it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        handler.post(new FinishActivityRunnable(this));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the app context and no parent; this layout becomes the dialog's custom
        // view, not the fragment's view.
        contentLayout = (LinearLayout) LayoutInflater.from(AppContext.getContext()).inflate(
                R.layout.dialog_share, null);
        bindViews(contentLayout);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // With the dialog off, the share runs at once from onCreateView using the shareMethod from
        // the arguments.
        if (!showDialog) {
            selectShareItem();
            doShare();
        }
        else       {
            showShareDialog();
        }
        return view;
    }

    private void bindViews(LinearLayout contentLayout) {
        wechatBtn = contentLayout.findViewById(R.id.btn_2_wechat);
        wechatFriendsBtn = contentLayout.findViewById(R.id.btn_2_wechat_friends);
        qqBtn = contentLayout.findViewById(R.id.btn_2_qq);
        qzoneBtn = contentLayout.findViewById(R.id.btn_2_qzone);
        weiboBtn = contentLayout.findViewById(R.id.btn_2_weibo);
        moreBtn = contentLayout.findViewById(R.id.btn_2_more);
        // One listener serves all six buttons, so clickListener must be built in onCreate before
        // this runs.
        wechatBtn.setOnClickListener(clickListener);
        wechatFriendsBtn.setOnClickListener(clickListener);
        qqBtn.setOnClickListener(clickListener);
        qzoneBtn.setOnClickListener(clickListener);
        weiboBtn.setOnClickListener(clickListener);
        moreBtn.setOnClickListener(clickListener);
    }

    public int getShareType() {
        return shareType;
    }


    public String getSmartUrl() {
        return smartUrl;
    }

    /**
     * Does nothing when detached. The title is the invite text for shareType 1, else the plain
     * share text; cancelling the dialog goes to DialogCancelListener.
     */
    private void showShareDialog() {
            if (getActivity() != null) {
                dialog =  new WuyaDialogBuilder(getActivity())
                        .setMessage(shareType == 1 ?
                                R.string.share_dialog_invite_title : R.string.share)
                        .setCustomView(contentLayout)
                        .getDialog();
                dialog.setOnCancelListener(new DialogCancelListener(this));
                dialog.show();
            }
    }

    /**
     * Always null here, so getDefaultUrl falls back to its fixed address and getDesc returns an
     * empty string for shareType 0 unless a subclass overrides this.
     */
    public PostInfo getPost() {
        return null;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 分享的bitmap缩略图
     * @return
     */
    public Bitmap getShareThumb() {

        // With no image path the launcher icon is returned at its own size; otherwise the file is
        // decoded with 200 by 200 passed to BitmapUtil.decodeBitmap and cut by scaleBitmap to at
        // most 120 by 120; a failed decode gives null.
        Bitmap result = null;
        if (TextUtils.isEmpty(imagePath)) {
            result = BitmapFactory.decodeResource(
                    AppContext.getContext().getResources(),
                    R.drawable.icon_launcher_simple);
        }
        else {
            Bitmap bitmap = BitmapUtil.decodeBitmap(imagePath, 200, 200);
            if (bitmap != null) {
                result = scaleBitmap(bitmap, 120, 120);
                return result != null ? result : null;
            }
        }

        return result;
    }
    /**
     * 分享图片的本地路径
     * @return
     */
    public String getShareImageFilePath() {
        // For any non-zero shareType the launcher icon is written once to the "share_default"
        // cache file and that path is reused; if saving fails the result is an empty string. For 0
        // it is the image path from the arguments, possibly null.
        String imageFilePath;
        if (shareType != 0) {
            File cacheImageFile = FileUtils.getCacheImageFile("share_default");
            if (cacheImageFile.exists()) {
                imageFilePath = cacheImageFile.getPath();
            }
            else {
                Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                        R.drawable.icon_launcher_simple);
                // Creates missing parent folders so saveBitmap can write the file.
                cacheImageFile.getParentFile().mkdirs();
                cacheImageFile =  BitmapUtil.saveBitmap(bitmap,
                        cacheImageFile);
                imageFilePath = cacheImageFile == null ? "" : cacheImageFile.getPath();
            }
        }
        else {
            imageFilePath = imagePath;
        }
        return imageFilePath;
    }



    /**
     * 缩放并剪裁图片
     */
    protected Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Null or recycled input gives null. Example with 120 by 120: 300x600 has scale 2.5,
        // becomes 120x240, then its top 120 rows are kept for 120x120; 100x200 is not scaled but
        // cropped to 100x120; 120x120 comes back unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < maxWidth && height < maxHeight) {
            return bitmap;
        } else if (width > maxWidth) {
            double scale = width * 1.0 / maxWidth;
            width = maxWidth;
            height = (int) Math.floor(height / scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }

        if (height > maxHeight) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, maxHeight);
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality 100 has no effect; recycling comes after compress, when the
     * bytes are already in the stream.
     */
    public byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getDefaultUrl() {

        return getPost() != null ?
                getPost().getUrl() : "http://share.example/";
    }

    /**
     * shareItem is the channel last chosen by selectShareItem; it sees the result before the
     * superclass, and channels that do not override onActivityResult ignore it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareItem != null) {
            shareItem.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享的标题
     * @return
     */
    public String getTitle() {
        // A shareType outside 0 to 2 returns null.
        String title = null;
        switch (shareType) {
            case 0:
                title = AppContext.getContext().getString(R.string.share_title);
                break;
            case 1:
                title = AppContext.getContext().getString(R.string.share_invite_call_title);
                break;
            case 2:
                //特定分享url
                title = this.title;
                break;
        }
        return title;
    }

    /**
     * Only shareType 2 uses the caller's link; every other type uses getDefaultUrl.
     */
    public String getUri() {
        String url;
        switch (shareType) {
            case 0:
                url = getDefaultUrl();
                break;
            case 2:
                url = getSmartUrl();
                break;
            default:
                url = getDefaultUrl();
                break;
        }
        return url;
    }
    /**
     * 分享的描述
     * @return
     */
    public String getDesc() {
        // 0 uses the post content or an empty string, 2 the caller's description, and any other
        // type a fixed string resource.
        String description;
        switch (shareType) {
            case 0:
                description = getPost() == null ? "" : getPost().getContent();
                break;
            case 2:
                description = this.desc;
                break;
            default:
                description = AppContext.getContext().getString(R.string.share_freeship_content);
                break;
        }
        return description;
    }

    /**
     * 如果分享渠道安装，则选中
     */
    private void updateSelectedState() {
        // A button is selected when its channel is usable: both WeChat buttons follow
        // wechatItem.isEnable, QQ and Qzone follow isQqInstalled, Weibo follows isSinaReady. Runs
        // on every resume, so a channel installed meanwhile shows up when the user returns.
        if (wechatBtn != null && wechatFriendsBtn != null && wechatItem.isEnable()) {
            wechatBtn.setSelected(true);
            wechatFriendsBtn.setSelected(true);
        }
        else {
            wechatBtn.setSelected(false);
            wechatFriendsBtn.setSelected(false);
        }
        if (qzoneBtn != null && qqBtn != null && isQqInstalled()) {
            qzoneBtn.setSelected(true);
            qqBtn.setSelected(true);

        }
        else {
            qzoneBtn.setSelected(false);
            qqBtn.setSelected(false);
        }
        if (weiboBtn != null && isSinaReady()) {
            weiboBtn.setSelected(true);
        }
        else {
            weiboBtn.setSelected(false);
        }
    }

    /**
     * Same k.b check the QQ and Qzone items use in isEnable, here given the activity.
     */
    private boolean isQqInstalled() {
        return k.b(getActivity());
    }

    /**
     * One entry with value "0"; the key is "shareType_invite" when shareType is 1, else
     * "shareType".
     */
    private Map<String, String> buildStatParams() {
        Map<String, String > map = new HashMap<>();
        map.put("shareType" + (shareType == 1 ?
        "_invite" : ""), String.valueOf(0));
        return map;
    }

    /**
     * Runs later than it was posted, so it checks again that the fragment still has an activity.
     */
    static class FinishActivityRunnable
        implements Runnable
    {

        @Override
        public void run()
        {
            if (fragment.getActivity() != null)
            {
                fragment.getActivity().finish();
            }
        }

        final ShareFragment fragment;

        FinishActivityRunnable(ShareFragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Cancelling the dialog dismisses it and then finishes the activity the same way a finished
     * share does.
     */
    static class DialogCancelListener
        implements DialogInterface.OnCancelListener
    {

        @Override
        public void onCancel(DialogInterface dialog)
        {
            dialog.dismiss();
            fragment.dismissAndFinish();
        }

        final ShareFragment fragment;

        DialogCancelListener(ShareFragment fragment)
        {
            this.fragment = fragment;
        }
    }
}
