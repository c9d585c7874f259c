package com.google.chuangke

import android.content.Intent
import app.util.AppHelper
import com.google.chuangke.data.*
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsAsTheManifestDeclaresAndTheLauncherActivityIsCreated() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)

        // Koin resolves every view model that the application registers
        val koin = GlobalContext.get()
        listOf(
            koin.get<MainViewModel>(), koin.get<VodViewModel>(), koin.get<VodHistoryViewModel>(),
            koin.get<VodFavoriteViewModel>(), koin.get<VodSearchViewModel>(), koin.get<VodInfoViewModel>(),
            koin.get<VodIntroductionViewModel>(), koin.get<MenuSearchViewModel>(), koin.get<MenuFavoriteViewModel>(),
            koin.get<ChannelViewModel>(), koin.get<MenuInfoViewModel>()
        ).forEach { assertTrue(it is androidx.lifecycle.ViewModel) }

        // the ObjectBox store is open with the app's model
        val store = AppHelper.getBoxStore()
        assertEquals(0L, store.boxFor(ChannelBean::class.java).count())
        assertEquals(0L, store.boxFor(VodBean::class.java).count())

        // the launcher activity is the one the manifest names, and it is created
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(SplashActivity::class.java, Intent(launch)).create()
    }
}
