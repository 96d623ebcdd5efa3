/*
 * Launch screen that gates SDK start-up on user consent and then sends the user to the login
 * screen or the technician main screen. Consent is a flag kept in shared preferences. Once it is
 * set, SDKs start in onCreate; otherwise they start after the user accepts in the agreement
 * dialog. On the first launch in a process, a splash background is shown and onResume routes after
 * one second, waiting in 100 ms steps until the UI kit is ready. onIntent turns a tapped IM or FCM
 * notification into a message that showMainActivity passes on through ARouter.
 */
package com.torlemex.app.technician;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.app.technician.im.IMAppcation;
import com.torlemex.app.technician.utils.InItPushExt;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.app.ApplicationInitModel;
import com.torlemex.baselib.utils.SysInfoUtil;
import com.torlemex.common.dialogs.AgreementDialogFragment;
import com.torlemex.common.utils.location.UserCurrentLaLongHelp;
import com.torlemex.im.IMHelp;
import com.torlemex.im.api.NimUIKit;
import com.torlemex.im.common.CommonUtil;
import com.torlemex.im.common.activity.UI;
import com.torlemex.im.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimIntent;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动/欢迎界面
 */
@Route(path = "/app/activity/welcome")
public class WelcomeIMActivity extends UI {

    private final static String TAG = "WelcomeActivity";

    /**
     * Set while the splash background is up, so onNewIntent does not route at once; the delayed
     * runnable clears it before it routes.
     */
    private boolean customSplash = false;

    /**
     * Static, so it outlives this activity within the process; only the first onResume runs the
     * splash and delay path, and later creations call onIntent directly.
     */
    private static boolean firstEnter = true; // 是否首次进入

    /**
     * Preference key whose value is any non-empty string once the user accepts; isAgreeAgreement
     * checks only that it is non-empty.
     */
    private static final String agreement_whether_agree = "agreement_whether_agree"; // 同意协议

    private View contentView;


    /**
     * Starts the shared app init, the IM SDK, analytics and push in that order; it is called from
     * onCreate when consent is already stored, or from onAgree.
     */
    private void initSDK() {
        ApplicationInitModel.Companion.init(getApplication());
        ((IMAppcation) getApplication()).initSdk();
        initUmeng();
        InItPushExt.INSTANCE.initPush(getApplication());
    }

