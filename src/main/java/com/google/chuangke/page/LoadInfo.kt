package com.google.chuangke.page

/**
 * The steps of the start, in order, with the progress and the text the splash shows for each.
 */
enum class LoadInfo(val percent: Int, val tips: String) {
    CHECK_NET_WORK(5, "Checking network..."),
    GET_IP_INFO(15, "Getting IP info..."),
    GET_BASE_URL(25, "Connecting to server..."),
    CHECK_VERSION(35, "Checking version..."),
    CHECK_DEVICE_AUTH(45, "Authorizing device..."),
    DEVICE_LOGIN(55, "Signing in..."),
    TEST_LOGIN(55, "Signing in for the free trial..."),
    CHECK_TESTABLE(50, "Checking free trial..."),
    GET_USER_INFO(70, "Loading user info..."),
    GET_RESOURCE(85, "Loading resources..."),
    COMPLETE(100, "Done")
}
