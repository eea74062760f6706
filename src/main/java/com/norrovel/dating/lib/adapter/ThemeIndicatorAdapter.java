package com.norrovel.dating.lib.adapter;

public class ThemeIndicatorAdapter {
}
