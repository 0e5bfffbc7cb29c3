/*
 * Settings screen that lets the user pick high or low GIF quality with two radio buttons. Each
 * choice is written through SettingViewModel as it happens. On start, the current stored quality
 * is shown first, and only then is the change listener attached.
 */
package soc.searchgif.ui.setting

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import soc.codebase.config.Const
import soc.searchgif.R
import soc.toprank.ui.base.BaseActivity

class SettingActivity : BaseActivity() {

    private lateinit var viewModel:SettingViewModel;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting);

        viewModel = obtainViewModel(SettingViewModel::class.java);
        initToolbar();
        // This runs before the listener is attached, so ticking the initial button does not write
        // the stored value back through settingGifQuality.
        updateQuality();

        findViewById<RadioGroup>(R.id.radioGroup_character).setOnCheckedChangeListener( object: RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Only the two known button ids write a value; any other checkedId is ignored.
                when(checkedId){
                    R.id.radioButton_high -> viewModel.settingGifQuality(Const.HIGH_QUALITY);
                    R.id.radioButton_low -> viewModel.settingGifQuality(Const.LOW_QUALITY);
                }
            }
        })
    }

    private fun initToolbar() {
        // The title is a hard-coded string, not a resource, so it is not localised.
        findViewById<Toolbar>(R.id.toolbar).title = "Settings"
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The back arrow just closes the activity; nothing else needs saving because every
                // choice was already stored when it was made.
                finish();
            }
        })
    }

    private fun updateQuality() {
        // Any stored value other than LOW_QUALITY, including an unknown one, shows as high
        // quality.
        if(viewModel.getGifQuality() == Const.LOW_QUALITY) {
            findViewById<RadioButton>(R.id.radioButton_low).isChecked = true;
            findViewById<RadioButton>(R.id.radioButton_high).isChecked = false;
        } else {
            findViewById<RadioButton>(R.id.radioButton_low).isChecked = false;
            findViewById<RadioButton>(R.id.radioButton_high).isChecked = true;
        }
    }



}
