/*
 * Holds an integer guide id constant.
 */
package com.secure.ui.activity.guide;

public class GuideIds {

    /** The guide the Huawei hicon leads to. */
    public static final int HICON_TARGET = 1;
}
