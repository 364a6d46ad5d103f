package app.ui.styles;

import social.greyclan.com.R;

/**
 * The styleable attribute arrays the custom views read, as aapt generates them in R.styleable.
 */
public final class StyleableAttrs {

    /**
     * SettingsToggle: 0 drawableOff, 1 drawableOn, 2 label, 3 text, 4 textColor.
     */
    public static final int[] settingsToggleAttrs = R.styleable.SettingsToggle;

    /**
     * SpannedGridLayoutManager: 0 android:orientation, 1 aspectRatio, 2 gridSpanCount.
     */
    public static final int[] spannedGridLayoutManager = R.styleable.SpannedGridLayoutManager;

    private StyleableAttrs() {
    }
}
