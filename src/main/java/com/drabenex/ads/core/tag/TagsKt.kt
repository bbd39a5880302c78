package com.drabenex.ads.core.tag