    private void initContentView() {
        setContentView(R.layout.activity_welcome);

        // A ViewStub can be inflated only once, and the null check keeps a second call from
        // inflating it again.
        if (contentView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_welcome);
            contentView = stub.inflate();

        }
        String string = "指 尖 轻 点" + " \t\t " + "一 触 即 摩";
    }

    /**
     * Registers analytics for a phone device with the channel from SysInfoUtil, sets manual page
     * tracking and turns off its logging.
     */
    private void initUmeng() {
        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", SysInfoUtil.getChannelStr(),
                UMConfigure.DEVICE_TYPE_PHONE, "");

        com.umeng.analytics.MobclickAgent.setPageCollectionMode(com.umeng.analytics.MobclickAgent.PageMode.LEGACY_MANUAL);

        UMConfigure.setProcessEvent(true); // 支持多进程打点
        UMConfigure.setLogEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (isAgreeAgreement()) { // 同意了用户协议，再初始化sdk
            initSDK();
        }

        // SDK init above runs before super.onCreate; the launching flag set below is cleared in
        // onDestroy.
        super.onCreate(savedInstanceState);
        setupDefaultLocation();
        IMHelp.setMainTaskLaunching(true);
        if (savedInstanceState != null) {
            // A restored instance gets an empty intent, so notification extras are not handled a
            // second time; onSaveInstanceState also clears the bundle.
            setIntent(new Intent());
        }

        if (!firstEnter) {
            // 非首次进入时, 直接处理intent
            onIntent();
        } else {
            initContentView();
            showSplashView();
        }
    }

    private void setupDefaultLocation() {
        String address = UserCurrentLaLongHelp.INSTANCE.getAddress();
        String cityName = UserCurrentLaLongHelp.INSTANCE.getCityName();
        double latitude = UserCurrentLaLongHelp.INSTANCE.getLatitude();
        double longitude = UserCurrentLaLongHelp.INSTANCE.getLongitude();

        // A missing address or city, or a coordinate below 1 such as 0, counts as no location, and
        // all four values are replaced with the fixed default and saved.
        if (address.isEmpty() || cityName.isEmpty() || latitude < 1 || longitude < 1) {
            cityName = "重庆市";
            address = "重庆北站北广场";
            latitude = 29.611945;
            longitude = 106.551230;
            UserCurrentLaLongHelp.INSTANCE.saveCityName(cityName);
            UserCurrentLaLongHelp.INSTANCE.saveAddress(address);
            UserCurrentLaLongHelp.INSTANCE.saveLatitude(latitude);
            UserCurrentLaLongHelp.INSTANCE.saveLongitude(longitude);
        }

    }

    private void showSplashView() {
        // The splash is only the window background image; customSplash makes onResume wait 1000 ms
        // before routing.
        getWindow().setBackgroundDrawableResource(R.mipmap.iv_welcome);
        customSplash = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (!customSplash) {
            // 闪屏未显示时直接处理新的intent，否则交给onResume中的流程
            onIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstEnter) {
            firstEnter = false;
            // Reposts itself every 100 ms while consent is stored but the UI kit is not ready;
            // without consent it goes on at once, and showMainActivity then opens the agreement
            // dialog.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (isAgreeAgreement() && !NimUIKit.isInitComplete()) {
                        LogUtil.i(TAG, "wait for uikit cache!");
                        new Handler().postDelayed(this, 100);
                        return;
                    }
                    customSplash = false;

                    // A valid stored IM login goes through onIntent, which can open a tapped
                    // notification; otherwise the login or main route is shown directly.
                    if (canAutoLogin()) {
                        onIntent();
                    } else {
                        showMainActivity();
                    }
                }
            };

            // Example: on a cold start with the splash shown, routing runs at 1000 ms, or at 1100
            // ms, 1200 ms and so on while the kit is still loading.
            if (customSplash) {
                new Handler().postDelayed(runnable, 1000);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations drop the default exit transition, leaving the fade set on the route.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMHelp.setMainTaskLaunching(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    private void onIntent() {
        LogUtil.i(TAG, "onIntent...");
        // 未登录IM账号
        if (TextUtils.isEmpty(IMHelp.getAccount())) {
            if (!SysInfoUtil.stackResumed(this)) {
                // 任务栈未恢复，启动主界面
                showMainActivity();
            }
            // Finishes whether or not it routed, so a resumed task just shows its existing
            // screens.
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // Notification extras come first; parseNotifyIntent does its own routing, so the
                // return skips the routing below.
                if (intent.hasExtra(NimIntent.EXTRA_NOTIFY_CONTENT) || intent.hasExtra(NimIntent.EXTRA_NOTIFY_SESSION_CONTENT)) {
                    parseNotifyIntent(intent);
                    return;
                } else if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
                    parseFCMNotifyIntent(NIMClient.getService(MixPushService.class).parseFCMPayload(intent));
                }
            }

            // Routes to the main screen when an intent is present; it finishes without routing
            // only when there is no intent and firstEnter is false.
            if (firstEnter || intent != null) {
                showMainActivity();
            } else {
                finish();
            }
        }
    }

    private boolean canAutoLogin() {
        return LoginResultHelp.INSTANCE.getImLoginInfo().valid();
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = null;
        IMMessage message = null;
        try {
            if (intent.hasExtra(NimIntent.EXTRA_NOTIFY_CONTENT)) {
                //点击一条通知消息进入应用界面
                messages = (ArrayList<IMMessage>) intent.getSerializableExtra(NimIntent.EXTRA_NOTIFY_CONTENT);
                // Only a one-message list is opened; an empty list or several messages leave the
                // message null, so the main screen opens without a chat.
                if (!CommonUtil.isEmpty(messages) && messages.size() <= 1) {
                    message = messages.get(0);
                } else {
                    message = null;
                }
            } else if (intent.hasExtra(NimIntent.EXTRA_NOTIFY_SESSION_CONTENT)) {
                //点击一条会话Session通知应用界面
                String sessionId = null;
                int sessionType = 0;
                long time = 0;
                String uuid = null;
                String sessionString = intent.getStringExtra(NimIntent.EXTRA_NOTIFY_SESSION_CONTENT);
                JSONArray jsonArray = new JSONArray(sessionString);
                // Likewise, exactly one session entry is needed; an empty message carries its
                // session id, type and time to the main screen.
                if (jsonArray.length() > 0 && jsonArray.length() < 2) {
                    JSONObject session = jsonArray.optJSONObject(0);
                    uuid = session.optString("uuid");
                    sessionId = session.optString("sessionId");
                    sessionType = session.optInt("sessionType");
                    time = session.optLong("time");

                    message = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), time);
                }
            }
        } catch (Throwable t) {
            // 解析失败时按当前已解析的消息处理
        }

        // Receives null when nothing matched or when parsing threw before the message was set.
        showMainActivity(message);
    }

    private void parseFCMNotifyIntent(String payload) {
        // The keys here are sessionID and sessionType, and the type is a decimal string read by
        // Integer.valueOf; the time is passed as 0.
        Map<String, String> data = JSON.parseObject(payload, Map.class);
        String sessionId = data.get("sessionID");
        String sessionType = data.get("sessionType");
        if (sessionId != null && sessionType != null) {
            IMMessage message = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(Integer.valueOf(sessionType)), 0);
            showMainActivity(message);
        } else {
            showMainActivity(null);
        }
    }


    private void showMainActivity() {
        showMainActivity(null); // 显示主界面
    }

    private void showMainActivity(IMMessage message) {

        // The default route is phone login, and a technician login switches it to the technician
        // main screen. Without consent, neither route opens and the dialog keeps the message for
        // later.
        String path = "/app/activity/loginInputPhone";
        if (LoginResultHelp.INSTANCE.isTechLogin()) {
            path = "/technician/activity/technicianMain";
        }
        if (isAgreeAgreement()) {

            Postcard build = ARouter.getInstance().build(path)
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            // The tapped notification's message goes on to the main screen, which opens its chat.
            if (message != null) {
                build.withSerializable(NimIntent.EXTRA_NOTIFY_CONTENT, message);
            }

            // Starts the route with this activity as context, then closes this screen.
            build.navigation(this);
            finish();
        } else {
            LogUtils.d("未同意用户协议");
            showAgreementDialogFragment(message);
        }
    }

    private boolean isAgreeAgreement() {
        return !SPUtils.getInstance().getString(agreement_whether_agree, "").isEmpty();
    }

    /**
     * 弹出 用户协议对话框
     */
    private void showAgreementDialogFragment(IMMessage imMessage) {
        // Cancel exits the whole app; Agree starts the SDKs, stores the consent flag and resumes
        // routing with the same message.
        AgreementDialogFragment agreementDialogFragment = new AgreementDialogFragment();
        agreementDialogFragment.show(getSupportFragmentManager(), agreementDialogFragment.getClass().getName());
        agreementDialogFragment.setOnAgreementListener(new AgreementDialogFragment.OnAgreementListener() {
            @Override
            public void onCancel() {
                LogUtils.d("不同意将关闭app");
                AppUtils.exitApp();
            }

            @Override
            public void onAgree() {
                // Once the flag is saved, later launches start the SDKs in onCreate and
                // showMainActivity takes the route branch.
                initSDK();
                SPUtils.getInstance().put(agreement_whether_agree, "true");
                showMainActivity(imMessage);
            }
        });
    }
}
