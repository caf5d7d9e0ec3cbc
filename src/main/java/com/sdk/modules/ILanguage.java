package com.sdk.modules;

/**
 * Told when the player has picked a game language in SnailAlertDialog.
 */
public interface ILanguage {
    void onLanguageListener();
}
