package com.welsavel.engineer.utils;

public class Constants {
    /** the located city without "市" */
    public static String address = "";
    /** province + city + district */
    public static String addressAll = "";
    /** the newest versionCode known */
    public static int VERSION = 0;
}
