/*
 * Formats a rank number with the string resource for its ordinal suffix.
 */
package com.garvanex.superagent.util;

import android.content.Context;

import com.garvanex.superagent.R;

public class RankingUtil {

    /**
     * The last two digits are checked before the last digit. So 11, 12, 13, 111 and 112 get the
     * generic form, while 21 gets first, 22 second and 103 third. Zero and negative ranks fall to
     * the generic form, because Java's % keeps the sign.
     */
    public static String getRanking(Context context, int ranking) {
        // 11th, 12th and 13th take the generic suffix
        switch (ranking % 100) {
            case 11:
            case 12:
            case 13:
                return context.getString(R.string.common_textview_ranking_others, ranking);
            default:
                switch (ranking % 10) {
                    case 1:
                        return context.getString(R.string.common_textview_ranking_first, ranking);
                    case 2:
                        return context.getString(R.string.common_textview_ranking_second, ranking);
                    case 3:
                        return context.getString(R.string.common_textview_ranking_third, ranking);
                    default:
                        return context.getString(R.string.common_textview_ranking_others, ranking);
                }
        }
    }
}
