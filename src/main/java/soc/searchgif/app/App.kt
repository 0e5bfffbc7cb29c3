/*
 * Wires shared services when the application starts. onCreate builds shared preferences and the
 * Room database, then a Retrofit ApiService, then a DataManager that combines all three. The order
 * matters because initDataManager reads the lateinit fields set by the two earlier steps, and
 * reading them before they are set throws. Retrofit uses Gson with HTML escaping off and RxJava2
 * call adapters, against ApiConfig.BASE_URL.
 */
package soc.searchgif.app

import android.app.Application

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import soc.codebase.config.ApiConfig
import soc.searchgif.data.AppDataManager
import soc.searchgif.data.DataManager
import soc.searchgif.data.local.db.AppDatabase
import soc.searchgif.data.local.sharedprefs.AppSharedPreference
import soc.searchgif.data.remote.ApiService

class App : Application() {

    companion object {

        /**
         * Built directly here, so it is not the object the system creates and calls onCreate on.
         */
        var instance = App()

    }

    //SharedPreference
    lateinit var sharedPreference: AppSharedPreference

    //Room Database
    lateinit var appDatabase: AppDatabase

    //Api service
    lateinit var apiService: ApiService

    //Manage Data
    lateinit var dataManager: DataManager

    override fun onCreate() {
        super.onCreate()

        initLocalDB()

        initApiService()

        initDataManager()

    }

    private fun initLocalDB() {

        sharedPreference = AppSharedPreference(this)
        // The !! throws if getInstance returns null, which aborts startup.
        appDatabase = AppDatabase.getInstance(this)!!

    }

    private fun initApiService() {

        // Log output is discarded
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
        })
        // BODY level still formats full request and response logs, which the empty logger then
        // drops.
        logging.level = HttpLoggingInterceptor.Level.BODY

        val httpClient = OkHttpClient.Builder().addInterceptor(logging).build()
        val gson = GsonBuilder().disableHtmlEscaping().create()
        apiService = Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(ApiConfig.BASE_URL)
            .build().create(ApiService::class.java)

    }

    private fun initDataManager() {

        dataManager = AppDataManager.createInstance(sharedPreference, apiService, appDatabase)

    }

}
