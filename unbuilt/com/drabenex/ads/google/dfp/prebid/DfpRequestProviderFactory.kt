/*
 * Supplies a DfpRequestProvider through create.
 */
package com.drabenex.ads.google.dfp.prebid

interface DfpRequestProviderFactory {

    fun create(): DfpRequestProvider

}
