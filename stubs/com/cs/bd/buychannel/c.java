package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.a;

/**
 * Stand-in for the attribution SDK, which cannot be had here: every install is organic unless a
 * test sets another answer.
 */
public class c {

    private static a answer = new a("organic", a.ORGANIC);

    public static a a(Context context) {
        return answer;
    }

    /** For tests only: what the attribution answers from now on. */
    public static void setAnswer(a newAnswer) {
        answer = newAnswer;
    }
}
