package com.norrovel.dating.lib.activity;

public class ReportActivity {
}
