/*
 * Outcome codes and messages that OtherAppActivity.sendResult broadcasts. Codes above 400 (401 to
 * 405) also make it call AppUtils.releaseAll.
 */
package com.google.chuangke.page

enum class ResultInfo(val code:Int,val msg:String) {

    EMPTY_CODE(401,"Empty Account Code"),
    INVALID_CODE(402,"Invalid Account Code"),
    INVALID_REGION(403,"No service provided in the region"),
    NO_NETWORK(301,"Network not connect"),
    LOAD_INFO_FAIL(404,"info load failed"),
    SUCCESS(202,"success"),
    OTHER_ERROR(405,"other error"),
    EXIT_APP(203,"exit app")

}
