package com.google.chuangke.page

/**
 * The entries of the left menu, in menu order: their positions 0..4 pick the page MenuFragment shows.
 */
enum class MenuType {
    CHANNEL, MOVIE, TV_SERIES, INFO, SETTING
}
