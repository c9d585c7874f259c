/*
 * Wraps one LoadInfo value so it can be posted on EventBus.
 */
package com.google.chuangke.page

class LoadInfoEvent (val loadInfo: com.google.chuangke.page.LoadInfo)
