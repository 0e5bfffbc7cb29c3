/*
 * Maps small integer codes to display colours. The two tables number their codes independently, so
 * code 1 means colorPrimary_ori in one and the orange shape in the other.
 */
package soc.searchgif.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import soc.searchgif.R

class ColorUtils{
    companion object {


        /**
         * Returns a resolved ARGB colour int, not a resource id. Codes 11 and 16 have no entry, so
         * they fall to grey just like 0, negative values and anything above 17. For example, code
         * 11 gives color_grey.
         */
        fun getGIFBGColor(context: Context, code: Int): Int {
            return  when(code) {
                1 -> ContextCompat.getColor(context, R.color.colorPrimary_ori)
                2 -> ContextCompat.getColor(context, R.color.colorPrimaryDark_ori)
                3 -> ContextCompat.getColor(context, R.color.colorAccent)
                4 -> ContextCompat.getColor(context, R.color.color_white)
                5 -> ContextCompat.getColor(context, R.color.color_red)
                6 -> ContextCompat.getColor(context, R.color.color_ping)
                7 -> ContextCompat.getColor(context, R.color.color_purple)
                8 -> ContextCompat.getColor(context, R.color.color_deep_purple)
                9 -> ContextCompat.getColor(context, R.color.color_indigo)
                10 -> ContextCompat.getColor(context, R.color.color_blue)
                12 -> ContextCompat.getColor(context, R.color.color_tear)
                13 -> ContextCompat.getColor(context, R.color.color_orange)
                14 -> ContextCompat.getColor(context, R.color.color_deep_orange)
                15 -> ContextCompat.getColor(context, R.color.color_brown)
                17 -> ContextCompat.getColor(context, R.color.color_blue_grey)
                else -> ContextCompat.getColor(context, R.color.color_grey)
            }
        }


        /**
         * Returns a drawable resource id, which the caller must load itself. Codes 1–6 each pick a
         * shape, and every other value, including 0 and negatives, gives shape_image_blue.
         */
        fun getDrawbleColor(code: Int) :Int{
            return  when(code) {
                1 -> R.drawable.shape_image_orange
                2 -> R.drawable.shape_image_grey
                3 -> R.drawable.shape_image_indigo
                4 -> R.drawable.shape_image_ping
                5 -> R.drawable.shape_image_primary
                6 -> R.drawable.shape_image_purple
                else -> R.drawable.shape_image_blue
            }
        }
    }
}
