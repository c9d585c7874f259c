package com.google.chuangke.data

import com.google.chuangke.base.BaseViewModel

/**
 * The info page keeps no state of its own.
 */
class MenuInfoViewModel : BaseViewModel()
