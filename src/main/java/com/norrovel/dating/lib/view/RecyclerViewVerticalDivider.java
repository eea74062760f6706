package com.norrovel.dating.lib.view;

public class RecyclerViewVerticalDivider {
}
