/*
 * Static helpers for hiding the soft keyboard and for choosing a search tag from the calendar
 * date.
 */
package soc.searchgif.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Calendar

class AppUtils{
    companion object {

        /**
         * The keyboard is hidden for the window that the given view is attached to, using flags 0.
         */
        fun hideKeyboardFrom(context: Context, view: View) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // Picks a search tag that changes with the day of the month
        fun getDailyTag():String {
            // Day of month 1–31 mod 20 yields 0–19, so every value is matched and the else branch
            // is never reached. For example, day 20 gives 0, and days 1 and 21 both give 1, so
            // days 21–31 reuse the tags of days 1–11.
            when(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)%20){
                0 -> return "what is it";
                1 -> return "oh sh*t";
                2 -> return "happy";
                3 -> return "sad";
                4 -> return "love";
                5 -> return "surprised";
                6 -> return "hello";
                7 -> return "good night";
                8 -> return "confused";
                9 -> return "awk ward";
                10 -> return "why";
                11 -> return "angry";
                12 -> return "wow";
                13 -> return "yeah";
                14 -> return "bye";
                15 -> return "hungry";
                16 -> return "sleep";
                17 -> return "LOL";
                18 -> return "no";
                19 -> return "trend";
                else -> return "love";
            }
        }

}
}
