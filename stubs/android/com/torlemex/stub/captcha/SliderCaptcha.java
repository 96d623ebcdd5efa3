package com.torlemex.stub.captcha;

import java.util.UUID;

/**
 * Stand-in for the slider captcha ("man-machine verification") service, a sign-in service that
 * can't be had here. A slide that reaches the end passes: it hands back the session id, signature
 * and token the service would issue for that scene; a slide that stops short fails.
 */
public final class SliderCaptcha {

    public interface Callback {
        void onPass(String sessionId, String sig, String token);

        void onFail(String reason);
    }

    private SliderCaptcha() {
    }

    /** progress/max: where the user let go of the slider. */
    public static void verify(String scene, int progress, int max, Callback callback) {
        if (progress < max) {
            callback.onFail("请按住滑块，拖动到最右边");
            return;
        }
        String session = UUID.randomUUID().toString();
        callback.onPass(session, Integer.toHexString((scene + session).hashCode()), UUID.randomUUID().toString());
    }
}
