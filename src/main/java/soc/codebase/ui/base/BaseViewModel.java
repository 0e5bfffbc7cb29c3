package soc.codebase.ui.base;

import android.app.Application;
import android.arch.lifecycle.ViewModel;

import soc.searchgif.app.App;
import soc.searchgif.data.DataManager;

/**
 * Base of every screen's ViewModel. AppViewModelProviderFactory constructs it and then injects the
 * App, whose DataManager it hands on, with the stored settings the screens share.
 */
public class BaseViewModel extends ViewModel implements VMInjector {

    private DataManager dataManager;

    @Override
    public void inject(Application app) {
        dataManager = ((App) app).dataManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public int getGifQuality() {
        return dataManager.getGifQuality();
    }

    public void setGifQuality(int quality) {
        dataManager.setGifQuality(quality);
    }

    public int getNumberOpenDetail() {
        return dataManager.getNumberOpenDetail();
    }

    public void setNumberOpenDetail(int number) {
        dataManager.setNumberOpenDetail(number);
    }

    public int getNumberOpenApp() {
        return dataManager.getNumberOpenApp();
    }

    public void setNumberOpenApp(int number) {
        dataManager.setNumberOpenApp(number);
    }
}
