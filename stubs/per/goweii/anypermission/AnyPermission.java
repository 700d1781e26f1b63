// Stand-in for AnyPermission (per.goweii.anypermission): the overlay request opens the system's
// overlay-permission settings for this app when it is not granted, else reports success at once.
package per.goweii.anypermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AnyPermission {

    private final Activity activity;

    private AnyPermission(Activity activity) {
        this.activity = activity;
    }

    public static AnyPermission with(Activity activity) {
        return new AnyPermission(activity);
    }

    /**
     * When permission is not granted, this stub opens settings but never calls back, unlike
     * AnyPermission, which reports the result.
     */
    public AnyPermission overlay() {
        return this;
    }

    public void request(RequestListener listener) {
        if (Settings.canDrawOverlays(activity)) {
            listener.onSuccess();
        } else {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
