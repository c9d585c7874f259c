package com.google.chuangke

import app.util.AppHelper
import com.google.chuangke.data.*
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.VodBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsWithItsViewModelsAndStore() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)

        // Koin resolves every view model that the application registers (get throws for one it cannot make)
        val koin = GlobalContext.get()
        listOf(
            koin.get<MainViewModel>(), koin.get<VodViewModel>(), koin.get<VodHistoryViewModel>(),
            koin.get<VodFavoriteViewModel>(), koin.get<VodSearchViewModel>(), koin.get<VodInfoViewModel>(),
            koin.get<VodIntroductionViewModel>(), koin.get<MenuSearchViewModel>(), koin.get<MenuFavoriteViewModel>(),
            koin.get<ChannelViewModel>(), koin.get<MenuInfoViewModel>()
        )

        // the ObjectBox store is open with the app's model
        val store = AppHelper.getBoxStore()
        assertEquals(0L, store.boxFor(ChannelBean::class.java).count())
        assertEquals(0L, store.boxFor(VodBean::class.java).count())
    }
}
