/*
 * Wrapping an ad id in the wrapper head and tail must give a page whose head script loads sdk.js
 * from the CDN host, with that id as aid.
 */
package com.solberen.bidder

import org.junit.Assert.assertEquals
import org.junit.Test

class ConstantsTest {

    @Test
    fun wrapperPageLoadsTheSdkScriptForTheAdId() {
        val page = Constants.wrapperHtmlHead + "ad-1" + Constants.wrapperHtmlTail
        val script = Regex("<head><script src=\"([^\"]*)\"></script></head>").find(page)
        assertEquals(Constants.cdnHost + "/js/sdk.js?aid=ad-1", script?.groupValues?.get(1))
    }
}
