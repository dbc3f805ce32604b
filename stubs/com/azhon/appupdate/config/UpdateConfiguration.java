// Stand-in for AppUpdate (com.azhon.appupdate), which no registry here serves: only what the app calls, the options of the update dialog (the download itself is a plain stand-in, see DownloadManager).
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnButtonClickListener;

public class UpdateConfiguration {
    private boolean enableLog = true;
    /**
     * jumpInstallPage, showNotification and showBgdToast are only stored and returned here, since
     * nothing is downloaded; in AppUpdate they open the install page once the download ends, show
     * a download notification, and show a toast that the download continues in the background.
     */
    private boolean jumpInstallPage = true;
    private int dialogImage = -1;
    private Integer dialogButtonColor = null;
    private Integer dialogButtonTextColor = null;
    private boolean showNotification = true;
    private boolean showBgdToast = true;
    private boolean forcedUpgrade = false;
    private OnButtonClickListener buttonClickListener;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() { return enableLog; }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public boolean isJumpInstallPage() { return jumpInstallPage; }

    /** The image atop the dialog (drawable id). */
    public UpdateConfiguration setDialogImage(int dialogImage) {
        this.dialogImage = dialogImage;
        return this;
    }

    public int getDialogImage() { return dialogImage; }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    /** null: not set */
    public Integer getDialogButtonColor() { return dialogButtonColor; }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    /** null: not set */
    public Integer getDialogButtonTextColor() { return dialogButtonTextColor; }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() { return showNotification; }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public boolean isShowBgdToast() { return showBgdToast; }

    /** Forced update: no cancel button, and a tap outside does not close. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public boolean isForcedUpgrade() { return forcedUpgrade; }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public OnButtonClickListener getButtonClickListener() { return buttonClickListener; }
}
