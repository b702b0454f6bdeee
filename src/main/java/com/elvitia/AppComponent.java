/*
 * Builds the object graph once per process from the application context and hands it to the
 * screens and the foreground service. Each singleton provider is wrapped in DoubleCheck, so its
 * first get() creates the object and later calls return that same object. The database provider
 * feeds the three DAO providers, and the preferences helper and Gson feed ApiClient. Each inject
 * method builds a members injector from these shared providers and fills the target's @Inject
 * fields. from() reaches this instance only through the application, so it yields null until
 * MainApplication.onCreate has run.
 */
package com.elvitia;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.elvitia.activities.BaseActivity;
import com.elvitia.activities.BaseActivity_GeneratedInjector;
import com.elvitia.activities.BaseActivity_MembersInjector;
import com.elvitia.activities.ContactUs;
import com.elvitia.activities.ContactUs_GeneratedInjector;
import com.elvitia.activities.ContactUs_MembersInjector;
import com.elvitia.activities.LogActivity;
import com.elvitia.activities.LogActivity_GeneratedInjector;
import com.elvitia.activities.LogActivity_MembersInjector;
import com.elvitia.activities.LoginActivity;
import com.elvitia.activities.LoginActivity_GeneratedInjector;
import com.elvitia.activities.LoginActivity_MembersInjector;
import com.elvitia.activities.MainActivity;
import com.elvitia.activities.MainActivity_GeneratedInjector;
import com.elvitia.activities.MainActivity_MembersInjector;
import com.elvitia.activities.PrivacyConsentActivity;
import com.elvitia.activities.PrivacyConsentActivity_GeneratedInjector;
import com.elvitia.activities.PrivacyConsentActivity_MembersInjector;
import com.elvitia.activities.ProfileActivity;
import com.elvitia.activities.ProfileActivity_GeneratedInjector;
import com.elvitia.activities.ProfileActivity_MembersInjector;
import com.elvitia.activities.RegisterActivity;
import com.elvitia.activities.RegisterActivity_GeneratedInjector;
import com.elvitia.activities.RegisterActivity_MembersInjector;
import com.elvitia.activities.Settings;
import com.elvitia.activities.Settings_GeneratedInjector;
import com.elvitia.activities.Settings_MembersInjector;
import com.elvitia.activities.SplashActivity;
import com.elvitia.activities.SplashActivity_GeneratedInjector;
import com.elvitia.activities.SplashActivity_MembersInjector;
import com.elvitia.activities.UserGuide;
import com.elvitia.activities.UserGuide_GeneratedInjector;
import com.elvitia.activities.UserGuide_MembersInjector;
import com.elvitia.activities.UserManagement;
import com.elvitia.activities.UserManagement_GeneratedInjector;
import com.elvitia.activities.UserManagement_MembersInjector;
import com.elvitia.dao.AppDatabase;
import com.elvitia.dao.AppSettingDao;
import com.elvitia.dao.LogDao;
import com.elvitia.dao.UserDao;
import com.elvitia.network.ApiClient;
import com.elvitia.services.LogService;
import com.elvitia.services.LogService_Factory;
import com.elvitia.services.SmsServerForegroundService;
import com.elvitia.services.SmsServerForegroundService_GeneratedInjector;
import com.elvitia.services.SmsServerForegroundService_MembersInjector;
import com.elvitia.utilities.AnalyticsHelper;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.SharedPreferenceHelper;
import com.elvitia.utilities.SharedPreferenceHelper_Factory;
import com.google.gson.Gson;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * The app's dependency graph, written by hand in the shape Hilt would generate: singletons for the
 * preferences helper, executor, Gson, database, DAOs and ApiClient, a new LogService per request,
 * and every screen's and the service's injector.
 */
