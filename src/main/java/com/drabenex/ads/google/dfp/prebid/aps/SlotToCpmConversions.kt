/*
 * Converts a numeric price slot into a dollar CPM, with its own tiered schedule for banner,
 * interstitial and rewarded slots. Each tier adds a fixed step to a base amount for every slot
 * past the tier start; slots outside all tiers, including zero and negatives, give null.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.drabenex.ads.google.dfp.prebid.setCpmScale
import java.math.BigDecimal

private val oneHundred = BigDecimal.valueOf(100)

private val fiveCents = BigDecimal("0.05")
private val tenCents = BigDecimal("0.10")
private val twentyFiveCents = BigDecimal("0.25")
private val fiftyCents = BigDecimal("0.50")
private val oneDollar = BigDecimal("1.00")

/**
 * Built on first access and passed through setCpmScale, unlike the cent steps above.
 */
private val threeDollars: BigDecimal by lazy { BigDecimal.valueOf(3).setCpmScale() }
private val fiveDollars: BigDecimal by lazy { BigDecimal.valueOf(5).setCpmScale() }
private val eightDollars: BigDecimal by lazy { BigDecimal.valueOf(8).setCpmScale() }
private val tenDollars: BigDecimal by lazy { BigDecimal.valueOf(10).setCpmScale() }
private val twentyDollars: BigDecimal by lazy { BigDecimal.valueOf(20).setCpmScale() }
private val thirtyDollars: BigDecimal by lazy { BigDecimal.valueOf(30).setCpmScale() }
private val thirtyFiveDollars: BigDecimal by lazy { BigDecimal.valueOf(35).setCpmScale() }

/**
 * Banner tiers after the first start from whole-dollar bases: slot 350 gives 3.00 + 0.05 × 50 =
 * 5.50.
 */
fun Long.bannerSlotToCpm(): BigDecimal? {
    return when (this) {
        in 1..300 -> {
            val cpmValue = BigDecimal.valueOf(this)
                .setCpmScale()
            // Slots 1 to 300 count cents, so slot 150 gives 1.50.
            cpmValue.divide(oneHundred, cpmValue.scale())
        }
        in 301..400 -> threeDollars.add(fiveCents.buildIncrement(300, this))
        in 401..424 -> eightDollars.add(fiftyCents.buildIncrement(400, this))
        in 425..439 -> twentyDollars.add(oneDollar.buildIncrement(424, this))
        else -> null
    }
}

/**
 * The first tier counts from slot 1, so slot 1 gives 0.05 and slot 100 gives 5.00, just below the
 * next tier's 5.10 at slot 101.
 */
fun Long.interstitialSlotToCpm(): BigDecimal? {
    return when (this) {
        in 1..100 -> fiveCents.add(fiveCents.buildIncrement(1, this))
        in 101..150 -> fiveDollars.add(tenCents.buildIncrement(100, this))
        in 151..190 -> tenDollars.add(twentyFiveCents.buildIncrement(150, this))
        in 191..220 -> twentyDollars.add(fiftyCents.buildIncrement(190, this))
        in 221..245 -> thirtyFiveDollars.add(oneDollar.buildIncrement(220, this))
        else -> null
    }
}

/**
 * Slot 80 gives 0.25 + 0.25 × 79 = 20.00, and slot 81 gives 20.50.
 */
fun Long.rewardedSlotToCpm(): BigDecimal? {
    return when (this) {
        in 1..80 -> twentyFiveCents.add(twentyFiveCents.buildIncrement(1, this))
        in 81..100 -> twentyDollars.add(fiftyCents.buildIncrement(80, this))
        in 101..130 -> thirtyDollars.add(oneDollar.buildIncrement(100, this))
        else -> null
    }
}

// Step amount times the number of slots past the start of the tier
private fun BigDecimal.buildIncrement(offset: Int, slot: Long) = multiply(BigDecimal.valueOf(slot - offset))
