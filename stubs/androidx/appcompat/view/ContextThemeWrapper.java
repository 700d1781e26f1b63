// Stand-in for AppCompat's androidx.appcompat.view.ContextThemeWrapper, which Glide names when it
// loads a placeholder or error drawable: the platform's ContextThemeWrapper under AppCompat's name.
// AppCompatResources stays absent, so Glide falls back to ResourcesCompat as it does without AppCompat.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * AppCompat's own ContextThemeWrapper extends ContextWrapper, not this platform class.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
