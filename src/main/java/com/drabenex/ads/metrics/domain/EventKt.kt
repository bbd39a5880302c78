package com.drabenex.ads.metrics.domain
