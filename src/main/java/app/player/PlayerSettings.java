/*
 * Reads the player's boolean options from the default SharedPreferences. Each key is taken from a
 * string resource, and each option reads as false when unset.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.player.tv.R;

public class PlayerSettings {
    private Context mAppContext;
    private SharedPreferences mSettings;

    public PlayerSettings(Context context) {
        // Keeping the application context means this object holds no reference to an activity
        // passed in.
        mAppContext = context.getApplicationContext();
        mSettings = PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = this.mAppContext.getString(R.string.pref_key_enable_background_play);
        // The key string is resolved from resources on every call, and an unset key reads as
        // false.
        return mSettings.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = this.mAppContext.getString(R.string.pref_key_enable_detached_surface_texture);
        return mSettings.getBoolean(key, false);
    }

    public boolean isNoViewEnabled() {
        String key = this.mAppContext.getString(R.string.pref_key_enable_no_view);
        return mSettings.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = this.mAppContext.getString(R.string.pref_key_enable_surface_view);
        return mSettings.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = this.mAppContext.getString(R.string.pref_key_enable_texture_view);
        return mSettings.getBoolean(key, false);
    }

    /**
     * Always returns 2; no stored preference affects the player type.
     */
    public int getPlayerType() {
        return 2;
    }

    public boolean isMediaDataSourceEnabled() {
        String key = this.mAppContext.getString(R.string.pref_key_using_mediadatasource);
        return mSettings.getBoolean(key, false);
    }
}