public final class AppComponent implements BaseActivity_GeneratedInjector, ContactUs_GeneratedInjector,
        LogActivity_GeneratedInjector, LoginActivity_GeneratedInjector, MainActivity_GeneratedInjector,
        PrivacyConsentActivity_GeneratedInjector, ProfileActivity_GeneratedInjector,
        RegisterActivity_GeneratedInjector, Settings_GeneratedInjector, SplashActivity_GeneratedInjector,
        UserGuide_GeneratedInjector, UserManagement_GeneratedInjector,
        SmsServerForegroundService_GeneratedInjector {
    /**
     * One Gson instance, shared by the preferences helper and ApiClient so both turn JSON into
     * objects the same way.
     */
    private final Provider<Gson> gsonProvider = DoubleCheck.provider(Gson::new);
    private final Provider<SharedPreferenceHelper> sharedPreferenceHelperProvider;
    /**
     * One AppExecutor instance, handed to every screen and to the service that asks for one.
     */
    private final Provider<AppExecutor> appExecutorProvider = DoubleCheck.provider(AppExecutor::new);
    /**
     * The remaining providers are set in the constructor, in an order where each one is assigned
     * before any provider that reads it.
     */
    private final Provider<AppDatabase> appDatabaseProvider;
    private final Provider<AppSettingDao> appSettingDaoProvider;
    private final Provider<UserDao> userDaoProvider;
    private final Provider<LogDao> logDaoProvider;
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<LogService> logServiceProvider;

    AppComponent(Context context) {
        // This provider is not memoized, so each get() repeats the lookup; it is read only inside
        // the memoized helper below, so in practice the lookup runs once.
        Provider<SharedPreferences> sharedPreferencesProvider =
                () -> context.getSharedPreferences(AnalyticsHelper.PREFS_NAME, Context.MODE_PRIVATE);
        // The factory is given providers, not instances, so the preferences file is opened only
        // when the helper is first needed.
        sharedPreferenceHelperProvider = DoubleCheck.provider(
                SharedPreferenceHelper_Factory.create(sharedPreferencesProvider, gsonProvider));
        // The Room builder runs on the first get(), not at app start, and later calls reuse the
        // same database object.
        appDatabaseProvider = DoubleCheck.provider(
                () -> Room.databaseBuilder(context, AppDatabase.class, AppDatabase.NAME).build());
        // Each DAO provider pulls the one shared database and caches its DAO, so repeated
        // injections see the same DAO instance.
        appSettingDaoProvider = DoubleCheck.provider(() -> appDatabaseProvider.get().appSettingDao());
        userDaoProvider = DoubleCheck.provider(() -> appDatabaseProvider.get().userDao());
        logDaoProvider = DoubleCheck.provider(() -> appDatabaseProvider.get().logDao());
        // ApiClient is built lazily from the helper and Gson singletons; its interceptor then
        // reads the stored token on every request.
        apiClientProvider = DoubleCheck.provider(
                () -> new ApiClient(sharedPreferenceHelperProvider.get(), gsonProvider.get()));
        // Not wrapped in DoubleCheck, so each get() yields a fresh LogService, though the DAOs
        // inside it are the shared singletons.
        logServiceProvider = LogService_Factory.create(logDaoProvider, appSettingDaoProvider);
    }

    /** The component of the application that holds this context. */
    public static AppComponent from(Context context) {
        // The cast throws ClassCastException if the application does not implement
        // GeneratedComponentManager.
        return (AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
    }

    /**
     * Gives callers without field injection the shared settings DAO.
     */
    public AppSettingDao appSettingDao() {
        return appSettingDaoProvider.get();
    }

    /**
     * Each call creates a new LogService, unlike the other accessors.
     */
    public LogService logService() {
        return logServiceProvider.get();
    }

    public AppExecutor appExecutor() {
        return appExecutorProvider.get();
    }

    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
        // A fresh members injector is built on every call; the objects it injects still come from
        // the shared providers.
        BaseActivity_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider)
                .injectMembers(baseActivity);
    }

    @Override
    public void injectContactUs(ContactUs contactUs) {
        // The ApiClient provider is passed twice, so both fields it fills receive the same
        // instance.
        ContactUs_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider, apiClientProvider)
                .injectMembers(contactUs);
    }

    @Override
    public void injectLogActivity(LogActivity logActivity) {
        LogActivity_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider, logDaoProvider,
                appExecutorProvider).injectMembers(logActivity);
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
        LoginActivity_MembersInjector.create(appSettingDaoProvider, sharedPreferenceHelperProvider,
                logServiceProvider, apiClientProvider).injectMembers(loginActivity);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        // The helper provider appears twice, so both of those fields hold one shared object.
        MainActivity_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider,
                appSettingDaoProvider, logServiceProvider, userDaoProvider, sharedPreferenceHelperProvider,
                appExecutorProvider).injectMembers(mainActivity);
    }

    @Override
    public void injectPrivacyConsentActivity(PrivacyConsentActivity privacyConsentActivity) {
        PrivacyConsentActivity_MembersInjector.create(sharedPreferenceHelperProvider)
                .injectMembers(privacyConsentActivity);
    }

    @Override
    public void injectProfileActivity(ProfileActivity profileActivity) {
        // Helper and ApiClient are each passed twice and resolve to the same two singletons.
        ProfileActivity_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider,
                sharedPreferenceHelperProvider, apiClientProvider).injectMembers(profileActivity);
    }

    @Override
    public void injectRegisterActivity(RegisterActivity registerActivity) {
        RegisterActivity_MembersInjector.create(sharedPreferenceHelperProvider, logServiceProvider,
                apiClientProvider).injectMembers(registerActivity);
    }

    @Override
    public void injectSettings(Settings settings) {
        Settings_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider,
                appSettingDaoProvider, appExecutorProvider).injectMembers(settings);
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
        SplashActivity_MembersInjector.create(sharedPreferenceHelperProvider).injectMembers(splashActivity);
    }

    @Override
    public void injectUserGuide(UserGuide userGuide) {
        UserGuide_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider,
                appSettingDaoProvider, appExecutorProvider).injectMembers(userGuide);
    }

    @Override
    public void injectUserManagement(UserManagement userManagement) {
        UserManagement_MembersInjector.create(sharedPreferenceHelperProvider, apiClientProvider,
                userDaoProvider, appExecutorProvider).injectMembers(userManagement);
    }

    @Override
    public void injectSmsServerForegroundService(SmsServerForegroundService smsServerForegroundService) {
        // The foreground service gets the same settings and user DAOs the screens use, so settings
        // saved from the UI are the rows the service reads.
        SmsServerForegroundService_MembersInjector.create(appSettingDaoProvider, userDaoProvider,
                logServiceProvider, appExecutorProvider, sharedPreferenceHelperProvider)
                .injectMembers(smsServerForegroundService);
    }
}
