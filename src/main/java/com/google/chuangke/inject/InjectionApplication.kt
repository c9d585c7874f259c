/*
 * Starts Koin dependency injection when the app process starts, registering one module of view
 * models and shared singletons. Each get() is resolved by the parameter type of the constructor it
 * feeds, so view models receive repositories from the single definitions below.
 */
package com.google.chuangke.inject

import android.app.Application
import com.google.chuangke.data.ChannelRepository
import com.google.chuangke.data.ChannelViewModel
import com.google.chuangke.data.MenuSearchRepository
import com.google.chuangke.data.MenuFavoriteRepository
import com.google.chuangke.data.DbApiRelay
import com.google.chuangke.data.MainViewModel
import com.google.chuangke.data.MenuFavoriteViewModel
import com.google.chuangke.data.MenuInfoViewModel
import com.google.chuangke.data.MenuSearchViewModel
import com.google.chuangke.data.VodFavoriteViewModel
import com.google.chuangke.data.VodHistoryViewModel
import com.google.chuangke.data.VodInfoViewModel
import com.google.chuangke.data.VodIntroductionViewModel
import com.google.chuangke.data.VodRepository
import com.google.chuangke.data.VodSearchViewModel
import com.google.chuangke.data.VodViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module
import app.data.ContentStore

open class InjectionApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        // start Koin!
        startKoin {
            androidLogger(Level.INFO)
            // Registers this Application so definitions can obtain an Android Context from Koin.
            androidContext(this@InjectionApplication)
            // Loads Koin properties from the app's assets file, by default koin.properties.
            androidFileProperties()
            modules(appModule)
        }
    }

    /**
     * Built as a property initializer during construction, so it already exists when onCreate
     * passes it to modules().
     */
    val appModule = module{
        viewModel  { MainViewModel(get()) }
        viewModel { VodViewModel(get()) }
        viewModel { VodHistoryViewModel(get()) }
        viewModel { VodFavoriteViewModel(get()) }
        viewModel { VodSearchViewModel(get()) }
        viewModel { VodInfoViewModel(get()) }
        viewModel { VodIntroductionViewModel(get()) }
        viewModel { MenuSearchViewModel (get()) }
        viewModel { MenuFavoriteViewModel (get()) }
        // Takes two dependencies, each resolved by its parameter type.
        viewModel { ChannelViewModel (get(), get()) }
        viewModel  { MenuInfoViewModel () }
        // One ContentStore for the Koin container, taken from its own getInstance() rather than
        // constructed here.
        single<ContentStore> { ContentStore.getInstance() }

        // Singletons, so every view model resolving the same repository type shares one instance.
        single<ChannelRepository> { ChannelRepository(get()) }
        single<MenuSearchRepository> { MenuSearchRepository(get()) }
        single<MenuFavoriteRepository> { MenuFavoriteRepository(get()) }
        single<DbApiRelay> { DbApiRelay(get()) }
        single<VodRepository> {VodRepository(get())}


    }

}
