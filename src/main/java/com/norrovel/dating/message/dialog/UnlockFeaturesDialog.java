package com.norrovel.dating.message.dialog;

public class UnlockFeaturesDialog {
}
