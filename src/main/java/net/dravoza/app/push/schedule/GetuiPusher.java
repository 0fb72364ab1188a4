/*
 * Wraps the Getui PushManager. It turns push on or off for a context and binds or unbinds the user
 * id as an alias, skipping the alias step when the id is null or empty.
 */
package net.dravoza.app.push.schedule;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

public class GetuiPusher {
    private static GetuiPusher instance;

    /**
     * The instance is created lazily on first call. It holds no state, so every call behaves the
     * same whichever instance serves it.
     */
    public static GetuiPusher getInstance() {
        if (instance == null) {
            instance = new GetuiPusher();
        }
        return instance;
    }

    /**
     * turn on push and bind alias
     */
    public void enablePush(final Context ctx, final String userId) {
        PushManager.getInstance().turnOnPush(ctx);
        if (!TextUtils.isEmpty(userId)) {
            PushManager.getInstance().bindAlias(ctx, userId);
        }
    }

    /**
     * unbind alias and turn off push
     */
    public void disablePush(final Context ctx, final String userId) {
        PushManager.getInstance().turnOffPush(ctx);
        if (!TextUtils.isEmpty(userId)) {
            PushManager.getInstance().unBindAlias(ctx.getApplicationContext(), userId, true);
        }
    }

    public void stopService(Context ctx) {
        PushManager.getInstance().stopService(ctx);
    }
}
